/*
 * Caption overlay data with a main text and, when the asset enables the "name" option, a second
 * name text with its own font, color and scale. The m-prefixed fields hold the state. Each public
 * property updates its field and, if the SWF controller already has the text unit (index 0 for the
 * text, 1 for the name), pushes the change and invalidates. loadFromVLAsset and
 * unarchiveFromJsonObject both reset the name fields to defaults before applying asset or JSON
 * values. createSWFController builds the text units in that same index order. copyDataFrom clones
 * through an archive/reload round trip.
 */
package com.syletia.vimomodule.deco.overlays.caption

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.selvatix.vimo.R
import com.dd.plist.NSArray
import com.flagstone.transform.Movie
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.extended_swf.SWFControllerWithText
import com.syletia.vimomodule.extended_swf.SWFTextUnit
import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.resource_database.helper.VLAssetActorFacade
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionContent
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class CaptionDecoData2: LabelActorData() {

    @Override
    override fun type(): String {
        return "caption"
    }

    /**
     * Reads from text, so the shown name follows the caption text; the !! throws when text is
     * null.
     */
    override var displayName: String
        get() = text!!
        set(displayName) { super.displayName = displayName }

    /**
     * In these option accessors, only OPTION_NAME routes to the name fields; any other value, null
     * included, targets the main text. When the name is unsupported, getters return NONE or null
     * and setters do nothing.
     */
    fun getColorValue(option: String?): ColorInfo {
        if (option == OPTION_NAME) {
            return if (supportsOption(OPTION_NAME)) nameColor
                   else ColorInfo.NONE()
        }

        return textColor
    }

    fun setColorValue(option: String?, colorValue: ColorInfo) {
        if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME))
                nameColor = colorValue
            return
        }

        textColor = colorValue
    }

    fun getTextValue(option: String?): String? {
        return if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME)) nameText
            else null
        }
        else {
            text
        }
    }

    fun setTextValue(option: String?, textValue: String) {
        if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME))
                nameText = textValue
        } else {
            text = textValue
        }
    }

    /**
     * Font name and scale follow the same routing; getFontScale returns null for an unsupported
     * name option, not 1.0.
     */
    fun getFontValue(option: String?): String? {
        return if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME))
                nameFontName
            else
                null
        } else {
            textFontName
        }
    }

    fun setFontValue(option: String?, fontValue: String?) {
        if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME))
                nameFontName = fontValue
            return
        }
        textFontName = fontValue
    }

    fun getFontScale(option: String?): Float? {

        return if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME)) {
                nameFontScale
            } else {
                null
            }
        } else {
            textFontScale
        }
    }

    fun setFontScale(option: String?, fontScale: Float) {
        if (option == OPTION_NAME) {
            if (supportsOption(OPTION_NAME))
                nameFontScale = fontScale
            return
        }
        textFontScale = fontScale
    }

    @Override
    override fun loadFromVLAsset(asset: VLAssetContent) {
        super.loadFromVLAsset(asset)
        // The cast throws ClassCastException unless the asset is caption content.
        val captionContent = asset as VLAssetCaptionContent

        options[OPTION_NAME] = captionContent.supportsName
        textMaxFontSize = captionContent.textFontSize
        // Name fields are reset first so that an asset without name support keeps no name data
        // from a previously loaded asset. They are assigned through the m-fields, so no text unit
        // is touched or invalidated.
        nameActionFrame = null
        nameRegionSize = null
        nameMaxFontSize = 0
        mNameText = VimoModuleInfo.getAppContext().getString(R.string.common_name)
        mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(null)
        mNameColor = DEFAULT_COLOR.copy()

        if (supportsOption(OPTION_NAME)) {
            nameKeyFrameContainer = captionContent.nameKeyFrameContainer
            nameRegionSize = captionContent.nameRegionSize.copy()
            nameMaxFontSize = captionContent.nameFontSize
            // The name text returns to the localized common_name string in both branches, so
            // loading an asset replaces any user-entered name.
            mNameText = VimoModuleInfo.getAppContext().getString(R.string.common_name)
            mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(captionContent.nameFontName)
            mNameColor = captionContent.nameColor
        }
    }

    /**
     * Non-caption sources get only the base replacement. For captions, the values pass through the
     * property setters, which also update any live text units.
     */
    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        if (decoData !is CaptionDecoData2) {
            return
        }
        textFontScale = decoData.textFontScale
        nameFontScale = decoData.nameFontScale
        nameText = decoData.nameText
        nameFontName = decoData.nameFontName
    }

    @Override
    override fun createSWFController(asset: VLAssetContent): SWFController? {
        // ActorData destroys the controller it replaces; the original size is taken from the
        // controller by collectSwfInfo.
        var movie: Movie? = null
        var swfController: SWFControllerWithText? = null
        try {
            movie = AssetCacheManager.getMovieForAssetName(
                sourceAssetName,
                asset.contentData!!
            )
            // Units are added text first, then name, so their list positions match the indices 0
            // and 1 used by the property setters.
            val textUnitList = ArrayList<SWFTextUnit>()

            val textUnit = SWFTextUnit(
                labelKeyFrameContainer,
                totalFrame,
                textFontName,
                textRegionSize,
                false
            )
            textUnit.textColor = mTextColor
            textUnit.text = text
            textUnit.fontName = textFontName
            textUnit.setMarginRatio(CAPTION_MARGIN_RATIO_H, CAPTION_MARGIN_RATIO_V)
            textUnit.fontScale = textFontScale
            textUnitList.add(textUnit)

            if (supportsOption(OPTION_NAME)) {
                val nameTextUnit = SWFTextUnit(
                    nameKeyFrameContainer,
                    totalFrame,
                    nameFontName,
                    nameRegionSize,
                    false
                )
                nameTextUnit.text = mNameText
                nameTextUnit.textColor = mNameColor
                nameTextUnit.fontName = nameFontName
                nameTextUnit.setMarginRatio(CAPTION_MARGIN_RATIO_H, CAPTION_MARGIN_RATIO_V)
                nameTextUnit.fontScale = nameFontScale
                textUnitList.add(nameTextUnit)
            }

            // Any exception, including a null contentData or movie, makes this return null after
            // printing the stack trace.
            swfController = SWFControllerWithText(movie!!, sourceAssetName, textUnitList, null)
        } catch (e: Exception) {
            e.printStackTrace()
            swfController?.destroy()
            return null
        }

        // Flip flags are applied only after a controller was built successfully.
        swfController!!.isXFlip = isXFlip
        swfController.isYFlip = isYFlip
        return swfController
    }

    @Override
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // The !! throws if sourceAssetName matches no caption content, deprecated entries
        // included.
        val assetCaptionContent = VLAssetCaptionManager.contentByNameIncludingDeprecated(sourceAssetName)!! as VLAssetCaptionContent

        // Name support is taken from the current asset, not from the JSON, so saved name data is
        // ignored when the asset no longer supports a name.
        options[OPTION_NAME] = assetCaptionContent.supportsName
        textMaxFontSize = assetCaptionContent.textFontSize

        // A missing key leaves the text font scale at 1.0.
        mTextFontScale = JsonUtil.getFloat(jsonObject, CAPTION_TEXT_FONT_SCALE, 1.0f)

        nameActionFrame = null
        nameRegionSize = null
        nameMaxFontSize = 0
        mNameText = VimoModuleInfo.getAppContext().getString(R.string.common_name)
        mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(null)
        mNameColor = DEFAULT_COLOR.copy()

        if (supportsOption(OPTION_NAME)) {
            nameKeyFrameContainer = assetCaptionContent.nameKeyFrameContainer
            nameRegionSize = assetCaptionContent.nameRegionSize
            nameMaxFontSize = assetCaptionContent.nameFontSize

            // getJSONObject throws JSONException if an archive lacks "Caption" while the asset
            // supports a name.
            val captionJsonObject = jsonObject.getJSONObject("Caption")
            mNameText = JsonUtil.getString(captionJsonObject, "NameText", VimoModuleInfo.getAppContext().getString(R.string.common_name))
            // The font falls back to the asset's name font, or to "" when that is null, and is
            // then validated into a usable font name.
            var nameFontName: String? = JsonUtil.getString(captionJsonObject, "NameFontName", assetCaptionContent.nameFontName ?: "")
            mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(nameFontName)

            mNameColor = if (captionJsonObject.has("NameTextColor"))
                ColorInfo(captionJsonObject.getJSONObject("NameTextColor"))
            else
                assetCaptionContent.nameColor

            // Read from the top-level object, not from "Caption", matching where
            // archiveToJsonObject writes it.
            mNameFontScale = JsonUtil.getFloat(jsonObject, CAPTION_NAME_FONT_SCALE, 1.0f)
        }
    }

    @Override
    override fun archiveToJsonObject(): JSONObject {
        val jsonObject = super.archiveToJsonObject()

        jsonObject.put(CAPTION_TEXT_FONT_SCALE, textFontScale)

        if (supportsOption(OPTION_NAME)) {
            // Name text and font are omitted when null; unarchiving then falls back to common_name
            // and the asset's font.
            val optionJsonObject = JSONObject()
            optionJsonObject.put("NameTextColor", mNameColor.archiveToJsonObject())
            if (mNameFontName != null) {
                optionJsonObject.put("NameFontName", mNameFontName)
            }
            if (mNameText != null) {
                optionJsonObject.put("NameText", mNameText)
            }
            jsonObject.put("Caption", optionJsonObject)
            jsonObject.put(CAPTION_NAME_FONT_SCALE, nameFontScale)
        }

        return jsonObject
    }

    /**
     * Places new captions at y 0.7 with 0.85 width.
     */
    @Override
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        val defaultKeyFrameSet = super.defaultKeyFrameSet()
        val transform = defaultKeyFrameSet.transform

        if (transform != null) {
            transform.y = 0.7f
            transform.width = DEFAULT_WIDTH
        }
        return defaultKeyFrameSet
    }

    /**
     * Sets width to 0.85, aligns centre-bottom using the asset's original aspect ratio and the
     * screen aspect, then subtracts 0.03 from y.
     */
    override fun setupInitialLayoutForScreen(screenAspect: Float) {
        val aspectRatio = orgAspectRatio()
        val keyFrameSet = firstKeyFrame("transform")

        val transform = keyFrameSet.transform

        if (transform != null) {
            transform.width = DEFAULT_WIDTH
            transform.align(ActionFrameOverlay.ALIGN_CENTER, ActionFrameOverlay.ALIGN_BOTTOM, aspectRatio, screenAspect)
            transform.y = transform.y - 0.03f
        }

        setKeyFrame(keyFrameSet)
    }

    /**
     * Name starts disabled and caption enabled; both loaders overwrite the name entry from the
     * asset.
     */
    override val options: MutableMap<String, Boolean> = mutableMapOf(OPTION_NAME to false, OPTION_CAPTION to true)

    private var mNameText: String? = null
    private var mNameFontName: String? = null
    private var mNameColor: ColorInfo = DEFAULT_COLOR.copy()
    private var mTextFontScale: Float = 1.0f // font scale
    private var mNameFontScale: Float = 1.0f // name font scale
    /**
     * Both max font sizes come from the asset; nameMaxFontSize stays 0 when the name is
     * unsupported.
     */
    var nameMaxFontSize: Int = 0
        private set
    var textMaxFontSize: Int = 0
        private set
    private var nameActionFrame: NSArray? = null
    var nameRegionSize: CGSize? = null
        private set
    private var nameKeyFrameContainer = KeyFrameSequenceSet()

    /**
     * Before a controller exists, the value is only stored, and createSWFController picks it up
     * from mNameText.
     */
    var nameText: String?
        get() = mNameText
        set(value) {
            mNameText = value
            var labelTextUnit = getTextUnitAt(1)
            if (labelTextUnit != null) {
                labelTextUnit.text = mNameText
                invalidate()
            }
        }

    var nameFontName: String?
        get() = mNameFontName
        set(value) {
            // The value is validated before storing, so a null or unknown font is replaced by
            // whatever checkAndReturnValidFontName returns.
            mNameFontName = VLAssetFontManager.checkAndReturnValidFontName(value)
            val labelTextUnit = getTextUnitAt(1)
            if (labelTextUnit != null) {
                labelTextUnit.fontName = mNameFontName
                invalidate()
            }
        }

    /**
     * The getter returns a copy, or NONE when the name is unsupported. The setter falls back to
     * white for any non-ARGB value.
     */
    var nameColor: ColorInfo
        get() = if (supportsOption(OPTION_NAME)) mNameColor.copy() else ColorInfo.NONE()
        set(value) {
            mNameColor = if (value.isARGB)
                value.copy()
            else
                DEFAULT_COLOR.copy()

            val labelTextUnit = getTextUnitAt(1)
            if (labelTextUnit != null) {
                labelTextUnit.textColor = mNameColor
                invalidate()
            }
        }

    /**
     * Index 0 is the main text unit built first in createSWFController.
     */
    var textFontScale: Float
        get() {
            return mTextFontScale
        }
        set(value) {
            mTextFontScale = value
            val labelTextUnit = getTextUnitAt(0)
            if (labelTextUnit != null) {
                labelTextUnit.fontScale = value
                invalidate()
            }
        }

    var nameFontScale: Float
        get() {
            return mNameFontScale
        }
        set(value) {
            mNameFontScale = value
            val labelTextUnit = getTextUnitAt(1)
            if (labelTextUnit != null) {
                labelTextUnit.fontScale = value
                invalidate()
            }
        }

    override fun newInstance(): CaptionDecoData2 = CaptionDecoData2()

    /**
     * Only archived state is cloned through the JSON round trip; projectContext and layerID are
     * assigned explicitly around the reload.
     */
    override fun copyDataFrom(other: DecoData) {
        projectContext = other.projectContext
        reloadFromJsonObject(other.archiveToJsonObject())
        layerID = other.layerID
    }

    companion object {

        /**
         * Caption width as a fraction, used by both defaultKeyFrameSet and
         * setupInitialLayoutForScreen.
         */
        const val DEFAULT_WIDTH = 0.85f

        const val CAPTION_TEXT_FONT_SCALE = "TextFontScale"
        const val CAPTION_NAME_FONT_SCALE = "NameFontScale"

        /**
         * Shared white instance; every stored use takes a copy().
         */
        val DEFAULT_COLOR = ColorInfo.WHITE()
        const val OPTION_NAME = "name"
        const val OPTION_CAPTION = "caption"
        /**
         * Horizontal and vertical margin ratios applied to both the text and name units.
         */
        const val CAPTION_MARGIN_RATIO_H = 0.2f
        const val CAPTION_MARGIN_RATIO_V = 0.1f

    }
}
