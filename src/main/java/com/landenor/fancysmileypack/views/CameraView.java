/*
 * Shows a back-camera preview turned 90 degrees in a SurfaceView and saves a cropped still as a
 * new smiley. The surface callbacks own the camera: surfaceCreated opens and sizes it,
 * surfaceChanged attaches the holder and starts the preview, and surfaceDestroyed stops, releases
 * and clears it so that the next creation reopens it. takePicture works only while the camera is
 * open. Its callback rotates the JPEG, scales the crop from view to bitmap pixels, writes the
 * file, adds a SmileyItem to AppSettings and finishes the hosting CameraActivity, so the view must
 * live in that activity.
 */
package com.landenor.fancysmileypack.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landenor.fancysmileypack.CameraActivity;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Set by surfaceCreated to the picture size chosen for the view's dimensions.
	 */
	private Camera.Size pictureSize;
	Context context;
	/**
	 * Null until a surface is created on a device with a camera, and null again after
	 * surfaceDestroyed; surfaceChanged, surfaceDestroyed and takePicture return early while it is
	 * null.
	 */
	private Camera camera;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera==null&&isCameraAvailable())
		{
			camera=Camera.open();
			// The preview is turned 90 degrees, which is why chooseSize compares each size's
			// height/width with the view's width/height.
			camera.setDisplayOrientation(90);
		}
		// Without a camera there is no preview to set up.
		if (camera == null)
			return;
		Camera.Parameters parameters=camera.getParameters();
		Camera.Size size=chooseSize(getWidth(), getHeight(), parameters, true);
		if(size!=null)
		{
			parameters.setPreviewSize(size.width, size.height);
		}
		parameters.setPreviewSize(size.width, size.height);
		// The picture size uses the same rule as the preview, so stills follow the view's aspect
		// ratio when a matching size exists.
		pictureSize=chooseSize(getWidth(), getHeight(), parameters, false);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		parameters.getSupportedPictureSizes();
		camera.setParameters(parameters);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null)
			return;
		try
		{
			// surfaceChanged can run more than once per surface; each call re-attaches the holder
			// and starts the preview.
			camera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null)
			return;
		camera.stopPreview();
		try {
			camera.setPreviewDisplay(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.release();
		// Cleared so that a later surfaceCreated opens a fresh camera.
		camera = null;
	}
	private boolean isCameraAvailable()
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Prefers sizes whose ratio, turned by the 90 degree display rotation (height/width), is within
	 * 0.05 of the view's width/height, picking the one closest in height. If none qualifies, it
	 * picks the closest height alone. For example, a 1080x1920 view gives 0.5625, which a 1920x1080
	 * size (1080/1920) matches. Returns null only when no size list is available.
	 */
	private Camera.Size chooseSize(int screenWidth, int screenHeight, Camera.Parameters parameters, boolean preview) {
		Camera.Size size = null;
		double screenAspect = (double) screenWidth / screenHeight;

		List<Camera.Size> previewSizes = null;
		List<Camera.Size> pictureSizes = null;

		if(preview)
			previewSizes = parameters.getSupportedPreviewSizes();
		else
			pictureSizes = parameters.getSupportedPictureSizes();

		List<Camera.Size> sizes = null;
		if(preview)
			sizes = previewSizes;
		else
			sizes = pictureSizes;

		if(sizes!=null){
			// find the best size close to screenHeight
			double minDiff = Double.MAX_VALUE;
			for (int i = 0; i < sizes.size(); i++) {
				Camera.Size s = sizes.get(i);
				if (Math.abs((double) s.height / s.width - screenAspect) > 0.05) {
					continue;
				}
				if (Math.abs(s.height - screenHeight) < minDiff) {
					size = s;
					minDiff = Math.abs(s.height - screenHeight);
				}
			}

			if (size == null) {
				minDiff = Double.MAX_VALUE;
				for (int i = 0; i < sizes.size(); i++) {
					Camera.Size s = sizes.get(i);


					if (Math.abs(s.height - screenHeight) < minDiff) {
						size = s;
						minDiff = Math.abs(s.height - screenHeight);
					}
				}
			}
		}else size= null;
		return size;
	}
	public void takePicture(final float[] cropBounds, final int deviceRotationAngle){
		// Returns at once; the capture result arrives later in onPictureTaken.
		if (camera == null)
			return;
		camera.takePicture(null, null, new Camera.PictureCallback() {

			@SuppressLint("NewApi")
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, null);
				Matrix matrix = new Matrix();
				int actualRotation=0;
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(0, info);
				// Sensor orientation plus the caller's device rotation, wrapped into 0..359: for
				// example, 90 + 0 gives 90, and 270 + 180 = 450 becomes 90.
				actualRotation = info.orientation+deviceRotationAngle;
				actualRotation%=360;


				if(actualRotation!=0){
					matrix.reset();
					matrix.postRotate(actualRotation);
				}
				Bitmap rotatedBitmap = Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(),matrix,true);
				// cropBounds are view coordinates in left, top, right, bottom order, and each is
				// scaled by bitmap size over view size. For example, a 1080x1920 bitmap in a
				// 540x960 view gives ratios of 2, so {100,200,300,400} becomes {200,400,600,800},
				// a 400x400 crop.
				float heightRatio = (float)rotatedBitmap.getHeight()/getHeight();
				float widthRatio = (float)rotatedBitmap.getWidth()/getWidth();
				int[] cropBox= new int[]{(int)(cropBounds[0]*widthRatio),
						(int)(cropBounds[1]*heightRatio),
						(int)(cropBounds[2]*widthRatio),
						(int)(cropBounds[3]*heightRatio),
				};

				// Without rotation the bitmap is immutable, so draw on a mutable copy
				if(actualRotation==0){
					rotatedBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
				}

				Canvas canvas = new Canvas(rotatedBitmap);
				canvas.drawBitmap(b, matrix, null);
				Bitmap cropped = Bitmap.createBitmap(rotatedBitmap,cropBox[0],cropBox[1],cropBox[2]-cropBox[0],cropBox[3]-cropBox[1]);
				// Files go to Pictures/FancySmileyPack/.Cam_, created on first use; the dot prefix
				// marks that folder as hidden by Unix convention.
				File parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator+"FancySmileyPack"+File.separator);
				if(!parentFolder.exists())
				{
					parentFolder.mkdirs();
				}
				File histFolder = new File(parentFolder.getPath(),".Cam_");
				if (!histFolder.isDirectory()) {
					histFolder.mkdirs();
				}
				// The timestamp has second resolution, so two captures in the same second get the
				// same name and the later write replaces the earlier file.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				String date = sdf.format(new Date());
				File imageFile = new File(histFolder.getPath() + File.separator, "Cam_Img"+date+".jpeg");

				FileOutputStream fOut = null;
				try
				{
					if (!imageFile.exists())
						imageFile.createNewFile();
					fOut = new FileOutputStream(imageFile);
				}catch(Exception e)
				{
					// Nothing can be saved: leave without adding a smiley.
					e.printStackTrace();
					((CameraActivity)context).finish();
					return;
				}
				ByteArrayOutputStream bs = new ByteArrayOutputStream();

				cropped.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				byte[] byteArray = bs.toByteArray();
				try {

					fOut.write(byteArray);
					fOut.flush();
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				SmileyItem smileyItem=new SmileyItem();
				smileyItem.setId(2);
				// The stored path matches the file written above, built from the same folder and
				// timestamp.
				smileyItem.setPath(histFolder.getPath() +"/"+ "Cam_Img"+date+".jpeg");
				// Bounds span the whole cropped image, from 0,0 to its width and height.
				smileyItem.setBounds(new float[]{0,0,cropped.getWidth(),cropped.getHeight()});
				AppSettings.getInstance(context.getApplicationContext()).addSmiley(smileyItem);
				CameraActivity cameraActivity=(CameraActivity)context;
				// Finishing the host activity closes the capture screen once the smiley is stored.
				cameraActivity.finish();
			}
		});
	}
}
