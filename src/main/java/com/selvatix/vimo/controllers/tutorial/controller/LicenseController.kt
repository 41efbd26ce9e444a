package com.selvatix.vimo.controllers.tutorial.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTutorialLicenseBinding

class LicenseController : ControllerBase() {

    /**
     * Set only in onCreateView; reading it earlier throws.
     */
    lateinit var viewBinding: ControllerTutorialLicenseBinding

    /**
     * Passes false so the container is not attached here; the router adds the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        viewBinding = ControllerTutorialLicenseBinding.inflate(inflater, container, false)
        return viewBinding.root
    }
}
