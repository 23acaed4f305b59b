/*
 * Shows the current highlight color, font and text size from AppSettings and lets the user change
 * them in picker activities. Each picker is started for a result with its own request code (size
 * 200, typeface 201, color 202). When one returns, the previews are redrawn and the settings
 * backup is written. A RESULT_OK from any picker sets resultChanged, which back press turns into
 * this activity's own result. The color can also be set directly through the IntCallback
 * onSelected. SmileyRegistry holds this activity as the current pack from the color button click
 * until onStop clears it.
 */
package com.landenor.fancysmileypack;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.views.ColorElementView;

public class SettingsActivity extends ActionBarActivity implements
		View.OnClickListener, IntCallback {

	/**
	 * Set by any picker result of RESULT_OK and never reset, so a single accepted change makes
	 * back press report RESULT_OK.
	 */
	private boolean resultChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getSupportActionBar().hide();
		// Draws the previews from the saved settings before any picker has run.
		refreshPreview();

		TextView label = (TextView) findViewById(R.id.title_label);

		label.setText(getResources().getString(R.string.action_settings));
		FontLoader.applyFont(this, label, "Font/FONTH.TTF");
		findViewById(R.id.back_button).setVisibility(View.INVISIBLE);

		// Only smiley_button gets this listener in onCreate, though onClick has cases for four
		// ids.
		findViewById(R.id.smiley_button).setOnClickListener(this);

		loadFonts();

	}

	private void loadFonts() {
		FontLoader.applyFont(this,
				(TextView) findViewById(R.id.highlight_color_label),
				"Font/ASENINE_.ttf");
		FontLoader.applyFont(this,
				(TextView) findViewById(R.id.column_count_label), "Font/ASENINE_.ttf");
		FontLoader.applyFont(this,
				(TextView) findViewById(R.id.text_size_label), "Font/ASENINE_.ttf");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.color_button:
			// Registers this activity with SmileyRegistry before the color picker opens; onStop
			// clears it again.
			SmileyRegistry.getInstance().setCurrentPack(this);
			intent = new Intent(getApplicationContext(),
					ColorPickerActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",
					AppUtil.getDestinationPackage(this));
			AppSettings appSettings = AppSettings
					.getInstance(getApplicationContext());
			// Each picker gets the saved value, the color here and the font index or text size
			// below, so it opens on the current choice.
			intent.putExtra("color", appSettings.getHighlightColor());
			startActivityForResult(intent, 202);
			break;
		case R.id.typeface_button:
			intent = new Intent(getApplicationContext(), TypeFaceActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",
					AppUtil.getDestinationPackage(this));
			appSettings = AppSettings.getInstance(getApplicationContext());
			intent.putExtra("previouslySelected", appSettings.getFontIndex());
			startActivityForResult(intent, 201);
			break;
		case R.id.smiley_button:
			intent = new Intent(this, FavoriteSmileyActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",
					AppUtil.getDestinationPackage(this));
			// 5555 has no case in onActivityResult, so returning from the favorites screen neither
			// refreshes the previews nor writes the backup.
			startActivityForResult(intent, 5555);
			break;
		case R.id.size_button:
			intent = new Intent(getApplicationContext(), FontSizeActivity.class);
			intent.putExtra("DESTINATION_PACKAGE",
					AppUtil.getDestinationPackage(this));
			appSettings = AppSettings.getInstance(getApplicationContext());
			intent.putExtra("previouslySelected", appSettings.getTextSize());
			startActivityForResult(intent, 200);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
		case 201:
		case 202:
			// Redrawing and the backup happen for any result code, including RESULT_CANCELED; only
			// RESULT_OK marks a change for onBackPressed.
			refreshPreview();
			AppUtil.writeDriveBackup(
					AppSettings.getInstance(getApplicationContext()),
					getApplicationContext());
			if (resultCode == RESULT_OK) {
				resultChanged = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reports whether any picker returned RESULT_OK while this activity was open.
		if (resultChanged) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	private void refreshPreview() {
		AppSettings appSettings = AppSettings
				.getInstance(getApplicationContext());
		ColorElementView colorElementView = (ColorElementView) findViewById(R.id.color_preview);
		colorElementView.setColor(appSettings.getHighlightColor());
		TextView fontPreview = (TextView) findViewById(R.id.typeface_preview);
		String[] fontNames = FontLoader.getFontNames(this);
		// The font index must be within the bounds of fontNames.
		fontPreview.setTypeface(Typeface.createFromAsset(getAssets(), "Font/"
				+ fontNames[appSettings.getFontIndex()]));
		setSizeLabel((TextView) findViewById(R.id.size_preview),
				appSettings.getTextSize());
	}

	private void setSizeLabel(TextView label, int size) {
		String[] stringArray = getResources().getStringArray(
				R.array.font_size_labels);
		// Only sizes 15, 20 and 25 map to labels, entries 0 to 2 of font_size_labels; any other
		// size leaves the label text unchanged.
		switch (size) {
		case 15:
			label.setText(stringArray[0]);
			break;
		case 20:
			label.setText(stringArray[1]);
			break;
		case 25:
			label.setText(stringArray[2]);
			break;
		}
	}

	@Override
	protected void onStop() {
		// Clears the pack that the color button registered, each time the activity stops.
		SmileyRegistry.getInstance().clearCurrentPack();
		super.onStop();
	}

	@Override
	public void onSelected(int value) {
		// Stores the chosen color and updates the preview at once, without waiting for a picker
		// result.
		AppSettings.getInstance(getApplicationContext()).setHighlightColor(
				value);
		ColorElementView colorPreview = (ColorElementView) findViewById(R.id.color_preview);
		colorPreview.setColor(value);
	}

}
