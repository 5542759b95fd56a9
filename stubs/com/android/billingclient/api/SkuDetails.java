// Stand-in for the store's details of an item for sale.
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
