/*
 * Stores one frame's position, rotation, width, aspect ratio and alpha, round-trips them through
 * JSON under the companion keys, and blends keyframes through CGInterpolation. Missing JSON keys
 * fall back to the no-argument defaults: zero point, rotation 0, and width, aspect ratio and alpha
 * 1. interpolate overwrites this instance with values between prev and next, while merge composes
 * another transform onto it.
 */
package com.syletia.vimomodule.frame

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/**
 * [FrameTransform]
 *
 * 위치, 회전, 크기, 비율, 투명도를 담는 프레임 변형 속성.
 */
class FrameTransform : FrameProperties {
    // region [VARIABLE]
    @JvmField var position: CGPoint = CGPoint.kZero()
    /**
     * Kept in radians; rotateDegree reads and writes the same value in degrees.
     */
    @JvmField var rotation: Float = 0.0f // (unit : radian)
    @JvmField var width: Float = 1.0f
    @JvmField var aspectRatio: Float = 1.0f
    @JvmField var alpha: Float = 1.0f
    // endregion

    // region [CONSTRUCTOR]
    constructor(): super() {
    }

    /**
     * Aspect ratio is fixed at 1 here; the five-argument form sets it explicitly.
     */
    constructor(position: CGPoint, rotation: Float, width: Float, alpha: Float): super() {
        this.position = position.copy()
        this.rotation = rotation
        this.width = width
        this.aspectRatio = 1.0f
        this.alpha = alpha
    }

    constructor(position: CGPoint, rotation: Float, width: Float, aspectRatio: Float, alpha: Float): super() {
        this.position = position.copy()
        this.rotation = rotation
        this.width = width
        this.aspectRatio = aspectRatio
        this.alpha = alpha
    }

    constructor(source: FrameTransform): super(source) {
        position = source.position.copy()
        rotation = source.rotation
        width = source.width
        aspectRatio = source.aspectRatio
        alpha = source.alpha
    }

    constructor(jsonObject: JSONObject): super(jsonObject) {
        // If pointFromJsonArray gives null, position falls back to the origin, matching the
        // no-argument default.
        position = CGUtil.pointFromJsonArray(JsonUtil.getJsonArray(jsonObject, kTRANSFORM_POSITION, null)) ?: CGPoint.kZero()
        rotation = JsonUtil.getFloat(jsonObject, kTRANSFORM_ROTATION, 0.0f)
        width = JsonUtil.getFloat(jsonObject, kTRANSFORM_WIDTH, 1.0f)
        aspectRatio = JsonUtil.getFloat(jsonObject, kTRANSFORM_ASPECT_RATIO, 1.0f)
        alpha = JsonUtil.getFloat(jsonObject, kTRANSFORM_ALPHA, 1.0f)
    }

    /**
     * Both archive overloads write the same five keys: this one starts from the object super
     * returns, the other writes into the caller's object, where put replaces any value already
     * under a key.
     */
    override fun archiveToJsonObject(): JSONObject {
        val jsonObject: JSONObject = super.archiveToJsonObject()

        jsonObject.put(kTRANSFORM_POSITION, CGUtil.pointToJsonArray(position))
        jsonObject.put(kTRANSFORM_ROTATION, rotation)
        jsonObject.put(kTRANSFORM_ALPHA, alpha)
        jsonObject.put(kTRANSFORM_WIDTH, width)
        jsonObject.put(kTRANSFORM_ASPECT_RATIO, aspectRatio)

        return jsonObject
    }

    override fun archiveToJsonObject(jsonObject: JSONObject) {
        super.archiveToJsonObject(jsonObject)

        jsonObject.put(kTRANSFORM_POSITION, CGUtil.pointToJsonArray(position))
        jsonObject.put(kTRANSFORM_ROTATION, rotation)
        jsonObject.put(kTRANSFORM_ALPHA, alpha)
        jsonObject.put(kTRANSFORM_WIDTH, width)
        jsonObject.put(kTRANSFORM_ASPECT_RATIO, aspectRatio)
    }

    override fun copy(): FrameProperties {
        return FrameTransform(this)
    }
    // endregion

    // region [PUBLIC METHOD]
    var rotateDegree: Float
        get() {
            // For example, rotation π/2 reads as 90 degrees, and setting 180 stores about 3.1416.
            return (rotation * 180.0f / Math.PI).toFloat()
        }
        set(value) {
            rotation = value * Math.PI.toFloat() / 180.0f
        }

    override fun interpolate(type: Int, easeMode: Int, prev: FrameProperties, next: FrameProperties, position: Float, period: Float) {
        // If either keyframe is not a FrameTransform, nothing is assigned and this keeps its
        // previous values.
        if ( (prev is FrameTransform) && (next is FrameTransform) ) {
            super.interpolate(type, easeMode, prev, next, position, period)

            // this.position names the field, because the Float parameter position is the time
            // within period passed to every CGInterpolation call.
            this.position = CGInterpolation.interpolatePoint(type, easeMode, prev.position, next.position, position, period)
            rotation = CGInterpolation.interpolate(type, easeMode, prev.rotation, next.rotation, position, period)
            alpha = CGInterpolation.interpolate(type, easeMode, prev.alpha, next.alpha, position, period)
            width = CGInterpolation.interpolate(type, easeMode, prev.width, next.width, position, period)
            aspectRatio = CGInterpolation.interpolate(type, easeMode, prev.aspectRatio, next.aspectRatio, position, period)
        }
    }

    fun merge(other: FrameTransform) {
        // Position and rotation add, so rotation 0.5 merged with 0.25 gives 0.75 rad; width, alpha
        // and aspect ratio multiply, so alpha 0.5 merged with 0.5 gives 0.25.
        position.add(other.position)
        rotation += other.rotation
        width *= other.width
        alpha *= other.alpha
        aspectRatio *= other.aspectRatio
    }
    // endregion

    // region [COMPANION]
    companion object {
        // region [CONST]
        const val kTRANSFORM_POSITION = "point"
        /**
         * These keys are read by the JSON constructor and written by both archive overloads, so
         * renaming one leaves older archives loading with defaults.
         */
        const val kTRANSFORM_ROTATION = "rotate"
        const val kTRANSFORM_WIDTH = "width"
        const val kTRANSFORM_ASPECT_RATIO = "aspectRatio"
        const val kTRANSFORM_ALPHA = "alpha"
        // endregion
    }
    // endregion
}
