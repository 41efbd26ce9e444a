package com.selvatix.vimo.manager

import android.app.Activity
import com.syletia.vimomodule.billing_module.VLBusinessModel

/**
 * Shows an interstitial ad at most once per app run, and never to a user who removed ads.
 */
object AdImpressionHelper {
    private var oneTimeAdShown = false

    fun showOneTimeAd(activity: Activity) {
        if (oneTimeAdShown || VLBusinessModel.isRemoveAdsPurchased()) return
        oneTimeAdShown = true

        AdManager.showInterAd(activity, object : AdManager.Delegate {
            override fun onCancel() {}
            override fun onComplete() {}
            override fun onError() {}
        })
    }
}
