/*
 * Host view for overlay editing that inflates its binding attached to itself and reports the size
 * of the deco content container, with shared border sizes in pixels.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ViewOverlayEditBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.util.DpConverter

class OverlayEditView(context: Context) : VLFrameLayout(context){
    var binder: ViewOverlayEditBinding? = null

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ViewOverlayEditBinding.inflate(inflater, this, true)
        return binder as ViewBinding
    }

    companion object {
        val BORDER_OUT = DpConverter.dpToPx(30)
        val BORDER_IN = DpConverter.dpToPx(5)
        /**
         * Inner plus outer border, 35 dp converted to pixels.
         */
        val BORDER_TOTAL = BORDER_IN + BORDER_OUT
    }

    fun getContentWidth(): Int {
        // binder!! throws if this runs while the binding is null, and before layout the width is
        // 0.
        return binder!!.containerDecoContent.width
    }

    fun getContentHeight(): Int {
        return binder!!.containerDecoContent.height
    }
}
