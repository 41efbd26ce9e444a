/*
 * Binds one PaidItem to a recycler cell. The item's scaleType picks one of two thumbnail views,
 * and bgType and scaleType then set that view's background and image scaling. The cell also shows
 * the item's path and its start time as minutes and seconds.
 */
package com.selvatix.vimo.controllers.paid_item

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RvCellPaidItemBinding
import com.syletia.vimoutil.time.TimeToString

class PaidItemVH(private val binder: RvCellPaidItemBinding) : RecyclerView.ViewHolder(binder.root) {

    fun configure(paidItem: PaidItem) {

        run {
            // Both views are hidden first because recycled cells may still show the view chosen
            // for an earlier item.
            binder.thumbnailFull.visibility = View.GONE
            binder.thumbnailMargin.visibility = View.GONE

            // The premium badge is shown and the reward badge hidden for every item.
            binder.ivPremium.visibility = View.VISIBLE
            binder.ivReward.visibility = View.GONE

            // scale type 4 fills the whole cell, the others use the view with margins
            val imageView: ImageView = when (paidItem.scaleType) {
                4 -> {
                    binder.thumbnailFull
                }
                else -> {
                    binder.thumbnailMargin
                }
            }

            imageView.visibility = View.VISIBLE
            // Only bgType 0 gives a transparent background; any other value uses the icon
            // background colour.
            imageView.setBackgroundColor(when (paidItem.bgType) {
                0 -> ContextCompat.getColor(binder.root.context, R.color.transparent)
                else -> ContextCompat.getColor(binder.root.context, R.color.paid_item_icon_bg)
            })

            // Examples: "text" has scale type 3, so it gets FIT_CENTER in the margin view; "video"
            // has 4, so it gets CENTER_CROP in the full view.
            imageView.scaleType = when (paidItem.scaleType) {
                1 -> ImageView.ScaleType.FIT_CENTER
                2 -> ImageView.ScaleType.CENTER
                3 -> ImageView.ScaleType.FIT_CENTER
                4 -> ImageView.ScaleType.CENTER_CROP
                else -> ImageView.ScaleType.CENTER
            }

            imageView.setImageBitmap(paidItem.thumbnail)
        }


        binder.path.text = paidItem.path

        run {
            // The start time's milliseconds are converted to Long before formatting as MM:SS.
            val timeString = TimeToString.timeToStringMMSS(paidItem.startTime.milliseconds.toLong())
            binder.startTime.text = timeString
        }


    }
}
