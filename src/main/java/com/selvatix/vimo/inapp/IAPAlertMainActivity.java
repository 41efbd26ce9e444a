/*
 * Hosts one in-app purchase or restore request, chosen from the intent extras that init reads. For
 * the all-feature product or the restore key, onCreate starts the IAPHelper request at once. For
 * any other product it first opens IapSelectPopupActivity, and onActivityResult turns the user's
 * choice there into an IAPHelper request. Results arrive as ObservingService notifications
 * registered in addObserver, which stop the SWF indicator and open a one-button
 * VimoAlertMainActivity; the activity finishes when that alert returns.
 */
package com.selvatix.vimo.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.DarinUtil;
import com.selvatix.vimo.R;
import com.selvatix.vimo.observe.ObservingService;
import com.syletia.vimomodule.iap_module.IAPHelper;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.store.StoreStickerManager;
import com.dd.plist.NSDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class IAPAlertMainActivity extends Activity {

    /**
     * Extra keys read by init. INPUT_KEY_RESTORE is also compared against the product name, where
     * it selects a restore instead of a purchase.
     */
    public static final String  INPUT_KEY_PRODUCT_NAME  =  "INPUT_KEY_PRODUCT_NAME";
    public static final String  INPUT_KEY_CATEGORY  =  "INPUT_KEY_CATEGORY";
    public static final String  INPUT_KEY_PACKNAME  =  "INPUT_KEY_PACKNAME";
    public static final String  INPUT_KEY_PACKINDEX  =  "INPUT_KEY_PACKINDEX";
    public static  final String INPUT_KEY_RESTORE  = "INPUT_KEY_RESTORE";

    private  final String TAG = "IAPAlertMainActivity";

    private String  productName = null;
    private String  category = null;
    private String  packName = null;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: the first is
     * for the buy-choice popup, the second for the result alert that ends the activity.
     */
    private  final int VIMOALERT_INAPP_REQUEST  = 120001;
    private  final int VIMOALERT_POPUP_REQUEST = 120002;

    private SWFView indicator;

    /**
     * Self reference, set at the start of init so it exists even when init fails; the runnable and
     * the observer callbacks reach the activity through it.
     */
    IAPAlertMainActivity me;
    private Handler mHandler = new Handler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On a volume key press, hiding the system UI is applied again 500 ms later; the key
        // itself is still passed on to the superclass.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) &&
                   ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))) {
            mHandler.postDelayed(decor_view_settings, 500);
        }
        // Let the system handle the key press
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding is re-applied whenever the window regains focus, for example after a popup
        // activity returns.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mHandler.post(decor_view_settings);
        }
    }

    private Runnable decor_view_settings = new Runnable() {
        public void run() {
            DarinUtil.hideSystemUI(me);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iapalert_main);

        DarinUtil.hideSystemUI(this);

        // init fails when there are no extras, or when no product name was given and either the
        // category or the pack name is missing. The activity then finishes before getUIReferences
        // runs, so indicator is still null.
        if ( !init(getIntent().getExtras()) ) {
            activityFinish();
            return;
        }

        getUIReferences();
        addObserver();

        // Requests and popups start only on first creation, so a recreated activity does not
        // launch a second purchase or popup.
        if (savedInstanceState == null) {

            // The all-feature product needs no choice popup: the purchase starts directly and the
            // indicator runs until an observer fires.
            if (productName.equals(IAPProduct.sharedManager().getAllFeatureProductName()))
            {
                IAPHelper.sharedManager().requestIAPFromProductName(productName, this);
                startIndicator();
            }

            else
            {
                // Here the product name carries the restore key rather than a store product name.
                if(productName.equals(INPUT_KEY_RESTORE)){
                    IAPHelper.sharedManager().requestRestore(this);
                    startIndicator();
                }else{
                    String title = null, message = null;
                    Intent vimoAlerttIntent = new Intent(IAPAlertMainActivity.this, IapSelectPopupActivity.class);

                    NSDictionary packageInfo = null;

                    // The watermark product takes its title and message from fixed strings; every
                    // other product takes its title from the pack's plist info.
                    if (productName.equals(IAPProduct.sharedManager().getWatermarkProductName()))
                    {
                        title = getResources().getString(R.string.watermark_title);
                        message = getResources().getString(R.string.inapp_item_unlock_watermark);
                    }
                    else
                    {
                        // 패키지정보 Plist로 받아오기
                        packageInfo = StoreStickerManager.sharedManager().getPackageInfo(category, packName);

                        // 스티커팩 - Plist
                        title = getResources().getString(StoreStickerManager.sharedManager().getPackageTitleResID(packageInfo));
                        // For any category other than these three, message stays null.
                        if (category.compareTo("sticker") == 0) {
                            message = getResources().getString(R.string.store_item_unlock_sticker);
                        } else if (category.compareTo("stamp") == 0) {
                            message = getResources().getString(R.string.store_item_unlock_stamp);
                        } else if (category.compareTo("label") == 0) {
                            message = getResources().getString(R.string.store_item_unlock_label);
                        }
                    }

                    // The two buttons are the all-feature price and "buy - " followed by this
                    // pack's price, in that order. The popup's result code (0 or 1) is handled in
                    // onActivityResult.
                    String button1 = IAPProduct.sharedManager().getPriceFromProductName(IAPProduct.sharedManager().getAllFeatureProductName());

                    String button2 = getResources().getString(R.string.store_item_button_title_buy)
                            + " - "
                            + StoreStickerManager.sharedManager().getPackagePriceFromProductName(productName);

                    ArrayList<String> buttonList = new ArrayList<String>();
                    buttonList.add(button1);
                    buttonList.add(button2);

                    vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", title);
                    vimoAlerttIntent.putExtra("INPUT_KEY_MESSAGE", message);
                    vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

                    startActivityForResult(vimoAlerttIntent, VIMOALERT_INAPP_REQUEST);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DarinUtil.hideSystemUI(this);
    }

    /**
     * Returns true once a product name is known. With extras holding only a category such as
     * "sticker" and a pack name, the name comes from getProductNameFromPackageInfo. With only a
     * product name, category and packName stay null.
     */
    private boolean init(Bundle extras) {
        boolean retVal = false;
        me = this;
        if (extras != null) {
            if (extras.containsKey(INPUT_KEY_PRODUCT_NAME)) {
                productName = extras.getString(INPUT_KEY_PRODUCT_NAME);
            }

            if (extras.containsKey(INPUT_KEY_CATEGORY)) {
                category = extras.getString(INPUT_KEY_CATEGORY);
            }

            if (extras.containsKey(INPUT_KEY_PACKNAME)) {
                packName = extras.getString(INPUT_KEY_PACKNAME);
            }

            if (productName == null) {
                if (category == null || packName == null)
                    return retVal;

                // Both category and packName are non-null here, because of the check above.
                productName = IAPProduct.sharedManager().getProductNameFromPackageInfo(category, packName);
            }

            retVal = true;
        }
        return retVal;
    }

    private void getUIReferences() {

        // Loads the looping SWF animation from the assets. An IOException is only printed, and
        // setup goes on with the view as it is.
        indicator = (SWFView)findViewById(R.id.inap_indicator);
        try {
            InputStream isShare = getAssets().open("indicator/indicator.swf");
            indicator.initWithInputStream(isShare);
            isShare.close();
            indicator.getSwfController().setRepeat(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Drops every observer that addObserver registered with this context, so the callbacks,
        // which hold me, no longer fire after destruction.
        ObservingService.removeObserversInContext(this);

        super.onDestroy();
    }

    /**
     * Requires getUIReferences to have run, since indicator is dereferenced without a check.
     */
    private void startIndicator() {

        indicator.setVisibility(View.VISIBLE);
        indicator.getSwfController().start();
    }

    private void addObserver() {

        // Each handler stops the indicator animation without hiding the view, then shows a result
        // alert. Closing that alert finishes the activity through VIMOALERT_POPUP_REQUEST.
        ObservingService.addObserver(this, "IAP_FAIL", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                me.indicator.getSwfController().stop();
                me.showVimoAlert(me.getResources().getString(R.string.inapp_fail) );
            }
        });

        ObservingService.addObserver(this, "IAP_SUCCES", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                me.indicator.getSwfController().stop();
                me.showVimoAlert(me.getResources().getString(R.string.inapp_success));
            }
        });

        ObservingService.addObserver(this, "IAP_RESTORE_SUCCESS", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                me.indicator.getSwfController().stop();
                me.showVimoAlert(me.getResources().getString(R.string.inapp_restore_success) );
            }
        });
    }

    private void activityFinish() {

        // The indicator is not set up yet when init() fails
        if (indicator != null) {
            indicator.getSwfController().stop();
        }
        finish();
    }

    /**
     * Opens a one-button alert whose title is the given text. Whatever result it returns,
     * onActivityResult finishes this activity.
     */
    private void showVimoAlert(String text) {

        Intent vimoAlerttIntent = new Intent(me, VimoAlertMainActivity.class);
        ArrayList<String> buttonList = new ArrayList<String>();
        buttonList.add(me.getResources().getString(R.string.common_ok));

        vimoAlerttIntent.putExtra("INPUT_KEY_TITLE", text);
        vimoAlerttIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);

        startActivityForResult(vimoAlerttIntent, VIMOALERT_POPUP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on request code; only the choice popup's result code is inspected further.
        switch (requestCode) {
            case VIMOALERT_INAPP_REQUEST:

                switch (resultCode) {
                    // Result 0 buys the all-feature product (the first button's price), except
                    // under the subscription option, where two specific sticker products are
                    // mapped to other product names.
                    case 0:
                        me.startIndicator();
                        if(AppConfig.VimoOption_InApp_Subscription) {

                            if (productName.compareTo("com.selvatix.vimo.sticker.halloween") == 0)
                                IAPHelper.sharedManager().requestIAPFromProductName("com.selvatix.vimo.subscriptions.week", this);
                            else if (productName.compareTo("com.selvatix.vimo.sticker.chef") == 0)
                                IAPHelper.sharedManager().requestIAPFromProductName("com.selvatix.subscriptions.weektest", this);
                            else
                                IAPHelper.sharedManager().requestIAPFromProductName(IAPProduct.sharedManager().getAllFeatureProductName(), this);
                        }else {
                            IAPHelper.sharedManager().requestIAPFromProductName(IAPProduct.sharedManager().getAllFeatureProductName(), this);
                        }

                        break;
                    // Result 1 buys the single product this activity was opened for.
                    case 1:
                        me.startIndicator();
                        IAPHelper.sharedManager().requestIAPFromProductName(productName, this);
                        break;

                    // Any other result, such as a dismissed popup, ends the flow without a
                    // request.
                    default:
                        activityFinish();
                        break;
                }
                break;
            // The result alert closed, so the flow is complete.
            case VIMOALERT_POPUP_REQUEST:
                activityFinish();
                break;
            // Results for this request code are passed to IAPHelper's own onActivityResult.
            case 12001:
                IAPHelper.sharedManager().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
