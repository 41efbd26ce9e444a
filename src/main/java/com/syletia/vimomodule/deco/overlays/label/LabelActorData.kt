/*
 * Holds a text label overlay, an actor whose SWF movie gets one text unit with the label's text,
 * font, color, region size and mask flag. These values come from the label asset in
 * initFromSourceInfo or unarchiveFromJsonObject, and from another label in copyDataFrom or
 * replaceFrom. archiveIntoJsonObject writes them back out. createSWFController builds a
 * SWFControllerWithText around that single unit. After that, the text, color, font and flip
 * setters update both the stored field and the live unit at index 0. When no text controller
 * exists, they change only the fields, which createSWFController reads later.
 */
package com.syletia.vimomodule.deco.overlays.label

import com.selvatix.vimo.R
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.extended_swf.SWFControllerWithText
import com.syletia.vimomodule.extended_swf.SWFTextUnit
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.resource_database.helper.VLAssetActorFacade
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelContent
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

open class LabelActorData : ActorData() {

    // ----------------------------------------------------
    // region Variables
    // ----------------------------------------------------
    companion object {
        // 텍스트의 루프 내 최대길이를 구하기 위한 텍스트 상하, 좌우 마진 비율값
        const val LABEL_MARGIN_RATIO_H = 0.30f
        /**
         * Passed to setMarginRatio in createSWFController, horizontal first (0.30), then vertical
         * (0.15).
         */
        const val LABEL_MARGIN_RATIO_V = 0.15f

        // 라벨의 기본 텍스트 색상 (흰색)
        val Label_DefaultColor = ColorInfo.WHITE()

        // JSON Key
        const val kLabel_Text = "Text"
    }

    /**
     * Stays null until initFromSourceInfo or unarchiveFromJsonObject takes it from the label
     * asset.
     */
    var textRegionSize: CGSize? = null
        protected set

    var isMasked = false
        protected set

    /**
     * initFromSourceInfo sets this to true when it installs the placeholder text. Unarchiving
     * leaves it unchanged, and copyDataFrom copies it.
     */
    var isTempText = false
        protected set

    protected var mFontName: String? = null
    protected var mText: String? = null
    /**
     * A copy, so later changes never alter the shared default color.
     */
    protected var mTextColor = Label_DefaultColor.copy()

    /** asset의 텍스트 키프레임 정보. actor swf 내부의 새로만들어지는 텍스트 유닛에서 사용되는 변수다. */
    protected var labelKeyFrameContainer = KeyFrameSequenceSet()
    /**
     * The asset's frame count, handed to SWFTextUnit together with labelKeyFrameContainer.
     */
    protected var totalFrame = 0
    // endregion

    // ----------------------------------------------------
    // region Initialize/Unarchive/Archive/Copy
    // ----------------------------------------------------
    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?) {
        super.initFromSourceInfo(sourceInfo, asset)

        // The placeholder is set before the asset check, so even a label with no asset source
        // starts with placeholder text.
        mText = VimoModuleInfo.appContext.resources.getString(R.string.editor_common_placeholder)
        isTempText = true

        if (isSourceAsset()) {
            // dynamic한 텍스트있는 라벨
            (asset as? VLAssetLabelContent)?.let { labelAsset ->
                labelKeyFrameContainer = labelAsset.textKeyFrameContainer
                totalFrame = labelAsset.totalFrame
                isMasked = labelAsset.textMasked
                textRegionSize = labelAsset.textRegionSize.copy()
                mFontName = VLAssetFontManager.checkAndReturnValidFontName(labelAsset.textFontName)
                mTextColor = labelAsset.textColor.copy()
            }
        }
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)

        // Only text and font are carried over, and through the setters, so a live text unit
        // updates too. Color, mask and region size stay as they were.
        val labelData = decoData as? LabelActorData ?: return

        text = labelData.text
        textFontName = labelData.textFontName
    }


    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // - asset info 값들을 세팅
        val labelAsset = VLAssetActorFacade.getContentIncludingDeprecated(type(), sourceAssetName)!! as VLAssetLabelContent
        // - 이 값들은 swf파일로 읽어들일 때 새롭게 만들어지는 labelitem에 공유해준다.
        labelKeyFrameContainer = labelAsset.textKeyFrameContainer
        totalFrame = labelAsset.totalFrame

        // - asset info 값들을 세팅
        textRegionSize = labelAsset.textRegionSize
        isMasked = labelAsset.textMasked

        // - labelActorData 값들을 세팅.
        val labelTextColor : ColorInfo
        if( jsonObject.has("TextColor")) {
            val textColorJson = jsonObject.getJSONObject("TextColor")
            labelTextColor = ColorInfo(textColorJson)
        } else {
            // An absent TextColor becomes NONE, which sends the color choice below to its
            // fallbacks.
            labelTextColor = ColorInfo.NONE()        // == clear
        }

        val phString = VimoModuleInfo.appContext.resources.getString(R.string.editor_common_placeholder)
        mText = JsonUtil.getString(jsonObject, kLabel_Text, phString ) // 값이 없으면 기본 placeholder 텍스트를 사용한다.
        // The font comes from the saved FontName, or else the asset's font, or else an empty
        // string, and is then passed through the font manager check.
        val fontName = JsonUtil.getString(jsonObject, "FontName", labelAsset.textFontName ?: "")
        mFontName = VLAssetFontManager.checkAndReturnValidFontName(fontName)

        // 만일 labelActorData의 textColor가 제대로 읽혀진때
        if (!labelTextColor.isNone) {
            mTextColor = labelTextColor.copy()
        } else if (!tintColor.isNone) {
            // 만일 textColor가 깨져있을 경우엔 actorData의 TintColor를 대신 사용한다.
            mTextColor = tintColor.copy()
        } else {
            // tint color도 안되어 있을 경우엔 asset에 있는 기본값을 사용한다. 이 값도 없을 경우엔 white
            mTextColor = labelAsset.textColor.copy()
            if (mTextColor.isNone) {
                mTextColor = Label_DefaultColor.copy()
            }
        }
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)

        // Null text and font are written as empty strings.
        jsonObject.put(kLabel_Text, if (mText == null) "" else mText)
        jsonObject.put("FontName", if (mFontName == null) "" else mFontName)

        // TextColor is always written, so a later unarchive takes the first branch unless the
        // stored color reads back as NONE.
        jsonObject.put("TextColor", mTextColor.archiveToJsonObject())
    }

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)

        val fromLabelActor = other as? LabelActorData ?: return

        mText = fromLabelActor.mText
        mFontName = fromLabelActor.mFontName
        textRegionSize = fromLabelActor.textRegionSize?.copy()
        isMasked = fromLabelActor.isMasked
        mTextColor = fromLabelActor.mTextColor.copy()
        isTempText = fromLabelActor.isTempText
        labelKeyFrameContainer = fromLabelActor.labelKeyFrameContainer.copy()
        totalFrame = fromLabelActor.totalFrame
    }
    // endregion

    // ----------------------------------------------------
    // region 공통함수 SWF Controller
    // ----------------------------------------------------
    override fun createSWFController(asset: VLAssetContent): SWFController? {
        // Declared outside try so that the catch block can destroy a controller that was already
        // built.
        var ctrl: SWFControllerWithText? = null
        try {
            // A missing contentData throws here; the catch turns that into a null result.
            val movie = AssetCacheManager.getMovieForAssetName(sourceAssetName, asset.contentData!!)

            val textUnit = SWFTextUnit(labelKeyFrameContainer, totalFrame, mFontName, textRegionSize, isMasked)
            textUnit.textColor = mTextColor
            // The text and textFontName getters return mText and mFontName, so the unit gets the
            // current field values.
            textUnit.text = text
            textUnit.fontName = textFontName
            // 글씨의 루프내 길이를 구하기 위한 여백.
            textUnit.setMarginRatio(LABEL_MARGIN_RATIO_H, LABEL_MARGIN_RATIO_V)

            val textUnits = ArrayList<SWFTextUnit>()
            textUnits.add(textUnit)
            ctrl = SWFControllerWithText(movie, sourceAssetName, textUnits, null)
            ctrl.isXFlip = isXFlip
            ctrl.isYFlip = isYFlip
            // The controller takes the actor's flip and tint state from the start; the overridden
            // setters below keep it in sync afterwards.
            ctrl.tintColor = tintColor

            return ctrl
        } catch (e: Exception) {
            e.printStackTrace()
            if (ctrl != null) {
                ctrl.destroy()
            }
        }

        // Reached only after an exception, so callers receive null instead of a controller.
        return null
    }

    /**
     * Also redraws the text controller; this is a no-op when the controller is missing or not a
     * text controller.
     */
    override fun invalidate() {
        super.invalidate()

        swfWithTextInternal?.invalidate()
    }
    // endregion

    // ----------------------------------------------------
    // Property
    // ----------------------------------------------------
    var text: String?
        get() = mText

        set(textString) {
            mText = textString

            // This is null when there is no controller or it is not a text controller. In that
            // case only mText changes, and it is applied when createSWFController runs.
            val textUnit = getTextUnitAt(0)
            if (textUnit != null) {
                textUnit.setText(textString)
                invalidate()
            }
        }

    var textColor: ColorInfo
        get() = mTextColor.copy()

        set(textColor) {
            // A non-ARGB color is replaced by white. The getter returns a copy, so callers cannot
            // change mTextColor in place.
            mTextColor = if (textColor.isARGB) textColor.copy() else Label_DefaultColor.copy()

            val textUnit = getTextUnitAt(0)
            if (textUnit != null) {
                textUnit.setTextColor(mTextColor.copy())
                invalidate()
            }
        }

    var textFontName: String?
        get() = mFontName

        set(fontName) {
            // The name is checked before it is stored, so the live unit and later archives use the
            // checked name.
            mFontName = VLAssetFontManager.checkAndReturnValidFontName(fontName)

            val textUnit = getTextUnitAt(0)
            if (textUnit != null) {
                textUnit.setFontName(mFontName)
                invalidate()
            }
        }

    protected fun getTextUnitAt(idx: Int): SWFTextUnit? {
        return swfWithTextInternal?.getTextUnitAt(idx)
    }

    override var isXFlip: Boolean
        get() {
            return super.isXFlip
        }
        set(value) {
            super.isXFlip = value

            swfWithTextInternal?.run {
                // Inside run, isXFlip refers to the controller's property, while super.isXFlip is
                // this actor's stored flag, so the controller takes the new value.
                isXFlip = super.isXFlip
            }
        }


    override var isYFlip: Boolean
        get() {
            return super.isYFlip
        }
        set(value) {
            super.isYFlip = value

            swfWithTextInternal?.run {
                // This does the same as the X case: the controller's isYFlip takes the actor's
                // stored Y flag.
                isYFlip = super.isYFlip
            }
        }

    override var tintColor: ColorInfo
        get() {
            return super.tintColor
        }

        set(value) {
            super.tintColor = value

            // For a masked label, the tint also becomes the text color through the textColor
            // setter. That setter turns a non-ARGB tint into white and updates the live unit.
            if (isMasked) {
                textColor = value
            }
        }

    override var displayName: String
        get() = text ?: ""
        set(displayName) {super.displayName = displayName}

    /**
     * This is null when no controller exists or when the controller is not a
     * SWFControllerWithText.
     */
    private val swfWithTextInternal: SWFControllerWithText?
        get() = swfControllerInternal as? SWFControllerWithText

    override fun newInstance(): LabelActorData {
        return LabelActorData()
    }

    override fun infoType(): String {
        return "Label"
    }

    override fun type(): String {
        return "label"
    }

    // 화면상 조절 가능 여부
    override fun isScreenEditable(): Boolean {
        return true
    }
}
