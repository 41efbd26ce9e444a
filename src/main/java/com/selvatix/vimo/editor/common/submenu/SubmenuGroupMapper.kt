/*
 * Picks the SubmenuGroup for a selected item, either from a clip object's runtime type or from a
 * deco's layer ID. Both methods end in a not-null assertion, so input that matches no branch
 * throws NullPointerException instead of returning a default group.
 */
package com.selvatix.vimo.editor.common.submenu

import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo

object SubmenuGroupMapper {

    /**
     * Concrete clip types are tested before VLClipBase, so a class listed above is mapped by its
     * type even if it also extends VLClipBase.
     */
    fun getClipSubmenuGroup(clip: OverlayDecoData): SubmenuGroup {
        return when (clip) {
            is VLVideo -> SubmenuGroup.CLIP_VIDEO
            is VLGIF   -> SubmenuGroup.CLIP_GIF
            is VLImage -> SubmenuGroup.CLIP_IMAGE
            is VLBlank -> SubmenuGroup.CLIP_BLANK
            // the project's clips (VLClip) tell their kind by clipType
            is VLClipBase -> when {
                // Flags are read in this order and the first true one wins, so a clip with both
                // isVideo and isGIF set gets CLIP_VIDEO; a clip with none set falls to null and
                // throws.
                clip.isVideo -> SubmenuGroup.CLIP_VIDEO
                clip.isGIF   -> SubmenuGroup.CLIP_GIF
                clip.isPhoto -> SubmenuGroup.CLIP_IMAGE
                clip.isBlank -> SubmenuGroup.CLIP_BLANK
                else -> null
            }
            else -> null
        }!!
    }

    /**
     * Compares layerID by string equality against each layer's id in turn, so an ID equal to
     * GROUP2_L1_LBL's id gives DECO_LABEL; an ID matching none of these fifteen layers throws.
     */
    fun getDecoSubmenuGroup(layerID: String): SubmenuGroup {
        return when (layerID) {
            DecoDefs.LayerDefs.GROUP0_L0_BGM.id   -> SubmenuGroup.DECO_SOUND_BGM
            DecoDefs.LayerDefs.GROUP0_L1_SFX.id   -> SubmenuGroup.DECO_SOUND_FX
            DecoDefs.LayerDefs.GROUP0_L2_REC.id   -> SubmenuGroup.DECO_SOUND_RECORD
            DecoDefs.LayerDefs.GROUP1_L0_STK.id   -> SubmenuGroup.DECO_STICKER
            DecoDefs.LayerDefs.GROUP1_L1_FRM.id   -> SubmenuGroup.DECO_FRAME
            DecoDefs.LayerDefs.GROUP1_L2_TPL.id   -> SubmenuGroup.DECO_TEMPLATE
            DecoDefs.LayerDefs.GROUP2_L0_TXT.id   -> SubmenuGroup.DECO_TEXT
            DecoDefs.LayerDefs.GROUP2_L1_LBL.id   -> SubmenuGroup.DECO_LABEL
            DecoDefs.LayerDefs.GROUP2_L2_CAP.id   -> SubmenuGroup.DECO_CAPTION
            DecoDefs.LayerDefs.GROUP3_L0_IMG.id   -> SubmenuGroup.DECO_PIP_IMAGE
            DecoDefs.LayerDefs.GROUP3_L1_GIF.id   -> SubmenuGroup.DECO_PIP_GIF
            DecoDefs.LayerDefs.GROUP3_L2_VID.id   -> SubmenuGroup.DECO_PIP_VIDEO
            DecoDefs.LayerDefs.GROUP4_L0_FIL.id   -> SubmenuGroup.DECO_FX_FILTER_ADJUST
            DecoDefs.LayerDefs.GROUP4_L1_SFX.id   -> SubmenuGroup.DECO_FX_EFFECT
            DecoDefs.LayerDefs.GROUP4_L2_MOS.id   -> SubmenuGroup.DECO_FX_MOSAIC
            else -> null
        }!!
    }
}
