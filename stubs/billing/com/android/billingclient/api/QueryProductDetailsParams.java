// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public final class QueryProductDetailsParams {
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    /**
     * Discards the list, while Play Billing keeps it and checks it.
     */
    public QueryProductDetailsParams setProductList(java.util.List<Product> list) { return this; }
    public QueryProductDetailsParams build() { return this; }

    public static final class Product {
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { return this; }
        public Product setProductType(String type) { return this; }
        public Product build() { return this; }
    }
}
