/*
 * Expands or collapses the recents section of the font list when its header is clicked.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class RecentsSectionClickListener(
    private val adapter: FontSelectionController2.CustomFontListAdapter,
    private val holder: FontSelectionController2.SectionViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag lives on the controller and is flipped first, so onExpandSection receives the
        // new state.
        adapter.controller.mIsExpandedRecents = !adapter.controller.mIsExpandedRecents
        // section 1: recents
        adapter.onExpandSection(
            1,
            adapter.controller.mIsExpandedRecents,
            holder.binder.ivSectionFolding
        )
    }
}
