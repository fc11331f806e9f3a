// Stand-in for com.pelnenex.util.Purchase, an owned or just bought in-app item. Part of the plain
// billing stand-in: billing is unavailable on this device, so no Purchase is ever made and
// nothing is owned.
package com.pelnenex.util;

public class Purchase {

    private String sku;
    private String developerPayload;
    private String originalJson;
    private int purchaseState;

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
