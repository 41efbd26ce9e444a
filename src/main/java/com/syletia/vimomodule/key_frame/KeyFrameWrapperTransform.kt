package com.syletia.vimomodule.key_frame

import com.syletia.vimomodule.frame.ActionFrameOverlay
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import kotlin.math.max
import kotlin.math.min

/**
 * The "transform" layer: position (x, y), width (w), aspect ratio (ar), rotation in radians (r)
 * and the crop rect (crx, cry, crw, crh). Defaults and rules follow the action frame it replaced
 * (ActionFrameOverlay / FrameTransform, and ProjectCompatV13toV14.newKeyFrameTransform).
 */
class KeyFrameWrapperTransform : KeyFrameWrapperBase {

    companion object {
        const val FILL_CENTER_SCALE = 0.8f
        const val FILL_ASPECT_FILL = 0
        const val FILL_ASPECT_FIT = 1
        const val FILL_CENTER_MARGIN = 2
    }

    var x: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_X]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_X, value) }
    var y: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_Y]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_Y, value) }
    var width: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_W]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_W, value) }
    var aspectRatio: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_ASPECT_RATIO]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_ASPECT_RATIO, value) }
    var rotateRadian: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_ROTATE]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_ROTATE, value) }
    var rotateDegree: Float
        get() = (rotateRadian * 180.0f / Math.PI).toFloat()
        set(value) { rotateRadian = value * Math.PI.toFloat() / 180.0f }
    var cropX: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_X]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_X, value) }
    var cropY: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_Y]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_Y, value) }
    var cropWidth: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_W]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_W, value) }
    var cropHeight: Float
        get() = keyFrame[KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_H]
        set(value) { keyFrame.put(KeyFrameDefs.KEY_FRAME_TRANSFORM_CROP_H, value) }
    val cropMaxX: Float get() = cropX + cropWidth
    val cropMaxY: Float get() = cropY + cropHeight

    /** A new point each time; assigning copies the values in. */
    var position: CGPoint
        get() = CGPoint(x, y)
        set(value) { x = value.x; y = value.y }

    var cropRect: CGRect
        get() = CGRect(cropX, cropY, cropWidth, cropHeight)
        set(value) {
            cropX = value.x
            cropY = value.y
            cropWidth = value.width
            cropHeight = value.height
        }

    constructor(time: CMTime) : super(time) {
        x = 0.5f
        y = 0.5f
        width = 1f
        aspectRatio = 1f
        rotateRadian = 0f
        cropRect = CGRect(0f, 0f, 1f, 1f)
    }

    constructor(otherFrame: KeyFrame) : super(otherFrame)

    fun moveBy(dx: Float, dy: Float) {
        x += dx
        y += dy
    }

    /**
     * As FrameTransform.merge: offsets and rotation add, width and aspect ratio multiply.
     */
    fun mergeWith(other: KeyFrameWrapperTransform) {
        x += other.x
        y += other.y
        rotateRadian += other.rotateRadian
        width *= other.width
        aspectRatio *= other.aspectRatio
    }

    /**
     * As ActionFrameOverlay.scaleToFillMode: resets crop, rotation and position, then sets the
     * width for the fill mode.
     */
    fun scaleToFillMode(fillMode: Int, contentAspect: Float, screenAspect: Float): KeyFrameWrapperTransform {
        cropRect = CGRect(0f, 0f, 1f, 1f)
        rotateRadian = 0f
        position = CGPoint(0.5f, 0.5f)
        val containerAspectRatio = contentAspect / screenAspect
        width = when (fillMode) {
            FILL_ASPECT_FILL -> max(1f, containerAspectRatio)
            FILL_ASPECT_FIT -> min(containerAspectRatio, 1f)
            FILL_CENTER_MARGIN -> FILL_CENTER_SCALE * min(containerAspectRatio, 1f)
            else -> max(1f, containerAspectRatio)
        }
        return this
    }

    /** As ActionFrameOverlay.cropLeftTo: the right edge stays. */
    fun cropLeftTo(value: Float): KeyFrameWrapperTransform {
        val valueDiff = if (value <= cropMaxX) value - cropX else 0f
        cropX += valueDiff
        cropWidth -= valueDiff
        return this
    }

    /** As ActionFrameOverlay.cropRightTo: value is the inset from the right border. */
    fun cropRightTo(value: Float): KeyFrameWrapperTransform {
        val valueDiff = if (value <= 1f - cropX) value - (1f - cropMaxX) else 0f
        cropWidth -= valueDiff
        return this
    }

    /**
     * As ActionFrameOverlay.align: moves the centre so the item touches the named screen edge
     * (ActionFrameOverlay.ALIGN_*), or centres it on that axis.
     */
    fun align(xAlign: Int, yAlign: Int, contentAspect: Float, screenAspect: Float): KeyFrameWrapperTransform {
        val itemHalfWidth = width / 2f
        val itemHalfHeight = screenAspect * width / contentAspect / 2f
        val centerX = when (xAlign) {
            ActionFrameOverlay.ALIGN_LEFT -> itemHalfWidth
            ActionFrameOverlay.ALIGN_RIGHT -> 1f - itemHalfWidth
            else -> 0.5f
        }
        val centerY = when (yAlign) {
            ActionFrameOverlay.ALIGN_TOP -> itemHalfHeight
            ActionFrameOverlay.ALIGN_BOTTOM -> 1f - itemHalfHeight
            else -> 0.5f
        }
        position = CGPoint(centerX, centerY)
        return this
    }

    /** As ActionFrameOverlay.cropTopTo: the bottom edge stays. */
    fun cropTopTo(value: Float): KeyFrameWrapperTransform {
        val valueDiff = if (value <= cropMaxY) value - cropY else 0f
        cropY += valueDiff
        cropHeight -= valueDiff
        return this
    }

    /** As ActionFrameOverlay.cropBottomTo: value is the inset from the bottom border. */
    fun cropBottomTo(value: Float): KeyFrameWrapperTransform {
        val valueDiff = if (value <= 1f - cropY) value - (1f - cropMaxY) else 0f
        cropHeight -= valueDiff
        return this
    }
}
