/*
 * A licence screen built with view binding. connectViewBinding inflates the layout and keeps the
 * binding in binder. onViewBound then fills the title and description from string resource ids and
 * wires the close icon. The close icon and Back both only report onCancel.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerLicenseBinding

/**
 * Shows a licence notice (a title and a description) over the editor; closing it or pressing back
 * reports onCancel to the delegate, which removes it.
 */
class LicenseController : ControllerBase {
    interface Delegate {
        fun onCancel(controller: LicenseController)
    }

    var delegate: Delegate? = null
    /**
     * 0 means "not given": the matching text view keeps whatever the layout sets.
     */
    private var titleResID: Int = 0
    private var descResID: Int = 0

    var binder: ControllerLicenseBinding? = null

    constructor(delegate: Delegate?, titleResID: Int, descResID: Int) : super() {
        this.delegate = delegate
        this.titleResID = titleResID
        this.descResID = descResID
    }

    /**
     * A controller restored from a Bundle has no delegate and ids of 0, so neither text is set and
     * closing reports to no one.
     */
    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerLicenseBinding.inflate(inflater, container, false)
        return binder as ViewBinding
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.let { binder ->
            if (titleResID != 0) binder.tvLicenseTitle.setText(titleResID)
            if (descResID != 0) binder.tvLicenseDesc.setText(descResID)
            // The close listener reads delegate when it is clicked, so a delegate assigned after
            // binding still receives the call.
            binder.ivClose.setOnClickListener { delegate?.onCancel(this) }
        }
    }

    override fun controlledHandleBack(): Boolean {
        // Back is always consumed here, even when delegate is null.
        delegate?.onCancel(this)
        return true
    }
}
