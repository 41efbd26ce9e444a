/*
 * Forwards a click on a font item's remove control to its view holder's remove handler.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class ItemRemoveClickListener(private val holder: FontSelectionController2.ItemViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        holder.onBtnRemove()
    }
}
