/*
 * Keyframe that also carries a FrameAdjust, which it writes into the JSON under "filter_adjust"
 * and tags with the filter-adjust type. The copy constructor copies the adjust object as well.
 * interpolate() first blends the base value, then blends the adjust data over the same elapsed
 * time and duration.
 */
package com.syletia.vimomodule.frame

import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class ActionFrameAdjust : ActionFrame
{
    @JvmField var adjust : FrameAdjust = FrameAdjust()

    constructor(time: CMTime, value: Float) : super(time, value)
    {
        adjust = FrameAdjust()
    }

    constructor(jsonObject: JSONObject) : super(jsonObject)
    {
        val jsonObj : JSONObject? = JsonUtil.getJsonObject(jsonObject, kADJUST, null)
        // If the "filter_adjust" object is missing, a default FrameAdjust is used instead of
        // failing.
        adjust = if (jsonObj!=null) {
            FrameAdjust(jsonObj)
        } else {
            FrameAdjust()
        }
    }

    constructor(actionFrame: ActionFrameAdjust) : super(actionFrame)
    {
        // The adjust object is copied, so editing the copy's adjustments does not change the
        // source frame.
        adjust = actionFrame.adjust.copy() as FrameAdjust
    }

    override fun archiveToJsonObject(): JSONObject
    {
        val jsonObject : JSONObject = super.archiveToJsonObject()
        jsonObject.put(kADJUST, adjust.archiveToJsonObject())
        return jsonObject
    }

    override fun copy(): ActionFrame
    {
        return ActionFrameAdjust(this)
    }

    override fun copy(newTime: CMTime): ActionFrame
    {
        val actionFrame : ActionFrameAdjust = ActionFrameAdjust(this)
        actionFrame.time = newTime.copy()
        return actionFrame
    }

    override fun getType(): String
    {
        return ActionFrameDefs.ACTION_FRAME_TYPE_FILTER_ADJUST
    }

    override fun interpolate(type: Int, easeMode: Int, preActionFrame: ActionFrame, afterActionFrame: ActionFrame, time: CMTime)
    {
        super.interpolate(type, easeMode, preActionFrame, afterActionFrame, time)
        // Both neighbours must be ActionFrameAdjust. Any other frame type makes these casts throw
        // ClassCastException.
        val preActionFrameAdjust : ActionFrameAdjust = preActionFrame as ActionFrameAdjust
        val afterActionFrameAdjust : ActionFrameAdjust = afterActionFrame as ActionFrameAdjust
        // This is the same elapsed time and duration the base call computed, recomputed here for
        // the adjust blend.
        val elapsedTime : Double = ((time - preActionFrame.time) as CMTime).seconds
        val duration : Double = ((afterActionFrame.time - preActionFrame.time) as CMTime).seconds
        adjust.interpolate(type, easeMode, preActionFrameAdjust.adjust, afterActionFrameAdjust.adjust, elapsedTime.toFloat(), duration.toFloat())
    }

    companion object
    {
        const val kADJUST: String = "filter_adjust"
    }
}
