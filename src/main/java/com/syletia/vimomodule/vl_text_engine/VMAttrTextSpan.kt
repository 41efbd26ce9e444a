/*
 * Renders one run of text that shares a single attribute, using one Paint that preparePaint
 * rebuilds from the attribute before each measure or draw. measure must be called before any draw
 * method. It stores the run's advance width plus a one-pixel margin, and the font's ascent and
 * descent, in mBounds. The line uses mBounds to place spans, and each draw method uses it to
 * offset x. Shadow, stroke and fill are drawn by separate calls on a reset Paint, and each call
 * applies only its own part of the style.
 */
package com.syletia.vimomodule.vl_text_engine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

import com.syletia.vimomodule.resource_database.font.VLAssetFontManager

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class VMAttrTextSpan(var mText: String, private val mAttribute: VMTextAttribute, private val letterSpacing: Float) {

    /**
     * After measure, left is -1 and right is the advance plus 1; top and bottom are the font
     * ascent and descent, not the glyph ink bounds.
     */
    var mBounds: Rect = Rect(0, 0, 0, 0)
    private var mFontMetrics: Paint.FontMetrics? = null
    private var mPaint: Paint = Paint()


    init {
        mPaint.isAntiAlias = true
    }

    private fun preparePaint(fontSize: Float) {
        // Clears any shadow, stroke or shader left by the previous pass, so each pass starts from
        // plain settings.
        mPaint.reset()

        val fontTypeface = VLAssetFontManager.getTypeface(mAttribute.fontName)
        var style = Typeface.NORMAL
        if (mAttribute.italicEnabled) style = style or Typeface.ITALIC
        mPaint.typeface = Typeface.create(fontTypeface, style)
        if (mAttribute.boldEnabled) mPaint.isFakeBoldText = true
        if (mAttribute.underlineEnabled) mPaint.isUnderlineText = true
        if (mAttribute.strikethroughEnabled) mPaint.isStrikeThruText = true


        mPaint.letterSpacing = letterSpacing

        mPaint.isLinearText = true
        mPaint.isAntiAlias = true
        // fontScale sizes the span relative to the reference size; a size of 40 with fontScale 0.5
        // gives 20 px text.
        mPaint.textSize = fontSize * mAttribute.fontScale
    }

    fun drawText(canvas: Canvas, left: Int, baseline: Int, refFontSize: Float, scale: Float, totalBounds: Rect) {
        if (!mAttribute.needDraw()) {
            return
        }
        // mBounds.left is -1 after measure, so x becomes left + 1 and the glyphs start inside the
        // one-pixel margin.
        val x = left - mBounds.left

        preparePaint(refFontSize * scale)
        if (mAttribute.textColorEnabled) {
            mPaint.style = Paint.Style.FILL
            VMTextHelper.setupPaintShader(mPaint, mAttribute.textColor, totalBounds)
            canvas.drawText(mText, x.toFloat(), baseline.toFloat(), mPaint)
        }
    }

    fun drawTextShadow(canvas: Canvas, left: Int, baseline: Int, refFontSize: Float, scale: Float, totalBounds: Rect) {
        if (!mAttribute.needDraw()) {
            return
        }
        val fontSize = refFontSize * scale
        val x = left - mBounds.left

        preparePaint(fontSize)

        if (mAttribute.shadowEnabled) {
            // The radius scales with font size and is clamped. A radius of 0.1 at size 40 gives 4
            // px, while at size 1000 the 100 px result is capped at 50.
            mPaint.setShadowLayer(min(max(MIN_SHADOW_RADIUS, mAttribute.shadowRadius * fontSize), MAX_SHADOW_RADIUS),
                    mAttribute.shadowOffsetX * fontSize,
                    mAttribute.shadowOffsetY * fontSize,
                    mAttribute.shadowColor.argb)
            // The glyphs drawn in this pass take the shadow color, and the later fill pass covers
            // them.
            mPaint.color = mAttribute.shadowColor.argb
            canvas.drawText(mText, x.toFloat(), baseline.toFloat(), mPaint)
        }
    }

    fun drawTextStroke(canvas: Canvas, left: Int, baseline: Int, refFontSize: Float, scale: Float) {
        if (!mAttribute.needDraw()) {
            return
        }
        val fontSize = refFontSize * scale
        val x = left - mBounds.left

        preparePaint(fontSize)
        if (mAttribute.strokeEnabled) {
            mPaint.style = Paint.Style.STROKE
            // The stroke width is relative to font size, so 0.05 at size 40 gives a 2 px stroke.
            mPaint.strokeWidth = mAttribute.strokeWidth * fontSize
            mPaint.strokeJoin = Paint.Join.ROUND
            mPaint.color = mAttribute.strokeColor.argb
            canvas.drawText(mText, x.toFloat(), baseline.toFloat(), mPaint)
            mPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }
    }

    fun fillBg(canvas: Canvas, left: Int, top: Int, height: Int, totalBounds: Rect) {
        // The height comes from the line, so every span shares one background band; the width
        // includes the span's one-pixel margins.
        val r = Rect(left, top,
                left + mBounds.width(), top + height)
        mPaint.reset()

        if (mAttribute.bgColorEnabled) {
            mPaint.style = Paint.Style.FILL
            VMTextHelper.setupPaintShader(mPaint, mAttribute.bgColor, totalBounds)
            canvas.drawRect(r, mPaint)
        }
    }

    fun measure(refFontSize: Float, scale: Float) {
        // An empty run keeps whatever bounds it already had.
        if (mText.isEmpty()) {
            return
        }
        val fontSize = refFontSize * scale
        preparePaint(fontSize)
        // Applies the same shadow and stroke settings used when drawing, so the measurement is
        // taken under the same paint state.
        if (mAttribute.shadowEnabled) {
            mPaint.setShadowLayer(min(max(MIN_SHADOW_RADIUS, mAttribute.shadowRadius * fontSize), MAX_SHADOW_RADIUS),
                    mAttribute.shadowOffsetX * fontSize,
                    mAttribute.shadowOffsetY * fontSize,
                    mAttribute.shadowColor.argb)
        }
        if (mAttribute.strokeEnabled) {
            mPaint.style = Paint.Style.FILL_AND_STROKE
            mPaint.strokeJoin = Paint.Join.ROUND
            mPaint.strokeWidth = mAttribute.strokeWidth * fontSize
        } else {
            mPaint.style = Paint.Style.FILL
        }

        mBounds = Rect()
        mPaint.getTextBounds(mText, 0, mText.length, mBounds)
        mBounds.left = 0 // discard side bearing value
        // The width is the rounded advance from measureText, not the ink width; an advance of 57.6
        // gives right 58, which becomes 59 after widening.
        mBounds.right = mBounds.left + mPaint.measureText(mText).roundToInt()
        // widen by one pixel on each side
        mBounds.left = -1
        mBounds.right += 1
        mFontMetrics = mPaint.fontMetrics
        // Ascent is negative, so top is negative; an ascent of -37.1 truncates toward zero to -37.
        mBounds.top = mFontMetrics!!.ascent.toInt()
        mBounds.bottom = mFontMetrics!!.descent.toInt()
    }

    fun reset() {
        mText = ""
        mBounds = Rect(0, 0, 0, 0)
        mFontMetrics = null
    }

    companion object {
        /**
         * Keeps the shadow radius above zero, because Paint treats a radius of 0 as removing the
         * shadow layer.
         */
        private const val MIN_SHADOW_RADIUS = 0.000001f
        private const val MAX_SHADOW_RADIUS = 50f
    }
}
