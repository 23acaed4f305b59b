/*
 * Holds fill, fill-failure, view and click counts for one ad network name and maps them to the
 * JSON keys nw, v, f, ff and c. AdStatsStore increments the package-visible fields directly.
 */
package com.lanvanex.adstats;

import com.lanvanex.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class NetworkStats
{
	int fills;
	int fillFailures;
	int views;
	int clicks;
	String network;
	
	private JSONObject json;
	
	//////////////////////  constructors ///////////////////////
	
	NetworkStats(String network){
		set(network, 0, 0, 0, 0);
	}

	NetworkStats(JSONObject json) {
		// Kept so toJson writes back into the parsed object; missing keys give an empty name and
		// zero counts.
		this.json = json;
		set(
			JsonUtils.optString(json, "nw", ""), 
			JsonUtils.optInt(json, "v", 0), 
			JsonUtils.optInt(json, "f", 0), 
			JsonUtils.optInt(json, "ff", 0), 
			JsonUtils.optInt(json, "c", 0)
		);
	}
	
	//////////////////////  methods ///////////////////////
	
	private void set(String network, int views, int fills, int fillFailures, int clicks)
	{
		this.network = network;
		this.views = views;
		this.fills = fills;
		this.fillFailures = fillFailures;
		this.clicks = clicks;
	}

	public final JSONObject toJson() throws JSONException
	{
		if (json == null)
			json = new JSONObject();

		json.put("nw", network);
		json.put("v", views);
		json.put("c", clicks);
		json.put("f", fills);
		json.put("ff", fillFailures);

		return json;
	}
}
