/*
 * Holds the result of a billing inventory query in two hash maps: product details keyed by product
 * id and purchases keyed by SKU. The package-private add methods fill it, and the public getters
 * return new lists built from the maps, so callers such as PurchaseManager.applyInventory get
 * copies whose order follows the hash maps and is not fixed.
 */
package com.welritia.rythmmaster.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map skuDetails = new HashMap();
    Map purchases = new HashMap();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return (SkuDetails)skuDetails.get(sku);
    }

    public List getOwnedSkus() {
        return new ArrayList<String>(purchases.keySet());
    }

    void addPurchase(Purchase p) {
        // A later purchase with the same SKU replaces the earlier one, so each owned SKU appears
        // once in getOwnedSkus.
        purchases.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getProductId(), d);
    }

    public List getAllSkus() {
        return new ArrayList<String>(skuDetails.keySet());
    }

    List getSkusOfType(String itemType) {
        List result = new ArrayList<String>();

        for (Object o : purchases.values()) {
            Purchase e = (Purchase) o;
            if (e.getItemType().equals(itemType)) result.add(e.getSku());
        }

        return result;
    }

    public List getPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }
}
