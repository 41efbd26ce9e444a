package com.selvatix.vimo.utils.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a list made of sections, each a header row followed by its items. Subclasses give the
 * counts and the holders by (section, item); this class maps them to flat adapter positions.
 * With the RecyclerView constructor, headers fill a whole row of the recycler's GridLayoutManager.
 */
abstract class SectionedGridRecyclerViewAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    companion object {
        /** Section view types are shifted by this, so they never collide with item view types. */
        private const val SECTION_VIEW_TYPE_BASE = 1_000_000
    }

    private var mRecyclerView: RecyclerView? = null

    /** Flat position of each section's header; rebuilt from the counts on every getItemCount. */
    private var mSectionPositions = IntArray(0)
    private var mTotalCount = 0

    constructor() : super()

    constructor(recyclerView: RecyclerView) : super() {
        mRecyclerView = recyclerView
        (recyclerView.layoutManager as? GridLayoutManager)?.let { lm ->
            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isSectionHeaderPosition(position)) lm.spanCount else 1
                }
            }
        }
    }

    abstract fun numOfSections(): Int
    abstract fun numOfItemsInSection(sectionNo: Int): Int
    abstract fun onCreateSectionViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindSectionViewHolder(sectionViewHolder: RecyclerView.ViewHolder, sectionNo: Int)
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindItemViewHolder(itemViewHolder: RecyclerView.ViewHolder, sectionNo: Int, itemNo: Int)

    open fun getSectionId(sectionNo: Int): Long = RecyclerView.NO_ID
    open fun getItemId(sectionNo: Int, itemNo: Int): Long = RecyclerView.NO_ID
    open fun getSectionType(sectionNo: Int): Int = 0
    open fun getItemType(sectionNo: Int, itemNo: Int): Int = 0

    private fun rebuildPositions() {
        val sectionCount = numOfSections()
        val positions = IntArray(sectionCount)
        var position = 0
        for (sectionNo in 0 until sectionCount) {
            positions[sectionNo] = position
            position += 1 + numOfItemsInSection(sectionNo)
        }
        mSectionPositions = positions
        mTotalCount = position
    }

    override fun getItemCount(): Int {
        rebuildPositions()
        return mTotalCount
    }

    /** (section, item) of a flat position; a header gives item -1, a position outside gives (-1, -1). */
    fun positionToItemPath(position: Int): Pair<Int, Int> {
        if (position < 0 || position >= mTotalCount) return Pair(-1, -1)
        var sectionNo = mSectionPositions.size - 1
        while (sectionNo > 0 && mSectionPositions[sectionNo] > position) sectionNo--
        return Pair(sectionNo, position - mSectionPositions[sectionNo] - 1)
    }

    fun itemPathToPosition(sectionNo: Int, itemNo: Int): Int {
        return sectionNoToPosition(sectionNo) + 1 + itemNo
    }

    fun sectionNoToPosition(sectionNo: Int): Int {
        return mSectionPositions[sectionNo]
    }

    fun isSectionHeaderPosition(position: Int): Boolean {
        val path = positionToItemPath(position)
        return path.first >= 0 && path.second == -1
    }

    override fun getItemViewType(position: Int): Int {
        val (sectionNo, itemNo) = positionToItemPath(position)
        return if (itemNo < 0) SECTION_VIEW_TYPE_BASE + getSectionType(sectionNo) else getItemType(sectionNo, itemNo)
    }

    override fun getItemId(position: Int): Long {
        val (sectionNo, itemNo) = positionToItemPath(position)
        return if (itemNo < 0) getSectionId(sectionNo) else getItemId(sectionNo, itemNo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType >= SECTION_VIEW_TYPE_BASE) {
            onCreateSectionViewHolder(parent, viewType - SECTION_VIEW_TYPE_BASE)
        } else {
            onCreateItemViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (sectionNo, itemNo) = positionToItemPath(position)
        if (itemNo < 0) {
            onBindSectionViewHolder(holder, sectionNo)
        } else {
            onBindItemViewHolder(holder, sectionNo, itemNo)
        }
    }

    /** Re-reads the section and item counts, then redraws the whole list. */
    fun notifyDataSetChangedVL() {
        rebuildPositions()
        notifyDataSetChanged()
    }

    /** Redraws the items at the given (section, item) paths. */
    fun notifyItemsOnPairPositionChangedVL(itemPaths: List<Pair<Int, Int>>) {
        for ((sectionNo, itemNo) in itemPaths) {
            notifyItemChanged(itemPathToPosition(sectionNo, itemNo))
        }
    }

    /** Drops the span rule set on the recycler by the RecyclerView constructor. */
    fun release() {
        (mRecyclerView?.layoutManager as? GridLayoutManager)?.spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
        mRecyclerView = null
    }
}
