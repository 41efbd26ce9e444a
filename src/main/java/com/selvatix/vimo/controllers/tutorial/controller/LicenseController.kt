/*
 * Shows the license screen by inflating its view binding and handing it to ControllerBase; it adds
 * no other behaviour.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTutorialLicenseBinding

class LicenseController : ControllerBase() {

    /**
     * Set only in connectViewBinding; reading it earlier throws.
     */
    lateinit var viewBinding: ControllerTutorialLicenseBinding

    /**
     * The binding is inflated without attaching it to container; it is stored in viewBinding and
     * then returned.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        viewBinding = ControllerTutorialLicenseBinding.inflate(inflater, container, false)
        return viewBinding
    }
}
