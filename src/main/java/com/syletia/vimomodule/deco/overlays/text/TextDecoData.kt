/*
 * Models a text overlay whose content is a VMAttrText: the text plus one default attribute and
 * per-character attributes. It loads and saves that content as JSON, either from a saved project
 * or from a text asset's UTF-8 JSON. After each load or invalidation it measures the fitted size
 * into orgSize and curMetric, and the width at a reference font size into standardFontWidth. A
 * rendered bitmap is built lazily on first access and dropped whenever the layout is invalidated.
 * Per-character styling counts as a paid feature unless the text type's assets are available or
 * only the default attribute is in use.
 */
package com.syletia.vimomodule.deco.overlays.text

import android.graphics.Bitmap

import com.selvatix.vimo.R
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.overlays.text.VLAssetTextContent
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimomodule.vl_text_engine.VMTextAttribute
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

class TextDecoData: OverlayDecoData()
{
    interface OnTextChangedListener
    {
        fun onTextChanged()
    }

    companion object {
        const val kText_Text              = "Text"
        const val kText_Alignment         = "Alignment"
        const val kText_VAlignment        = "VerticalAlignment"
        const val kText_LineSpacing       = "LineSpacing"
        const val kText_LetterSpacing     = "LetterSpacing"
        const val kText_CharacterAttributesList    = "CharacterAttributesList"
        const val kText_DefaultTextAttribute       = "DefaultTextAttribute"

        const val kCharAttributesAtStyle   = "CharAttributesAtStyle"
        const val kCharAttributesAtFontScale = "CharAttributesAtFontScale"

        private const val STANDARD_FONT_SIZE = 30.0f
        /**
         * Bounds used both for fit measurement and for the cached bitmap render.
         */
        private val MAX_TEXT_DECO_SIZE  = CGSize(2500.0f, 2500.0f)

        const val MIN_SHADOW_OFFSET = 0.0f
        const val MAX_SHADOW_OFFSET = 10.0f
        const val SHADOW_OFFSET_SCALE = 0.33333334f

        const val MIN_SHADOW_RADIUS = 0.0
        const val MAX_SHADOW_RADIUS = 10.0
        /**
         * (10 − 0) / 30 ≈ 0.333 per step; the stroke scale below works out the same way to (15 −
         * 0) / 30 = 0.5.
         */
        const val SHADOW_RADIUS_SCALE = (MAX_SHADOW_RADIUS - MIN_SHADOW_RADIUS) / 30.0
        const val UNIT_SHADOW_RADIUS = 0.1
        const val DEFAULT_SHADOW_RADIUS = 1.0

        const val MIN_STROKE_WIDTH = 0.0
        const val MAX_STROKE_WIDTH = 15.0
        const val STROKE_WIDTH_SCALE = (MAX_STROKE_WIDTH - MIN_STROKE_WIDTH)/30.0
        const val UNIT_STROKE_WIDTH = 0.5

        /**
         * Reference size for measureStandardFontWidth; widths measured at this size are the
         * baseline for rescaling key frames.
         */
        const val REF_FONT_SIZE = 30f
    }

    var mAttrText = VMAttrText(VMTextAttribute())
    private var bitmapCache: Bitmap? = null

    /**
     * Stays −1 until the first measurement in unarchiveFromJsonObject or invalidate.
     */
    var standardFontWidth = -1f
        private set
    /**
     * Assigned only by measureTextSize, so reading it (including copyDataFrom on an unmeasured
     * source) before any measurement throws.
     */
    lateinit var curMetric: VMAttrText.MeasureMetrics
        private set

    /**
     * Computed once when the object is built, from identifier.
     */
    override val sourceSignature: String = identifier.toString()

    private var mTextChangedListener: OnTextChangedListener? = null

    override fun newInstance(): TextDecoData { return TextDecoData() }

    override fun copyDataFrom(other: DecoData)
    {
        super.copyDataFrom(other)

        val textData = other as? TextDecoData ?: return

        // The attributed text and the metrics are copied with copy() rather than shared.
        mAttrText = textData.mAttrText.copy()
        standardFontWidth = textData.standardFontWidth
        curMetric = textData.curMetric.copy()
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kText_Text, mAttrText.text)
        jsonObject.put(kText_Alignment, mAttrText.horizontalAlignment)
        jsonObject.put(kText_VAlignment, mAttrText.verticalAlignment)
        jsonObject.put(kText_LineSpacing, mAttrText.lineSpacing)
        jsonObject.put(kText_LetterSpacing, mAttrText.letterSpacing)
        jsonObject.put(kText_DefaultTextAttribute, mAttrText.getDefaultAttribute().archiveToJsonObject())
        jsonObject.put(kText_CharacterAttributesList, mAttrText.archiveToJsonArray())
    }
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?)
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        mAttrText.horizontalAlignment = JsonUtil.getInt(jsonObject, kText_Alignment, VMAttrText.VLLO_ALIGN_CENTER)
        mAttrText.verticalAlignment   = JsonUtil.getInt(jsonObject, kText_VAlignment, VMAttrText.VLLO_ALIGN_CENTER)
        mAttrText.lineSpacing         = JsonUtil.getFloat(jsonObject, kText_LineSpacing, VMAttrText.LINE_SPACING_DEFAULT)
        mAttrText.letterSpacing       = JsonUtil.getFloat(jsonObject, kText_LetterSpacing, VMAttrText.LETTER_SPACING_DEFAULT)

        // The default attribute is forced active after being built from the saved object.
        val defaultAttribute = VMTextAttribute(JsonUtil.getJsonObject(jsonObject, kText_DefaultTextAttribute, null))

        defaultAttribute.isActive = true
        mAttrText.setDefaultAttribute(defaultAttribute)

        // Text missing from the JSON falls back to the app's placeholder string, which needs
        // VimoModuleInfo.appContext to be set.
        val placeholder = VimoModuleInfo.appContext.resources.getString(R.string.editor_common_placeholder)
        val srcText = JsonUtil.getString(jsonObject, kText_Text, placeholder)
        val charAttrList: MutableList<VMTextAttribute> = mutableListOf()
        // One filler attribute per character, so saved entries can replace slots by index. For
        // "Hi", two fillers are made; an entry with index 1 replaces slot 1 and the list stays at
        // length 2. An index outside the text length throws.
        for ( i in 0 until srcText.length )
        {
            charAttrList.add(VMTextAttribute())
        }

        val jsonArray: JSONArray? = JsonUtil.getJsonArray(jsonObject, kText_CharacterAttributesList, null)

        if (jsonArray != null)
        {
            for ( i in 0 until jsonArray.length() )
            {
                val charAttribute = VMTextAttribute(jsonArray.getJSONObject(i))
                charAttrList.removeAt(charAttribute.index)
                charAttrList.add(charAttribute.index, charAttribute)
                // Only attributes read from the array are marked active; the fillers are left as
                // constructed.
                charAttribute.isActive = true
            }
        }

        mAttrText.setTextWithAttrs(srcText, charAttrList)

        // Measured after the text is set, so orgSize, curMetric and standardFontWidth reflect the
        // loaded content.
        orgSize = measureTextSize()
        standardFontWidth = measureStandardFontWidth()
    }


    override fun invalidate()
    {
        super.invalidate()

        val emptyText = (mAttrText.text.length == 0)
        if ( emptyText ) {
            // If no character exists, we set one character here for layout measuring
            mAttrText.text = " "
        }
        orgSize = measureTextSize()
        standardFontWidth = measureStandardFontWidth()

        if ( emptyText ) {
            mAttrText.text = ""
        }

        // Drops the cached bitmap so the next bitmap access renders the new layout.
        clearDynamicResource()
    }
    override fun invalidateFitContents()
    {
        super.invalidateFitContents()

        val emptyText = (mAttrText.text.length == 0)
        if ( emptyText ) {
            // If no character exists, we set one character here for layout measuring
            mAttrText.text = " "
        }

        orgSize = measureTextSize()

        val newWidth = measureStandardFontWidth()
        // Key frame widths keep their size relative to the reference width: if standardFontWidth
        // was 100 and is now 150, every transform width is multiplied by 1.5.
        adjustKeyFrameWidths( newWidth / standardFontWidth )
        standardFontWidth = newWidth

        if ( emptyText ) {
            mAttrText.text = ""
        }

        clearDynamicResource()
    }

    override fun cacheDynamicResource() {
        super.cacheDynamicResource()

        // Rendered at most once per invalidation, and only when the resource policy is loaded;
        // otherwise bitmap returns null.
        if (bitmapCache == null && this.isResourcePolicyLoaded()) {
            bitmapCache = generateBitmap(MAX_TEXT_DECO_SIZE)
        }
    }

    override fun clearDynamicResource() {
        bitmapCache = null
        super.clearDynamicResource()
    }

    override fun isScreenEditable(): Boolean { return true }

    override fun canFlip(): Boolean { return false }
    override fun canRotate(): Boolean { return true }
    override fun canResizeAspect(): Boolean { return true }

    override fun type(): String { return "text" }

    override fun info(): String
    {
        val text = StringBuilder("Type: Text\n")

        text.append(" Text: ").append(mAttrText.text).append("\n")

        return text.toString()
    }

    /// Init from resource
    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?)
    {
        super.initFromSourceInfo(sourceInfo, asset)

        if (isSourceAsset()) {
            val assetText = asset as? VLAssetTextContent
            if (assetText != null) {
                // contentInfo must be non-null; its bytes are parsed as a JSON record in the
                // saved-project format.
                val json = JSONObject(String(assetText.contentInfo!!, Charsets.UTF_8))
                unarchiveFromJsonObject(json)
            }
        }
    }

    val bitmap: Bitmap?
        get() {
            // Each read tries to fill the cache first, so the first read after an invalidation
            // triggers rendering.
            cacheDynamicResource()
            return bitmapCache
        }

    override var displayName: String
        get()
        {
            return mAttrText.text
        }
        set(value)
        {
            super.displayName = value
        }

    fun setOnTextChangeListener(listener: OnTextChangedListener?)
    {
        mTextChangedListener = listener
    }

    fun notifyTextChanged()
    {
        if ( mTextChangedListener != null ) {
            mTextChangedListener!!.onTextChanged()
        }
    }

    private fun measureTextSize(): CGSize
    {
        curMetric = mAttrText.measureFitLayout(MAX_TEXT_DECO_SIZE)

        return CGSize(curMetric.mWidth, curMetric.mHeight)
    }

    private fun measureStandardFontWidth(): Float
    {
        // Measured at REF_FONT_SIZE with 1f as the second argument, independent of the deco's
        // current transform.
        return mAttrText.measureLayout(REF_FONT_SIZE, 1f).mWidth.toFloat()
    }

    // The largest transform width over all key frames, as the older OverlayDecoData gave it.
    fun getMaxScaleValue(): Float
    {
        // Starts at 0, so a deco with no transform key frames reports 0.
        var maxWidth = 0f
        forAllKeyFrameInLayer("transform", { kfSet ->
            kfSet.transform?.let{
                maxWidth = Math.max(maxWidth, it.width)
            }
        })
        return maxWidth
    }

    fun adjustKeyFrameWidths(factor: Float)
    {
        forAllKeyFrameInLayer("transform", { kfSet ->
            kfSet.transform?.let{
                it.width *= factor
            }
        })
    }

    fun generateBitmap(targetSize: CGSize): Bitmap
    {
        // Re-measures to fit targetSize and renders at the fitted font size on a transparent
        // background.
        val metric: VMAttrText.MeasureMetrics = mAttrText.measureFitLayout(targetSize)
        return mAttrText.generateRawBitmap(metric.mFontSize, ColorInfo.TRANSPARENT(), 1f)
    }

    private fun isSetIndividualTextStyleAvailable(): Boolean
    {
        val assetAvailableFromType = VLBusinessModel.isAssetAvailableFromType(type())
        val usingDefaultAttrOnly = mAttrText.isUsingDefaultAttrOnly()
        // Individual character styles are allowed when assets of type "text" are available, or
        // when the text uses only its default attribute.
        return assetAvailableFromType || usingDefaultAttrOnly
    }

    override fun containsPaidFeatures(): Boolean
    {
        if (super.containsPaidFeatures() ) {
            return true
        }

        // Counts as paid if the base reports paid content, or if individual styling is in use
        // without availability.
        return !isSetIndividualTextStyleAvailable()
    }

    override fun removePaidFeatures() {
        super.removePaidFeatures()

        // Per-character attributes are removed after the base class strips its own paid content.
        mAttrText.removeIndividualAttributes()
    }

    override val paidItemsInfo: DecoData.PaidItemsInfo get()
    {
        val piInfo = super.paidItemsInfo

        if ( !isSetIndividualTextStyleAvailable() )
        {
            // Style differences other than font scale, and font-scale differences, are reported
            // under separate feature keys.
            if (!mAttrText.isUsingDefaultAttrOnlyExceptFontScale()) {
                piInfo.paidFeatures.add(kCharAttributesAtStyle)
            }
            if (!mAttrText.isUsingDefaultFontScaleOnly()) {
                piInfo.paidFeatures.add(kCharAttributesAtFontScale)
            }
        }

        return piInfo
    }

    override fun replaceFrom(decoData: DecoData)
    {
        super.replaceFrom( decoData )

        val decoText = decoData as? TextDecoData ?: return

        // Only the other deco's text string is passed in; this deco's layout fields come from the
        // base replaceFrom.
        mAttrText.let { pText ->
            pText.setTextOnly( decoText.mAttrText.text )
        }
    }

    override fun restorePaidFeaturesFrom(decoData: DecoData)
    {
        super.restorePaidFeaturesFrom(decoData)

        val decoText = decoData as? TextDecoData ?: return


        // The other deco's attributes are applied onto this text after the base restores its own
        // paid features.
        mAttrText.let{ pText ->
            pText.applyTextAttributes(decoText.mAttrText)
        }
    }

}
