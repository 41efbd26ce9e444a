/*
 * Shows a license notice whose title and description come from string resource ids given at
 * construction. The binding is inflated in connectViewBinding and filled in onViewBound. The close
 * icon only reports onCancel to the delegate, which leaves closing to the delegate.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerDecoAddAudioSubLicenseBinding

class AudioLicenseController : ControllerBase {

    interface Delegate {
        fun onCancel(controller: AudioLicenseController)
    }

    /**
     * This constructor leaves both resource ids at 0 and the delegate null.
     */
    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate, titleResID: Int, descResID: Int) : super() {
        this.delegate = delegate

        this.titleResID = titleResID
        this.descResID = descResID
    }

    private var delegate: Delegate? = null

    private var binder: ControllerDecoAddAudioSubLicenseBinding? = null

    private var titleResID: Int = 0
    private var descResID: Int = 0

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoAddAudioSubLicenseBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.also { binder ->
            binder.tvLicenseTitle.setText(titleResID)
            binder.tvLicenseDesc.setText(descResID)

            binder.ivClose.setOnClickListener { onBtnClose() }
        }
    }

    private fun onBtnClose() {
        delegate?.onCancel(this@AudioLicenseController)
    }

}
