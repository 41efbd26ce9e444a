/*
 * Binds the holder's image and title views by ID when constructed; unbind nulls both fields and
 * drops the target, so a second unbind throws.
 */
package com.selvatix.vimo.controllers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvatix.vimo.R

// ButterKnife locates this binding by the holder's binary class name plus "_ViewBinding".
class `StoreController3$ViewHolderForStore_ViewBinding`(private var target: StoreController3.ViewHolderForStore?, view: View) : Unbinder {

    init {
        target!!.image = Utils.findRequiredViewAsType(view, R.id.iv_feature_img, "field 'image'", ImageView::class.java)
        target!!.title = Utils.findRequiredViewAsType(view, R.id.tv_feature_title, "field 'title'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // Cleared before the fields so any later unbind call fails with the exception above.
        this.target = null

        target.image = null
        target.title = null
    }
}
