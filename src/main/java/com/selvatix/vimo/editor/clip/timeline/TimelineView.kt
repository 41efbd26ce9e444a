/*
 * Tiles a frame layout's width with equally sized thumbnail children for one clip.
 * updateLayoutState sizes the view and derives a thumbnail width that keeps the clip's aspect
 * ratio at the given height. It then appends children until the width is covered, trims children
 * that start beyond it, and fills every child with either the fill colour (blank clip) or the
 * clip's first thumbnail. mClip must be set before updateLayoutState is called with a positive
 * height. destroy releases each child before the superclass teardown runs.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ClipTimelineViewBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimoutil.util.CGSize

class TimelineView : VLFrameLayout {
    var mClip: VLClip? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return ClipTimelineViewBinding.inflate(inflater, this)
    }

    private fun releaseAllThumbnailViews() {
        for (i in 0 until this.childCount) {
            // Every child must be a ThumbnailView2, or this cast throws.
            val imageView = this.getChildAt(i) as ThumbnailView2
            imageView.destroy()
        }

        removeAllViews()
    }

    override fun destroy() {
        releaseAllThumbnailViews()

        super.destroy()
    }

    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    fun updateLayoutState(viewWidth: Int, viewHeight: Int) {
        this.setLayoutParams(FrameLayout.LayoutParams(viewWidth, viewHeight))

        // A zero or negative height returns before mClip is read, so there is no width calculation
        // and the existing children are left unchanged.
        if (viewHeight <= 0) return

        // thumbnail width keeps the clip's aspect ratio at the view's height
        val clipSize = CGSize(mClip!!.appliedSize.width, mClip!!.appliedSize.height)
        // Example: a clip of 1920x1080 at a height of 90 gives 1920 * 90 / 1080 = 160.
        val thumbSizeWidth = (clipSize.width * viewHeight / clipSize.height).toInt()

        val thumbSize = CGSize(thumbSizeWidth.toFloat(), viewHeight.toFloat())

        // Add more thumbnails.
        run {
            // Starting after the existing children means repeated calls only append. With width
            // 160, 3 children and viewWidth 1000, children are added at 480, 640, 800 and 960, so
            // the last one overhangs to 1120.
            var x = (thumbSize.width * this.childCount).toInt()
            while (x < viewWidth) {
                val iv = ThumbnailView2(context)
                val lp = FrameLayout.LayoutParams(thumbSize.width.toInt(), thumbSize.height.toInt())

                lp.leftMargin = x
                lp.topMargin = 0

                iv.layoutParams = lp
                this.addView(iv)

                x += thumbSize.width.toInt()
            }
        }

        // Remove unnecessary thumbnails.
        run {
            var i = this.childCount - 1
            var x = (thumbSize.width * i).toInt()
            // The walk goes back from the last child and removes it while its left edge is past
            // viewWidth. A child starting exactly at viewWidth stays. With 7 children of width 160
            // and viewWidth 500, the children at 960, 800 and 640 go, and 4 remain.
            while (viewWidth < x) {
                val imageView = this.getChildAt(i) as? ThumbnailView2

                if (null != imageView) {
                    this.removeViewAt(i)
                    imageView.destroy()
                }

                i--
                x -= thumbSize.width.toInt()
            }
        }

        // Every child, old or new, gets its content reapplied on each call.
        if (mClip!!.isBlank) {
            val fillInfo = mClip!!.bgInfo.fillInfo

            for (i in 0 until this.childCount) {
                val imageView = this.getChildAt(i) as ThumbnailView2

                imageView.setColorInfo(fillInfo)
            }
        } else {
            for (i in 0 until this.childCount) {
                val imageView = this.getChildAt(i) as ThumbnailView2
                imageView.setThumbnail(mClip!!.firstThumbnail)
            }
        }
    }
}
