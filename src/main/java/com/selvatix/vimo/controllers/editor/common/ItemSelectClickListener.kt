/*
 * Forwards a select click on a font item row to its view holder's select handler.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class ItemSelectClickListener(private val holder: FontSelectionController2.ItemViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.onBtnSelect()
    }
}
