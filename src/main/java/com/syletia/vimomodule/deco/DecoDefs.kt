package com.syletia.vimomodule.deco

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase

object DecoDefs {

    /**
     * The timeline layers. The ids are the ones the compat steps write into "LayerID"
     * (ProjectCompatV16toV17: LAYER_ID_*_V17, ProjectCompatV18toV19.mapTypeV18ToNewLayer); the
     * order of the entries is their priority (group 0 sounds ... group 4 effects), used by
     * Project.insertDecoByPriority. uxIDs are the ids the editor's deco pages give a new deco
     * (DecoUXDef.LAYER_ID_*, set by DecoLayer2 and the add buttons) on the same layer.
     */
    enum class LayerDefs(val id: String, vararg val uxIDs: String) {
        NONE("none"),
        TIMELINE_L0("timeline_l0"),
        GROUP0_L0_BGM("group0_l0", "layer_id_sound_bgm0"),
        GROUP0_L1_SFX("group0_l1", "layer_id_sound_fx0"),
        GROUP0_L2_REC("group0_l2", "layer_id_sound_record0"),
        GROUP1_L0_STK("group1_l0", "layer_id_sticker0"),
        GROUP1_L1_FRM("group1_l1", "layer_id_frame0"),
        GROUP1_L2_TPL("group1_l2", "layer_id_template0"),
        GROUP2_L0_TXT("group2_l0", "layer_id_text0"),
        GROUP2_L1_LBL("group2_l1", "layer_id_label0"),
        GROUP2_L2_CAP("group2_l2", "layer_id_caption0"),
        GROUP3_L0_IMG("group3_l0", "layer_id_pip_image0"),
        GROUP3_L1_GIF("group3_l1", "layer_id_pip_gif0"),
        GROUP3_L2_VID("group3_l2", "layer_id_pip_video0"),
        GROUP4_L0_FIL("group4_l0", "layer_id_filter_fx0", "layer_id_filter_adjust0"),
        GROUP4_L1_SFX("group4_l1"),
        GROUP4_L2_MOS("group4_l2", "layer_id_fx_mosaic0");

        companion object {
            fun fromID(id: String?): LayerDefs = entries.firstOrNull { it.id == id || id in it.uxIDs } ?: NONE
        }
    }

    /** The layer of the main timeline clips (ProjectHelper gives it to each new clip). */
    val TARGET_LAYER_FOR_CLIP = LayerDefs.TIMELINE_L0

    private val PIP_LAYERS = setOf(LayerDefs.GROUP3_L0_IMG, LayerDefs.GROUP3_L1_GIF, LayerDefs.GROUP3_L2_VID)

    /**
     * The types whose data classes answer true to allowOverlap() (SoundData, FxAdjustData,
     * FxFilterData, TransitionActorData); every other deco keeps its layer free of overlaps.
     */
    private val OVERLAP_ALLOWED_TYPES = setOf(
        DecoType.DECO_TYPE_SOUND_BGM, DecoType.DECO_TYPE_SOUND_FX, DecoType.DECO_TYPE_SOUND_RECORD,
        DecoType.DECO_TYPE_FILTER_FX, DecoType.DECO_TYPE_FILTER_ADJUST, DecoType.DECO_TYPE_TRANSITION)

    private val SOUND_TYPES = setOf(DecoType.DECO_TYPE_SOUND_BGM, DecoType.DECO_TYPE_SOUND_FX, DecoType.DECO_TYPE_SOUND_RECORD)

    fun overlapAllowedFor(decoType: String?): Boolean = decoType in OVERLAP_ALLOWED_TYPES

    /** A media clip of the main timeline. */
    fun isForClip(decoData: DecoData): Boolean = decoData.layerID == TARGET_LAYER_FOR_CLIP.id

    /** A media clip placed on a PIP layer. */
    fun isForPIP(decoData: DecoData): Boolean =
        decoData is VLClipBase && LayerDefs.fromID(decoData.layerID) in PIP_LAYERS

    /** Anything on a deco layer, i.e. not a clip of the main timeline. */
    fun isForDeco(decoData: DecoData): Boolean = !isForClip(decoData)

    /**
     * Visual decos sit in the z-ordered visual deco list, so a re-added one is inserted by its
     * layer priority (Project.insertDecoByPriority); sounds are simply added.
     */
    fun isDecoToInsert(decoType: String?): Boolean = decoType != null && decoType !in SOUND_TYPES

    /**
     * Message for a DecoData.decoState code: 1002 the source file is missing or unreadable, 1003 the
     * media is not usable (VLVideo/VLImage/VLGIF.collectOrgResourceInfo), 2000-2005 the clip or PIP
     * down-conversion found no size, could not start or failed (DecoLoader).
     */
    fun errorStringResIDForCode(code: Int): Int = when (code) {
        1002 -> R.string.project_warning_missing_files
        1003 -> R.string.album_error_cannot_read_video
        in 2000..2005 -> R.string.album_error_cannot_use_resolution
        else -> R.string.common_error
    }
}
