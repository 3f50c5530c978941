// Stand-in for the Play billing inventory: the purchases the user owns. With no billing service
// there are none.
package com.norvevan.barcode.generator.billing.util;

public class Inventory {
    /**
     * The purchase of sku, or null when it was not bought.
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
