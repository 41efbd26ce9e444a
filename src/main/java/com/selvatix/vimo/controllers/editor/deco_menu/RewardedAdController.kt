/*
 * Shows a rewarded ad once this screen has finished entering, and passes the ad's completion or
 * cancellation on to the Delegate given at construction. The binding is stored in
 * connectViewBinding so that later callbacks can reach the back button and the failure label. Both
 * the on-screen back button and system back pop this screen off the main router.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerAddFileRewardedAdBinding
import com.selvatix.vimo.manager.AdManager
import com.selvatix.vimo.manager.NetworkStateManager

class RewardedAdController : ControllerBase {
    interface Delegate {
        fun onComplete()
        fun onCancel()
    }

    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate) : super() {
        this.delegate = delegate
    }

    private var binder: ControllerAddFileRewardedAdBinding? = null
    private lateinit var delegate: Delegate

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.btnBack?.setOnClickListener {
            ControllerBase.popCurrentControllerFromMainRouter()
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binding = ControllerAddFileRewardedAdBinding.inflate(inflater, container, false)
        binder = binding
        return binding
    }

    /**
     * The ad is requested only after an enter transition has finished, so it appears once this
     * screen is on display; exit changes do nothing here.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)

        if (changeType.isEnter) {
            AdManager.showRewardedAd(activity!!, object : AdManager.Delegate {
                override fun onError() {
                    // An ad error reveals the failure label only when there is no network
                    // connection; with a connection the screen is left unchanged.
                    if (!NetworkStateManager.isNetworkConnected()) {
                        binder?.tvAdFailedToShow?.visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {
                    delegate.onComplete()
                }

                override fun onCancel() {
                    delegate.onCancel()
                }
            })
        }
    }

    /**
     * Back is always reported as handled: if the base class did not consume it, this screen pops
     * itself.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            ControllerBase.popCurrentControllerFromMainRouter()
        }
        return true
    }

}
