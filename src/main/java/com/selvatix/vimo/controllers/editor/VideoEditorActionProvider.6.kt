package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData.ChromaKeyInfo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData.FilterInfo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequence
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

class VideoEditorActionProvider {

    /**
     * Every clip action finds its clip by ID on each use, so it does nothing once the clip is gone
     * instead of holding a stale object.
     */
    abstract inner class ActionClipBase(mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        protected var mClipID: UUID = mClipID
        override val type = Action.Type.CLIP

        val targetItem: OverlayDecoData? get() = project.findClipById(this.mClipID)
    }

    inner class ActionClipChangeFilterSettings(clipID: UUID,
                                               beforeTime: CMTime,
                                               beforeInfo: FilterInfo?,
                                               private val mBeforeStrength: Double,
                                               afterInfo: FilterInfo?,
                                               private val mAfterStrength: Double): ActionClipBase(clipID, beforeTime) {
        private val mBeforeInfo: FilterInfo? = beforeInfo?.copy()
        private val mAfterInfo: FilterInfo? = afterInfo?.copy()

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // No UI refresh when the clip has been removed from the project.
            if (targetItem == null) return
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        private fun setClipFilterSettings(filterInfo: FilterInfo?, filterRatio: Double) {
            val targetItem = targetItem ?: return

            targetItem.filterInfo = filterInfo

            val set = DecoKeyFrameSet()
            // Strength goes into a single intensity keyframe at the action's time; the Double is
            // narrowed to Float here.
            set.intensity = KeyFrameWrapperSingleFloat(beforeTime, filterRatio.toFloat())
            targetItem.setKeyFrame(set)
        }

        /**
         * Throws at construction if context.resources is null.
         */
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_filter_change)

        override fun doUpdateDataInternal() {
            setClipFilterSettings(mAfterInfo, mAfterStrength)
        }

        override fun undoUpdateDataInternal() {
            setClipFilterSettings(mBeforeInfo, mBeforeStrength)
        }
    }

    inner class ActionClipChangeChromaKeySettings(clipID: UUID,
                                                  beforeTime: CMTime,
                                                  beforeValue: ChromaKeyInfo?,
                                                  afterValue: ChromaKeyInfo?): ActionClipBase(clipID, beforeTime) {
        private val mBeforeValue: ChromaKeyInfo? = beforeValue?.copy()
        private val mAfterValue: ChromaKeyInfo? = afterValue?.copy()

        override val displayNameBody: String = context.resources!!.getString(R.string.common_chromakey)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            if (targetItem == null) return
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            // Passes a copy() result on each apply rather than the stored field, so repeated
            // do/redo start from the same recorded value.
            targetItem?.setChromaKeyInfo(mAfterValue?.copy())
        }

        override fun undoUpdateDataInternal() {
            targetItem?.setChromaKeyInfo(mBeforeValue?.copy())
        }
    }

    inner class ActionClipXFlip(clipID: UUID,
                                beforeTime: CMTime,
                                private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        private var beforeValue: Boolean = false
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_x_flip)

        override fun backupData() {
            // Records the flip state just before the change; a missing clip counts as not flipped.
            beforeValue = targetItem?.isXFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            if (targetItem == null) return
            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            targetItem?.isXFlip = afterValue
        }

        override fun undoUpdateDataInternal() {
            targetItem?.isXFlip = beforeValue
        }
    }

    inner class ActionClipYFlip(clipID: UUID,
                                beforeTime: CMTime,
                                private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        private var beforeValue: Boolean = false
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_y_flip)

        override fun backupData() {
            // Same as the X flip: a missing clip is recorded as not flipped.
            beforeValue = targetItem?.isYFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            if (targetItem == null) return
            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            targetItem?.isYFlip = afterValue
        }

        override fun undoUpdateDataInternal() {
            targetItem?.isYFlip = beforeValue
        }
    }

    inner class ActionClipEnablePartialSetting(clipID: UUID,
                                               beforeTime: CMTime,
                                               private val targetLayer: String,
                                               private val afterState: Boolean) : ActionClipBase(clipID, beforeTime) {

        /**
         * Default until backupData runs; undo before any backup restores the disabled state.
         */
        private var beforeState: Boolean = false
        private var backupKeyframeSeq: KeyFrameSequence? = null

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_enable_action_frame)

        override fun backupData() {
            val targetItem = targetItem ?: return

            beforeState = targetItem.isPartialSettingEnabled(targetLayer)
            // Only the first backup is kept, so calling backupData again after a do still restores
            // the sequence as it was before the first change.
            if (backupKeyframeSeq == null) {
                backupKeyframeSeq = targetItem.keyFrameContainer.getSequenceCopy(targetLayer)
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = this.targetItem ?: return
            uiUpdater.add(UICommandFactory.allClipRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            if (afterState) {
                targetItem.enablePartialSettings(beforeTime, targetLayer)
            } else {
                // Disabling gets a keyframe generated for this layer at beforeTime, so the layer
                // keeps the value shown at that time.
                targetItem.disablePartialSettings(targetLayer, targetItem.genKeyFrameProperAtDisplayTime(beforeTime, setOf(targetLayer)))
            }
        }

        override fun undoUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            // Undo puts back both the keyframe contents and the multi flag; if the clip has no
            // sequence for this layer, nothing is restored.
            val sequence = targetItem.keyFrameContainer.getSequenceRef(targetLayer)
            sequence?.let {
                if (backupKeyframeSeq != null) {
                    sequence.copyDataFrom(backupKeyframeSeq!!)
                }
                sequence.isMulti = beforeState
            }
        }
    }

    inner class ActionClipSetKeyFrame(clipID: UUID,
                                      beforeTime: CMTime,
                                      beforeValue: DecoKeyFrameSet,
                                      afterValue: DecoKeyFrameSet): ActionClipBase(clipID, beforeTime) {
        private val mBeforeValue: DecoKeyFrameSet = beforeValue.copy()
        private val mAfterValue: DecoKeyFrameSet = afterValue.copy()
        /**
         * Worked out once from the constructor arguments, so undo knows which layers exist only in
         * the new set.
         */
        private val addedFrameLayers: Set<String> = afterValue.layersNotIn(beforeValue)

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_transform)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = this.targetItem ?: return
            uiUpdater.add(UICommandFactory.allClipRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            targetItem.setKeyFrame(this.mAfterValue)
        }

        override fun undoUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            // frames on layers that only the new set had are dropped before the old set is restored
            targetItem.removeKeyFrameAtDisplayTime(this.beforeTime, this.addedFrameLayers)
            targetItem.setKeyFrame(this.mBeforeValue)
        }
    }

    inner class ActionClipRemoveKeyFrame(clipID: UUID,
                                         beforeTime: CMTime,
                                         val frameLayers: Set<String>): ActionClipBase(clipID, beforeTime) {
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_transform)
        private var backupFrames: DecoKeyFrameSet? = null

        override fun backupData() {
            val targetItem = this.targetItem ?: return

            // Kept from the first call only; later calls would read the frames after they were
            // removed.
            if (backupFrames == null) {
                backupFrames = targetItem.findKeyFrameAtDisplayTime(beforeTime, frameLayers)
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = this.targetItem ?: return
            uiUpdater.add(UICommandFactory.allClipRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            targetItem.removeKeyFrameAtDisplayTime(beforeTime, frameLayers)
        }

        override fun undoUpdateDataInternal() {
            // If no frames were found when backing up, undo leaves the clip unchanged.
            backupFrames?.let {
                val targetItem = this.targetItem ?: return

                targetItem.setKeyFrame(it)
            }
        }
    }

    abstract inner class ActionClipSetAnimationBase(clipID: UUID,
                                                    beforeTime: CMTime,
                                                    animation: VLAnimation): ActionClipBase(clipID, beforeTime) {
        private val afterValue: VLAnimation = animation
        lateinit var animationRange: CMTimeRange
        /**
         * Must be set by backupBeforeAnimation before undo runs, or the undo throws
         * UninitializedPropertyAccessException.
         */
        protected lateinit var beforeValue: VLAnimation

        protected abstract fun backupBeforeAnimation(track: String)
        protected abstract fun setAnimation(animation: VLAnimation)

        /**
         * Final so subclasses only say how to read and write the animation for a track; backup and
         * do/undo order stay fixed here.
         */
        final override fun backupData() {
            backupBeforeAnimation(afterValue.track)
        }

        /**
         * Runs only when the clip still exists; otherwise animationRange stays unassigned and
         * reading it throws UninitializedPropertyAccessException. afterTime becomes a copy of the
         * range start, so the action ends at where the animation begins.
         */
        final override fun calcAfterTime() {
            targetItem?.let {
                animationRange = computeAnimationTimeRange(it, beforeTime, afterValue)
                afterTime = animationRange.start.copy()
            }
        }

        final override fun doUpdateDataInternal() {
            setAnimation(afterValue)
        }

        final override fun undoUpdateDataInternal() {
            setAnimation(beforeValue)
        }
    }

}
