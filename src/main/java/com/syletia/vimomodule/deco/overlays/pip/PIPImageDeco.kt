/*
 * Shows the bitmap of a PIPImageData in an ImageView that fills decoView and keeps the image's
 * aspect ratio. Setting data replaces the ImageView, and invalidate then copies the bitmap into
 * it. invalidate expects a data set to have happened first, because imageView is null until then.
 */
package com.syletia.vimomodule.deco.overlays.pip

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData

class PIPImageDeco(context: Context) : OverlayDeco(context) {

    /**
     * Throws when no data is set or the data has another type.
     */
    @get:JvmName("getPIPImageData")
    val pipImageData: PIPImageData
    get() { return decoData as PIPImageData }

    protected var imageView: ImageView? = null

    override var decoData: OverlayDecoData?
    get() { return super.decoData }
    set(value) {
        super.decoData = value

        // Removing the old view first means repeated sets leave exactly one ImageView.
        if (imageView!=null) {
            decoView.removeView(imageView)
            imageView=null
        }


        imageView=ImageView(mContext)
        imageView!!.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView!!.setLayoutParams(
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        )
        decoView.addView(imageView)
        invalidate()
    }

    override fun invalidate() {
        super.invalidate()

        val bmp = pipImageData.bitmap
        imageView!!.setImageBitmap(bmp)
    }
}
