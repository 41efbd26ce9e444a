package com.selvatix.vimo.controllers.editor.deco_add

import com.syletia.vimomodule.billing_module.VLBillingManager
import com.syletia.vimomodule.billing_module.VLProductDefs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The music picker's reward policy: an unpaid user is a free user whose reward has expired; a
 * watched ad counts once the expiry is read again; buying the BGM pack ends the free status.
 */
@RunWith(RobolectricTestRunner::class)
class BGMRewardDelegatorTest {
    @After
    fun tearDown() {
        VLBillingManager.clearPurchasesForTest()
    }

    @Test
    fun rewardAndPurchaseChangeTheFreeUsersState() {
        val delegator = BGMRewardDelegator(RuntimeEnvironment.getApplication())
        assertTrue(delegator.isFreeUser())
        assertTrue(delegator.isRewardExpired())

        delegator.refreshRewardedTime()
        assertTrue(delegator.isRewardExpired())
        delegator.updateRewardExpiration()
        assertFalse(delegator.isRewardExpired())

        VLBillingManager.markPurchasedForTest(listOf(VLProductDefs.IAP_PREMIUM_BGM))
        assertFalse(delegator.isFreeUser())
    }
}
