// Stand-in for the product details of Google's In-app Billing v3 helper (iap_module.util, not
// here): the product id, its price text and the price's currency code.
package com.syletia.vimomodule.iap_module.util;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
}
