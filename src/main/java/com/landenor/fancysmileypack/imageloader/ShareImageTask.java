/*
 * Background task that renders a FancyEditTextView to a bitmap, saves it to a file and then acts
 * on the file. The tag and the chosen constructor decide the action. Tag .Share_ either shares the
 * file, to a given package or through the analytics helper, or opens it in a viewer. Any other tag
 * shows a saved toast and notifies the listeners. A progress dialog covers the work from
 * onPreExecute to onFileReady.
 */
package com.landenor.fancysmileypack.imageloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.abc.AnalyticsHelper;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.registry.PackListener;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.views.FancyEditTextView;

import java.io.File;

public class ShareImageTask extends AsyncTask {

   private Activity activity;
   private PackListener listener;
   private FancyEditTextView view;
   private ProgressDialog progressDialog;
   private String sharePackage;
   private String tag;
   private boolean openViewer = false;
	private DoneListener doneCallback;
   
	@Override
	protected Object doInBackground(Object... params) {
		return saveBitmap();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onFileReady((File)result);
	}
	
	public ShareImageTask(Activity activity, FancyEditTextView view, String tag, PackListener listener, DoneListener doneListener) {
    	setup(activity, view, tag, listener);
    	this.doneCallback = doneListener;
    }
	
    public ShareImageTask(Activity activity, FancyEditTextView view, String tag, String packageName, PackListener listener) {
    	setup(activity, view, tag, listener);
    	sharePackage = packageName;
    }
    
    public ShareImageTask(Activity activity, FancyEditTextView view, String tag, boolean viewer, PackListener listener) {
    	setup(activity, view, tag, listener);
    	openViewer = viewer; 
    }
    
    private void setup(Activity activity, FancyEditTextView view, String tag, PackListener listener) {
    	this.view = view;
    	this.activity = activity;
    	this.tag = tag;
    	this.listener = listener;
    }
    
    @Override
    protected void onPreExecute() {
    	try {
    	// The Holo dark dialog theme exists from Honeycomb on; older releases use the default
    	// dialog.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	         progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_DARK);
	     } else {
	    	 progressDialog = new ProgressDialog(activity);
	     }
	      progressDialog.setMessage(activity.getResources().getString(R.string.loading_label));
	      progressDialog.setCancelable(false);
	      progressDialog.show();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * The bitmap is recycled right after saving, whether or not it was written, so only the file
     * outlives this method. A null render or a cancellation leaves the result null.
     */
    protected File saveBitmap(Void... voids) {
    	File file = null;
    	Bitmap bitmap = view.renderToBitmap(tag, openViewer);
        if(bitmap != null) {
        	if(!isCancelled())
        		file = AppUtil.saveBitmap(activity, bitmap, tag);
        	bitmap.recycle();
        }
		return file;
    }
    
    protected void onFileReady(File file) {
    	try {
        // The dialog is null if onPreExecute failed before creating it; the catch lets the result
        // handling go on.
        progressDialog.cancel(); 
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	 if(file == null || isCancelled()) {
         } else {
        	 // Without a package name, the file path goes to AnalyticsHelper.share in the second
        	 // slot of the array.
        	 if(tag.equals(".Share_") && !openViewer) {
        		if(sharePackage != null) {
        			AppUtil.shareImage(activity, file, sharePackage);
        		} else {
         		   AnalyticsHelper.share(activity,  new String[] {null, file.getPath()}, "Share Via", null, 4);
        		}
           } else if(tag.equals(".Share_") && openViewer) {
        		// The viewer path opens the file with ACTION_VIEW as image/jpeg, using request
        		// code 1, so the activity's onActivityResult sees it.
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
        		activity.startActivityForResult(intent, 1);
           } else {
        	     Toast.makeText(activity, activity.getResources().getString(R.string.saved_label), Toast.LENGTH_SHORT).show();
                 // The listener gets the saved file's path before the done callback fires; either
                 // of them may be null.
                 if(listener != null)
                     listener.onPackSelected(file.getPath());
                 if( doneCallback != null )
                	 doneCallback.onDone();
           }
         }
	}
}
