/*
 * Decides whether a clip submenu item should show as active for a given deco by mapping a menu
 * code string to one check of that deco's state. isActiveMenu is the only public entry point. It
 * dispatches on the MENU_* constants from CommonSubmenuDefs to private predicates, and any other
 * code yields false. Blending, chroma key, filter and special effect apply only to OverlayDecoData
 * and report false for other deco types. Adjustment also accepts FxAdjustData, while fade and
 * animation read flags on any DecoData.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_ADJUSTMENT
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_ANIMATION
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_BLENDING
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_CHROMA_KEY
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_FADE
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_FILTER
import com.selvatix.vimo.controllers.editor.clip_menu.CommonSubmenuDefs.MENU_SPECIAL_EFFECT
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData

object CommonSubmenuChecker {

    private fun isAnimationActive(decoData: DecoData): Boolean {
        return decoData.isVisualAnimationApplied()
    }

    private fun isFadeActive(decoData: DecoData): Boolean {
        return decoData.isAudioAnimationApplied()
    }

    private fun isBlendingActive(decoData: DecoData): Boolean {
        return (decoData as? OverlayDecoData)?.let {
            // Any blend mode name other than "blend_mode_normal_normal" counts as active.
            it.blendModeName != "blend_mode_normal_normal"
        } ?: false
    }

    private fun isAdjustmentActive(decoData: DecoData): Boolean {
        if (decoData is OverlayDecoData || decoData is FxAdjustData) {
            // The key-frame predicate treats a missing colorAdjust as false, the same as a
            // non-identity one, and the result is negated.
            return !decoData.allKeyFrameInLayer("adjustment") { keyFrame ->
                keyFrame.colorAdjust?.let { it.isIdentity() } ?: false
            }
        }

        return false
    }

    private fun isChromaKeyActive(decoData: DecoData): Boolean {
        return (decoData as? OverlayDecoData)?.let {
            // A null chromaKeyInfo reads as inactive; otherwise its own isValid result decides.
            it.chromaKeyInfo?.isValid() ?: false
        } ?: false
    }

    private fun isFilterActive(decoData: DecoData): Boolean {
        return (decoData as? OverlayDecoData)?.let {
            (it.filterInfo?.filterName ?: "") != ""
        } ?: false
    }

    private fun isSpecialEffectActive(decoData: DecoData): Boolean {
        return (decoData as? OverlayDecoData)?.let {
            it.fxApplyInfo.isActive()
        } ?: false
    }

    /**
     * Menu codes without a check here, such as MENU_SPEED or MENU_DELETE, hit the else branch and
     * return false, so callers may pass any code.
     */
    fun isActiveMenu(decoData: DecoData, menu: String): Boolean {
        return when (menu) {
            MENU_FADE -> isFadeActive(decoData)
            MENU_ANIMATION -> isAnimationActive(decoData)
            MENU_BLENDING -> isBlendingActive(decoData)
            MENU_ADJUSTMENT -> isAdjustmentActive(decoData)
            MENU_CHROMA_KEY -> isChromaKeyActive(decoData)
            MENU_FILTER -> isFilterActive(decoData)
            MENU_SPECIAL_EFFECT -> isSpecialEffectActive(decoData)
            else -> false
        }
    }
}
