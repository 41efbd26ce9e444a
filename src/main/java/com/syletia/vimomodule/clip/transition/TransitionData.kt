/*
 * Holds a transition's type name and duration and derives from the resolved transition asset how
 * that duration splits between the clips on either side of the cut. Every factory and the
 * unarchive path go through setValues, which looks up the asset by type name and, for "json"
 * resources, its spec. The asset's requireClipOverlap picks between the overlapping and split
 * formulas, and beforeRatio sets the split point. Only type and duration are archived; startTime
 * and assocObj are not written to JSON.
 */
package com.syletia.vimomodule.clip.transition

import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeUtil
import org.json.JSONException
import org.json.JSONObject

class TransitionData {

    // Associated object
    var assocObj: Any? = null

    var jsonSpec: TransitionSpec? = null  // json specific transition
        private set

    // Transition type & duration
    var type: String = "transition_none"
        private set
    /**
     * The getter reports zero whenever the asset's resourceType is "none", whatever value was
     * stored.
     */
    var duration: CMTime = CMTime.kZero()
        get() {
            if (asset.resourceType == "none") {
                return CMTime.kZero()
            }
            return field
        }
        set(value) {
            field = value.copy()
        }

    // startTime : overlap 인 경우 전 clip에 편입시간
    var startTime: CMTime = CMTime.kZero()

    // ####################################################>>
    // >> Getters & methods
    // ####################################################>>

    var asset: VLAssetTransitionContent = VLAssetTransitionContent()

    val isAvailable: Boolean
        get() = asset.isAvailable

    // overlap 관련
    // TODO: 동영상 정보를 불러왔을 때, fade-out/fade-in 구간의 time offset도 계산해야 한다.
    fun beforeDuration(): CMTime {
        // With duration 1s and beforeRatio 0.3, this gives 0.3s and afterDuration gives 0.7s, so
        // the two halves add up to the full duration.
        return duration.times(asset.beforeRatio)
    }

    fun afterDuration(): CMTime {
        return duration.times(1.0 - asset.beforeRatio)
    }

    fun overlap(): Boolean {
        return asset.requireClipOverlap
    }

    /**
     * With overlap, the whole duration counts inside each neighbouring clip; without it, each clip
     * holds only its share of the split.
     */
    fun durationInBeforeClip(): CMTime {
        return if (overlap()) duration else beforeDuration()
    }

    fun durationInAfterClip(): CMTime {
        return if (overlap()) duration else afterDuration()
    }

    /**
     * For display, an overlapping 2s transition shows 1s on each side instead of the full 2s that
     * durationInBeforeClip reports.
     */
    fun uiDurationInBeforeClip(): CMTime {
        return if (overlap()) overlapHalfDuration() else beforeDuration()
    }

    fun uiDurationInAfterClip(): CMTime {
        return if (overlap()) overlapHalfDuration() else afterDuration()
    }

    fun overlapDuration(): CMTime {
        return if (overlap()) duration else CMTime.kZero()
    }

    fun overlapHalfDuration(): CMTime {
        return overlapDuration().times(0.5)
    }

    // bg opaque color
    fun bgColor(): ColorInfo {
        return ColorInfo(asset.bgColor)
    }

    /**
     * Maps time to (time − startTime) / duration, clamped to [0, 1]. With startTime 5s and
     * duration 2s, time 6s gives 0.5 and time 8s gives 1.0. A zero duration, including any "none"
     * asset, gives 0 and avoids a division by zero.
     */
    fun normalizedPos(time: CMTime): Double {
        val seconds = duration.seconds
        if (seconds != 0.0) {
            val pos = (time.seconds - startTime.seconds) / seconds
            return Math.min(Math.max(pos, 0.0), 1.0)
        }
        return 0.0
    }

    val isNone: Boolean
        get() = asset.resourceType == "none"

    val isResourceJSON: Boolean
        get() = asset.resourceType == "json"

    val isResourceSWF: Boolean
        get() = asset.resourceType == "swf"

    // ####################################################>>
    // >> Static creation methods
    // ####################################################>>

    companion object {

        fun createTransitionNone():TransitionData {
            return createWithType("transition_none", CMTime.kZero())
        }

        fun createWithType(type:String, duration:CMTime):TransitionData {
            val transition = TransitionData()
            transition.setValues(type, duration)
            return transition
        }

        // ####################################################>>
        // >> Archive & unarchive
        // ####################################################>>

        @Throws(JSONException::class)
        fun unarchiveFromJsonObject(jsonObject: JSONObject): TransitionData {

            // getString and getJSONArray throw JSONException when a key is missing; the asset and
            // jsonSpec are resolved again through setValues.
            val typeName = jsonObject.getString(kTransition_Type)
            val durJsonArray = jsonObject.getJSONArray(kTransition_Duration)
            val duration = CMTimeUtil.jsonArrayToTime(durJsonArray)
            val transition = TransitionData.createWithType(typeName, duration)

            return transition
        }

        const val kTransition_Type = "Type"
        const val kTransition_Duration = "Duration"

    }


    @Throws(JSONException::class)
    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(kTransition_Type, type)
        // The value comes through the duration getter, so a "none" transition is archived with
        // zero duration.
        jsonObject.put(kTransition_Duration, CMTimeUtil.timeToJsonArray(duration))
        return jsonObject
    }

    // ####################################################>>
    // >> Utility methods
    // ####################################################>>

    fun setFrom(target: TransitionData) {
        setValues(target.type, target.duration)
    }

    fun setValues(type: String, duration: CMTime) {
        this.type = type
        // The asset must be set before jsonSpec and before duration is read, because both depend
        // on its resourceType. The !! throws if the manager has no asset for this type name.
        this.asset = VLAssetTransitionManager.assetForName(type)!!
        this.jsonSpec =  if (asset.resourceType == "json") VLAssetTransitionManager.getJsonSpec(asset.name) else null
        this.duration = duration
    }



    /**
     * Copies fields directly without calling setValues, so the manager is not queried again; the
     * asset is rebuilt from the current one, jsonSpec is shared, and assocObj is not carried over.
     */
    fun copy(): TransitionData {
        val transition = TransitionData()
        transition.type = this.type
        transition.duration = this.duration
        transition.startTime = this.startTime.copy()
        transition.asset = VLAssetTransitionContent(asset)
        transition.jsonSpec = jsonSpec

        return transition
    }





}
