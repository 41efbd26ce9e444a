/*
 * Holds one keyframe: a time, a map of named float attributes and two integer codes for the
 * interpolation formula and easing. It writes itself into a JSONObject under the kTIME,
 * kINTERPOLATION_FORMULA, kINTERPOLATION_EASING and kATTR keys and reads the same layout back,
 * with the time stored as a JSON array through CMTimeUtil. The copy constructor and copy methods
 * give a new attribute map and a copied time, and subclasses can override copy() so that
 * copy(time) keeps their type.
 */
package com.syletia.vimomodule.key_frame

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

open class KeyFrame(): IJsonArchiver {

    var time: CMTime = CMTime.kZero()
    var attr: MutableMap<String, Float> = mutableMapOf()
    var interFormula: Int = 0
    var interEasing: Int = 0

    constructor(srcFrame: KeyFrame) : this() {
        this.time = srcFrame.time.copy()
        this.interFormula = srcFrame.interFormula
        this.interEasing = srcFrame.interEasing
        // A new HashMap is used so that putting into the copy's attributes does not change the
        // source frame's map.
        this.attr = HashMap(srcFrame.attr)
    }

    constructor(time: CMTime) : this() {
        this.time = time.copy()
    }

    constructor(jsonObject: JSONObject) : this() {
        // Starts from the defaults set above, so any key missing from the JSON leaves its field at
        // that default.
        unarchiveFromJsonObject(jsonObject)
    }

    companion object {
        const val kTIME = "time"
        const val kINTERPOLATION_FORMULA = "inter_f"
        const val kINTERPOLATION_EASING = "inter_e"
        const val kATTR = "attr"
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        jsonObject.put(kTIME, CMTimeUtil.timeToJsonArray(time))
        jsonObject.put(kINTERPOLATION_FORMULA, interFormula)
        jsonObject.put(kINTERPOLATION_EASING, interEasing)

        val attrObject = JSONObject()
        // Attributes go into a nested object, one numeric entry per attribute name.
        for ((key, floatVal) in attr) { attrObject.put(key, floatVal) }
        jsonObject.put(kATTR, attrObject)
    }

    open fun copy() : KeyFrame { return KeyFrame(this) }
    /**
     * Goes through the overridable copy() so a subclass gets its own type back, then swaps in a
     * copy of the given time.
     */
    open fun copy(time: CMTime): KeyFrame {
        val keyFrame: KeyFrame = copy()
        keyFrame.time = time.copy()
        return keyFrame
    }

    override fun equals(other: Any?): Boolean {
        if (other !is KeyFrame) return false
        // Checking sizes first, then that every own key exists in other with the same value, means
        // both maps hold exactly the same keys and values.
        if (!(time == other.time &&
                    interFormula == other.interFormula &&
                    interEasing == other.interEasing &&
                    attr.size == other.attr.size)) return false
        for ((key, floatValue) in attr) {
            val otherAttrValue: Float? = other.attr[key]
            if (otherAttrValue == null || floatValue != otherAttrValue) { return false }
        }
        return true
    }

    /**
     * A missing attribute reads as 0f, so an absent key and a stored 0 look the same to callers.
     */
    operator fun get(key: String): Float = attr[key] ?: 0f
    fun isEmpty(): Boolean { return attr.isEmpty() }
    fun isNotEmpty(): Boolean { return !this.isEmpty() }
    fun put(key: String, value: Float) { attr[key] = value }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("time: $time\n")
        stringBuilder.append("interpolator: $interFormula\n")
        stringBuilder.append("easing: $interEasing\n")
        for ((key, floatVal) in attr.entries) {
            stringBuilder.append("$key: $floatVal\n")
        }
        return stringBuilder.toString()
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        val timeArray = JsonUtil.getJsonArray(jsonObject, kTIME, null)
        // Falls back to time zero when the array is missing or when jsonArrayToTime returns null.
        time =  (if (null == timeArray) null else CMTimeUtil.jsonArrayToTime(timeArray)) ?: CMTime.kZero()
        interFormula = JsonUtil.getInt(jsonObject, kINTERPOLATION_FORMULA, 0)
        interEasing = JsonUtil.getInt(jsonObject, kINTERPOLATION_EASING, 0)
        val attrObj = JsonUtil.getJsonObject(jsonObject, kATTR, null)
        // Entries are added into the existing map, which is not cleared first, so attributes
        // already present and absent from the JSON remain.
        if (null != attrObj) {
            val keyIterator = attrObj.keys()
            while (keyIterator.hasNext()) {
                val attrKey = keyIterator.next()
                // Each value is read with 0f passed as the fallback.
                attr[attrKey] = JsonUtil.getFloat(attrObj, attrKey, 0f)
            }
        }
    }

}
