package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syletia.vimoutil.time.CMTime

/**
 * Image view showing one thumbnail bitmap, with an optional time attached.
 */
class ThumbnailView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This is a no-op.
     */
    fun destroy() {
    }

    var time: CMTime? = null

    /**
     * Passing null clears the displayed image.
     */
    fun setThumbnail(thumbnail: Bitmap?) {
        setImageBitmap(thumbnail)
    }
}
