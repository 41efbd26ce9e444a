/*
 * Keeps one animation per slot for a decoration or clip: visual in, overall and out, and audio in
 * and out. Each slot is filled from the matching provider in the AssociatedManagerSet given to the
 * constructor. The init block resets every slot to "animation_none", so methods that read slots
 * with !! can rely on all five keys existing. Slots can be replaced by the setters, by copying
 * from another instance, or by unarchiving JSON; unknown animation names fall back to
 * "animation_none". For playback, genVisualAniKeyFrame and genAudioAniKeyFrame turn the current
 * time into a progress value for each slot and merge the resulting keyframe sets.
 */
package com.syletia.vimomodule.deco

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationContent
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationProviderBase
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioAnimationManagerBase
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetVisualAnimationManagerBase
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.JsonUtil
import java.util.LinkedList
import org.json.JSONObject

/**
 * managerSet supplies the provider used whenever a slot is reset, stripped by removePaidFeatures,
 * or read back from JSON.
 */
class DecoAnimationInfo(private val managerSet: AssociatedManagerSet) : IJsonArchiver {
    companion object {
        const val kAudioAniIn = "audioInAnimation"
        const val kAudioAniOut = "audioOutAnimation"
        const val kVisualAniIn = "videoInAnimation"
        const val kVisualAniOut = "videoOutAnimation"
        const val kVisualAniOverall = "videoOverallAnimation"

        /**
         * Uses the Deco visual managers; the audio managers are the same ones clipManagerSet uses.
         */
        val animationManagerSet = AssociatedManagerSet(
            VLAssetDecoVisualInAnimationManager,
            VLAssetDecoVisualOverallAnimationManager,
            VLAssetDecoVisualOutAnimationManager,
            VLAssetAudioInAnimationManager,
            VLAssetAudioOutAnimationManager
        )

        /** The clips' own visual animations (VLClipBase), with the same audio animations. */
        val clipManagerSet = AssociatedManagerSet(
            VLAssetClipVisualInAnimationManager,
            VLAssetClipVisualOverallAnimationManager,
            VLAssetClipVisualOutAnimationManager,
            VLAssetAudioInAnimationManager,
            VLAssetAudioOutAnimationManager
        )
    }

    /**
     * Keyed "in", "overall" and "out"; mapAudioAnim below is keyed only "in" and "out".
     */
    private val mapVisualAnim = mutableMapOf<String, VLAnimation>()
    private val mapAudioAnim = mutableMapOf<String, VLAnimation>()

    init {
        resetAll()
    }

    /**
     * Returns elapsed time since the range start divided by the duration, without clamping. For
     * example, start 2 s, current 2.5 s and duration 1.0 give 0.5; before the start the value goes
     * negative and past the duration it exceeds 1. A duration of zero or less becomes a step: 0
     * before the start, 1 from the start on.
     */
    private fun calcNormalizedInTime(currentTime: CMTime, timeRange: CMTimeRange, aniDuration: Double): Double {
        return when {
            aniDuration > 0.0 -> (currentTime.seconds - timeRange.start.seconds) / aniDuration
            currentTime.seconds < timeRange.start.seconds -> 0.0
            else -> 1.0
        }
    }

    /**
     * The out animation is placed at the end of the range, so it starts duration seconds before
     * endExclusive. For example, end 10 s, duration 2 s and current 9 s give a start of 8 and a
     * result of 0.5. A duration of zero puts that start at the end, giving 0 before it and 1 at or
     * after it.
     */
    private fun calcNormalizedOutTime(currentTime: CMTime, timeRange: CMTimeRange, aniDuration: Double): Double {
        val aniStartTime = timeRange.endExclusive.seconds - aniDuration

        return when {
            aniDuration > 0.0 -> (currentTime.seconds - aniStartTime) / aniDuration
            currentTime.seconds < aniStartTime -> 0.0
            else -> 1.0
        }
    }

    /**
     * The modulo makes the overall animation loop. For example, start 2 s, duration 1.5 s and
     * current 4 s give an elapsed time of 2, and 2 % 1.5 = 0.5, so the result is about 0.33.
     * Kotlin's Double % keeps the dividend's sign, so times before the start give negative values.
     */
    private fun calcNormalizedOverallTime(currentTime: CMTime, timeRange: CMTimeRange, aniDuration: Double): Double {
        return when {
            aniDuration > 0.0 -> ((currentTime.seconds - timeRange.start.seconds) % aniDuration) / aniDuration
            currentTime.seconds < timeRange.start.seconds -> 0.0
            else -> 1.0
        }
    }

    /**
     * Throws if the name is unknown to the provider, either from the cast or from the !! on the
     * keyframe container. createVLAnimationFrom relies on that exception to fall back to the
     * default.
     */
    private fun createAnimationInternal(serviceProvider: VLAssetAnimationProviderBase, assetName: String, duration: Double): VLAnimation {
        val source = serviceProvider.contentByNameIncludingDeprecated(assetName) as VLAssetAnimationContent
        val keyFrames = serviceProvider.keyFrameContainerForAnimation(assetName)!!
        return VLAnimation(source, keyFrames).apply { userSetDuration = duration }
    }

    private fun createDefaultAnimationFrom(serviceProvider: VLAssetAnimationProviderBase): VLAnimation {
        return createVLAnimationFrom(serviceProvider, "animation_none", 0.0)
    }

    /**
     * The fallback call is outside the try, so an exception while building "animation_none" itself
     * propagates to the caller.
     */
    private fun createVLAnimationFrom(serviceProvider: VLAssetAnimationProviderBase, assetName: String, duration: Double): VLAnimation {
        return try {
            createAnimationInternal(serviceProvider, assetName, duration)
        }
        catch (e: Exception) {
            e.printStackTrace()
            // The recorded message carries the requested name and the original exception text.
            FBCrash.recordException(Exception("VLLO InvalidAnimationNameException $assetName - OriginalException: $e"))

            // Create none animation
            createAnimationInternal(serviceProvider, "animation_none", 0.0)
        }
    }

    /**
     * A missing object yields "animation_none" with duration 0.0. An object that has no
     * "animationDuration" key instead gets 1.0, and a missing "animationName" becomes
     * "animation_none".
     */
    private fun unarchiveAnimationFromJSONObject(serviceProvider: VLAssetAnimationProviderBase, jsonObject: JSONObject?): VLAnimation {
        return if (jsonObject == null) {
            createVLAnimationFrom(serviceProvider, "animation_none", 0.0)
        }
        else {
            val name = JsonUtil.getString(jsonObject, "animationName", "animation_none")
            val duration = JsonUtil.getDouble(jsonObject, "animationDuration", 1.0)

            createVLAnimationFrom(serviceProvider, name, duration)
        }
    }

    /**
     * Writes the two keys that unarchiveAnimationFromJSONObject reads back.
     */
    fun archiveAnimationToJSONObject(animation: VLAnimation): JSONObject =
        JSONObject().apply {
            put("animationName", animation.name)
            put("animationDuration", animation.userSetDuration)
        }

    /**
     * Throws if any of the five slots is absent. This cannot happen after init unless a setter
     * stored an animation under a different track key.
     */
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        jsonObject.apply {
            put(kVisualAniIn, archiveAnimationToJSONObject(mapVisualAnim["in"]!!))
            put(kVisualAniOverall, archiveAnimationToJSONObject(mapVisualAnim["overall"]!!))
            put(kVisualAniOut, archiveAnimationToJSONObject(mapVisualAnim["out"]!!))

            put(kAudioAniIn, archiveAnimationToJSONObject(mapAudioAnim["in"]!!))
            put(kAudioAniOut, archiveAnimationToJSONObject(mapAudioAnim["out"]!!))
        }
    }

    /**
     * True as soon as any slot's isAvailable() returns false; the checks stop at the first such
     * slot.
     */
    fun containsPaidFeatures(): Boolean {
        return !mapVisualAnim["in"]!!.isAvailable() ||
            !mapVisualAnim["overall"]!!.isAvailable() ||
            !mapVisualAnim["out"]!!.isAvailable() ||
            !mapAudioAnim["in"]!!.isAvailable() ||
            !mapAudioAnim["out"]!!.isAvailable()
    }

    /**
     * The in and out progress values are computed independently from the same time and range, so
     * both animations can affect the same moment when the range is shorter than their combined
     * durations.
     */
    fun genAudioAniKeyFrame(currentTime: CMTime, timeRange: CMTimeRange): DecoKeyFrameSet {
        val aInAni = mapAudioAnim["in"]!!
        val inTime = calcNormalizedInTime(currentTime, timeRange, aInAni.userSetDuration)
        val aIn = DecoKeyFrameSet(aInAni.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(inTime)))

        val aOutAni = mapAudioAnim["out"]!!
        val outTime = calcNormalizedOutTime(currentTime, timeRange, aOutAni.userSetDuration)
        val aOut = DecoKeyFrameSet(aOutAni.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(outTime)))

        // Returns the in set after the out frames have been merged into it.
        return aIn.apply { mergeWith(aOut) }
    }

    fun genVisualAniKeyFrame(currentTime: CMTime, timeRange: CMTimeRange): DecoKeyFrameSet {

        val vInAni = mapVisualAnim["in"]!!
        val inTime = calcNormalizedInTime(currentTime, timeRange, vInAni.userSetDuration)
        val vIn = DecoKeyFrameSet(vInAni.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(inTime)))

        val vOutAni = mapVisualAnim["out"]!!
        val outTime = calcNormalizedOutTime(currentTime, timeRange, vOutAni.userSetDuration)
        val vOut = DecoKeyFrameSet(vOutAni.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(outTime)))

        val vOverallAni = mapVisualAnim["overall"]!!
        val overallTime = calcNormalizedOverallTime(currentTime, timeRange, vOverallAni.userSetDuration)
        val vOverall = DecoKeyFrameSet(vOverallAni.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(overallTime)))

        // Merges in a fixed order: the in set first, then out, then overall.
        return vIn.apply {
            mergeWith(vOut)
            mergeWith(vOverall)
        }
    }

    /**
     * Returns null for any key that has not been stored.
     */
    fun getAppliedAudioAnimation(track: String): VLAnimation? {
        return mapAudioAnim[track]
    }

    fun getAppliedVisualAnimation(track: String): VLAnimation? {
        return mapVisualAnim[track]
    }

    /**
     * Builds a new list on each access. It applies the same checks as containsPaidFeatures but
     * collects the JSON key of each failing slot, in the order visual in, overall, out, then audio
     * in, out.
     */
    val paidItemList: LinkedList<String> get() {

        val paidItemList = LinkedList<String>()

        if (!mapVisualAnim["in"]!!.isAvailable()) {
            paidItemList.add(kVisualAniIn)
        }

        if (!mapVisualAnim["overall"]!!.isAvailable()) {
            paidItemList.add(kVisualAniOverall)
        }

        if (!mapVisualAnim["out"]!!.isAvailable()) {
            paidItemList.add(kVisualAniOut)
        }

        if (!mapAudioAnim["in"]!!.isAvailable()) {
            paidItemList.add(kAudioAniIn)
        }

        if (!mapAudioAnim["out"]!!.isAvailable()) {
            paidItemList.add(kAudioAniOut)
        }

        return paidItemList
    }

    /**
     * Uses ?. instead of !!, so a missing slot counts as unused rather than throwing.
     */
    val usesAudioAnimation: Boolean get() {
        return mapAudioAnim["in"]?.let {
            it.name != "animation_none"
        } ?: false ||
            mapAudioAnim["out"]?.let {
                it.name != "animation_none"
            } ?: false
    }

    val usesVisualAnimation: Boolean get() {
        return mapVisualAnim["in"]?.let { it.name != "animation_none" } ?: false ||
            mapVisualAnim["overall"]?.let { it.name != "animation_none" } ?: false ||
            mapVisualAnim["out"]?.let { it.name != "animation_none" } ?: false
    }

    /**
     * Only slots whose isAvailable() is false are replaced, each with the "animation_none" default
     * from that slot's provider; the other slots keep their animations.
     */
    fun removePaidFeatures() {
        if (!mapAudioAnim["in"]!!.isAvailable())
            mapAudioAnim["in"] = createDefaultAnimationFrom(managerSet.audioIn)
        if (!mapAudioAnim["out"]!!.isAvailable())
            mapAudioAnim["out"] = createDefaultAnimationFrom(managerSet.audioOut)

        if (!mapVisualAnim["in"]!!.isAvailable())
            mapVisualAnim["in"] = createDefaultAnimationFrom(managerSet.visualIn)
        if (!mapVisualAnim["overall"]!!.isAvailable())
            mapVisualAnim["overall"] = createDefaultAnimationFrom(managerSet.visualOverall)
        if (!mapVisualAnim["out"]!!.isAvailable())
            mapVisualAnim["out"] = createDefaultAnimationFrom(managerSet.visualOut)
    }

    /**
     * Stores copy() results so that later setter calls on either instance do not swap out the
     * other's slots.
     */
    fun replaceAllFrom(other: DecoAnimationInfo) {
        mapAudioAnim["in"] = other.mapAudioAnim["in"]!!.copy()
        mapAudioAnim["out"] = other.mapAudioAnim["out"]!!.copy()

        mapVisualAnim["in"] = other.mapVisualAnim["in"]!!.copy()
        mapVisualAnim["overall"] = other.mapVisualAnim["overall"]!!.copy()
        mapVisualAnim["out"] = other.mapVisualAnim["out"]!!.copy()
    }

    /**
     * Leaves the visual slots untouched.
     */
    fun replaceAudioFrom(other: DecoAnimationInfo) {
        mapAudioAnim["in"] = other.mapAudioAnim["in"]!!.copy()
        mapAudioAnim["out"] = other.mapAudioAnim["out"]!!.copy()
    }

    /**
     * Runs at construction through init, so all five keys exist before any other method is called.
     */
    fun resetAll() {
        resetInAnimations()
        resetOverallAnimations()
        resetOutAnimations()
    }

    fun resetInAnimations() {
        mapAudioAnim["in"] = createDefaultAnimationFrom(managerSet.audioIn)
        mapVisualAnim["in"] = createDefaultAnimationFrom(managerSet.visualIn)
    }

    fun resetOutAnimations() {
        mapAudioAnim["out"] = createDefaultAnimationFrom(managerSet.audioOut)
        mapVisualAnim["out"] = createDefaultAnimationFrom(managerSet.visualOut)
    }

    fun resetOverallAnimations() {
        mapVisualAnim["overall"] = createDefaultAnimationFrom(managerSet.visualOverall)
    }

    /**
     * The map key is taken from animation.track. Only "in" and "out" are read back for audio, and
     * "in", "overall" and "out" for visual.
     */
    fun setAudioAnimation(animation: VLAnimation) {
        mapAudioAnim[animation.track] = animation
    }

    fun setVisualAnimation(animation: VLAnimation) {
        mapVisualAnim[animation.track] = animation
    }

    /**
     * Each slot is replaced, whether or not its key exists; a missing key gives null, which
     * becomes the "animation_none" default for that slot.
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {

        JsonUtil.getJsonObject(jsonObject, kVisualAniIn, null).let {
            mapVisualAnim["in"] = unarchiveAnimationFromJSONObject(managerSet.visualIn, it)
        }
        JsonUtil.getJsonObject(jsonObject, kVisualAniOverall, null).let {
            mapVisualAnim["overall"] = unarchiveAnimationFromJSONObject(managerSet.visualOverall, it)
        }
        JsonUtil.getJsonObject(jsonObject, kVisualAniOut, null).let {
            mapVisualAnim["out"] = unarchiveAnimationFromJSONObject(managerSet.visualOut, it)
        }

        JsonUtil.getJsonObject(jsonObject, kAudioAniIn, null).let {
            mapAudioAnim["in"] = unarchiveAnimationFromJSONObject(managerSet.audioIn, it)
        }

        JsonUtil.getJsonObject(jsonObject, kAudioAniOut, null).let {
            mapAudioAnim["out"] = unarchiveAnimationFromJSONObject(managerSet.audioOut, it)
        }
    }

    /**
     * One provider per slot, used to create or restore that slot's animation.
     */
    data class AssociatedManagerSet(
        val visualIn: VLAssetVisualAnimationManagerBase,
        val visualOverall: VLAssetVisualAnimationManagerBase,
        val visualOut: VLAssetVisualAnimationManagerBase,
        val audioIn: VLAssetAudioAnimationManagerBase,
        val audioOut: VLAssetAudioAnimationManagerBase,
    )
}
