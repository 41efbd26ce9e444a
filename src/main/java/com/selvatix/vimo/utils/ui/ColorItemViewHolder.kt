/*
 * Binds one ColorInfo to a recycled cell. setData first hides every optional view, then shows the
 * border by focus, then fills the one view matching the first flag that holds: solid, gradient or
 * pattern. The owner sets clicks through setOnClickListener.
 */
package com.selvatix.vimo.utils.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvatix.vimo.databinding.UiViewColorCellBinding
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Cell of a colour row or grid: a solid colour, a gradient (with its direction mark while
 * selected) or a pattern image, framed while selected.
 */
class ColorItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val binder = UiViewColorCellBinding.bind(view)

    init {
        // Clips the cell's content to the container's outline, so each fill takes the container's
        // shape.
        binder.itemContainer.clipToOutline = true
    }

    fun setOnClickListener(listener: () -> Unit) {
        itemView.setOnClickListener { listener() }
    }

    fun setData(colorInfo: ColorInfo, subContentNo: Int, isFocused: Boolean) {
        with(binder) {
            // Holders are recycled, so every optional view is hidden first.
            viewColor.visibility = View.GONE
            viewImage.visibility = View.GONE
            viewGradient.visibility = View.GONE
            viewSubContent.visibility = View.GONE

            vBorderSelectedItem.visibility = if (isFocused) View.VISIBLE else View.GONE

            if (colorInfo.isARGB) {
                viewColor.visibility = View.VISIBLE
                viewColor.setBackgroundColor(colorInfo.argb)
            } else if (colorInfo.isGradient) {
                // subContentNo picks which variant of the gradient is drawn.
                val specificColorInfo = colorInfo.generateSubContent(subContentNo)

                viewGradient.visibility = View.VISIBLE
                viewGradient.setGradient(specificColorInfo.gradientInfo)

                if (isFocused) {
                    viewSubContent.visibility = View.VISIBLE
                    // The mark turns 90 - 45 × subContentNo degrees: 0 gives 90, 2 gives 0 and 4
                    // gives -90, so each step turns it 45° anticlockwise.
                    viewSubContent.rotation = -(-90.0f + 45.0f * subContentNo)
                }
            } else if (colorInfo.isPattern) {
                viewImage.visibility = View.VISIBLE

                // The safe call yields null when ColorManager2 knows no pattern of that name.
                Glide.with(itemView)
                    .load(ColorManager2.getPatternItemWithName(colorInfo.patternName)?.iconContentPath)
                    .into(viewImage)
            }
        }
    }
}
