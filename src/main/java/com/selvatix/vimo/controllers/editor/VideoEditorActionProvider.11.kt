package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter
import java.util.UUID

// Nested deco action types, which record before and after states of a deco and apply or undo them.
class VideoEditorActionProvider(
        val project: Project
) {

    abstract inner class ActionDecoBase(
            protected var mDecoID: UUID,
            beforeTime: CMTime
    ) : ActionSingle(beforeTime) {

        /**
         * The deco is looked up by ID on every access, so the action still finds it after it was
         * replaced. The value is null when the deco is absent, and callers then return early.
         */
        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)

        private val type: Action.Type = Action.Type.DECO
        override fun getType(): Action.Type { return type }
    }

    abstract inner class ActionDecoCompoundBase(
            protected var mDecoID: UUID,
            beforeTime: CMTime
    ) : ActionCompound(beforeTime) {

        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)

        private val type: Action.Type = Action.Type.DECO
        override fun getType(): Action.Type { return type }
    }

    inner class ActionDecoSetAudioAnimationSettings(
            decoID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionDecoSetAnimationBase(decoID, beforeTime, animation) {
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_animation_change)

        protected override fun backupBeforeAnimation(track: String) {
            val target = targetItem ?: return
            // This throws if the deco has no audio animation for the track. It returns without a
            // backup if the deco is gone.
            val animation = target.getAppliedAudioAnimation(track)!!
            // This copy is stored so later edits to the applied animation leave the backup
            // unchanged.
            this.setBeforeValue(animation.copy())
        }

        override fun setDecoAnimation(animation: VLAnimation) {
            val target = targetItem ?: return
            target.audioAnimation = animation
        }
    }

    /** Deco - Effect */
    inner class ActionDecoChangeEffectInfo(
            decoID: UUID,
            beforeTime: CMTime,
            beforeEffectInfo: OverlayDecoData.VisualEffectInfo,
            afterEffectInfo: OverlayDecoData.VisualEffectInfo
    ) : ActionDecoBase(decoID, beforeTime) {
        /**
         * The stored copies are separate objects from the ones the caller passed in.
         */
        private val mBeforeEffectInfo: OverlayDecoData.VisualEffectInfo = beforeEffectInfo.copy()
        private val mAfterEffectInfo: OverlayDecoData.VisualEffectInfo = afterEffectInfo.copy()
        override val displayNameBody: String = context.resources!!.getString(R.string.common_special_effect)

        override fun doUpdateDataInternal() {
            val deco = targetItem as? OverlayDecoData ?: return

            deco.fxApplyInfo = mAfterEffectInfo
        }

        override fun undoUpdateDataInternal() {
            val deco = targetItem as? OverlayDecoData ?: return

            deco.fxApplyInfo = mBeforeEffectInfo
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            targetItem ?: return

            uiUpdater.add(UICommandFactory.previewRefresh())
        }
    }
    inner class ActionDecoChangeFilterSettings(
            decoID: UUID,
            beforeTime: CMTime,
            beforeInfo: OverlayDecoData.FilterInfo?,
            private val mBeforeStrength: Double,
            afterInfo: OverlayDecoData.FilterInfo?,
            private val mAfterStrength: Double
    ) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Either info may be null. Null clears the filter on the deco.
         */
        private val mBeforeInfo = beforeInfo?.copy()
        private val mAfterInfo = afterInfo?.copy()
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_filter_change)

        private fun setDecoFilterSettings(filterInfo: OverlayDecoData.FilterInfo?, filterRatio: Double) {
            val deco = targetItem as? OverlayDecoData ?: return

            deco.filterInfo = filterInfo

            // This replaces the deco's whole key-frame set with a new one holding a single
            // intensity key at beforeTime.
            val decoKeyFrameSet = DecoKeyFrameSet()
            decoKeyFrameSet.intensity = KeyFrameWrapperSingleFloat(beforeTime, filterRatio.toFloat())
            deco.keyFrame = decoKeyFrameSet
        }

        override fun doUpdateDataInternal() {
            setDecoFilterSettings(mAfterInfo, mAfterStrength)
        }

        override fun undoUpdateDataInternal() {
            setDecoFilterSettings(mBeforeInfo, mBeforeStrength)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = targetItem ?: return

            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(target))
        }
    }

    /** Deco - Time */
    inner class ActionDecoChangeSpeed(
            decoID: UUID,
            beforeTime: CMTime,
            private val mAfterSpeed: Double,
            private val mAfterKeepPitch: Boolean?
    ) : ActionDecoBase(decoID, beforeTime) {
        /**
         * These defaults remain if backupData finds no deco.
         */
        private var mBeforeSpeed: Double = 1.0
        private var mBeforeKeepPitch: Boolean = true
        override val displayNameBody: String = context.resources!!.getString(R.string.common_speed)
        private var requireReloadAux = false

        // Shortens the deco so that it does not run past the end of its adjustable range.
        private fun adjustDecoDisplayTimeRange(decoData: DecoData) {
            val endTime = project.findDecoAdjustableTimeRange(decoData).endInclusive
            val adjustedDuration = endTime - decoData.displayTimeRange.start
            // This only shortens the duration, never extends it. The source range is then resynced
            // to match the display range.
            if (decoData.displayTimeRange.duration > adjustedDuration) {
                decoData.displayTimeRange.duration = adjustedDuration
                decoData.syncSourceTimeRangeWithDisplayTimeRange()
            }
        }

        // Maps the current time into the rescaled deco; falls back to the deco start if it lands outside.
        private fun computeTargetTime(decoData: DecoData, beforeSpeed: Double, afterSpeed: Double): CMTime {
            val baseTime = decoData.displayTimeRange.start
            // The offset is scaled by beforeSpeed / afterSpeed. With the deco starting at 10s, the
            // current time at 14s and the speed going from 1.0 to 2.0, the offset 4s becomes 2s
            // and the target is 12s.
            val offset = this.beforeTime - decoData.displayTimeRange.start
            val scale = beforeSpeed / afterSpeed

            val targetTime = baseTime + offset * scale

            // The tolerance past the end is 2dp of timeline width, converted to time at the
            // current zoom.
            val margin = TimePixelConverter.pixelToTime(DpConverter.dpToPx(2))
            return if (decoData.displayTimeRange.containsTimeWithEndMargin(targetTime, margin)) {
                targetTime
            } else {
                // This returns a copy so the caller never holds the deco's own start object.
                decoData.displayTimeRange.start.copy()
            }
        }

        private fun setDecoSpeedAndKeepPitch(targetSpeed: Double, targetKeepPitch: Boolean?) {
            val deco = targetItem ?: return

            // Read before changeSpeedAndDuration, which changes deco.speed. Going from 1.0 to 2.0
            // gives 0.5, which shrinks key-frame times by half.
            val speedScale = deco.speed / targetSpeed

            deco.changeSpeedAndDuration(targetSpeed)
            // A null keepPitch leaves pitch alone. Undo passes the non-null backup, so undo always
            // writes the flag on audible decos.
            if (targetKeepPitch != null) {
                val deco = deco as? IVLAudibleComp
                deco?.keepPitchAtSpeed = targetKeepPitch
            }
            // The duration is clamped after the speed change and before key frames are rescaled,
            // so the rescale sees the final range.
            adjustDecoDisplayTimeRange(deco)
            deco.scaleKeyFrameTimeBy(speedScale)
        }

        override fun backupData() {
            val deco = targetItem ?: return
            mBeforeSpeed = deco.speed
            // A non-audible deco records true, which undo then ignores because the cast fails.
            mBeforeKeepPitch = (deco as? IVLAudibleComp)?.keepPitchAtSpeed ?: true
        }

        override fun calcAfterTime() {
            val deco = targetItem ?: return
            val targetTime = computeTargetTime(deco, mBeforeSpeed, mAfterSpeed)
            setAfterTime(targetTime)
        }

        override fun doUpdateDataInternal() {
            setDecoSpeedAndKeepPitch(mAfterSpeed, mAfterKeepPitch)
            // This is recomputed after every do and undo, so collectUICommand reflects the state
            // just applied.
            requireReloadAux = decoRequireReloadAux(targetItem)
        }

        override fun undoUpdateDataInternal() {
            setDecoSpeedAndKeepPitch(mBeforeSpeed, mBeforeKeepPitch)
            requireReloadAux = decoRequireReloadAux(targetItem)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = targetItem ?: return

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(target))
            }
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(target))
            uiUpdater.add(UICommandFactory.updateEditDecoAvailableTimeRange())
        }
    }

    /** Deco - Sound */
    inner class ActionDecoChangeMuteState(
            decoID: UUID,
            beforeTime: CMTime,
            private val beforeState: Boolean,
            private val afterState: Boolean
    ) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String = context.resources!!.getString(R.string.common_no_audio)

        private fun setDecoAudioMuteState(mute: Boolean) {
            val audibleComp = targetItem as? IVLAudibleComp
            audibleComp?.let { it.isMute = mute }
        }

        override fun doUpdateDataInternal() {
            setDecoAudioMuteState(afterState)
        }

        override fun undoUpdateDataInternal() {
            setDecoAudioMuteState(beforeState)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = targetItem ?: return

            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(target))
        }
    }

    inner class ActionDecoAudioDetach(decoID: UUID, beforeTime: CMTime, targetLayer: String) : ActionDecoCompoundBase(decoID, beforeTime) {
        /**
         * This is fixed once per action, so redo re-adds the BGM under the same ID and
         * getAddedBgmDeco can find it. It is declared above init so it is set before init reads
         * it.
         */
        private val addDecoID: UUID = UUID.randomUUID()
        override val displayNameBody: String = context.resources!!.getString(R.string.editor_clip_audio_detach)

        init {
            // Mutes the video and adds its audio as a separate BGM deco.
            val video = targetItem as? VLVideo
            video?.let { it ->
                val decoBgm = DecoFactory.createSoundBGMDataFromSourceInfo(it.appliedSourceInfo, project.projectContext)

                decoBgm.identifier = this.addDecoID
                decoBgm.layerID = targetLayer
                decoBgm.sourceTimeRange = it.sourceTimeRange
                decoBgm.displayTimeRange = it.displayTimeRange
                // Speed is applied after copying the time ranges, so the BGM duration matches the
                // video's at its speed.
                decoBgm.changeSpeedAndDuration(it.speed)
                it.keyFrameContainer.getSequenceCopy("volume")?.let {
                    decoBgm.keyFrameContainer.replaceSequence("volume", it)
                }
                decoBgm.animationInfo.replaceAudioFrom(it.animationInfo)
                decoBgm.displayName = context.resources.getString(R.string.common_video)
                decoBgm.supportType = "paid"

                // The video is muted before the BGM is added. If the target is not a VLVideo, no
                // sub-actions are added.
                addAction(ActionDecoChangeMuteState(decoID, beforeTime, it.isMute, true))
                // The sub-action is given an unloaded copy rather than the built instance.
                addAction(ActionDecoAdd(this.addDecoID, beforeTime, decoBgm.copyUnloaded()))
            }
        }

        /**
         * This returns null while the action is undone or when nothing was added.
         */
        fun getAddedBgmDeco(): DecoData? {
            return project.findDecoByID(addDecoID)
        }
    }
}
