package com.selvatix.vimo.utils.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.databinding.UiViewColorDefaultCellBinding
import com.syletia.vimomodule.utils.ColorInfo

/**
 * This holds the fixed default-color cell at position 0 of the color row.
 */
class ColorItemDefaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val binder: UiViewColorDefaultCellBinding = UiViewColorDefaultCellBinding.bind(view)

    fun setData(defaultColor: ColorInfo, isFocused: Boolean) {
        binder.viewDefaultFocus.visibility = if (isFocused) View.VISIBLE else View.INVISIBLE

        // When the default is NONE, the cell is cleared and the "none" marker is shown. A real default color
        // clears any image, paints the background and hides the "none" marker.
        if (defaultColor != ColorInfo.NONE()) {
            binder.viewDefaultColor.setImageDrawable(null)
            binder.viewDefaultColor.setBackgroundColor(defaultColor.argb)
            binder.viewNoneColor.visibility = View.GONE
        } else {
            binder.viewDefaultColor.setImageDrawable(null)
            binder.viewDefaultColor.setBackgroundColor(Color.TRANSPARENT)
            binder.viewNoneColor.visibility = View.VISIBLE
        }
    }

    /**
     * The bitmap variant always hides the "none" marker.
     */
    fun setData(defaultImage: Bitmap, isFocused: Boolean) {
        binder.viewDefaultFocus.visibility = if (isFocused) View.VISIBLE else View.INVISIBLE
        binder.viewDefaultColor.setImageBitmap(defaultImage)
        binder.viewNoneColor.visibility = View.GONE
    }
}
