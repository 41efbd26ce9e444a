/*
 * Holds the on-screen state shared by visual decorations: source size, flip flags, a rotation
 * anchor point and a scale mode, plus yes/no capability flags that subclasses override. Flips and
 * the anchor point are written to and read back from JSON on top of the base fields, while the
 * scale mode comes from an overlay asset in initFromSourceInfo. setupInitialLayoutForScreen then
 * uses that scale mode and orgAspectRatio to size the first transform key frame. Copy, replace and
 * visual-copy each carry over a different subset of these fields.
 */
package com.syletia.vimomodule.deco.overlays

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.overlays.VLAssetOverlayContent
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

open class VisualDecoData : DecoData() {

    /**
     * Read only by setupInitialLayoutForScreen; any value other than the fit and fill constants
     * takes the centre-half branch there.
     */
    protected var mScaleMode: String = SCALE_MODE_CENTER_HALF

    /**
     * Starts as a copy so that changing this deco's point never alters the shared default
     * instance.
     */
    protected var mAnchorPoint: CGPoint = DEF_ANCHOR_POINT.copy()

    open var orgSize: CGSize = CGSize(1f, 1f)
        set(value) {
            field = value.copy()
        }

    open var isXFlip: Boolean = false

    open var isYFlip: Boolean = false

    open fun canResizeFree(): Boolean {
        return false
    }

    open fun canResizeAspect(): Boolean {
        return true
    }

    open fun canRotate(): Boolean {
        return true
    }

    open fun canDelete(): Boolean {
        return true
    }

    open fun canCropByControl(): Boolean {
        return true
    }

    open fun canCropByHandle(): Boolean {
        return false
    }

    open fun canFlip(): Boolean {
        return true
    }

    open val maxScale: Double = 3.0

    // ---------------------------------------------------------------------------------------------
    // 지원하는 옵션.
    open val options: Map<String, Boolean> = mapOf()

    // ---------------------------------------------------------------------------------------------
    // Json 생성 관련 처리.

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        // Base fields are written first, and the keys below are added to the same object.
        super.archiveIntoJsonObject(jsonObject)

        // 플립
        jsonObject.put(kOVERLAY_DECO_X_FLIP, isXFlip)
        jsonObject.put(kOVERLAY_DECO_Y_FLIP, isYFlip)

        // 회전 중심축.
        jsonObject.put(kOVERLAY_DECO_ANCHOR_POINT, CGUtil.pointToJsonArray(mAnchorPoint))
    }

    // ---------------------------------------------------------------------------------------------
    // 복사 관련 처리 함수들.

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)

        // For a non-visual source only the base data is copied, and the visual fields keep their
        // current values.
        val d: VisualDecoData = other as? VisualDecoData ?: return

        orgSize = d.orgSize
        isXFlip = d.isXFlip
        isYFlip = d.isYFlip

        mScaleMode = d.mScaleMode
        // Copied so that the two decos do not share one mutable point.
        mAnchorPoint = d.mAnchorPoint.copy()
    }

    /**
     * Unlike copyDataFrom, orgSize is left alone and key frames are sampled at one instant. If
     * decoData is not visual, nothing is changed, including the key frames.
     */
    open fun copyVisualPropertyFrom(decoData: DecoData, displayTime: CMTime) {
        val d: VisualDecoData = decoData as? VisualDecoData ?: return

        isXFlip = d.isXFlip
        isYFlip = d.isYFlip
        mScaleMode = d.mScaleMode
        mAnchorPoint = d.mAnchorPoint

        // 지정 위치의 키프레임 모두.
        // Copies every key-frame layer as it stands at the given display time into this deco.
        setKeyFrame(decoData.genKeyFrameProperAtDisplayTime(displayTime, KeyFrameDefs.LAYER_SET_ALL))
    }

    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        // Adjusts the transform layer of the base defaults only when that layer exists: centred at
        // (0.5, 0.5), width 0.4, aspect 1, a full crop and no rotation.
        val keyFrames = super.defaultKeyFrameSet()

        // Transform.
        keyFrames.transform?.let { transformKeyFrame ->
            // 화면 중심.
            transformKeyFrame.position = CGPoint(0.5f, 0.5f)

            // 기본 합성 사이즈는 40% 수준.
            transformKeyFrame.width = 0.4f
            transformKeyFrame.aspectRatio = 1f

            // Full-source crop in normalized units, so nothing is cut off.
            transformKeyFrame.cropRect = CGRect(0f, 0f, 1f, 1f)

            // 회전값 없음.
            transformKeyFrame.rotateRadian = 0f
        }

        return keyFrames
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)

        // Only flips and the anchor are taken; scale mode and orgSize keep their current values.
        if (decoData !is VisualDecoData) return

        isXFlip = decoData.isXFlip
        isYFlip = decoData.isYFlip
        mAnchorPoint = decoData.mAnchorPoint.copy()
    }

    open fun removeCacheData() {
    }

    open fun orgAspectRatio(): Float {
        // Width over height; for example, 1920 by 1080 gives about 1.78. A zero or negative height
        // falls back to 1 to avoid dividing by zero.
        return if (orgSize.height > 0) {
            orgSize.width / orgSize.height
        } else {
            1f
        }
    }

    open fun aspectRatio(time: CMTime): Float {
        val keyFrame = genKeyFrameProperAtDisplayTime(time, KeyFrameDefs.LAYER_SET_TRANSFORM)
        // Scales the source ratio by the key-framed ratio at that time; for example, orgAspect 2
        // with a key-frame aspectRatio of 0.5 gives 1. With no transform layer the factor is 1.
        return orgAspectRatio() * (keyFrame.transform?.aspectRatio ?: 1f)
    }

    open val appliedSize: CGSize
        get() = orgSize

    override fun getKeyFrameLayerSet(): Set<String> {
        // Adds the transform layer to the base layers; since the result is a set, a duplicate name
        // has no effect.
        return super.getKeyFrameLayerSet() + setOf("transform")
    }

    override fun isScreenEditable(): Boolean {
        return false
    }

    open fun description(): String {
        return "VisualDeco description"
    }

    // ---------------------------------------------------------------------------------------------
    // 처리 정보를 파일로부터 읽기 위한 처리 함수들.

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // 플립
        isXFlip = JsonUtil.getBoolean(jsonObject, kOVERLAY_DECO_X_FLIP, false)
        // Missing flip keys read as false.
        isYFlip = JsonUtil.getBoolean(jsonObject, kOVERLAY_DECO_Y_FLIP, false)

        // 회전 중심축.
        mAnchorPoint = CGUtil.pointFromJsonArray(JsonUtil.getJsonArray(jsonObject, kOVERLAY_DECO_ANCHOR_POINT, null)) ?: DEF_ANCHOR_POINT.copy()
    }

    // ---------------------------------------------------------------------------------------------
    // 지원하는 옵션을 위한 처리 함수들.

    fun getAppliedOptions(): List<String> {
        val appliedOptions: MutableList<String> = mutableListOf()
        // The result follows the key order of options; the default empty map yields an empty list.
        for (key: String in options.keys) {
            if (options[key] == true) {
                appliedOptions.add(key)
            }
        }
        return appliedOptions
    }

    fun supportsOption(option: String): Boolean {
        // An absent key and an explicit false both give false.
        return options.containsKey(option) && options[option] == true
    }

    open fun setupInitialLayoutForScreen(screenAspect: Float) {
        val orgAspect: Float = orgAspectRatio()

        // 첫 번째 transform 키프레임.
        val keyFrameSet: DecoKeyFrameSet = firstKeyFrame("transform")
        // Does nothing if the first key-frame set has no transform layer, yet the set is still
        // stored below.
        keyFrameSet.transform?.let { transform ->
            // 채우기 모드: 1 = fit, 0 = fill.
            when (mScaleMode) {
                SCALE_MODE_ASPECT_FIT -> {
                    transform.scaleToFillMode(KeyFrameWrapperTransform.FILL_ASPECT_FIT, orgAspect, screenAspect)
                }

                SCALE_MODE_ASPECT_FILL -> {
                    transform.scaleToFillMode(KeyFrameWrapperTransform.FILL_ASPECT_FILL, orgAspect, screenAspect)
                }

                else -> {
                    // Covers centre-half and unknown modes: after fitting, the width is halved, so
                    // a fitted width of 0.8 becomes 0.4.
                    transform.scaleToFillMode(KeyFrameWrapperTransform.FILL_ASPECT_FIT, orgAspect, screenAspect)
                    transform.width = transform.width * 0.5f
                }
            }
        }

        // 반영.
        setKeyFrame(keyFrameSet)
    }

    // ---------------------------------------------------------------------------------------------

    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?) {
        super.initFromSourceInfo(sourceInfo, asset)

        // Only decos created from a source asset take their scale mode from that asset.
        if (!isSourceAsset()) return

        (asset as? VLAssetOverlayContent)?.let { overlayAsset ->
            mScaleMode = overlayAsset.scaleMode ?: mScaleMode
        }
    }

    override fun type(): String {
        return "visual_deco"
    }

    companion object {

        const val kOVERLAY_DECO_X_FLIP: String = "XFlip"

        const val kOVERLAY_DECO_Y_FLIP: String = "YFlip"

        const val kOVERLAY_DECO_ANCHOR_POINT: String = "AnchorPoint"

        const val kOVERLAY_DECO_SCALE_MODE = "ScaleMode"

        const val SCALE_MODE_ASPECT_FIT = "aspect_fit"

        const val SCALE_MODE_ASPECT_FILL = "aspect_fill"

        const val SCALE_MODE_CENTER_HALF = "center_half"

        private val DEF_ANCHOR_POINT: CGPoint = CGPoint(0.5f, 0.5f)
    }
}
