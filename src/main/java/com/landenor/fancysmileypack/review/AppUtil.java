/*
 * Static helpers for an Android smiley-sharing app: image decoding and sizing, saving a bitmap as
 * a PNG under the shared Pictures folder and handing it to a chosen app via a send intent,
 * decrypting bundled data, serialized settings backup and version-change detection in
 * SharedPreferences. Decrypting and loading share state through AppSettings and
 * SmileyDatabaseHelper singletons. The only mutable static state is the ratingPromptEnabled flag
 * and three lazily decoded icon bitmaps, which live for the whole process. saveBitmap depends on
 * getSmileyDirectory, getOrCreateSubdir and clearDirectory running in that order before the file
 * is written.
 */
package com.landenor.fancysmileypack.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.lanvanex.AdController;
import com.landenor.fancysmileypack.R;
import com.landenor.fancysmileypack.database.SmileyDatabaseHelper;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.model.SmileyItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AppUtil {
	/**
	 * Cleared by maybePromptRating after its first trigger, so the prompt fires at most once per
	 * process.
	 */
	public static boolean ratingPromptEnabled = true;
	
	/**
	 * Fully qualified activity class names of chat screens in various messaging apps.
	 */
	public static final String[] CHAT_ACTIVITY_NAMES = new String[] {
		"com.whatsapp.Conversation", 				// whatsapp
		"com.whatsapp.Conversations", 				// whatsapp
		"com.viber.voip.messages.ui.ConversationActivity", // viber
		"com.facebook.messenger.neue.MainActivity",  // facebook messenger
		
		"com.google.android.apps.babel.phone.BabelHomeActivity",  // google hangouts
		"com.google.android.talk.SigningInActivity",		 // google talk
		"com.google.android.talk.ChatScreen",				// google talk
		"com.google.android.apps.hangouts.phone.ConversationActivity",  // google hangouts
		"com.facebook.orca.threadview.ThreadViewActivity",  // facebook messenger
		"com.facebook.orca.auth.StartScreenActivity",		// facebook messenger
		"com.bsb.hike.ui.ChatThread",						// hike messenger
		"com.tencent.mm.ui.chatting.ChattingUI",			// WeChat
		"com.sonyericsson.conversations.ui.ConversationListActivity", // Sony messenger
		"com.bbm.ui.activities.MainActivity",  // bbm
		"com.bbm.ui.activities.ConversationActivity",  // bbm
		"com.imo.android.imoim.activities.Home",  // imo
		"com.android.mms.ui.ConversationList", 	// android mms
		"com.android.mms.ui.ComposeMessageActivity", 	// android mms
		"com.android.mms.ui.ConversationComposer",  // android mms
		"jp.naver.line.android.activity.chathistory.ChatHistoryActivity", // line
		"ru.mail.instantmessanger.flat.chat.IcqFlatChatActivity",  // icq
		"kik.android.chat.fragment.KikFragmentActivity",  // kik
		"com.kakao.talk.activity.chat.ChatRoomActivity",  // kakao talk
		"com.nimbuzz.SpryChatView",
		"com.skype.android.app.chat.ChatActivity", // skype
		"com.skype.android.app.main.HubActivity", // skype
		"com.skype.android.app.chat.AddParticipantsActivity",  // skype
		"com.facebook.katana.activity.FbMainTabFrameworkActivity",
		"com.facebook.messenger.intents.IntentHandlerActivity",
		"com.tencent.mm.ui.LauncherUI",
		
	};
	
	/**
	 * Reads a string from the app's manifest meta-data; returns null when the app has no meta-data
	 * bundle or its own package cannot be looked up.
	 */
	public static String getMetaData(Context context,String metaName){
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData == null)
				return null;
			else
				return ai.metaData.getString(metaName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Asks AppOpsManager about the usage-stats op for this app's uid; only MODE_ALLOWED counts, so
	 * a default or ignored mode yields false, as does a failed package lookup.
	 */
	public static boolean hasUsageStatsPermission(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
		    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
		            applicationInfo.uid, applicationInfo.packageName);
		    return (mode == AppOpsManager.MODE_ALLOWED);
		} catch (PackageManager.NameNotFoundException e) {} 
	    
	    return false;
	}

	/**
	 * Triggers when the stored shareCount is a nonzero even number, e.g. 2 or 4 but not 0 or 3,
	 * and only while ratingPromptEnabled is still true; the count is then reset to 0.
	 */
	public static void maybePromptRating(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("Preference_file",0);
		int shareCount = preferences.getInt("shareCount", 0);
		if ( shareCount !=0 && (shareCount % 2)==0 && AppUtil.ratingPromptEnabled) {
			AdController.resume(activity);
			preferences.edit().putInt("shareCount", 0).commit();
			
			//Prompt only once per app start
			AppUtil.ratingPromptEnabled=false;
		} 
	}

	/**
	 * Returns the smaller of the rounded width and height ratios, lowered to an even number:
	 * 400x300 requested as 100x100 gives ratios 4 and 3, min 3, returned as 2. With no downscaling
	 * needed 1 becomes 0, which the decoder treats like 1.
	 */
	public static int calculateSampleSize(int width, int height,
			int reqWidth, int reqHeight) {
		
		int sampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width
					/ (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			sampleSize = Math.min(heightRatio, widthRatio);
		}

		return (sampleSize%2==0) ? sampleSize : (sampleSize-1);
	}
	
	/**
	 * Decodes twice with the caller's options object, which is left modified: first only bounds to
	 * learn the size, then with a sample size from calculateSampleSize. The result is always a
	 * square of targetWidth on each side; targetHeight only affects the sample size.
	 */
	public static Bitmap decodeScaledBitmap(byte[] data, int targetWidth, int targetHeight, BitmapFactory.Options options) {
		// First decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		final int height = options.outHeight;
		final int width = options.outWidth;

		options.inJustDecodeBounds = false;

		options.inSampleSize = calculateSampleSize(width, height, targetWidth, targetHeight);
		
		// Now decode again, taking into account computed sample scale
		Bitmap scaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Resize the bitmap to a square of targetWidth.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(scaledBitmap, targetWidth, targetWidth, true );

		// Bitmap.equals is identity here, so the intermediate is recycled only when
		// createScaledBitmap produced a separate object.
		if(!scaledBitmap.equals(resizedBitmap)){
			//Release the intermediate bitmap if a new one was created
			scaledBitmap.recycle();
		}
		
		return resizedBitmap;
	}
	
	/**
	 * Decoded on first request and then kept for the process, using the resources of whichever
	 * context asked first; the save and delete icons below follow the same pattern.
	 */
	private static Bitmap shareIcon;
	public static Bitmap getShareIcon(Context context){
		if(shareIcon==null){
			shareIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share);
		}
		return shareIcon;
	}
	
	private static Bitmap saveIcon;
	public static Bitmap getSaveIcon(Context context){
		if(saveIcon==null){
			saveIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save);
		}
		return saveIcon;
	}
	
	private static Bitmap deleteIcon;
	public static Bitmap getDeleteIcon(Context context){
		if(deleteIcon==null){
			deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_delete);
		}
		return deleteIcon;
	}
	
	/**
	 * Null when the launching intent carries no DESTINATION_PACKAGE extra.
	 */
	public static String getDestinationPackage(Activity activity){
		return activity.getIntent().getStringExtra("DESTINATION_PACKAGE");
	}

	/**
	 * Uses one listener for both buttons, so the caller must tell them apart by the which
	 * argument.
	 */
	public static AlertDialog buildConfirmDialog(Context context, DialogInterface.OnClickListener onClickListener) {
		Resources resources = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(resources.getString(R.string.whatsapp_not_found_message));
		builder.setTitle(resources.getString(R.string.whatsapp_not_found_title));
		builder.setPositiveButton(resources.getString(R.string.yes), onClickListener);
		builder.setNegativeButton(resources.getString(R.string.no), onClickListener);
		return builder.create();
	}

	/**
	 * Builds one SmileyItem per directory entry, with id fixed at 3 and the file's last-modified
	 * time as its date, then sorts newest first; a missing directory or unreadable listing gives
	 * an empty list.
	 */
	public static ArrayList<SmileyItem> listFileEntries(File smileyDirectory) {
		final ArrayList<SmileyItem> libelements = new ArrayList<SmileyItem>();
		if (smileyDirectory.exists() && smileyDirectory.isDirectory()) {
			File[] subfiles = smileyDirectory.listFiles();
			if (subfiles == null) {
				return libelements;
			}

			for (final File f : subfiles) {
				final SmileyItem item = new SmileyItem();
				item.setPath(f.getPath());
				item.setId(3);
				item.setDateAdded(new Date(f.lastModified()));
				libelements.add(item);
			}
			Collections.sort(libelements,SmileyItem.newestFirst);
		}
		return libelements;
	}

	/**
	 * Output is the base64-decoded built-in tag followed by the decrypted bytes minus their last
	 * 20; the array is sized as decrypted length minus 5, so the copy fits only while the tag is
	 * at most 15 bytes.
	 */
	public static byte[] decryptData(Context context, byte[] data) {
		byte[] decryptByte =decryptBlowfish(context,data);
		byte[] n = new byte[decryptByte.length-5];
		byte[] header = Base64.decode(AppSettings.getInstance(context).getBuiltInTag(), Base64.DEFAULT);
		System.arraycopy(header, 0, n, 0, header.length);
		System.arraycopy(decryptByte, 0, n,header.length, (decryptByte.length-20));
		System.gc();
		return n;
	}
	
	/**
	 * Key bytes come from the base64-decoded built-in text in AppSettings; any cipher exception is
	 * printed and null is returned.
	 */
	private static byte[] decryptBlowfish(Context context, byte[] data) {
		Cipher cipher;
		byte[] decodedBytes = null;
		try {
			cipher = Cipher.getInstance("BLOWFISH");
			SecretKeySpec key = new SecretKeySpec(Base64.decode(AppSettings.getInstance(context).getBuiltInText(),Base64.DEFAULT),"Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, key);
			decodedBytes = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return decodedBytes;
	}

	/**
	 * Fetches raw bytes by the item's title and size from the database helper and decodes them in
	 * RGB_565.
	 */
	public static Bitmap loadBitmapFromItem(Context context, SmileyItem smiley) {
		return decodeRgb565(SmileyDatabaseHelper.getInstance(context).readAssetBytes(context, smiley.getTitle(), smiley.getWidth(), smiley.getHeight()));
	}
	
	public static Bitmap loadThumbnail(Context context, SmileyItem smiley){
		// The folder name is the path prefix before the first slash; when no image bytes are found
		// the cached share icon stands in.
		String folderName = smiley.getPath().substring(0, smiley.getPath().indexOf("/"));
		byte[] bytes = SmileyDatabaseHelper.getInstance(context).getImageBytes(context, folderName, smiley.getPath());
		if(bytes==null){
			return getShareIcon(context);
		}
		
		return decodeRgb565(bytes);
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, halving memory for bitmaps that need no
	 * alpha.
	 */
	private static Bitmap decodeRgb565(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static Intent createShareIntent(Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}

	/**
	 * A null file is ignored; setPackage sends the intent straight to that app instead of a
	 * chooser, and the new-task flags let it start from a non-activity context.
	 */
	public static void shareImage(Context context, File file, String pkgName) {
		if (file == null)
			return;
		Intent sharingIntent = AppUtil.createShareIntent(Uri.fromFile(file));
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		sharingIntent.setPackage(pkgName);
		context.startActivity(sharingIntent);
	}
	
	/**
	 * Returns null and shows a toast when storage is reported unmounted, and returns null when the
	 * file cannot be created. Otherwise it returns the target file under the smiley directory's
	 * folderName subfolder.
	 */
	public static File saveBitmap(Context context,Bitmap tempBm,String folderName) {
		File file = null;
		// Only the unmounted state is rejected; any other storage state goes on to write.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(context, "Please insert SD card ",Toast.LENGTH_SHORT).show();
		} else {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole PNG is compressed into memory before any file is touched.
			tempBm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			
			File tempFile = AppUtil.getOrCreateSubdir(AppUtil.getSmileyDirectory(),folderName);
			// Empties the folder first only when it is named .Share_, so such a folder keeps just
			// the newest shared image.
			AppUtil.clearDirectory(tempFile);
			// Names have one-second resolution, so two saves within the same second reuse one file
			// and the second overwrites it.
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
			String smileyFile = "FancySmiley" + currentDateTimeString + ".png";
			file = new File(tempFile.getPath(), smileyFile);

			FileOutputStream fos = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
			} catch (Exception e) {
				System.out.println("Util.saveBitmapToSDCard() message :"+ e.getMessage());
				// Creation or open failure returns null, whereas a later write failure is only
				// printed and the file is still returned.
				return null;
			}
			byte[] buf = bos.toByteArray();

			try {
				fos.write(buf);
				fos.flush();
				bos.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * The result of mkdirs is not checked, so the returned directory may not exist.
	 */
	public static File getOrCreateSubdir(File file,String folderName) {
		File tempFile = new File(file.getPath() + File.separator, folderName);
		if (!tempFile.isDirectory()) {
			tempFile.mkdirs();
		}
		return tempFile;
	}
	
	/**
	 * Creates Pictures/FancySmileyPack on shared storage if absent and returns it.
	 */
	public static File getSmileyDirectory() {
		File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FancySmileyPack" + File.separator);
		if (!rootFile.isDirectory()) {
			rootFile.mkdirs();
		}
		return rootFile;
	}
	
	/**
	 * Deletes only direct children, and only when the directory is named .Share_.
	 */
	private static void clearDirectory(File tempSharefile) {
		if(tempSharefile.getName().equals(".Share_")){
			File[] files = tempSharefile.listFiles();
			if (files != null && files.length>=1){
				for (File temp : files) {
					temp.delete();
				}
			}
		}
	}
	

	public static ProgressDialog createProgressDialog(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Holo dark dialog theme where available
			return new ProgressDialog(context,AlertDialog.THEME_HOLO_DARK);
		} else {
			return new ProgressDialog(context);
		}
	}
	
	/**
	 * Deserializes AppSettings from the private file DriveData.txt; on any read or class failure
	 * the result falls back to the AppSettings singleton, so it is never null.
	 */
	public static AppSettings readDriveBackup(Context parent) {
		FileInputStream fis = null;
		ObjectInputStream istream = null;
		AppSettings data = null;
		try {
			fis = parent.openFileInput("DriveData.txt");
			if (fis != null){
				istream = new ObjectInputStream(fis);
				data = (AppSettings) istream.readObject();
			}
		}catch (StreamCorruptedException e) {
			Log.e("com.landenor.fancysmileypack.util","Exception : "+ e.getMessage());
		} catch (FileNotFoundException e) {
			Log.e("com.landenor.fancysmileypack.util","Exception : "+ e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e("com.landenor.fancysmileypack.util","Exception : "+ e.getMessage());
		} catch (IOException e) {
			Log.e("com.landenor.fancysmileypack.util","Exception : "+ e.getMessage());
		}finally{
			try {
				if(fis!=null)
					fis.close();
				if(istream!=null)
					istream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(data == null){
				data = AppSettings.getInstance(parent);
			}
		}
		return data;
	}

	/**
	 * Serializes the given settings into DriveData.txt; the open mode depends on the platform
	 * level.
	 */
	public static void writeDriveBackup(AppSettings appSettings, Context parent) {
		ObjectOutputStream ostream = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ostream = new ObjectOutputStream(parent.openFileOutput("DriveData.txt", Context.MODE_MULTI_PROCESS));
			}else{
				ostream = new ObjectOutputStream(parent.openFileOutput("DriveData.txt", Context.MODE_WORLD_READABLE));
			}
			ostream.writeObject(appSettings);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Empty string and 0 are returned before any version has been stored.
	 */
	private static String getSavedVersionName(Context context) {
		SharedPreferences sharedPreferences =context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		return sharedPreferences.getString("version_name", "");
	}

	private static int getSavedVersionCode(Context context) {
		SharedPreferences sharedPreferences =context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("version_code", 0);
	}

	private static String getCurrentVersionName(Context context) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkgInfo!=null ? pkgInfo.versionName : "";
	}
	
	private static int getCurrentVersionCode(Context context) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkgInfo!=null ? pkgInfo.versionCode : 0;
	}

	/**
	 * Compares the installed version name and code with the stored ones; on any difference,
	 * including first run, it sets pref_update and stores the current pair, otherwise it clears
	 * the flag.
	 */
	public static void checkAppUpdate(Context context) {
		String currentVersionName = getCurrentVersionName(context);
		int currentVersionCode = getCurrentVersionCode(context);
		SharedPreferences sharedPreferences =context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		if (currentVersionName.equals(getSavedVersionName(context)) && currentVersionCode==getSavedVersionCode(context)) {
			sharedPreferences.edit().putBoolean("pref_update", false).commit();
		} else {
			sharedPreferences.edit().putBoolean("pref_update", true).putInt("version_code", currentVersionCode).putString("version_name", currentVersionName).commit();
		}
	}
	
	public static boolean isUpdatePending(Context context){
		SharedPreferences sharedPreferences =context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("pref_update", false);
	}

	/**
	 * True unless isPurchased has been stored as true.
	 */
	public static boolean isNotPurchased(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Preference_file", Context.MODE_PRIVATE);
		return !preferences.getBoolean("isPurchased",false); 
	}
	
	/**
	 * White anti-aliased paint with the given size and alignment.
	 */
	public static Paint createTextPaint(int textSize, Paint.Align align){
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(align);
		return paint;
	}
}
