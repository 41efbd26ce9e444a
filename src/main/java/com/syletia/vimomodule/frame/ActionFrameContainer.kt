/*
 * Keeps a list of keyframes ordered by time and samples a value at any moment. setActionFrame
 * inserts a frame in time order, and a frame at an existing time replaces the one there.
 * actionFrame(time) clamps to the first or last frame outside the covered range, returns a copy on
 * an exact hit, and otherwise interpolates from the frame before. Most members lock on the
 * container, but getActionFrameList hands out the live list. copy() and the factory rebuild frames
 * from JSON, choosing the class from each frame's type tag.
 */
package com.syletia.vimomodule.frame

import android.util.Log
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

class ActionFrameContainer
{
    object Factory
    {
        fun createNewActionFrameContainer(): ActionFrameContainer
        {
            return ActionFrameContainer()
        }

        // A null array yields an empty container. Frames whose type is not recognised are skipped,
        // so the result can hold fewer frames than the array.
        fun createActionFrameContainerFromJsonArray(jsonArray: JSONArray?): ActionFrameContainer
        {
            var actionFrameContainer : ActionFrameContainer = createNewActionFrameContainer()

            if (jsonArray != null) {

                for (ix in 0 until jsonArray.length()) {
                    val frameJson: JSONObject = jsonArray.getJSONObject(ix)
                    val actionFrame : ActionFrame? = createActionFrameFromJsonObject(frameJson)
                    actionFrame?.let { actionFrameContainer.mActionFrameList.add(it) }
                }
            }

            return actionFrameContainer
        }

        fun createActionFrameFromJsonObject(frameInfo: JSONObject): ActionFrame?
        {
            // A frame with no "type" key is treated as an overlay frame.
            val type : String? = JsonUtil.getString(frameInfo, ActionFrame.kTYPE, "overlay")

            return when (type)
            {
                ActionFrameDefs.ACTION_FRAME_TYPE_OVERLAY -> ActionFrameOverlay(frameInfo)
                ActionFrameDefs.ACTION_FRAME_TYPE_DEFAULT -> ActionFrame(frameInfo)
                ActionFrameDefs.ACTION_FRAME_TYPE_FILTER_ADJUST -> ActionFrameAdjust(frameInfo)
                else -> {
                    Log.e("devlog", "ERROR: ActionFrameFactory::createActionFrameFromArchive() - wrong action frome type " + type.toString())
                    null
                }
            }
        }
    }

    // This is a LinkedList, so the index-based get, add and removeAt calls below each walk the
    // list.
    private val mActionFrameList: MutableList<ActionFrame> = LinkedList()

    @Synchronized
    fun setActionFrameList(newList: List<ActionFrame>)
    {
        mActionFrameList.clear()
        mActionFrameList.addAll(newList)
    }

    @Synchronized
    fun getActionFrameList(): MutableList<ActionFrame>
    {
        // Returns the live list, not a copy. Changes made through it skip the lock and the
        // time-order rule.
        return mActionFrameList
    }

    @Synchronized
    fun getCount(): Int
    {
        return mActionFrameList.size
    }

    // Removal goes by time, not by identity, so any frame at the same time is removed.
    fun removeActionFrame(actionFrame: ActionFrame)
    {
        removeFrame(actionFrame.time)
    }

    fun description(): String
    {
        return "actionFrameList description"
    }

    @Synchronized
    fun setActionFrame(newFrame: ActionFrame)
    {
        var isLast = false
        var isSameTime = false
        var relativeIx = 0
        // The scan finds the first frame at or after the new time. For frames at [1s, 3s, 5s]: 4s
        // inserts at index 2, 3s replaces index 1, and 6s hits the last index and is appended. On
        // an empty list the loop does not run, and the frame is added at index 0.
        for (ix in 0 until mActionFrameList.size) {

            val localFrame : ActionFrame = mActionFrameList.get(ix)
            val relativeResult : Int = localFrame.time.compareTo(newFrame.time)
            if (relativeResult > 0) {
                relativeIx = ix
                break
            } else {

                if (relativeResult == 0) {
                    relativeIx = ix
                    isSameTime = true
                    break
                } else if (ix == mActionFrameList.size - 1) { // move to last
                    isLast = true
                    break
                }
            }
        }

        if (isLast) {

            mActionFrameList.add(newFrame)
        } else {

            if (!isSameTime) { // * insert


                mActionFrameList.add(relativeIx, newFrame)
            } else { // * replace same time frame
                mActionFrameList.removeAt(relativeIx)
                mActionFrameList.add(relativeIx, newFrame)
            }
        }
    }

    @Synchronized
    fun scaleTimes(factor: Double)
    {
        // Each time is multiplied by the factor. With a factor of 2, a frame at 1.5s moves to 3s,
        // and the order is kept for positive factors.
        for (frame in getActionFrameList()) {

            frame.time *= factor.toDouble()
        }
    }

    // "time" diff 만큼 moving
    @Synchronized
    fun shiftTime(timeDiff: CMTime)
    {
        for (frame in getActionFrameList()) {

            frame.time += timeDiff
        }
    }

    @Synchronized
    fun actionFrame(time: CMTime, interpolation: Boolean) : ActionFrame
    {
        val frameList : List<ActionFrame> = getActionFrameList()

        // An empty list makes first() throw NoSuchElementException, so at least one frame must
        // exist.
        val startFrame : ActionFrame = frameList.first()
        val endFrame : ActionFrame = frameList.last()

        if (time <= startFrame.time) { // * if time is before start
            return startFrame.copy(time)
        } else if (time >= endFrame.time) { // * if time is after end

            return endFrame.copy(time)
        } else { // * if time is middle
            var beforeFrame : ActionFrame = frameList.first()
            for (afterFrame in frameList)
            {
                val afterTime : CMTime = afterFrame.time
                if (afterTime == time) { // * same time
                    return afterFrame.copy()
                } else if (afterTime > time) {

                    // * interpolation value
                    val newFrame: ActionFrame = beforeFrame.copy()

                    // Without interpolation the earlier frame's value is held, stepwise, and the
                    // result also keeps that frame's time.
                    if (interpolation) { // * do interpolation

                        newFrame.interpolate(newFrame.formula, newFrame.easing, beforeFrame, afterFrame, time)
                    }
                    return newFrame
                }
                beforeFrame = afterFrame
            }
        }

        // * Can't be Reach. return copy avoid compile error(No rign path error)
        return endFrame.copy(time)
    }

    @Synchronized
    fun archiveToJsonArray(): JSONArray
    {
        val jsonArray: JSONArray = JSONArray()
        for (frame in getActionFrameList()) {

            jsonArray.put(frame.archiveToJsonObject())
        }

        return jsonArray
    }

    @Synchronized
    fun copy(): ActionFrameContainer
    {
        // Copying goes through JSON, so the new frames are independent objects, and frames of
        // unknown type are dropped.
        val jsonArray : JSONArray = archiveToJsonArray()
        val container : ActionFrameContainer = Factory.createActionFrameContainerFromJsonArray(jsonArray)
        return container
    }

    @Synchronized
    fun clearAllActionFrames()
    {
        mActionFrameList.clear()
    }

    @Synchronized
    fun maxValue(): Float
    {
        // Starts at 0, so an empty list or one with only negative values returns 0.
        var max = 0.0f
        for (frame in getActionFrameList()) {

            if (frame.value > max)
                max = frame.value
        }

        return max
    }

    @Synchronized
    fun findFrameAtTime(targetTime: CMTime): ActionFrame?
    {
        // Returns the stored frame itself, so edits to it change the container.
        for (it in getActionFrameList())
        {
            if (it.time == targetTime) {
                return it
            }
        }
        return null
    }

    @Synchronized
    fun removeFrame(time: CMTime)
    {
        for (frame in mActionFrameList) {
            // The first frame is never removed by this method. The loop breaks right after
            // removing a frame because continuing to iterate over the modified list would throw
            // ConcurrentModificationException.
            if (frame !== mActionFrameList[0]) { // * zero frame

                if (frame.time == time) {
                    mActionFrameList.remove(frame)
                    break
                }
            }
        }
    }

    @Synchronized
    fun clearActionFramesExceptFirst()
    {
        // An empty list stays empty. Otherwise only the original first frame remains.
        if (mActionFrameList.size > 0) {

            val firstFrame: ActionFrame = mActionFrameList[0]
            mActionFrameList.clear()
            mActionFrameList.add(firstFrame)
        }
    }

    @Synchronized
    fun getFrameAtIndex(index: Int): ActionFrame?
    {
        var frame: ActionFrame? = null
        // Only the upper bound is checked, so an index at or past the end returns null.
        if (index < mActionFrameList.size) {

            frame = mActionFrameList[index]
        }
        return frame
    }
}
