// Stand-in for Google Play Billing.
package com.android.billingclient.api;

// Its own builder, and so is ProductDetailsParams; one product is bought at a time.
public final class BillingFlowParams {
    String productId;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(java.util.List<ProductDetailsParams> list) { productId = list.get(0).productId; return this; }
    public BillingFlowParams build() { return this; }

    public static final class ProductDetailsParams {
        String productId;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails details) { productId = details.getProductId(); return this; }
        public ProductDetailsParams build() { return this; }
    }
}
