/*
 * Creates multi-select view holders: subclasses supply a layout and wrap the view, and createVH
 * inflates that layout and sizes it from the grid guide before wrapping.
 */
package com.selvatix.vimo.controllers.editor.multi_select_cell_provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.selvatix.vimo.editor.VLUILayoutUtil

abstract class MultiSelectVHProvider {

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    protected abstract fun createVH(itemView: View): MultiSelectVH

    fun createVH(parent: ViewGroup, layoutGuide: VLUILayoutUtil.VLGridLayoutGuide): MultiSelectVH {
        // Passing false leaves attaching the view to RecyclerView.
        val layout = LayoutInflater.from(parent.context).inflate(getLayoutResId(), parent, false)
        (ViewGroup.MarginLayoutParams(layoutGuide.cellWidth, layoutGuide.cellHeight)).let {
            it.setMargins(layoutGuide.cellMarginHorizontal,
                layoutGuide.cellMarginVertical,
                layoutGuide.cellMarginHorizontal,
                layoutGuide.cellMarginVertical)
            layout.layoutParams = it
        }
        return createVH(layout)
    }
}
