// Stand-in for the InMobi analytics params formatter (com.inmobi.commons.analytics.util.ParamsSerializer):
// it really turns the params map into a JSON object string.
package com.inmobi.commons.analytics.util;

import org.json.JSONObject;

import java.util.Map;

public final class ParamsSerializer {

	public static String serialize(Map params) {
		return new JSONObject(params).toString();
	}
}
