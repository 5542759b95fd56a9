/*
 * Wraps the Play Billing client to buy and restore one in-app item that turns ads off, keeping the
 * outcome as "Yes" or "No" under "ShowAds" in a private preferences store. initialize must run
 * before StartPurchase or CheckPurchased, because it builds billingClient. Once setup finishes,
 * the stored flag is refreshed from the purchases the client reports. A purchase starts in
 * StartPurchase, which looks up the item's details and opens the buy screen. Results come back
 * through onPurchasesUpdated to ProcessPurchase, which acknowledges the purchase before writing
 * "No".
 */
package com.CyneRex.BingoGame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GPBilling implements PurchasesUpdatedListener {
	private Activity activity;

	public static String InAppItem_RemoveAds = "remove_ads";

	/**
	 * Preferences file shared with whatever reads the "ShowAds" key to decide whether ads appear.
	 */
	private static final String DATA_STORE = "BG_Ads";
	private BillingClient billingClient;

	public GPBilling(Activity currentActivity) {
		activity = currentActivity;
	}

	public void initialize() {
		
		// Registering this object as listener routes every purchase result to onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(activity)
				.enablePendingPurchases().setListener(this).build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// Runs whatever the setup result code is, so the stored flag is rewritten each
				// time a connection finishes.
				CheckAndUpdateAdPurchaseStatus(InAppItem_RemoveAds);
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
				&& purchases != null) {
			// Every purchase in a successful update is handed on, so a batch of several items is
			// handled one by one.
			for (Purchase purchase : purchases) {
				ProcessPurchase(purchase);
			}
		} else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Toast.makeText(activity, "Purchase Canceled", Toast.LENGTH_LONG).show();
		} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			//Already Purchased. Update and restore
			UpdateAds("No");
			Toast.makeText(activity, "You have already purchased, Purchase has been restored", Toast.LENGTH_LONG).show();
		}else {
			// Handle any other error codes.
			Toast.makeText(activity, "Error - Purchase Failed", Toast.LENGTH_LONG).show();
		}
	}

	public void ProcessPurchase(Purchase purchase) {
		// Only the remove-ads item is handled; purchases of any other item are ignored.
		if (purchase.getSku().equals(InAppItem_RemoveAds)) {

			// Purchases that are pending or already acknowledged are skipped, so this path writes
			// nothing for them.
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {

				AcknowledgePurchaseParams acknowledgePurchaseParams = 
						AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();
				
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult result) {
						// Ads are switched off only after the acknowledgement succeeds; a failed
						// acknowledgement leaves the stored flag unchanged.
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							UpdateAds("No");
							Toast.makeText(activity, "Purchase Successful", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			}
		}
	}

	public void UpdateAds(String strAdType) {
		SharedPreferences objSP = activity.getSharedPreferences(DATA_STORE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor objEditor = objSP.edit();
		// Callers pass "No" to hide ads and "Yes" to show them.
		objEditor.putString("ShowAds", strAdType);
		objEditor.commit();
	}

	public void StartPurchase(final String strInAppItem) {

		// A locally known, acknowledged purchase is restored at once, with no trip to the store.
		if (CheckPurchased(strInAppItem)) {
			UpdateAds("No");
			Toast.makeText(activity, "You have already purchased, Purchase has been restored", Toast.LENGTH_LONG).show();
			return;
		}
		
		List<String> skuList = new ArrayList<> ();
		skuList.add(strInAppItem);
		SkuDetailsParams.Builder params = 
				SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(
				params.build(), new SkuDetailsResponseListener () {
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// Only the first detail entry is used, and it must match the requested
							// item before the flow is launched.
							SkuDetails skuDetails = skuDetailsList.get(0); 
							if (skuDetails.getSku().equals(strInAppItem)) { 
								BillingFlowParams purchasePrams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
								billingClient.launchBillingFlow(activity, purchasePrams);
							}
						}
					}
				});
	}

	private boolean CheckPurchased(String strInAppItem) {
		boolean blnAlreadyPurchased = false;
		
		// Reads the purchases the client already holds for in-app items, without waiting on a
		// network call.
		Purchase.PurchasesResult objPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		
		try {
			List<Purchase> purchasesList = objPurchases.getPurchasesList();
			
			Purchase objItem;
			
			for (int i = 0; i < purchasesList.size(); i++) {
				objItem = purchasesList.get(i);
				
				// A match needs the right item, the PURCHASED state and an acknowledgement; a
				// pending purchase therefore returns false.
				if (objItem.getSku().equals(strInAppItem)
	        			&& objItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED 
	        			&& objItem.isAcknowledged())
	        	{
					blnAlreadyPurchased = true;
					break;
	        	}
			}
		}
		catch (NullPointerException ex) {}
		
		return blnAlreadyPurchased;
	}

	public void CheckAndUpdateAdPurchaseStatus(String strInAppItem) {
		if (CheckPurchased(strInAppItem)) {
			UpdateAds("No");
		} else {
			// Anything not proven purchased and acknowledged, including a failed query, turns ads
			// back on.
			UpdateAds("Yes");
		}
	}
}
