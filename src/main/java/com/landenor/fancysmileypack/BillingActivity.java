/*
 * Sets up in-app purchasing for the smiley packs and records what the user owns. onCreate lists
 * sixteen product ids, all of type 1, and hands them with the app key to the PurchaseManager
 * singleton, with this activity as the listener. Purchase results arrive in onSkusReceived, which
 * calls savePurchase for each id. savePurchase writes ownership flags to the "Preference_file"
 * preferences and then notifies every observer held by SmileyRegistry. The lifecycle hooks forward
 * resume, pause, activity results and destroy to PurchaseManager, and subclasses start a purchase
 * through startPurchase.
 */
package com.landenor.fancysmileypack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.lanvanex.iap.PurchaseListener;
import com.lanvanex.iap.PurchaseManager;
import com.lanvanex.iap.SkuItem;
import com.landenor.fancysmileypack.registry.SmileyRegistry;

import java.util.ArrayList;

public class BillingActivity extends ActionBarActivity implements PurchaseListener {
	
	/**
	 * Ownership flags, one boolean per product id plus "isPurchased". The field is assigned in
	 * onCreate, so savePurchase must not run before that.
	 */
	private SharedPreferences prefs;
	/**
	 * Refilled from SmileyRegistry on each savePurchase call, and every entry is cast to Callback
	 * there.
	 */
	private ArrayList listeners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE, so only this app can read these flags.
		prefs = getSharedPreferences("Preference_file", 0);
		final ArrayList<SkuItem> items = new ArrayList<SkuItem>();
		items.add(new SkuItem(1, "buyall001"));
		items.add(new SkuItem(1, "couple001"));
		items.add(new SkuItem(1, "emotions001"));
		items.add(new SkuItem(1, "food001"));
		items.add(new SkuItem(1, "heart001"));
		items.add(new SkuItem(1, "indian001"));
		items.add(new SkuItem(1, "lion001"));
		items.add(new SkuItem(1, "love001"));
		items.add(new SkuItem(1, "panda001"));
		items.add(new SkuItem(1, "piggy001"));
		items.add(new SkuItem(1, "puppy001"));
		items.add(new SkuItem(1, "stickers001"));
		items.add(new SkuItem(1, "teddy001"));
		items.add(new SkuItem(1, "text001"));
		items.add(new SkuItem(1, "valentine001"));
		items.add(new SkuItem(1, "valentine002"));
		final String publicKey = getResources().getString(R.string.play_app_key);
		// Setup has to happen here, before startPurchase reaches the same singleton through
		// getInstance.
		PurchaseManager.getInstance().setup(this, this, publicKey, items);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PurchaseManager.markReady(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PurchaseManager.markPurchasing(this);
	}
	/**
	 * Starts a purchase for the given product id, or shows a toast when the
	 * purchase manager is not available.
	 */
	public void startPurchase(final String skuID) {
		PurchaseManager purchaseMgr = PurchaseManager.getInstance();
		// If getInstance returns null, no purchase starts and the user only sees a toast.
		if (purchaseMgr != null) {
			purchaseMgr.purchase(this, this, skuID);
		}else {
			Toast.makeText(BillingActivity.this, "There is Some Problem..Please try After Some Times..", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// PurchaseManager sees every result first. Only results it does not consume reach the
		// superclass, so a subclass gets billing-free results only when it calls super first.
		if (!PurchaseManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, so a recreated activity goes through setup again in onCreate.
		PurchaseManager.dispose();
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onPurchaseSuccess(String skuID) {
	}

	@Override
	public void onSkusReceived(final String[] skuIDs, final boolean isRestored) {
		// A null or empty array does nothing. Null entries are skipped because savePurchase calls
		// equals on the id.
		if (skuIDs != null && skuIDs.length >= 1) {
			for (String sKu : skuIDs) {
				System.out.println("BillingActivity.onPurchaseSuccessFull() " + sKu);
				if(sKu!=null)
				{
					savePurchase(sKu, isRestored);	
				}
			}
		}
	}

	@Override
	public void onError(String errorMsg) {
		// Only logs the message; nothing is retried or shown to the user.
		Log.e("com.landenor.fancysmileypack", "FancySmileyPack : onStartSetupFailure " + errorMsg);
	}
	
	/**
	 * Bundle ids also grant their contents. For example, "stickers001" also sets lion, panda,
	 * teddy, piggy and puppy, and "valentine002" also sets love, couple, heart and valentine001.
	 * Each branch sets "isPurchased" too and commits synchronously. An id that matches no branch
	 * writes nothing, but the observers below are still notified.
	 */
	public void savePurchase(final String skuID, final boolean isrestore) {
		
		if (skuID.equals("buyall001")) {
			markAllPurchased();
		} else if (skuID.equals("stickers001")) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("lion001", true);
			editor.putBoolean("panda001", true);
			editor.putBoolean("teddy001", true);
			editor.putBoolean("piggy001", true);
			editor.putBoolean("puppy001", true);
			editor.putBoolean("stickers001", true);
			editor.putBoolean("isPurchased", true);
			editor.commit();
		} else if (skuID.equals("emotions001")) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("food001", true);
			editor.putBoolean("indian001", true);
			editor.putBoolean("emotions001", true);
			editor.putBoolean("isPurchased", true);
			editor.commit();
		} else if (skuID.equals("valentine002")) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("love001", true);
			editor.putBoolean("couple001", true);
			editor.putBoolean("heart001", true);
			editor.putBoolean("valentine001", true);
			editor.putBoolean("valentine002", true);
			editor.putBoolean("isPurchased", true);
			editor.commit();
		} else if (skuID.equals("text001")) {
			prefs.edit().putBoolean("text001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("food001")) {
			prefs.edit().putBoolean("food001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("indian001")) {
			prefs.edit().putBoolean("indian001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("love001")) {
			prefs.edit().putBoolean("love001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("couple001")) {
			prefs.edit().putBoolean("couple001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("heart001")) {
			prefs.edit().putBoolean("heart001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("valentine001")) {
			prefs.edit().putBoolean("valentine001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("lion001")) {
			prefs.edit().putBoolean("lion001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("panda001")) {
			prefs.edit().putBoolean("panda001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("teddy001")) {
			prefs.edit().putBoolean("teddy001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("piggy001")) {
			prefs.edit().putBoolean("piggy001", true).putBoolean("isPurchased", true).commit();
		} else if (skuID.equals("puppy001")) {
			prefs.edit().putBoolean("puppy001", true).putBoolean("isPurchased", true).commit();
		}
		
		// Every registered observer must be a Callback, or the cast throws. onComplete runs only
		// after the flags are committed, so observers read the new state.
		listeners = SmileyRegistry.getInstance().getObservers();
		if(listeners!=null)
		{
			for (Object listener : listeners) {
				Callback callback = (Callback) listener;
				callback.onComplete();
			}	
		}
		
	}

	/**
	 * Sets every listed product flag plus "isPurchased" in one commit. A new product id must be
	 * added here as well as to onCreate's list for "buyall001" to cover it.
	 */
	private void markAllPurchased() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("text001", true);
		editor.putBoolean("food001", true);
		editor.putBoolean("indian001", true);
		editor.putBoolean("love001", true);
		editor.putBoolean("couple001", true);
		editor.putBoolean("heart001", true);
		editor.putBoolean("valentine001", true);
		editor.putBoolean("lion001", true);
		editor.putBoolean("panda001", true);
		editor.putBoolean("teddy001", true);
		editor.putBoolean("piggy001", true);
		editor.putBoolean("puppy001", true);
		editor.putBoolean("emotions001", true);
		editor.putBoolean("stickers001", true);
		editor.putBoolean("valentine002", true);
		editor.putBoolean("buyall001", true);
		editor.putBoolean("isPurchased", true);
		editor.commit();
		
		
	}

}
