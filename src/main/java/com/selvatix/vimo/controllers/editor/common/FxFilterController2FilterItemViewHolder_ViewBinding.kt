/*
 * Binds a filter row holder's image view, lock icon and name view by ID from its item view, and
 * drops the holder reference on unbind.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvatix.vimo.R

class `FxFilterController2$FilterItemViewHolder_ViewBinding` : Unbinder {
    private var target: FxFilterController2.FilterItemViewHolder? = null

    constructor(target: FxFilterController2.FilterItemViewHolder, view: View) {
        this.target = target

        // Each lookup throws if the ID is missing or if the view has a different type.
        target.mIvImage = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'mIvImage'", ImageView::class.java)
        target.mIvLock = Utils.findRequiredViewAsType(view, R.id.iv_lock, "field 'mIvLock'", ImageView::class.java)
        target.mTvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'mTvName'", TextView::class.java)
    }

    override fun unbind() {
        // A second unbind throws, because the target was already cleared by the first.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

    }
}
