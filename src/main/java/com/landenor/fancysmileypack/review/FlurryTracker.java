/*
 * Keeps one tracker instance that starts an analytics session with an API key read from manifest
 * meta-data, and routes static event-logging calls to it. Calls made before start are silently
 * dropped; end closes the session but keeps the instance, so a later start does not open a new
 * one.
 */
package com.landenor.fancysmileypack.review;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryTracker  {
	/**
	 * The first context passed to start, reused when the session ends.
	 */
	private Context context; 
	private static FlurryTracker instance;
	private FlurryTracker(Context context){
		this.context = context;
		startFlurrySession(context);
	}
	
	private void startFlurrySession(final Context context){
		String apiKey=AppUtil.getMetaData(context,"flurry_product_api_key");
		FlurryAgent.onStartSession(context, apiKey);
	}
	
	private void endFlurrySession(){
		FlurryAgent.onEndSession(context);
	}
	
	private void logFlurryEvent(final String eventId){
		FlurryAgent.logEvent(eventId);
	}
	
	private void logFlurryEventWithParams(final String eventId,final HashMap params){
		FlurryAgent.logEvent(eventId,params);
	}
	
	/**
	 * Only the first call creates the instance and starts the session; later contexts are ignored.
	 */
	public static void start(Context context){
		if(instance==null){
			instance = new FlurryTracker(context);
		}
	}
	
	public static void end(){
		if(instance!=null){
			instance.endFlurrySession();
		}
	}
	
	public static void logEvent(final String eventId){
		if(instance!=null){
			instance.logFlurryEvent(eventId);
		}
	}
	
	public static void logEventWithParams(final String eventId,final HashMap params){
		if(instance!=null){
			instance.logFlurryEventWithParams(eventId,params);
		}
	}
}
