package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider {
    private inner class MultiMicroTransformValues(val keyFrame: DecoKeyFrameSet, val xFlip: Boolean, val yFlip: Boolean, val options: List<String>)

    /**
     * Bundles the after-values handed to the base class. The options list picks which of in,
     * overall and out are applied. The audio variant passes null for overallAnimation.
     */
    private inner class MultiAnimationValues(val inAnimation: VLAnimation, val overallAnimation: VLAnimation?, val outAnimation: VLAnimation, val options: List<String>)

    inner class MultiActionDecoSetMosaicSettings(decoID: UUID,
                                                 beforeTime: CMTime,
                                                 targetDecos: Collection<DecoData>,
                                                 afterType: Int,
                                                 afterShape: Int,
                                                 afterInvert: Boolean,
                                                 displayNamePrefixResId: Int)
        : MultiActionDecoBase(decoID, beforeTime, targetDecos,
        Triple(afterType, afterShape, afterInvert),
        displayNamePrefixResId) {

        /**
         * Resolved once, when the action is built. A null resources throws at this point.
         */
        private val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_mosaic_settings)


        /**
         * Only mosaic effects take these settings.
         */
        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return (deco is FxMosaicData)
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // values are (type, shape, invert)
            @Suppress("UNCHECKED_CAST")
            val (type, shape, invert) = targetValues as Triple<Int, Int, Boolean>

            addAction(ActionDecoSetMosaicSettings(targetDeco.identifier, beforeTime, type, shape, invert))
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class MultiActionDecoVisualAnimation(decoID: UUID,
                                                      beforeTime: CMTime,
                                                      targetDecos: Collection<DecoData>,
                                                      afterInAnimation: VLAnimation,
                                                      afterOverallAnimation: VLAnimation,
                                                      afterOutAnimation: VLAnimation,
                                                      options: List<String>,
                                                      displayNamePrefixResId: Int)
        : MultiActionDecoBase(decoID, beforeTime, targetDecos,
        MultiAnimationValues(afterInAnimation, afterOverallAnimation, afterOutAnimation, options),
        displayNamePrefixResId) {

        private val displayNameBody: String = context.resources!!.getString(R.string.common_animation)


        /**
         * Only overlay decos take visual animations.
         */
        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return (deco is OverlayDecoData)
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as MultiAnimationValues

            val options = afterValues.options

            // Adds one action per selected slot, always in the order in, overall, out, whatever
            // the order of options. An empty list adds nothing for this deco, and a repeated entry
            // adds no extra action.
            if (options.contains("in")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.inAnimation))
            // The visual constructor takes a non-null overall animation, so this assertion holds
            // here.
            if (options.contains("overall")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.overallAnimation!!))
            if (options.contains("out")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.outAnimation))
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class MultiActionDecoAudioAnimation(decoID: UUID,
                                                     beforeTime: CMTime,
                                                     targetDecos: Collection<DecoData>,
                                                     afterInAnimation: VLAnimation,
                                                     afterOutAnimation: VLAnimation,
                                                     options: List<String>,
                                                     displayNamePrefixResId: Int)
        : MultiActionDecoBase(decoID, beforeTime, targetDecos,
        MultiAnimationValues(afterInAnimation, null, afterOutAnimation, options),
        displayNamePrefixResId) {

        private val displayNameBody: String = context.resources!!.getString(R.string.editor_common_fade)


        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Only decos whose audio is available get fade actions.
            return (deco is IVLAudibleComp) && (deco as IVLAudibleComp).audioAvailable
        }

        /**
         * Only "in" and "out" are read here, so an "overall" entry is ignored and the null
         * overallAnimation is never touched.
         */
        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as MultiAnimationValues
            val options = afterValues.options

            if (options.contains("in")) addAction(ActionDecoSetAudioAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.inAnimation))
            if (options.contains("out")) addAction(ActionDecoSetAudioAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.outAnimation))
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }



}
