/*
 * Reads a string or int by key from a JSONObject, passing the default through to the object's own
 * opt methods.
 */
package com.lanvanex.util;

import org.json.JSONObject;

/**
 * Reads optional JSON values with a default for missing keys.
 */
public final class JsonUtils {

	public static String optString(JSONObject json, String key, String defaultValue) {
		return json.optString(key, defaultValue);
	}

	public static int optInt(JSONObject json, String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}
}
