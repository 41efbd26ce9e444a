/*
 * Routes a click on a selected item's delete button to its holder.
 */
package com.selvatix.vimo.album

import android.view.View

class SelectDeleteListener(private val holder: AlbumController.SelectViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.onBtnDelete()
    }
}
