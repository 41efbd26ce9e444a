/*
 * Holds a string with one VMTextAttribute per character plus a default attribute, and lays the
 * text out and renders it into a Bitmap. Every styling setter resolves its targets through
 * getTargetAttrs and mutates those live objects in place. Text edits (the text setter,
 * insertTextAt, removeTextAt, and updateText through a character diff) keep mAttributes aligned
 * with mText. A one-slot cache lets an insert at the spot of the last deletion reuse the deleted
 * character's style. For drawing, processText and measure must run first, because makeTextBitmap
 * reads the mTextLines, mBounds and mMargin that those two steps leave behind.
 */
package com.syletia.vimomodule.vl_text_engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import com.syletia.vimomodule.utils.ColorInfo
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch as diff_match_patch
import com.syletia.vimoutil.util.CGSize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * reloadFrom duplicates every attribute but never touches mTextLines, so an instance made by
 * copy() must be measured before it is drawn or passed to debugOut.
 */
class VMAttrText {

    // 文字列
    private var mText = ""
    // テキスト設定
    var horizontalAlignment = VLLO_ALIGN_CENTER
    /**
     * Read only by makeTextBitmap; any value other than the three VLLO_ALIGN_* constants is placed
     * like VLLO_ALIGN_NORMAL, starting at the top margin.
     */
    var verticalAlignment = VLLO_ALIGN_CENTER
    /**
     * Fraction of each line's own height that is added after it, except after the last line; a 40
     * px line with 0.2 adds 8 px.
     */
    var lineSpacing = LINE_SPACING_DEFAULT
    /**
     * Handed to each VMAttrTextLine when processText builds the lines.
     */
    var letterSpacing = LETTER_SPACING_DEFAULT
    /**
     * Each side is multiplied by fontSize times the largest fontScale in measure; 0.3 × 40 × 1.5
     * gives an 18 px margin on that side.
     */
    var marginRatio = RectF(
            DEFAULT_MARGIN_RATIO,
            DEFAULT_MARGIN_RATIO,
            DEFAULT_MARGIN_RATIO,
            DEFAULT_MARGIN_RATIO
    )
    // デフォルトの文字属性
    private var defaultAttribute = VMTextAttribute()
    // 文字最小単位の属性情報の配列
    private var mAttributes = mutableListOf<VMTextAttribute>()
    // 属性の変更キャッシュ
    private var isLastAttrCacheEnabled = true
    /**
     * removeTextAt fills these with a copy of the first removed character's attribute and its
     * position. The next insertTextAt at exactly that index uses it, and every non-empty insert
     * then clears it. A value of -1 means empty.
     */
    private var mCachedAttr: VMTextAttribute? = null
    private var mCachedPosition = -1
    // 表示テキストの最終サイズ
    private var mBounds = Rect(0, 0, 0, 0)
    /**
     * Pixel margins written by each measure call and read by makeTextBitmap to place lines and the
     * background box.
     */
    private var mMargin = Rect(0, 0, 0, 0)
    // レイアウト計算するバッファ
    private var mTextLines: MutableList<VMAttrTextLine>? = null

    /**
     * Field initialisers run first, then reloadFrom overwrites them from src.
     */
    constructor(src: VMAttrText) {
        reloadFrom(src)
    }

    /**
     * A null argument gets a fresh VMTextAttribute; the text starts empty with no per-character
     * entries.
     */
    constructor(defaultAttribute: VMTextAttribute?) {
        this.defaultAttribute = defaultAttribute ?: VMTextAttribute()
    }

    fun reloadFrom(src: VMAttrText) {
        mText = src.mText
        lineSpacing = src.lineSpacing
        letterSpacing = src.letterSpacing
        horizontalAlignment = src.horizontalAlignment
        verticalAlignment = src.verticalAlignment

        // Duplicated and forced active so later edits on either instance do not reach the other.
        defaultAttribute = src.defaultAttribute.duplicate()
        defaultAttribute.isActive = true
        marginRatio = RectF(src.marginRatio)
        mMargin = Rect(src.mMargin)

        mAttributes = ArrayList(src.mAttributes.size)
        for (attr in src.mAttributes) {
            mAttributes.add(attr.duplicate())
        }
        mBounds = Rect(src.mBounds)

        isLastAttrCacheEnabled = src.isLastAttrCacheEnabled
        mCachedAttr = src.mCachedAttr?.duplicate()
        mCachedPosition = src.mCachedPosition
    }

    /**
     * Overwrites values in place, so the object already stored in mAttributes keeps its identity.
     */
    private fun copyDefAttrTo(tgtAttr: VMTextAttribute) {
        tgtAttr.setValuesFrom(defaultAttribute)
        tgtAttr.isActive = true
    }

    private fun cacheAttr(position: Int, attr: VMTextAttribute) {
        mCachedPosition = position
        // A duplicate is stored, so edits to the removed object can no longer change the cached
        // style.
        mCachedAttr = attr.duplicate()
    }

    private fun discardAttrCache() {
        mCachedPosition = -1
        mCachedAttr = null
    }

    /**
     * Returns live objects, not copies. A null list yields the default first and then every
     * per-character entry, inactive ones included. A non-null list yields the listed characters,
     * and any inactive one is first given the default's values and activated. An index outside the
     * text makes getAttributeAt return null, and the !! then throws. An empty list yields nothing,
     * so the setters below change nothing.
     */
    fun getTargetAttrs(indices: List<Int>?): List<VMTextAttribute> {
        val attrs = mutableListOf<VMTextAttribute>()
        if (indices == null) {
            attrs.add(defaultAttribute)
            attrs.addAll(mAttributes)
        } else {
            for (index in indices) {
                val attr = getAttributeAt(index)!!
                if (!attr.isActive) {
                    copyDefAttrTo(attr)
                }
                attrs.add(attr)
            }
        }
        return attrs
    }

    /**
     * Only the first index is consulted; a null or empty list, an out-of-range index or an
     * inactive character falls back to the default's font name.
     */
    fun getFontNameAt(indices: List<Int>?): String? {
        return if (indices == null || indices.isEmpty()) {
            defaultAttribute.fontName
        } else {
            val attr = getAttributeAt(indices[0])
            if (attr != null && attr.isActive) {
                attr.fontName
            } else {
                defaultAttribute.fontName
            }
        }
    }

    /**
     * setOpacity changes each target's existing ColorInfo in place rather than assigning a new
     * one; the three alpha setters below work the same way.
     */
    fun setBGAlpha(indices: List<Int>?, alpha: Int) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            val color = attr.bgColor
            color.setOpacity(alpha)
        }
    }

    fun setShadowAlpha(indices: List<Int>?, alpha: Int) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            val color = attr.shadowColor
            color.setOpacity(alpha)
        }
    }

    fun setStrokeAlpha(indices: List<Int>?, alpha: Int) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            val color = attr.strokeColor
            color.setOpacity(alpha)
        }
    }

    fun setTextAlpha(indices: List<Int>?, alpha: Int) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            val color = attr.textColor
            color.setOpacity(alpha)
        }
    }

    /**
     * Each setter from here on sets one field on every object returned by getTargetAttrs, so a
     * null index list restyles the default and all characters at once.
     */
    fun setFontNameAt(indices: List<Int>?, fontName: String?) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.fontName = fontName
        }
    }

    fun setFontScaleAt(indices: List<Int>?, fontScale: Float) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.fontScale = fontScale
        }
    }

    fun enableBold(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.boldEnabled = isEnabled
        }
    }

    fun enableItalic(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.italicEnabled = isEnabled
        }
    }

    fun enableStroke(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.strokeEnabled = isEnabled
        }
    }

    fun enableTextColor(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.textColorEnabled = isEnabled
        }
    }

    fun enableShadow(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.shadowEnabled = isEnabled
        }
    }

    fun enableUnderline(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.underlineEnabled = isEnabled
        }
    }

    fun enableStrikethrough(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.strikethroughEnabled = isEnabled
        }
    }

    fun enableBGColor(indices: List<Int>?, isEnabled: Boolean) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.bgColorEnabled = isEnabled
        }
    }

    fun setStrokeWidth(indices: List<Int>?, strokeWidth: Float) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.strokeWidth = strokeWidth
        }
    }

    fun setStrokeColor(indices: List<Int>?, strokeColor: ColorInfo) {
        // Each target is given its own copy. The caller's object is not held, and the targets
        // never share one ColorInfo, so a later in-place setOpacity reaches only that target.
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.strokeColor = strokeColor.copy()
        }
    }

    fun setTextColor(indices: List<Int>?, textColor: ColorInfo) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.textColor = textColor.copy()
        }
    }

    fun setBGColor(indices: List<Int>?, bgColor: ColorInfo) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.bgColor = bgColor.copy()
        }
    }

    fun setShadowColor(indices: List<Int>?, shadowColor: ColorInfo) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.shadowColor = shadowColor.copy()
        }
    }

    fun setShadowRadius(indices: List<Int>?, shadowRadius: Float) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.shadowRadius = shadowRadius
        }
    }

    fun setShadowOffset(indices: List<Int>?, shadowDX: Float, shadowDY: Float) {
        val attrs = getTargetAttrs(indices)
        for (attr in attrs) {
            attr.shadowOffsetX = shadowDX
            attr.shadowOffsetY = shadowDY
        }
    }

    /**
     * horizontalAlignment goes to VLLO_ALIGN_NORMAL even though the field starts at
     * VLLO_ALIGN_CENTER. verticalAlignment, defaultAttribute and the deletion cache are left as
     * they are.
     */
    fun reset() {
        this.mText = ""
        this.lineSpacing = LINE_SPACING_DEFAULT
        this.letterSpacing = LETTER_SPACING_DEFAULT
        this.horizontalAlignment = VLLO_ALIGN_NORMAL
        this.mAttributes.clear()
        this.marginRatio = RectF(DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO,
                DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO)
        this.mMargin = Rect()
        this.mBounds = Rect(0, 0, 0, 0)
        // The line list is emptied but kept, so mTextLines stays non-null if it had been built.
        this.mTextLines?.let { textLines ->
            for (line in textLines) {
                line.reset()
            }
            textLines.clear()
        }
    }

    /**
     * Copies src's attributes from offset onward onto this text's indices one for one, each as a
     * duplicate. With 3 own characters and 5 in src, offset 2 copies src[2..4], while offset 3
     * fails the size check and nothing changes.
     */
    fun applyTextAttributes(src: VMAttrText, offset: Int = 0) {
        if (mAttributes.size > src.mAttributes.size - offset) {
            return
        }
        for (i in 0 until mAttributes.size) {
            val attr = src.mAttributes[i + offset]
            this.setTextAttributeAt(i, attr)
        }
    }

    /**
     * SPACING and ALIGNMENT copy plain fields. The other options copy attribute groups, first from
     * src's default and then character by character.
     */
    fun applyTextAttributes(src: VMAttrText, options: List<Option>) {
        val skipText = !options.contains(Option.TEXT_COLOR)
        val skipStroke = !options.contains(Option.OUTLINE)
        val skipBGColor = !options.contains(Option.BG_COLOR)
        val skipShadow = !options.contains(Option.SHADOW)
        val skipFontScale = !options.contains(Option.FONT_RATIO)
        val skipEmphasis = !options.contains(Option.EMPHASIS)
        if (options.contains(Option.SPACING)) {
            lineSpacing = src.lineSpacing
            letterSpacing = src.letterSpacing
        }
        if (options.contains(Option.ALIGNMENT)) {
            horizontalAlignment = src.horizontalAlignment
        }

        // デフォルト属性からのコピー
        if (!skipText) {
            // A null index list writes src's default values onto this default and onto every
            // per-character entry, inactive ones included.
            enableTextColor(null, src.getDefaultAttribute().textColorEnabled)
            setTextColor(null, src.getDefaultAttribute().textColor)
        }
        if (!skipStroke) {
            enableStroke(null, src.getDefaultAttribute().strokeEnabled)
            setStrokeColor(null, src.getDefaultAttribute().strokeColor)
            setStrokeWidth(null, src.getDefaultAttribute().strokeWidth)
        }
        if (!skipBGColor) {
            enableBGColor(null, src.getDefaultAttribute().bgColorEnabled)
            setBGColor(null, src.getDefaultAttribute().bgColor)
        }
        if (!skipShadow) {
            enableShadow(null, src.getDefaultAttribute().shadowEnabled)
            setShadowColor(null, src.getDefaultAttribute().shadowColor)
            setShadowRadius(null, src.getDefaultAttribute().shadowRadius)
            setShadowOffset(null, src.getDefaultAttribute().shadowOffsetX,
                    src.getDefaultAttribute().shadowOffsetY)
        }
        if (!skipFontScale) {
            setFontScaleAt(null, src.getDefaultAttribute().fontScale)
        }
        if (!skipEmphasis) {
            enableBold(null, src.getDefaultAttribute().boldEnabled)
            enableItalic(null, src.getDefaultAttribute().italicEnabled)
            enableUnderline(null, src.getDefaultAttribute().underlineEnabled)
            enableStrikethrough(null, src.getDefaultAttribute().strikethroughEnabled)
        }

        // 文字ごとの属性コピー
        val maxIndex = src.mAttributes.size - 1
        var deviatedIndex = 0
        for (index in 0 until mAttributes.size) {
            val attr = src.getAttributeAt(deviatedIndex) ?: break
            val targetIndex = listOf<Int>(index)
            // Inactive src characters are skipped, leaving the target with the values from the
            // default pass. Passing a single index activates the target through getTargetAttrs.
            if (attr.isActive) {
                if (!skipText) {
                    enableTextColor(targetIndex, attr.textColorEnabled)
                    setTextColor(targetIndex, attr.textColor)
                }
                if (!skipStroke) {
                    enableStroke(targetIndex, attr.strokeEnabled)
                    setStrokeColor(targetIndex, attr.strokeColor)
                    setStrokeWidth(targetIndex, attr.strokeWidth)
                }
                if (!skipBGColor) {
                    enableBGColor(targetIndex, attr.bgColorEnabled)
                    setBGColor(targetIndex, attr.bgColor)
                }
                if (!skipShadow) {
                    enableShadow(targetIndex, attr.shadowEnabled)
                    setShadowColor(targetIndex, attr.shadowColor)
                    setShadowRadius(targetIndex, attr.shadowRadius)
                    setShadowOffset(targetIndex, attr.shadowOffsetX,
                            attr.shadowOffsetY)
                }
                if (!skipFontScale) {
                    setFontScaleAt(targetIndex, attr.fontScale)
                }
                if (!skipEmphasis) {
                    enableBold(targetIndex, attr.boldEnabled)
                    enableItalic(targetIndex, attr.italicEnabled)
                    enableUnderline(targetIndex, attr.underlineEnabled)
                    enableStrikethrough(targetIndex, attr.strikethroughEnabled)
                }
            }
            if (deviatedIndex < maxIndex) {
                deviatedIndex++
            }
        }
    }

    // Callers read and write the text as a property.
    var text: String
        get() = mText
        set(text) {
            // Every character gets a fresh VMTextAttribute, so all earlier per-character styling
            // is dropped.
            this.mText = text
            this.mAttributes = ArrayList(text.length)
            for (i in 0 until text.length) {
                this.mAttributes.add(VMTextAttribute())
            }
        }

    /**
     * DELETE does not advance currentIndex because the removed characters are gone, and INSERT
     * passes no reference so insertTextAt's fallback order applies. For "abc" to "axc", the diff
     * yields EQUAL "a", DELETE "b" at 1 (which caches b's style) and INSERT "x" at 1, so x
     * inherits b's attribute before EQUAL "c".
     */
    fun updateText(text: String) {
        val dmp = diff_match_patch()
        val diffs = dmp.diffMain(this.mText, text)
        var currentIndex = 0
        for (diff in diffs) {
            val diffTextLength = diff.text.length
            when (diff.operation) {
                diff_match_patch.Operation.DELETE -> {
                    removeTextAt(currentIndex, diffTextLength)
                }
                diff_match_patch.Operation.INSERT -> {
                    insertTextAt(currentIndex, diff.text, null)
                    currentIndex += diffTextLength
                }
                diff_match_patch.Operation.EQUAL -> {
                    currentIndex += diffTextLength
                }
            }
        }
    }

    /**
     * The list is stored as given, without copying or a length check, so the caller's list becomes
     * the internal state.
     */
    fun setTextWithAttrs(text: String, attributes: MutableList<VMTextAttribute>) {
        this.mText = text
        this.mAttributes = attributes
    }

    /**
     * Existing attribute objects are kept by position. Extra characters get duplicates of the last
     * one, and a shorter text drops the trailing entries. last() throws NoSuchElementException
     * when mAttributes is empty.
     */
    fun setTextOnly(text: String) {
        val newAttribute = mutableListOf<VMTextAttribute>()
        val lastAttr = mAttributes.last()
        for (i in 0 until text.length) {
            if (i < mAttributes.size) {
                newAttribute.add(mAttributes[i])
            } else {
                newAttribute.add(lastAttr.duplicate())
            }
        }

        this.mText = text
        this.mAttributes = newAttribute
    }

    /**
     * An empty subText returns before the cache is cleared. The position is clamped to 0..text
     * length.
     */
    fun insertTextAt(firstPosition: Int, subText: String, refAttr: VMTextAttribute?) {
        val length = subText.length
        if (length == 0) {
            return
        }
        val insIndex = Math.min(Math.max(firstPosition, 0), this.mText.length)

        val head = this.mText.substring(0, insIndex)
        val tail = this.mText.substring(insIndex, this.mText.length)
        this.mText = head + subText + tail

        // Style source, in order: the refAttr argument, then the cached deletion style if the
        // index matches, then the preceding character, and at index 0 a fresh attribute.
        var attr = refAttr ?: if (isLastAttrCacheEnabled
                && insIndex == mCachedPosition
                && mCachedAttr != null) {
            mCachedAttr
        } else {
            if (insIndex > 0) {
                mAttributes[insIndex - 1]
            } else {
                VMTextAttribute()
            }
        }

        val attrList = ArrayList<VMTextAttribute>(subText.length)
        for (i in 0 until subText.length) {
            // Each inserted character gets its own duplicate, so restyling one never affects its
            // neighbours.
            attrList.add(attr!!.duplicate())
        }
        this.mAttributes.addAll(insIndex, attrList)
        discardAttrCache()
    }

    /**
     * Only length <= 0 or a start at or past the end is ignored. A negative start or a span
     * running past the end reaches substring or removeAt and throws.
     */
    fun removeTextAt(firstPosition: Int, length: Int) {
        // 引数チェック
        if (length <= 0 || firstPosition >= this.mText.length) {
            return
        }
        // 削除位置の属性をキャッシュ
        if (isLastAttrCacheEnabled) {
            cacheAttr(firstPosition, this.mAttributes[firstPosition])
        }

        this.mText = this.mText.substring(0, firstPosition) +
                this.mText.substring(firstPosition + length, this.mText.length)
        for (i in 0 until length) {
            // The same index is removed repeatedly because the list shifts left after each
            // removal.
            this.mAttributes.removeAt(firstPosition)
        }
    }

    fun removeIndividualAttributes() {
        for (i in 0 until this.mAttributes.size) {
            // Each character receives a duplicate of the default through setTextAttributeAt.
            setTextAttributeAt(i, defaultAttribute)
        }
    }

    fun isUsingDefaultAttrOnly(): Boolean {
        // Inactive characters count as matching, since they carry no style of their own.
        val notMatchedAttr = mAttributes.any { attr ->
            attr.isActive && !attr.isSameValueAs(defaultAttribute)
        }
        return !notMatchedAttr
    }

    fun isUsingDefaultAttrOnlyExceptFontScale(): Boolean {
        val notMatchedAttr = mAttributes.any { attr ->
            attr.isActive && !attr.isSameValueExceptFontScaleAs(defaultAttribute)
        }
        return !notMatchedAttr
    }

    fun isUsingDefaultFontScaleOnly(): Boolean {
        val notMatchedAttr = mAttributes.any { attr ->
            attr.isActive && attr.fontScale != defaultAttribute.fontScale
        }
        return !notMatchedAttr
    }

    /**
     * The live object is returned, so changes made through it affect this text directly.
     */
    fun getDefaultAttribute(): VMTextAttribute {
        return defaultAttribute
    }

    fun setDefaultAttribute(attribute: VMTextAttribute) {
        // The caller's object is duplicated and the copy forced active, so later edits by the
        // caller are not seen here.
        defaultAttribute = attribute.duplicate()
        defaultAttribute.isActive = true
    }

    fun getAttributeAt(index: Int): VMTextAttribute? {
        // The range check uses mText's length, not mAttributes' size; after setTextWithAttrs the
        // two can differ.
        return if (index < 0 || index >= mText.length) null
        else mAttributes[index]
    }

    fun setTextAttributeAt(index: Int, attr: VMTextAttribute) {
        if (index < 0 || index >= mText.length) {
            return
        }
        // The entry is replaced with a duplicate rather than edited in place, so the source
        // attribute stays unshared.
        this.mAttributes.removeAt(index)
        this.mAttributes.add(index, attr.duplicate())
    }

    /**
     * メジャー処理
     *
     * @param fontSize フォントサイズ [px]
     * @param scale    フォントスケール
     * @return メジャー結果のRect(テキストサイズ)
     */
    private fun measure(fontSize: Float, scale: Float): Rect {
        // Needs processText to have filled mTextLines. Width is the widest line and height is the
        // sum of line heights plus spacing between lines: heights 40 and 30 with spacing 0.2 give
        // 40 + 8 + 30 = 78 before margins.
        val res = Rect(0, 0, 0, 0)
        // measure size
        for (i in mTextLines!!.indices) {
            val textLine = mTextLines!![i]
            textLine.measure(fontSize, scale)
            res.right = Math.max(res.right, textLine.mBounds.width())
            res.bottom += textLine.mBounds.height()
            if (i + 1 < mTextLines!!.size) {
                res.bottom += (textLine.mBounds.height() * lineSpacing).toInt()
            }
        }

        // add margin size from biggest font size
        val maxTextFontScale = (mAttributes + defaultAttribute)
                .maxOfOrNull { it.fontScale }
        val maxFontScale = maxTextFontScale ?: 1.0f
        val maxFontRatio = fontSize * maxFontScale
        mMargin.left = (marginRatio.left * maxFontRatio).roundToInt()
        mMargin.right = (marginRatio.right * maxFontRatio).roundToInt()
        mMargin.top = (marginRatio.top * maxFontRatio).roundToInt()
        mMargin.bottom = (marginRatio.bottom * maxFontRatio).roundToInt()
        // With fontSize 40, a largest scale of 1.5 and ratio 0.3, each side gets 18 px, so width
        // and height each grow by 36.
        res.right += mMargin.left + mMargin.right
        res.bottom += mMargin.top + mMargin.bottom
        return res
    }

    /**
     * 描画用のレイアウト計算
     */
    private fun processText() {
        // Each newline starts a new VMAttrTextLine, and empty segments still become lines.
        // charCount adds 1 per line so the newline's own attribute goes to no line: for "ab\ncd",
        // "ab" gets entries 0..1 and "cd" gets 3..4. subList is a view onto mAttributes, not a
        // copy.
        val lines = mText.split("\n").toTypedArray()
        var charCount = 0
        mTextLines = ArrayList(lines.size)
        for (text in lines) {
            val textLine = VMAttrTextLine(text, mAttributes.subList(charCount, charCount + text.length),
                    defaultAttribute, letterSpacing)
            mTextLines!!.add(textLine)
            textLine.processText()
            charCount += text.length + 1
        }
    }

    /**
     * テキスト描画
     *
     * @param width    画像の幅
     * @param height   画像の高さ
     * @param fontSize フォントサイズ [px]
     * @param bgColor  背景色
     * @param scale    基準フォントサイズに対するスケール
     * @return 描画済みビットマップ
     */
    private fun makeTextBitmap(width: Int, height: Int, fontSize: Float, bgColor: ColorInfo,
                               scale: Float): Bitmap {
        // A zero or negative size yields a 1x1 transparent bitmap instead of failing in
        // createBitmap.
        if (width <= 0 || height <= 0) {
            val destBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            Canvas(destBitmap).drawColor(Color.TRANSPARENT)
            return destBitmap
        }
        val destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(destBitmap)
        // CENTER puts the box midway and then moves past the top margin: with height 200, box
        // height 100 and margin 10, the first line starts at y = 60.
        var y: Int = when (verticalAlignment) {
            VLLO_ALIGN_NORMAL -> mMargin.top
            VLLO_ALIGN_CENTER -> ((height - mBounds.height()) * 0.5f).toInt() + mMargin.top
            VLLO_ALIGN_OPPOSITE -> height - mBounds.height() + mMargin.top
            else -> mMargin.top
        }

        // A single rectangle the size of the whole box, aligned horizontally and shifted back up
        // by the top margin, is drawn under everything when the default has a background colour
        // enabled.
        if (defaultAttribute.bgColorEnabled) {
            val bgRect = Rect(mBounds)
            val bgX: Int = when (horizontalAlignment) {
                VLLO_ALIGN_CENTER -> ((width - mBounds.width()) * 0.5f).toInt()
                VLLO_ALIGN_OPPOSITE -> width - mBounds.width()
                else -> 0
            }
            bgRect.offset(bgX, y - mMargin.top)
            val paint = Paint()
            paint.style = Paint.Style.FILL
            VMTextHelper.setupPaintShader(paint, defaultAttribute.bgColor, bgRect)
            canvas.drawRect(bgRect, paint)
        }

        // 背景描画
        mTextLines!!.forEachIndexed{ i, textline ->
            val targetSize = textline.mBounds
            // CENTER centres the line across the full width, ignoring margins: a width of 300 and
            // a line of 100 give x = 100. OPPOSITE aligns to the right edge minus the right
            // margin.
            val x: Int = when (horizontalAlignment) {
                VLLO_ALIGN_NORMAL -> mMargin.left
                VLLO_ALIGN_CENTER -> ((width - targetSize.width()) * 0.5f).toInt()
                VLLO_ALIGN_OPPOSITE -> width - targetSize.width() - mMargin.right
                else -> mMargin.left
            }
            textline.fillBg(canvas, x, y, mBounds)
            y += targetSize.height()
            if (i + 1 < mTextLines!!.size) {
                y += (targetSize.height() * lineSpacing).toInt()
            }
        }

        // 文字描画
        y = when (verticalAlignment) {
            VLLO_ALIGN_NORMAL -> mMargin.top
            VLLO_ALIGN_CENTER -> ((height - mBounds.height()) * 0.5f).toInt() + mMargin.top
            VLLO_ALIGN_OPPOSITE -> height - mBounds.height() + mMargin.top
            else -> mMargin.top
        }
        mTextLines!!.forEachIndexed{ i, textline ->
            val targetSize = textline.mBounds
            val x: Int = when (horizontalAlignment) {
                VLLO_ALIGN_NORMAL -> mMargin.left
                VLLO_ALIGN_CENTER -> ((width - targetSize.width()) * 0.5f).toInt()
                VLLO_ALIGN_OPPOSITE -> width - targetSize.width() - mMargin.right
                else -> mMargin.left
            }
            textline.drawText(canvas, x, y, fontSize, scale, mBounds)
            y += targetSize.height()
            if (i + 1 < mTextLines!!.size) {
                y += (targetSize.height() * lineSpacing).toInt()
            }
        }

        return destBitmap
    }

    fun measureFitLayout(width: Int): MeasureMetrics {
        // MAX_HEIGHT is large enough that only the width limits the fit.
        return measureFitLayout(CGSize(width.toFloat(), MAX_HEIGHT))
    }

    /**
     * Binary search for the largest font size, between 1 and MAX_FONT_SIZE in 0.1 steps, at scale
     * 1. The first probe is 128.5. If no probe fits, the size stays 1.0 and the bounds stay empty.
     * Each probe overwrites mMargin, so afterwards it reflects the last probe rather than the
     * chosen size.
     */
    fun measureFitLayout(size: CGSize): MeasureMetrics {
        processText()

        var tsize = Rect(0, 0, 0, 0)
        var minFontSize = 1.0f
        var maxFontSize = MAX_FONT_SIZE
        var finalSize = 1.0f

        // 枠に収まる最大のフォントサイズを二分探索
        while (minFontSize < maxFontSize) {
            val midFontSize = (minFontSize + maxFontSize) / 2
            val measured = measure(midFontSize, 1.0f)
            if (measured.width() > size.width || measured.height() > size.height) {
                maxFontSize = Math.max(midFontSize - 0.1f, 1.0f)
            } else {
                minFontSize = midFontSize + 0.1f
                finalSize = midFontSize
                tsize = measured
            }
        }
        this.mBounds = tsize

        val metrics = MeasureMetrics()
        metrics.mFontSize = finalSize
        metrics.mScale = 1.0f
        // Width and height come from the last fitting probe, margins included.
        metrics.mWidth = this.mBounds.width()
        metrics.mHeight = this.mBounds.height()
        return metrics
    }

    fun measureLayout(fontSize: Float, scale: Float): MeasureMetrics {
        // Unlike the fit search, this measures once at the given size and scale.
        processText()
        this.mBounds = measure(fontSize, scale)

        val measureMetrics = MeasureMetrics()
        measureMetrics.mFontSize = fontSize
        measureMetrics.mScale = scale
        measureMetrics.mWidth = this.mBounds.width()
        measureMetrics.mHeight = this.mBounds.height()
        return measureMetrics
    }

    fun generateFitBitmap(size: CGSize, fillColor: ColorInfo, scale: Float): Bitmap {
        val metrics = measureFitLayout(size)
        // Measuring again at the chosen size with the caller's scale brings mBounds and mMargin in
        // line with that size before drawing. The bitmap takes the full requested size, and the
        // text is aligned inside it.
        this.mBounds = measure(metrics.mFontSize, scale)
        return makeTextBitmap(size.width.toInt(), size.height.toInt(), metrics.mFontSize, fillColor, scale)
    }

    fun generateRawBitmap(fontSize: Float, fillColor: ColorInfo, scale: Float): Bitmap {
        processText()
        this.mBounds = measure(fontSize, scale)
        // The bitmap is exactly the measured box, margins included.
        return makeTextBitmap(this.mBounds.width(), this.mBounds.height(), fontSize, fillColor, scale)
    }

    /**
     * サイズ計測結果格納クラス
     */
    data class MeasureMetrics(
            var mWidth: Int = 0,
            var mHeight: Int = 0,
            var mFontSize: Float = 0f,
            var mScale: Float = 0f
    ) {
        /**
         * Fixed-format string for logging.
         */
        override fun toString(): String {
            return "(w $mWidth h $mHeight, font $mFontSize scale $mScale)"
        }
    }

    @Throws(JSONException::class)
    fun archiveToJsonArray(): JSONArray {
        // Only active attributes are written. Each gets its character index set before being
        // serialised, which changes the stored attribute itself. The loop runs to mText's length,
        // so mAttributes must be at least that long.
        val ary = ArrayList<JSONObject>(mText.length)
        for (i in 0 until mText.length) {
            val attr = mAttributes[i]
            if (attr.isActive) {
                attr.index = i
                ary.add(attr.archiveToJsonObject())
            }
        }
        return JSONArray(ary)
    }

    fun copy(): VMAttrText {
        // Goes through the copy constructor, so the same deep-copy rules as reloadFrom apply.
        return VMAttrText(this)
    }

    fun debugOut(): String {
        val out = StringBuilder()
        out.append("$mText\n")
        out.append(" bounds = (")
        out.append(mBounds.width())
        out.append(", ")
        out.append(mBounds.height())
        out.append(")\n\n")
        // mTextLines must already exist, which means a measure or bitmap call has run on this
        // instance.
        for (line in mTextLines!!) {
            out.append(line.mTextLine)
            out.append(" - (")
            out.append(line.mBounds.left)
            out.append(", ")
            out.append(line.mBounds.top)
            out.append(", ")
            out.append(line.mBounds.right)
            out.append(", ")
            out.append(line.mBounds.bottom)
            out.append(")\n")
            out.append(line.debugOut())
        }
        return out.toString()
    }

    companion object {
        const val DEFAULT_MARGIN_RATIO = 0.3f
        const val LINE_SPACING_MAX = 1.4f
        const val LINE_SPACING_MIN = -1.0f
        const val LINE_SPACING_DEFAULT = 0.2f
        const val LETTER_SPACING_DEFAULT = 0.0f
        const val LETTER_SPACING_MAX = 4.0f
        const val LETTER_SPACING_MIN = -0.6f
        const val MAX_FONT_SIZE = 256.0f
        /**
         * Used as the height bound when only a width is given.
         */
        const val MAX_HEIGHT = 1000f * 1000f

        const val VLLO_ALIGN_NORMAL = 0 // NOTE: テキスト左寄せ
        const val VLLO_ALIGN_CENTER = 1
        const val VLLO_ALIGN_OPPOSITE = 2 // NOTE: テキスト右寄せ

        /**
         * Any unknown value maps to centre alignment.
         */
        fun attrAlignmentToLayoutAlignment(attrAlign: Int) = when (attrAlign) {
            VLLO_ALIGN_NORMAL -> Layout.Alignment.ALIGN_NORMAL
            VLLO_ALIGN_CENTER -> Layout.Alignment.ALIGN_CENTER
            VLLO_ALIGN_OPPOSITE -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }

        /**
         * A null or centre value maps to VLLO_ALIGN_CENTER.
         */
        fun layoutAlignmentToAttrAlignment(layoutAlign: Layout.Alignment?) = when (layoutAlign) {
            Layout.Alignment.ALIGN_NORMAL -> VLLO_ALIGN_NORMAL
            Layout.Alignment.ALIGN_OPPOSITE -> VLLO_ALIGN_OPPOSITE
            else -> VLLO_ALIGN_CENTER
        }
    }

    /**
     * Groups that applyTextAttributes(src, options) copies: OUTLINE covers the stroke fields,
     * FONT_RATIO covers fontScale, and EMPHASIS covers bold, italic, underline and strikethrough.
     */
    enum class Option {
        TEXT_COLOR,
        OUTLINE,
        BG_COLOR,
        SHADOW,
        FONT_RATIO,
        EMPHASIS,
        SPACING,
        ALIGNMENT
    }

}
