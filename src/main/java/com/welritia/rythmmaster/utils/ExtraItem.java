/*
 * Immutable row data of one store product: its two texts, its price, whether it is bought and its
 * product id. Nothing is computed; every getter returns the value given to the constructor.
 */
package com.welritia.rythmmaster.utils;

/**
 * Row model for the extras (store) screen: one in-app product with its price and whether it is
 * already bought.
 */
public class ExtraItem {
	private String title;
	private String description;
	/**
	 * Kept as text and returned as given, so no currency formatting or parsing happens here.
	 */
	private String price;
	private boolean purchased;
	private String sku;

	public ExtraItem(String title, String description, String price, boolean purchased, String sku) {
		this.title = title;
		this.description = description;
		this.price = price;
		this.purchased = purchased;
		this.sku = sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public String getSku() {
		return sku;
	}
}
