package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

class VideoEditorActionProvider(val project: Project) {

    /**
     * beforeClip is the clip at the current index before the action. afterClip is the clip to
     * focus on after it.
     */
    interface IActionWithTargetClip {
        var beforeClip: OverlayDecoData?
        var afterClip: OverlayDecoData?
    }

    abstract inner class ActionProjectBase(beforeTime: CMTime) : ActionSingle(beforeTime) {

        override val type: Action.Type
            get() = Action.Type.PROJECT
    }

    abstract inner class ActionProjectCompoundBase(beforeTime: CMTime) : ActionCompound(beforeTime) {

        override val type: Action.Type
            get() = Action.Type.PROJECT
    }

    inner class ActionProjectImport(
        beforeTime: CMTime,
        curClipIndex: Int,
        private val addPosition: Int,
        importedProject: Project
    ) : ActionProjectCompoundBase(beforeTime), IActionWithTargetClip {

        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(curClipIndex)
        override var afterClip: OverlayDecoData? = null

        override fun calcAfterTime() {
            afterClip = project.getClipAtIndex(addPosition)
            // Requires a clip at addPosition. afterTime becomes the start of the first inserted
            // clip.
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_project_import)

        init {
            if (importedProject.isNotEmpty) {
                val clipList = importedProject.clipList
                addAction(ActionClipAdd(beforeTime, clipList, curClipIndex, addPosition))

                // imported decos are shifted to start at the inserted clips
                val targetClip = project.getClipAtIndex(addPosition)
                // With no clip at addPosition, as when appending, the decos are shifted to the
                // project's end instead.
                val deltaTime = targetClip?.displayTimeRange?.start ?: project.duration

                val decoDataList = importedProject.soundDecoDataList + importedProject.visualDecoDataList
                for (deco in decoDataList) {
                    // The shift changes the imported deco itself before copyUnloaded, so the added
                    // copy carries the shifted time. Swapping these two lines would add decos at
                    // their original times.
                    deco.shiftDisplayTime(deltaTime)
                    addAction(ActionDecoAdd(deco.identifier, beforeTime, deco.copyUnloaded()))
                }
            }
        }
    }



    inner class ActionStoryboard(
        beforeTime: CMTime,
        private val beforeBackup: Project.ProjectBackup,
        private val afterBackup: Project.ProjectBackup,
        focusClipId: UUID?
    ) : ActionProjectBase(beforeTime) {
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        init {
            // With no clip to focus on, the playhead stays where it was, within the timeline.
            // Otherwise it goes to the start of that clip, or zero if the id is not found.
            if (focusClipId == null) {
                val lastClip = project.lastClip
                val lastTime = lastClip?.displayTimeRange?.endInclusive
                if (lastTime != null) {
                    // Clamps the playhead to the end of the last clip. For example, a beforeTime
                    // of 12s with a last clip ending at 10s gives 10s.
                    afterTime = if (this.beforeTime <= lastTime) this.beforeTime else lastTime
                } else {
                    afterTime = CMTime.kZero()
                }
            } else {
                val clip = project.findClipById(focusClipId)
                afterTime = clip?.displayTimeRange?.start ?: CMTime.kZero()
            }
        }

        private fun applyProjectBackup(to: Project.ProjectBackup) {
            restoreResult = project.projectRestore(to)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateAll())

            uiUpdater.add(UICommandFactory.updateEmptyUI())

            // The whole timeline is rebuilt: every clip of the outgoing backup is removed and
            // every clip of the incoming one is added from index 0.
            val removeClips = (if (isDo) beforeBackup else afterBackup).clipList
            uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(removeClips, false))

            val addClips = (if (isDo) afterBackup else beforeBackup).clipList
            uiUpdater.add(UICommandFactory.clipTimelineAddClipList(addClips, 0, false))

            // restoreResult is set only by the last data update and is used once. Clearing it
            // keeps a later UI pass from repeating the deco commands.
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun doUpdateDataInternal() {
            applyProjectBackup(afterBackup)
        }

        override fun undoUpdateDataInternal() {
            applyProjectBackup(beforeBackup)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.editor_storyboard)
    }




    abstract inner class ActionClipBase(protected var mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {

        /**
         * Looked up by id on every access, so it is null once that clip is no longer in the
         * project.
         */
        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)

        override val type: Action.Type
            get() = Action.Type.CLIP
    }

    abstract inner class ActionClipCompoundBase (protected var mClipID: UUID, beforeTime: CMTime) : ActionCompound(beforeTime) {

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)

        override val type: Action.Type
            get() = Action.Type.CLIP
    }

    inner class ActionClipAdd(
        beforeTime: CMTime,
        private val mClipList: List<OverlayDecoData>,
        curClipIndex: Int,
        private val addIndex: Int
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(curClipIndex)
        override var afterClip: OverlayDecoData? = null

        override fun calcAfterTime() {
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateEmptyUI())

            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(mClipList, addIndex, true))
            } else {
                // Undo removes the same list instances that do added.
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(mClipList, false))
            }
        }

        override fun doUpdateDataInternal() {
            addClipsToProject(mClipList, addIndex, null, null)
            // calcAfterTime dereferences afterClip with !!, so it must run after this has set it.
            afterClip = project.getClipAtIndex(addIndex)
        }

        override fun undoUpdateDataInternal() {
            deleteClipsFromProject(mClipList, null)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_add)
    }


    inner class ActionClipReplace(
        beforeTime: CMTime,
        private val index: Int,
        newClip: OverlayDecoData
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(index)
        override var afterClip: OverlayDecoData?

        init {
            // the new clip takes over the settings of the clip it replaces
            val clip = newClip.copy() as OverlayDecoData
            if (beforeClip != null) {
                clip.replaceFrom(beforeClip!!)
            }
            afterClip = clip
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // Both clips must be non-null. beforeClip is null when index has no clip, and this
            // line then throws.
            val fromClip = (if (isDo) beforeClip else afterClip)!!
            val toClip = (if (isDo) afterClip else beforeClip)!!
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.clipTimelineReplaceClip(fromClip, toClip, index))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            project.replaceClipAtIndex(index, afterClip!!)
        }

        override fun undoUpdateDataInternal() {
            project.replaceClipAtIndex(index, beforeClip!!)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.common_replace)
    }


    inner class ActionClipDelete(
        beforeTime: CMTime,
        private val mClipList: List<OverlayDecoData>,
        private val mIndex: Int
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(mIndex)
        override var afterClip: OverlayDecoData? = null
        private var mBeforeDecoState: Project.DecoState? = null
        private var mBeforePrevTrans: TransitionData? = null
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        override fun backupData() {
            // The null checks keep only the first snapshot, so repeated calls never overwrite the
            // state taken before the first delete.
            if (mBeforePrevTrans == null) {
                // Only a clip before the deleted range has an end transition to save. At index 0
                // there is none.
                if (mIndex > 0) {
                    mBeforePrevTrans = project.getClipAtIndex(mIndex - 1)!!.endTransition.copy()
                }
            }

            if (mBeforeDecoState == null) {
                mBeforeDecoState = project.decoStateBackup()
            }
        }

        override fun calcAfterTime() {
            // Deleting every clip leaves no clip to focus on, so the playhead goes to zero.
            if (project.isEmpty) {
                afterClip = null
                afterTime = CMTime.kZero()
            } else {
                val clip = project.getClipAtIndex(mIndex)
                afterClip = clip ?: project.lastClip

                // If the deleted clips were at the tail, mIndex is now past the end, so focus
                // moves to the end of the last remaining clip.
                afterTime = clip?.displayTimeRange?.start?.copy() ?: project.lastClip!!.displayTimeRange.endInclusive.copy()
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateEmptyUI())

            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(mClipList, true))
            } else {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(mClipList, mIndex, false))
            }

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }


        override fun doUpdateDataInternal() {
            deleteClipsFromProject(mClipList, null)
        }

        override fun undoUpdateDataInternal() {
            // Undo puts back the deco state and previous transition saved in backupData. The
            // result is kept for the deco UI commands.
            restoreResult = addClipsToProject(mClipList, mIndex, mBeforeDecoState, mBeforePrevTrans)
        }



        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_delete)

    }


}
