package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.common.key_frame.KeyFrameUXDefs
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxEffectData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameSequence
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

class VideoEditorActionProvider {
    //--------------------
    abstract inner class ActionDecoBase internal constructor(mDecoID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        override val type: Action.Type
            get() = Action.Type.DECO
        protected var mDecoID: UUID
        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            this.mDecoID = mDecoID
        }
    }

    inner class ActionDecoEnablePartialSetting internal constructor(decoID: UUID, beforeTime: CMTime, private val targetLayer: String, private val afterState: Boolean) : ActionDecoBase(decoID, beforeTime) {
        private var beforeState = false
        private var backupKeyFrameSeq: KeyFrameSequence? = null
        protected override val displayNameBody: String
            protected get() = field
        override fun backupData() {
            // Only the first backup is kept, so a redo does not overwrite the state from before
            // the first do. The enabled flag is read again on every call.
            val targetItem: DecoData = targetItem ?: return
            beforeState = targetItem.isPartialSettingEnabled(targetLayer)
            if (backupKeyFrameSeq == null) {
                backupKeyFrameSeq = targetItem.keyFrameContainer.getSequenceCopy(targetLayer)
            }
        }

        public override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            if (afterState) {
                targetItem.enablePartialSettings(beforeTime, targetLayer)
            } else {
                // Turning partial settings off passes the key frame built at beforeTime for this
                // layer, so the value shown at that time is kept.
                targetItem.disablePartialSettings(targetLayer, targetItem.genKeyFrameProperAtDisplayTime(beforeTime, setOf(targetLayer)))
            }
        }

        /**
         * Undo restores the multi flag first and then the key frames backed up on the first
         * backupData call. Nothing is restored if the sequence no longer exists.
         */
        override fun undoUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            val keyFrameSequence: KeyFrameSequence = targetItem.keyFrameContainer.getSequenceRef(targetLayer) ?: return
            keyFrameSequence.isMulti = beforeState
            backupKeyFrameSeq?.let {
                keyFrameSequence.copyDataFrom(it)
            }
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_enable_action_frame)
        }
    }

    inner class ActionDecoSetKeyFrame internal constructor(decoID: UUID, beforeTime: CMTime, beforeValue: DecoKeyFrameSet, afterValue: DecoKeyFrameSet) : ActionDecoBase(decoID, beforeTime) {
        private val mBeforeValue: DecoKeyFrameSet
        private val mAfterValue: DecoKeyFrameSet
        /**
         * These are the layers that exist in the after set but not in the before set. Undo has to
         * remove them on its own.
         */
        private val addedFrameLayers: Set<String>

        override val displayNameBody: String

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            targetItem.setKeyFrame(mAfterValue)
        }

        override fun undoUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            // The new layers are removed first, because setting the before value only writes the
            // layers it contains. Without this step, frames added by this action would survive an
            // undo.
            targetItem.removeKeyFrameAtDisplayTime(beforeTime, addedFrameLayers)
            targetItem.setKeyFrame(mBeforeValue)
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            // Both sets are copied, so later changes made through the caller's references do not
            // change what do and undo apply.
            mBeforeValue = beforeValue.copy()
            mAfterValue = afterValue.copy()
            addedFrameLayers = afterValue.layersNotIn(beforeValue)
            // Effects always show the intensity name. Any other deco uses the name of the first
            // layer in the after set, and first() throws if that set is empty.
            val actionTargetNameId: Int = if (targetItem is FxEffectData) R.string.common_intensity else KeyFrameUXDefs.nameResIDOfLayer(mAfterValue.layerSet.first())
            val actionTargetName: String = context.getString(actionTargetNameId)
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_set_action_frame) + "\n" + actionTargetName
        }
    }

    inner class ActionDecoRemoveKeyFrame internal constructor(decoID: UUID, beforeTime: CMTime, val frameLayers: Set<String>) : ActionDecoBase(decoID, beforeTime) {
        private var backupFrames: DecoKeyFrameSet? = null
        protected override val displayNameBody: String
            protected get() = field

        override fun backupData() {
            val targetItem: DecoData = targetItem ?: return
            // The frames are captured once, before the first removal. A redo would otherwise find
            // nothing at beforeTime and lose the backup.
            if (backupFrames == null) {
                backupFrames = targetItem.findKeyFrameAtDisplayTime(beforeTime, frameLayers)
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            targetItem.removeKeyFrameAtDisplayTime(beforeTime, frameLayers)
        }

        override fun undoUpdateDataInternal() {
            // If no frames were found at backup time, undo does nothing.
            val backupFrames: DecoKeyFrameSet = backupFrames ?: return
            val targetItem: DecoData = targetItem ?: return
            targetItem.setKeyFrame(backupFrames)
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_set_action_frame)
        }
    }

    inner class ActionDecoRemoveAllPaidFeatures internal constructor(decoID: UUID, beforeTime: CMTime) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String

        private var mBeforeDeco: DecoData? = null
        override fun backupData() {
            // A full copy is kept because removePaidFeatures can touch many properties. Undo only
            // restores the paid features from it.
            mBeforeDeco = targetItem?.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetItem))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
        }

        override fun doUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            targetItem.removePaidFeatures()
            targetItem.invalidate()
        }

        override fun undoUpdateDataInternal() {
            mBeforeDeco?.let {
                targetItem?.restorePaidFeaturesFrom(it)
                targetItem?.invalidate()
            }
            // The copy is dropped after undo, so a later undo does nothing until backupData runs
            // again.
            mBeforeDeco = null
        }

        init {
            displayNameBody = context.resources!!.getString(R.string.editor_remove_premium)
        }
    }

    inner class ActionDecoSetTimeRange internal constructor(decoID: UUID, beforeTime: CMTime, afterTime: CMTime, decoBackup: DecoData, afterDisplayRange: CMTimeRange, afterSrcRange: CMTimeRange, adjustActionFrames: Boolean) : ActionDecoBase(decoID, beforeTime) {
        private val decoBackup: DecoData
        private val mAfterSrcRange: CMTimeRange
        private val mAfterDisplayRange: CMTimeRange
        private val mAdjustActionFrames: Boolean
        private var requireReloadAux = false
        private val needThumbnailGeneration: Boolean
        override val displayNameBody: String
        private var afterThumbnail: Bitmap? = null
        /**
         * Moves the deco to new ranges. offsetFromOriginal is the old display start minus the new
         * one. For example, a start moving from 5 s to 3 s gives +2 s. The effect offset is then
         * reduced by timeToOffset of that amount.
         */
        private fun setDecoTimeRange(displayTimeRange: CMTimeRange, srcTimeRange: CMTimeRange, adjustActionFrames: Boolean) {
            val decoData: DecoData = targetItem ?: return
            // This must be read before the display range is replaced, because it needs the old
            // start.
            val offsetFromOriginal: CMTime = decoData.displayTimeRange.start.minus(displayTimeRange.start)
            decoData.displayTimeRange = displayTimeRange
            decoData.sourceTimeRange = srcTimeRange
            if (decoData is OverlayDecoData) {
                val overLayData: OverlayDecoData = decoData
                overLayData.fxApplyInfo.offset = overLayData.fxApplyInfo.offset - overLayData.timeToOffset(offsetFromOriginal)
            }
            if (adjustActionFrames) {
                // adjust decoData's action frames
                decoData.shiftKeyFrameTimeBy(offsetFromOriginal)
                if (decoData is OverlayDecoData) {
                    val overLayData: OverlayDecoData = decoData
                    overLayData.fxApplyInfo.offset = overLayData.fxApplyInfo.offset - overLayData.timeToOffset(offsetFromOriginal)
                }
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(targetItem))
            }
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
            uiUpdater.add(UICommandFactory.updateEditDecoAvailableTimeRange())
        }

        override fun doUpdateDataInternal() {
            setDecoTimeRange(mAfterDisplayRange, mAfterSrcRange, mAdjustActionFrames)
            refreshAfterThumbnailIfNeeded()
            val targetItem: DecoData = targetItem ?: return
            targetItem.thumbnail = afterThumbnail
        }

        override fun undoUpdateDataInternal() {
            val targetItem: DecoData = targetItem ?: return
            // Undo restores the whole deco from the backup taken before the change, rather than
            // reversing each field.
            targetItem.copyFrom(decoBackup)
        }

        fun refreshAfterThumbnailIfNeeded() {
            // The after thumbnail is computed once and reused on every redo.
            if (afterThumbnail != null) return
            val targetItem: DecoData? = targetItem
            afterThumbnail = targetItem?.thumbnail
            if (needThumbnailGeneration) {
                // This throws if the deco is gone. The callback looks the deco up again, because
                // it may have been removed by the time the bitmap arrives.
                refreshDecoThumbnailAsync(targetItem!!, mAfterSrcRange.start) { bitmap ->
                    afterThumbnail = bitmap
                    this.targetItem?.thumbnail = bitmap
                }
            }
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            this.decoBackup = decoBackup
            mAfterSrcRange = afterSrcRange.copy()
            mAfterDisplayRange = afterDisplayRange.copy()
            mAdjustActionFrames = adjustActionFrames
            requireReloadAux = decoRequireReloadAux(decoBackup)
            // A new thumbnail is needed only for ranged decos whose source start moved.
            needThumbnailGeneration = decoBackup is IVLRangedComp && decoBackup.sourceTimeRange.start != afterSrcRange.start
            this.afterTime = afterTime.copy()
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_time_range_change)
        }
    }

    abstract inner class ActionDecoSetAnimationBase(decoID: UUID, beforeTime: CMTime, animation: VLAnimation) : ActionDecoBase(decoID, beforeTime) {
        /**
         * This is set by backupData. Undo before any backup throws.
         */
        protected lateinit var beforeValue: VLAnimation
        private val afterValue: VLAnimation
        var animationRange: CMTimeRange = CMTimeRange.kZeroRange()

        protected abstract fun backupBeforeAnimation(track: String)
        protected abstract fun setDecoAnimation(animation: VLAnimation)
        final override fun backupData() {
            // The animation is backed up from the same track the new animation will replace.
            backupBeforeAnimation(afterValue.track)
        }

        final override fun calcAfterTime() {
            val targetItem: DecoData = targetItem ?: return
            // The after time is moved to the start of the range the new animation covers at
            // beforeTime.
            animationRange = computeAnimationTimeRange(targetItem, beforeTime, afterValue)
            afterTime = animationRange.start.copy()
        }

        final override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        final override fun doUpdateDataInternal() {
            setDecoAnimation(afterValue)
        }

        final override fun undoUpdateDataInternal() {
            setDecoAnimation(beforeValue)
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            afterValue = animation
        }
    }

    inner class ActionDecoSetVisualAnimationSettings internal constructor(decoID: UUID, beforeTime: CMTime, animation: VLAnimation) : ActionDecoSetAnimationBase(decoID, beforeTime, animation) {
        override val displayNameBody: String

        override fun backupBeforeAnimation(track: String) {
            val targetItem = targetItem ?: return
            // This throws if the deco has no visual animation applied on that track.
            beforeValue = targetItem.getAppliedVisualAnimation(track)!!.copy()
        }

        override fun setDecoAnimation(animation: VLAnimation) {
            val targetItem = targetItem ?: return
            targetItem.setVisualAnimation(animation)
        }

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_animation_change)
        }
    }
}
