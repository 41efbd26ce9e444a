package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

class VideoEditorActionProvider {

    abstract inner class ActionClipBase(
        protected var mClipID: UUID,
        beforeTime: CMTime,
    ) : ActionSingle(beforeTime) {
        val targetItem: OverlayDecoData?
            get() {
                return project.findClipById(mClipID)
            }

        override val type: Action.Type = Action.Type.CLIP
    }

    abstract inner class ActionClipSetTimeRangeBase(
        clipID: UUID,
        beforeTime: CMTime,
        private val mBeforeDecoState: Project.DecoState,
        beforeSrcRange: CMTimeRange,
        afterSrcRange: CMTimeRange
    ) : ActionClipBase(clipID, beforeTime) {
        protected open val requireActionFrameAdjust: Boolean
            get() = false

        protected val mBeforeSrcRange: CMTimeRange = beforeSrcRange.copy()
        protected val mAfterSrcRange: CMTimeRange = afterSrcRange.copy()

        /**
         * These are read from the live clip at construction. ActionClipSetTimeRange overwrites
         * them in its init with caller-supplied values.
         */
        protected var mBeforeStartTransitionDuration: CMTime = project.findClipById(clipID)?.startTransition?.duration?.copy() ?: CMTime.kZero()
        protected var mBeforeEndTransitionDuration: CMTime = project.findClipById(clipID)?.endTransition?.duration?.copy() ?: CMTime.kZero()

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        protected var beforeThumbnail: Bitmap? = targetItem?.thumbnail
        protected var afterThumbnail: Bitmap? = null

        private var actionFrameTimeShiftUndo: CMTime = CMTime.kZero()
        private var actionFrameTimeShiftRedo: CMTime = CMTime.kZero()

        private var needActionFrameTimeShiftCalc: Boolean = true
        /**
         * A new thumbnail is generated only when the source start moves, because trimming just the
         * end keeps the same first frame.
         */
        private val needThumbnailGeneration = mBeforeSrcRange.start != mAfterSrcRange.start

        private fun computeActionFrameAdjustTimeShift() {
            if (requireActionFrameAdjust && needActionFrameTimeShiftCalc) {
                val timeDiff = mAfterSrcRange.duration - mBeforeSrcRange.duration
                // Computed once, on the first do or undo, using the clip speed at that moment.
                // Example: a source duration going from 4s to 6s at speed 2 gives a redo shift of
                // 1s and an undo shift of -1s. The clip must exist here.
                actionFrameTimeShiftRedo = timeDiff * (1.0 / targetItem!!.speed)
                actionFrameTimeShiftUndo = actionFrameTimeShiftRedo * -1.0
                needActionFrameTimeShiftCalc = false
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateAll())
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            // Cleared so the restored decos are reported only once, not again on a later do.
            restoreResult = null
        }

        override fun collectUICommandAfterSeek(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(targetItem))
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
        }

        override fun doUpdateDataInternal() {
            computeActionFrameAdjustTimeShift()
            // Do leaves transition durations alone. Undo passes true so the durations recorded
            // before the edit are written back.
            setTimeRange(mAfterSrcRange, actionFrameTimeShiftRedo, false)
            refreshAfterThumbnailIfNeeded()

            targetItem?.thumbnail = afterThumbnail
        }

        fun refreshAfterThumbnailIfNeeded() {
            // The after thumbnail is captured once, so every redo reuses the bitmap from the first
            // do.
            if (afterThumbnail != null) return

            afterThumbnail = targetItem?.thumbnail

            if (needThumbnailGeneration) {
                refreshDecoThumbnailAsync(targetItem!!, mAfterSrcRange.start) { bitmap ->
                    afterThumbnail = bitmap
                }
            }
        }

        protected fun setTimeRange(srcRange: CMTimeRange, actionFrameShift: CMTime, restoreTransition: Boolean) {
            val clip = project.findClipById(mClipID) ?: return

            // The source range and transitions change inside one begin/commit pair. Key frames and
            // FX are shifted after the commit.
            project.beginUpdate()
            clip.sourceTimeRange = srcRange.copy()
            if (restoreTransition) {
                clip.startTransition.duration = mBeforeStartTransitionDuration
                clip.endTransition.duration = mBeforeEndTransitionDuration
            }
            project.commitUpdate()

            if (requireActionFrameAdjust) {
                clip.shiftKeyFrameTimeBy(actionFrameShift)
                // Shift FX
                clip.fxApplyInfo.offset -= clip.timeToOffset(actionFrameShift)
            }
        }

        override fun undoUpdateDataInternal() {
            computeActionFrameAdjustTimeShift()
            setTimeRange(mBeforeSrcRange, actionFrameTimeShiftUndo, true)
            // The deco state is restored after the clip range, and its result is kept until the
            // next UI collection.
            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)

            targetItem?.thumbnail = beforeThumbnail
        }
    }

    inner class ActionClipSetTimeRange(
        clipID: UUID,
        beforeTime: CMTime,
        afterTime: CMTime,
        beforeDecoState: Project.DecoState,
        beforeSrcRange: CMTimeRange,
        afterSrcRange: CMTimeRange,
        beforeStartTransitionDuration: CMTime,
        beforeEndTransitionDuration: CMTime,
        private val adjustActionFrames: Boolean
    ) : ActionClipSetTimeRangeBase(clipID, beforeTime, beforeDecoState, beforeSrcRange, afterSrcRange) {
        /**
         * afterTime is reset from this copy on every calcAfterTime, so later changes to afterTime
         * do not carry over.
         */
        private val afterTimeBackup: CMTime = afterTime.copy()

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override val requireActionFrameAdjust: Boolean
            get() = adjustActionFrames

        override fun calcAfterTime() {
            afterTime = afterTimeBackup.copy()
        }

        init {
            this.afterTime = afterTime.copy()
            mBeforeStartTransitionDuration = beforeStartTransitionDuration.copy()
            mBeforeEndTransitionDuration = beforeEndTransitionDuration.copy()
        }

        private val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_time_range_change)
    }

    inner class ActionClipSetTimeRangeByCmd(
        clipID: UUID,
        beforeTime: CMTime,
        beforeDecoState: Project.DecoState,
        beforeSrcRange: CMTimeRange,
        afterSrcRange: CMTimeRange,
        private val clipMenuCmd: Int
    ) : ActionClipSetTimeRangeBase(clipID, beforeTime, beforeDecoState, beforeSrcRange, afterSrcRange) {
        private val mBeforeTimeInSource: CMTime

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override val requireActionFrameAdjust: Boolean
            get() = clipMenuCmd == 1 || clipMenuCmd == 2

        override fun calcAfterTime() {
            // Command 1 keeps the same source frame under the playhead at its new global position.
            // Commands 2 and 3 jump to the clip's start or end. Any other command keeps the
            // original time.
            afterTime = when (clipMenuCmd) {
                1 -> mBeforeTimeInSource.let { targetItem!!.sourceToGlobalTime(it)}
                2 -> targetItem!!.displayTimeRange.start
                3 -> targetItem!!.displayTimeRange.endInclusive
                4 -> beforeTime
                else -> beforeTime
            }
        }

        init {
            // This captures the playhead in source time before the range changes. It requires the
            // clip to exist when the action is built.
            mBeforeTimeInSource = targetItem!!.globalToSourceTime(beforeTime)
        }

        private val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_time_range_change)
    }

    open inner class ActionClipChangeDurationMultiple(
        anchorClipID: UUID,
        beforeTime: CMTime,
        private val targetClips: List<OverlayDecoData>,
        private val afterDuration: CMTime,
        displayNamePrefixResId: Int
    ) : ActionClipBase(anchorClipID, beforeTime) {
        private var beforeDecoState: Project.DecoState? = null

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        private var mapBackupSrcTimeRange:  MutableMap<UUID, CMTimeRange> = mutableMapOf()
        private var mapBackupTransition: MutableMap<UUID, Pair<CMTime, CMTime>> = mutableMapOf()
        private var mapTargetSrcTimeRange: MutableMap<UUID, CMTimeRange> = mutableMapOf()

        private val displayNamePrefix: String =
            if (displayNamePrefixResId > 0) context.resources!!.getString(displayNamePrefixResId)
            else ""

        private val displayNameBody = context.resources!!.getString(R.string.action_name_clip_time_range_change)

        override fun getDisplayNameBody(): String = displayNameBody
        override fun getDisplayNamePrefix(): String = displayNamePrefix

        override fun calcAfterTime() {
            // The playhead stays where it was but is clamped to the anchor clip's end.
            afterTime = CMTime.min(beforeTime, targetItem!!.displayTimeRange.endInclusive).copy()
        }

        private fun isApplicable(clip: OverlayDecoData): Boolean {
            // Only image and blank clips take a new duration. Other clip types in the list are
            // skipped.
            return (clip is VLImage || clip is VLBlank)
        }

        private fun setClipDuration(clipList: List<OverlayDecoData>, mapTargetSrcTimeRange: Map<UUID, CMTimeRange>, mapTransition: Map<UUID, Pair<CMTime, CMTime>>) {
            project.beginUpdate()
            clipList.forEach {
                // Each clip is looked up again by ID so the project's current instance is edited.
                // IDs no longer in the project are skipped.
                val clip = project.findClipById(it.identifier) ?: return@forEach
                if (!isApplicable(clip)) return@forEach

                val srcRange = mapTargetSrcTimeRange[clip.identifier] ?: return@forEach
                clip.sourceTimeRange = srcRange

                mapTransition[clip.identifier]?.let {
                    clip.startTransition.duration = it.first
                    clip.endTransition.duration = it.second
                }
            }
            project.commitUpdate()
        }

        override fun backupData() {
            // Backups are taken only once, so a redo never overwrites them with already-changed
            // values.
            beforeDecoState = beforeDecoState ?: project.decoStateBackup()

            if (mapBackupSrcTimeRange.isEmpty()) {
                targetClips.forEach {
                    mapBackupSrcTimeRange.put(it.identifier, it.sourceTimeRange.copy())
                }
            }

            if (mapBackupTransition.isEmpty()) {
                targetClips.forEach {
                    mapBackupTransition[it.identifier] = Pair(it.startTransition.duration.copy(), it.endTransition.duration.copy())
                }
            }
        }

        override fun doUpdateDataInternal() {
            // An empty target list makes do and undo no-ops.
            if (targetClips.isEmpty()) return

            if (mapTargetSrcTimeRange.isEmpty()) {
                targetClips.forEach {
                    // Every target gets a range starting at zero. Example: afterDuration of 3s
                    // gives 0..3s for each clip.
                    mapTargetSrcTimeRange[it.identifier] = CMTimeRange(CMTime.kZero(), afterDuration)
                }
            }

            // Do passes no transitions, leaving them unchanged. Undo restores the backed-up pairs.
            setClipDuration(targetClips, mapTargetSrcTimeRange, emptyMap())
        }

        override fun undoUpdateDataInternal() {
            if (targetClips.isEmpty()) return
            setClipDuration(targetClips, mapBackupSrcTimeRange, mapBackupTransition)
            restoreResult = restoreProjectDecoStatus(beforeDecoState)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun collectUICommandAfterSeek(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
        }
    }

}
