/*
 * Runs the in-app purchase activity under Robolectric in its two modes, chosen by the restore
 * extra, and checks three things afterwards: whether it is finishing, its result code and whether
 * the product is unlocked. Before each test, setUp gives the module its application context and
 * sets up the billing model, so the billing state is in place before any activity launch.
 */
package com.selvatix.vimo.store

import android.app.Activity
import android.content.Intent
import com.selvatix.vimo.inapp.IAPProduct
import com.selvatix.vimo.inapp.IAPTransactionActivity
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The older store's purchase screen (StoreController3 starts it): with the billing stand-in a
 * purchase buys nothing and a restore finds nothing, so the screen ends cancelled and the product
 * stays locked.
 */
@RunWith(RobolectricTestRunner::class)
class StoreIAPTransactionTest {

    @Before
    fun setUp() {
        VimoModuleInfo.appContext = RuntimeEnvironment.getApplication()
        VLBusinessModel.setup(RuntimeEnvironment.getApplication())
    }

    /**
     * setup() takes the activity through create, start and resume, and the activity is returned
     * only after that, so the assertions read whatever state it ended in.
     */
    private fun run(intent: Intent): Activity =
        Robolectric.buildActivity(IAPTransactionActivity::class.java, intent).setup().get()

    @Test
    fun purchaseEndsCancelledAndTheProductStaysLocked() {
        // A purchase run sets the restore flag to false and names the product to buy.
        val intent = Intent(RuntimeEnvironment.getApplication(), IAPTransactionActivity::class.java)
            .putExtra(IAPTransactionActivity.EXTRA_IS_RESTORE, false)
            .putExtra(IAPTransactionActivity.EXTRA_PRODUCT_NAME, IAPProduct.IAP_ALL_FEATURES)

        val activity = run(intent)

        assertTrue(activity.isFinishing)
        // RESULT_CANCELED is the result the caller receives, which marks that nothing was bought.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.IAP_ALL_FEATURES))
    }

    @Test
    fun restoreWithNothingBoughtEndsCancelled() {
        // A restore run names no product, so the lock check below uses the remove-ads product
        // instead.
        val intent = Intent(RuntimeEnvironment.getApplication(), IAPTransactionActivity::class.java)
            .putExtra(IAPTransactionActivity.EXTRA_IS_RESTORE, true)

        val activity = run(intent)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(IAPProduct.shared().isProductAvailable(IAPProduct.IAP_REMOVE_ADS))
    }
}
