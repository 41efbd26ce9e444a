package com.selvatix.vimo.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syletia.vimomodule.iap_module.IAPHelper;
import com.syletia.vimoutil.observe.ObservingService;

import java.util.Observer;

/**
 * Runs one purchase or restore through IAPHelper for the store screens, which start it for a
 * result with the extras below, and finishes when IAPHelper reports the outcome: RESULT_OK when
 * the product was bought or something was restored, RESULT_CANCELED otherwise. The store reads
 * the new state from IAPProduct in its onActivityResult.
 */
public class IAPTransactionActivity extends Activity {

    public static final String EXTRA_IS_RESTORE = "IAPTransactionActivity.isRestore";
    public static final String EXTRA_PRODUCT_NAME = "IAPTransactionActivity.productName";

    private final String[] succeeded = {IAPHelper.IAP_PURCHASE_SUCCES, IAPHelper.IAP_RESTORE_SUCCESS};
    private final String[] failed = {IAPHelper.IAP_PURCHASE_FAIL, IAPHelper.IAP_RESTORE_NONE};

    // IAPHelper posts with the activity of the running request, or null before it has one.
    private final Observer onSuccess = (observable, requester) -> {
        if (requester == null || requester == this) finishWith(RESULT_OK);
    };
    private final Observer onFail = (observable, requester) -> {
        if (requester == null || requester == this) finishWith(RESULT_CANCELED);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (String name : succeeded) ObservingService.addObserver(IAPHelper.IAP_NOTI_CONTEXT, name, onSuccess);
        for (String name : failed) ObservingService.addObserver(IAPHelper.IAP_NOTI_CONTEXT, name, onFail);

        // A recreated activity waits for the request it already started.
        if (savedInstanceState != null) return;

        Intent intent = getIntent();
        String productName = intent.getStringExtra(EXTRA_PRODUCT_NAME);
        if (intent.getBooleanExtra(EXTRA_IS_RESTORE, false)) {
            IAPHelper.sharedManager().requestRestore(this);
        } else if (productName != null && !productName.isEmpty()) {
            IAPHelper.sharedManager().requestIAPFromProductName(productName, this);
        } else {
            finishWith(RESULT_CANCELED);
        }
    }

    private void finishWith(int resultCode) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            setResult(resultCode);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IAPHelper.IAP_REQUEST) {
            IAPHelper.sharedManager().onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (String name : succeeded) ObservingService.removeObserver(IAPHelper.IAP_NOTI_CONTEXT, name, onSuccess);
        for (String name : failed) ObservingService.removeObserver(IAPHelper.IAP_NOTI_CONTEXT, name, onFail);
        super.onDestroy();
    }
}
