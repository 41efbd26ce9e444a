/*
 * Expands or collapses the user fonts section of the font list when its header is clicked.
 */
package com.selvatix.vimo.controllers.editor.common

import android.view.View

class UsersSectionClickListener(
    private val adapter: FontSelectionController2.CustomFontListAdapter,
    private val holder: FontSelectionController2.SectionViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag lives on the controller and is flipped first, so onExpandSection receives the
        // new state.
        adapter.controller.mIsExpandedUsers = !adapter.controller.mIsExpandedUsers
        // section 2: user fonts
        adapter.onExpandSection(
            2,
            adapter.controller.mIsExpandedUsers,
            holder.binder.ivSectionFolding
        )
    }
}
