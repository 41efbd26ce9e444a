package com.selvatix.vimo.store

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.utils.RewardedAdController
import com.selvatix.vimo.manager.NetworkStateManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rewarded-ad screen has no ad to show: it reports an error to its delegate, never a reward. */
@RunWith(RobolectricTestRunner::class)
class StoreRewardedAdTest {
    @Test
    fun rewardedAdRequestReportsNoAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app's start sets this up; the screen asks it whether the failure was the network's.
        NetworkStateManager.setup(activity)
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = Conductor.attachRouter(activity, container, null)
        val calls = mutableListOf<String>()

        router.setRoot(RouterTransaction.with(RewardedAdController("ca-app-pub-0000000000000000/0000000000", object : RewardedAdController.Delegate {
            override fun onCancel() { calls.add("cancel") }
            override fun onComplete() { calls.add("complete") }
            override fun onError() { calls.add("error") }
        })))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("error"), calls)
    }
}
