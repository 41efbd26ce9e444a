package com.selvatix.vimo.store

import android.app.Activity
import com.selvatix.vimo.manager.AdManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A rewarded-ad request over the ad stand-in, which has no ad: it reports an error, never a reward. */
@RunWith(RobolectricTestRunner::class)
class StoreRewardedAdTest {
    @Test
    fun rewardedAdRequestReportsNoAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.setup(activity)
        val calls = mutableListOf<String>()

        AdManager.showRewardedAd(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", object : AdManager.Delegate {
            override fun onCancel() { calls.add("cancel") }
            override fun onComplete() { calls.add("complete") }
            override fun onError() { calls.add("error") }
        })

        assertEquals(listOf("error"), calls)
    }
}
