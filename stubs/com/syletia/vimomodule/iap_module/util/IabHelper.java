// Stand-in for Google's In-app Billing v3 helper (IabHelper of the iap_module.util sources the app
// bundles, which talk to the Play billing service; neither is here). It answers as the billing
// stand-in VLBillingManager does: setup succeeds, a query finds the prices of its table and only
// the products it reports bought (none, unless a test marked them), and a purchase flow buys
// nothing: it ends with "billing unavailable".
package com.syletia.vimomodule.iap_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syletia.vimomodule.billing_module.VLBillingManager;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        for (String sku : moreSkus) {
            if (VLBillingManager.INSTANCE.isPurchasedInApp(sku)) inv.addPurchase(new Purchase(sku));
            Long price = VLBillingManager.INSTANCE.getPriceOfInApp(sku);
            if (querySkuDetails && price != null) {
                String currency = VLBillingManager.INSTANCE.getPriceCurrencyCode();
                NumberFormat format = NumberFormat.getCurrencyInstance();
                format.setCurrency(Currency.getInstance(currency));
                inv.addSkuDetails(new SkuDetails(sku, format.format(price), currency));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    /** No flow was started here, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
