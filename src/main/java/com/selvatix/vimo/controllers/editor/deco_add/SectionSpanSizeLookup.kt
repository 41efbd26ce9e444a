/*
 * Makes section headers span the whole grid row and every other cell one span, e.g. with spanCount
 * 4 a header takes 4; if the adapter is not a SectionedGridRecyclerViewAdapter2, every position
 * gets 1.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvatix.vimo.utils.ui.SectionedGridRecyclerViewAdapter2

class SectionSpanSizeLookup(val recyclerView: RecyclerView, val layoutManager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int) : Int {
        val sectionAdapter = recyclerView.adapter as? SectionedGridRecyclerViewAdapter2
        return if (sectionAdapter?.isSectionHeaderPosition(position) == true) {
            layoutManager.spanCount
        } else {
            1
        }
    }
}
