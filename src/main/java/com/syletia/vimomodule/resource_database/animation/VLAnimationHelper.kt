/*
 * Builds VLAnimation objects from named animation assets and converts them to and from JSON. The
 * typed create and unarchive functions each pass one of eight asset managers, covering audio in
 * and out and clip or deco visual in, out and overall, to one private builder. The builder looks
 * the name up in that manager, pairs the content with the manager's key frame container, and
 * stores the caller's duration. The JSON form holds only the name and the duration, so it must be
 * read back through a manager of the same kind that created it.
 */
package com.syletia.vimomodule.resource_database.animation

import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

object VLAnimationHelper {

    /**
     * Precondition: assetName must resolve in the provider to both content and a key frame
     * container, and deprecated assets also count, so archived names of deprecated assets still
     * resolve. If either lookup yields null, the cast or the !! throws instead of returning an
     * animation.
     */
    private fun createVLAnimationFrom(assetAnimationProvider: VLAssetAnimationProviderBase, assetName: String, duration: Double): VLAnimation {
        val assetContent = assetAnimationProvider.contentByNameIncludingDeprecated(assetName)

        return VLAnimation(
            assetContent as VLAssetAnimationContent,
            assetAnimationProvider.keyFrameContainerForAnimation(assetName)!!,
        ).apply {
            // The duration is set after construction, and archiveAnimationToJSONObject writes this
            // field back out.
            userSetDuration = duration
        }
    }

    /**
     * Only the name and userSetDuration are written. These keys must match the ones read in
     * unarchiveAnimationFromJSONObject, or saved animations reload with their default values.
     */
    fun archiveAnimationToJSONObject(animation: VLAnimation) : JSONObject {
        return JSONObject().apply {
            put("animationName", animation.name)
            put("animationDuration", animation.userSetDuration)
        }
    }

    /**
     * Each create function fixes the manager for one animation kind. assetName must belong to that
     * manager, or the lookup in createVLAnimationFrom fails.
     */
    fun createAudioInAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetAudioInAnimationManager,
            assetName,
            duration
        )
    }

    fun createAudioOutAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetAudioOutAnimationManager,
            assetName,
            duration
        )
    }

    fun createClipVisualInAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetClipVisualInAnimationManager,
            assetName,
            duration
        )
    }

    fun createClipVisualOutAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetClipVisualOutAnimationManager,
            assetName,
            duration
        )
    }

    fun createClipVisualOverallAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetClipVisualOverallAnimationManager,
            assetName,
            duration
        )
    }

    fun createDecoVisualInAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetDecoVisualInAnimationManager,
            assetName,
            duration
        )
    }

    fun createDecoVisualOutAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetDecoVisualOutAnimationManager,
            assetName,
            duration
        )
    }

    fun createDecoVisualOverallAnim(assetName: String, duration: Double): VLAnimation {
        return createVLAnimationFrom(
            VLAssetDecoVisualOverallAnimationManager,
            assetName,
            duration
        )
    }

    /**
     * The typed wrappers below use this general reader. The manager decides which asset set the
     * stored name is looked up in.
     */
    fun unarchiveAnimationFromJSONObject(manager: VLAssetAnimationProviderBase, jsonObject: JSONObject?): VLAnimation {
        if (jsonObject == null) {
            // Nothing archived: fall back to the "none" animation with zero duration.
            return createVLAnimationFrom(
                manager,
                "animation_none",
                0.0
            )
        }

        // Missing keys get their own defaults. A present object without animationDuration yields
        // 1.0, unlike the 0.0 used for a null object. So {"animationName":"x"} reloads x with a
        // duration of 1.0, while null gives animation_none with a duration of 0.0.
        return createVLAnimationFrom(
            manager,
            JsonUtil.getString(jsonObject, "animationName", "animation_none"),
            JsonUtil.getDouble(jsonObject, "animationDuration", 1.0)
        )
    }

    /**
     * Each unarchive wrapper must be paired with the create function of the same kind, because the
     * JSON does not record which manager produced it.
     */
    fun unarchiveAudioInAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetAudioInAnimationManager, jsonObject)
    }

    fun unarchiveAudioOutAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetAudioOutAnimationManager, jsonObject)
    }

    fun unarchiveClipVisualInAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetClipVisualInAnimationManager, jsonObject)
    }

    fun unarchiveClipVisualOutAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetClipVisualOutAnimationManager, jsonObject)
    }

    fun unarchiveClipVisualOverallAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetClipVisualOverallAnimationManager, jsonObject)
    }

    fun unarchiveDecoVisualInAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetDecoVisualInAnimationManager, jsonObject)
    }

    fun unarchiveDecoVisualOutAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetDecoVisualOutAnimationManager, jsonObject)
    }

    fun unarchiveDecoVisualOverallAnimationFromJSONObject(jsonObject: JSONObject?): VLAnimation {
        return unarchiveAnimationFromJSONObject(VLAssetDecoVisualOverallAnimationManager, jsonObject)
    }
}
