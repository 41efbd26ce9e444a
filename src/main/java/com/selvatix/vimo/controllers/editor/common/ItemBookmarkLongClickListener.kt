/*
 * A long press on a font item runs its holder's bookmark handler, the same as a click.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class ItemBookmarkLongClickListener(private val holder: FontSelectionController2.ItemViewHolder) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        holder.onBtnBookmark()
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
