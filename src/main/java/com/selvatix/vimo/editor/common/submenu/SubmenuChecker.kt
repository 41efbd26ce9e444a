/*
 * Decides whether a submenu item should show as active for a given piece of deco data.
 * isActiveMenu is the only public entry: it routes seven SubmenuItem values to one private check
 * each, and any other item reports inactive. Most checks first require an OverlayDecoData and then
 * read one of its effect settings, while animation and fade ask the deco itself about visual or
 * audio animation.
 */
package com.selvatix.vimo.editor.common.submenu

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData

object SubmenuChecker {

    private fun isAdjustmentActive(decoData: DecoData): Boolean {
        return when (decoData) {
            is OverlayDecoData, is FxAdjustData -> {
                // Active unless the predicate holds for all keyframes in the adjustment layer; the
                // lambda returns false for a null colorAdjust, so a single keyframe without a
                // colorAdjust is enough to make it active.
                !decoData.allKeyFrameInLayer("adjustment") { (it.colorAdjust?.isIdentity() ?: false) }
            }
            else -> false
        }
    }

    private fun isAnimationActive(decoData: DecoData): Boolean {
        return decoData.isVisualAnimationApplied()
    }

    private fun isBlendingActive(decoData: DecoData): Boolean {
        return (decoData is OverlayDecoData
                && decoData.blendModeName != "blend_mode_normal_normal")
    }

    private fun isChromaKeyActive(decoData: DecoData): Boolean {
        // The elvis binds tighter than &&, so a null chromaKeyInfo counts as false rather than
        // failing.
        return (decoData is OverlayDecoData
                && decoData.chromaKeyInfo?.isValid() ?: false)
    }

    private fun isFadeActive(decoData: DecoData): Boolean {
        // FADE is judged by audio animation, not by any visual state of the deco.
        return decoData.isAudioAnimationApplied()
    }

    private fun isFilterActive(decoData: DecoData): Boolean {
        return (decoData is OverlayDecoData && decoData.filterInfo != null)
    }

    private fun isSpecialEffectActive(decoData: DecoData): Boolean {
        return decoData is OverlayDecoData && decoData.fxApplyInfo.isActive()
    }

    fun isActiveMenu(decoData: DecoData, menu: SubmenuItem): Boolean {
        return when(menu) {
            SubmenuItem.ANIMATION        -> isAnimationActive(decoData)
            SubmenuItem.SPECIAL_EFFECT   -> isSpecialEffectActive(decoData)
            SubmenuItem.FADE             -> isFadeActive(decoData)
            SubmenuItem.CHROMA_KEY       -> isChromaKeyActive(decoData)
            SubmenuItem.ADJUSTMENT       -> isAdjustmentActive(decoData)
            SubmenuItem.FILTER           -> isFilterActive(decoData)
            SubmenuItem.BLENDING         -> isBlendingActive(decoData)
            else -> false
        }
    }
}
