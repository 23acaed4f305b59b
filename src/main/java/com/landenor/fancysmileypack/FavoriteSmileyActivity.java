/*
 * Shows the saved favorite smileys from the ".Fav_" subfolder of the smiley directory in a grid
 * and lets the user view, share or delete them. Tapping an image opens the pager viewer when there
 * is no destination package and otherwise shares the file to that package. Tapping the overlay
 * hands the file to AnalyticsHelper.share with a "Share Via" title, and both share paths add one
 * to a "shareCount" preference. When the app is not purchased, a captioned copy from
 * watermarkShareImage is shared instead, with the plain file as fallback. A long press stores the
 * item path in filePath and shows dialog 101, whose positive button deletes that file, reloads the
 * grid and reports the path to the registry listener.
 */
package com.landenor.fancysmileypack;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.abc.AnalyticsHelper;
import com.lanvanex.AdController;
import com.landenor.fancysmileypack.adapter.FavoriteAdapter;
import com.landenor.fancysmileypack.adapter.ImageClickListener;
import com.landenor.fancysmileypack.registry.PackListener;
import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FavoriteSmileyActivity extends ActionBarActivity implements
		DialogInterface.OnClickListener, ImageClickListener {

	/**
	 * Path of the last long-pressed item; set in onImgLongClick before showDialog(101) and read by
	 * the positive button in onClick, so the delete acts on whichever item was pressed last.
	 */
	private String filePath;
	private FavoriteAdapter favoriteAdapter = null;
	private PackListener favoriteStore;
	/**
	 * Result of AppUtil.getDestinationPackage; null selects viewer mode for image taps and is
	 * passed to the adapter as a boolean.
	 */
	private String sharePackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);
		// Must follow setContentView, since initGrid looks up views in that layout.
		initGrid();
		getSupportActionBar().hide();
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(getResources().getString(R.string.favorite));
		FontLoader.applyFont(this, textView, "Font/FONTH.TTF");
		findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.INVISIBLE);

		// Notified when a favorite file is deleted.
		favoriteStore = SmileyRegistry.getInstance().getListener();
	}

	private void initGrid() {
		GridView gridView = (GridView) findViewById(R.id.homeGridView);
		sharePackage = AppUtil.getDestinationPackage(this);
		favoriteAdapter = new FavoriteAdapter(this, sharePackage == null);
		favoriteAdapter.setListener(this);
		File smileyDir = AppUtil.getOrCreateSubdir(
				AppUtil.getSmileyDirectory(), ".Fav_");
		favoriteAdapter.loadFiles(smileyDir);
		gridView.setAdapter(favoriteAdapter);
		setupEmptyView(gridView);
	}

	private void setupEmptyView(GridView gridView) {
		TextView emptyView = (TextView) findViewById(R.id.emptyView);
		FontLoader.applyFont(this, emptyView, "Font/ASENINE_.ttf");
		gridView.setEmptyView(emptyView);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same confirmation dialog, with this activity handling its
		// buttons.
		return AppUtil.buildConfirmDialog(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdController.beginShow(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.maybePromptRating(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdController.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdController.endShow();
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		switch (id) {

		case DialogInterface.BUTTON_NEGATIVE:
			// Discarding the managed dialog makes the next showDialog(101) build a fresh one
			// through onCreateDialog.
			removeDialog(101);
			break;

		case DialogInterface.BUTTON_POSITIVE:
			// Delete selected favorite file.
			File file = new File(filePath);
			file.delete();
			// then refresh the adapter.
			GridView gridView = (GridView) findViewById(R.id.homeGridView);
			((FavoriteAdapter) gridView.getAdapter())
					.loadFiles(AppUtil.getOrCreateSubdir(
							AppUtil.getSmileyDirectory(), ".Fav_"));
			((FavoriteAdapter) gridView.getAdapter()).notifyDataSetChanged();
			// Runs after the reload while filePath still holds the deleted path; nothing is
			// reported if the registry returned no listener.
			removeStoredSelection();
			break;
		}
	}

	private void removeStoredSelection() {
		if (this.favoriteStore != null) {
			this.favoriteStore.onPackRemoved(filePath);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void onImgClick(View view) {
		// Each view's tag holds its SmileyItem, and the view id tells which of the two image views
		// was tapped.
		SmileyItem fileItem = (SmileyItem) view.getTag();
		File file = new File(fileItem.getPath());
		switch (view.getId()) {
		case R.id.favorite_img: {
			if (sharePackage == null) {
				Intent intent = new Intent(this,
						ImageViewerActivity.class);
				intent.putExtra("SelectedFilePath", file.getPath());
				startActivity(intent);

			} else {
				// Unpurchased users share the captioned copy; if watermarking returns null, the
				// original file is shared.
				if (AppUtil.isNotPurchased(this)) {
					File watermarkedImage = watermarkShareImage(file);
					AppUtil.shareImage(this, watermarkedImage != null ? watermarkedImage : file,
							sharePackage);
				} else {
					AppUtil.shareImage(this, file, sharePackage);
				}
				// Counter in "Preference_file", incremented by one per share; commit writes it
				// synchronously.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"Preference_file", MODE_PRIVATE);
				int shareCount = sharedPreferences.getInt(
						"shareCount", 0) + 1;
				sharedPreferences.edit()
						.putInt("shareCount", shareCount).commit();
			}

		}
			break;
		case R.id.overlay_img: {
			if (AppUtil.isNotPurchased(this)) {
				File watermarkedImage = watermarkShareImage(file);
				if (watermarkedImage != null) {
					AnalyticsHelper.share(this,
							new String[] { null, watermarkedImage.getPath() },
							"Share Via", null, 4);
				} else {
					AnalyticsHelper.share(this,
							new String[] { null, file.getPath() },
							"Share Via", null, 4);

				}
			} else {
				AnalyticsHelper.share(this,
						new String[] { null, file.getPath() }, "Share Via",
						null, 4);
			}
			SharedPreferences sharedPreferences = getSharedPreferences(
					"Preference_file", MODE_PRIVATE);
			int shareCount = sharedPreferences.getInt("shareCount",
					0) + 1;
			sharedPreferences.edit()
					.putInt("shareCount", shareCount).commit();
			break;
		}
		}
	}

	private File watermarkShareImage(File file) {
		File shareImageFile = null;
		Bitmap bmp = null;
		// The buffer is sized from file.length() and filled by a single read; if opening or
		// reading fails, the exception is only printed and decoding proceeds on the zero-filled
		// buffer.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// ARGB_8888 keeps full colour and alpha in the decoded copy.
		bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		if (bmp != null) {
			// Right alignment, with x set to width when drawing, anchors the caption's right end
			// to the bitmap's right edge.
			Paint paint = AppUtil.createTextPaint(12, Paint.Align.RIGHT);
			int width = bmp.getWidth();

			// Adds a strip below the picture for one caption line: a 100-high image, text size 12
			// and descent 3 give height 115.
			int height = (int) (bmp.getHeight() + paint.getTextSize() + paint
					.descent());
			String targetString = getResources().getString(
					R.string.fancy_smiley_text);
			Rect text = new Rect();
			paint.getTextBounds(targetString, 0, targetString.length(), text);
			// A caption wider than the image is not drawn; the method returns null so callers
			// share the original.
			if (text.width() > width) {
				bmp.recycle();
				return shareImageFile;
			}
			Bitmap extendedBitmap = Bitmap.createBitmap(width,
					height, Bitmap.Config.ARGB_8888);
			Canvas bmpCanvas = new Canvas(extendedBitmap);
			// The black fill shows in the added strip and behind any transparent pixels.
			bmpCanvas.drawColor(Color.BLACK);
			bmpCanvas.drawBitmap(bmp, 0, 0, null);
			// Ascent is negative, so subtracting half of it moves the baseline down. With
			// height 115, bounds height 9 and ascent -11: -11 >> 1 = -6, so y = 115 - 9 + 6 =
			// 112.
			bmpCanvas.drawText(targetString, width,
					height - text.height() - ((int) paint.ascent() >> 1),
					paint);
			// The decoded original is freed, and bmp now refers to the extended bitmap, so the
			// save and the final recycle act on it.
			bmp.recycle();
			bmp = extendedBitmap;
		}
		// Also reached when decoding failed, with bmp still null.
		shareImageFile = AppUtil.saveBitmap(this, bmp, ".Share_");
		if (bmp != null) {
			// Recycled after saving because only the saved file is used from here on.
			bmp.recycle();
		}
		return shareImageFile;
	}

	@Override
	public void onImgLongClick(View view) {
		SmileyItem item = (SmileyItem) view.getTag();
		// Remembers the path for the dialog's delete button; id 101 matches the removeDialog call
		// in onClick.
		filePath = item.getPath();
		showDialog(101);
	}
}
