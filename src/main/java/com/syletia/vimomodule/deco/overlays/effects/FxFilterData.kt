package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust

class FxFilterData : EffectDecoBase() {

    companion object {
        /**
         * Starting intensity for a new filter, applied in defaultKeyFrameSet.
         */
        private const val DECO_FILTER_DEFAULT_STRENGTH = 0.6f

        /**
         * Filter strength 0..1 to the colour adjustment's intensity percentage 0..100.
         */
        fun convertStrengthToAdjustIntensity(strength: Float): Float = strength * KeyFrameWrapperColorAdjust.INTENSITY_DEFAULT

        /**
         * The colour adjustment's intensity percentage 0..100 back to a filter strength 0..1.
         */
        fun convertAdjustIntensityToStrength(intensity: Float): Double = (intensity / KeyFrameWrapperColorAdjust.INTENSITY_DEFAULT).toDouble()
    }

    override fun newInstance(): FxFilterData {
        return FxFilterData()
    }

    override fun type(): String {
        return "filter_fx"
    }

    override fun orgAspectRatio(): Float {
        return 1f
    }

    // 기본 width 는 1.0, intensity 는 기본 강도이다.
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().apply {
            // transform and intensity may be null, and the safe calls then skip that default.
            this.transform?.width = 1f
            this.intensity?.value = DECO_FILTER_DEFAULT_STRENGTH
        }
    }

    override fun getKeyFrameLayerSet(): Set<String> {
        // Only intensity is partially settable, not the inherited layers.
        return super.getKeyFrameLayerSet() + setOf("intensity")
    }

    override fun getPartialSettableLayers(): Set<String> {
        return setOf("intensity")
    }

    /**
     * No separate field: reads and writes go straight to sourceInfo.sourceAssetName.
     */
    var filterName: String
        get() = sourceInfo.sourceAssetName
        set(value) {
            sourceInfo.sourceAssetName = value
        }

    /**
     * Every on-screen manipulation is disabled, and overlapping other decos is allowed.
     */
    override fun isScreenEditable(): Boolean {
        return false
    }

    override fun canFlip(): Boolean {
        return false
    }

    override fun canRotate(): Boolean {
        return false
    }

    override fun canResizeAspect(): Boolean {
        return false
    }

    override fun canResizeFree(): Boolean {
        return false
    }

    override fun canCropByHandle(): Boolean {
        return false
    }

    override fun canCropByControl(): Boolean {
        return false
    }

    override fun allowOverlap(): Boolean {
        return true
    }

    /**
     * The colour adjustment of a "my filter" (a filter saved from adjust settings): one frame in the
     * "adjustment" layer for the whole deco, or null for a filter from the list. Setting replaces
     * that layer; null clears it.
     */
    var colorAdjust: KeyFrameWrapperColorAdjust?
        get() = firstKeyFrame("adjustment").colorAdjust
        set(value) {
            keyFrameContainer.removeAllFramesIn(setOf("adjustment"))
            if (value != null) setKeyFrame(DecoKeyFrameSet().apply { colorAdjust = value })
        }

    /**
     * Drops the applied filter (its name and its colour adjustment), as when that filter is deleted.
     */
    fun resetFilterInfo() {
        filterName = ""
        colorAdjust = null
    }
}
