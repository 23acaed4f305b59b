/*
 * The lock queries return flags. onAdRewarded gets the reward strings, the ad and the tap-mode
 * flag, and unlockSmileys gets config strings.
 */
package com.lanvanex.core;

/**
 * The host's side of the ad catalog: lock queries for the offered categories, the unlock and
 * reward callbacks, and the ad events.
 */
public interface AdConfig {
	boolean isCategoryOneLocked();

	boolean markAllPurchased();

	boolean isCategoryThreeLocked();

	boolean isExtraLocked();

	void onAdRewarded(String[] rewards, AdItem ad, boolean isTapMode);

	void unlockSmileys(String[] unlockConfigs);

	void onUnlockFailed();

	void onUnlockComplete();

	void onAdOpened(AdItem ad);

	void onAdClosed(AdItem ad);

	void onAdFailed(AdItem ad);
}
