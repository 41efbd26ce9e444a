package com.selvatix.vimo.controllers.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerExportInterAdBinding
import com.selvatix.vimo.manager.AdManager
import com.syletia.vimomodule.billing_module.VLBusinessModel

class ExportInterAdController : ControllerBase {

    interface Delegate {
        fun onComplete(controller: ExportInterAdController)
    }

    private var binder: ControllerExportInterAdBinding? = null

    var firstView = true
    var delegate: Delegate? = null

    constructor(): super() {}
    constructor(bundle: Bundle): super(bundle) {}
    constructor(delegate: Delegate): super() {
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerExportInterAdBinding.inflate(inflater, container, false)
        binder = vb

        return vb
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The ad is requested only on the first attach of this instance; the flag is cleared even
        // when ads are removed, so later attaches never show it.
        if (firstView) {
            if (!VLBusinessModel.isRemoveAdsPurchased()) {
                AdManager.showInterAd(getActivity()!!, object: AdManager.Delegate {
                    // Completion and error both end the step through the same delegate call, so
                    // the flow continues whether or not the ad played.
                    override fun onComplete() {
                        delegate?.onComplete(this@ExportInterAdController)
                    }

                    override fun onError() {
                        delegate?.onComplete(this@ExportInterAdController)
                    }

                    override fun onCancel() {
                    }
                })
            } else {
                delegate?.onComplete(this)
            }

            firstView = false
        }
    }

}
