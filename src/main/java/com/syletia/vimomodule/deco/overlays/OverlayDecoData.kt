/*
 * Holds the settings of one overlay layer on top of VisualDecoData: tint, background, chroma key,
 * blend mode, visual effect, filter and start/end transitions. archiveIntoJsonObject and
 * unarchiveFromJsonObject map these fields to JSON under the companion's keys, and the copy,
 * replace and restore methods carry them between instances after the parent class has done its
 * part. Paid-content handling runs through four private checks (blending, effect, filter,
 * adjustment), each of which passes when VLBusinessModel reports all features available;
 * containsPaidFeatures, paidItemsInfo and removePaidFeatures all use those checks.
 * globalToNormTime and timeToOffset turn time into a normalized effect position.
 */
package com.syletia.vimomodule.deco.overlays

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_effect_info.VLEffectHolder
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject
import kotlin.math.floor

open class OverlayDecoData : VisualDecoData() {
    companion object {
        /**
         * These keys are shared by archive and unarchive, and kOVERLAY_DECO_BLEND,
         * kOVERLAY_DECO_VISUAL_EFFECT, kOVERLAY_DECO_FILTER_INFO and kOVERLAY_DECO_COLOR_ADJUST
         * double as the feature names reported in paidItemsInfo.
         */
        const val kOVERLAY_DECO_TINT_COLOR = "TintColor"
        const val kOVERLAY_DECO_BG_INFO = "bgInfo"
        const val kOVERLAY_DECO_CHROMA_KEY = "chromakeyInfo"
        const val kOVERLAY_DECO_BLEND = "blend"
        const val kOVERLAY_DECO_VISUAL_EFFECT = "visualEffect"
        const val kOVERLAY_DECO_FILTER_INFO = "filterInfo"
        const val kOVERLAY_DECO_COLOR_ADJUST = "colorAdjust"
        const val kOVERLAY_DECO_TRANSITION = "transition"

        private val DEFAULT_BG_COLOR = ColorInfo.TRANSPARENT()
        /**
         * Used both for a new deco's intensity keyframe and when a paid filter is stripped, so a
         * reset filter layer matches a fresh one.
         */
        private const val FILTER_DEFAULT_STRENGTH = 0.6
    }

    private var _tintColor: ColorInfo = ColorInfo.NONE()
    /**
     * Reads and writes both pass through copy(), so the backing field is never the caller's own
     * instance.
     */
    open var tintColor: ColorInfo
        get() {
            return _tintColor.copy()
        }
        set(value) {
            _tintColor = value.copy()
        }

    private var _bgColor: ColorInfo = ColorInfo.TRANSPARENT()
    var bgColor: ColorInfo
        get() {
            return _bgColor.copy()
        }
        set(value) {
            _bgColor = value.copy()
        }

    var posInLayer = 0
    var chromaKeyInfo: ChromaKeyInfo? = null
    var fxApplyInfo: VisualEffectInfo = VisualEffectInfo()
    var blendModeName: String = "blend_mode_normal_normal"
    var filterInfo: FilterInfo? = null
    var startTransition: TransitionData = TransitionData.createTransitionNone()
    var endTransition: TransitionData = TransitionData.createTransitionNone()

    private var _bgInfo: BGInfo = BGInfo(DEFAULT_BG_COLOR)
    /**
     * The setter stores value.copy(), which is why the copy methods below can pass another
     * instance's _bgInfo straight in.
     */
    var bgInfo: BGInfo
        get() {
            return _bgInfo
        }
        set(value) {
            _bgInfo = value.copy()
        }

    /**
     * chromaKeyInfo and filterInfo are written only when non-null, so unarchive reads their
     * missing keys back as null; the "transition" key carries endTransition only.
     */
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kOVERLAY_DECO_TINT_COLOR, tintColor.archiveToJsonObject())
        chromaKeyInfo?.let { jsonObject.put(kOVERLAY_DECO_CHROMA_KEY, it.archiveToJsonObject()) }
        jsonObject.put(kOVERLAY_DECO_BLEND, blendModeName)
        jsonObject.put(kOVERLAY_DECO_VISUAL_EFFECT, fxApplyInfo.archiveToJSONObject())
        filterInfo?.let { jsonObject.put(kOVERLAY_DECO_FILTER_INFO, it.archiveToJsonObject()) }
        jsonObject.put(kOVERLAY_DECO_TRANSITION, endTransition.archiveToJsonObject())
        jsonObject.put(kOVERLAY_DECO_BG_INFO, _bgInfo.archiveToJsonObject())
    }

    /**
     * Returns true on the first failing check; it tests the same four conditions that
     * paidItemsInfo reports individually.
     */
    override fun containsPaidFeatures(): Boolean {
        if (super.containsPaidFeatures()) {
            return true
        }
        if (!isBlendingAllowed()) {
            return true
        }
        if (!isEffectAllowed()) {
            return true
        }
        if (!isFilterAllowed()) {
            return true
        }
        if (!isAdjustmentAllowed()) {
            return true
        }
        return false
    }

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)
        // When other is not an overlay, only the parent's state is copied.
        @Suppress("NAME_SHADOWING") val other = other as? OverlayDecoData ?: return

        tintColor = other.tintColor
        bgColor = other.bgColor
        orgSize = other.orgSize
        // Nullable members use ?.copy(), so a null source leaves this field null as well.
        chromaKeyInfo = other.chromaKeyInfo?.copy()
        fxApplyInfo = other.fxApplyInfo.copy()
        blendModeName = other.blendModeName
        filterInfo = other.filterInfo?.copy()
        startTransition = other.startTransition.copy()
        endTransition = other.endTransition.copy()
        bgInfo = other._bgInfo
    }

    /**
     * Unlike copyDataFrom, this leaves orgSize and both transitions untouched; displayTime is only
     * used by the parent.
     */
    override fun copyVisualPropertyFrom(decoData: DecoData, displayTime: CMTime) {
        super.copyVisualPropertyFrom(decoData, displayTime)
        @Suppress("NAME_SHADOWING") val decoData = decoData as? OverlayDecoData ?: return

        tintColor = decoData.tintColor
        bgColor = decoData._bgColor
        chromaKeyInfo = decoData.chromaKeyInfo?.copy()
        blendModeName = decoData.blendModeName
        fxApplyInfo = decoData.fxApplyInfo.copy()
        filterInfo = decoData.filterInfo?.copy()
        bgInfo = decoData._bgInfo
    }

    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        val result = super.defaultKeyFrameSet()
        // intensity may be absent from the parent's set, in which case nothing is changed.
        result.intensity?.value = FILTER_DEFAULT_STRENGTH.toFloat()
        return result
    }

    override fun description(): String {
        return "OverlayDecoData description"
    }

    /**
     * Display range shortened at each end by half the transition overlap, e.g. range 2s–10s with a
     * start half-overlap of 0.5s and an end half-overlap of 1s gives 2.5s–9s.
     */
    val uiTimeRange: CMTimeRange
        get() {
            val start: CMTime = displayTimeRange.start + startTransition.overlapHalfDuration()
            val end: CMTime = displayTimeRange.endExclusive - endTransition.overlapHalfDuration()
            return CMTimeRange.newFromTo(start, end)
        }

    override fun getKeyFrameLayerSet(): Set<String> {
        // These layer names are the same strings that the adjustment check and the remove/restore
        // methods use to address keyframe sequences.
        return super.getKeyFrameLayerSet() + setOf(
            "opacity",
            "blur",
            "intensity",
            "adjustment"
        )
    }

    /**
     * Starts from the parent's list and appends one feature key for each of the four checks that
     * fails.
     */
    override val paidItemsInfo: PaidItemsInfo get() {
        val result = super.paidItemsInfo
        if (!isBlendingAllowed()) {
            result.paidFeatures.add(kOVERLAY_DECO_BLEND)
        }
        if (!isEffectAllowed()) {
            result.paidFeatures.add(kOVERLAY_DECO_VISUAL_EFFECT)
        }
        if (!isFilterAllowed()) {
            result.paidFeatures.add(kOVERLAY_DECO_FILTER_INFO)
        }
        if (!isAdjustmentAllowed()) {
            result.paidFeatures.add(kOVERLAY_DECO_COLOR_ADJUST)
        }
        return result
    }

    /**
     * Returns zero when the effect name resolves to no holder. Repeating example: localSec 3,
     * speed 2, defaultPlayTime 4 gives 1.5, plus offset 0.25 gives 1.75, wrapped to 0.75.
     * Non-repeating example: localSec 3 over a 6s duration gives 0.5.
     */
    open fun globalToNormTime(globalTime: CMTime): CMTime {
        val localSec: Double = globalToLocalTime(globalTime).seconds
        val duration: Double = displayTimeRange.duration.seconds
        var normedTime: Double

        val effectHolder = fxApplyInfo.getEffectHolder() ?: return CMTime.kZero()

        // Repeating effects wrap around within [0, 1) of their default play time.
        if (effectHolder.isRepeating) {
            normedTime = localSec * (fxApplyInfo.speed) / effectHolder.defaultPlayTime
            normedTime = fxApplyInfo.getOffset() + normedTime
            normedTime -= floor(normedTime)
        } else {
            normedTime = localSec / duration
        }
        return CMTime.newWithSeconds(normedTime)
    }

    open fun invalidateFitContents() {
        super.invalidate()
    }

    /**
     * The predicate accepts a keyframe set only when its colorAdjust is non-null and is identity,
     * because a null compared with true is false.
     */
    private fun isAdjustmentAllowed(): Boolean {
        if (VLBusinessModel.isAllFeaturesAvailable()) {
            return true
        }

        return allKeyFrameInLayer(
            "adjustment",
            { decoKeyframeSet -> decoKeyframeSet.colorAdjust?.isIdentity() == true}
        )
    }

    private fun isBlendingAllowed() : Boolean {
        if (VLBusinessModel.isAllFeaturesAvailable()) {
            return true
        }

        // A name the blend manager does not know gives null content, and null != false counts as
        // allowed; only an asset that reports unavailable blocks it.
        val content = VLAssetBlendManager.contentByNameIncludingDeprecated(blendModeName)
        return content?.isAvailable() != false
    }

    private fun isEffectAllowed(): Boolean {
        if (VLBusinessModel.isAllFeaturesAvailable()) {
            return true
        }

        // Same rule as blending: an unknown effect name counts as allowed.
        val content = VLAssetEffectManager.contentByNameIncludingDeprecated(fxApplyInfo.name)
        return content?.isAvailable() != false
    }

    /**
     * Public because callers can use it directly. Having no filter passes even before the business
     * check.
     */
    fun isFilterAllowed(): Boolean {
        val filterInfo = filterInfo ?: return true
        if (VLBusinessModel.isAllFeaturesAvailable()) {
            return true
        }

        // A preset name decides the result on its own and takes precedence over myFilterName;
        // unknown presets pass.
        filterInfo.filterName?.let {
            val content = VLAssetFilterManager.contentByNameIncludingDeprecated(it)
            return content?.isAvailable()?: true
        }

        // Reached only when filterName is null: a filter that has just myFilterName is refused
        // unless all features are available.
        filterInfo.myFilterName?.let {
            return false
        }

        return true
    }

    /**
     * Blend and effect are reset every time. Filter and adjustment are cleared only when their
     * checks fail, and each check runs before its state is changed.
     */
    override fun removePaidFeatures() {
        super.removePaidFeatures()

        blendModeName = "blend_mode_normal_normal"
        fxApplyInfo = VisualEffectInfo()

        if (!isFilterAllowed()) {
            filterInfo = null

            // Replacement intensity track: one keyframe at time zero holding the default strength.
            val defaultKfSet = DecoKeyFrameSet().apply {
                intensity = KeyFrameWrapperSingleFloat(
                    CMTime.kZero(),
                    FILTER_DEFAULT_STRENGTH.toFloat()
                )
            }
            disablePartialSettings("intensity", defaultKfSet)
        }

        if (!isAdjustmentAllowed()) {
            // Replacement adjustment track: one default color-adjust keyframe at time zero.
            val defaultKfSet = DecoKeyFrameSet().apply {
                colorAdjust = KeyFrameWrapperColorAdjust(CMTime.kZero())
            }
            disablePartialSettings("adjustment", defaultKfSet)
        }
    }

    /**
     * Carries the overlay's effect-related fields but not tintColor or bgColor.
     */
    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        val overlayData = decoData as? OverlayDecoData ?: return

        blendModeName = overlayData.blendModeName
        fxApplyInfo = overlayData.fxApplyInfo.copy()
        filterInfo = overlayData.filterInfo?.copy()
        chromaKeyInfo = overlayData.chromaKeyInfo?.copy()
        startTransition = overlayData.startTransition.copy()
        endTransition = overlayData.endTransition.copy()
        bgInfo = overlayData._bgInfo
    }

    /**
     * Counterpart of removePaidFeatures. Each keyframe sequence is replaced only when the source
     * has one, so a missing source layer keeps this instance's current track.
     */
    override fun restorePaidFeaturesFrom(decoData: DecoData) {
        super.restorePaidFeaturesFrom(decoData)
        val paidDecoData = decoData as? OverlayDecoData ?: return

        blendModeName = paidDecoData.blendModeName
        fxApplyInfo = paidDecoData.fxApplyInfo.copy()
        decoData.keyFrameContainer.getSequenceCopy("adjustment")?.let {
            keyFrameContainer.replaceSequence("adjustment", it)
        }
        filterInfo = paidDecoData.filterInfo?.copy()
        decoData.keyFrameContainer.getSequenceCopy("intensity")?.let {
            keyFrameContainer.replaceSequence("intensity", it)
        }
        endTransition = paidDecoData.endTransition.copy()
        bgInfo = paidDecoData._bgInfo
    }

    /**
     * Reads time as raw seconds without converting from global time. Returns 0.0 for an unknown
     * effect, a zero play time or a non-repeating effect. Example: 5s, speed 1, play time 2 gives
     * 2.5, wrapped to 0.5.
     */
    fun timeToOffset(time: CMTime): Double {
        val effectHolder = fxApplyInfo.getEffectHolder() ?: return 0.0

        if (effectHolder.defaultPlayTime == 0.0) {
            return 0.0
        }

        var normedTime = 0.0
        if (effectHolder.isRepeating) {
            val localSec = time.seconds
            normedTime = localSec * (fxApplyInfo.speed) / effectHolder.defaultPlayTime
            normedTime -= (floor(normedTime))
        }
        return normedTime
    }

    /**
     * Every key is optional: a missing tint falls back to NONE, a missing blend to the normal
     * mode, a missing effect to an empty VisualEffectInfo, a missing transition to none and a
     * missing background to transparent. startTransition is not read.
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        val colorInfoJson = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_TINT_COLOR, null)
        tintColor = ColorInfo(colorInfoJson, ColorInfo.NONE())

        val chromakeyParam = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_CHROMA_KEY, null)
        chromaKeyInfo = chromakeyParam?.let { ChromaKeyInfo(it) }

        blendModeName =
            JsonUtil.getString(jsonObject, kOVERLAY_DECO_BLEND, "blend_mode_normal_normal")

        val fxApplyParamJson = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_VISUAL_EFFECT, null)
        fxApplyInfo = if (fxApplyParamJson != null) {
            VisualEffectInfo(fxApplyParamJson)
        } else {
            VisualEffectInfo()
        }

        val filterInfoJson = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_FILTER_INFO, null)
        filterInfo = filterInfoJson?.let { FilterInfo(it) }

        val endTransitionJson = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_TRANSITION, null)
        endTransition = endTransitionJson?.let { TransitionData.unarchiveFromJsonObject(it) }?: TransitionData.createTransitionNone()

        val bgInfoJson = JsonUtil.getJsonObject(jsonObject, kOVERLAY_DECO_BG_INFO, null)
        bgInfo = bgInfoJson?.let { BGInfo(it) }?: BGInfo(DEFAULT_BG_COLOR)
    }

    /**
     * An argb of 0 marks the key as unset through isValid, so the default instance is invalid;
     * thresholds default to 0.1 both here and in the JSON fallbacks.
     */
    data class ChromaKeyInfo(
        val argb: Int = 0,
        val hueThreshold: Double = 0.1,
        val saturationThreshold: Double = 0.1,
        val valueThreshold: Double = 0.1
    ) {
        constructor(jsonObject: JSONObject) : this(
            argb = JsonUtil.getInt(jsonObject, kCHROMA_KEY_ARGB, 0),
            hueThreshold = JsonUtil.getDouble(jsonObject, kCHROMA_KEY_HUE_THRESHOLD, 0.1),
            saturationThreshold = JsonUtil.getDouble(jsonObject, kCHROMA_KEY_SATURATION_THRESHOLD, 0.1),
            valueThreshold = JsonUtil.getDouble(jsonObject, kCHROMA_KEY_VALUE_THRESHOLD, 0.1)
        )

        fun archiveToJsonObject(): JSONObject {
            return JSONObject().also {
                it.put(kCHROMA_KEY_ARGB, argb)
                it.put(kCHROMA_KEY_HUE_THRESHOLD, hueThreshold)
                it.put(kCHROMA_KEY_SATURATION_THRESHOLD, saturationThreshold)
                it.put(kCHROMA_KEY_VALUE_THRESHOLD, valueThreshold)
            }
        }

        fun isValid(): Boolean {
            return argb != 0
        }

        companion object {
            private const val kCHROMA_KEY_ARGB = "argb"
            private const val kCHROMA_KEY_HUE_THRESHOLD = "hueThreshold"
            private const val kCHROMA_KEY_SATURATION_THRESHOLD = "saturationThreshold"
            private const val kCHROMA_KEY_VALUE_THRESHOLD = "valueThreshold"
        }
    }

    /**
     * internalOffset is a constructor property, so data-class copy() and equality include it.
     */
    data class VisualEffectInfo(
        val name: String = "",
        val speed: Double = 1.0,
        val intensity: Double = 1.0,
        val generalValue: Double = 1.0,
        private var internalOffset: Double = 0.0
    ) {
        fun getOffset(): Double {
            return internalOffset
        }

        fun setOffset(value: Double) {
            // Keeps only the fractional part, e.g. 1.3 becomes 0.3 and -0.25 becomes 0.75. The
            // JSON constructor sets internalOffset directly, without this wrapping.
            internalOffset = value - floor(value)
        }

        /**
         * Resolved by name on every call; null means the manager has no such effect, which the
         * time methods treat as zero.
         */
        fun getEffectHolder(): VLEffectHolder? {
            return VLAssetEffectManager.effectForName(name)
        }
        constructor(jsonObject: JSONObject) : this(
            name = JsonUtil.getString(jsonObject, kVISUAL_EFFECT_NAME, ""),
            speed = JsonUtil.getDouble(jsonObject, kVISUAL_EFFECT_SPEED, 1.0),
            intensity = JsonUtil.getDouble(jsonObject, kVISUAL_EFFECT_INTENSITY, 1.0),
            generalValue = JsonUtil.getDouble(jsonObject, kVISUAL_EFFECT_VALUE, 1.0),
            internalOffset = JsonUtil.getDouble(jsonObject, kVISUAL_EFFECT_OFFSET, 0.0)
        )

        fun archiveToJSONObject(): JSONObject {
            return JSONObject().also {
                it.put(kVISUAL_EFFECT_NAME, name)
                it.put(kVISUAL_EFFECT_INTENSITY, intensity)
                it.put(kVISUAL_EFFECT_SPEED, speed)
                it.put(kVISUAL_EFFECT_VALUE, generalValue)
                it.put(kVISUAL_EFFECT_OFFSET, getOffset())
            }
        }

        /**
         * True when a name is set and it is not the explicit "effect_none".
         */
        fun isActive(): Boolean {
            return name.isNotEmpty() && !isNone()
        }

        fun isNone(): Boolean {
            return name == "effect_none"
        }

        companion object {
            private const val kVISUAL_EFFECT_NAME = "name"
            private const val kVISUAL_EFFECT_INTENSITY = "intensity"
            private const val kVISUAL_EFFECT_SPEED = "speed"
            private const val kVISUAL_EFFECT_VALUE = "value"
            private const val kVISUAL_EFFECT_OFFSET = "offset"
        }
    }

    /**
     * filterName names a preset asset and myFilterName a user filter; isFilterAllowed judges the
     * two differently.
     */
    data class FilterInfo(
        val filterName: String? = null,
        val myFilterName: String? = null,
        val myFilterColorAdjust: KeyFrameWrapperColorAdjust? = null
    ) {
        constructor(jsonObject: JSONObject) : this(
            filterName = JsonUtil.getString(jsonObject, kFILTER_KEY_FILTER_NAME, "").takeIf { it.isNotEmpty() },
            myFilterName = JsonUtil.getString(jsonObject, kFILTER_KEY_MY_FILTER_NAME, "").takeIf { it.isNotEmpty() },
            myFilterColorAdjust = JsonUtil.getJsonObject(jsonObject, kFILTER_KEY_MY_FILTER_COLOR_ADJUST, null)?.let { adjustJson ->
                KeyFrameWrapperColorAdjust().apply {
                    keyFrame.unarchiveFromJsonObject(adjustJson)
                }
            }
        )

        fun archiveToJsonObject(): JSONObject {
            return JSONObject().also {
                filterName?.let { name -> it.put(kFILTER_KEY_FILTER_NAME, name) }
                myFilterName?.let { name -> it.put(kFILTER_KEY_MY_FILTER_NAME, name) }
                myFilterColorAdjust?.let { adjust -> it.put(kFILTER_KEY_MY_FILTER_COLOR_ADJUST, adjust.keyFrame.archiveToJsonObject()) }
            }
        }

        /**
         * A null argument keeps the current value, so this overload cannot clear a name; e.g.
         * copy(myFilterName = "x") keeps filterName. The color adjust is copied too.
         */
        fun copy(filterName: String? = null, myFilterName: String? = null): FilterInfo {
            return FilterInfo(
                filterName = filterName ?: this.filterName,
                myFilterName = myFilterName ?: this.myFilterName,
                myFilterColorAdjust = myFilterColorAdjust?.copy()
            )
        }

        fun getValidFilterName(): String? {
            // A preset name wins when both are set.
            return filterName ?: myFilterName
        }

        fun isValid(): Boolean {
            return filterName != null || myFilterName != null
        }

        companion object {
            private const val kFILTER_KEY_FILTER_NAME = "filterName"
            private const val kFILTER_KEY_MY_FILTER_NAME = "myFilterName"
            private const val kFILTER_KEY_MY_FILTER_COLOR_ADJUST = "myFilterColorAdjust"
        }
    }
}
