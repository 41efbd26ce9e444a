/*
 * Evaluates keyframed transition properties at a point in time and bundles them into a
 * TransitionUnitApplication. Each property has its own keyframe list, and each is evaluated the
 * same way. findEnclosingPair picks the keyframes around the requested time. A per-property
 * compute function then either returns a default, holds a single keyframe's value, or interpolates
 * between two keyframes. Every interpolation uses the one shared interpolationInfo. The validity
 * window is checked separately through isValid, so applicationAt itself never consults validMin or
 * validMax.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

/**
 * A set of independent keyframe tracks, each of which is evaluated separately by applicationAt.
 */
class TransitionUnit {

    /**
     * Only isValid reads validMin and validMax; they do not clamp the time passed to
     * applicationAt.
     */
    var validMin: Float = 0f

    var validMax: Float = 1f

    /**
     * Each keyframe list must be sorted by ascending time for findEnclosingPair to pick the right
     * neighbours.
     */
    var cropRectList: List<TransitionCropRect> = listOf()

    var rotateList: List<TransitionRotate> = listOf()

    var scaleList: List<TransitionScale> = listOf()

    var translateList: List<TransitionTranslate> = listOf()

    var opacityList: List<TransitionOpacity> = listOf()

    var blurList: List<TransitionBlur> = listOf()

    var motionBlurList: List<TransitionMotionBlur> = listOf()

    /**
     * These entries are passed through to the result without interpolation, and the same list
     * instance is handed over on every call.
     */
    var textureCompositionList: List<TextureComp> = mutableListOf()

    /**
     * Supplies the interpolation type and easing mode used by every track, so changing it affects
     * all properties at once.
     */
    var interpolationInfo: InterpolationInfo = InterpolationInfo()

    /**
     * @property xFlip x를 flip 할지 말지 여부
     * @property yFlip y를 flip 할지 말지 여부
     */
    data class TextureComp(var x: Int, var y: Int, var xFlip: Boolean, var yFlip: Boolean)

    /// Computes transition application at a given time.
    fun applicationAt(time: Float): TransitionUnitApplication {
        // Passing a typed list such as List<TransitionCropRect> works because List is covariant;
        // the casts inside each compute function rely on every list holding only its own keyframe
        // type.
        val crop = computeCropRectAt(time, findEnclosingPair(time, cropRectList))
        val rotate = computeRotateAt(time, findEnclosingPair(time, rotateList))
        val scale = computeScaleAt(time, findEnclosingPair(time, scaleList))
        val translate = computeTranslateAt(time, findEnclosingPair(time, translateList))
        val opacity = computeOpacityAt(time, findEnclosingPair(time, opacityList))
        val blur = computeBlurAt(time, findEnclosingPair(time, blurList))
        val motionBlur = computeMotionBlurAt(time, findEnclosingPair(time, motionBlurList))

        return TransitionUnitApplication(
            cropRect = crop,
            translate = translate,
            scale = scale,
            rotateAngle = rotate,
            opacity = opacity,
            blur = blur,
            motionBlur = motionBlur,
            textureCompositionList = textureCompositionList
        )
    }

    /**
     * Builds a deep copy, so edits to the new unit's keyframes do not reach this one.
     */
    fun copy(): TransitionUnit {
        val newUnit = TransitionUnit()
        newUnit.apply {
            validMin = this@TransitionUnit.validMin
            validMax = this@TransitionUnit.validMax
            // Each keyframe is rebuilt through its copy constructor rather than shared.
            cropRectList = this@TransitionUnit.cropRectList.map { TransitionCropRect(it) }
            rotateList = this@TransitionUnit.rotateList.map { TransitionRotate(it) }
            scaleList = this@TransitionUnit.scaleList.map { TransitionScale(it) }
            translateList = this@TransitionUnit.translateList.map { TransitionTranslate(it) }
            opacityList = this@TransitionUnit.opacityList.map { TransitionOpacity(it) }
            blurList = this@TransitionUnit.blurList.map { TransitionBlur(it) }
            motionBlurList = this@TransitionUnit.motionBlurList.map { TransitionMotionBlur(it) }
            // Uses the data-class copy for each entry and produces a mutable list, matching the
            // field's initial value.
            textureCompositionList = this@TransitionUnit.textureCompositionList.map { it.copy() }.toMutableList()
            interpolationInfo = this@TransitionUnit.interpolationInfo.copy()
        }

        return newUnit
    }

    /**
     * Returns the keyframes surrounding time; a null on one side means time lies outside the track
     * on that side, and two nulls mean the track is empty.
     */
    private fun findEnclosingPair(
        time: Float,
        list: List<TransitionValue>
    ): Pair<TransitionValue?, TransitionValue?> {
        // An empty track yields (null, null), which makes the compute functions fall back to their
        // defaults.
        if (list.isEmpty())
            return Pair(null, null)

        // At or before the first keyframe, including exactly equal, the first value is held.
        if (time <= list[0].time)
            return Pair(null, list[0])

        // At or after the last keyframe, the last value is held; with a single keyframe this also
        // covers every time after it.
        if (time >= list.last().time)
            return Pair(list.last(), null)

        var left: TransitionValue? = null
        var right: TransitionValue? = null

        // Scans backwards for the last keyframe whose time is not greater than time. For times [0,
        // 0.5, 1] and time 0.7, index 2 fails and index 1 matches, giving (0.5, 1). The earlier
        // guards ensure that a right neighbour always exists here.
        for (i in (list.size - 1) downTo 0) {
            if (time >= list[i].time) {
                left = list[i]

                if (i + 1 < list.size) {
                    right = list[i + 1]
                }

                break
            }
        }

        return Pair(left, right)
    }

    /**
     * Crop defaults to the full unit rectangle (0, 0, 1, 1) when the track is empty.
     */
    private fun computeCropRectAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): CGRect {
        return when {
            // The four branches cover every null combination that findEnclosingPair can return.
            values.first == null && values.second == null -> CGRect(0f, 0f, 1f, 1f)
            // Past the last keyframe or before the first one, the nearest value is held instead of
            // being extrapolated.
            values.first != null && values.second == null -> (values.first as TransitionCropRect).rect
            values.first == null && values.second != null -> (values.second as TransitionCropRect).rect
            else -> {
                val crop0 = values.first as TransitionCropRect
                val crop1 = values.second as TransitionCropRect

                // Interpolates between the two keyframe times; for example, keyframes at 0.5 and 1
                // with time 0.7 sit 40% of the way, before any easing is applied.
                CGInterpolation.interpolateRect(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = crop0.rect,
                    to = crop1.rect,
                    atTime = time,
                    fromTime = crop0.time,
                    toTime = crop1.time
                )
            }
        }
    }

    /**
     * Angle is 0 when there are no rotate keyframes, and it is interpolated as a plain float, so
     * no wrap-around handling is applied here.
     */
    private fun computeRotateAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): Float {
        return when {
            values.first == null && values.second == null -> 0f
            values.first != null && values.second == null -> (values.first as TransitionRotate).angle
            values.first == null && values.second != null -> (values.second as TransitionRotate).angle
            else -> {
                val rotate0 = values.first as TransitionRotate
                val rotate1 = values.second as TransitionRotate

                CGInterpolation.interpolate(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = rotate0.angle,
                    to = rotate1.angle,
                    atTime = time,
                    fromTime = rotate0.time,
                    toTime = rotate1.time
                )
            }
        }
    }

    /**
     * Scale defaults to (1, 1), leaving the size unchanged when no keyframes exist.
     */
    private fun computeScaleAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): CGSize {
        return when {
            values.first == null && values.second == null -> CGSize(1f, 1f)
            values.first != null && values.second == null -> (values.first as TransitionScale).scale
            values.first == null && values.second != null -> (values.second as TransitionScale).scale
            else -> {
                val scale0 = values.first as TransitionScale
                val scale1 = values.second as TransitionScale

                CGInterpolation.interpolateSize(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = scale0.scale,
                    to = scale1.scale,
                    atTime = time,
                    fromTime = scale0.time,
                    toTime = scale1.time
                )
            }
        }
    }

    /**
     * Translation defaults to a zero offset and is interpolated point-wise between keyframes.
     */
    private fun computeTranslateAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): CGPoint {
        return when {
            values.first == null && values.second == null -> CGPoint.kZero()
            values.first != null && values.second == null -> (values.first as TransitionTranslate).offset
            values.first == null && values.second != null -> (values.second as TransitionTranslate).offset
            else -> {
                val translate0 = values.first as TransitionTranslate
                val translate1 = values.second as TransitionTranslate

                CGInterpolation.interpolatePoint(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = translate0.offset,
                    to = translate1.offset,
                    atTime = time,
                    fromTime = translate0.time,
                    toTime = translate1.time
                )
            }
        }
    }

    /**
     * Opacity defaults to 1 and is held or interpolated exactly like the other scalar tracks.
     */
    private fun computeOpacityAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): Float {
        return when {
            values.first == null && values.second == null -> 1f
            values.first != null && values.second == null -> (values.first as TransitionOpacity).opacity
            values.first == null && values.second != null -> (values.second as TransitionOpacity).opacity
            else -> {
                val opacity0 = values.first as TransitionOpacity
                val opacity1 = values.second as TransitionOpacity

                CGInterpolation.interpolate(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = opacity0.opacity,
                    to = opacity1.opacity,
                    atTime = time,
                    fromTime = opacity0.time,
                    toTime = opacity1.time
                )
            }
        }
    }

    /**
     * When the track is empty, sigma defaults to 1f; otherwise it follows the same
     * hold-or-interpolate rule.
     */
    private fun computeBlurAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): Float {
        return when {
            values.first == null && values.second == null -> 1f
            values.first != null && values.second == null -> (values.first as TransitionBlur).sigma
            values.first == null && values.second != null -> (values.second as TransitionBlur).sigma
            else -> {
                val blur0 = values.first as TransitionBlur
                val blur1 = values.second as TransitionBlur

                CGInterpolation.interpolate(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = blur0.sigma,
                    to = blur1.sigma,
                    atTime = time,
                    fromTime = blur0.time,
                    toTime = blur1.time
                )
            }
        }
    }

    /**
     * Motion blur offset defaults to zero and is interpolated as a point.
     */
    private fun computeMotionBlurAt(
        time: Float,
        values: Pair<TransitionValue?, TransitionValue?>
    ): CGPoint {
        return when {
            values.first == null && values.second == null -> CGPoint.kZero()
            values.first != null && values.second == null -> (values.first as TransitionMotionBlur).offset
            values.first == null && values.second != null -> (values.second as TransitionMotionBlur).offset
            else -> {
                val mb0 = values.first as TransitionMotionBlur
                val mb1 = values.second as TransitionMotionBlur

                CGInterpolation.interpolatePoint(
                    interpolationType = interpolationInfo.type,
                    easingMode = interpolationInfo.easingMode,
                    from = mb0.offset,
                    to = mb1.offset,
                    atTime = time,
                    fromTime = mb0.time,
                    toTime = mb1.time
                )
            }
        }
    }

    /**
     * The check includes both ends, so time equal to validMin or validMax counts as valid. If
     * validMin is greater than validMax, the range is empty and every time returns false.
     */
    fun isValid(time: Float): Boolean {
        return time in validMin..validMax
    }
}
