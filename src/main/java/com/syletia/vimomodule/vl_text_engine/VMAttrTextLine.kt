/*
 * Splits one line of text into runs of characters that share an attribute, then lays those runs
 * out left to right. processText must run first to build mTextSpans from mTextLine and the
 * per-character mAttributes. measure then sizes every span and sums their widths into mBounds.
 * Only after that do fillBg and drawText place spans correctly, since both advance x by each
 * span's measured width and drawText takes its baseline from mBounds.top. Drawing makes three
 * passes over all spans (shadows, then strokes, then fill), so each layer sits above the previous
 * one even across span boundaries.
 */
package com.syletia.vimomodule.vl_text_engine

import android.graphics.Canvas
import android.graphics.Rect

import com.syletia.vimomodule.utils.ColorInfo

import java.util.LinkedList

import kotlin.math.abs

class VMAttrTextLine(var mTextLine: String, private val mAttributes: MutableList<VMTextAttribute>,
                     private val mDefaultAttribute: VMTextAttribute,
                     private val letterSpacing: Float) {
    var mTextSpans: MutableList<VMAttrTextSpan> = mutableListOf()
    @JvmField
    var mBounds: Rect = Rect(0, 0, 0, 0)


    /**
     * An inactive attribute is replaced by mDefaultAttribute.duplicate() with a transparent
     * background, so the span still renders with default styling.
     */
    private fun getSpanAttr(attr: VMTextAttribute): VMTextAttribute {
        var spanAttr = attr
        if (!spanAttr.isActive) {
            spanAttr = mDefaultAttribute.duplicate()
            spanAttr.bgColor = ColorInfo.TRANSPARENT()
        }
        return spanAttr
    }

    fun debugOut(): String {
        val stringBuilder = StringBuilder()
        for (span in mTextSpans) {
            val bounds = span.mBounds
            stringBuilder.append("  +- ").append(span.mText).append(" - (").append(bounds.left).append(", ").append(bounds.top).append(", ").append(bounds.right).append(", ").append(bounds.bottom).append(")\n")
        }
        return stringBuilder.toString()
    }


    fun drawText(canvas: Canvas?, left: Int, top: Int, fontSize: Float, scale: Float, totalBounds: Rect) {
        // mBounds.top holds the most negative ascent of any span, so with top -30 the baseline
        // sits 30 px below the given top.
        val baseline = top + abs(mBounds.top)

        // draw shadow
        var x = left
        for (span in mTextSpans) {
            span.drawTextShadow(canvas!!, x, baseline, fontSize, scale, totalBounds)
            x += span.mBounds.width()
        }

        // draw stroke
        x = left
        for (span in mTextSpans) {
            span.drawTextStroke(canvas!!, x, baseline, fontSize, scale)
            x += span.mBounds.width()
        }

        // draw text
        x = left
        for (span in mTextSpans) {
            span.drawText(canvas!!, x, baseline, fontSize, scale, totalBounds)
            x += span.mBounds.width()
        }
    }

    fun fillBg(canvas: Canvas?, left: Int, top: Int, totalBounds: Rect) {
        var x = left
        for (span in mTextSpans) {
            span.fillBg(canvas!!, x, top, mBounds.height(), totalBounds)
            x += span.mBounds.width()
        }
    }

    fun measure(refFontSize: Float, scale: Float) {
        // Starting from zero means top and bottom only grow through min and max, while right is a
        // running sum; spans 40 and 25 wide give right 65.
        mBounds = Rect(0, 0, 0, 0)
        for (span in mTextSpans) {
            span.measure(refFontSize, scale)
            mBounds.right += span.mBounds.width()
            mBounds.top = Math.min(span.mBounds.top, mBounds.top)
            mBounds.bottom = Math.max(span.mBounds.bottom, mBounds.bottom)
        }
    }

    fun processText() {
        mTextSpans = LinkedList()

        var sb = StringBuilder()
        // The first character is compared by == against this fresh value; if its attribute equals
        // it, the character joins the span directly and the span keeps this starting instance.
        var lastAttr = VMTextAttribute()
        val numChar = mTextLine.length
        for (i in 0 until numChar) {
            // mAttributes needs an entry for every character of mTextLine, or this index throws.
            val attr = mAttributes[i]

            // append it to the current 'span' if the attribute is the
            // same, if not, finish current 'span' and start a new one
            if (lastAttr == attr) {
                sb.append(mTextLine[i])
            } else {
                if (sb.isNotEmpty()) {
                    val s = sb.toString()
                    val span = VMAttrTextSpan(s, getSpanAttr(lastAttr), letterSpacing)
                    mTextSpans.add(span)
                }
                // start a new 'span'
                sb = StringBuilder()
                sb.append(mTextLine[i])
                lastAttr = attr
            }
        }

        // push the last 'span'
        if (sb.isNotEmpty()) {
            val s = sb.toString()
            val span = VMAttrTextSpan(s, getSpanAttr(lastAttr), letterSpacing)
            mTextSpans.add(span)
        }

        // no span created (empty line)?
        if (mTextSpans.size == 0) {
            val attr = mDefaultAttribute.duplicate()
            // A single space in the default attribute gives an empty line a height taken from the
            // font metrics.
            mTextSpans.add(VMAttrTextSpan(" ", attr, letterSpacing))
        }
    }

    fun reset() {
        mTextLine = ""
        // This is the list passed to the constructor, so the caller's list is emptied too.
        mAttributes.clear()
        for (span in mTextSpans) {
            span.reset()
        }
        mTextSpans.clear()
        mBounds = Rect(0, 0, 0, 0)
    }
}
