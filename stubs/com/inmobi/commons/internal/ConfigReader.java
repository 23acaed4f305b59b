// Stand-in for the InMobi SDK's settings reader (com.inmobi.commons.internal.ConfigReader): it
// really reads a boolean (a Boolean or the text "true") from the settings map; a missing key is
// false.
package com.inmobi.commons.internal;

import java.util.Map;

public final class ConfigReader {

	public static boolean getBoolean(Map settings, String key) {
		return Boolean.parseBoolean(String.valueOf(settings.get(key)));
	}
}
