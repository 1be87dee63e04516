// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public final class QueryProductDetailsParams {
    String productId;
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    public QueryProductDetailsParams setProductList(java.util.List<Product> list) { productId = list.get(0).productId; return this; }
    public QueryProductDetailsParams build() { return this; }

    public static final class Product {
        String productId;
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { productId = id; return this; }
        public Product setProductType(String type) { return this; }
        public Product build() { return this; }
    }
}
