/*
 * A caption decoration that draws a main text and, when the caption asset allows it, a second
 * "name" text, each with its own font, color, scale and key frames. Whether the name exists comes
 * from the asset's supportsName, stored under OPTION_NAME in options by initFromSourceInfo or
 * unarchiveFromJsonObject. Nearly every name getter and setter checks it through supportsOption.
 * createSWFController adds the text unit first and the name unit second, so the setters reach
 * index 0 for the text and index 1 for the name, pushing changes into a live controller and
 * invalidating it. Name fields are archived under "Caption" only while the name is enabled.
 */
package com.syletia.vimomodule.deco.overlays.caption

import com.selvatix.vimo.R
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.extended_swf.SWFControllerWithText
import com.syletia.vimomodule.extended_swf.SWFTextUnit
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionContent
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class CaptionDecoData: LabelActorData() {
    /**
     * The name starts disabled and is switched on only from the caption asset; copyDataFrom
     * overwrites both entries with the source's options.
     */
    override val options: MutableMap<String, Boolean> = mutableMapOf(
        OPTION_NAME to false,
        OPTION_CAPTION to true
    )
    private var mNameText: String? = null
    private var mNameFontName: String? = null
    var nameRegionSize: CGSize? = null
        private set
    var nameMaxFontSize = 0
        private set
    /**
     * A copy is stored so this field is never the shared companion DEFAULT_COLOR instance itself.
     */
    private var mNameColor = DEFAULT_COLOR.copy()
    private var mTextFontScale = 1.0f
    private var mNameFontScale = 1.0f
    var textMaxFontSize = 0
        private set
    /**
     * Replaced by the asset's name key frames only when the name is supported; otherwise this
     * empty set is what the name unit would use.
     */
    private var nameKeyFrameContainer = KeyFrameSequenceSet()

    val nameText: String?
        get() = mNameText

    val nameFontName: String?
        get() = mNameFontName

    /**
     * Returns a copy, so callers cannot change the stored color through it, and ColorInfo.NONE()
     * while the name is disabled.
     */
    val nameColor: ColorInfo
        get() = if (supportsOption(OPTION_NAME)) mNameColor.copy() else ColorInfo.NONE()

    val textFontScale: Float
        get() = mTextFontScale

    val nameFontScale: Float
        get() = mNameFontScale

    /**
     * The text scale is always written. If the name is disabled, nothing about the name is written
     * at all. A null name font or name text leaves its key out, and unarchiveFromJsonObject then
     * falls back to the asset font or the localized default name.
     */
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)
        jsonObject.put(CAPTION_TEXT_FONT_SCALE, textFontScale)
        if (supportsOption(OPTION_NAME)) {
            val captionName = JSONObject()
            captionName.put("NameTextColor", mNameColor.archiveToJsonObject())
            mNameFontName?.let {
                captionName.put("NameFontName", it)
            }
            mNameText?.let {
                captionName.put("NameText", it)
            }

            jsonObject.put("Caption", captionName)
            jsonObject.put(CAPTION_NAME_FONT_SCALE, nameFontScale)
        }
    }

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)
        // For a non-caption source, only the base data is copied and the name fields keep their
        // current values.
        val cData = other as? CaptionDecoData ?: return
        options.putAll(cData.options)
        mNameText = cData.mNameText
        mNameFontName = cData.mNameFontName
        // Region size, color and key frames are copied rather than shared, so editing one deco
        // leaves the other alone.
        nameRegionSize = cData.nameRegionSize?.copy()
        nameMaxFontSize = cData.nameMaxFontSize
        mNameColor = cData.mNameColor.copy()
        mTextFontScale = cData.mTextFontScale
        mNameFontScale = cData.mNameFontScale
        textMaxFontSize = cData.textMaxFontSize
        nameKeyFrameContainer = cData.nameKeyFrameContainer.copy()
    }

    /**
     * Builds the controller from the cached movie of sourceAssetName. Any exception, including the
     * one thrown when the asset has no contentData, is printed, and the method returns null.
     */
    override fun createSWFController(asset: VLAssetContent): SWFController? {
        var cSWF: SWFControllerWithText? = null

        try {
            val movie = AssetCacheManager.getMovieForAssetName(sourceAssetName, asset.contentData!!)
            val tUnits = ArrayList<SWFTextUnit>()

            run {
                // Added first, so it is unit 0; setTextFontScale relies on that index.
                tUnits.add(SWFTextUnit(labelKeyFrameContainer, totalFrame, textFontName, textRegionSize, false).apply {
                    setTextColor(mTextColor)
                    setText(this@CaptionDecoData.text)
                    setFontName(textFontName)
                    setMarginRatio(CAPTION_MARGIN_RATIO_H, CAPTION_MARGIN_RATIO_V)
                    setFontScale(textFontScale)
                })
            }
            // option name 가 true 인 경우에만 유닛을 추가 한다.
            if (supportsOption(OPTION_NAME)) {
                // Added second, so it is unit 1, which every name setter targets; with the name
                // disabled, index 1 does not exist here.
                tUnits.add(SWFTextUnit(nameKeyFrameContainer, totalFrame, nameFontName, nameRegionSize, false).apply {
                    setText(mNameText)
                    setTextColor(mNameColor)
                    setFontName(nameFontName)
                    setMarginRatio(CAPTION_MARGIN_RATIO_H, CAPTION_MARGIN_RATIO_V)
                    setFontScale(nameFontScale)
                })
            }

            cSWF = SWFControllerWithText(movie, sourceAssetName, tUnits, null)
            cSWF.isXFlip = this.isXFlip
            cSWF.isYFlip = this.isYFlip
            cSWF.tintColor = this.tintColor
        } catch (e: Exception) {
            e.printStackTrace()
            // cSWF is only assigned after every unit is built, so here it is normally still null.
            cSWF?.destroy()
            cSWF = null
        }
        return cSWF
    }

    /**
     * Places a new caption at y 0.7 with the fixed 0.85 width.
     */
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().apply {
            transform?.apply {
                y = 0.7f
                width = DEFAULT_WIDTH
            }
        }
    }

    /**
     * A null option or any string other than OPTION_NAME, such as "caption", selects the main text
     * color.
     */
    fun getColorValue(option: String?): ColorInfo {
        return when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) nameColor
                else ColorInfo.NONE()
            }
            else -> textColor
        }
    }

    /**
     * The caption's display name is its main text; a null text throws here.
     */
    override var displayName: String
        get() = text!!
        set(displayName) { super.displayName = displayName }

    /**
     * Null means the name is disabled, unlike the main text branch, which always returns a scale.
     */
    fun getFontScale(option: String?): Float? {
        return when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) nameFontScale
                else null
            }
            else -> textFontScale
        }
    }

    fun getFontValue(option: String?): String? {
        return when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) nameFontName
                else null
            }
            else -> textFontName
        }
    }

    fun getTextValue(option: String?): String? {
        return when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) nameText
                else null
            }
            else -> text
        }
    }

    override fun infoType(): String {
        return "Caption"
    }

    /**
     * Name fields are first reset to defaults and then overwritten from the asset only if it
     * supports a name. This keeps values from an earlier asset from surviving a switch to one
     * without a name. A non-caption asset leaves every name field untouched.
     */
    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?) {
        super.initFromSourceInfo(sourceInfo, asset)

        // swf 에셋으로 만들어진 데코가 아니라 visual effect 같은 기타에셋으로 만들어진 데코들은 return.
        if (!isSourceAsset()) return

        // 로딩되었던 asset 을 받아서 디폴트값을 생성한다.
        val captionAsset = if (asset is VLAssetCaptionContent) asset else null
        captionAsset?.let {
            this.options[OPTION_NAME] = captionAsset.supportsName
            textMaxFontSize = captionAsset.textFontSize

            nameRegionSize = null
            nameMaxFontSize = 0
            mNameText = VimoModuleInfo.appContext.getString(R.string.common_name)
            mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(null)
            mNameColor = DEFAULT_COLOR.copy()

            if (supportsOption(OPTION_NAME)) {
                // The asset's key-frame container is assigned as is, while the region size is
                // copied.
                nameKeyFrameContainer = captionAsset.nameKeyFrameContainer
                nameRegionSize = captionAsset.nameRegionSize.copy()
                nameMaxFontSize = captionAsset.nameFontSize
                mNameText = VimoModuleInfo.appContext.getString(R.string.common_name)
                mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(captionAsset.nameFontName)
                mNameColor = captionAsset.nameColor
            }
        }
    }

    override fun newInstance(): CaptionDecoData {
        return CaptionDecoData()
    }

    /**
     * Goes through the setters so a live controller picks up the new scales, name text and name
     * font at once. The name color is not carried over here.
     */
    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        (decoData as? CaptionDecoData)?.let {
            setTextFontScale(it.textFontScale)
            setNameFontScale(it.nameFontScale)
            setNameText(it.nameText)
            setNameFontName(it.nameFontName)
        }
    }

    /**
     * With the name disabled, a name color is dropped without any error.
     */
    fun setColorValue(option: String?, colorValue: ColorInfo) {
        when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) {
                    setNameColor(colorValue)
                }
            }
            else -> {
                textColor = colorValue
            }
        }
    }

    fun setFontScale(option: String?, fontScale: Float) {
        when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) {
                    setNameFontScale(fontScale)
                }
            }
            else -> {
                setTextFontScale(fontScale)
            }
        }
    }

    fun setFontValue(option: String?, fontValue: String?) {
        when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) {
                    setNameFontName(fontValue)
                }
            }
            else -> {
                textFontName = fontValue
            }
        }
    }

    fun setNameColor(color: ColorInfo) {
        // A color that is not ARGB falls back to white. For example, ColorInfo.NONE() passed here
        // would store white.
        mNameColor = if (color.isARGB) color.copy() else DEFAULT_COLOR.copy()
        // getTextUnitAt(1) yields null before a controller exists, so only the field changes and
        // the value is applied when the units are built.
        getTextUnitAt(1)?.let {
            it.setTextColor(mNameColor)
            invalidate()
        }
    }

    fun setNameFontName(nameFontName: String?) {
        // The requested font is validated first, so the stored name may differ from the argument.
        this.mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(nameFontName)
        getTextUnitAt(1)?.let {
            it.setFontName(this.mNameFontName)
            invalidate()
        }
    }

    fun setNameFontScale(value: Float) {
        mNameFontScale = value

        getTextUnitAt(1)?.let {
            it.setFontScale(value)
            invalidate()
        }
    }

    fun setNameText(nameText: String?) {
        mNameText = nameText
        getTextUnitAt(1)?.let {
            it.setText(mNameText)
            invalidate()
        }
    }

    fun setTextFontScale(value: Float) {
        mTextFontScale = value

        // Unit 0 is always the main text, whether or not the name exists.
        getTextUnitAt(0)?.let {
            it.setFontScale(value)
            invalidate()
        }
    }

    /**
     * Like the other option setters, a name value is ignored while the name is disabled.
     */
    fun setTextValue(option: String?, textValue: String) {
        when (option) {
            OPTION_NAME -> {
                if (supportsOption(OPTION_NAME)) {
                    setNameText(textValue)
                }
            }
            else -> {
                text = textValue
            }
        }
    }

    override fun setupInitialLayoutForScreen(screenAspect: Float) {
        val orgAspect = this.orgAspectRatio()
        val keyFrame = firstKeyFrame("transform")
        val transform = keyFrame.transform

        transform?.apply {
            // 고정 폭으로 하단 중앙에 정렬한 뒤 살짝 위로 올린다.
            width = DEFAULT_WIDTH
            align(1, 4, orgAspect, screenAspect)
            // The small lift is applied after aligning. If align leaves y at 0.95, it ends at
            // 0.92.
            y = y - 0.03f
        }

        // The edited transform only takes effect once the key frame is written back.
        setKeyFrame(keyFrame)
    }

    override fun type(): String {
        return "caption"
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // The asset, not the JSON, decides name support. If the looked-up content is missing or is
        // not caption content, the cast throws.
        val textCaption = VLAssetCaptionManager.contentByNameIncludingDeprecated(sourceAssetName) as VLAssetCaptionContent
        // 해당에셋이 이름을 지원하는 에셋인지 여부를 가져온다.
        this.options[OPTION_NAME] = textCaption.supportsName
        this.textMaxFontSize = textCaption.textFontSize
        // The text scale defaults to 1 when the key is absent, for example in data archived
        // without it.
        mTextFontScale = JsonUtil.getFloat(jsonObject, CAPTION_TEXT_FONT_SCALE, 1f)
        // Name fields are reset the same way as in initFromSourceInfo before being filled from the
        // asset and the JSON.
        nameRegionSize = null
        nameMaxFontSize = 0
        mNameText = VimoModuleInfo.appContext.getString(R.string.common_name)
        mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(null)
        mNameColor = DEFAULT_COLOR.copy()

        if (supportsOption(OPTION_NAME)) {
            nameKeyFrameContainer = textCaption.nameKeyFrameContainer
            nameRegionSize = textCaption.nameRegionSize
            nameMaxFontSize = textCaption.nameFontSize

            // caption name 관련 필드 추출.
            val captionName = jsonObject.getJSONObject("Caption")
            mNameText = JsonUtil.getString(
                captionName,
                "NameText",
                VimoModuleInfo.appContext.getString(R.string.common_name)
            )
            // The font comes from the JSON first, then from the asset's name font, and the result
            // is validated on the next line.
            mNameFontName = JsonUtil.getString(
                captionName,
                "NameFontName",
                textCaption.nameFontName ?: ""
            )
            mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(mNameFontName)

            // An archived color wins over the asset's name color.
            mNameColor = if (captionName.has("NameTextColor")) ColorInfo(
                captionName.getJSONObject("NameTextColor")
            ) else {
                textCaption.nameColor
            }
            // The name scale defaults to 1 and is read only while the name is supported, matching
            // how archiveIntoJsonObject writes it.
            mNameFontScale = JsonUtil.getFloat(jsonObject, CAPTION_NAME_FONT_SCALE, 1f)
        }
    }

    companion object {
        const val OPTION_NAME = "name"
        const val OPTION_CAPTION = "caption"

        /**
         * This is one shared instance, so every use above takes a copy.
         */
        val DEFAULT_COLOR = ColorInfo.WHITE()

        const val CAPTION_NAME_FONT_SCALE = "NameFontScale"
        const val CAPTION_TEXT_FONT_SCALE = "TextFontScale"

        /**
         * Both text units get the same horizontal and vertical margin ratios.
         */
        const val CAPTION_MARGIN_RATIO_H = 0.2f
        const val CAPTION_MARGIN_RATIO_V = 0.1f
        const val DEFAULT_WIDTH = 0.85f
    }
}
