/*
 * Gates an action behind a rewarded ad. showRewardedAd runs actionComplete at once when
 * VLBusinessModel reports all features available. Otherwise it pushes a RewardedAdController on
 * the main router. Each outcome logs to FBCrash, pops the current controller and then runs the
 * matching callback. showRewardedAdSequence first shows a three-button dialog and routes the first
 * button into showRewardedAd with only the reward action.
 */
package com.selvatix.vimo.controllers.utils

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.customer_data.VLUserAnalytics

object RewardedAdHelper {

    /**
     * actionCancel and actionError default to null. forceComplete turns an ad error into a
     * completion: with it true, a failed ad is popped and actionComplete runs with no toast.
     */
    fun showRewardedAd(adUnitId: String, actionComplete: (() -> Unit)?, actionCancel: (() -> Unit)? = null, actionError: (() -> Unit)? = null, forceComplete: Boolean = false) {
        if (VLBusinessModel.isAllFeaturesAvailable()) {
            actionComplete?.invoke()
        } else {
            val controller = RewardedAdController(adUnitId, object : RewardedAdController.Delegate {
                override fun onCancel() {
                    FBCrash.log("RewardedAdHelper::showRewardedAd - ad cancel")
                    // The pop is requested before the caller's callback runs, so that callback
                    // starts with the ad screen already being removed.
                    ControllerBase.popCurrentControllerFromMainRouter()
                    actionCancel?.invoke()
                }

                override fun onComplete() {
                    FBCrash.log("RewardedAdHelper::showRewardedAd - ad complete")
                    ControllerBase.popCurrentControllerFromMainRouter()
                    actionComplete?.invoke()
                }

                override fun onError() {
                    FBCrash.log("RewardedAdHelper::showRewardedAd - ad error with force complete $forceComplete")
                    ControllerBase.popCurrentControllerFromMainRouter()
                    if (forceComplete) {
                        actionComplete?.invoke()
                    } else {
                        // Offline errors get the network toast and online errors get the try-again
                        // toast; actionError runs after either.
                        val netStatus = NetworkStateManager.isNetworkConnected()
                        if (!netStatus) {
                            ToastHelper.informNetworkError()
                            actionError?.invoke()
                        } else {
                            ToastHelper.informTryAgainLater()
                            actionError?.invoke()
                        }
                    }
                }
            })

            // With false, the pushed swap leaves the previous controller's view in place beneath
            // the ad screen.
            ControllerBase.pushControllerOnMainRouter(RouterTransaction.with(controller)
                    .pushChangeHandler(SimpleSwapChangeHandler(false))
                    .popChangeHandler(SimpleSwapChangeHandler()))
        }
    }

    fun showRewardedAdSequence(adUnitId: String, titleResId: Int, descResId: Int, showStore: (() -> Unit)?, rewardedAction: (() -> Unit)?) {
        val controller : DialogController = DialogController.Builder()
                .withTitleResID(titleResId)
                .withDescResID(descResId)
                .addButton(null, R.string.common_watch_ad)
                .addButton(null, R.string.store_item_ad_removal_title_v3)
                .addButton(null, R.string.common_cancel)
                .build()

        // The button indexes follow the addButton order: 0 watches the ad, 1 opens the store item
        // and 2 cancels.
        CommonUIHelper.openDialogOnMainRouter(controller, { index ->
            when (index) {
                0 -> {
                    VLUserAnalytics.onEvent("btnShowAd")

                    // No cancel or error callbacks are passed and forceComplete stays false, so a
                    // cancelled ad does nothing further and a failed one only shows a toast.
                    showRewardedAd(adUnitId, rewardedAction)
                }
                1 -> {
                    VLUserAnalytics.onEvent("btnGotoStore")

                    // With no showStore supplied, this choice only logs the analytics event.
                    if (showStore != null) {
                        showStore()
                    }
                }
                2 -> {
                    VLUserAnalytics.onEvent("btnCancelOnMenu")
                }
            }
        }, {
            VLUserAnalytics.onEvent("btnCancel")
        })
    }
}
