package com.ixvimex.Rainbow.billing;

/**
 * Stand-in for the store's purchase record (see BillingHelper): the product and the developer
 * payload the app sent with the purchase.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
