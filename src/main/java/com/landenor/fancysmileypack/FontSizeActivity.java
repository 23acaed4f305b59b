/*
 * Lets the user pick one of three text sizes from a list and stores the choice in AppSettings.
 * Tapping a row saves that size and finishes with RESULT_OK only when it differs from the stored
 * one, and RESULT_CANCELED otherwise or on back. The header's right button opens the favorites
 * screen with the destination package as an extra.
 */
package com.landenor.fancysmileypack;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landenor.fancysmileypack.model.AppSettings;
import com.landenor.fancysmileypack.review.AppUtil;
import com.landenor.fancysmileypack.review.FontLoader;

public class FontSizeActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * onItemClick indexes this array by the tapped row position.
	 */
	int[] sizeOptions = { 15, 20, 25 };
	private FontSizeAdapter sizeAdapter;
	/**
	 * Starts from the "previouslySelected" extra, defaulting to 15, and is set to the tapped size
	 * before notifyDataSetChanged.
	 */
	int selectedSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fontsize_layout);
		getSupportActionBar().hide();
		selectedSize = getIntent().getIntExtra("previouslySelected",
				sizeOptions[0]);
		ListView listView = (ListView) findViewById(R.id.listView);
		sizeAdapter = new FontSizeAdapter(this, this);
		listView.setAdapter(sizeAdapter);
		listView.setDivider(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.title_font_size));
		FontLoader.applyFont(this, title, "Font/FONTH.TTF");
		findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.rightButton).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back leaves the stored size as it was and reports a cancel.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedSize = sizeOptions[position];
		sizeAdapter.notifyDataSetChanged();
		AppSettings appSettings = AppSettings.getInstance(this);
		// Compared with the stored size before it is overwritten: with 20 stored, row 1 (20) gives
		// RESULT_CANCELED and row 2 (25) gives RESULT_OK; the size is written in both cases.
		if (appSettings.getTextSize() == sizeOptions[position]) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
		appSettings.setTextSize(sizeOptions[position]);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rightButton:
			Intent favIntent = new Intent(this, FavoriteSmileyActivity.class);
			String destinationPackage = AppUtil.getDestinationPackage(this);
			favIntent.putExtra("DESTINATION_PACKAGE",
					destinationPackage);
			// Passes the destination package on under "DESTINATION_PACKAGE" with request code
			// 5555.
			startActivityForResult(favIntent, 5555);
			break;
		}
	}
}
