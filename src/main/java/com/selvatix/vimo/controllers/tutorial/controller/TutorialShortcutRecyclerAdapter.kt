/*
 * Renders each inner list of ShortcutData as one row, choosing among three item layouts by
 * position alone. Position 0 gets layout 1, positions 3, 5, 7, 8, 24, 25 and 26 get layout 3, and
 * every other position gets layout 2. Each holder type reads a fixed number of entries from its
 * row's list, so each row list must be at least as long as its layout needs.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selvatix.vimo.controllers.tutorial.model.ShortcutData
import com.selvatix.vimo.databinding.ControllerTutorialShortcutItem1Binding
import com.selvatix.vimo.databinding.ControllerTutorialShortcutItem2Binding
import com.selvatix.vimo.databinding.ControllerTutorialShortcutItem3Binding

class TutorialShortcutRecyclerAdapter(
    private val dataList: List<List<ShortcutData>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Distinct view-type ids that getItemViewType returns and onCreateViewHolder switches on.
     */
    companion object {
        private const val ITEM1 = 1
        private const val ITEM2 = 2
        private const val ITEM3 = 3
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The type depends only on the index, not on the data: position 5 gives ITEM3, position 4
     * gives ITEM2, and position 0 gives ITEM1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM1
            3, 5, 7, 8, 24, 25, 26 -> ITEM3
            else -> ITEM2
        }
    }

    /**
     * Any viewType other than ITEM1 or ITEM2 falls through to the third layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM1 -> {
                val viewBinding = ControllerTutorialShortcutItem1Binding.inflate(
                    LayoutInflater.from( parent.context ),
                    parent,
                    false
                )
                VH1(viewBinding)
            }
            ITEM2 -> {
                val viewBinding = ControllerTutorialShortcutItem2Binding.inflate(
                    LayoutInflater.from( parent.context ),
                    parent,
                    false
                )
                VH2(viewBinding)
            }
            else -> {
                val viewBinding = ControllerTutorialShortcutItem3Binding.inflate(
                    LayoutInflater.from( parent.context ),
                    parent,
                    false
                )
                VH3(viewBinding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexing past the end of this list throws IndexOutOfBoundsException, so each list must
        // be long enough for its position's layout.
        val shortcutList = dataList[position]
        when (holder) {
            is VH1 -> {
                // Layout 1 needs at least three entries: all three images are set, but only the
                // first two texts are shown.
                holder.viewBinding.itemIv1.setImageResource(shortcutList[0].resourceId)
                holder.viewBinding.itemIv2.setImageResource(shortcutList[1].resourceId)
                holder.viewBinding.itemIv3.setImageResource(shortcutList[2].resourceId)
                holder.viewBinding.itemTv1.text = shortcutList[0].text
                holder.viewBinding.itemTv2.text = shortcutList[1].text
            }
            is VH2 -> {
                // Visibility is set on every bind because holders are recycled across positions. A
                // holder last bound at position 4 would otherwise keep itemMulti5 visible at a
                // later position.
                holder.viewBinding.itemMulti5.visibility = when (position) {
                    4, 6 -> View.VISIBLE
                    else -> View.GONE
                }
                // Layout 2 needs at least two entries, and only the first entry's text is used.
                holder.viewBinding.itemIv1.setImageResource(shortcutList[0].resourceId)
                holder.viewBinding.itemIv2.setImageResource(shortcutList[1].resourceId)
                holder.viewBinding.itemTv1.text = shortcutList[0].text
            }
            is VH3 -> {
                // Layout 3 needs at least four entries, which map in order to itemIv1, itemIv3,
                // itemIv4 and itemIv5. Only the first text is shown.
                holder.viewBinding.itemIv1.setImageResource(shortcutList[0].resourceId)
                holder.viewBinding.itemIv3.setImageResource(shortcutList[1].resourceId)
                holder.viewBinding.itemIv4.setImageResource(shortcutList[2].resourceId)
                holder.viewBinding.itemIv5.setImageResource(shortcutList[3].resourceId)
                holder.viewBinding.itemTv1.text = shortcutList[0].text
            }
        }
    }
    
    /**
     * Each holder only keeps its binding, so onBindViewHolder can reach the views after a type
     * check.
     */
    inner class VH1(val viewBinding: ControllerTutorialShortcutItem1Binding) : RecyclerView.ViewHolder(viewBinding.root)
    inner class VH2(val viewBinding: ControllerTutorialShortcutItem2Binding) : RecyclerView.ViewHolder(viewBinding.root)
    inner class VH3(val viewBinding: ControllerTutorialShortcutItem3Binding) : RecyclerView.ViewHolder(viewBinding.root)
}
