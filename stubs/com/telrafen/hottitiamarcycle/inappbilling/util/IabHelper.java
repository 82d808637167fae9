/*
 * Stand-in for the in-app billing helper: the device's billing service can't be had here. It
 * answers unpaid: setup succeeds, the inventory owns nothing, every purchase flow ends with a
 * failure result, and it handles no activity result. Only the members this project calls.
 */
package com.telrafen.hottitiamarcycle.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String strBase64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String strSku, int nRequestCode,
			OnIabPurchaseFinishedListener listener, String strExtraData) {
		listener.onIabPurchaseFinished(new IabResult(false,
				"Purchase of " + strSku + " is not available: no billing service on this device."), null);
	}

	public boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data) {
		return false;
	}
}
