/*
 * Models one keyframe: a time, a float value, and formula and easing codes. It writes itself to
 * JSON with a "type" tag so that ActionFrameContainer's factory can rebuild the right subclass.
 * interpolate() overwrites this frame with a blend of two neighbouring frames at a given time, and
 * merge() combines values by multiplying them. Constructors and copies take their own CMTime
 * copies instead of sharing the caller's instance.
 */
package com.syletia.vimomodule.frame

import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

open class ActionFrame
{
    @JvmField var time : CMTime = CMTime.kZero()
    @JvmField var value : Float = 1.0f
    @JvmField var formula : Int = 0
    @JvmField var easing : Int = 0

    constructor()
    {
    }

    constructor(time: CMTime, value: Float) : super()
    {
        // The time is copied so that this frame never shares a CMTime instance with the caller.
        this.time = time.copy()
        this.value = value
    }

    constructor(time: CMTime, value: Float, formula: Int, easing: Int) : super()
    {
        this.time = time.copy()
        this.value = value
        this.formula = formula
        this.easing = easing
    }

    constructor(jsonObject: JSONObject) : super()
    {
        var jsonArray : JSONArray?
        jsonArray = JsonUtil.getJsonArray(jsonObject, kTIME, null)
        // A missing "time" array gives zero time, and a missing value gives 1.0, the same as the
        // field default.
        time = jsonArray?.let { CMTimeUtil.jsonArrayToTime(it) } ?: CMTime.kZero()
        value = JsonUtil.getFloat(jsonObject, kVALUE, 1.0f)
        formula = JsonUtil.getInt(jsonObject, kFORMULA, 0)
        easing = JsonUtil.getInt(jsonObject, kEASING, 0)
    }

    constructor(actionFrame: ActionFrame)
    {
        time = actionFrame.time.copy()
        value = actionFrame.value
        formula = actionFrame.formula
        easing = actionFrame.easing
    }

    open fun archiveToJsonObject(): JSONObject
    {
        val frameJson: JSONObject = JSONObject()
        frameJson.put(kTYPE, getType())
        frameJson.put(kTIME, CMTimeUtil.timeToJsonArray(time))
        frameJson.put(kVALUE, value)
        frameJson.put(kFORMULA, formula)
        frameJson.put(kEASING, easing)
        return frameJson
    }

    open fun copy(): ActionFrame
    {
        return ActionFrame(this)
    }

    // Returns a full copy that sits at newTime instead of the source frame's time.
    open fun copy(newTime: CMTime): ActionFrame
    {
        val actionFrame : ActionFrame = ActionFrame(this)
        actionFrame.time = newTime.copy()
        return actionFrame
    }

    open fun getType(): String
    {
        return ActionFrameDefs.ACTION_FRAME_TYPE_DEFAULT
    }

    open fun interpolate(type: Int, easeMode: Int,
         preActionFrame: ActionFrame, afterActionFrame: ActionFrame,
         time: CMTime)
    {
        // Elapsed time and span are both measured from the earlier frame, in seconds. For example,
        // neighbours at 1s and 3s sampled at 2s give elapsed 1.0 and duration 2.0.
        val elapsedTime : Double = ((time - preActionFrame.time) as CMTime).seconds
        val duration : Double = ((afterActionFrame.time - preActionFrame.time) as CMTime).seconds
        // The frame moves to the sampled time and its value is replaced with the blend. formula
        // and easing are left as they were.
        this.time = time.copy()
        value = CGInterpolation.interpolate(
            type, easeMode, preActionFrame.value, afterActionFrame.value,
            elapsedTime.toFloat(), duration.toFloat())
    }

    open fun merge(actionFrame: ActionFrame)
    {
        // Values combine by multiplying, so 0.5 merged with 0.8 gives 0.4.
        value *= actionFrame.value
    }

    companion object
    {
        const val kTYPE: String = "type"
        const val kTIME: String = "time"
        const val kVALUE: String = "value"
        const val kFORMULA: String = "formula"
        const val kEASING: String = "easing"
    }
}
