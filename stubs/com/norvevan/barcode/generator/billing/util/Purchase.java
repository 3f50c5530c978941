// Stand-in for a Play billing purchase: the product (sku) that was bought.
package com.norvevan.barcode.generator.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
