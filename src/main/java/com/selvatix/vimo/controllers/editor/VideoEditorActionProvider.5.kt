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
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter
import java.util.UUID

class VideoEditorActionProvider(val project: Project) {

    abstract inner class ActionClipBase(private var mClipID: UUID, beforeTime: CMTime): ActionSingle(beforeTime) {
        private val type: Action.Type = Action.Type.CLIP
        fun getTargetItem(): OverlayDecoData? {
            return project.findClipById(mClipID)
        }

        override fun getType(): Action.Type {
            return type
        }

        protected fun getMClipID(): UUID {
            return mClipID
        }

        protected fun setMClipID(value: UUID) {
            mClipID = value
        }
    }

    abstract inner class ActionClipCompoundBase(private var mClipID: UUID, beforeTime: CMTime): ActionCompound(beforeTime) {
        private val type: Action.Type = Action.Type.CLIP
        fun getTargetItem(): OverlayDecoData? {
            return project.findClipById(mClipID)
        }

        override fun getType(): Action.Type {
            return type
        }

        protected fun getMClipID(): UUID {
            return mClipID
        }

        protected fun setMClipID(value: UUID) {
            mClipID = value
        }
    }

    open inner class ActionClipChangeSpeedMultiple(anchorClipID: UUID,
                                              beforeTime: CMTime,
                                              targetClips: List<OverlayDecoData>,
                                              private val mAfterSpeed: Double,
                                              private val mAfterKeepPitch: Boolean?,
                                              displayNamePrefixResId: Int)
        : ActionClipBase(anchorClipID, beforeTime) {
        private var beforeDecoState: Project.DecoState? = null
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        private val targetClips = targetClips
        private var beforeSrcTimeInAnchor = CMTime.kZero()

        private var mapBackupApplyData: MutableMap<UUID, Pair<Double, Boolean?>> = mutableMapOf()
        private var mapTargetApplyData: MutableMap<UUID, Pair<Double, Boolean?>> = mutableMapOf()
        private var mapBackupTransition:MutableMap<UUID, Pair<CMTime, CMTime>> = mutableMapOf()
        /**
         * A resource ID of zero or less gives an empty prefix. ActionClipChangeSpeedSingle passes
         * -1.
         */
        private val displayNamePrefix: String = if (displayNamePrefixResId > 0) context.resources.getString(displayNamePrefixResId) else ""
        private val displayNameBody: String = context.resources.getString(R.string.common_speed)

        /**
         * Only VLVideo and VLGIF clips have their speed changed.
         */
        private fun isApplicable(clip: OverlayDecoData): Boolean = clip.let{ it as? VLVideo != null || it as? VLGIF != null }

        private fun setClipSpeedAndKeepPitch(clipList: List<OverlayDecoData>, mapTargetApplyData: Map<UUID, Pair<Double, Boolean?>>, mapTransition: Map<UUID, Pair<CMTime, CMTime>>) {
            // All per-clip changes sit between beginUpdate and commitUpdate.
            project.beginUpdate()

            clipList.forEach {
                // Clips are looked up again by identifier, so work is done on the clip currently
                // in the project. Clips no longer present are skipped.
                val clip = project.findClipById(it.identifier) ?: return@forEach

                if (!isApplicable(clip)) {
                    return@forEach
                }

                // A clip with no entry keeps its current speed. That gives a scale of 1 and leaves
                // keep-pitch alone.
                val give = mapTargetApplyData[clip.identifier] ?: Pair(clip.getSpeed(), null)
                val speed = give.first
                val keepPitch = give.second

                // Compute the ratio before setSpeed changes getSpeed(). It is old speed over new,
                // so going from 1.0 to 2.0 gives 0.5 and halves keyframe times to match the
                // shorter clip.
                val scale = clip.getSpeed() / speed
                clip.setSpeed(speed)
                clip.scaleKeyFrameTimeBy(scale)

                // A null keepPitch leaves the clip's pitch setting as it was. Clips that are not
                // IVLAudibleComp are skipped.
                keepPitch?.let { pitch ->
                    (clip as? IVLAudibleComp)?.apply {
                        setKeepPitchAtSpeed(pitch)
                    }
                }

                // Transition durations are only written when the map has an entry. Redo passes an
                // empty map, so only undo puts back the backed-up durations.
                mapTransition[clip.identifier]?.let {
                    clip.getStartTransition().duration = it.first
                    clip.getEndTransition().duration = it.second
                }
            }

            project.commitUpdate()
        }

        override fun backupData() {
            getTargetItem()?.also {
                // The playhead is stored as source time in the anchor clip. calcAfterTime maps it
                // back to global time after the speed change, so the playhead stays on the same
                // source frame.
                beforeSrcTimeInAnchor = it.globalToSourceTime(getBeforeTime())
            }

            // Each backup is taken only on the first call. A later call, made after the change was
            // applied, cannot overwrite the original values.
            if (beforeDecoState == null) {
                beforeDecoState = project.decoStateBackup()
            }

            if (mapBackupApplyData.isEmpty()) {

                targetClips.forEach {
                    // Clips that are not audible are recorded with keepPitch false.
                    val keepPitch = (it as? IVLAudibleComp)?.getKeepPitchAtSpeed() ?: false
                    mapBackupApplyData[it.identifier] = Pair(it.getSpeed(), keepPitch)
                }
            }

            if (mapBackupTransition.isEmpty()) {
                targetClips.forEach {
                    mapBackupTransition[it.identifier] = Pair(it.getStartTransition().duration.copy(), it.getEndTransition().duration.copy())
                }
            }
        }

        override fun getDisplayNamePrefix(): String {
            return displayNamePrefix
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun calcAfterTime() {
            getTargetItem()?.let {
                setAfterTime(it.sourceToGlobalTime(beforeSrcTimeInAnchor))
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())

            // The restore result is reported once, then cleared so a later redo does not report it
            // again.
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun doUpdateDataInternal() {
            // With no target clips, neither redo nor undo changes anything.
            if (targetClips.isNullOrEmpty()) {
                return
            }

            // Filled once. Every target clip gets the same speed and keep-pitch value.
            if (mapTargetApplyData.isEmpty()) {
                targetClips.forEach {
                    mapTargetApplyData[it.identifier] = Pair(mAfterSpeed, mAfterKeepPitch)
                }
            }

            setClipSpeedAndKeepPitch(targetClips, mapTargetApplyData, mapOf())
        }

        override fun undoUpdateDataInternal() {
            if (targetClips.isNullOrEmpty()) {
                return
            }

            setClipSpeedAndKeepPitch(targetClips, mapBackupApplyData, mapBackupTransition)
            // The deco state is restored after the clip speeds, and its result is kept for
            // collectUICommand to report.
            restoreResult = restoreProjectDecoStatus(beforeDecoState)
        }
    }

    inner class ActionClipChangeSpeedSingle(clipID: UUID,
                                            beforeTime: CMTime,
                                            targetClip: OverlayDecoData,
                                            afterSpeed: Double,
                                            afterKeepPitch: Boolean?)
        : ActionClipChangeSpeedMultiple(clipID, beforeTime, listOf(targetClip), afterSpeed, afterKeepPitch, -1) {

        private val displayNamePrefix: String = ""

        override fun getDisplayNamePrefix(): String {
            return displayNamePrefix
        }

        override fun calcAfterTime() {
            getTargetItem()?.also { target ->
                super.calcAfterTime()
                val psMargin = DpConverter.dpToPx(2)
                val margin = TimePixelConverter.pixelToTime(psMargin)
                // The end of the range is widened by a 2 dp margin, turned into time at the
                // current scale. If the mapped time still falls outside the clip, the playhead
                // goes to the clip's start instead.
                val afterTime = if (target.getDisplayTimeRange().containsTimeWithEndMargin(getAfterTime(), margin)) {
                    getAfterTime()
                } else {
                    // Copied so the after time is not shared with the clip's range.
                    target.getDisplayTimeRange().start.copy()
                }

                setAfterTime(afterTime)
            }
        }
    }

    inner class ActionClipChangeAudioMute(clipID: UUID, beforeTime: CMTime, private val beforeValue: Boolean, private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        private val displayNameBody: String = context.resources.getString(R.string.common_no_audio)

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // Nothing is refreshed if the clip is no longer in the project.
            val target = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(target))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            (getTargetItem() as? IVLAudibleComp)?.setMute(afterValue)
        }

        override fun undoUpdateDataInternal() {
            (getTargetItem() as? IVLAudibleComp)?.setMute(beforeValue)
        }
    }

    inner class ActionClipAudioDetach(clipID: UUID, beforeTime: CMTime, targetLayer: String): ActionClipCompoundBase(clipID, beforeTime) {
        /**
         * Created once per action, so redo adds the deco under the same ID and getAddedBgmDeco
         * keeps finding it.
         */
        private val addDecoID = UUID.randomUUID()
        private val displayNameBody: String = context.resources.getString(R.string.editor_clip_audio_detach)

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        fun getAddedBgmDeco(): DecoData? {
            return project.findDecoByID(addDecoID)
        }

        init {
            // Sub-actions are built in the constructor. If the clip is not found, the compound
            // holds no actions.
            getTargetItem()?.also { srcItem ->
                val newItem =  DecoFactory.createSoundBGMDataFromSourceInfo(srcItem.getAppliedSourceInfo(), project.getProjectContext()).apply {
                    identifier = addDecoID
                    layerID = targetLayer
                    setSourceTimeRange(srcItem.getSourceTimeRange())
                    setDisplayTimeRange(srcItem.getDisplayTimeRange())
                    // The speed is applied after both ranges are set, matching the source clip.
                    changeSpeedAndDuration(srcItem.getSpeed())

                    // Volume keyframes are copied only when the source clip has a volume sequence.
                    srcItem.getKeyFrameContainer().getSequenceCopy("volume")?.let {
                        keyFrameContainer.replaceSequence("volume", it)
                    }

                    animationInfo.replaceAudioFrom(srcItem.animationInfo)
                    displayName = context.resources.getString(R.string.common_video)
                    supportType = "paid"
                }

                // The clip is muted first, then the detached audio is added. A clip that is not
                // audible is treated as unmuted before the change.
                addAction(ActionClipChangeAudioMute(clipID, beforeTime, (srcItem as? IVLAudibleComp)?.isMute() ?: false, true))
                addAction(ActionDecoAdd(addDecoID, beforeTime, newItem.copyUnloaded()))
            }
        }
    }

    inner class ActionClipChangeBgOption(clipID: UUID, beforeTime: CMTime, beforeBg: BGInfo, afterBg: BGInfo): ActionClipBase(clipID, beforeTime) {
        /**
         * Stored as copies so later changes to the caller's BGInfo do not alter the undo and redo
         * states.
         */
        private val mBeforeBg = beforeBg.copy()
        private val mAfterBg = afterBg.copy()
        private val displayNameBody: String = context.resources.getString(R.string.action_name_clip_background_change)

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(target))
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            getTargetItem()?.also {
                // A fresh copy on each apply keeps the stored state apart from the clip's own
                // instance.
                it.setBgInfo(mAfterBg.copy())
            }

        }

        override fun undoUpdateDataInternal() {
            getTargetItem()?.also {
                it.setBgInfo(mBeforeBg.copy())
            }
        }
    }

    inner class ActionClipChangeEffectInfo(clipID: UUID,
                                           beforeTime: CMTime,
                                           beforeEffectInfo: OverlayDecoData.VisualEffectInfo,
                                           afterEffectInfo: OverlayDecoData.VisualEffectInfo)
        : ActionClipBase(clipID, beforeTime) {

        private val mBeforeEffectInfo = beforeEffectInfo.copy()
        private val mAfterEffectInfo = afterEffectInfo.copy()
        private val displayNameBody: String = context.resources.getString(R.string.common_special_effect)

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // Only the preview needs refreshing, and only while the clip exists.
            getTargetItem() ?: return
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            getTargetItem()?.setFxApplyInfo(mAfterEffectInfo)
        }

        override fun undoUpdateDataInternal() {
            getTargetItem()?.setFxApplyInfo(mBeforeEffectInfo)
        }
    }
}
