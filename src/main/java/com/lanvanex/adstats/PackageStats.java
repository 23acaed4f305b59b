/*
 * Groups the AdIdStats and NetworkStats entries for one app package and converts them to a JSON
 * object with the keys app, stats and extstats. The find methods return a matching entry or append
 * a new empty one, so callers always get an entry back. The parsing constructor keeps its source
 * object, and toJson refills that object.
 */
package com.lanvanex.adstats;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PackageStats
{
	private Vector adStats;
	private Vector networkStats;
	private String packageName;
	
	private JSONObject json;
	
	///////////////////////////  constructors ////////////////////////////////
	
	public PackageStats(JSONObject json)
	{
		this.json = json;

		adStats = new Vector();
		networkStats = new Vector();
		try
		{
			// Parsing stops at the first failure and the exception is dropped. A missing stats
			// array, for example, leaves both lists empty even when extstats exists, and a missing
			// app key leaves packageName null.
			this.packageName = json.getString("app");
			parseAdStats(json.getJSONArray("stats"), adStats);
			parseNetworkStats(json.getJSONArray("extstats"), networkStats);
		}
		catch (Exception e)
		{}
	}

	public PackageStats(String packageName)
	{
		this.packageName = packageName;
		adStats = new Vector();
		networkStats = new Vector();
	}

	private static void parseAdStats(JSONArray array, Vector stats) throws JSONException {
		// Empty or missing arrays leave the list as it was created.
		if (array != null && array.length() > 0) {
			stats.clear();
			int s = array.length();
			for (int i = 0; i < s; i++)
				stats.add(new AdIdStats(array.getJSONObject(i)));
		}
	}

	private static void parseNetworkStats(JSONArray array, Vector stats) throws JSONException {
		if (array != null && array.length() > 0) {
			stats.clear();
			int s = array.length();
			for (int i = 0; i < s; i++)
				stats.add(new NetworkStats(array.getJSONObject(i)));
		}
	}
	
	////////////  accessors ///////////////////////////
	
	public final String getPackageName(){
		return packageName;
	}

	//////////  json ///////////////
	
	public final JSONObject toJson() throws JSONException
	{
		// Only app, stats and extstats are overwritten; other keys in the parsed object are kept.
		if (json == null)
			json = new JSONObject();

		json.put("app", packageName);
		json.put("stats", adStatsToJson());
		json.put("extstats", networkStatsToJson());

		return json;
	}

	private JSONArray adStatsToJson() throws JSONException {
		JSONArray array = new JSONArray();
		Iterator it = adStats.iterator();
		while (it.hasNext())
			array.put(((AdIdStats) it.next()).toJson());
		return array;
	}

	private JSONArray networkStatsToJson() throws JSONException {
		JSONArray array = new JSONArray();
		Iterator it = networkStats.iterator();
		while (it.hasNext())
			array.put(((NetworkStats) it.next()).toJson());
		return array;
	}

	//////////////////////////////  stats objects //////////////////////////////////////
	
	public final AdIdStats findAdStat(String adId, String packageName)
	{
		if (adStats != null && adStats.size() > 0) {
			Iterator it = adStats.iterator();
			while (it.hasNext()) {
				AdIdStats adstat = (AdIdStats) it.next();
				// A match needs both the ad id and the package name to be equal.
				if (adstat.getAdId().equals(adId) && adstat.getPkg().equals(packageName))
					return adstat;
			}
		}

		// When nothing matches, a new entry with zero counts and download type f is appended and
		// returned.
		AdIdStats adstat = new AdIdStats(adId, packageName, "f");
		adStats.add(adstat);
		return adstat;
	}

	public final NetworkStats findNetworkStat(String network)
	{
		if (networkStats != null && networkStats.size() > 0) {
			Iterator it = networkStats.iterator();
			while (it.hasNext()) {
				NetworkStats ns = (NetworkStats) it.next();
				// Network names are matched exactly, case included.
				if (ns.network.equals(network))
					return ns;
			}
		}

		NetworkStats ns = new NetworkStats(network);
		networkStats.add(ns);
		return ns;
	}
}
