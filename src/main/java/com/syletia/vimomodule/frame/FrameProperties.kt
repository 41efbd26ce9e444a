/*
 * Base for per-frame property sets, giving JSON archive, copy and interpolation hooks for
 * subclasses such as FrameTransform, whose archive and interpolate overrides call this version
 * first, which adds nothing here.
 */
package com.syletia.vimomodule.frame

import org.json.JSONObject

/**
 * [FrameProperties]
 *
 * 프레임 속성의 공통 기반 클래스. 하위 클래스에서 [copy]와 [interpolate]를 구현한다.
 */
open class FrameProperties() {
    constructor(jsonObject: JSONObject) : this()

    constructor(source: FrameProperties) : this()

    /**
     * Returns a new empty object that subclass overrides then fill with their own keys.
     */
    open fun archiveToJsonObject(): JSONObject {
        val jsonObject: JSONObject = JSONObject()

        return jsonObject
    }

    open fun archiveToJsonObject(jsonObject: JSONObject) {
    }

    open fun copy(): FrameProperties {
        TODO("Subclass에서 구현해야 한다.")
    }

    open fun interpolate(type: Int, easeMode: Int, prev: FrameProperties, next: FrameProperties, position: Float, period: Float) {
    }
}
