/*
 * Binds the keyboard tutorial rows, one row per inner list of KeyboardData, into three row layouts
 * chosen by fixed position. getItemViewType maps position 0 to ITEM1, positions 3, 5, 7, 8 and 24
 * to 26 to ITEM3, and every other position to ITEM2. onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder fills images and text by indexing into that row's list. Because
 * the layout depends only on position, the provider's row order has to line up with these position
 * numbers.
 */
package com.selvatix.vimo.controllers.tutorial.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.controllers.tutorial.model.KeyboardData
import com.selvatix.vimo.databinding.ControllerTutorialKeyboardItem1Binding
import com.selvatix.vimo.databinding.ControllerTutorialKeyboardItem2Binding
import com.selvatix.vimo.databinding.ControllerTutorialKeyboardItem3Binding

/**
 * Each inner list needs as many entries as its layout reads: three for ITEM1, two for ITEM2 and
 * four for ITEM3. A shorter list makes binding throw IndexOutOfBoundsException.
 */
class KeyboardRecyclerAdapter(private val dataList: List<List<KeyboardData>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM1 = 1
        private const val ITEM2 = 2
        private const val ITEM3 = 3
    }

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM1

            3, 5, 7, 8, 24, 25, 26 -> ITEM3

            else -> ITEM2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        when (holder) {
            is VH1 -> {
                // ITEM1 shows three images but only two texts; data[2] supplies an image only.
                holder.viewBinding.itemIv1.setImageResource(data[0].resourceId)
                holder.viewBinding.itemIv2.setImageResource(data[1].resourceId)
                holder.viewBinding.itemIv3.setImageResource(data[2].resourceId)

                holder.viewBinding.itemTv1.text = data[0].text
                holder.viewBinding.itemTv2.text = data[1].text
            }

            is VH2 -> {
                // ITEM2 holders are recycled between positions, so itemMulti5 is set on every
                // bind. Without the GONE branch, a holder last used at position 4 or 6 would keep
                // it visible at, say, position 9.
                if(position == 4 || position == 6) {
                    holder.viewBinding.itemMulti5.visibility = View.VISIBLE
                } else {
                    holder.viewBinding.itemMulti5.visibility = View.GONE
                }

                holder.viewBinding.itemIv1.setImageResource(data[0].resourceId)
                holder.viewBinding.itemIv2.setImageResource(data[1].resourceId)

                holder.viewBinding.itemTv1.text = data[0].text
            }

            is VH3 -> {
                // The four entries go to itemIv1, itemIv3, itemIv4 and itemIv5, and itemIv2 is
                // left untouched. Only the first entry's text is shown.
                holder.viewBinding.itemIv1.setImageResource(data[0].resourceId)
                holder.viewBinding.itemIv3.setImageResource(data[1].resourceId)
                holder.viewBinding.itemIv4.setImageResource(data[2].resourceId)
                holder.viewBinding.itemIv5.setImageResource(data[3].resourceId)

                holder.viewBinding.itemTv1.text = data[0].text
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM1 -> {
                val viewBinding: ControllerTutorialKeyboardItem1Binding =
                    ControllerTutorialKeyboardItem1Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                VH1(viewBinding)
            }

            ITEM2 -> {
                val viewBinding: ControllerTutorialKeyboardItem2Binding =
                    ControllerTutorialKeyboardItem2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                VH2(viewBinding)
            }

            else -> {
                val viewBinding: ControllerTutorialKeyboardItem3Binding =
                    ControllerTutorialKeyboardItem3Binding.inflate(LayoutInflater.from(parent.context), parent, false)
                VH3(viewBinding)
            }
        }
    }

    inner class VH1(val viewBinding: ControllerTutorialKeyboardItem1Binding) : RecyclerView.ViewHolder(viewBinding.root)

    inner class VH2(val viewBinding: ControllerTutorialKeyboardItem2Binding) : RecyclerView.ViewHolder(viewBinding.root)

    inner class VH3(val viewBinding: ControllerTutorialKeyboardItem3Binding) : RecyclerView.ViewHolder(viewBinding.root)
}
