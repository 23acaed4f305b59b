/*
 * Holds three configs in constructor order and returns the part of one before its first bar.
 */
package com.lanvanex.core;

/**
 * The cross-promotion offers. Each config is a '|'-separated list whose first field is the
 * "days:name:flag" tuples (joined by '#') of that offer.
 */
public class Catalog {
	private String[] configs;

	/**
	 * count and the two trailing numbers are for the ad service, which is not rebuilt (see the
	 * AlarmScheduler stand-in), so they are not kept.
	 */
	public Catalog(int count, String config1, String config2, String config3, int i, int j) {
		configs = new String[] { config1, config2, config3 };
	}

	/**
	 * @param n
	 *             1 to 3
	 * @return the first '|' field of config n
	 */
	public String getConfig(int n) {
		// split takes a regular expression, so the bar is escaped. "a#b|c" gives "a#b", and n
		// outside 1 to 3 throws ArrayIndexOutOfBoundsException.
		return configs[n - 1].split("\\|")[0];
	}
}
