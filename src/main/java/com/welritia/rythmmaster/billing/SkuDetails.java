/*
 * Parses one product's JSON description into fields. Inventory keys each entry by productId. A
 * malformed string makes the constructor throw JSONException, and missing keys become empty
 * strings through optString.
 */
package com.welritia.rythmmaster.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemSku;
    String type;
    String price;
    String title;
    String description;
    String rawJson;
    String productId;

    public SkuDetails(String itemSku, String jsonSkuDetails) throws JSONException {
        this.itemSku = itemSku;
        // The raw text is kept so that toString can show the full JSON, including fields that are
        // not parsed.
        rawJson = jsonSkuDetails;
        JSONObject o = new JSONObject(rawJson);
        // This id is taken from the JSON, not from the itemSku argument, so the two can differ.
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + rawJson;
    }
}
