/*
 * Hosts a rewarded ad on its own screen. When its enter transition ends, it asks AdManager to show
 * the ad for adUnitId and passes the cancel, complete or error outcome to the Delegate. A back
 * press or the back button sets isCancelled and calls delegate.onCancel, after which any outcome
 * reported by AdManager is ignored. On error while offline, it also reveals tvAdFailedToShow
 * before notifying the delegate.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerRewardedAdBinding
import com.selvatix.vimo.manager.AdManager
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class RewardedAdController : ControllerBase {
    // Interface
    interface Delegate {
        fun onCancel()
        fun onComplete()
        fun onError()
    }

    // Constructor
    constructor(bundle: Bundle) : super(bundle)
    constructor(adUnitId: String, delegate: Delegate) : super() {
        this.adUnitId = adUnitId
        this.delegate = delegate
    }

    // ui
    private var binder: ControllerRewardedAdBinding? = null

    // data
    private lateinit var adUnitId: String
    private lateinit var delegate: Delegate
    /**
     * Set only by onBtnCancel and never reset; every AdManager callback returns early once it is
     * true.
     */
    private var isCancelled = false

    // actions
    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")
        isCancelled = true

        // The delegate pops this screen, as for every ad outcome.
        delegate.onCancel()
    }

    // override
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerRewardedAdBinding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Unless the base class handles back, back counts as a user cancel; true is returned either
     * way.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
        }
        return true
    }

    /**
     * The ad is requested only after the push transition has finished, and only on entry, so exit
     * transitions never trigger it.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        if (changeType.isEnter) {
            // Made again from its Bundle, it has no ad unit or delegate; it closes, granting nothing.
            if (!::adUnitId.isInitialized) { router.popController(this); return }
            // activity!! throws if the controller is no longer attached when the transition ends.
            AdManager.showRewardedAd(this.activity!!, adUnitId, object : AdManager.Delegate {
                override fun onCancel() {
                    if (isCancelled) return
                    delegate.onCancel()
                }

                override fun onComplete() {
                    if (isCancelled) return
                    delegate.onComplete()
                }

                override fun onError() {
                    if (isCancelled) return
                    // The offline label is shown only when there is no network, but
                    // delegate.onError is called in both cases.
                    val netStatus = NetworkStateManager.isNetworkConnected()
                    if (!netStatus) {
                        binder?.tvAdFailedToShow?.visibility = View.VISIBLE
                    }
                    delegate.onError()
                }
            })
        }
    }

    // View is bound
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The back button uses a plain click listener, so repeated taps can call onBtnCancel more
        // than once.
        binder?.btnBack?.setOnClickListener { onBtnCancel() }
    }
}
