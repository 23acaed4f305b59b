/*
 * Lets the user choose a color for the current smiley pack. The starting color comes from the
 * "color" extra, or blue if the extra is absent. The ColorPickerView reports each pick through a
 * callback that only records pickedColor. Apply pushes pickedColor to the pack from SmileyRegistry
 * and returns RESULT_OK only when it differs from the starting color. Restore pushes the starting
 * color back and cancels, and a third button opens the favourites screen.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landenor.fancysmileypack.registry.SmileyRegistry;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;
import com.landenor.fancysmileypack.views.ColorPickerView;

public class ColorPickerActivity extends ActionBarActivity implements OnClickListener {

    private int currentColor;
	/**
	 * The current pack from SmileyRegistry; when it is null, applyColor does nothing.
	 */
	private IntCallback colorListener;
	/**
	 * Holds 0 until the view reports its first pick.
	 */
	int pickedColor;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorpicker);
        getSupportActionBar().hide();
		colorListener = SmileyRegistry.getInstance().getCurrentPack();
		currentColor = getIntent().getIntExtra("color", Color.BLUE);
		bindClickListeners();
		final FrameLayout canvasHolder = (FrameLayout) findViewById(R.id.cp_canvas_frame);
        // Picks stay local to this screen; nothing reaches the pack until apply is pressed.
        final IntCallback callback = new IntCallback() {
            @Override
            public void onSelected(final int color) {
                pickedColor = color;
            }
        };
		ColorPickerView cpView = new ColorPickerView(this, callback, currentColor);
		canvasHolder.addView(cpView);
		final TextView tvTitle = (TextView) findViewById(R.id.smiley_editor_title);
		tvTitle.setText(getResources().getString(R.string.color_picker_title));
       
        FontLoader.applyFont(this,tvTitle, "Font/FONTH.TTF");

		findViewById(R.id.checkbox).setVisibility(View.INVISIBLE);
	}

	private void bindClickListeners() {
		findViewById(R.id.cp_apply_button).setOnClickListener(this);
		findViewById(R.id.cp_restore_button).setOnClickListener(this);
		findViewById(R.id.action_favorite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cp_apply_button:
			applyColor(pickedColor);
            // Example: if the screen opened with blue and blue is applied, the pack is still told
            // the color, but the result is RESULT_CANCELED.
            if (currentColor == pickedColor) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                setResult(Activity.RESULT_OK);
            }
			currentColor = pickedColor;
			finish();
			break;

		case R.id.cp_restore_button:
			// Pushes the starting color, so the pack ends up with the color the screen opened
			// with.
			applyColor(currentColor);
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
            
        case R.id.action_favorite:
            Intent intent = new Intent(this, FavoriteSmileyActivity.class);
            intent.putExtra("DESTINATION_PACKAGE",AppUtil.getDestinationPackage(this));
            startActivityForResult(intent,5555);
            break;

		default:
			break;
		}
	}

	private void applyColor(int color) {
		if (colorListener != null) {
			colorListener.onSelected(color);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
}
