/*
 * Screen that lists the bundled font files as radio rows, marks the one passed in the
 * previouslySelected extra, and finishes with a result as soon as a row is tapped. TypeFaceAdapter
 * reads previouslySelected from this activity on each bind. The title is drawn in a fixed bundled
 * font, and the add-favorite button opens the favorites screen.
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

/**
 * Lets the user pick a font from a list. The picked index is stored through
 * AppSettings.setFontIndex, and FontSizeAdapter reads it back.
 */
public class TypeFaceActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TypeFaceAdapter adapter;
	int previouslySelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_typeface);

		getSupportActionBar().hide();
		// Row 0 is marked when the caller sends no extra.
		previouslySelected = getIntent().getIntExtra("previouslySelected", 0);
		
		ListView optionsView = (ListView) findViewById(R.id.typeface_dialog_list);
		optionsView.setDivider(new ColorDrawable(Color.WHITE));
		adapter = new TypeFaceAdapter(this, this);
		optionsView.setAdapter(adapter);
		optionsView.setOnItemClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.text_caption);
		titleView.setText(getResources().getString(R.string.select_typeface));
		FontLoader.applyFont(this, titleView, "Font/FONTH.TTF");
		
		findViewById(R.id.imgbtn_fav).setVisibility(View.INVISIBLE);
		findViewById(R.id.imgbtn_add_fav).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgbtn_add_fav:
			Intent intent = new Intent (this, FavoriteSmileyActivity.class);
			intent.putExtra("DESTINATION_PACKAGE", AppUtil.getDestinationPackage(this));
			startActivityForResult(intent, 5555);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Backing out reports RESULT_CANCELED, the same code as re-picking the current font, so
		// the caller sees RESULT_OK only for a real change.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		previouslySelected = position;
		adapter.notifyDataSetChanged();

		AppSettings settings = AppSettings.getInstance(this);

		// The stored index is read before the new one is saved: with 2 stored, tapping 2 gives
		// RESULT_CANCELED and tapping 4 gives RESULT_OK. If the save came first, every tap would
		// look unchanged.
		if (settings.getFontIndex() == position) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}

		settings.setFontIndex(position);

		finish();

	}

}
