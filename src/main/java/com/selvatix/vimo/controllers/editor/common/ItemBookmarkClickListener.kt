/*
 * Forwards a click on a font item's bookmark control to its view holder's bookmark handler.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class ItemBookmarkClickListener(private val holder: FontSelectionController2.ItemViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        holder.onBtnBookmark()
    }
}
