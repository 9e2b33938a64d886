// Stand-in for the in-app billing helper's Purchase: one owned product, with its type, SKU and the
// developer payload given when it was bought.
package com.welritia.rythmmaster.billing;

public class Purchase {
	private final String itemType;
	private final String sku;
	private final String developerPayload;

	public Purchase(String itemType, String sku, String developerPayload) {
		this.itemType = itemType;
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
