package com.selvatix.vimo.manager

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads and shows interstitial and rewarded ads. Each request ends in exactly one delegate call:
 * onComplete when the ad was watched (for a rewarded ad, only if the reward was earned), onCancel
 * when a rewarded ad was closed early, onError when no ad could be loaded or shown.
 */
object AdManager {
    interface Delegate {
        fun onCancel()
        fun onComplete()
        fun onError()
    }

    // The same placeholder unit id the export screen passes.
    private const val DEFAULT_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    fun setup(context: Context) {
        MobileAds.initialize(context)
    }

    fun showInterAd(activity: Activity, delegate: Delegate) {
        InterstitialAd.load(activity, DEFAULT_AD_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        delegate.onComplete()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        delegate.onError()
                    }
                })
                ad.show(activity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                delegate.onError()
            }
        })
    }

    fun showRewardedAd(activity: Activity, delegate: Delegate) {
        showRewardedAd(activity, DEFAULT_AD_UNIT_ID, delegate)
    }

    fun showRewardedAd(activity: Activity, adUnitId: String, delegate: Delegate) {
        RewardedAd.load(activity, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                var rewardEarned = false
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        if (rewardEarned) delegate.onComplete() else delegate.onCancel()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        delegate.onError()
                    }
                })
                ad.show(activity) { rewardEarned = true }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                delegate.onError()
            }
        })
    }
}
