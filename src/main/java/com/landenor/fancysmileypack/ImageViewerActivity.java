/*
 * Shows the favorite images in a swipeable pager, opening at the file named by the
 * "SelectedFilePath" extra. Files from the ".Fav_" folder are loaded into images before the
 * adapter is set, then the start page is found by matching a SmileyItem built from that path.
 */
package com.landenor.fancysmileypack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.landenor.fancysmileypack.model.SmileyItem;
import com.landenor.fancysmileypack.review.AppUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageViewerActivity extends Activity {

	ArrayList images = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		loadImages(AppUtil.getOrCreateSubdir(AppUtil.getSmileyDirectory(),
				".Fav_"));
		viewPager.setAdapter(new ImageViewerAdapter(this, this));
		viewPager.setCurrentItem(findSelectedIndex());
	}

	private void loadImages(File smileyDir) {
		images.clear();
		// The old list is emptied, then the field is replaced by the list AppUtil returns.
		images = AppUtil.listFileEntries(smileyDir);
	}

	private int findSelectedIndex() {
		String filePath = getIntent().getStringExtra("SelectedFilePath");

		SmileyItem selectedTemplate = new SmileyItem();
		selectedTemplate.setPath(filePath);

		// indexOf matches the path-only template through SmileyItem.equals and returns -1 when no
		// entry matches.
		return images.indexOf(selectedTemplate);

	}

}
