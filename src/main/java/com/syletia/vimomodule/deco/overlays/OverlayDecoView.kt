/*
 * A VLFrameLayout that inflates ViewOverlayDecoBinding into itself. It exposes the binding's
 * containerDecoContent frame as mContainerDeco, which OverlayDeco hands out as decoView.
 */
package com.syletia.vimomodule.deco.overlays

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ViewOverlayDecoBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout

class OverlayDecoView(
    context: Context
) : VLFrameLayout(context) {
    private lateinit var binder: ViewOverlayDecoBinding

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ViewOverlayDecoBinding.inflate(inflater, this)
        return binder
    }

    /**
     * Reading this before connectViewBinding has run throws, because binder is lateinit.
     */
    val mContainerDeco : FrameLayout
        get() = binder.containerDecoContent
}
