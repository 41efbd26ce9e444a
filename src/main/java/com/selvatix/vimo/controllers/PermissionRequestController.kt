/*
 * Shows a permission description screen whose write-permission section is shown or hidden by a
 * flag. Tapping the allow button logs an analytics event, pops this controller from the main
 * router and then calls the delegate's onComplete. onViewBound depends on the binding that
 * connectViewBinding stores.
 */
package com.selvatix.vimo.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerPermissionDescBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class PermissionRequestController : ControllerBase {
    private var binder: ControllerPermissionDescBinding? = null

    private var showWritePermission = false

    lateinit var mDelegate: PermissionRequestController.Delegate

    /**
     * Restores with the write-permission section shown but leaves mDelegate unassigned, so it must
     * be set before the allow button is tapped.
     */
    constructor(args: Bundle) : super(args) {
        showWritePermission = true
    }

    constructor(showWritePermission: Boolean, delegate: Delegate) : super() {
        this.showWritePermission = showWritePermission
        mDelegate = delegate
    }

    private fun onBtnAllow() {
        VLUserAnalytics.onEvent("btnAllow")
        // The pop comes before onComplete, so the delegate runs with this screen already removed.
        ControllerBase.popCurrentControllerFromMainRouter()
        mDelegate.onComplete()
    }

    //region Overrides
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerPermissionDescBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun controlledHandleBack(): Boolean {
        return if (super.controlledHandleBack()) {
            true
        } else {
            lockInteractionForDuration(LOCK_DURATION_LONG)

            false
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.containerWritePermission?.let {
            // INVISIBLE, not GONE, keeps the section's space in the layout.
            it.visibility = if (showWritePermission) View.VISIBLE else View.INVISIBLE
        }

        binder?.permissionAllowBtn?.let {
            setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                onBtnAllow()
            }
        }
    }

    //endregion


    //region Delegate
    interface Delegate {
        fun onComplete()
    }

    //endregion

}
