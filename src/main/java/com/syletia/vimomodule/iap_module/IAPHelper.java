/*
 * Runs in-app billing operations one at a time: buying a product, fetching prices and restoring
 * purchases. iapType marks which operation is running; a request that arrives while it is not
 * IAP_READY is queued, and otherwise a new IabHelper is created, set up and asked for the
 * inventory. mGotInventoryListener then branches on iapType to launch a purchase flow, store
 * prices or collect owned products. Results go out as ObservingService notifications under
 * IAP_NOTI_CONTEXT, after which iapType returns to IAP_READY and checkRequest starts the next
 * queued request. Purchase flows finish only if the activity forwards its results to
 * onActivityResult.
 */
package com.syletia.vimomodule.iap_module;

import android.app.Activity;
import android.content.Intent;

import com.selvatix.vimo.inapp.IAPProduct;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.iap_module.util.IabHelper;
import com.syletia.vimomodule.iap_module.util.IabResult;
import com.syletia.vimomodule.iap_module.util.Inventory;
import com.syletia.vimomodule.iap_module.util.Purchase;
import com.syletia.vimomodule.iap_module.util.SkuDetails;
import com.syletia.vimoutil.observe.ObservingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IAPHelper {

    /**
     * Request code given to both purchase flows; the activity result carrying it must reach
     * onActivityResult.
     */
    public static final int IAP_REQUEST = 12001;

    public static final String IAP_NOTI_CONTEXT = "IAP_Noti_context"; //post할때의 object = Activity
    /**
     * Notification names posted under IAP_NOTI_CONTEXT; purchase and restore notifications carry
     * the current activity, and the price update carries null.
     */
    public static final String IAP_PURCHASE_SUCCES = "IAP_SUCCES";
    public static final String IAP_PURCHASE_FAIL = "IAP_FAIL";
    public static final String IAP_RESTORE_SUCCESS = "IAP_RESTORE_SUCCESS";
    public static final String IAP_RESTORE_NONE = "IAP_RESTORE_NONE";
    public static final String IAP_PRICE_UPDATE = "IAP_PRICE_UPDATE";

    protected static final String IAP_SECRET_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Shared instance, created on the first sharedManager call.
     */
    private static IAPHelper gInstance = null;

    protected static final String TAG = "IAPHelper";
    protected Activity activity = null;
    protected IabHelper helper;
    public String requestIapName;

    /**
     * Always this; set in the constructor and used by the listeners and helpers.
     */
    protected IAPHelper me;

    /**
     * checkRequest compares queued entries with these ordinals: READY 0, PAY 1, PRICE 2, RESTORE
     * 3.
     */
    public enum IAP_TYPE {
        IAP_READY,
        IAP_REQUEST_PAY,
        IAP_REQUEST_PRICE,
        IAP_REQUEST_RESTORE
    }
    /**
     * Only IAP_READY lets a request start at once; any other value makes new requests go to the
     * queue.
     */
    protected IAP_TYPE iapType = IAP_TYPE.IAP_READY;
    /**
     * After a price query this holds the currency code of the last product that had details.
     */
    protected String currency = null;

    /**
     * Queue of pending request kinds, each stored as its ordinal in text; requestName gets an
     * entry only for purchases, and requestActivity gets one for purchases and restores.
     */
    protected List<String> requestList = null;
    protected List<String> requestName = null;
    protected List<Activity> requestActivity = null;

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failure posts IAP_PURCHASE_FAIL; a success marks the SKU from the purchase as
            // bought.
            if (result.isFailure()) {
                me.iapFail();
            } else {
                // update the local inventory

                me.iapSuccess(purchase.getSku());
            }
        }
    };


    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv)     {
            // A missing inventory is handled like a failed query, so the running operation ends
            // and the queue moves on.
            if (inv == null || result.isFailure()) {
                me.iapFail();
                return;
            }
            switch (me.iapType) {
                case IAP_REQUEST_PAY:   //결제하기를 했다
                    Purchase purchase = inv.getPurchase(me.requestIapName);
                    SkuDetails skuDetail = inv.getSkuDetails(me.requestIapName);
                    IAPProduct.shared().setProductSkuInfo(skuDetail);
                    // A product already owned counts as a success right away, without starting a
                    // purchase flow.
                    if (purchase != null) { //이미 구입됨.
                        me.iapSuccess(me.requestIapName);
                    } else if ((me.requestIapName.compareTo("com.selvatix.vimo.subscriptions.week") == 0) || (me.requestIapName.compareTo("com.selvatix.subscriptions.weektest") == 0)
                            || (me.requestIapName.compareTo("com.selvatix.vimo.subscriptions.month") == 0)) {
                        // These three product IDs go through the subscription flow; every other ID
                        // uses the one-time purchase flow, with an empty payload string.
                        me.helper.launchSubscriptionPurchaseFlow(me.activity, me.requestIapName, IAP_REQUEST, mPurchaseFinishedListener);
                    } else { //구입해라
                        me.helper.launchPurchaseFlow(me.activity, me.requestIapName, IAP_REQUEST, mPurchaseFinishedListener,"");
                    }
                    break;

                case IAP_REQUEST_PRICE:     //리스트 찬는다.
                    List<String> productIAPTable = IAPProduct.shared().getProductIDTable();
                    Map<String,SkuDetails> skuDetails = new HashMap<>();
                    // IDs without details are left out of the map, and currency is overwritten by
                    // each product found.
                    for (int k = 0; k < productIAPTable.size(); k++) {
                        SkuDetails skuDetail2 = inv.getSkuDetails(productIAPTable.get(k));
                        if (skuDetail2 != null) {
                            skuDetails.put(productIAPTable.get(k), skuDetail2);
                            currency = skuDetail2.getPriceCurrencyCode();
                        }
                    }
                    IAPProduct.shared().setProductSkuInfo(skuDetails);
                    ObservingService.postNotification(me.IAP_NOTI_CONTEXT, me.IAP_PRICE_UPDATE, null);
                    // iapType must be IAP_READY before checkRequest, or the dequeued request would
                    // see a busy state and queue itself again.
                    me.iapType = IAP_TYPE.IAP_READY;
                    me.checkRequest();
                    break;

                case IAP_REQUEST_RESTORE :   //구매확인 한다.
                    List<String> productIAPTable3 = IAPProduct.shared().getProductIDTable();
                    List<String> saveSKUID = new ArrayList<String>();
                    for (int k = 0; k < productIAPTable3.size(); k++) {
                        Purchase purchase2 = inv.getPurchase(productIAPTable3.get(k));
                        if(purchase2!=null) {
                            saveSKUID.add(productIAPTable3.get(k));
                        }
                    }

                    // Succeeds if at least one product in the ID table has a purchase in the
                    // inventory, and all such IDs are marked as purchased together.
                    if(saveSKUID.size()>0) {
                        IAPProduct.shared().iapPurchased(saveSKUID);
                        ObservingService.postNotification(me.IAP_NOTI_CONTEXT, me.IAP_RESTORE_SUCCESS, me.activity);
                    } else {    //복원할꺼 없다.
                        ObservingService.postNotification(me.IAP_NOTI_CONTEXT, me.IAP_RESTORE_NONE, me.activity);
                    }

                    me.iapType = IAP_TYPE.IAP_READY;
                    me.checkRequest();
                    break;

                default:
                    break;
            }
            return;
        }
    };

    /**
     * Marks a single product as purchased, posts the success notification, then frees the helper
     * for the next queued request.
     */
    private void iapSuccess(String productName) {
        List<String> productIDs = new ArrayList<String>();
        productIDs.add(productName);
        IAPProduct.shared().iapPurchased(productIDs);
        ObservingService.postNotification(me.IAP_NOTI_CONTEXT, me.IAP_PURCHASE_SUCCES, me.activity);

        me.iapType = IAP_TYPE.IAP_READY;
        me.checkRequest();
    }

    private void iapFail() {
        ObservingService.postNotification(me.IAP_NOTI_CONTEXT, me.IAP_PURCHASE_FAIL, me.activity);

        me.iapType = IAP_TYPE.IAP_READY;
        me.checkRequest();
    }

    public static IAPHelper sharedManager() {
        if(gInstance == null) {
            gInstance = new IAPHelper();
        }
        return gInstance;
    }

    public IAPHelper() {
        me = this;

        requestList = new LinkedList<String>();
        requestName = new LinkedList<String>();
        requestActivity = new LinkedList<Activity>();
    }
    //==============================================================================================
    //
    // handle Function
    //
    //==============================================================================================

    private void checkRequest() {
        // Takes the head of the queue. For example, a restore queued while busy is stored as "3";
        // here it parses to 3, equal to IAP_REQUEST_RESTORE.ordinal(), so its activity is taken
        // and removed, and requestRestore starts because iapType is already IAP_READY.
        if (requestList.size() > 0) {
            String firstType = requestList.get(0);
            int type = Integer.parseInt(firstType);
            if(type == IAP_TYPE.IAP_REQUEST_PAY.ordinal()) {
                String productName = requestName.get(0);
                Activity activity = requestActivity.get(0);

                // Entries are removed before the request is started, so the same entry is not run
                // twice.
                requestList.remove(0);
                requestName.remove(0);
                requestActivity.remove(0);

                requestIAPFromProductName(productName, activity);
            } else if(type == IAP_TYPE.IAP_REQUEST_PRICE.ordinal()) {
                requestList.remove(0);
                requestIAPPrice();
            } else if(type == IAP_TYPE.IAP_REQUEST_RESTORE.ordinal()) {
                Activity activity = requestActivity.get(0);

                requestList.remove(0);
                requestActivity.remove(0);

                requestRestore(activity);
            }
        }
    }

    /**
     * Hands activity results to the current IabHelper; it does nothing if no operation has ever
     * been started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    //==============================================================================================
    //
    // Query
    //
    //==============================================================================================
    public Activity getActivity() {
        return me.activity;
    }


    /**
     * Starts a purchase when idle, using a new IabHelper tied to the given activity; otherwise
     * queues the product name and activity.
     */
    public void requestIAPFromProductName(String productName, Activity thiz) {
        if(me.iapType == IAP_TYPE.IAP_READY) {
            me.iapType = IAP_TYPE.IAP_REQUEST_PAY;
            me.requestIapName = productName;
            me.activity = thiz;

            me.helper = new IabHelper(thiz, me.IAP_SECRET_KEY);
            setup();
        } else {
            me.requestName.add(productName);
            me.requestList.add(String.valueOf(IAP_TYPE.IAP_REQUEST_PAY.ordinal()));
            me.requestActivity.add(thiz);
        }
    }


    public void requestIAPPrice() {
        if(me.iapType == IAP_TYPE.IAP_READY) {
            me.iapType = IAP_TYPE.IAP_REQUEST_PRICE;
            // Price queries use the application context and leave the stored activity unchanged,
            // since no purchase flow is launched.
            me.helper = new IabHelper(VimoModuleInfo.getAppContext(), me.IAP_SECRET_KEY);
            setup();

        } else {
            me.requestList.add(String.valueOf(IAP_TYPE.IAP_REQUEST_PRICE.ordinal()));
        }
    }

    public void requestRestore(Activity thiz) {
        if(me.iapType == IAP_TYPE.IAP_READY) {
            me.iapType = IAP_TYPE.IAP_REQUEST_RESTORE;
            me.activity = thiz;
            me.helper = new IabHelper(thiz, me.IAP_SECRET_KEY);
            setup();
        } else {
            me.requestList.add(String.valueOf(IAP_TYPE.IAP_REQUEST_RESTORE.ordinal()));
            me.requestActivity.add(thiz);
        }
    }

    //==============================================================================================
    //
    // Setup
    //
    //==============================================================================================

    protected void setup() {
        // When setup succeeds, asks for the inventory over the product ID table and sends it to
        // mGotInventoryListener, which branches on iapType; a failed setup ends the operation
        // through iapFail.
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    me.iapFail();
                    return;
                }
                me.helper.queryInventoryAsync(true, IAPProduct.shared().getProductIDTable(), mGotInventoryListener);
            }
        });
    }

}
