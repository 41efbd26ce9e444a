/*
 * Shows one background style in a frame layout with stacked gradient and image children.
 * setColorInfo picks a solid color, gradient, pattern icon or image from a ColorInfo, and
 * setThumbnail shows a plain bitmap. Each path resets the view's own background color and the
 * visibility of both children, so only the layer for the chosen style stays visible. Child access
 * goes through binder, which stays null until connectViewBinding runs, so earlier calls change
 * only the background color.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.controllers.editor.clip_menu.bg_image.BGImageThumbnailManager
import com.selvatix.vimo.databinding.ViewThumbnailBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.GradientInfo

class ThumbnailView2: VLFrameLayout {
    /**
     * Set in connectViewBinding and read with safe calls everywhere else.
     */
    private var binder: ViewThumbnailBinding? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Inflates the layout with this view as its parent, so the gradient and image children
        // attach to this frame.
        val binding = ViewThumbnailBinding.inflate(inflater, this)
        binder = binding

        return binding
    }

    /**
     * Tells the framework that this view can be drawn with alpha without an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    // =============================================================================================
    // private style
    // =============================================================================================
    private fun enableGradientView(show: Boolean) {
        binder?.viewGradient?.visibility = if (show) VISIBLE else GONE
    }

    private fun setGradient(gradientInfo: GradientInfo?) {
        binder?.viewGradient?.setGradient(gradientInfo)
    }


    private fun enableImageView(show: Boolean) {
        binder?.viewImage?.visibility = if (show) VISIBLE else GONE
    }

    private fun setImage(bitmap: Bitmap?) {
        binder?.viewImage?.setImageBitmap(bitmap)
    }

    // =============================================================================================
    // public style
    // =============================================================================================
    fun setColorInfo(info: ColorInfo?) {
        // A null info clears everything to transparent, the same result as the unrecognized-kind
        // branch below.
        if (info == null) {
            setBackgroundColor(Color.TRANSPARENT)
            enableGradientView(false)
            enableImageView(false)
        } else {
            // The flags are tested in this order, so when more than one is set, the first true one
            // wins.
            if (info.isARGB) {
                setBackgroundColor(info.argb)
                enableGradientView(false)
                enableImageView(false)
            } else if (info.isGradient) {
                setBackgroundColor(Color.TRANSPARENT)
                enableImageView(false)

                enableGradientView(true)
                setGradient(info.gradientInfo)
            } else if (info.isPattern) {
                setBackgroundColor(Color.TRANSPARENT)
                enableGradientView(false)

                enableImageView(true)
                // Throws if no pattern item matches patternName, so the name must be one that
                // ColorManager2 knows.
                val iconContentPath = ColorManager2.getPatternItemWithName(info.patternName)!!.iconContentPath
                binder?.viewImage?.let {
                    // Glide loads the pattern icon asynchronously into the image view.
                    Glide.with(context).load(iconContentPath).into(it)
                }
            } else if (info.isImage) {
                setBackgroundColor(Color.TRANSPARENT)
                enableGradientView(false)

                enableImageView(true)
                // imageInfo must be non-null whenever isImage is set. The bitmap from
                // BGImageThumbnailManager goes through setThumbnail, which repeats the transparent
                // reset.
                setThumbnail(BGImageThumbnailManager.request(info.imageInfo!!))
            } else {
                setBackgroundColor(Color.TRANSPARENT)
                enableGradientView(false)
                enableImageView(false)
            }
        }
    }

    fun setThumbnail(thumbnail: Bitmap?) {
        setBackgroundColor(Color.TRANSPARENT)
        enableGradientView(false)

        // The image view is shown even when the bitmap is null, and a null bitmap clears its
        // picture.
        enableImageView(true)
        setImage(thumbnail)
    }
}
