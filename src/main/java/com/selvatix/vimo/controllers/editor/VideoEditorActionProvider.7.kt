package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionBatch
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

/**
 * Resolves the clip by ID on every access, so the action still works after the clip object is
 * replaced, and sees null once the clip is gone.
 */
class VideoEditorActionProvider {

    interface IActionWithTargetClip {
        var beforeClip: OverlayDecoData?
        var afterClip: OverlayDecoData?
    }

    abstract inner class ActionClipBase(protected var mClipID: UUID,
                                        beforeTime: CMTime) : ActionSingle(beforeTime) {

        override val type: Action.Type = Action.Type.CLIP

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)
    }

    abstract inner class ActionClipCompoundBase(protected var mClipID: UUID,
                                                beforeTime: CMTime) : ActionCompound(beforeTime) {

        override val type: Action.Type = Action.Type.CLIP

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)
    }

    inner class ActionClipSetVisualAnimation(
            clipID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionClipSetAnimationBase(clipID, beforeTime, animation) {

        private val displayNameBody: String = context.resources!!.getString(R.string.common_animation)

        override fun backupBeforeAnimation(track: String) {
            val targetItem = targetItem ?: return
            // Requires a visual animation to already be applied on this track; it becomes the
            // value restored on undo.
            beforeValue = targetItem.getAppliedVisualAnimation(track)!!.copy()
        }

        override fun setAnimation(animation: VLAnimation) {
            targetItem?.setVisualAnimation(animation)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            uiUpdater.add(UICommandFactory.allClipRelated(targetItem))
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }


    inner class ActionClipSetAudioAnimation(
            clipID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionClipSetAnimationBase(clipID, beforeTime, animation) {

        private val displayNameBody: String = context.resources!!.getString(R.string.editor_common_fade)

        override fun backupBeforeAnimation(track: String) {
            val targetItem = targetItem ?: return
            // Requires an audio animation to already be applied on this track; it becomes the
            // value restored on undo.
            beforeValue = targetItem.getAppliedAudioAnimation(track)!!.copy()
        }

        override fun setAnimation(animation: VLAnimation) {
            targetItem?.setAudioAnimation(animation)
        }

        /**
         * Only the timeline clip and the menu are refreshed; unlike the visual variant, no wider
         * clip-related update is issued.
         */
        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            uiUpdater.add(UICommandFactory.updateClipTimelineClip(targetItem))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class ActionClipSetReverse(clipID: UUID,
                                     beforeTime: CMTime,
                                     afterValue: Boolean) : ActionClipBase(clipID, beforeTime) {

        private var beforeValue: Boolean = false
        private val afterValue: Boolean

        private val beforeThumbnail: Bitmap?
        var afterThumbnail: Bitmap? = null

        private val displayNameBody: String = context.resources!!.getString(R.string.common_reverse)

        init {
            this.afterValue = afterValue

            // Taken at construction, before any do, so undo restores the thumbnail from before
            // reversing.
            beforeThumbnail = targetItem?.getThumbnail()
        }

        /**
         * Only VLConvertibleDeco clips change; for other clips this is a no-op and beforeValue
         * stays false.
         */
        private fun setClipReverseMode(value: Boolean) {
            val targetItem = targetItem
            val convertibleClip: VLConvertibleDeco? =
                if(targetItem is VLConvertibleDeco) targetItem
                else null

            convertibleClip?.let {
                it.setReversed(value)
                // The source range is flipped together with the flag, so do and undo each flip it
                // once and cancel out.
                it.flipSourceTimeRange()
            }
        }

        override fun backupData() {
            val targetItem = targetItem
            val convertibleClip: VLConvertibleDeco? =
                if (targetItem is VLConvertibleDeco) targetItem
                else null

            convertibleClip?.let {
                beforeValue = it.isReversed()
            }
        }

        override fun doUpdateDataInternal() {
            setClipReverseMode(afterValue)

            // Only the first do builds a thumbnail; redo reuses the cached one. Until the async
            // result arrives, the old thumbnail is kept as a placeholder.
            if (afterThumbnail == null) {
                afterThumbnail = targetItem?.getThumbnail()

                // make afterThumbnail bitmap and set on item
                refreshDecoThumbnailAsync(
                    targetItem as DecoData,
                    targetItem!!.getSourceTimeRange().start
                ) { bmp ->
                    afterThumbnail = bmp
                    // The clip may have been removed by the time the bitmap is ready.
                    if (targetItem != null) {
                        targetItem!!.setThumbnail(bmp)
                    }
                }
            }

            targetItem!!.setThumbnail(afterThumbnail)
        }

        override fun undoUpdateDataInternal() {
            setClipReverseMode(beforeValue)

            targetItem!!.setThumbnail(beforeThumbnail)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.clipTimelineReloadClip(targetItem))

            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class ActionClipFreeze(clipID: UUID,
                                 beforeTime: CMTime,
                                 stillCutClip: OverlayDecoData) : ActionClipCompoundBase(clipID, beforeTime), IActionWithTargetClip {

        /**
         * Captured before the split below alters the clip.
         */
        override var beforeClip: OverlayDecoData? = targetItem
        override var afterClip: OverlayDecoData? = null

        private val displayNameBody: String = context.resources!!.getString(R.string.editor_common_freeze)

        init {
            afterClip = stillCutClip
            targetItem?.let {
                val minClipDuration = VimoModuleConfig.CLIP_MIN_DURATION_CMTIME
                // A negative argument shrinks the range at both ends. If each end moves by the
                // minimum, a 0–10 range with a minimum of 1 becomes 1–9.
                val safeTimeRange = it.getUiTimeRange().copy().expandBoth(minClipDuration.times(-1.0))

                // split only when the freeze point leaves both parts long enough
                val layer = it.getPosInLayer()
                var stillCutLayer = layer
                // A range shorter than the minimum means no split, and the still cut stays on the
                // clip's own layer.
                if (safeTimeRange.duration >= minClipDuration) {
                    if (safeTimeRange.containsTime(beforeTime)) {
                        addAction(ActionClipSplit(clipID, beforeTime))
                        // After a split, the still cut goes on the next layer position, between
                        // the two halves.
                        stillCutLayer++
                    } else {
                        // A freeze point before the safe range puts the still cut ahead of the
                        // clip; otherwise it goes after.
                        if (safeTimeRange.start > beforeTime) {
                            stillCutLayer = layer
                        } else {
                            stillCutLayer++
                        }
                    }
                }
                addAction(ActionClipAdd(beforeTime, listOf(stillCutClip), layer, stillCutLayer))
            }
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    /**
     * Groups the values because the base class passes a single untyped targetValues to each child.
     */
    private inner class MultiMicroTransformValues(
            val keyFrame: DecoKeyFrameSet,
            val xFlip: Boolean,
            val yFlip: Boolean,
            val options: List<String>
    )

    abstract inner class MultiActionClipBase(protected val mClipID: UUID,
                                             beforeTime: CMTime,
                                             targetClips: Collection<OverlayDecoData>,
                                             targetValues: Any,
                                             displayNamePrefixResId: Int) : ActionBatch(beforeTime) {

        override val type: Action.Type = Action.Type.CLIP

        private val displayNamePrefix: String

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)

        /**
         * This runs inside the superclass constructor, before subclass properties are set, so
         * isApplicable and createAndAddAction must use only their arguments.
         */
        init {
            for (clip in targetClips) {
                if (isApplicable(clip, targetValues)) {
                    createAndAddAction(clip, targetValues)
                }
            }
            displayNamePrefix = context.resources!!.getString(displayNamePrefixResId)
        }

        protected abstract fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean

        protected abstract fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any)

        override fun getDisplayNamePrefix(): String {
            return displayNamePrefix
        }
    }

    inner class MultiActionClipMicroTransform(clipID: UUID,
                                              beforeTime: CMTime,
                                              targetClips: Collection<OverlayDecoData>,
                                              afterValue: DecoKeyFrameSet,
                                              xFlip: Boolean,
                                              yFlip: Boolean,
                                              options: List<String>,
                                              displayNamePrefixResId: Int
    ): MultiActionClipBase(clipID, beforeTime,
                           targetClips,
                           MultiMicroTransformValues(afterValue, xFlip, yFlip, options),
                           displayNamePrefixResId) {

        private val displayNameBody: String = context.resources!!.getString(R.string.common_transform)

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            // Blank clips carry no transform, so they get no child action.
            return clip !is VLBlank
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val mtValues = targetValues as MultiMicroTransformValues
            val options = mtValues.options
            // The after value must contain a "transform" layer.
            val transFrame = mtValues.keyFrame.getFrameByLayer("transform")

            targetClip.forAllKeyFrameInLayer("transform",
                MicroTransformKeyFrameCallback(
                    beforeKeyFrame = transFrame!!,
                    targetOptions = options,
                    actionClipBase = this,
                    targetClip = targetClip
                )
            )

            // Both axes are set together, and only when "flip" is among the options.
            if (options.contains("flip")) {
                addAction(ActionClipXFlip(targetClip.getIdentifier(),
                    beforeTime,
                    mtValues.xFlip
                ))
                addAction(ActionClipYFlip(targetClip.getIdentifier(),
                    beforeTime,
                    mtValues.yFlip
                ))
            }
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }
}
