/*
 * Checks when a transition marked paid counts as available, against the billing manager's record
 * of purchases, which each test adds to.
 */
package com.selvatix.vimo.store

import com.syletia.vimomodule.billing_module.VLBillingManager
import com.syletia.vimomodule.billing_module.VLProductDefs
import com.syletia.vimomodule.resource_manager.TransitionInfo
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A paid transition asks the product answers, which stay unpaid until the test marks a purchase. */
class StoreTransitionLockTest {
    @After
    fun tearDown() {
        // The billing manager is reached statically, so purchases marked here would otherwise
        // reach later tests.
        VLBillingManager.clearPurchasesForTest()
    }

    @Test
    fun paidTransitionUnlocksOnlyWithItsProduct() {
        val paid = TransitionInfo().apply { supportType = "Paid" }
        // A transition with the default support type needs no purchase.
        assertTrue(TransitionInfo().isAvailable)
        assertFalse(paid.isAvailable)

        VLBillingManager.markPurchasedForTest(listOf(VLProductDefs.IAP_ALL_CAPTIONS))
        // Owning an unrelated product leaves the paid transition locked; only the graphic
        // transition product opens it below.
        assertFalse(paid.isAvailable)

        VLBillingManager.markPurchasedForTest(listOf(VLProductDefs.IAP_GRAPHIC_TRANSITION))
        assertTrue(paid.isAvailable)
    }
}
