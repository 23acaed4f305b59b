/*
 * Holds view and click counts for one ad id and package, split by three ad states, plus a
 * download-type code, and converts to and from a compact JSON object. PackageStats creates these
 * either from its stored array or on first lookup. AdStatsStore bumps them through countView,
 * countClick and setType, and toJson writes them back out.
 */
package com.lanvanex.adstats;

import com.lanvanex.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AdIdStats
{
	private String adId;
	private String pkg;

	// user counts
	private int incentiveViews;
	private int incentiveClicks;
	private int nonIncentiveViews;
	private int nonIncentiveClicks;
	private int notifiedViews;
	private int notifiedClicks;

	private String downloadType; // f = false, i = incentivize, n = non-incentivize, nt=notified

	/**
	 * Kept from the parsing constructor so toJson writes into the same object, leaving any keys it
	 * does not set untouched. It is null for fresh entries until toJson first runs.
	 */
	private JSONObject json;

	///////////////////////// constructors //////////////////////////

	AdIdStats(JSONObject json) {
		// Missing keys fall back to zero counts, a null id or package, and download type f.
		this.json = json;
		set(
			JsonUtils.optString(json, "adid", null), 
			JsonUtils.optString(json, "pkg", null), 
			JsonUtils.optInt(json, "iv", 0),
			JsonUtils.optInt(json, "ic", 0),
			JsonUtils.optInt(json, "niv", 0),
			JsonUtils.optInt(json, "nic", 0),
			JsonUtils.optString(json, "dt", "f"),
			JsonUtils.optInt(json, "ntv", 0),
			JsonUtils.optInt(json, "ntc", 0)
		);
	}

	/**
	 * Starts every count at zero; PackageStats passes f as the type for new entries.
	 */
	AdIdStats(String adId, String pkg, String downloadType){
		set(adId, pkg, 0, 0, 0, 0, downloadType, 0, 0);
	}
	
	///////////////////////// private methods /////////////////////////////////

	private void set(String adId, String pkg, int iv, int ic, int niv, int nic, String downloadType, int ntv, int ntc) {
		this.adId = adId;
		this.pkg = pkg;
		this.incentiveViews = iv;
		this.incentiveClicks = ic;
		this.nonIncentiveViews = niv;
		this.nonIncentiveClicks = nic;
		this.downloadType = downloadType;
		this.notifiedViews= ntv;
		this.notifiedClicks = ntc;
	}

	/////////////////////////////  accessors //////////////////////////////////

	public final String getAdId() {
		return adId;
	}

	public final String getPkg() {
		return pkg;
	}

	// adState: 11 = incentivized, 12 = non-incentivized, 13 = notified
	public final void countView(int adState)
	{
		// Any state other than 11, 12 or 13 changes nothing; countClick and setType follow the
		// same rule.
		switch(adState){
			case 11:
				++incentiveViews;
				break;
			case 12:
				++nonIncentiveViews;
				break;
			case 13:
				++notifiedViews;
				break;
		}
	}

	public final void countClick(int adState){
		switch (adState) {
			case 11:
				++incentiveClicks;
				break;
			case 12:
				++nonIncentiveClicks;
				break;
			case 13:
				++notifiedClicks;
				break;
		}
	}

	public final void setType(int adState){
		switch (adState) {
			case 11:
				downloadType = "i";
				break;
			case 12:
				downloadType = "n";
				break;
			case 13:
				downloadType = "nt";
				break;
		}
	}
	
	///////////////////////////// json /////////////////////////////////

	final public JSONObject toJson() throws JSONException
	{
		// Every field is put on each call, so repeated calls overwrite the same keys rather than
		// adding new ones.
		if (json == null)
			json = new JSONObject();

		json.put("adid", adId);
		json.put("pkg", pkg);
		json.put("iv", incentiveViews);
		json.put("ic", incentiveClicks);
		json.put("niv", nonIncentiveViews);
		json.put("nic", nonIncentiveClicks);
		json.put("ntv", notifiedViews);
		json.put("ntc", notifiedClicks);
		json.put("dt", downloadType);

		return json;
	}
	
	//////////////////////////// utils /////////////////////////////////////////
	
	public final String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("AdId : ").append(adId).append("\n");
		sb.append("PackageName : ").append(pkg).append("\n");
		sb.append("Total Incentivize View : ").append(incentiveViews).append("\n");
		sb.append("Total Incentivize Click : ").append(incentiveClicks).append("\n");
		sb.append("Total Non Incentivize View : ").append(nonIncentiveViews).append("\n");
		sb.append("Total Non Incentivize Click : ").append(nonIncentiveClicks).append("\n");
		// Any type other than f, such as i, n or nt, prints as true.
		sb.append("Downloaded : ").append(!downloadType.equals("f"));
		return sb.toString();
	}
}
