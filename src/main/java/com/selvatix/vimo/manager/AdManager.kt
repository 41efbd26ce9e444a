package com.selvatix.vimo.manager

import android.app.Activity
import android.content.Context

/**
 * Stand-in for the app's ad service, which is not in this tree: there is no ad to load or show,
 * so every request ends in the caller's own error path (onError) and no reward is ever granted.
 * Delegate contract: onComplete when an ad was watched (for a rewarded ad, only if the reward was
 * earned), onCancel when a rewarded ad was closed early, onError when no ad could be shown.
 */
object AdManager {
    interface Delegate {
        fun onCancel()
        fun onComplete()
        fun onError()
    }

    fun setup(context: Context) {
    }

    fun showInterAd(activity: Activity, delegate: Delegate) {
        delegate.onError()
    }

    fun showRewardedAd(activity: Activity, delegate: Delegate) {
        delegate.onError()
    }

    fun showRewardedAd(activity: Activity, adUnitId: String, delegate: Delegate) {
        delegate.onError()
    }
}
