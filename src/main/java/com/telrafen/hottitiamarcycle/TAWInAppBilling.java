/*
 * Runs the purchase of one premium upgrade through the in-app billing helper.
 * showPurchaseDialougeAndStartPurchase checks connectivity, shows a blocking spinner and queries
 * the inventory. If the upgrade is already owned it is recorded; otherwise the purchase flow is
 * launched. Both success paths store a true flag in private preferences and notify the current
 * page layout via hasPurchased, while failures close the spinner and show an alert.
 */
package com.telrafen.hottitiamarcycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrafen.hottitiamarcycle.inappbilling.util.IabHelper;
import com.telrafen.hottitiamarcycle.inappbilling.util.IabResult;
import com.telrafen.hottitiamarcycle.inappbilling.util.Inventory;
import com.telrafen.hottitiamarcycle.inappbilling.util.Purchase;

public class TAWInAppBilling  {
	// SKU for our product: the premium upgrade
	static final String ITEM_SKU_PURCHASE = "com.telrafen.amarcycle_upgrade_version";
	/**
	 * Set when the inventory shows the upgrade is already owned; m_isPurchaseDone is set only by a
	 * completed purchase in this session.
	 */
	private boolean m_isUpgraded =false ;
	private boolean m_isPurchaseDone =false;
	private SharedPreferences m_prefs = null;
	private TAWBookPageLayout m_currentLayout =null;
	private ProgressDialog ringProgressDialog = null;
	 // The helper object
	IabHelper mHelper ;
	
	public TAWInAppBilling(IabHelper helper) {
		mHelper = helper ; 
	}
	
	public void showPurchaseDialougeAndStartPurchase(TAWBookPageLayout currentLayout){
		/** check if the device is connected to internet  */
		if ( !isOnline() ) { // if no internet
			complain("Please Check Internet Connectivity ...!!!");
		} else{
			// Kept so either listener can notify this layout once ownership is confirmed.
			m_currentLayout = currentLayout;
			 ringProgressDialog = ProgressDialog.show(TAWDrawingSurfaceActivity.surfaceContext(), "Please wait ...", "Loading ...", true);
			 // Non-cancelable, so the user waits until a listener or complain dismisses it.
			 ringProgressDialog.setCancelable(false);
			 mHelper.queryInventoryAsync(mGotInventoryListener);
		}

	}
	 // Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

	       SharedPreferences.Editor editor;
	       if (result.isFailure()) {
	           complain(result.getMessageWithOutCode());
	           return ;
	       }
	        

	       // Check for delivery of In App .
	       if(inventory!=null && inventory.hasPurchase(ITEM_SKU_PURCHASE)){
	  		 m_isUpgraded = true ;
	  		// Uses the same preference file and key as the purchase listener, so both paths leave
	  		// the same stored flag.
	  		m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("AmarCycle-pref", Activity.MODE_PRIVATE);
	  		editor =m_prefs.edit();
	  		editor.putBoolean("amarcycleisupdated" , true) ;
	  		editor.commit();
	  		if(m_currentLayout!=null){
	  			m_currentLayout.hasPurchased();
	  		}
	  		ringProgressDialog.dismiss();
	      } else{
	    	  ringProgressDialog.dismiss(); 
	    	  // The spinner is closed before the store's purchase screen opens.
	    	  upgradeToUpdatedVersion();
	      }

	   }
	};
	
	
	public void upgradeToUpdatedVersion() {
		 	// Request code 10001 tags this flow; the activity hands its results back to the helper
		 	// in onActivityResult, which then calls mPurchaseFinishedListener.
		 	mHelper.launchPurchaseFlow((Activity) TAWDrawingSurfaceActivity.surfaceContext(), ITEM_SKU_PURCHASE, 10001, mPurchaseFinishedListener, "");
	}
	
	public boolean getPurchaseStatus(){
		return m_isPurchaseDone; 
	}
	public boolean getUpdateStatus(){
		return m_isUpgraded; 
	}

	// Callback for when a purchase is finished
	 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

	       if (result.isFailure()) {
	           complain(result.getMessageWithOutCode());
	           return;
	      }
	       SharedPreferences.Editor editor ;
	       if (purchase != null) {
	           // Only the upgrade SKU counts; any other purchase just closes the spinner.
	           if (purchase.getSku().equals(ITEM_SKU_PURCHASE)) {
	        	   m_isPurchaseDone = true ;
	        	   m_prefs = TAWDrawingSurfaceActivity.surfaceContext().getSharedPreferences("AmarCycle-pref", Activity.MODE_PRIVATE);
	        	   editor =m_prefs.edit();
	        	   editor.putBoolean("amarcycleisupdated" , true) ;
	        	   editor.commit();
	        	   if(m_currentLayout!=null){
	        		   m_currentLayout.hasPurchased();
	           }
	        	  ringProgressDialog.dismiss();
	           }
	      }
	       
	       ringProgressDialog.dismiss(); 
	   }
	};

	// Utility functions

	
	void complain(String message) 
	{
		 // Closes a still-showing spinner first, so failure paths don't leave it up.
		 if(ringProgressDialog!=null && ringProgressDialog.isShowing() )
		 {
			ringProgressDialog.dismiss();
		 }
		 alert(message) ;
	}

     void alert(String message) 
     {
    	 AlertDialog.Builder bld = new AlertDialog.Builder(TAWDrawingSurfaceActivity.surfaceContext());
    	 bld.setMessage(message);
    	 bld.setNeutralButton("OK", null);
    	 bld.create().show();
     }
     /** check if the device is connected to internet  */
     public boolean isOnline() {
         ConnectivityManager cm =
             (ConnectivityManager) TAWDrawingSurfaceActivity.surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo ni = cm.getActiveNetworkInfo();
         // Both checks must pass: a network that is available but not yet connected counts as
         // offline.
         if (ni != null && ni.isAvailable() && ni.isConnected()) {
             return true;
         } else {
             return false;
         } 
     }

}
