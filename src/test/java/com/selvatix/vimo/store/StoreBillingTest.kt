/*
 * Marks products as bought through VLBillingManager's test hooks and reads VLBusinessModel's
 * answers. setUp gives the model an activity first, and tearDown clears the marks so that no
 * purchase carries over into the next test.
 */
package com.selvatix.vimo.store

import android.app.Activity
import com.syletia.vimomodule.billing_module.VLBillingManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.billing_module.VLProductDefs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The store's billing model's unlock rules, with products marked bought by the test. */
@RunWith(RobolectricTestRunner::class)
class StoreBillingTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        VLBusinessModel.setup(activity)
    }

    @After
    fun tearDown() {
        VLBillingManager.clearPurchasesForTest()
    }

    @Test
    fun retiredYearlySubscriptionStillCountsAsPremium() {
        // The product id is given as a literal rather than taken from VLProductDefs. Marking it
        // bought is enough for both the yearly check and the all-features check.
        VLBillingManager.markPurchasedForTest(listOf("vllo_premium_annually_subscription"))

        assertTrue(VLBusinessModel.isSubsYearlyPurchased())
        assertTrue(VLBusinessModel.isAllFeaturesAvailable())
    }

    @Test
    fun anAddOnUnlocksOnlyItsOwnAssetType() {
        // After one add-on, captions unlock while stickers and ad removal stay locked.
        VLBillingManager.markPurchasedForTest(listOf(VLProductDefs.IAP_ALL_CAPTIONS))

        assertTrue(VLBusinessModel.isAssetAvailable("caption", "paid"))
        assertFalse(VLBusinessModel.isAssetAvailable("sticker", "paid"))
        assertFalse(VLBusinessModel.isRemoveAdsPurchased())
    }
}
