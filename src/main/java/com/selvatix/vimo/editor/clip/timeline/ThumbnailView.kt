/*
 * Shows a clip thumbnail either as a bitmap or, through setColorInfo, as a fill described by a
 * ColorInfo. It also holds an optional CMTime that this class never reads.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.selvatix.vimo.controllers.editor.clip_menu.bg_image.BGImageThumbnailManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime

class ThumbnailView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun destroy() {
    }

    var time: CMTime? = null

    fun setThumbnail(thumbnail: Bitmap?) {
        setImageBitmap(thumbnail)
    }

    /**
     * Shows a fill instead of a picture (a blank clip's background): a colour, gradient, tiled
     * pattern or background image. Null or an unknown kind shows nothing.
     */
    fun setColorInfo(info: ColorInfo?) {
        // Clears the image and the background first, so a fill of a different kind cannot linger.
        // When several flags are true, the first match wins, in the order ARGB, gradient, pattern,
        // image.
        setImageDrawable(null)
        setBackgroundColor(Color.TRANSPARENT)
        if (info == null) return
        when {
            info.isARGB -> setBackgroundColor(info.argb)
            info.isGradient -> setImageDrawable(ShapeDrawable(RectShape()).apply {
                shaderFactory = object : ShapeDrawable.ShaderFactory() {
                    // The shader is rebuilt for each size the drawable is resized to, so the
                    // gradient always spans the whole bounds.
                    override fun resize(width: Int, height: Int): Shader? =
                        info.gradientFillShader(Rect(0, 0, width, height))
                }
            })
            // Tiles pattern bitmap 0 in both directions as the background; a null bitmap leaves
            // the view blank.
            info.isPattern -> info.patternBitmap(0)?.let {
                background = BitmapDrawable(resources, it).apply { setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
            }
            // Whatever BGImageThumbnailManager.request returns is set immediately as the image.
            info.isImage -> info.imageInfo?.let { setImageBitmap(BGImageThumbnailManager.request(it)) }
        }
    }
}
