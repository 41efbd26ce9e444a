/*
 * Both general creators pick the concrete deco class from a type string through one shared when,
 * give the new instance its project context and only then let it load itself, from a JSON object
 * or from an asset. The sound and PIP helpers skip the type lookup and build their one class
 * directly. A type with no matching branch is not turned into a fallback deco: the exception
 * reaches whoever asked for the deco, so a caller loading many decos has to handle it itself.
 */
package com.syletia.vimomodule.deco

import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxEffectData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.frame.FrameActorData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimomodule.deco.overlays.template.TemplateActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.deco.overlays.transition.TransitionActorData
import com.syletia.vimomodule.deco.sound.SoundBGMData
import com.syletia.vimomodule.deco.sound.SoundEffectData
import com.syletia.vimomodule.deco.sound.SoundRecordData
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/**
 * Builds deco data from a project's JSON ("Type") or from an asset (its commonAttr.type, which
 * takes the same names: VLBusinessModel.isAssetAvailableFromTypeInternal, FinishMenuListener).
 * Since v19 a PIP is stored as the clip class of its media ("image", "gif", "video", "blank";
 * ProjectCompatV18toV19 rewrites pip_image/pip_gif/pip_video), so those types give VLImage, VLGIF,
 * VLVideo and VLBlank.
 */
object DecoFactory {

    /**
     * A fresh instance on every call; matching is exact string equality, so a type spelled with
     * different case falls through to the throwing branch.
     */
    private fun newDecoDataOfType(type: String): DecoData = when (type) {
        "image" -> VLImage()
        "gif" -> VLGIF()
        "video" -> VLVideo()
        "blank" -> VLBlank()
        DecoType.DECO_TYPE_ACTOR -> ActorData()
        "frame" -> FrameActorData()
        DecoType.DECO_TYPE_TEMPLATE -> TemplateActorData()
        DecoType.DECO_TYPE_TEXT -> TextDecoData()
        DecoType.DECO_TYPE_LABEL -> LabelActorData()
        DecoType.DECO_TYPE_CAPTION -> CaptionDecoData()
        DecoType.DECO_TYPE_TRANSITION -> TransitionActorData()
        DecoType.DECO_TYPE_FILTER_FX -> FxFilterData()
        DecoType.DECO_TYPE_FILTER_ADJUST -> FxAdjustData()
        "effect" -> FxEffectData()
        DecoType.DECO_TYPE_FX_MOSAIC -> FxMosaicData()
        DecoType.DECO_TYPE_SOUND_BGM -> SoundBGMData()
        DecoType.DECO_TYPE_SOUND_FX -> SoundEffectData()
        DecoType.DECO_TYPE_SOUND_RECORD -> SoundRecordData()
        else -> throw IllegalArgumentException("unknown deco type: $type")
    }

    @JvmStatic
    fun createDecoDataFromJsonObject(jsonObject: JSONObject, projectContext: ProjectContext?): DecoData {
        // A JSON object without the type key reads as an empty string, which goes to
        // newDecoDataOfType like any other name.
        val decoData = newDecoDataOfType(JsonUtil.getString(jsonObject, DecoData.kDeco_Type, ""))
        // the context comes first: internal sources resolve against it while unarchiving
        decoData.projectContext = projectContext
        // Runs after projectContext is set and before the deco is returned, so the caller only
        // ever sees a fully loaded deco.
        decoData.reloadFromJsonObject(jsonObject)
        return decoData
    }

    @JvmStatic
    fun createDecoDataFromVLAsset(asset: VLAssetContent, projectContext: ProjectContext?): DecoData {
        // The asset's commonAttr.type goes through the same table as the JSON type, so an asset
        // and a saved deco of the same type give the same class.
        val decoData = newDecoDataOfType(asset.commonAttr.type)
        decoData.projectContext = projectContext
        // Same order as the JSON path: projectContext is set first, then the asset fills the
        // fields in place of a JSON object.
        decoData.loadFromVLAsset(asset)
        return decoData
    }

    @JvmStatic
    fun createSoundBGMDataFromSourceInfo(sourceInfo: DecoSourceInfo, projectContext: ProjectContext?): SoundBGMData {
        // initWithSourceInfo receives both the source and the context, so no separate
        // projectContext assignment follows.
        return SoundBGMData().apply { initWithSourceInfo(sourceInfo, projectContext) }
    }

    @JvmStatic
    fun createPIPVideoDataFromClip(clip: VLClip): PIPVideoData {
        // The PIP takes the clip's own projectContext rather than one passed in, so it lives in
        // the same project as the clip it wraps.
        return PIPVideoData().apply {
            videoClip = clip
            projectContext = clip.projectContext
        }
    }
}
