/*
 * A Robolectric test of AdStatsStore's round trip. Per-ad view, click and download-type counts and
 * per-network fill, failed-fill, view and click counts are recorded, saved, loaded back and read
 * through toJson. AlarmScheduler.attach has to run first, because it sets the files dir where the
 * "adstats" file is kept. The test then overwrites that file with broken JSON to check how load
 * recovers.
 */
package com.lanvanex.adstats;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.landenor.fancysmileypack.TestSupport;
import com.lanvanex.core.AlarmScheduler;
import com.lanvanex.util.FileUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStatsStoreTest {

	@Test
	public void countsSurviveSaveAndLoadAndAMalformedFileLoadsEmpty() throws Exception {
		TestSupport.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AlarmScheduler.attach(activity);
		// Loads before recording so that the counts build on whatever the file holds.
		AdStatsStore.load();
		AdStatsStore.recordView(activity, "ad1", "com.promo", 11);
		AdStatsStore.recordView(activity, "ad1", "com.promo", 13);
		AdStatsStore.recordClick(activity, "ad1", "com.promo", 12);
		AdStatsStore.setDownloadType(activity, "ad1", "com.promo", 11);
		AdStatsStore.recordFill("inmobi");
		AdStatsStore.recordFill("inmobi");
		AdStatsStore.recordFailedFill("inmobi");
		AdStatsStore.recordNetworkView("inmobi");
		AdStatsStore.recordNetworkClick("inmobi");
		AdStatsStore.save();
		AdStatsStore.load();

		JSONObject app = new JSONObject(AdStatsStore.toJson()).getJSONArray("adstats").getJSONObject(0);
		assertEquals(activity.getPackageName(), app.getString("app"));
		JSONObject ad = app.getJSONArray("stats").getJSONObject(0);
		// Two views, one click and one download type are spread over separate counters by their
		// last argument. The six counts therefore sum to 3, and dt reads "i".
		assertEquals("ad1 com.promo 1 0 0 1 1 0 i", ad.getString("adid") + " " + ad.getString("pkg") + " "
				+ ad.getInt("iv") + " " + ad.getInt("ic") + " " + ad.getInt("niv") + " " + ad.getInt("nic") + " "
				+ ad.getInt("ntv") + " " + ad.getInt("ntc") + " " + ad.getString("dt"));
		JSONObject nw = app.getJSONArray("extstats").getJSONObject(0);
		// Two fills, one failed fill, one view and one click for inmobi give f 2, ff 1, v 1 and c
		// 1.
		assertEquals("inmobi 2 1 1 1", nw.getString("nw") + " " + nw.getInt("f") + " " + nw.getInt("ff") + " "
				+ nw.getInt("v") + " " + nw.getInt("c"));

		// The file is written as truncated JSON. load must not throw, and it must leave an empty
		// adstats array instead of the counts that were loaded before.
		FileUtils.writeFile(new File(activity.getFilesDir(), "adstats"), "{\"adstats\":[");
		AdStatsStore.load();
		assertEquals("{\"adstats\":[]}", AdStatsStore.toJson());
	}
}
