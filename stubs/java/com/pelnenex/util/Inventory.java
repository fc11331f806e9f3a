// Stand-in for com.pelnenex.util.Inventory, the items the user owns as found by an inventory
// query. Part of the plain billing stand-in: billing is unavailable on this device, so the
// inventory is always empty (nothing owned).
package com.pelnenex.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
