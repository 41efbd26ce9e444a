/*
 * Wraps a general KeyFrameSet and gives named, typed access to a fixed group of decoration layers:
 * transform, opacity, blur, volume, intensity, colour adjustment (stored under "adjustment"),
 * value and feather. Each property getter builds a fresh wrapper from the frame stored under its
 * layer name, and each setter stores or removes that frame, so the inner set stays the single
 * store of state. Other queries, copying, equality and time updates are handed straight to the
 * inner set. mergeWith folds another set's values into this one layer by layer, and
 * setupWithDefaultValues or the companion factory seed layers with starting values at time zero.
 */
package com.syletia.vimomodule.key_frame

import com.syletia.vimoutil.time.CMTime
import kotlin.math.max
import kotlin.math.min

class DecoKeyFrameSet() {

    /**
     * The one piece of state; every property, query and merge reads or writes this set.
     */
    private var keyFrameSet = KeyFrameSet()
    constructor(other: DecoKeyFrameSet) : this() {
        // Takes copy() of the other set instead of its reference, so the new wrapper does not hold
        // the other's KeyFrameSet instance.
        keyFrameSet = other.keyFrameSet.copy()
    }
    constructor(keyFrameSet: KeyFrameSet) : this() {
        // Stores the given set by reference, so changes made through this wrapper are seen by the
        // caller's KeyFrameSet and the other way round.
        this.keyFrameSet = keyFrameSet
    }

    /**
     * Returns the inner instance itself, not a copy; changes to it change this object.
     */
    fun asKeyFrameSet(): KeyFrameSet { return keyFrameSet }
    fun clear() { keyFrameSet.clear() }
    fun copy(): DecoKeyFrameSet { return DecoKeyFrameSet(this) }

    override fun equals(other: Any?): Boolean {
        if (other is DecoKeyFrameSet) { return (keyFrameSet == other.keyFrameSet) }
        // A bare KeyFrameSet with equal content also counts as equal, which matches hashCode
        // handing back the inner set's hash.
        if (other is KeyFrameSet) { return (keyFrameSet == other) }
        return false
    }

    override fun hashCode(): Int {
        return keyFrameSet.hashCode()
    }

    /**
     * Each call builds a new wrapper around the stored frame. It returns null when the layer is
     * absent. Passing null removes the layer. A non-null value replaces whatever frame was stored under
     * it.
     */
    var blur: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("blur")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("blur", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("blur")
        }
    val hasBlur: Boolean get() { return keyFrameSet.hasFrameLayer("blur") }

    var colorAdjust: KeyFrameWrapperColorAdjust?
        get() {
            val frame = keyFrameSet.getFrameByLayer("adjustment")
            return if (frame != null) KeyFrameWrapperColorAdjust(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("adjustment", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("adjustment")
        }
    val hasColorAdjust: Boolean get() { return keyFrameSet.hasFrameLayer("adjustment") }

    var intensity: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("intensity")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("intensity", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("intensity")
        }
    val hasIntensity: Boolean get() { return keyFrameSet.hasFrameLayer("intensity") }

    var opacity: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("opacity")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("opacity", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("opacity")
        }
    val hasOpacity: Boolean get() { return keyFrameSet.hasFrameLayer("opacity") }

    var transform: KeyFrameWrapperTransform?
        get() {
            val frame = keyFrameSet.getFrameByLayer("transform")
            return if (frame != null) KeyFrameWrapperTransform(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("transform", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("transform")
        }
    val hasTransform: Boolean get() { return keyFrameSet.hasFrameLayer("transform") }

    var volume: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("volume")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("volume", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("volume")
        }
    val hasVolume: Boolean get() { return keyFrameSet.hasFrameLayer("volume") }

    fun getFrameByLayer(layer: String): KeyFrame? { return keyFrameSet.getFrameByLayer(layer) }
    fun hasFrameLayer(layer: String): Boolean { return keyFrameSet.hasFrameLayer(layer) }
    fun isEmpty(): Boolean { return keyFrameSet.isEmpty() }
    fun isNotEmpty(): Boolean { return !isEmpty() }
    fun getItemCount(): Int { return keyFrameSet.getItemCount() }

    val layerSet: Set<String> get() { return keyFrameSet.getLayerSet() }
    /**
     * Handed to the inner set, comparing against the other wrapper's inner set rather than the
     * wrapper.
     */
    fun layersNotIn(otherFrameSet: DecoKeyFrameSet): Set<String> {
        return keyFrameSet.layersNotIn(otherFrameSet.keyFrameSet)
    }

    /**
     * Only layers present in both sets are combined, and the result is assigned to the wrapper
     * built from this set's frame; a layer that exists only in other is not copied over. Colour
     * adjustment, value and feather are left alone here.
     */
    fun mergeWith(other: DecoKeyFrameSet) {
        // merge transform
        val transform: KeyFrameWrapperTransform? = this.transform
        val opTransform: KeyFrameWrapperTransform? = other.transform
        if (null != transform && null != opTransform) {
            transform.mergeWith(opTransform)
        }
        // merge opacity
        val opacity: KeyFrameWrapperSingleFloat? = this.opacity
        val opOpacity: KeyFrameWrapperSingleFloat? = other.opacity
        if (null != opacity && null != opOpacity) {
            // Opacities multiply, so 0.8 merged with 0.5 gives 0.4, and merging with 1 leaves the
            // value unchanged.
            opacity.value = opacity.value * opOpacity.value
        }
        // merge blur: sum clamped to [0, 1]
        val blur: KeyFrameWrapperSingleFloat? = this.blur
        val opBlur: KeyFrameWrapperSingleFloat? = other.blur
        if (null != blur && null != opBlur) {
            // Unlike the other scalar layers blur adds, so 0.7 and 0.6 give 1.3, which is clamped
            // to 1; a negative sum such as -0.2 becomes 0.
            val blurValue: Float = max(0f, min(blur.value + opBlur.value, 1f))
            blur.value = blurValue
        }
        // merge volume
        val volume: KeyFrameWrapperSingleFloat? = this.volume
        val opVolume: KeyFrameWrapperSingleFloat? = other.volume
        if (null != volume && null != opVolume) {
            // Volumes multiply like opacity, so 1 is the neutral value and 0 in either set
            // silences the result.
            volume.value = volume.value * opVolume.value
        }
        // merge intensity
        val intensity: KeyFrameWrapperSingleFloat? = this.intensity
        val opIntensity: KeyFrameWrapperSingleFloat? = other.intensity
        if (null != intensity && null != opIntensity) {
            // Intensity multiplies even though its default from setupWithDefaultValues is 0, so
            // merging with a default intensity yields 0.
            intensity.value = intensity.value * opIntensity.value
        }
    }

    fun setFrameByLayer(layer: String, frame: KeyFrame) { keyFrameSet.setFrameByLayer(layer, frame) }
    fun setTimeTo(time: CMTime) { keyFrameSet.setTimeTo(time) }

    /**
     * Each name present in frameLayers gets a new frame at time zero with a fixed starting value,
     * replacing any frame already stored under that layer; names not checked below are ignored.
     * For example ["opacity", "blur"] yields opacity 1 and blur 0.
     */
    fun setupWithDefaultValues(frameLayers: Collection<String>) {
        if (frameLayers.contains("transform")) {
            // The transform and colour adjustment frames take their starting values from their
            // wrapper constructors, since only a time is passed here.
            val transform = KeyFrameWrapperTransform(CMTime.kZero())
            this.transform = transform
        }
        if (frameLayers.contains("opacity")) {
            val opacity = KeyFrameWrapperSingleFloat(CMTime.kZero(), 1f)
            this.opacity = opacity
        }
        if (frameLayers.contains("blur")) {
            val blur = KeyFrameWrapperSingleFloat(CMTime.kZero(), 0f)
            this.blur = blur
        }
        if (frameLayers.contains("volume")) {
            val volume = KeyFrameWrapperSingleFloat(CMTime.kZero(), 1f)
            this.volume = volume
        }
        if (frameLayers.contains("intensity")) {
            val intensity = KeyFrameWrapperSingleFloat(CMTime.kZero(), 0f)
            this.intensity = intensity
        }
        if (frameLayers.contains("adjustment")) {
            val colorAdjust = KeyFrameWrapperColorAdjust(CMTime.kZero())
            this.colorAdjust = colorAdjust
        }
        if (frameLayers.contains("value")) {
            val value = KeyFrameWrapperSingleFloat(CMTime.kZero(), 1f)
            this.value = value
        }
        if (frameLayers.contains("feather")) {
            // Feather starts at 0.1, the only starting value here other than 0 or 1.
            val feather = KeyFrameWrapperSingleFloat(CMTime.kZero(), 0.1f)
            this.feather = feather
        }
    }

    var value: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("value")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("value", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("value")
        }
    val hasValue: Boolean get() { return keyFrameSet.hasFrameLayer("value") }

    var feather: KeyFrameWrapperSingleFloat?
        get() {
            val frame = keyFrameSet.getFrameByLayer("feather")
            return if (frame != null) KeyFrameWrapperSingleFloat(frame) else null
        }
        set(value) {
            if (null != value) keyFrameSet.setFrameByLayer("feather", value.keyFrame)
            else keyFrameSet.removeFrameByLayer("feather")
        }
    val hasFeather: Boolean get() { return keyFrameSet.hasFrameLayer("feather") }

    override fun toString(): String {
        return keyFrameSet.toString()
    }

    companion object {
        /**
         * Builds the usual starting set of a transform frame and an opacity of 1, both at time
         * zero, with no other layers.
         */
        fun newWithDefaultTransformAndOpacity(): DecoKeyFrameSet {
            val keyFrameSet = DecoKeyFrameSet()
            val transform = KeyFrameWrapperTransform(CMTime.kZero())
            keyFrameSet.transform = transform
            val opacity = KeyFrameWrapperSingleFloat(CMTime.kZero(), 1f)
            keyFrameSet.opacity = opacity
            return keyFrameSet
        }
    }

}
