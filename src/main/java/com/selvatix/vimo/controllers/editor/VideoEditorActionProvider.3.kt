package com.selvatix.vimo.controllers.editor

import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

/**
 * Builds undoable clip actions that act on this project.
 */
class VideoEditorActionProvider(val project: Project) {

    ////////////// Action Base ...
    interface IActionWithTargetClip {
        var beforeClip: OverlayDecoData?
        var afterClip: OverlayDecoData?
    }

    ////////////// Clip Action Classes

    abstract inner class ActionClipBase(protected var mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        override fun getType(): Action.Type {
            return Action.Type.CLIP
        }

        fun getTargetItem(): OverlayDecoData? {
            return project.findClipById(mClipID)
        }
    }

    inner class ActionClipMovePosition(clipID: UUID, beforeTime: CMTime, private val mBeforeIndex: Int, private val mAfterIndex: Int) : ActionClipBase(clipID, beforeTime) {
        private var mBeforeLocalTime: CMTime? = null
        private var mBeforeTransState: Map<UUID, TransitionData>? = null
        private var mBeforeDecoState: Project.DecoState? = null
        private val displayNameBody: String

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        init {
            displayNameBody = context.resources.getString(R.string.action_name_clip_move)
        }

        /**
         * Transition and deco snapshots are taken only on the first backup, so a redo keeps the
         * state from before the first move. The local time is recomputed each time.
         */
        override fun backupData() {
            val targetClip = getTargetItem() ?: return

            mBeforeLocalTime = targetClip.globalToLocalTime(beforeTime)

            if (mBeforeTransState == null) {
                mBeforeTransState = project.transitionStateBackup()
            }

            if (mBeforeDecoState == null) {
                mBeforeDecoState = project.decoStateBackup()
            }
        }

        /**
         * Keeps the playhead at the same offset inside the moved clip, clamped to its new display
         * range. With no backup, it uses the clip's local zero.
         */
        override fun calcAfterTime() {
            val targetClip = getTargetItem() ?: return

            var newCurrentTime = targetClip.localToGlobalTime(mBeforeLocalTime ?: CMTime.kZero())
            newCurrentTime = targetClip.displayTimeRange.limitsTime(newCurrentTime)

            afterTime = newCurrentTime
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetClip = getTargetItem() ?: return
            val index = if (isDo) mAfterIndex else mBeforeIndex

            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.clipTimelineChangeClipPosition(targetClip, index))
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())

            // The restore result is used once and then cleared, so a later redo does not replay
            // the restored decos.
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun doUpdateDataInternal() {
            val targetClip = getTargetItem() ?: return
            project.moveClip(targetClip, mAfterIndex)
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        /**
         * The clip is moved back before transitions and decos are restored, so the restore sees
         * the original order.
         */
        override fun undoUpdateDataInternal() {
            val targetClip = getTargetItem() ?: return
            project.moveClip(targetClip, mBeforeIndex)

            mBeforeTransState?.let { transStateBackup ->
                project.transitionStateRestore(transStateBackup)
            }

            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)
        }
    }

    inner class ActionClipRemoveAllPaidFeatures(clipID: UUID, beforeTime: CMTime) : ActionClipBase(clipID, beforeTime) {
        private var mBeforeClip: OverlayDecoData? = null
        private val displayNameBody: String

        init {
            displayNameBody = context.resources.getString(R.string.editor_remove_premium)
        }

        /**
         * Keeps a copy of the clip from before its paid features are removed. With no copy, undo
         * does nothing.
         */
        override fun backupData() {
            mBeforeClip = getTargetItem()?.copy() as? OverlayDecoData
        }

        public override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            getTargetItem() ?: return

            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(getTargetItem()!!))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            getTargetItem()?.removePaidFeatures()
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            val beforeClip = mBeforeClip ?: return
            getTargetItem()?.restorePaidFeaturesFrom(beforeClip)
        }
    }

    /**
     * Splits a clip at beforeTime. The clip list gains the second part after the original.
     */
    inner class ActionClipSplit(clipID: UUID, beforeTime: CMTime) : ActionClipBase(clipID, beforeTime), IActionWithTargetClip {
        private val backupClip: OverlayDecoData?
        override var beforeClip: OverlayDecoData? = getTargetItem()
        override var afterClip: OverlayDecoData? = null
        private val mAddClipID: UUID
        private var mAddIndex: Int = 0
        var addClipThumbnail: Bitmap? = null
        private val displayNameBody: String

        init {
            // The backup and the new clip's ID are fixed at construction, so every redo recreates
            // the split-off part with the same ID.
            backupClip = getTargetItem()?.copy() as? OverlayDecoData
            mAddClipID = UUID.randomUUID()
            displayNameBody = context.resources.getString(R.string.action_name_clip_split)
        }

        override fun calcAfterTime() {
            getTargetItem() ?: return
            // Needs afterClip, which is set only by doUpdateDataInternal. The playhead moves to
            // the start of the split-off part.
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        public override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            getTargetItem() ?: return

            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())

            val addClipList = listOf(afterClip!!)
            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(addClipList, mAddIndex, true))
            } else {
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(addClipList, false))
            }
        }

        override fun doUpdateDataInternal() {
            val targetClip = getTargetItem() ?: return

            // The split-off part is placed right after the original clip.
            mAddIndex = targetClip.posInLayer + 1
            val clipPair = logicDelegate.splitDeco(targetClip, mAddClipID, beforeTime)

            afterClip = clipPair.second as OverlayDecoData

            // The thumbnail is fetched only on the first do. The copied thumbnail shows until the
            // async result replaces it, and a redo reuses the cached one.
            if (addClipThumbnail == null) {
                addClipThumbnail = afterClip?.thumbnail
                refreshDecoThumbnailAsync(afterClip!!, afterClip!!.sourceTimeRange.start) { newThumb ->
                    addClipThumbnail = newThumb
                }
            }

            afterClip!!.thumbnail = addClipThumbnail
            // The original clip's end transition is cleared because the split-off part now follows
            // it.
            targetClip.setEndTransition(TransitionData.createTransitionNone())

            project.beginUpdateWithoutRelationBackup()
            project.addClipRaw(afterClip!!, mAddIndex)
            project.commitUpdate()
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }

        override fun undoUpdateDataInternal() {
            val targetClip = getTargetItem() ?: return

            project.beginUpdateWithoutRelationBackup()

            afterClip?.let { lastClip ->
                project.removeClipRaw(lastClip)
            }

            // Restores the original clip's source range, end transition and key frames from the
            // copy taken at construction.
            backupClip?.let { origClip ->
                targetClip.sourceTimeRange = origClip.sourceTimeRange
                targetClip.setEndTransition(origClip.endTransition.copy())
                targetClip.keyFrameContainer = origClip.keyFrameContainer.copy()
            }

            project.commitUpdate()
        }
    }


}
