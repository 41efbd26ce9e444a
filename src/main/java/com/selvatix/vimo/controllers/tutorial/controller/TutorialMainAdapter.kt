package com.selvatix.vimo.controllers.tutorial.controller

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.tutorial.model.MainTutorialIconData
import com.selvatix.vimo.databinding.ControllerTutorialMainItemBinding

/**
 * firstCategory is a position in dataList. The item at that position gets the sub color on both
 * its icon and its label.
 */
class TutorialMainAdapter(private val dataList: List<MainTutorialIconData>, private val firstCategory: Int) : RecyclerView.Adapter<TutorialMainAdapter.VH>() {

    /**
     * Provide a reference to the type of views that you are using
     * (custom view holder)
     */
    inner class VH(val viewBinding: ControllerTutorialMainItemBinding) : RecyclerView.ViewHolder(viewBinding.root)

    /**
     * One list item per data entry.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.viewBinding.itemIconIv.apply {
            setImageResource(dataList[position].iconId)

            if (position == firstCategory) {
                // SRC_IN keeps the icon's shape and alpha and replaces its colors with the sub
                // color.
                setColorFilter(ContextCompat.getColor(context, R.color.vllo_sub_color), PorterDuff.Mode.SRC_IN)
            } else {
                // a recycled view may still carry the highlighted row's tint
                clearColorFilter()
            }
        }
        holder.viewBinding.itemIconTxt.apply {
            setText(dataList[position].iconTxtId)

            if (position == firstCategory) {
                setTextColor(ContextCompat.getColor(context, R.color.vllo_sub_color))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.text_color_default))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Create a new view, which defines the UI of the list item
        val binder = ControllerTutorialMainItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binder)
    }
}
