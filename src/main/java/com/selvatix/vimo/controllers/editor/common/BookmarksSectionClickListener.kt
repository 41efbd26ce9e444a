/*
 * Expands or collapses the bookmarks section of the font list when its header is clicked.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class BookmarksSectionClickListener(
    private val adapter: FontSelectionController2.CustomFontListAdapter,
    private val holder: FontSelectionController2.SectionViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag lives on the controller and is flipped first, so onExpandSection receives the
        // new state.
        adapter.controller.mIsExpandedBookmarks = !adapter.controller.mIsExpandedBookmarks
        // section 0: bookmarks
        adapter.onExpandSection(
            0,
            adapter.controller.mIsExpandedBookmarks,
            holder.binder.ivSectionFolding
        )
    }
}
