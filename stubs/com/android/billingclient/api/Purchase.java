// Stand-in for a purchase held by the store.
package com.android.billingclient.api;

import java.util.List;

/**
 * Built from plain fields, unlike the library's Purchase, which is parsed from the store's JSON
 * and signature.
 */
public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	public static class PurchasesResult {
		private final List<Purchase> purchasesList;

		public PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}

	private final String sku, purchaseToken;
	private final int purchaseState;
	private final boolean acknowledged;

	public Purchase(String sku, int purchaseState, boolean acknowledged, String purchaseToken) {
		this.sku = sku;
		this.purchaseState = purchaseState;
		this.acknowledged = acknowledged;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
