package com.selvatix.vimo.controllers.editor

import android.content.Context
import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

// Undoable deco actions: add, replace, delete, split, duplicate and display-name change.
class VideoEditorActionProvider(
    val project: Project,
    val context: Context,
    val logicDelegate: VideoEditorLogicDelegate
)
{
    abstract inner class ActionDecoBase(
            protected var mDecoID: UUID,
            beforeTime: CMTime):
            ActionSingle(beforeTime) {

        override val type: Action.Type = Action.Type.DECO

        /**
         * The deco is looked up on every access, so this reflects the current project and is null
         * once the deco is removed.
         */
        val targetItem
            get() = project.findDecoByID(mDecoID)
    }

    abstract inner class ActionDecoCompoundBase(
            protected var mDecoID: UUID,
            beforeTime: CMTime):
            ActionCompound(beforeTime) {

        override val type: Action.Type = Action.Type.DECO

        val targetItem
            get() = project.findDecoByID(mDecoID)
    }

    inner class ActionDecoAdd(
            decoID: UUID,
            beforeTime: CMTime,
            private val decoBackup: DecoData,
            private val index: Int? = null):

            ActionDecoBase(decoID, beforeTime) {

        var addedDeco: DecoData? = null
            private set
        private var removedDeco: DecoData? = null
        private var requireReloadAux = false

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_add)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val item = targetItem

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(item))
            }

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(item))
            uiUpdater.add(UICommandFactory.updateAll())

            if (isDo) {
                item?.let { uiUpdater.add(UICommandFactory.addDecoToUI(item)) }
            }
            else {
                // removedDeco is cleared after posting, so a later collect for the same undo does
                // not remove it twice.
                removedDeco?.let { uiUpdater.add(UICommandFactory.removeDecoFromUI(removedDeco!!)) }
                removedDeco = null
            }
        }

        override fun doUpdateDataInternal() {
            // With an index, the deco is inserted at that position; otherwise it is placed
            // according to beforeTime.
            addedDeco = index
                ?.let { createAndAddDecoToProjectFromBackupAtIndex(mDecoID, decoBackup, it) }
                ?: run { createAndAddDecoToProjectFromBackup(mDecoID, decoBackup, beforeTime) }

            requireReloadAux = decoRequireReloadAux(addedDeco)
        }

        override fun undoUpdateDataInternal() {
            removedDeco = removeDecoFromProject(mDecoID)
            requireReloadAux = decoRequireReloadAux(removedDeco)
        }
    }

    inner class ActionDecoReplace(beforeTime: CMTime, oldDecoData:DecoData, newDecoData: DecoData):
            ActionDecoBase(UUID.randomUUID(), beforeTime) {

        private var requireReloadAux = false
        /**
         * The copy is given the source's identifier, so this snapshot stands for the same deco
         * when replaceDeco is called in either direction.
         */
        private val beforeDecoData: DecoData = oldDecoData.copy().apply { identifier = oldDecoData.identifier }
        val afterDecoData = newDecoData.copy().apply { identifier = newDecoData.identifier }

        override val displayNameBody: String = context.resources!!.getString(R.string.common_replace)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val decoData = if (isDo) afterDecoData else beforeDecoData
            val removedData = if (isDo) beforeDecoData else afterDecoData

            // deco
            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(decoData))
            }
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(decoData))

            // timeline
            uiUpdater.add(UICommandFactory.replaceDecoInUI(removedData, decoData))
        }

        override fun doUpdateDataInternal() {
            project.replaceDeco(beforeDecoData, afterDecoData)
            mDecoID = afterDecoData.identifier
            // The preview reloads aux data if either side needs it, because one deco's data is
            // dropped while the other's is loaded.
            requireReloadAux = decoRequireReloadAux(beforeDecoData) || decoRequireReloadAux(afterDecoData)
        }

        override fun undoUpdateDataInternal() {
            project.replaceDeco(afterDecoData, beforeDecoData)
            mDecoID = beforeDecoData.identifier
            requireReloadAux = decoRequireReloadAux(beforeDecoData) || decoRequireReloadAux(afterDecoData)
        }
    }

    inner class ActionDecoDelete(decoID: UUID, beforeTime: CMTime, private val decoBackup: DecoData):
            ActionDecoBase(decoID, beforeTime) {

        private var removedDeco: DecoData? = null
        private var requireReloadAux = false
        /**
         * The index is captured at construction, while the deco is still in the project, so undo
         * puts it back at its old position. It is 0 if the deco is not found.
         */
        private var beforeIndex: Int = targetItem?.let{ project.getDecoIndexOf(it) } ?: 0

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_delete)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val item = targetItem

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(item))
            }

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(item))


            uiUpdater.add(UICommandFactory.updateAll())


            if (isDo) {
                removedDeco?.let { uiUpdater.add(UICommandFactory.removeDecoFromUI(removedDeco!!)) }
                removedDeco = null
            }
            else {
                item?.let { uiUpdater.add(UICommandFactory.addDecoToUI(item)) }
            }
        }

        override fun doUpdateDataInternal() {
            // If the deco is already gone this does nothing, and removedDeco stays null, so no UI
            // removal is posted.
            targetItem ?: return

            removedDeco = removeDecoFromProject(mDecoID)
            requireReloadAux = decoRequireReloadAux(removedDeco)
        }

        override fun undoUpdateDataInternal() {
            val decoData = createAndAddDecoToProjectFromBackupAtIndex(mDecoID, decoBackup, beforeIndex)
            requireReloadAux = decoRequireReloadAux(decoData)
        }
    }

    inner class ActionDecoSplit(decoID: UUID,
                                beforeTime: CMTime,
                                private val decoBackup: DecoData):
            ActionDecoBase(decoID, beforeTime) {

        private var rearDeco: DecoData? = null
        private var rearDecoIndex = 0
        private var rearThumbnail: Bitmap? = null
        private var requireReloadAux = false

        /**
         * The ID is fixed per action, so undo removes the same rear piece that every redo creates.
         */
        val addDecoID: UUID = UUID.randomUUID()
        /**
         * The name is generated once, so every redo gives the rear text piece the same asset name.
         */
        private val addTextDecoAssetName = UUID.randomUUID().toString()

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_split)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val fontDecoData = targetItem ?: return

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(fontDecoData))
            }

            // time line
            uiUpdater.add(UICommandFactory.allDecoRelated(fontDecoData))

            rearDeco?.let {
                if (isDo) {
                    uiUpdater.add(UICommandFactory.addDecoToUI(rearDeco!!))
                    uiUpdater.add(UICommandFactory.allDecoRelated(rearDeco!!))
                }
                else {
                    uiUpdater.add(UICommandFactory.removeDecoFromUI(rearDeco!!))
                }
            }

            // This is cleared after UI commands are collected; undo sets it again from
            // removeDecoFromProject.
            rearDeco = null
        }

        override fun doUpdateDataInternal() {
            val frontDeco = targetItem ?: run { return }
            requireReloadAux = decoRequireReloadAux(frontDeco)

            val result = logicDelegate.splitDeco(frontDeco, addDecoID, beforeTime)

            val backDecoFirst = result.first
            rearDeco = result.second

            var backDecoFirstIndex = project.getDecoIndexOf(backDecoFirst)

            // The rear text piece gets its own asset name, distinct from the front piece's.
            if (rearDeco!!.isType("text")) {
                rearDeco!!.sourceInfo.sourceAssetName = addTextDecoAssetName
            }

            // The rear piece goes directly after the front piece in deco order.
            rearDecoIndex = backDecoFirstIndex + 1
            project.addDeco(rearDeco!!, rearDecoIndex)

            // The thumbnail is only generated on the first do; redo reuses the cached bitmap.
            // Until the async refresh calls back, the rear piece uses the front piece's thumbnail.
            if (rearThumbnail == null) {
                rearThumbnail = backDecoFirst.thumbnail

                refreshDecoThumbnailAsync(decoData = rearDeco as DecoData,
                                          targetTime = null,
                                          onComplete = object:Function1<Bitmap?, Unit> {
                                              override fun invoke(result: Bitmap?) {
                                                  rearThumbnail = result
                                              }
                                          })
            }

            rearDeco!!.thumbnail = rearThumbnail
        }

        override fun undoUpdateDataInternal() {
            rearDeco = removeDecoFromProject(addDecoID)
            requireReloadAux = decoRequireReloadAux(rearDeco)
            // Restores the front piece's pre-split state from the backup.
            targetItem?.copyFrom(decoBackup)
        }
    }

    inner class ActionDecoDuplicate(decoID: UUID, beforeTime: CMTime): ActionDecoCompoundBase(decoID, beforeTime) {
        val dupDecoID: UUID = UUID.randomUUID()

        private val addTextDecoAssetName = UUID.randomUUID().toString()

        init {
            // add a copy of the target deco right after it
            val decoOrg = targetItem
            if (decoOrg != null) {

                val decoDup = decoOrg.copy()

                // The duplicate starts at beforeTime and is clamped to end at the project end.
                // Example: with a 10s project, beforeTime at 8s and a 5s deco, the duplicate spans
                // 8s to 10s with a duration of 2s.
                val maxDurationAfterBeforeTime = project.duration - beforeTime
                decoDup.displayTimeRange = CMTimeRange(beforeTime, if (maxDurationAfterBeforeTime >= decoDup.displayTimeRange.duration) {
                    decoDup.displayTimeRange.duration.copy()
                } else {
                    maxDurationAfterBeforeTime
                })

                // The source range must follow the new display range, or the two would disagree in
                // length.
                decoDup.syncSourceTimeRangeWithDisplayTimeRange()

                // source name and id
                decoDup.identifier = dupDecoID

                if (decoDup.isType("text")) {
                    decoDup.sourceInfo.sourceAssetName = addTextDecoAssetName
                }

                // The child add action rebuilds the deco from this unloaded copy on every do.
                val dummyDecoBackup = decoDup.copyUnloaded()

                // The duplicate is inserted directly after the original.
                val addIndex = project.getDecoIndexOf(decoOrg) + 1
                val addAction = ActionDecoAdd(dupDecoID, beforeTime, dummyDecoBackup, addIndex)

                // Nothing is added if the target is missing, so the compound then has no child
                // action.
                addAction(addAction)
            }
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_duplicate)
    }

    inner class ActionDecoChangeDisplayName(decoID: UUID, beforeTime: CMTime,
                                            private val decoDisplayName: String):
            ActionDecoBase(decoID, beforeTime) {

        /**
         * The old name is captured at construction for undo, falling back to an empty string if
         * the deco is not found.
         */
        private var beforeDisplayName = targetItem?.displayName ?: ""

        override val displayNameBody: String = context.resources!!.getString(R.string.common_filename)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val fontDecoData = targetItem ?: run { return }

            // time line
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(fontDecoData))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
        }

        override fun doUpdateDataInternal() {
            val decoData = targetItem ?: run { return }

            decoData.displayName = decoDisplayName
        }

        override fun undoUpdateDataInternal() {
            val decoData = targetItem ?: run { return }

            decoData.displayName = beforeDisplayName
        }

    }

}
