package com.syletia.vimomodule.frame

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Action Frame with """"position"""", """"scale"""", """"rotation"""".
 */
class ActionFrameOverlay : ActionFrame {

    companion object {

        const val FILL_CENTER_SCALE = 0.8f
        const val FILL_ASPECT_FILL = 0
        const val FILL_ASPECT_FIT = 1
        const val FILL_CENTER_MARGIN = 2

        const val ALIGN_LEFT = 0
        const val ALIGN_CENTER = 1
        const val ALIGN_RIGHT = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4

        const val EVENT_CROP_CHANGE = 0
        const val EVENT_ROTATE_CHANGE = 1
        const val EVENT_POSITION_CHANGE = 2
        const val EVENT_SCALE_CHANGE = 3

        fun newWithTime(time: CMTime, point: CGPoint, rotateRadian: Float, scale: Float, aspectRatio: Float, alpha: Float): ActionFrameOverlay{
            val actionFrame = ActionFrameOverlay(time.copy(), 1f)
            // The point is rebuilt with CGPoint(point) rather than stored as passed.
            actionFrame.transform = FrameTransform(CGPoint(point), rotateRadian, scale, aspectRatio, alpha)
            return actionFrame
        }

        fun newWithTime(time: CMTime, point: CGPoint, rotateRadian: Float, scale: Float, aspectRatio: Float, alpha: Float, cropRect: CGRect, blurSigma: Float): ActionFrameOverlay{
            val actionFrame = ActionFrameOverlay(time.copy(), 1f)
            actionFrame.transform = FrameTransform(CGPoint(point), rotateRadian, scale, aspectRatio, alpha)
            actionFrame.cropRect = cropRect.copy()
            actionFrame.blurSigma = blurSigma
            return actionFrame
        }

        private const val kBLUR_SIGMA = "blurSigma"
        private const val kCROP_RECT = "cropRect"
    }

    /**
     * transform for FrameOverlay
     */
    var transform = FrameTransform()
    
    /**
     * cropRect for FrameOverlay
     */
    var cropRect = CGRect(0f, 0f, 1f, 1f)
    
    /**
     * blur sigma for FrameOverlay
     */
    var blurSigma = 0f

    /**
     * alpha for FrameOverlay
     */
    var alpha: Float
        set(value) { transform.alpha = value }
        get() { return transform.alpha }

    /**
     * aspectRatio for FrameOverlay
     */
    var aspectRatio: Float
        set(value) { transform.aspectRatio = value }
        get() { return transform.aspectRatio }

    /**
     * width for FrameOverlay
     */
    var width: Float
        set(value) { transform.width = value }
        get() { return transform.width }

    /**
     * position for FrameOverlay
     */
    var position: CGPoint
        set(value) { transform.position = value.copy() }
        get() { return transform.position }

    /**
     * rotation for FrameOverlay
     */
    var rotateRadian: Float
        set(value) { transform.rotation = value }
        get() { return transform.rotation }

    /**
     * rotation for FrameOverlay
     */
    var rotateDegree: Float
        set(value) { transform.rotateDegree = value }
        get() { return transform.rotateDegree }

    override fun getType(): String { return "overlay" }

    /**
     * constructs as default
     */
    constructor() : super() {
        transform = FrameTransform()
        cropRect = CGRect(0f, 0f, 1f, 1f)
        blurSigma = 0f
    }

    /**
     * constructs as copy with source
     * @param actionFrame source ActionFrameOverlay
     */
    constructor(actionFrame: ActionFrameOverlay) : super(actionFrame) {
        // transform and cropRect are duplicated through copy() rather than shared with the source.
        transform = actionFrame.transform.copy() as FrameTransform
        cropRect = actionFrame.cropRect.copy()
        blurSigma = actionFrame.blurSigma
    }

    /**
     * constructs a new ActionFrame with time
     */
    constructor(time: CMTime, value: Float) : super(time, value)

    /**
     * constructs a new ActionFrameOverlay from the jsonObject.
     */
    constructor(jsonObject: JSONObject) : super(jsonObject) {
        transform = FrameTransform(jsonObject)

        // When rectFromJsonArray yields null, the full unit rect is used. A missing blurSigma
        // reads as 0.
        cropRect = CGUtil.rectFromJsonArray(JsonUtil.getJsonArray(jsonObject, kCROP_RECT, null)) ?: CGRect(0f, 0f, 1f, 1f)
        blurSigma = JsonUtil.getFloat(jsonObject, kBLUR_SIGMA, 0f)
    }

    override fun archiveToJsonObject(): JSONObject {
        val jsonObject = super.archiveToJsonObject()
        transform.archiveToJsonObject(jsonObject)

        jsonObject.put(kCROP_RECT, CGUtil.rectToJsonArray(cropRect))
        jsonObject.put(kBLUR_SIGMA, blurSigma)

        return jsonObject
    }

    override fun copy(): ActionFrame {
        return ActionFrameOverlay(this)
    }

    override fun copy(newTime: CMTime): ActionFrame {
        val newActionFrame = ActionFrameOverlay(this)
        newActionFrame.time = newTime.copy()
        return newActionFrame
    }

    /**
     * interpolate items from preActionFrame & afterActionFrame
     */
    override fun interpolate(
            type: Int,
            easeMode: Int,
            preActionFrame: ActionFrame,
            afterActionFrame: ActionFrame,
            time: CMTime
    ) {
        super.interpolate(type, easeMode, preActionFrame, afterActionFrame, time)

        // Both neighbours must be overlays, or these casts throw ClassCastException.
        val preItem = preActionFrame as ActionFrameOverlay
        val afterItem = afterActionFrame as ActionFrameOverlay

        // Both values are seconds measured from the previous keyframe. For example, keyframes at
        // 2s and 6s with time 3s give progress 1 of totalProgress 4.
        val progress = time.minus(preActionFrame.time).seconds.toFloat()
        val totalProgress = afterActionFrame.time.minus(preActionFrame.time).seconds.toFloat()

        transform.interpolate(type, easeMode, preItem.transform, afterItem.transform, progress, totalProgress)

        cropRect = CGInterpolation.interpolateRect(type, easeMode, preItem.cropRect, afterItem.cropRect, progress, totalProgress)
        blurSigma = CGInterpolation.interpolate(type, easeMode, preItem.blurSigma, afterItem.blurSigma, progress, totalProgress)
    }

    /**
     * merge "other2"
     */
    override fun merge(other2: ActionFrame) {
        super.merge(other2)

        // A frame that is not an overlay only gets the base merge.
        val otherFrameOverlay = other2 as? ActionFrameOverlay
        if (otherFrameOverlay != null) {
            this.transform.merge(otherFrameOverlay.transform)
            // Merging composes the crops: origins add and sizes multiply. Blur is summed and then
            // held to the 0..1 range.
            this.cropRect.origin.add(otherFrameOverlay.cropRect.origin)
            this.cropRect.size.scaleBy(otherFrameOverlay.cropRect.size.width, otherFrameOverlay.cropRect.size.height)
            this.blurSigma = max(0f, min(this.blurSigma + otherFrameOverlay.blurSigma, 1f))
        }
    }
    /*------------------------------------------------------------
       getter & setter
    ------------------------------------------------------------*/

    /**
     * set x position.
     * @param value new x value.
     * @return this
     */
    fun setX(value: Float): ActionFrameOverlay {
        transform.position.x = value
        return this
    }

    /**
     * set y position.
     * @param value new y value.
     * @return this
     */
    fun setY(value: Float): ActionFrameOverlay {
        transform.position.y = value
        return this
    }

    /**
     * move by dx, dy.
     * @param dx x move value
     * @param dy y move value
     * @return this
     */
    fun moveBy(dx: Float, dy: Float): ActionFrameOverlay {
        transform.position.add(dx, dy)
        return this
    }

    /**
     * scale to value.
     * @param value new width
     * @return this
     */
    fun scaleTo(value: Float): ActionFrameOverlay {
        transform.width = value
        return this
    }

    /**
     * scale by value.
     * @param value  scale factor
     * @return this
     */
    fun scaleBy(value: Float): ActionFrameOverlay {
        transform.width *= value
        return this
    }

    /**
     * rotate radian to a ActionFrame.
     * @param radian rotate radian value
     * @return this
     */
    fun rotateTo(radian: Float): ActionFrameOverlay {
        transform.rotation = radian
        return this
    }

    /**
     * rotate by radian.
     * @param radian rotate radian value
     * @return this
     */
    fun rotateBy(radian: Float): ActionFrameOverlay {
        transform.rotation += radian
        return this
    }

    /*------------------------------------------------------------
       convenient setter
    ------------------------------------------------------------*/

    /**
     * reset To Default (default values in the transform of the overlay)
     */
    fun resetToDefault(): ActionFrameOverlay {
        // Alpha is left as it is. Only position, rotation, width, aspect ratio, crop and blur are
        // reset.
        transform.position = CGPoint(0.5f, 0.5f)
        transform.rotation = 0f
        transform.width = 1f
        transform.aspectRatio = 1f

        cropRect = CGRect(0f, 0f, 1f, 1f)
        blurSigma = 0f

        return this
    }

    /**
     * resets crop, rotation and position, and sets the width for the given fill mode.
     */
    fun scaleToFillMode(fillMode: Int, contentAspect: Float, screenAspect: Float): ActionFrameOverlay {
        // Alpha and aspect ratio are kept. Crop, rotation and position are reset before the width
        // is chosen.
        cropRect = CGRect(0f, 0f, 1f, 1f)
        transform.rotation = 0f
        transform.position = CGPoint(0.5f, 0.5f)
        
        // Ratio of content aspect to screen aspect. Width is in screen-width units and height
        // works out to width * screenAspect / contentAspect of the screen height. For example,
        // with content 16:9 (1.78) on a square screen (1), the ratio is 1.78.
        val containerAspectRatio = contentAspect / screenAspect
        // With ratio 1.78: fill gives width 1.78 and height 1, covering the screen. Fit gives
        // width 1 and height 0.5625. Center margin gives 0.8. An unknown fillMode falls back to
        // fill.
        transform.width = when (fillMode) {
                               FILL_ASPECT_FILL -> max(1f, containerAspectRatio)
                               FILL_ASPECT_FIT -> min(containerAspectRatio, 1f)
                               FILL_CENTER_MARGIN -> FILL_CENTER_SCALE * min(containerAspectRatio, 1f)
                               else -> max(1f, containerAspectRatio)
                           }
        return this
    }

    /**
     * align inside the screen.
     * @param xAlign xAlign
     * @param yAlign yAlign
     * @param contentAspect item's aspect ratio
     * @param screenAspect Screen's aspect ratio
     */
    fun align(
            xAlign: Int,
            yAlign: Int,
            contentAspect: Float,
            screenAspect: Float
    ): ActionFrameOverlay {
        val itemHalfWidth = transform.width / 2f
        // Half height as a fraction of screen height, found the same way as in scaleToFillMode.
        // For example, width 1, content 1.78 and screen 0.5625 give a height of 0.316, so the half
        // is 0.158.
        val itemHalfHeight = screenAspect * transform.width / contentAspect / 2f

        // Any xAlign other than ALIGN_LEFT or ALIGN_RIGHT centers the item, and that includes the
        // vertical constants.
        val centerX = when (xAlign) {
            ALIGN_LEFT -> itemHalfWidth
            ALIGN_RIGHT -> 1f - itemHalfWidth
            else -> 0.5f
        }

        // Any yAlign other than ALIGN_TOP or ALIGN_BOTTOM centers the item vertically.
        val centerY = when (yAlign) {
            ALIGN_TOP -> itemHalfHeight
            ALIGN_BOTTOM -> 1f - itemHalfHeight
            else -> 0.5f
        }

        position = CGPoint(centerX, centerY)

        return this
    }

    /**
     * move the left edge of the crop rect to value
     */
    fun cropLeftTo(value: Float): ActionFrameOverlay {
        // The left edge moves while the right edge stays fixed, as long as value is not past it.
        // For example, crop x 0.2 with width 0.6 (right edge 0.8) and cropLeftTo(0.3) give x 0.3
        // and width 0.5.
        val valueDiff = if (value <= cropRect.maxX) {
            value - cropRect.x
        }
        else {
            0f
        }

        cropRect.origin.x += valueDiff
        cropRect.size.width -= valueDiff
        return this
    }

    /**
     * crop the right side of the crop rect by value
     */
    fun cropRightTo(value: Float): ActionFrameOverlay {
        // value is the inset from the right border, 1 - maxX, and it cannot pass the left edge.
        // For example, x 0.2 with width 0.6 has an inset of 0.2. cropRightTo(0.3) shrinks the
        // width by 0.1, so maxX becomes 0.7.
        val valueDiff = if (value <= 1f - cropRect.x) {
            value - (1f - cropRect.maxX)
        }
        else {
            0f
        }

        cropRect.size.width -= valueDiff
        return this
    }

    /**
     * move the top edge of the crop rect to value
     */
    fun cropTopTo(value: Float): ActionFrameOverlay {
        // Same rule as cropLeftTo, on the vertical axis: the bottom edge stays fixed.
        val valueDiff = if (value <= cropRect.maxY) {
            value - cropRect.y
        }
        else {
            0f
        }

        cropRect.origin.y += valueDiff
        cropRect.size.height -= valueDiff
        return this
    }

    /**
     * crop the bottom side of the crop rect by value
     */
    fun cropBottomTo(value: Float): ActionFrameOverlay {
        // Same rule as cropRightTo: value is the inset from the bottom border, 1 - maxY.
        val valueDiff = if (value <= 1f - cropRect.y) {
            value - (1f - cropRect.maxY)
        }
        else {
            0f
        }

        cropRect.size.height -= valueDiff
        return this
    }

    /**
     * the rect that applied the cropRect.
     * @param contentAspect source aspect ratio
     * @param targetRect rect the overlay is placed in
     * @return applied CGRect
     */
    fun appliedRect(contentAspect: Float, targetRect: CGRect): CGRect {
        // Height comes from contentAspect, not from the target's height. The target's origin is
        // never added, so the result is relative to the target. For example, target 1000x500,
        // width 0.5, content 2 and position (0.5, 0.5) give a 500x250 box at (250, 125). A crop
        // with x 0.1 and width 0.8 then gives x 300 and width 400.
        val appliedWidth = targetRect.width * transform.width
        val appliedHeight = appliedWidth / contentAspect

        val appliedX = transform.position.x * targetRect.width - appliedWidth / 2f + cropRect.x * appliedWidth
        val appliedY = transform.position.y * targetRect.height - appliedHeight / 2f + cropRect.y * appliedHeight

        return CGRect(appliedX, appliedY, appliedWidth * cropRect.width, appliedHeight * cropRect.height)
    }
}
