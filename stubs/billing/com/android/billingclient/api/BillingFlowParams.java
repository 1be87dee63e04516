// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public final class BillingFlowParams {
    ProductDetails details;
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    /**
     * Keeps only the first entry, while Play Billing keeps the whole list.
     */
    public BillingFlowParams setProductDetailsParamsList(java.util.List<ProductDetailsParams> list) { details = list.get(0).details; return this; }
    public BillingFlowParams build() { return this; }

    public static final class ProductDetailsParams {
        ProductDetails details;
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails details) { this.details = details; return this; }
        public ProductDetailsParams build() { return this; }
    }
}
