// Stand-in for a purchase record of Google's In-app Billing v3 helper (iap_module.util, not here).
package com.syletia.vimomodule.iap_module.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }
}
