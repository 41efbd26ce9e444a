/*
 * Keeps a transition overlay's anchor code (such as the default "CC") and uses it to place the
 * overlay's first transform key frame. The code comes from the asset in loadFromVLAsset, or from
 * JSON in unarchiveFromJsonObject. defaultKeyFrameSet starts the overlay centred at full size.
 * updateActionFrame then shifts that centre and widens it for a non-square aspect ratio.
 * cacheDynamicResource must run super first so the controller exists, then points loopFrame at the
 * last frame. copyDataFrom duplicates through a JSON archive round trip.
 */
package com.syletia.vimomodule.deco.overlays.transition

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionSWF
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.JsonUtil
import java.util.Locale
import kotlin.math.max
import org.json.JSONObject

class TransitionActorData : ActorData() {
    companion object {
        const val TransitionActor_DefaultPosition = "CC"
        const val kTransitionActor_Position = "Position"
    }

    /**
     * Only whether the code contains L, R, T or B is checked later; any other letters leave the
     * frame centred on that axis.
     */
    private var position: String = TransitionActor_DefaultPosition

    private fun setSWFNoRepeat () {
        // With no controller yet, loopFrame is left alone; otherwise it becomes the last frame
        // index, e.g. 30 frames gives 29.
        swfControllerInternal?.also { controller ->
            loopFrame = controller.frameCount - 1
        }
    }

    override fun type(): String = "transition"
    override fun isScreenEditable(): Boolean = false
    override fun allowOverlap(): Boolean = true

    override fun loadFromVLAsset(asset: VLAssetContent) {
        super.loadFromVLAsset(asset)
        val swfAsset = asset as VLAssetTransitionSWF
        // Upper-casing with a fixed locale keeps the letter checks in updateActionFrame
        // independent of the device locale. The cast throws if the asset is not a transition SWF
        // asset.
        this.position = swfAsset.position.uppercase(Locale.ENGLISH)
    }

    override fun archiveToJsonObject(): JSONObject {
        return super.archiveToJsonObject().apply {
            put(kTransitionActor_Position, position)
        }
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)
        // A missing key falls back to the centred default.
        position = JsonUtil.getString(jsonObject, kTransitionActor_Position, TransitionActor_DefaultPosition)
    }

    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().apply {
            transform?.let {
                // Centred, unrotated, full width, square.
                it.position = CGPoint(0.5f, 0.5f)
                it.rotateRadian = 0.0f
                it.width = 1f
                it.aspectRatio = 1f
            }
        }
    }

    /**
     * Worked examples. With aspectRatio 0.5, invAspect is 2 and padding is 0.5, so "L" moves x to
     * 1.0, "R" moves it to 0.0, and width becomes 2. With aspectRatio 2, invAspect is 0.5, padding
     * is 0.25 and padding/invAspect is 0.5, so "B" moves y to 0.0, "T" moves it to 1.0, and width
     * stays 1. A ratio of exactly 1 moves nothing.
     */
    fun updateActionFrame(aspectRatio: Float) {
        val defaultPos = CGPoint(0.5f, 0.5f)
        val invAspect = 1f / aspectRatio
        if (invAspect > 1) {
            // 세로가 더 길때 --> 가로만큼 크기 조정
            val padding = (invAspect - 1) / 2
            val deltaPadding = when {
                // L is tested before R, so a code holding both takes the L shift; likewise B wins
                // over T below.
                position.contains("L") -> padding
                position.contains("R") -> -padding
                else -> 0f
            }
            defaultPos.x += deltaPadding
        }
        if (invAspect < 1) {
            // 가로가 더 길때 --> 세로만큼 크기 조정
            val padding = (1f - invAspect) / 2
            val deltaPadding = when {
                position.contains("B") -> -(padding / invAspect)
                position.contains("T") -> padding / invAspect
                else -> 0f
            }
            defaultPos.y += deltaPadding
        }

        // With no transform key frame nothing is moved, but the key frame is still stored back.
        val initFrame = firstKeyFrame("transform")
        initFrame.transform?.let {
            it.position = defaultPos
            // Width never drops below full size; only tall ratios widen it.
            it.width = max(1f, invAspect)
        }
        setKeyFrame(initFrame)
    }

    /**
     * Runs after super so the controller exists before the loop frame is set.
     */
    override fun cacheDynamicResource() {
        super.cacheDynamicResource()
        setSWFNoRepeat()
    }

    override fun newInstance(): TransitionActorData = TransitionActorData()

    override fun copyDataFrom(other: DecoData) {
        // The context is set before the reload so the reloaded data resolves against the source's
        // project; layerID is copied separately afterwards.
        projectContext = other.projectContext
        reloadFromJsonObject(other.archiveToJsonObject())
        layerID = other.layerID
    }
}
