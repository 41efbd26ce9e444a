/*
 * Holds keyframes sorted by time and answers what the values are at any time. It either keeps one
 * static frame or, when isMulti is set, interpolates between neighbours. setFrame keeps the list
 * ascending by ordered insertion, and getFrame, shiftTime and scaleTimes rely on that order. Most
 * public methods lock on the instance. The state round-trips through JSON under the is_multi and
 * kf_list keys.
 */
package com.syletia.vimomodule.key_frame

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.interpolation.CGInterpolation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

class KeyFrameSequence : IJsonArchiver {

    //
    // properties
    //      keyFrameList 는 time 기준 오름차순입니다.
    //
    private val keyFrameSeq = mutableListOf<KeyFrame>()
    /**
     * When false, setFrame pins times to zero, getFrame holds values instead of interpolating, and
     * shiftTime and scaleTimes do nothing.
     */
    var isMulti = false


    //
    // constructor
    //
    constructor() {
    }

    constructor(otherSeq: KeyFrameSequence) {
        copyDataFrom(otherSeq)
    }


    //
    // private
    //
    private fun generateInterpolatedFrame(time: CMTime, prevFrame: KeyFrame, nextFrame: KeyFrame): KeyFrame {
        val newFrame = KeyFrame()
        newFrame.time = time.copy()
        newFrame.interFormula = prevFrame.interFormula
        newFrame.interEasing = prevFrame.interEasing

        val newBias = (time - prevFrame.time).seconds
        val frameTimeGap = (nextFrame.time - prevFrame.time).seconds

        for (attributeName in prevFrame.attr.keys) {
            newFrame.attr[attributeName] = CGInterpolation.interpolate(
                    prevFrame.interFormula, prevFrame.interEasing,
                    prevFrame.attr[attributeName]!!, nextFrame.attr[attributeName]!!,
                    newBias.toFloat(), frameTimeGap.toFloat())
        }
        return newFrame
    }


    //
    // public
    //
    @Synchronized
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        val jsonFrameSeq = JSONArray()
        for (frame in keyFrameSeq) {
            jsonFrameSeq.put(frame.archiveToJsonObject())
        }

        jsonObject.put(kIS_MULTI, isMulti)
        jsonObject.put(kKEY_FRAME_LIST, jsonFrameSeq)
    }

    @Synchronized
    fun clearAllFrames() {
        keyFrameSeq.clear()
    }

    @Synchronized
    fun clearAllFramesExceptFirst() {
        if ( keyFrameSeq.size > 0 ) {
            val first = keyFrameSeq[0]
            keyFrameSeq.clear()
            keyFrameSeq.add(first)
        }
    }

    @Synchronized
    fun copy(): KeyFrameSequence {
        return KeyFrameSequence(this)
    }

    /**
     * Replaces this list with KeyFrame.copy() results, so it holds none of otherSeq's frame
     * objects. It takes no lock itself; copy() reaches it while holding the source's lock.
     */
    fun copyDataFrom(otherSeq: KeyFrameSequence) {
        keyFrameSeq.clear()

        isMulti = otherSeq.isMulti
        for (frame in otherSeq.keyFrameSeq) {
            keyFrameSeq.add(frame.copy())
        }
    }

    @Synchronized
    fun disableMultiFrame(firstFrame: KeyFrame) {
        // isMulti is cleared before setFrame so the frame is stored at time zero as the only
        // entry.
        isMulti = false
        clearAllFrames()
        setFrame(firstFrame)
    }

    @Synchronized
    fun enableMultiFrame(firstFrameTime: CMTime) {
        isMulti = true
        // Only the first frame is retimed; on an empty list just the flag changes.
        val firstFrame = getFrameAtIndex(0)
        firstFrame?.time = firstFrameTime.copy()
    }

    @Synchronized
    fun findFrameAtTime(targetTime: CMTime): KeyFrame? {
        // In multi mode only an exact match counts, or the result is null. Otherwise the first
        // frame comes back whatever the time, or null when empty.
        if ( isMulti ) {
            for (frame in keyFrameSeq) {
                if (frame.time == targetTime) {
                    return frame
                }
            }
        }
        else {
            return getFrameAtIndex(0)
        }
        return null
    }

    @Synchronized
    fun getCount(): Int {
        return keyFrameSeq.size
    }

    @Synchronized
    fun getFrame(time: CMTime): KeyFrame {
        // An empty sequence yields a fresh default KeyFrame, never null.
        if ( isEmpty() ) {
            return KeyFrame()
        }

        var prevFrame = keyFrameSeq.first()
        val lastFrame = keyFrameSeq.last()

        // time 이 첫번째 keyframe.time 보다 작은 경우, KeyFrame(time=time, value=firstValue) 를 반환합니다.
        if (time <= prevFrame.time) {
            return prevFrame.copy(time = time)
        }

        // time 이 마지막 keyframe.time 보다 큰 경우, KeyFrame(time=time, value=lastValue) 를 반환합니다.
        if (time >= lastFrame.time) {
            return lastFrame.copy(time = time)
        }

        // Time here lies strictly between the first and last frames. With frames at 0s and 4s and
        // time 1s, the 4s frame leads to interpolation with bias 1 and gap 4 in multi mode.
        // Otherwise it gives the 0s frame retimed to 1s.
        for (frame in keyFrameSeq) {
            // 일단 무조건 time 이 후가 되어야 합니다.
            if (time > frame.time) {
                prevFrame = frame
                continue
            }

            if (frame.time == time) {
                return frame.copy()
            }
            else if (frame.time > time) {
                return if (isMulti) {
                    generateInterpolatedFrame(time, prevFrame, frame)
                } else {
                    prevFrame.copy(time = time)
                }
            }
        }

        return lastFrame.copy(time = time)
    }

    @Synchronized
    fun getFrameAtIndex(index: Int): KeyFrame? {
        // Only the upper bound is checked: an index at or past the size gives null, while a
        // negative one reaches the list access and throws.
        return if (index < keyFrameSeq.size) keyFrameSeq[index] else null
    }

    /**
     * Reading returns the internal list itself, so frames and order can be changed outside the
     * lock. Writing replaces the contents with no sort and no copy: the new list must already be
     * ascending, and its frames stay shared with the caller.
     */
    var keyFrameList: List<KeyFrame>
        @Synchronized get() = keyFrameSeq
        @Synchronized set(newList) {
            keyFrameSeq.clear()
            keyFrameSeq.addAll(newList)
        }

    fun isEmpty(): Boolean {
        return keyFrameSeq.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return keyFrameSeq.isNotEmpty()
    }

    @Synchronized
    fun removeFrame(time: CMTime) {
        // 마지막 frame 한개는 지울 수 없습니다.
        if (keyFrameSeq.size <= 1) return

        // The loop breaks right after remove, so the iterator never steps over the changed list.
        // Only the first exact match is removed.
        for (frame in keyFrameSeq) {
            if (frame.time == time) {
                keyFrameSeq.remove(frame)
                break
            }
        }
    }

    @Synchronized
    fun scaleTimes(factor: Double) {
        // Each time is multiplied, e.g. 2s by 1.5 gives 3s. The order stays ascending only for a
        // factor above zero.
        if (!isMulti) return

        for (frame in keyFrameSeq) {
            frame.time *= factor
        }
    }

    @Synchronized
    fun setFrame(newFrame2: KeyFrame) {
        if (newFrame2.isEmpty())
            return

        // The list stores a copy, never the caller's object. Outside multi mode the copy sits at
        // zero and so replaces any zero-time frame.
        val copiedFrame = if (isMulti) {
            newFrame2.copy()
        } else {
            newFrame2.copy(time = CMTime.kZero())
        }

        // 기존의 목록에서 time 이 배정된 곳보다 "같거나 큰" 가장 작은 time 의 index 를 얻습니다.
        var isUnique = true
        var foundIndex = 0
        var isExactFound = false
        // Finds the first frame at or after the new time. For times [0, 2, 4], a frame at 3 goes
        // in at index 2, one at 2 replaces index 1, and one at 5 matches nothing and is appended.
        for ((index, frame) in keyFrameSeq.withIndex()) {
            val compare = frame.time.compareTo(copiedFrame.time)
            if (compare > 0) {
                foundIndex = index
                isUnique = false
                break
            }
            else if (compare == 0) {
                foundIndex = index
                isUnique = false
                isExactFound = true
                break
            }
        }

        if ( !isUnique ) {
            if ( isExactFound ) {
                // 값을 교체합니다.
                keyFrameSeq.removeAt(foundIndex)
                keyFrameSeq.add(foundIndex, copiedFrame)
            }
            else {
                // 중간 삽입을 합니다.
                keyFrameSeq.add(foundIndex, copiedFrame)
            }
        }
        else {
            // 더 크거나 같은 time 이 없으므로, 끝에 append 합니다.
            keyFrameSeq.add(copiedFrame)
        }
    }

    @Synchronized
    fun shiftTime(timeDiff: CMTime) {
        // The same shift on every frame keeps the list ascending.
        if (!isMulti) return

        for (frame in keyFrameSeq) {
            frame.time += timeDiff
        }
    }

    /**
     * Frames are appended in array order with no sort, so the archived kf_list must already be
     * ascending. A missing list leaves the sequence empty.
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        keyFrameSeq.clear()

        isMulti = JsonUtil.getBoolean(jsonObject, kIS_MULTI, false)
        val jsonFrameSeq = JsonUtil.getJsonArray(jsonObject, kKEY_FRAME_LIST, null)
        jsonFrameSeq?.let {
            for (i in 0 until it.length()) {
                val jsonFrame = it.getJSONObject(i)
                val parsedFrame = KeyFrame(jsonObject = jsonFrame)
                keyFrameSeq.add(parsedFrame)
            }
        }
    }

    //
    // companion object
    //
    companion object {
        // json keys
        const val kIS_MULTI         = "is_multi"
        const val kKEY_FRAME_LIST   = "kf_list"
    }
}

// end of KeyFrameSequence.kt
