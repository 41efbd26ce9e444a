/*
 * Renders an overlay's attributed text into a bitmap shown by an ImageView that fills the deco
 * view. Assigning decoData rebuilds that ImageView, resets to MODE_SCALE and then calls
 * invalidate() and update(). invalidate() picks a drawing routine from drawMode. Scale mode
 * derives scaleFactor from the parent width, while extend mode keeps the current factor, shrinks
 * it only to stay under the size cap, and rescales keyframe widths.
 */
package com.syletia.vimomodule.deco.overlays.text

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import kotlin.math.max

class TextDeco(context: Context) : OverlayDeco(context) {

    var drawMode: Int = MODE_SCALE
    val textData: TextDecoData?
        get() = super.decoData as TextDecoData?

    // View
    protected var imageView: ImageView?=null
    /**
     * Set by drawFit and reused by drawExtend, which may only shrink it.
     */
    protected var scaleFactor: Float = 1.0f

    private fun drawFit() {
        val size = superViewSize ?: return
        val textData=this.textData!!
        //最大サイズでレイアウトして拡大率を求める
        val attrText= textData.mAttrText
        val layoutSize = attrText.measureLayout(REF_FONT_SIZE, 1.0f)
        // Makes the text span the parent width times the max scale: a width of 1000, a max scale
        // of 0.8 and a layout width of 400 give 2.0.
        scaleFactor =
            size.width * textData.getMaxScaleValue() / layoutSize.mWidth
        //スケールを適用したレイアウトを取得する
        val actualSize = attrText.measureLayout(REF_FONT_SIZE, scaleFactor)
        textData.orgSize = CGSize.CGSizeMake(actualSize.mWidth, actualSize.mHeight)

        // The bitmap is rendered at 70% of the layout scale, and FIT_CENTER stretches it back to
        // the view.
        val bitmap: Bitmap =
            attrText.generateRawBitmap(REF_FONT_SIZE, ColorInfo.TRANSPARENT(), scaleFactor * OPT_SCALE_FACTOR)
        imageView!!.setImageBitmap(bitmap)
    }

    private fun drawExtend() {
        superViewSize ?: return
        val textData=this.textData!!
        var actualSize =
            textData.mAttrText.measureLayout(REF_FONT_SIZE, scaleFactor)
        // This is the larger side divided by the 6144 cap. For 8000×3000 it is about 1.30, so
        // scaleFactor is divided by that and the text is measured again.
        val outputScale =
            max(actualSize.mWidth / MAX_TEXT_DECO_SIZE, actualSize.mHeight / MAX_TEXT_DECO_SIZE)
        if (outputScale > 1.0f) {
            scaleFactor /= outputScale
            actualSize =
                textData.mAttrText.measureLayout(REF_FONT_SIZE, scaleFactor)
        }

        //アクションのフレームサイズを再設定
        textData.adjustKeyFrameWidths(actualSize.mWidth / textData.orgSize.width)
        //サイズ更新
        textData.orgSize = CGSize.CGSizeMake(actualSize.mWidth, actualSize.mHeight)

        // orgSize now holds the new size. Keyframe widths were scaled by the new width over the
        // old orgSize width first, so that call must precede the overwrite.
        val bitmap: Bitmap =
            textData.mAttrText.generateRawBitmap(
                REF_FONT_SIZE,
                ColorInfo.TRANSPARENT(),
                scaleFactor * OPT_SCALE_FACTOR
            )
        imageView!!.setImageBitmap(bitmap)
    }

    override val decoScale: Float
        get() = 1.0f


    override fun invalidate() {
        val textData=this.textData!!
        // テキスト空の時はスペースを追加
        val attrText = textData.mAttrText
        // The space is only temporary: the empty text is restored after drawing, so the stored
        // text stays empty.
        val isEmptyText: Boolean = attrText.text.length == 0
        if (isEmptyText) {
            attrText.text = " "
        }

        when (drawMode) {
            MODE_SCALE -> {
                drawFit()
            }
            MODE_EXTEND -> {
                drawExtend()
            }
        }

        if (isEmptyText) {
            attrText.text = ""
        }
    }

    override fun onFinishGesture(zoomed: Boolean, rotated: Boolean) {
        super.onFinishGesture(zoomed, rotated)
        // Only a zoom switches back to MODE_SCALE and redraws; a rotation alone keeps the current
        // bitmap.
        if (zoomed) {
            drawMode = MODE_SCALE
            invalidate()
        }
    }

    override var decoData: OverlayDecoData?
        get() = super.decoData
        set(value) {
            super.decoData = value

            // Removes the previous ImageView, so this setter never leaves more than one of its
            // image children in decoView.
            if (imageView != null) {
                decoView.removeView(imageView)
                imageView = null
            }
            imageView = ImageView(mContext)
            imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            decoView.addView(imageView)
            // Reset before invalidate(), so newly assigned data is always drawn in scale mode
            // first.
            drawMode = MODE_SCALE

            invalidate()
            update()
        }

    companion object {

        const val STROKE_WIDTH_SCALE: Float = 0.5f
        const val UNIT_STROKE_WIDTH: Float = 0.5f

        const val SHADOW_OFFSET_SCALE: Float = 1.0f / 3.0f

        const val MIN_STROKE_WIDTH: Float = 0.0f

        const val MAX_STROKE_WIDTH: Float = 15.0f

        const val MIN_SHADOW_OFFSET: Float = 0.0f

        const val MAX_SHADOW_OFFSET: Float = 10.0f

        private const val MAX_TEXT_DECO_SIZE = 6144.0f

        const val REF_FONT_SIZE = 30f

        private const val OPT_SCALE_FACTOR = 0.7f

        const val MODE_SCALE: Int = 0 // 拡大縮小に合わせてサイズ更新
        const val MODE_EXTEND: Int = 1 // スケールの計算をせずテキストサイズを更新
    }

}
