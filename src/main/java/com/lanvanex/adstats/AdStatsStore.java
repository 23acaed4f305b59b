/*
 * Keeps ad and network statistics in memory, grouped by app package, and persists them as one JSON
 * file named adstats in the scheduler's data directory. load reads the file into a fresh list. The
 * record methods find or create the entry for the running package and bump a counter, and save
 * writes the whole list back. Nothing is written until save runs, and delete only removes the
 * file, not the in-memory list.
 */
package com.lanvanex.adstats;

import android.content.Context;

import com.lanvanex.core.AlarmScheduler;
import com.lanvanex.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdStatsStore
{
	private static final File statsFile;
	
	/**
	 * Holds PackageStats entries. It is null until load runs, and getPackageStats returns null
	 * while it is.
	 */
	private static Vector stats;

	static{
		statsFile = new File(AlarmScheduler.dataDir, "adstats");
	}
	
	public static void load(){
		stats = new Vector();
		try{
			// Any read or parse failure is swallowed, leaving the list empty rather than null.
			String json = FileUtils.readFile(statsFile);
			if(json != null){
				JSONObject obj = new JSONObject(json);
				fromJsonArray(obj.getJSONArray("adstats"), stats);
			}
		}
		catch(IOException e){}
		catch (JSONException e) {}
	}
	
	public static void recordView(Context context, String adId, String packageName, int adState)
	{
		AdIdStats adstat = getAdStat(context, adId, packageName);
		if (adstat != null)
			adstat.countView(adState);
	}

	public static void recordClick(Context context, String adId, String packageName, int adState)
	{
		AdIdStats adstat = getAdStat(context, adId, packageName);
		if (adstat != null)
			adstat.countClick(adState);
	}

	public static void setDownloadType(Context context, String adId, String packageName, int adState) {
		AdIdStats adStat = getAdStat(context, adId, packageName);
		if (adStat != null)
			adStat.setType(adState);
	}
	
	/**
	 * Entries are grouped by the running app's package name, not the packageName argument, which
	 * only selects the ad entry inside that group.
	 */
	private static AdIdStats getAdStat(Context context, String adId, String packageName){
		return getPackageStats(context, stats).findAdStat(adId, packageName);
	}

	private static PackageStats getPackageStats(Context context, Vector stats) {
		if (stats != null) {
			Iterator it = stats.iterator();
			while (it.hasNext()) {
				PackageStats ps = (PackageStats) it.next();
				if (ps.getPackageName().equals(context.getPackageName())) {
					return ps;
				}
			}

			// The first lookup for a package appends a new empty entry, so later lookups find it.
			PackageStats packageStats = new PackageStats(context.getPackageName());
			stats.add(packageStats);
			return packageStats;
		}
		return null;
	}
	
	public static void save(){
		String json = toJson();
		if(json != null)
			FileUtils.writeFile(statsFile, json);
	}

	public static String toJson()
	{
		JSONObject jo = new JSONObject();
		try
		{
			// If building the array fails, the exception is dropped and the result is just an
			// empty object.
			jo.put("adstats", toJsonArray(stats));
		}
		catch (Exception e)
		{
		}

		return jo.toString();
	}

	private static JSONArray toJsonArray(Vector stats)throws JSONException {
		JSONArray array = new JSONArray();
		if (stats != null && stats.size() > 0){
			Iterator it = stats.iterator();
			while (it.hasNext())
				array.put(((PackageStats) it.next()).toJson());
			return array;
		}
		return array;
	}

	private static void fromJsonArray(JSONArray array, Vector stats) throws JSONException {
		// An empty or missing array leaves the list as it is.
		if (stats != null && array != null && array.length() > 0) {
			stats.clear();
			int s = array.length();
			for (int i = 0; i < s; i++)
				stats.add(new PackageStats(array.getJSONObject(i)));
		}
	}
	
	public static void delete(){
		if(statsFile.exists())
			statsFile.delete();
	}
	
	///////////////////////////// external stats //////////////////////////////////

	private static NetworkStats getNetworkStat(String name){
		// Network counters need the scheduler's context; without it the record methods below do
		// nothing.
		Context context = AlarmScheduler.getContext();
		return context == null ? null : getPackageStats(context, stats).findNetworkStat(name);
	}
	
	public static void recordFailedFill(String networkName)
	{
		NetworkStats ns = getNetworkStat(networkName);
		if(ns != null)
			++ns.fillFailures;
	}

	public static void recordFill(String networkName)
	{
		NetworkStats ns = getNetworkStat(networkName);
		if(ns != null)
			++ns.fills;
	}
	
	public static void recordNetworkView(String networkName)
	{
		NetworkStats ns = getNetworkStat(networkName);
		if(ns != null)
			++ns.views;
	}
	
	public static void recordNetworkClick(String networkName)
	{
		NetworkStats ns = getNetworkStat(networkName);
		if(ns != null)
			++ns.clicks;
	}
}
