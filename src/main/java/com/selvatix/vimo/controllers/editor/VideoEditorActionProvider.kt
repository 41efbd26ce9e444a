/*
 * Builds the editor's undoable operations on a Project as inner classes of one provider, so each
 * action reads and changes the provider's project, string resources and delegates directly. A
 * single action works in four steps. It saves the before state in backupData or its constructor,
 * applies the after state in doUpdateDataInternal, and puts the old state back in
 * undoUpdateDataInternal. It then sets the new playhead time in calcAfterTime and queues refresh
 * commands in collectUICommand. Compound and batch actions build their child actions in init
 * blocks; the Multi* batches pass a clip or deco selection through isApplicable and add children
 * for each accepted target. Most targets are looked up by UUID on each access rather than held, so
 * an action keeps finding whatever object the project currently stores under that ID. Shared
 * helpers add, remove and restore decos and clips, and return the restored deco lists that later
 * become UI commands.
 */
package com.selvatix.vimo.controllers.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuCommonDefs
import com.selvatix.vimo.editor.common.key_frame.KeyFrameUXDefs
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionBatch
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData.ChromaKeyInfo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData.FilterInfo
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxEffectData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.deco.overlays.transition.TransitionActorData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.key_frame.KeyFrameSequence
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter
import java.util.UUID

/**
 * Holds the context used for string resources, the project every action edits, logicDelegate,
 * which splits clips and decos, and actionDelegate, which is told when a background thumbnail
 * refresh finishes.
 */
class VideoEditorActionProvider(
        val context: Context,
        val project: Project,
        val logicDelegate: VideoEditorLogicDelegate,
        val actionDelegate: ActionDelegate) {

    /**
     * Callback to the provider's owner; refreshDecoThumbnailAsync calls it when a thumbnail
     * refresh for decoData completes, before any completion callback belonging to the action.
     */
    interface ActionDelegate {
        fun onThumbnailGenerated(decoData: DecoData): Unit
    }

    /**
     * Exposes the clip in focus before and after an action. The import, add, replace, delete,
     * split and freeze actions implement it and fill afterClip during do or calcAfterTime, so a
     * caller can select the resulting clip.
     */
    interface IActionWithTargetClip {
        var beforeClip: OverlayDecoData?
        var afterClip : OverlayDecoData?
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // region [< Inner Classes >]

    // region [< Project Action >]
    abstract inner class ActionProjectBase(beforeTime: CMTime) : ActionSingle(beforeTime) {
        /**
         * Marks project-wide actions; getTargetClip and getTargetDeco check type first, so they
         * return null for these.
         */
        override val type: Action.Type = Action.Type.PROJECT
    }

    /**
     * Compound form of ActionProjectBase; subclasses register their child actions with addAction
     * in their init blocks.
     */
    abstract inner class ActionProjectCompoundBase(beforeTime: CMTime) : ActionCompound(beforeTime) {
        override val type: Action.Type = Action.Type.PROJECT
    }

    /**
     * Changes the title, project properties and aspect ratio as one step; the after values come in
     * through the constructor and the before values are read from the project in backupData.
     */
    inner class ActionProjectChangeSettings(beforeTime: CMTime,
                                            private val afterTitle: String,
                                            private val afterProperty: ProjectProperty,
                                            private val afterAspect: Float
    ) : ActionProjectBase(beforeTime) {
        /**
         * Placeholders until backupData runs: an empty title, no property and an aspect of 1.0.
         * While beforeProperty is null, undo leaves the project unchanged.
         */
        private var beforeTitle: String = ""
        private var beforeProperty: ProjectProperty? = null
        private var beforeAspect: Float = 1.0f

        /**
         * Writes all three settings together. The property is stored as copy(), so the project
         * gets a separate object rather than the one this action keeps for redo and undo.
         */
        private fun applySettings(projectTitle: String, property: ProjectProperty, aspect: Float) {
            project.displayName = projectTitle
            project.properties = property.copy()
            project.aspectRatio = aspect
        }

        override fun doUpdateDataInternal() {
            applySettings(afterTitle, afterProperty, afterAspect)
        }

        override fun undoUpdateDataInternal() {
            // Undo depends on backupData having captured beforeProperty; without it, the title and
            // aspect are not restored either.
            beforeProperty?.let {
                applySettings(beforeTitle, it, beforeAspect)
            }
        }

        override fun backupData() {
            beforeTitle = project.displayName
            beforeAspect = project.aspectRatio

            // The property snapshot is taken only on the first backup, so later backups keep the
            // original settings; title and aspect are read again on every call.
            if(beforeProperty == null) {
                beforeProperty = project.properties.copy()
            }
        }

        override val displayNameBody : String =
            context.resources!!.getString(R.string.action_name_project_settings_change)

        /**
         * A settings change affects the project state, the preview layout and the clip timeline,
         * so all three refresh on both do and undo.
         */
        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.updateState())
            uiUpdater.add(UICommandFactory.previewRelayout())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
        }
    }
    // endregion [< Project Action >]

    // region [< Deco Action >]
    abstract inner class ActionDecoBase(mDecoID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        /**
         * Mutable so that ActionDecoReplace can point the action at whichever of its two decos is
         * currently in the project.
         */
        protected var mDecoID: UUID = mDecoID

        override val type: Action.Type = Action.Type.DECO

        /**
         * Looked up on every access; it becomes null once the deco is removed, and subclasses
         * treat that as a no-op.
         */
        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)
    }

    /**
     * Compound form of ActionDecoBase, used where one user step adds several child actions, such
     * as audio detach, duplicate and freeze.
     */
    abstract inner class ActionDecoCompoundBase(mDecoID: UUID, beforeTime: CMTime) : ActionCompound(beforeTime) {
        protected var mDecoID: UUID = mDecoID

        override val type: Action.Type = Action.Type.DECO

        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)
    }

    // endregion [< Deco Action >]

    // region [< Clip Action >]
    abstract inner class ActionClipBase(mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        /**
         * ID of the clip the action follows. The add, replace and delete actions pass a fresh
         * random UUID here and work from stored clip lists and indexes instead of targetItem.
         */
        protected var mClipID: UUID = mClipID

        override val type: Action.Type = Action.Type.CLIP

        /**
         * Resolved through findClipById on every access, so it reflects the clip that currently
         * holds the ID.
         */
        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)
    }

    /**
     * Compound form of ActionClipBase, used by clip audio detach and clip freeze.
     */
    abstract inner class ActionClipCompoundBase(mClipID: UUID, beforeTime: CMTime) : ActionCompound(beforeTime) {
        protected var mClipID: UUID = mClipID

        override val type: Action.Type = Action.Type.CLIP

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)
    }
    // endregion [< Clip Action >]

    // endregion [< Inner Classes >]
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // region [< Deco Helpers >]
    private fun restoreProjectDecoStatus(decoState: Project.DecoState?): Pair<List<DecoData>, List<DecoData>>? {
        // Returns the (added, removed) deco lists that decoStateRestore produces, or null when no
        // state was saved. Callers keep the pair and pass it to collectUICommandsForRestoredDeco.
        return decoState?.let { project.decoStateRestore(it) }
    }

    /// 이미 프로젝트에 Deco 가 있으면, 있는 Deco 를 리턴합니다.
    /// 프로젝트에 존재하지 않으면, decoBackup 을 복사하여 프로젝트에 넣습니다.
    private fun createAndAddDecoToProjectFromBackup(decoID: UUID, decoBackup: DecoData, time: CMTime): DecoData {
        // Idempotent: redoing an add whose deco is still present returns the existing instance
        // instead of inserting it a second time.
        project.findDecoByID(decoID)?.let {
            return it
        } ?: run {
            // Inserts a loaded copy of the backup under decoID. The backup itself is never put in
            // the project, so it can be copied again on the next redo, and the ID matches the one
            // that undo removes.
            val decoData = decoBackup.copyLoaded().apply {
                identifier = decoID
            }

            // Deco types flagged by isDecoToInsert are placed by priority at the given time; all
            // other types are appended with addDeco.
            if (DecoDefs.isDecoToInsert(decoData.type())) {
                project.insertDecoByPriority(decoData, time)
            } else {
                project.addDeco(decoData)
            }

            return decoData
        }
    }

    /**
     * Same as createAndAddDecoToProjectFromBackup, but puts the copy at an explicit list index.
     * Used to restore a deleted deco where it was and to place duplicates and still cuts after
     * their source deco.
     */
    private fun createAndAddDecoToProjectFromBackupAtIndex(decoID: UUID, decoBackup: DecoData, index: Int): DecoData {
        project.findDecoByID(decoID)?.let {
            return it
        } ?: run {
            val decoData = decoBackup.copyLoaded().apply {
                identifier = decoID
            }
            project.addDeco(decoData, index)
            return decoData
        }
    }

    /**
     * Removes the deco with this ID and releases it, then returns the released instance so the
     * caller can still queue a removal UI command for it. Returns null when the ID is not in the
     * project.
     */
    private fun removeDecoFromProject(decoID: UUID): DecoData? {
        project.findDecoByID(decoID)?.let {
            project.removeDeco(it, false)
            it.release()
            return it
        }

        return null
    }
    // endregion [< Deco Helpers >]

    // region [< Clip Helpers >]
    private fun deleteClipsFromProject(clipList: List<OverlayDecoData>, restoreDecoState: Project.DecoState?): Pair<List<DecoData>, List<DecoData>>? {
        // Every entry is cast to VLClip, so a list holding any other OverlayDecoData type throws
        // ClassCastException here.
        project.removeClipList(clipList.map { it as VLClip })

        // Both callers in this class pass null, so deletion alone restores no deco state and this
        // returns null.
        return restoreProjectDecoStatus(restoreDecoState)
    }

    private fun addClipsToProject(clipList: List<OverlayDecoData>,
                                  addIndex: Int,
                                  restoreDecoState: Project.DecoState?,
                                  prevTransBackup: TransitionData?): Pair<List<DecoData>, List<DecoData>>? {
        // The raw insert and the transition restore run between beginUpdate and commitUpdate, so
        // the project applies them as one update.
        project.beginUpdate()
        project.addClipListRaw(clipList.map { it as VLClip }, addIndex)
        // The clip before the insertion point gets back its saved end transition only when a
        // transition was saved and such a clip exists; inserting at index 0 has no previous clip.
        if ((prevTransBackup != null) && (addIndex > 0)) {
            val prevClip = project.getClipAtIndex(addIndex - 1)
            project.setTransitionRaw(prevClip, prevTransBackup.type, prevTransBackup.duration)
        }
        project.commitUpdate()

        return restoreProjectDecoStatus(restoreDecoState)
    }
    // endregion [< Clip Helpers >]

    // region [< Private Helpers >]
    private fun computeAnimationTimeRange(decoData: DecoData, currentTime: CMTime, animation: VLAnimation): CMTimeRange {
        // Chooses the span that an animation covers on a deco, by track name, starting from the
        // deco's display range.
        val decoTimeRange = decoData.displayTimeRange
        // userSetDuration is given in seconds.
        val animationDuration = CMTime.newWithSeconds(animation.userSetDuration)

        val animationTimeRange =
            when (animation.track) {
                "in" -> {
                    // An in animation starts at the deco start and lasts its duration, capped at
                    // the deco end. For a 2–10 s deco, a 1 s animation gives 2–3 s and a 12 s
                    // animation gives 2–10 s.
                    val endTime = CMTime.min(decoTimeRange.start + animationDuration, decoTimeRange.endExclusive)
                    CMTimeRange.newFromTo(decoTimeRange.start, endTime)
                }
                "overall" -> {
                    // An overall animation covers the whole deco unless the current time lies
                    // inside it (one playback interval of slack is allowed at the end). In that
                    // case it runs from the current time to the deco end.
                    if (!decoTimeRange.containsTimeWithEndMargin(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME)) {
                        decoTimeRange.copy()
                    } else {
                        CMTimeRange.newFromTo(currentTime, decoTimeRange.endExclusive)
                    }
                }
                else -> {
                    // Any other track, out included, ends at the deco end and starts its duration
                    // before the inclusive end, but never before the deco start. A 1 s out
                    // animation on a 2–10 s deco starts about 9 s in.
                    val startTime = CMTime.max(decoTimeRange.start, decoTimeRange.endInclusive - animationDuration)
                    CMTimeRange.newFromTo(startTime, decoTimeRange.endExclusive)
                }
            }

        return animationTimeRange
    }

    /**
     * Builds a key frame set holding a copy of transformKeyFrame, at the time of the original
     * set's transform frame. It then copies back from the original every part not named in
     * options, so only the listed parts (position, scale, rotate, crop) take the new values.
     * Example: options ["position"] moves the deco but keeps its original width, rotation and
     * crop.
     */
    internal fun createNewTransformKeyFrameSetWithOption(orgKeyFrameSet: DecoKeyFrameSet, transformKeyFrame: KeyFrame, options: List<String>): DecoKeyFrameSet {
        val newKeyFrameSet = DecoKeyFrameSet()
        newKeyFrameSet.setFrameByLayer("transform", transformKeyFrame.copy())

        val wrapperTransform = orgKeyFrameSet.getFrameByLayer("transform")
        // The time falls back to zero when the original set has no transform frame.
        newKeyFrameSet.setTimeTo(wrapperTransform?.time ?: CMTime.kZero())

        if (!options.contains("position")) {
            newKeyFrameSet.transform!!.position = orgKeyFrameSet.transform!!.position
        }

        if (!options.contains("scale")) {
            // Scale is carried by width alone, so keeping the scale means keeping the original
            // width.
            newKeyFrameSet.transform!!.width = orgKeyFrameSet.transform!!.width
        }

        if (!options.contains("rotate")) {
            // Radian and degree are copied together, so the two rotation fields stay consistent.
            newKeyFrameSet.transform!!.rotateRadian = orgKeyFrameSet.transform!!.rotateRadian
            newKeyFrameSet.transform!!.rotateDegree = orgKeyFrameSet.transform!!.rotateDegree
        }

        if (!options.contains("crop")) {
            newKeyFrameSet.transform!!.cropRect = orgKeyFrameSet.transform!!.cropRect
        }

        return newKeyFrameSet
    }

    // region [< Refresh Deco Thumbnail >]
    private fun refreshDecoThumbnailAsync(decoData: DecoData, targetTime: CMTime? = null, onComplete: ((Bitmap?) -> Unit)? = null) {
        // Starts a default thumbnail refresh. On completion the delegate is told first; onComplete
        // then receives the deco's thumbnail field as it is at that moment, not a separately
        // returned bitmap.
        DecoThumbnailProvider.refreshDefaultThumbnailOfDecoAsync(decoData, targetTime, null) {
            actionDelegate.onThumbnailGenerated(decoData)
            onComplete?.invoke(decoData.thumbnail)
        }
    }
    // endregion [< Refresh Deco Thumbnail >]

    private fun decoRequireReloadAux(deco: DecoData?): Boolean {
        // Nothing was added or removed, so the preview needs no aux reload.
        if (deco == null) {
            return false
        }

        // Only VLVideo and SoundData decos make the preview reload its auxiliary content. Actions
        // store this result as requireReloadAux and queue previewReloadAux when it is set.
        if (deco is VLVideo || deco is SoundData) {
            return true
        }

        return false
    }
    // endregion [< Private Helpers >]

    // region [< Public Action - Helper >]
    fun getTargetClip(action: Action): OverlayDecoData? {
        // Returns the clip an action edits. It returns null for actions that are not clip actions
        // and for clip actions outside the three clip base classes.
        var result: OverlayDecoData? = null

        if (action.type == Action.Type.CLIP) {
            if (action is ActionClipBase) {
                result = action.targetItem
            } else if (action is ActionClipCompoundBase) {
                result = action.targetItem
            } else if (action is MultiActionClipBase) {
                result = action.targetItem
            }
        }
        return result
    }

    fun getTargetDeco(action: Action): DecoData? {
        // Deco counterpart of getTargetClip: null unless the action is a deco action built on one
        // of the three deco base classes.
        var result: DecoData? = null

        if (action.type == Action.Type.DECO) {
            if (action is ActionDecoBase) {
                result = action.targetItem
            } else if (action is ActionDecoCompoundBase) {
                result = action.targetItem
            } else if (action is MultiActionDecoBase) {
                result = action.targetItem
            }
        }

        return result
    }

    /**
     * Turns the (added, removed) pair from a deco state restore into one add command for each
     * added deco and one remove command for each removed deco; null adds nothing.
     */
    private fun collectUICommandsForRestoredDeco(uiUpdater: UIUpdater, result: Pair<List<DecoData>, List<DecoData>>? = null) {
        if (result != null) {
            val (added, removed) = result
            for (addedDeco in added) {
                uiUpdater.add(UICommandFactory.addDecoToUI(addedDeco))
            }
            for (removedDeco in removed) {
                uiUpdater.add(UICommandFactory.removeDecoFromUI(removedDeco))
            }
        }
    }

    /**
     * Applies a text color to labels and captions. Other deco types, decos that are not overlays,
     * and null are ignored.
     */
    fun changeDecoTextColor(targetItem: DecoData?, option: String?, targetColor: ColorInfo) {
        val overlayDecoData = targetItem as? OverlayDecoData ?: return

        when (overlayDecoData.type()) {
            "label" -> {
                val labelDeco = overlayDecoData as LabelActorData
                // A masked label keeps its current color.
                if (!labelDeco.isMasked) {
                    labelDeco.textColor = targetColor
                }
            }
            "caption" -> {
                val captionDeco = overlayDecoData as CaptionDecoData
                // Captions take the option string to choose which text part gets the color.
                captionDeco.setColorValue(option, targetColor)
            }
        }
    }

    fun changeDecoTintColor(targetItem: DecoData?, targetColor: ColorInfo) {
        val overlayDecoData = targetItem as? OverlayDecoData ?: return

        overlayDecoData.tintColor = targetColor
        // invalidate runs after the tint changes, so the deco is refreshed with the new color.
        overlayDecoData.invalidate()
    }

    /**
     * Imports another project as one compound: its clips go in at addPosition, and its sound and
     * visual decos are time-shifted to start where those clips are inserted.
     */
    inner class ActionProjectImport(
        beforeTime: CMTime,
        curClipIndex: Int,
        private val addPosition: Int,
        importedProject: Project
    ) : ActionProjectCompoundBase(beforeTime), IActionWithTargetClip {

        /**
         * Captured at construction from the clip at curClipIndex, before any child action runs.
         */
        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(curClipIndex)
        override var afterClip: OverlayDecoData? = null

        override fun calcAfterTime() {
            // After the clip add, the first imported clip sits at addPosition, so it becomes the
            // focus and its start becomes the new time. This throws if no clip is at that index.
            afterClip = project.getClipAtIndex(addPosition)
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_project_import)

        init {
            // An empty imported project adds no child actions.
            if (importedProject.isNotEmpty()) {
                val clipList = importedProject.clipList
                addAction(ActionClipAdd(beforeTime, clipList, curClipIndex, addPosition))

                // imported decos are shifted to start at the inserted clips
                val targetClip = project.getClipAtIndex(addPosition)
                // Evaluated at construction, before the clip add has run. The clip now at
                // addPosition is the one the imports are placed in front of; when appending, the
                // project duration is used. Example: inserting before a clip that starts at 12 s
                // moves an imported deco from 3 s to 15 s.
                val deltaTime = targetClip?.displayTimeRange?.start ?: project.duration

                val decoDataList = importedProject.soundDecoDataList + importedProject.visualDecoDataList
                for (deco in decoDataList) {
                    // shiftDisplayTime changes the imported project's own deco, before the copy is
                    // made.
                    deco.shiftDisplayTime(deltaTime)
                    // Each deco keeps its identifier and is added from an unloaded copy.
                    addAction(ActionDecoAdd(deco.identifier, beforeTime, deco.copyUnloaded()))
                }
            }
        }
    }



    /**
     * Swaps the whole project between two storyboard backups. The playhead moves to the focus clip
     * or, without one, is kept within the last clip.
     */
    inner class ActionStoryboard(
        beforeTime: CMTime,
        private val beforeBackup: Project.ProjectBackup,
        private val afterBackup: Project.ProjectBackup,
        focusClipId: UUID?
    ) : ActionProjectBase(beforeTime) {
        /**
         * Set by each restore and consumed once by collectUICommand.
         */
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        /**
         * afterTime is fixed once, at construction, from the project as it is now.
         */
        init {
            if (focusClipId == null) {
                val lastClip = project.lastClip
                val lastTime = lastClip?.displayTimeRange?.endInclusive
                if (lastTime != null) {
                    // Without a focus clip, the old time is kept unless it lies past the last
                    // clip's inclusive end, where it is clamped; 30 s in a project ending at 20 s
                    // becomes 20 s.
                    afterTime = if (this.beforeTime <= lastTime) this.beforeTime else lastTime
                } else {
                    // A project with no clips puts the time at zero.
                    afterTime = CMTime.kZero()
                }
            } else {
                // A focus clip ID moves the time to that clip's start, or to zero if the clip is
                // not found.
                val clip = project.findClipById(focusClipId)
                afterTime = clip?.displayTimeRange?.start ?: CMTime.kZero()
            }
        }

        private fun applyProjectBackup(to: Project.ProjectBackup) {
            restoreResult = project.projectRestore(to)
        }

        /**
         * Everything reloads. The timeline drops the clips of the backup being left and adds the
         * clips of the backup being entered, starting at index 0.
         */
        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateAll())

            uiUpdater.add(UICommandFactory.updateEmptyUI())

            // Doing leaves beforeBackup and undoing leaves afterBackup; the clips of the backup
            // being entered are chosen the other way round below.
            val removeClips = (if (isDo) beforeBackup else afterBackup).clipList
            uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(removeClips, false))

            val addClips = (if (isDo) afterBackup else beforeBackup).clipList
            uiUpdater.add(UICommandFactory.clipTimelineAddClipList(addClips, 0, false))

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




    /**
     * Inserts mClipList at addIndex. The random ID only gives the action its own identity; the
     * clips are tracked through the stored list and index.
     */
    inner class ActionClipAdd(
        beforeTime: CMTime,
        private val mClipList: List<OverlayDecoData>,
        curClipIndex: Int,
        private val addIndex: Int
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        /**
         * The clip in focus before the add, captured at construction.
         */
        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(curClipIndex)
        override var afterClip: OverlayDecoData? = null

        /**
         * Relies on afterClip, which only doUpdateDataInternal sets, so calling it before a do
         * throws.
         */
        override fun calcAfterTime() {
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateEmptyUI())

            // Do animates the insertion on the timeline; undo removes the clips without animation.
            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(mClipList, addIndex, true))
            } else {
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(mClipList, false))
            }
        }

        override fun doUpdateDataInternal() {
            // A plain add restores no deco state and no transition.
            addClipsToProject(mClipList, addIndex, null, null)
            // The first added clip is at addIndex and becomes the focus clip.
            afterClip = project.getClipAtIndex(addIndex)
        }

        override fun undoUpdateDataInternal() {
            // Undo removes the same clip instances that do inserted.
            deleteClipsFromProject(mClipList, null)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_add)
    }


    /**
     * Replaces the clip at index with a copy of newClip that takes over the replaced clip's
     * settings; undo puts the original instance back.
     */
    inner class ActionClipReplace(
        beforeTime: CMTime,
        private val index: Int,
        newClip: OverlayDecoData
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        /**
         * Read at construction; when no clip is at index, the copy keeps newClip's own settings.
         */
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
            // The timeline swaps the clip being left for the one being entered, at the same index.
            val fromClip = (if (isDo) beforeClip else afterClip)!!
            val toClip = (if (isDo) afterClip else beforeClip)!!
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.clipTimelineReplaceClip(fromClip, toClip, index))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            // Both clips are cast to VLClip for replaceClipAtIndex.
            project.replaceClipAtIndex(index, afterClip as VLClip)
        }

        override fun undoUpdateDataInternal() {
            project.replaceClipAtIndex(index, beforeClip as VLClip)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.common_replace)
    }


    /**
     * Deletes mClipList starting at mIndex. Undo puts the clips back at mIndex, together with the
     * previous clip's end transition and the project's deco state from before the delete.
     */
    inner class ActionClipDelete(
        beforeTime: CMTime,
        private val mClipList: List<OverlayDecoData>,
        private val mIndex: Int
    ) : ActionClipBase(UUID.randomUUID(), beforeTime), IActionWithTargetClip {

        /**
         * The clip at mIndex before the delete, captured at construction.
         */
        override var beforeClip: OverlayDecoData? = project.getClipAtIndex(mIndex)
        override var afterClip: OverlayDecoData? = null
        /**
         * Both snapshots are taken once and kept across redo, so every undo returns to the first
         * pre-delete state.
         */
        private var mBeforeDecoState: Project.DecoState? = null
        private var mBeforePrevTrans: TransitionData? = null
        /**
         * Set by undo and consumed once by collectUICommand.
         */
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        override fun backupData() {
            if (mBeforePrevTrans == null) {
                if (mIndex > 0) {
                    // The transition belongs to the clip just before the deleted run; when mIndex
                    // is 0 there is no such clip and nothing is saved.
                    mBeforePrevTrans = project.getClipAtIndex(mIndex - 1)!!.endTransition.copy()
                }
            }

            if (mBeforeDecoState == null) {
                // Deco state is saved so that undo can bring decos back as they were; the
                // restore's added and removed lists then become UI commands.
                mBeforeDecoState = project.decoStateBackup()
            }
        }

        override fun calcAfterTime() {
            // With no clips left, focus clears and the time goes to zero.
            if (project.isEmpty()) {
                afterClip = null
                afterTime = CMTime.kZero()
            } else {
                // The clip that followed the deleted run now sits at mIndex and becomes the focus.
                // If the deletion was at the end, focus falls to the last clip and the time goes
                // to that clip's inclusive end.
                val clip = project.getClipAtIndex(mIndex)
                afterClip = clip ?: project.lastClip

                afterTime = clip?.displayTimeRange?.start?.copy() ?: project.lastClip!!.displayTimeRange.endInclusive.copy()
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateEmptyUI())

            // Deleting animates the removal; undo re-adds the clips at mIndex without animation.
            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(mClipList, true))
            } else {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(mClipList, mIndex, false))
            }

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }


        override fun doUpdateDataInternal() {
            // Do restores no deco state; decos stay as the project leaves them after the removal.
            deleteClipsFromProject(mClipList, null)
        }

        override fun undoUpdateDataInternal() {
            // Re-adds the clips, then the saved transition and deco state; the restore result is
            // kept for collectUICommand.
            restoreResult = addClipsToProject(mClipList, mIndex, mBeforeDecoState, mBeforePrevTrans)
        }



        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_delete)

    }



    /**
     * Moves one clip from mBeforeIndex to mAfterIndex. Undo moves it back and then restores the
     * transitions and deco state saved before the move.
     */
    inner class ActionClipMovePosition(clipID: UUID, beforeTime: CMTime, private val mBeforeIndex: Int, private val mAfterIndex: Int) : ActionClipBase(clipID, beforeTime) {
        /**
         * The playhead position inside the clip, kept so the playhead can follow the clip to its
         * new place.
         */
        private var mBeforeLocalTime: CMTime? = null
        private var mBeforeTransState: Map<UUID, TransitionData>? = null
        private var mBeforeDecoState: Project.DecoState? = null
        override val displayNameBody: String

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        init {
            displayNameBody = context.resources.getString(R.string.action_name_clip_move)
        }

        override fun backupData() {
            val targetClip = targetItem ?: return

            // Recomputed from beforeTime on every backup.
            mBeforeLocalTime = targetClip.globalToLocalTime(beforeTime)

            // Transition and deco snapshots are taken only on the first backup.
            if (mBeforeTransState == null) {
                mBeforeTransState = project.transitionStateBackup()
            }

            if (mBeforeDecoState == null) {
                mBeforeDecoState = project.decoStateBackup()
            }
        }

        override fun calcAfterTime() {
            val targetClip = targetItem ?: return

            // Maps the saved local time back to global time at the clip's new position and clamps
            // it to the clip. A playhead 1.5 s into a clip that now starts at 20 s lands at 21.5
            // s.
            var newCurrentTime = targetClip.localToGlobalTime(mBeforeLocalTime ?: CMTime.kZero())
            newCurrentTime = targetClip.displayTimeRange.limitsTime(newCurrentTime)

            afterTime = newCurrentTime
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetClip = targetItem ?: return
            // The timeline is told the index the clip ends up at, which depends on direction.
            val index = if (isDo) mAfterIndex else mBeforeIndex

            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.clipTimelineChangeClipPosition(targetClip, index))
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun doUpdateDataInternal() {
            val targetClip = targetItem ?: return
            // Do only moves the clip; transitions and decos are restored on undo alone.
            project.moveClip(targetClip as VLClip, mAfterIndex)
        }


        override fun undoUpdateDataInternal() {
            val targetClip = targetItem ?: return
            project.moveClip(targetClip as VLClip, mBeforeIndex)

            // Transitions are restored after the move back, so the saved snapshot decides the
            // final transitions.
            mBeforeTransState?.let { transStateBackup ->
                project.transitionStateRestore(transStateBackup)
            }

            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)
        }
    }

    /**
     * Strips paid features from one clip. Undo copies them back from a full copy of the clip taken
     * in backupData.
     */
    inner class ActionClipRemoveAllPaidFeatures(clipID: UUID, beforeTime: CMTime) : ActionClipBase(clipID, beforeTime) {
        private var mBeforeClip: OverlayDecoData? = null
        override val displayNameBody: String

        init {
            displayNameBody = context.resources.getString(R.string.editor_remove_premium)
        }

        override fun backupData() {
            // The copy is kept only if it is an OverlayDecoData; otherwise undo does nothing.
            mBeforeClip = targetItem?.copy() as? OverlayDecoData
        }

        public override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            targetItem ?: return

            uiUpdater.add(UICommandFactory.previewRefresh())
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(targetItem!!))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            targetItem?.removePaidFeatures()
        }


        override fun undoUpdateDataInternal() {
            val beforeClip = mBeforeClip ?: return
            // Restores into the live clip instead of swapping clips, so the clip instance and its
            // ID stay the same.
            targetItem?.restorePaidFeaturesFrom(beforeClip)
        }
    }

    /**
     * Splits a clip at beforeTime into the original, which keeps its ID, and a new clip inserted
     * right after it. Undo removes the new clip and restores the original's source range, end
     * transition and key frames.
     */
    inner class ActionClipSplit(clipID: UUID, beforeTime: CMTime) : ActionClipBase(clipID, beforeTime), IActionWithTargetClip {
        /**
         * Copy of the clip taken at construction; undo restores from it.
         */
        private val backupClip: OverlayDecoData?
        override var beforeClip: OverlayDecoData? = targetItem
        override var afterClip: OverlayDecoData? = null
        /**
         * Fixed for the life of the action, so a redo recreates the split-off clip under the same
         * ID.
         */
        private val mAddClipID: UUID
        private var mAddIndex: Int = 0
        /**
         * Public, and kept across undo, so the thumbnail made for the new clip is reused on redo
         * instead of being generated again.
         */
        var addClipThumbnail: Bitmap? = null
        override val displayNameBody: String

        init {
            backupClip = targetItem?.copy() as? OverlayDecoData
            mAddClipID = UUID.randomUUID()
            displayNameBody = context.resources.getString(R.string.action_name_clip_split)
        }

        /**
         * Focus moves to the start of the split-off clip.
         */
        override fun calcAfterTime() {
            targetItem ?: return
            afterTime = afterClip!!.displayTimeRange.start.copy()
        }

        public override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            targetItem ?: return

            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())

            // The split-off clip is added with animation on do and removed without animation on
            // undo.
            val addClipList = listOf(afterClip!!)
            if (isDo) {
                uiUpdater.add(UICommandFactory.clipTimelineAddClipList(addClipList, mAddIndex, true))
            } else {
                uiUpdater.add(UICommandFactory.clipTimelineRemoveClipList(addClipList, false))
            }
        }

        override fun doUpdateDataInternal() {
            val targetClip = targetItem ?: return

            // The split-off part is placed right after the original clip.
            mAddIndex = targetClip.posInLayer + 1
            // logicDelegate returns the (front, rear) pair; the rear part is the new clip, not yet
            // in the project.
            val clipPair = logicDelegate.splitDeco(targetClip, mAddClipID, beforeTime)

            afterClip = clipPair.second as OverlayDecoData

            // Only the first do generates a thumbnail. It starts from the new clip's current
            // thumbnail and is replaced, asynchronously, by one taken at the new clip's source
            // start.
            if (addClipThumbnail == null) {
                addClipThumbnail = afterClip?.thumbnail
                refreshDecoThumbnailAsync(afterClip!!, afterClip!!.sourceTimeRange.start) { newThumb ->
                    addClipThumbnail = newThumb
                }
            }

            afterClip!!.thumbnail = addClipThumbnail
            // The front clip's end transition is set to none; undo restores the original from
            // backupClip.
            targetClip.endTransition = TransitionData.createTransitionNone()

            // The insert runs in an update that skips the relation backup.
            project.beginUpdateWithoutRelationBackup()
            project.addClipRaw(afterClip as VLClip, mAddIndex)
            project.commitUpdate()
        }


        override fun undoUpdateDataInternal() {
            val targetClip = targetItem ?: return

            project.beginUpdateWithoutRelationBackup()

            // The split-off clip is removed first; the original then gets back its pre-split
            // source range, transition and key frames.
            afterClip?.let { lastClip ->
                project.removeClipRaw(lastClip as VLClip)
            }

            backupClip?.let { origClip ->
                targetClip.sourceTimeRange = origClip.sourceTimeRange
                targetClip.endTransition = origClip.endTransition.copy()
                targetClip.keyFrameContainer = origClip.keyFrameContainer.copy()
            }

            project.commitUpdate()
        }
    }



    /**
     * Shared logic for changing a clip's source range. Do applies the after range; undo applies
     * the before range together with the saved transition durations and deco state. Key frames and
     * the fx offset can also be shifted along with the range.
     */
    abstract inner class ActionClipSetTimeRangeBase(
        clipID: UUID,
        beforeTime: CMTime,
        private val mBeforeDecoState: Project.DecoState,
        beforeSrcRange: CMTimeRange,
        afterSrcRange: CMTimeRange
    ) : ActionClipBase(clipID, beforeTime) {
        /**
         * Subclasses decide whether key frames and fx move with the trim.
         */
        protected open val requireActionFrameAdjust: Boolean
            get() = false

        /**
         * Both ranges are stored as copies, so later changes to the caller's range objects do not
         * reach the action.
         */
        protected val mBeforeSrcRange: CMTimeRange = beforeSrcRange.copy()
        protected val mAfterSrcRange: CMTimeRange = afterSrcRange.copy()

        /**
         * Read at construction from the clip's current transitions, or zero when the clip is
         * missing; ActionClipSetTimeRange overwrites them with values from the caller.
         */
        protected var mBeforeStartTransitionDuration: CMTime = project.findClipById(clipID)?.startTransition?.duration?.copy() ?: CMTime.kZero()
        protected var mBeforeEndTransitionDuration: CMTime = project.findClipById(clipID)?.endTransition?.duration?.copy() ?: CMTime.kZero()

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        /**
         * The thumbnail before the change, put back on undo.
         */
        protected var beforeThumbnail: Bitmap? = targetItem?.thumbnail
        var afterThumbnail: Bitmap? = null

        /**
         * The shifts applied to key frames on redo and on undo; both stay zero until computed.
         */
        private var actionFrameTimeShiftUndo: CMTime = CMTime.kZero()
        private var actionFrameTimeShiftRedo: CMTime = CMTime.kZero()

        private var needActionFrameTimeShiftCalc: Boolean = true
        /**
         * A new thumbnail is needed only when the start of the source range changes; trimming only
         * the end keeps the first frame.
         */
        private val needThumbnailGeneration = mBeforeSrcRange.start != mAfterSrcRange.start

        /**
         * Computed once, on the first do or undo that needs it, and reused afterwards.
         */
        private fun computeActionFrameAdjustTimeShift() {
            if (requireActionFrameAdjust && needActionFrameTimeShiftCalc) {
                // The shift is the change in duration converted to display time by the clip speed.
                // A range growing from 4 s to 6 s at speed 2.0 gives +1 s on redo and −1 s on
                // undo.
                val timeDiff = mAfterSrcRange.duration - mBeforeSrcRange.duration
                actionFrameTimeShiftRedo = timeDiff * (1.0 / targetItem!!.speed)
                actionFrameTimeShiftUndo = actionFrameTimeShiftRedo * -1.0
                needActionFrameTimeShiftCalc = false
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateAll())
            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        /**
         * The timeline clip, clip menu and deco timeline refresh after the seek to afterTime; the
         * preview reloads before it.
         */
        override fun collectUICommandAfterSeek(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(targetItem))
            uiUpdater.add(UICommandFactory.updateClipMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
        }

        /**
         * Applies the after range without restoring transitions, then sets the after thumbnail.
         */
        override fun doUpdateDataInternal() {
            computeActionFrameAdjustTimeShift()
            setTimeRange(mAfterSrcRange, actionFrameTimeShiftRedo, false)
            refreshAfterThumbnailIfNeeded()

            // On the first do, afterThumbnail still holds the current thumbnail; the async
            // callback updates afterThumbnail for later redos.
            targetItem?.thumbnail = afterThumbnail
        }

        /**
         * Runs its work once: after afterThumbnail is set, later calls return at once.
         */
        fun refreshAfterThumbnailIfNeeded() {
            if (afterThumbnail != null) return

            afterThumbnail = targetItem?.thumbnail

            if (needThumbnailGeneration) {
                refreshDecoThumbnailAsync(targetItem!!, mAfterSrcRange.start) { bitmap ->
                    afterThumbnail = bitmap
                }
            }
        }

        /**
         * Sets the source range inside a project update; on undo it also restores the saved
         * transition durations. Key frames and the fx offset are moved afterwards when
         * requireActionFrameAdjust is set.
         */
        protected fun setTimeRange(srcRange: CMTimeRange, actionFrameShift: CMTime, restoreTransition: Boolean) {
            val clip = project.findClipById(mClipID) ?: return

            project.beginUpdate()
            clip.sourceTimeRange = srcRange.copy()
            // Do leaves transition durations to the project; undo puts back the durations saved
            // for the before state.
            if (restoreTransition) {
                clip.startTransition.duration = mBeforeStartTransitionDuration
                clip.endTransition.duration = mBeforeEndTransitionDuration
            }
            project.commitUpdate()

            if (requireActionFrameAdjust) {
                // Key frames shift by the display-time shift, and the fx offset moves the opposite
                // way by the same time, converted with timeToOffset.
                clip.shiftKeyFrameTimeBy(actionFrameShift)
                // Shift FX
                clip.fxApplyInfo.setOffset(clip.fxApplyInfo.getOffset() - clip.timeToOffset(actionFrameShift))
            }
        }

        override fun undoUpdateDataInternal() {
            computeActionFrameAdjustTimeShift()
            // Undo restores the before range with the negated shift and the saved transitions,
            // then the deco state.
            setTimeRange(mBeforeSrcRange, actionFrameTimeShiftUndo, true)
            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)

            targetItem?.thumbnail = beforeThumbnail
        }
    }

    /**
     * Source range change from a trim gesture. The caller supplies the playhead time and
     * transition durations, and key frames follow the trim only when adjustActionFrames is set.
     */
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
         * The caller's afterTime is kept, so calcAfterTime returns the same time on every redo.
         */
        private val afterTimeBackup: CMTime = afterTime.copy()


        override val requireActionFrameAdjust: Boolean
            get() = adjustActionFrames

        override fun calcAfterTime() {
            afterTime = afterTimeBackup.copy()
        }

        /**
         * Transition durations from the caller replace the values the base read from the clip at
         * construction.
         */
        init {
            this.afterTime = afterTime.copy()
            mBeforeStartTransitionDuration = beforeStartTransitionDuration.copy()
            mBeforeEndTransitionDuration = beforeEndTransitionDuration.copy()
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_time_range_change)
    }

    /**
     * Source range change from a clip menu command; the command decides both whether key frames
     * shift and where the playhead goes afterwards.
     */
    inner class ActionClipSetTimeRangeByCmd(
        clipID: UUID,
        beforeTime: CMTime,
        beforeDecoState: Project.DecoState,
        beforeSrcRange: CMTimeRange,
        afterSrcRange: CMTimeRange,
        private val clipMenuCmd: Int
    ) : ActionClipSetTimeRangeBase(clipID, beforeTime, beforeDecoState, beforeSrcRange, afterSrcRange) {
        /**
         * Playhead position in the clip's source time, taken at construction.
         */
        private val mBeforeTimeInSource: CMTime


        /**
         * Key frames and fx shift only for the two commands that change the start of the range.
         */
        override val requireActionFrameAdjust: Boolean
            get() = clipMenuCmd == ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_FIRST || clipMenuCmd == ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_CURRENT

        override fun calcAfterTime() {
            afterTime = when (clipMenuCmd) {
                // START_FROM_FIRST keeps the playhead on the same source frame, START_FROM_CURRENT
                // moves it to the new clip start, and END_TO_CURRENT to the new inclusive end;
                // END_TO_LAST and any other command keep beforeTime.
                ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_FIRST -> mBeforeTimeInSource.let { targetItem!!.sourceToGlobalTime(it)}
                ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_CURRENT -> targetItem!!.displayTimeRange.start
                ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_END_TO_CURRENT -> targetItem!!.displayTimeRange.endInclusive
                ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_END_TO_LAST -> beforeTime
                else -> beforeTime
            }
        }

        init {
            // Throws at construction if the clip ID is not in the project.
            mBeforeTimeInSource = targetItem!!.globalToSourceTime(beforeTime)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_time_range_change)
    }

    /**
     * Sets one duration on every image or blank clip in targetClips, as a source range from zero
     * to afterDuration; anchorClipID only decides the playhead.
     */
    open inner class ActionClipChangeDurationMultiple(
        anchorClipID: UUID,
        beforeTime: CMTime,
        private val targetClips: List<OverlayDecoData>,
        private val afterDuration: CMTime,
        displayNamePrefixResId: Int
    ) : ActionClipBase(anchorClipID, beforeTime) {
        /**
         * Snapshots fill on the first backup and are not refilled once filled, so later backups
         * keep the original state.
         */
        private var beforeDecoState: Project.DecoState? = null

        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        /**
         * Keyed by clip ID: the backed-up source range, the backed-up (start, end) transition
         * durations, and the target range built on the first do.
         */
        private var mapBackupSrcTimeRange:  MutableMap<UUID, CMTimeRange> = mutableMapOf()
        private var mapBackupTransition: MutableMap<UUID, Pair<CMTime, CMTime>> = mutableMapOf()
        private var mapTargetSrcTimeRange: MutableMap<UUID, CMTimeRange> = mutableMapOf()

        /**
         * A resource ID of 0 or below means no prefix.
         */
        override val displayNamePrefix: String =
            if (displayNamePrefixResId > 0) context.resources!!.getString(displayNamePrefixResId)
            else ""

        override val displayNameBody = context.resources!!.getString(R.string.action_name_clip_time_range_change)


        override fun calcAfterTime() {
            // Keeps the playhead unless it is past the anchor clip's inclusive end, where it is
            // clamped.
            afterTime = CMTime.min(beforeTime, targetItem!!.displayTimeRange.endInclusive).copy()
        }

        private fun isApplicable(clip: OverlayDecoData): Boolean {
            // Only image and blank clips (a timeline VLClip of a photo or a blank too) take a new
            // duration. Other clip types in the list are skipped.
            return (clip is VLImage || clip is VLBlank || (clip as? VLClip)?.let { it.isPhoto || it.isBlank } == true)
        }

        /**
         * Looks each clip up by ID in the current project and skips clips that are missing, not
         * applicable or not mapped. The mapped range and, when given, the transition durations are
         * applied in one project update.
         */
        private fun setClipDuration(clipList: List<OverlayDecoData>, mapTargetSrcTimeRange: Map<UUID, CMTimeRange>, mapTransition: Map<UUID, Pair<CMTime, CMTime>>) {
            project.beginUpdate()
            clipList.forEach {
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
            // Only the first deco state backup is kept.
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
            if (targetClips.isEmpty()) return

            if (mapTargetSrcTimeRange.isEmpty()) {
                targetClips.forEach {
                    // Every target is mapped, but only applicable clips use the range. Example:
                    // afterDuration 3 s gives each image or blank clip a 0–3 s source range,
                    // whatever its previous start.
                    mapTargetSrcTimeRange[it.identifier] = CMTimeRange(CMTime.kZero(), afterDuration)
                }
            }

            // Do passes no transitions, leaving the project to adjust them; undo passes the saved
            // durations.
            setClipDuration(targetClips, mapTargetSrcTimeRange, emptyMap())
        }

        override fun undoUpdateDataInternal() {
            if (targetClips.isEmpty()) return
            setClipDuration(targetClips, mapBackupSrcTimeRange, mapBackupTransition)
            // Deco state is restored after the clips, once the timeline is back to its old shape.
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


    /**
     * Sets one speed, and optionally keep-pitch, on every video or GIF clip in targetClips,
     * scaling each clip's key frame times to match. The anchor clip keeps the playhead on the same
     * source frame.
     */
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
        /**
         * Playhead position in the anchor clip's source time, so calcAfterTime can map it back
         * after the speed change.
         */
        private var beforeSrcTimeInAnchor = CMTime.kZero()

        /**
         * Keyed by clip ID: the backed-up (speed, keep-pitch), the target (speed, keep-pitch)
         * built on the first do, and the backed-up (start, end) transition durations.
         */
        private var mapBackupApplyData: MutableMap<UUID, Pair<Double, Boolean?>> = mutableMapOf()
        private var mapTargetApplyData: MutableMap<UUID, Pair<Double, Boolean?>> = mutableMapOf()
        private var mapBackupTransition:MutableMap<UUID, Pair<CMTime, CMTime>> = mutableMapOf()
        /**
         * A resource ID of 0 or below means no prefix.
         */
        override val displayNamePrefix: String = if (displayNamePrefixResId > 0) context.resources.getString(displayNamePrefixResId) else ""
        override val displayNameBody: String = context.resources.getString(R.string.common_speed)

        /**
         * Only video and GIF clips (VLVideo, VLGIF, or a VLClip of those types) have their speed
         * changed.
         */
        private fun isApplicable(clip: OverlayDecoData): Boolean = clip.let{ it as? VLVideo != null || it as? VLGIF != null || (it as? VLClip)?.isMovieClip == true }

        /**
         * Applies speed and pitch to each clip in one project update; a clip missing from
         * mapTargetApplyData keeps its own speed.
         */
        private fun setClipSpeedAndKeepPitch(clipList: List<OverlayDecoData>, mapTargetApplyData: Map<UUID, Pair<Double, Boolean?>>, mapTransition: Map<UUID, Pair<CMTime, CMTime>>) {
            project.beginUpdate()

            clipList.forEach {
                val clip = project.findClipById(it.identifier) ?: return@forEach

                if (!isApplicable(clip)) {
                    return@forEach
                }

                val applyData = mapTargetApplyData[clip.identifier] ?: Pair(clip.speed, null)
                val speed = applyData.first
                val keepPitch = applyData.second

                // The scale is old speed over new: going from 1.0 to 2.0 passes 0.5 to
                // scaleKeyFrameTimeBy.
                val scale = clip.speed / speed
                clip.speed = speed
                clip.scaleKeyFrameTimeBy(scale)

                // A null keep-pitch leaves the clip's pitch setting as it is.
                keepPitch?.let { pitch ->
                    (clip as? IVLAudibleComp)?.apply {
                        keepPitchAtSpeed = pitch
                    }
                }

                mapTransition[clip.identifier]?.let {
                    clip.startTransition.duration = it.first
                    clip.endTransition.duration = it.second
                }
            }

            project.commitUpdate()
        }

        override fun backupData() {
            targetItem?.also {
                beforeSrcTimeInAnchor = it.globalToSourceTime(beforeTime)
            }

            if (beforeDecoState == null) {
                beforeDecoState = project.decoStateBackup()
            }

            if (mapBackupApplyData.isEmpty()) {

                targetClips.forEach {
                    // Clips that are not IVLAudibleComp are backed up with keep-pitch false;
                    // restoring it is skipped for them, because the cast in
                    // setClipSpeedAndKeepPitch fails.
                    val keepPitch = (it as? IVLAudibleComp)?.keepPitchAtSpeed ?: false
                    mapBackupApplyData[it.identifier] = Pair(it.speed, keepPitch)
                }
            }

            if (mapBackupTransition.isEmpty()) {
                targetClips.forEach {
                    mapBackupTransition[it.identifier] = Pair(it.startTransition.duration.copy(), it.endTransition.duration.copy())
                }
            }
        }



        override fun calcAfterTime() {
            targetItem?.let {
                // Converts the saved source position back through the anchor's new speed. For a
                // clip at 10 s whose source starts at 0, a playhead 8 s into the source at speed
                // 2.0 maps to 14 s.
                afterTime = it.sourceToGlobalTime(beforeSrcTimeInAnchor)
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewReloadAll())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateClipMenu())

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }

        override fun doUpdateDataInternal() {
            if (targetClips.isNullOrEmpty()) {
                return
            }

            if (mapTargetApplyData.isEmpty()) {
                targetClips.forEach {
                    // Every target gets the same speed and keep-pitch; the map is built once, so
                    // redo reuses it.
                    mapTargetApplyData[it.identifier] = Pair(mAfterSpeed, mAfterKeepPitch)
                }
            }

            // Do restores no transitions; the project adjusts them to the new durations.
            setClipSpeedAndKeepPitch(targetClips, mapTargetApplyData, mapOf())
        }

        override fun undoUpdateDataInternal() {
            if (targetClips.isNullOrEmpty()) {
                return
            }

            // Undo puts back speeds, pitch and transitions, then the deco state.
            setClipSpeedAndKeepPitch(targetClips, mapBackupApplyData, mapBackupTransition)
            restoreResult = restoreProjectDecoStatus(beforeDecoState)
        }
    }

    /**
     * Single-clip form with no prefix. After the base maps the playhead, it falls back to the clip
     * start when the result is outside the clip plus a 2 dp margin.
     */
    inner class ActionClipChangeSpeedSingle(clipID: UUID,
                                            beforeTime: CMTime,
                                            targetClip: OverlayDecoData,
                                            afterSpeed: Double,
                                            afterKeepPitch: Boolean?)
        : ActionClipChangeSpeedMultiple(clipID, beforeTime, listOf(targetClip), afterSpeed, afterKeepPitch, -1) {

        override val displayNamePrefix: String = ""


        override fun calcAfterTime() {
            targetItem?.also { target ->
                super.calcAfterTime()
                // A 2 dp tolerance, converted to pixels and then to timeline time, so a playhead
                // landing just past the end still counts as inside.
                val psMargin = DpConverter.dpToPx(2)
                val margin = TimePixelConverter.pixelToTime(psMargin)
                val afterTime = if (target.displayTimeRange.containsTimeWithEndMargin(this.afterTime, margin)) {
                    this.afterTime
                } else {
                    target.displayTimeRange.start.copy()
                }

                this.afterTime = afterTime
            }
        }
    }

    /**
     * Sets the mute flag on an audible clip; for clips that are not IVLAudibleComp, do and undo
     * both do nothing.
     */
    inner class ActionClipChangeAudioMute(clipID: UUID, beforeTime: CMTime, private val beforeValue: Boolean, private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        override val displayNameBody: String = context.resources.getString(R.string.common_no_audio)


        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = targetItem ?: return
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(target))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

        override fun doUpdateDataInternal() {
            (targetItem as? IVLAudibleComp)?.isMute = afterValue
        }

        override fun undoUpdateDataInternal() {
            (targetItem as? IVLAudibleComp)?.isMute = beforeValue
        }
    }

    /**
     * Detaches a clip's audio. It mutes the clip and adds, on targetLayer, a BGM deco with the
     * clip's source, ranges, speed, volume key frames and audio animation.
     */
    inner class ActionClipAudioDetach(clipID: UUID, beforeTime: CMTime, targetLayer: String): ActionClipCompoundBase(clipID, beforeTime) {
        /**
         * Fixed, so redo recreates the BGM deco under the same ID and getAddedBgmDeco can find it.
         */
        private val addDecoID = UUID.randomUUID()
        override val displayNameBody: String = context.resources.getString(R.string.editor_clip_audio_detach)


        /**
         * Returns null while the compound is undone.
         */
        fun getAddedBgmDeco(): DecoData? {
            return project.findDecoByID(addDecoID)
        }

        /**
         * When the clip is missing at construction, no children are added and the compound changes
         * nothing.
         */
        init {
            targetItem?.also { srcItem ->
                val newItem =  DecoFactory.createSoundBGMDataFromSourceInfo(srcItem.appliedSourceInfo, project.projectContext).apply {
                    identifier = addDecoID
                    layerID = targetLayer
                    sourceTimeRange = srcItem.sourceTimeRange
                    displayTimeRange = srcItem.displayTimeRange
                    // changeSpeedAndDuration gets the clip's speed after the ranges are copied.
                    changeSpeedAndDuration(srcItem.speed)

                    // Only the volume key frame sequence is carried over, as a copy.
                    srcItem.keyFrameContainer.getSequenceCopy("volume")?.let {
                        keyFrameContainer.replaceSequence("volume", it)
                    }

                    animationInfo.replaceAudioFrom(srcItem.animationInfo)
                    displayName = context.resources.getString(R.string.common_video)
                    supportType = "paid"
                }

                // The before value is the clip's current mute state; a clip without audio counts
                // as unmuted. Muting comes before the deco add.
                addAction(ActionClipChangeAudioMute(clipID, beforeTime, (srcItem as? IVLAudibleComp)?.isMute ?: false, true))
                // The deco is added from an unloaded copy, so each redo inserts a fresh loaded
                // instance.
                addAction(ActionDecoAdd(addDecoID, beforeTime, newItem.copyUnloaded()))
            }
        }
    }

    /**
     * Background options are copied on entry and copied again on each apply, so the clip does not
     * share the BGInfo objects this action keeps.
     */
    inner class ActionClipChangeBgOption(clipID: UUID, beforeTime: CMTime, beforeBg: BGInfo, afterBg: BGInfo): ActionClipBase(clipID, beforeTime) {
        private val mBeforeBg = beforeBg.copy()
        private val mAfterBg = afterBg.copy()
        override val displayNameBody: String = context.resources.getString(R.string.action_name_clip_background_change)


        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val target = targetItem ?: return
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(target))
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            targetItem?.also {
                it.bgInfo = mAfterBg.copy()
            }

        }

        override fun undoUpdateDataInternal() {
            targetItem?.also {
                it.bgInfo = mBeforeBg.copy()
            }
        }
    }

    /**
     * Sets the clip's visual effect info from copies taken at construction.
     */
    inner class ActionClipChangeEffectInfo(clipID: UUID,
                                           beforeTime: CMTime,
                                           beforeEffectInfo: OverlayDecoData.VisualEffectInfo,
                                           afterEffectInfo: OverlayDecoData.VisualEffectInfo)
        : ActionClipBase(clipID, beforeTime) {

        private val mBeforeEffectInfo = beforeEffectInfo.copy()
        private val mAfterEffectInfo = afterEffectInfo.copy()
        override val displayNameBody: String = context.resources.getString(R.string.common_special_effect)


        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            targetItem ?: return
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            targetItem?.fxApplyInfo = mAfterEffectInfo
        }

        override fun undoUpdateDataInternal() {
            targetItem?.fxApplyInfo = mBeforeEffectInfo
        }
    }

    /**
     * Sets the clip's filter and writes the strength as an intensity key frame at beforeTime.
     */
    inner class ActionClipChangeFilterSettings(clipID: UUID,
                                               beforeTime: CMTime,
                                               beforeInfo: FilterInfo?,
                                               private val mBeforeStrength: Double,
                                               afterInfo: FilterInfo?,
                                               private val mAfterStrength: Double): ActionClipBase(clipID, beforeTime) {
        private val mBeforeInfo: FilterInfo? = beforeInfo?.copy()
        private val mAfterInfo: FilterInfo? = afterInfo?.copy()

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            if (targetItem == null) return
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        private fun setClipFilterSettings(filterInfo: FilterInfo?, filterRatio: Double) {
            val targetItem = targetItem ?: return

            targetItem.filterInfo = filterInfo

            val set = DecoKeyFrameSet()
            // Only the intensity layer is filled in the set passed to setKeyFrame, as a float at
            // the action's time.
            set.intensity = KeyFrameWrapperSingleFloat(beforeTime, filterRatio.toFloat())
            targetItem.setKeyFrame(set)
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_filter_change)

        override fun doUpdateDataInternal() {
            setClipFilterSettings(mAfterInfo, mAfterStrength)
        }

        override fun undoUpdateDataInternal() {
            setClipFilterSettings(mBeforeInfo, mBeforeStrength)
        }
    }

    /**
     * Chroma key settings are copied on entry and again on each apply; null means no chroma key.
     */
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
            targetItem?.chromaKeyInfo = mAfterValue?.copy()
        }

        override fun undoUpdateDataInternal() {
            targetItem?.chromaKeyInfo = mBeforeValue?.copy()
        }
    }

    /**
     * Sets the horizontal flip; backupData reads the before value, false when the clip is missing.
     */
    inner class ActionClipXFlip(clipID: UUID,
                                beforeTime: CMTime,
                                private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        private var beforeValue: Boolean = false
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_x_flip)

        override fun backupData() {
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

    /**
     * Sets the vertical flip; backupData reads the before value, false when the clip is missing.
     */
    inner class ActionClipYFlip(clipID: UUID,
                                beforeTime: CMTime,
                                private val afterValue: Boolean): ActionClipBase(clipID, beforeTime) {
        private var beforeValue: Boolean = false
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_y_flip)

        override fun backupData() {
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

    /**
     * Turns per-key-frame settings on or off for one layer; undo restores that layer's saved
     * sequence data and its multi flag.
     */
    inner class ActionClipEnablePartialSetting(clipID: UUID,
                                               beforeTime: CMTime,
                                               private val targetLayer: String,
                                               private val afterState: Boolean) : ActionClipBase(clipID, beforeTime) {

        private var beforeState: Boolean = false
        /**
         * Copy of the layer's sequence, taken only on the first backup.
         */
        private var backupKeyframeSeq: KeyFrameSequence? = null

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_enable_action_frame)

        override fun backupData() {
            val targetItem = targetItem ?: return

            beforeState = targetItem.isPartialSettingEnabled(targetLayer)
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
                // Enabling starts per-key-frame settings at beforeTime.
                targetItem.enablePartialSettings(beforeTime, targetLayer)
            } else {
                // Disabling keeps the value the layer has at beforeTime, from the proper key frame
                // generated there for this layer only.
                targetItem.disablePartialSettings(targetLayer, targetItem.genKeyFrameProperAtDisplayTime(beforeTime, setOf(targetLayer)))
            }
        }

        override fun undoUpdateDataInternal() {
            val targetItem = this.targetItem ?: return

            // Undo works on the live sequence: it copies the data back and then sets the multi
            // flag. If the layer has no sequence, nothing is restored.
            val sequence = targetItem.keyFrameContainer.getSequenceRef(targetLayer)
            sequence?.let {
                if (backupKeyframeSeq != null) {
                    sequence.copyDataFrom(backupKeyframeSeq!!)
                }
                sequence.isMulti = beforeState
            }
        }
    }

    /**
     * Applies afterValue's key frames to the clip. Undo removes frames on the layers only
     * afterValue had, then re-applies beforeValue.
     */
    inner class ActionClipSetKeyFrame(clipID: UUID,
                                      beforeTime: CMTime,
                                      beforeValue: DecoKeyFrameSet,
                                      afterValue: DecoKeyFrameSet): ActionClipBase(clipID, beforeTime) {
        private val mBeforeValue: DecoKeyFrameSet = beforeValue.copy()
        private val mAfterValue: DecoKeyFrameSet = afterValue.copy()
        /**
         * Example: before holds transform and after holds transform and opacity, so opacity is the
         * added layer that undo removes.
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

    /**
     * Removes the key frames on frameLayers at beforeTime; undo re-applies the frames found there
     * in backupData.
     */
    inner class ActionClipRemoveKeyFrame(clipID: UUID,
                                         beforeTime: CMTime,
                                         val frameLayers: Set<String>): ActionClipBase(clipID, beforeTime) {
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_clip_transform)
        private var backupFrames: DecoKeyFrameSet? = null

        override fun backupData() {
            val targetItem = this.targetItem ?: return

            if (backupFrames == null) {
                // Looked up once; a null result makes undo do nothing.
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
            backupFrames?.let {
                val targetItem = this.targetItem ?: return

                targetItem.setKeyFrame(it)
            }
        }
    }

    /**
     * Sets one animation track on a clip. The track to back up comes from the new animation, so
     * in, overall and out can be undone separately.
     */
    abstract inner class ActionClipSetAnimationBase(clipID: UUID,
                                                    beforeTime: CMTime,
                                                    animation: VLAnimation): ActionClipBase(clipID, beforeTime) {
        private val afterValue: VLAnimation = animation
        /**
         * Set by calcAfterTime; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var animationRange: CMTimeRange
        /**
         * Set in backupData through the subclass; it stays unset if the clip is missing, and undo
         * then throws UninitializedPropertyAccessException.
         */
        protected lateinit var beforeValue: VLAnimation

        protected abstract fun backupBeforeAnimation(track: String)
        protected abstract fun setAnimation(animation: VLAnimation)

        final override fun backupData() {
            backupBeforeAnimation(afterValue.track)
        }

        final override fun calcAfterTime() {
            targetItem?.let {
                animationRange = computeAnimationTimeRange(it, beforeTime, afterValue)
                // The playhead jumps to the start of the animated span from
                // computeAnimationTimeRange.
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


    inner class ActionClipSetVisualAnimation(
            clipID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionClipSetAnimationBase(clipID, beforeTime, animation) {

        override val displayNameBody: String = context.resources!!.getString(R.string.common_animation)

        override fun backupBeforeAnimation(track: String) {
            val targetItem = targetItem ?: return
            // Throws if the clip has no applied visual animation on this track.
            beforeValue = targetItem.getAppliedVisualAnimation(track)!!.copy()
        }

        override fun setAnimation(animation: VLAnimation) {
            targetItem?.setVisualAnimation(animation)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            // A visual animation changes how the clip looks, so all clip-related UI refreshes.
            uiUpdater.add(UICommandFactory.allClipRelated(targetItem))
        }

    }


    inner class ActionClipSetAudioAnimation(
            clipID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionClipSetAnimationBase(clipID, beforeTime, animation) {

        override val displayNameBody: String = context.resources!!.getString(R.string.editor_common_fade)

        override fun backupBeforeAnimation(track: String) {
            val targetItem = targetItem ?: return
            // Throws if the clip has no applied audio animation on this track.
            beforeValue = targetItem.getAppliedAudioAnimation(track)!!.copy()
        }

        override fun setAnimation(animation: VLAnimation) {
            targetItem?.setAudioAnimation(animation)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            // Audio fades only change the timeline clip and the clip menu.
            uiUpdater.add(UICommandFactory.updateClipTimelineClip(targetItem))
            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

    }

    /**
     * Switches reverse playback on or off. The source range is flipped along with the flag; undo
     * restores the earlier flag and thumbnail.
     */
    inner class ActionClipSetReverse(clipID: UUID,
                                     beforeTime: CMTime,
                                     afterValue: Boolean) : ActionClipBase(clipID, beforeTime) {

        /**
         * Stays false unless backupData finds a reversible clip.
         */
        private var beforeValue: Boolean = false
        private val afterValue: Boolean

        /**
         * Taken at construction and restored by undo.
         */
        private val beforeThumbnail: Bitmap?
        var afterThumbnail: Bitmap? = null

        override val displayNameBody: String = context.resources!!.getString(R.string.common_reverse)

        init {
            this.afterValue = afterValue

            beforeThumbnail = targetItem?.thumbnail
        }

        /**
         * VLConvertibleDeco and VLClipBase clips change; for other clips this is a no-op and
         * beforeValue stays false.
         */
        private fun setClipReverseMode(value: Boolean) {
            val targetItem = targetItem
            val convertibleClip: VLConvertibleDeco? =
                if(targetItem is VLConvertibleDeco) targetItem
                else null

            convertibleClip?.let {
                it.isReversed = value
                it.flipSourceTimeRange()
            }

            (targetItem as? VLClipBase)?.let {
                // VLClipBase clips also switch their applied source path, as described below.
                it.isReversed = value
                it.flipSourceTimeRange()
                // As the clip loader chooses: the reversed video where one was made, else the normal one.
                it.appliedSourcePath = if (value && it.reversedVideoPath != null) it.reversedVideoPath else it.usableNormalVideoPath
            }
        }

        /**
         * When a clip is both kinds, the VLClipBase value is the one kept, because it is read
         * last.
         */
        override fun backupData() {
            val targetItem = targetItem
            val convertibleClip: VLConvertibleDeco? =
                if (targetItem is VLConvertibleDeco) targetItem
                else null

            convertibleClip?.let {
                beforeValue = it.isReversed
            }
            (targetItem as? VLClipBase)?.let {
                beforeValue = it.isReversed
            }
        }

        override fun doUpdateDataInternal() {
            setClipReverseMode(afterValue)

            // A thumbnail is generated only on the first do; later redos reuse afterThumbnail. The
            // async callback also writes the bitmap to the clip if it still exists.
            if (afterThumbnail == null) {
                afterThumbnail = targetItem?.thumbnail

                // make afterThumbnail bitmap and set on item
                refreshDecoThumbnailAsync(
                    targetItem as DecoData,
                    targetItem!!.sourceTimeRange.start
                ) { bmp ->
                    afterThumbnail = bmp
                    if (targetItem != null) {
                        targetItem!!.thumbnail = bmp
                    }
                }
            }

            targetItem!!.thumbnail = afterThumbnail
        }

        override fun undoUpdateDataInternal() {
            setClipReverseMode(beforeValue)

            targetItem!!.thumbnail = beforeThumbnail
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            uiUpdater.add(UICommandFactory.previewReloadAll())
            // The timeline reloads the clip, so its frames are drawn again for the new direction.
            uiUpdater.add(UICommandFactory.clipTimelineReloadClip(targetItem))

            uiUpdater.add(UICommandFactory.updateClipMenu())
        }

    }

    /**
     * Freezes the frame at beforeTime. It splits the clip there when both parts would stay long
     * enough, then inserts stillCutClip before or after it through a clip add.
     */
    inner class ActionClipFreeze(clipID: UUID,
                                 beforeTime: CMTime,
                                 stillCutClip: OverlayDecoData) : ActionClipCompoundBase(clipID, beforeTime), IActionWithTargetClip {

        override var beforeClip: OverlayDecoData? = targetItem
        override var afterClip: OverlayDecoData? = null

        override val displayNameBody: String = context.resources!!.getString(R.string.editor_common_freeze)

        init {
            afterClip = stillCutClip
            targetItem?.let {
                val minClipDuration = VimoModuleConfig.CLIP_MIN_DURATION_CMTIME
                // The safe range is the clip's UI range shrunk by the minimum duration at both
                // ends.
                val safeTimeRange = it.uiTimeRange.copy().expandBoth(minClipDuration.times(-1.0))

                // split only when the freeze point leaves both parts long enough
                val layer = it.posInLayer
                // Insertion index; it starts at the clip's own index, which inserts before the
                // clip.
                var stillCutLayer = layer
                if (safeTimeRange.duration >= minClipDuration) {
                    // Inside the safe range the clip is split and the still cut goes at index + 1,
                    // between the halves. Example with a 0–10 s clip and a 1 s minimum: the safe
                    // range is 1–9 s, and a freeze at 4 s splits the clip.
                    if (safeTimeRange.containsTime(beforeTime)) {
                        addAction(ActionClipSplit(clipID, beforeTime))
                        stillCutLayer++
                    } else {
                        // Outside the safe range, a point near the start puts the still cut before
                        // the clip and a point near the end puts it after.
                        if (safeTimeRange.start > beforeTime) {
                            stillCutLayer = layer
                        } else {
                            stillCutLayer++
                        }
                    }
                }
                // When the safe range is shorter than the minimum, stillCutLayer stays at the
                // clip's index and the still cut goes before the clip.
                addAction(ActionClipAdd(beforeTime, listOf(stillCutClip), layer, stillCutLayer))
            }
        }

    }

    /**
     * Carries the key frame, flip flags and option names for the micro transform batches, passed
     * through the batch base classes as Any.
     */
    private inner class MultiMicroTransformValues(
            val keyFrame: DecoKeyFrameSet,
            val xFlip: Boolean,
            val yFlip: Boolean,
            val options: List<String>
    )

    /**
     * Batch over a clip selection. createAndAddAction adds child actions for each clip that
     * isApplicable accepts, and mClipID names the anchor clip returned by targetItem.
     */
    abstract inner class MultiActionClipBase(protected val mClipID: UUID,
                                             beforeTime: CMTime,
                                             targetClips: Collection<OverlayDecoData>,
                                             targetValues: Any,
                                             displayNamePrefixResId: Int) : ActionBatch(beforeTime) {

        override val type: Action.Type = Action.Type.CLIP

        final override val displayNamePrefix: String

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)

        /**
         * These abstract calls run inside the base constructor, before subclass properties are
         * initialized, so implementations may use only their arguments and outer-class members,
         * not fields of their own class.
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

    }

    /**
     * Applies a transform edit to every clip that is not blank. Each existing transform key frame
     * gets the option-filtered values through a callback, and flip is added as two child actions
     * when options contains flip.
     */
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

        override val displayNameBody: String = context.resources!!.getString(R.string.common_transform)

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return clip !is VLBlank
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val mtValues = targetValues as MultiMicroTransformValues
            val options = mtValues.options
            val transFrame = mtValues.keyFrame.getFrameByLayer("transform")

            // The callback is given this batch so it can add a child action for each key frame it
            // visits.
            targetClip.forAllKeyFrameInLayer("transform",
                MultiActionClipMicroTransformCallback(
                    provider = this@VideoEditorActionProvider,
                    transformFrame = transFrame!!,
                    options = options,
                    transform = this,
                    targetClip = targetClip
                )
            )

            // Flip is set to absolute X and Y values, not toggled.
            if (options.contains("flip")) {
                addAction(ActionClipXFlip(targetClip.identifier,
                    beforeTime,
                    mtValues.xFlip
                ))
                addAction(ActionClipYFlip(targetClip.identifier,
                    beforeTime,
                    mtValues.yFlip
                ))
            }
        }

    }

    @Suppress("MemberVisibilityCanBePrivate")


    inner class MultiActionClipSetKeyFrame(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, targetKeyFrame: DecoKeyFrameSet, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, targetKeyFrame, displayNamePrefixResId) {
        override val displayNameBody: String

        init {
            // the title follows the first layer group fully covered by the key frame set
            val idTitle: Int
            // The checks run in order, so a set covering both the transform-opacity group and the
            // audio group is named for layout.
            idTitle = if (targetKeyFrame.layerSet!!.containsAll(KeyFrameDefs.LAYER_SET_TR_OP)) {
                R.string.editor_clip_cmd_layout
            } else if (targetKeyFrame.layerSet!!.containsAll(KeyFrameDefs.LAYER_SET_AUDIO)) {
                R.string.editor_common_volume
            } else if (targetKeyFrame.layerSet!!.containsAll(listOf("blur"))) {
                R.string.common_blur
            } else if (targetKeyFrame.layerSet!!.containsAll(listOf("opacity"))) {
                R.string.editor_deco_opacity
            } else if (targetKeyFrame.layerSet!!.containsAll(listOf("adjustment"))) {
                R.string.common_filter_adjust
            } else {
                -1
            }

            displayNameBody = context.resources!!.getString(idTitle)
        }

        /**
         * Each layer in the set gets a callback that visits the clip's key frames on that layer.
         */
        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            targetValues as DecoKeyFrameSet
            val layerNameList = targetValues.layerSet!!
            for (layerName in layerNameList) {
                val keyFrame = targetValues.getFrameByLayer(layerName)!!
                targetClip.forAllKeyFrameInLayer(layerName, MultiActionClipSetKeyFrameCallback(layerName, keyFrame, this, this@VideoEditorActionProvider, targetClip))
            }

        }

        /**
         * A set that contains volume applies only to audible clips with audio available; any other
         * set applies to every clip except blanks.
         */
        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            val layerNameList = (targetValues as DecoKeyFrameSet?)!!.layerSet
            var applicable = false

            if (layerNameList.contains("volume")) {
                if (clip is IVLAudibleComp) {
                    val vlAudibleComp = clip as IVLAudibleComp?
                    applicable = vlAudibleComp!!.audioAvailable
                }
            }
            else {
                // blank can't use keyframe for now.
                if (clip !is VLBlank) {
                    applicable = true
                }
            }

            return applicable
        }

    }

    /**
     * Sets one background option on each clip; blanks refuse options that need the clip's own
     * image or a gallery image.
     */
    inner class MultiActionClipChangeBgOption(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterBgOption: BGInfo, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, afterBgOption, displayNamePrefixResId) {
        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_clip_background_change)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val afterBgInfo = targetValues as BGInfo
            // Each clip's current bgInfo is read now as its before value.
            addAction(ActionClipChangeBgOption(targetClip.identifier, beforeTime, targetClip.bgInfo, afterBgInfo))
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            targetValues as BGInfo
            // a blank clip has no own image to use as background
            if (clip is VLBlank) {
                if (targetValues.isSelf || targetValues.isImageFromGallery) {
                    return false
                }
            }

            return true
        }

    }

    /**
     * Sets one filter and strength on every clip with image content: video, GIF, image, or a
     * VLClip with a source file.
     */
    inner class MultiActionClipChangeFilterSettings(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double,
                                                    displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, Pair(afterInfo, afterStrength), displayNamePrefixResId) {
        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.common_filter_fx)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            // Unpacked from the (FilterInfo?, strength) pair given to the base.
            val afterInfo = (targetValues as Pair<*, *>).first as OverlayDecoData.FilterInfo?
            val afterStrength = (targetValues.second as Number).toDouble()
            // The before strength comes from the clip's intensity at beforeTime.
            val intensity = targetClip.genKeyFrameProperAtDisplayTime(beforeTime, setOf("intensity")).intensity

            // default strength when the clip has no intensity key frame
            val beforeStrength = if (intensity != null) intensity.value.toDouble() else 0.6
            addAction(ActionClipChangeFilterSettings(targetClip.identifier, beforeTime, targetClip.filterInfo, beforeStrength, afterInfo, afterStrength))
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return clip is VLVideo || clip is VLGIF || clip is VLImage || (clip as? VLClip)?.hasSourceFile() == true
        }

    }

    /**
     * For each non-blank clip, adds one visual animation child per selected track (in, overall,
     * out); overall must not be null when it is selected.
     */
    inner class MultiActionClipVisualAnimation(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInAnimation: VLAnimation, afterOverallAnimation: VLAnimation, afterOutAnimation: VLAnimation,
                                               options: List<String>, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, MultiAnimationValues(afterInAnimation, afterOverallAnimation, afterOutAnimation, options), displayNamePrefixResId) {
        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.common_animation)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val values = targetValues as MultiAnimationValues

            val option = values.options
            if (option.contains("in")) {
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.inAnimation))
            }

            if (option.contains("overall")) {
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.overallAnimation!!))

            }

            if (option.contains("out")) {
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.outAnimation))
            }
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return clip !is VLBlank
        }

    }

    /**
     * Adds fade-in and fade-out children for clips with audio available; overall is null because
     * audio has no overall track.
     */
    inner class MultiActionClipAudioAnimation(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInAnimation: VLAnimation, afterOutAnimation: VLAnimation,
                                              options: List<String>, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, MultiAnimationValues(afterInAnimation, null, afterOutAnimation, options), displayNamePrefixResId) {
        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.editor_common_fade)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val values = targetValues as MultiAnimationValues
            val option = values.options

            if (option.contains("in")) {
                addAction(ActionClipSetAudioAnimation(targetClip.identifier, beforeTime, values.inAnimation))
            }

            if (option.contains("out")) {
                addAction(ActionClipSetAudioAnimation(targetClip.identifier, beforeTime, values.outAnimation))
            }
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return if (clip is IVLAudibleComp) {
                clip.audioAvailable
            } else false

        }

    }

    /**
     * Not an inner class, so it holds no project of its own; the subclass here reaches the project
     * through its own outer reference.
     */
    abstract class ActionTransitionBase(protected var mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        override val type: Action.Type = Action.Type.TRANSITION
    }

    /**
     * Sets one transition type and duration on the end of each listed clip. Undo restores each
     * clip's saved end transition and then the deco state.
     */
    inner class ActionTransitionSetValue(anchorClipID: UUID, beforeTime: CMTime, private val targetClipList: List<OverlayDecoData>, private val afterType: String, private val afterDuration: CMTime,
                                         displayNamePrefixResId: Int? = null) : ActionTransitionBase(anchorClipID, beforeTime) {

        private var mBeforeDecoState: Project.DecoState? = null
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        /**
         * Copy of each clip's end transition, keyed by clip ID and filled once; a clip without a
         * backup is skipped on undo.
         */
        private var mapBackup: MutableMap<UUID, TransitionData> = LinkedHashMap()
        /**
         * Result of the last commit; its change flags decide whether the preview reloads.
         */
        private var updateResult = Project.SimpleCheckPointResult()

        final override val displayNamePrefix: String
        override val displayNameBody: String

        init {
            // A null resource ID means no prefix.
            displayNamePrefix = if (displayNamePrefixResId != null) {
                context.resources!!.getString(displayNamePrefixResId) ?: ""
            } else {
                ""
            }

            displayNameBody = context.resources!!.getString(R.string.editor_transition)
        }

        override fun backupData() {
            if (mBeforeDecoState == null) {
                mBeforeDecoState = project.decoStateBackup()
            }

            if (mapBackup.isEmpty()) {
                for (data in targetClipList) {
                    mapBackup[data.identifier] = data.endTransition!!.copy()
                }
            }
        }

        override fun doUpdateDataInternal() {
            project.beginUpdate()

            for (data in targetClipList) {
                // Each entry is cast to VLClip, so other types in the list throw.
                project.setTransitionRaw(data as VLClip, afterType, afterDuration)
            }

            updateResult = project.commitUpdate()
        }

        override fun undoUpdateDataInternal() {
            project.beginUpdate()

            for (data in targetClipList) {
                val backup = mapBackup[data.identifier] ?: continue
                project.setTransitionRaw(data as VLClip, backup.type, backup.duration)
            }

            updateResult = project.commitUpdate()
            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)
        }

        override fun calcAfterTime() {
            val clipData = project.findClipById(mClipID) ?: return

            // The playhead goes to the exclusive end of the anchor clip's UI range.
            afterTime = clipData.uiTimeRange.endExclusive.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // An empty list queues no UI commands at all, including none for restored decos.
            if (targetClipList.isEmpty()) {
                return
            }

            // The preview reloads only when the commit reports clip, audio or picture-in-picture
            // changes.
            if (updateResult.changedClip || updateResult.changedAudio || updateResult.changedPipVideo) {
                uiUpdater.add(UICommandFactory.previewReloadAll())
            }

            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateTransitionMenu())

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            restoreResult = null
        }


    }

    // Undoable deco actions: add, replace, delete, split, duplicate and display-name change.
    inner class ActionDecoAdd(
            decoID: UUID,
            beforeTime: CMTime,
            private val decoBackup: DecoData,
            private val index: Int? = null):

            ActionDecoBase(decoID, beforeTime) {

        /**
         * The deco inserted by the last do; callers can read it, but only this class sets it.
         */
        var addedDeco: DecoData? = null
            private set
        /**
         * The instance removed by the last undo, kept until collectUICommand queues its removal
         * and clears it.
         */
        private var removedDeco: DecoData? = null
        private var requireReloadAux = false

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_add)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val item = targetItem

            if (requireReloadAux) {
                // Sound and video decos need the preview to reload auxiliary content.
                uiUpdater.add(UICommandFactory.previewReloadAux(item))
            }

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(item))
            uiUpdater.add(UICommandFactory.updateAll())

            if (isDo) {
                item?.let { uiUpdater.add(UICommandFactory.addDecoToUI(item)) }
            }
            else {
                removedDeco?.let { uiUpdater.add(UICommandFactory.removeDecoFromUI(removedDeco!!)) }
                removedDeco = null
            }
        }

        override fun doUpdateDataInternal() {
            // With an index, the copy goes at that position, as for duplicate and freeze; without
            // one it is inserted by type priority at beforeTime. Either way, a deco already
            // present under the ID is reused.
            addedDeco = index
                ?.let { createAndAddDecoToProjectFromBackupAtIndex(mDecoID, decoBackup, it) }
                ?: run { createAndAddDecoToProjectFromBackup(mDecoID, decoBackup, beforeTime) }

            requireReloadAux = decoRequireReloadAux(addedDeco)
        }

        override fun undoUpdateDataInternal() {
            removedDeco = removeDecoFromProject(mDecoID)
            // Undo releases the deco; the reload flag follows the removed instance.
            requireReloadAux = decoRequireReloadAux(removedDeco)
        }
    }

    /**
     * Swaps oldDecoData for newDecoData in the project. Both are stored as copies with their IDs
     * kept, and the action's deco ID follows whichever one is currently in the project.
     */
    inner class ActionDecoReplace(beforeTime: CMTime, oldDecoData:DecoData, newDecoData: DecoData):
            ActionDecoBase(UUID.randomUUID(), beforeTime) {

        private var requireReloadAux = false
        /**
         * IDs are set explicitly on the copies, so replaceDeco works with decos carrying the
         * original IDs.
         */
        private val beforeDecoData: DecoData = oldDecoData.copy().apply { identifier = oldDecoData.identifier }
        val afterDecoData = newDecoData.copy().apply { identifier = newDecoData.identifier }

        override val displayNameBody: String = context.resources!!.getString(R.string.common_replace)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            // The timeline replaces the deco being left with the one being entered, in place.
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
            // An aux reload is needed if either side is a sound or video deco.
            requireReloadAux = decoRequireReloadAux(beforeDecoData) || decoRequireReloadAux(afterDecoData)
        }

        override fun undoUpdateDataInternal() {
            project.replaceDeco(afterDecoData, beforeDecoData)
            mDecoID = beforeDecoData.identifier
            requireReloadAux = decoRequireReloadAux(beforeDecoData) || decoRequireReloadAux(afterDecoData)
        }
    }

    /**
     * Deletes a deco; undo re-adds a copy of decoBackup at the index the deco had at construction.
     */
    inner class ActionDecoDelete(decoID: UUID, beforeTime: CMTime, private val decoBackup: DecoData):
            ActionDecoBase(decoID, beforeTime) {

        private var removedDeco: DecoData? = null
        private var requireReloadAux = false
        /**
         * Falls back to 0 when the deco is not found at construction.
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
                // The removal command is queued once, for the released instance, which is then
                // forgotten.
                removedDeco?.let { uiUpdater.add(UICommandFactory.removeDecoFromUI(removedDeco!!)) }
                removedDeco = null
            }
            else {
                item?.let { uiUpdater.add(UICommandFactory.addDecoToUI(item)) }
            }
        }

        override fun doUpdateDataInternal() {
            // A missing target makes do a no-op, leaving removedDeco null.
            targetItem ?: return

            removedDeco = removeDecoFromProject(mDecoID)
            requireReloadAux = decoRequireReloadAux(removedDeco)
        }

        override fun undoUpdateDataInternal() {
            // Reuses a deco already present under this ID; otherwise inserts a fresh loaded copy.
            val decoData = createAndAddDecoToProjectFromBackupAtIndex(mDecoID, decoBackup, beforeIndex)
            requireReloadAux = decoRequireReloadAux(decoData)
        }
    }

    /**
     * Splits a deco at beforeTime into the original (the front) and a new rear deco with
     * addDecoID, inserted right after it. Undo removes the rear and restores the front from
     * decoBackup.
     */
    inner class ActionDecoSplit(decoID: UUID,
                                beforeTime: CMTime,
                                private val decoBackup: DecoData):
            ActionDecoBase(decoID, beforeTime) {

        private var rearDeco: DecoData? = null
        private var rearDecoIndex = 0
        /**
         * Public, and kept across undo, so the rear thumbnail is reused on redo.
         */
        var rearThumbnail: Bitmap? = null
        private var requireReloadAux = false

        val addDecoID: UUID = UUID.randomUUID()
        /**
         * Fixed per action, so a split text deco gets its own asset name, and that name stays the
         * same on redo.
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

            // rearDeco is reported once and then cleared.
            rearDeco?.let {
                if (isDo) {
                    uiUpdater.add(UICommandFactory.addDecoToUI(rearDeco!!))
                    uiUpdater.add(UICommandFactory.allDecoRelated(rearDeco!!))
                }
                else {
                    uiUpdater.add(UICommandFactory.removeDecoFromUI(rearDeco!!))
                }
            }

            rearDeco = null
        }

        override fun doUpdateDataInternal() {
            val frontDeco = targetItem ?: run { return }
            requireReloadAux = decoRequireReloadAux(frontDeco)

            // logicDelegate returns the (front, rear) pair; the rear is not yet in the project.
            val result = logicDelegate.splitDeco(frontDeco, addDecoID, beforeTime)

            val backDecoFirst = result.first
            rearDeco = result.second

            // Index of the front piece; the rear goes at the next index.
            var backDecoFirstIndex = project.getDecoIndexOf(backDecoFirst)

            if (rearDeco!!.isType("text")) {
                // A text rear deco gets its own asset name, separate from the front's.
                rearDeco!!.sourceInfo.sourceAssetName = addTextDecoAssetName
            }

            rearDecoIndex = backDecoFirstIndex + 1
            project.addDeco(rearDeco!!, rearDecoIndex)

            if (rearThumbnail == null) {
                // The first do starts from the front's thumbnail and replaces it when the async
                // refresh completes.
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
            // copyFrom puts the front deco's full pre-split state back in place.
            targetItem?.copyFrom(decoBackup)
        }
    }

    /**
     * Duplicates a deco at the playhead: a copy placed right after the source, starting at
     * beforeTime and trimmed to the project end, added through an ActionDecoAdd child.
     */
    inner class ActionDecoDuplicate(decoID: UUID, beforeTime: CMTime): ActionDecoCompoundBase(decoID, beforeTime) {
        /**
         * Public, so callers can select the duplicate.
         */
        val dupDecoID: UUID = UUID.randomUUID()

        private val addTextDecoAssetName = UUID.randomUUID().toString()

        init {
            // add a copy of the target deco right after it
            val decoOrg = targetItem
            if (decoOrg != null) {

                val decoDup = decoOrg.copy()

                // The duration is capped by the time left in the project; a 5 s deco duplicated at
                // 8 s in a 10 s project becomes 2 s long.
                val maxDurationAfterBeforeTime = project.duration - beforeTime
                decoDup.displayTimeRange = CMTimeRange(beforeTime, if (maxDurationAfterBeforeTime >= decoDup.displayTimeRange.duration) {
                    decoDup.displayTimeRange.duration.copy()
                } else {
                    maxDurationAfterBeforeTime
                })

                // The source range is synced to the new display range.
                decoDup.syncSourceTimeRangeWithDisplayTimeRange()

                // source name and id
                decoDup.identifier = dupDecoID

                if (decoDup.isType("text")) {
                    decoDup.sourceInfo.sourceAssetName = addTextDecoAssetName
                }

                // The child adds from an unloaded copy, so each redo inserts a fresh instance.
                val dummyDecoBackup = decoDup.copyUnloaded()

                // The index is taken at construction, right after the source deco.
                val addIndex = project.getDecoIndexOf(decoOrg) + 1
                val addAction = ActionDecoAdd(dupDecoID, beforeTime, dummyDecoBackup, addIndex)

                addAction(addAction)
            }
        }

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_duplicate)
    }

    /**
     * Renames a deco; the old name is captured at construction, or empty if the deco is missing.
     */
    inner class ActionDecoChangeDisplayName(decoID: UUID, beforeTime: CMTime,
                                            private val decoDisplayName: String):
            ActionDecoBase(decoID, beforeTime) {

        /**
         * Read once, at construction.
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


    /**
     * Deco form of ActionClipEnablePartialSetting; here undo sets the multi flag before copying
     * the sequence data back.
     */
    inner class ActionDecoEnablePartialSetting internal constructor(decoID: UUID, beforeTime: CMTime, private val targetLayer: String, private val afterState: Boolean) : ActionDecoBase(decoID, beforeTime) {
        private var beforeState = false
        private var backupKeyFrameSeq: KeyFrameSequence? = null
        protected override val displayNameBody: String
            protected get() = field
        override fun backupData() {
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
                targetItem.disablePartialSettings(targetLayer, targetItem.genKeyFrameProperAtDisplayTime(beforeTime, setOf(targetLayer)))
            }
        }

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

    /**
     * Deco form of ActionClipSetKeyFrame. The display name adds the name of the first layer in
     * afterValue, or intensity for effect decos.
     */
    inner class ActionDecoSetKeyFrame internal constructor(decoID: UUID, beforeTime: CMTime, beforeValue: DecoKeyFrameSet, afterValue: DecoKeyFrameSet) : ActionDecoBase(decoID, beforeTime) {
        private val mBeforeValue: DecoKeyFrameSet
        private val mAfterValue: DecoKeyFrameSet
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
            // Frames on layers that only the after set had are dropped before the before set is
            // applied again.
            targetItem.removeKeyFrameAtDisplayTime(beforeTime, addedFrameLayers)
            targetItem.setKeyFrame(mBeforeValue)
        }

        /*-----------------------------------------------------
		 *     Constructor
		 *-----------------------------------------------------*/
        init {
            mBeforeValue = beforeValue.copy()
            mAfterValue = afterValue.copy()
            addedFrameLayers = afterValue.layersNotIn(beforeValue)
            // The name comes from the first layer in the after set.
            val actionTargetNameId: Int = if (targetItem is FxEffectData) R.string.common_intensity else KeyFrameUXDefs.nameResIDOfLayer(mAfterValue.layerSet.first())
            val actionTargetName: String = context.getString(actionTargetNameId)
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_set_action_frame) + "\n" + actionTargetName
        }
    }

    /**
     * Deco form of ActionClipRemoveKeyFrame.
     */
    inner class ActionDecoRemoveKeyFrame internal constructor(decoID: UUID, beforeTime: CMTime, val frameLayers: Set<String>) : ActionDecoBase(decoID, beforeTime) {
        private var backupFrames: DecoKeyFrameSet? = null
        protected override val displayNameBody: String
            protected get() = field

        override fun backupData() {
            val targetItem: DecoData = targetItem ?: return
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

    /**
     * Removes paid features from a deco; undo restores them from a copy taken in backupData and
     * then drops that copy.
     */
    inner class ActionDecoRemoveAllPaidFeatures internal constructor(decoID: UUID, beforeTime: CMTime) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String

        private var mBeforeDeco: DecoData? = null
        override fun backupData() {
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
            // The copy is cleared after one undo, so another undo without a new backup does
            // nothing.
            mBeforeDeco = null
        }

        init {
            displayNameBody = context.resources!!.getString(R.string.editor_remove_premium)
        }
    }

    /**
     * Moves or trims a deco's display and source ranges; undo copies the full pre-change state
     * back from decoBackup.
     */
    inner class ActionDecoSetTimeRange internal constructor(decoID: UUID, beforeTime: CMTime, afterTime: CMTime, decoBackup: DecoData, afterDisplayRange: CMTimeRange, afterSrcRange: CMTimeRange, adjustActionFrames: Boolean) : ActionDecoBase(decoID, beforeTime) {
        private val decoBackup: DecoData
        private val mAfterSrcRange: CMTimeRange
        private val mAfterDisplayRange: CMTimeRange
        private val mAdjustActionFrames: Boolean
        private var requireReloadAux = false
        private val needThumbnailGeneration: Boolean
        override val displayNameBody: String
        var afterThumbnail: Bitmap? = null
        private fun setDecoTimeRange(displayTimeRange: CMTimeRange, srcTimeRange: CMTimeRange, adjustActionFrames: Boolean) {
            val decoData: DecoData = targetItem ?: return
            // Old start minus new start: moving a deco from 4 s to 6 s gives −2 s.
            val offsetFromOriginal: CMTime = decoData.displayTimeRange.start.minus(displayTimeRange.start)
            decoData.displayTimeRange = displayTimeRange
            decoData.sourceTimeRange = srcTimeRange
            // For overlay decos the fx offset moves by that amount whether or not key frames are
            // adjusted; key frames shift only when adjustActionFrames is set.
            if (decoData is OverlayDecoData && !adjustActionFrames) {
                decoData.fxApplyInfo.setOffset(decoData.fxApplyInfo.getOffset() - decoData.timeToOffset(offsetFromOriginal))
            }
            if (adjustActionFrames) {
                // adjust decoData's action frames
                decoData.shiftKeyFrameTimeBy(offsetFromOriginal)
                if (decoData is OverlayDecoData) {
                    decoData.fxApplyInfo.setOffset(decoData.fxApplyInfo.getOffset() - decoData.timeToOffset(offsetFromOriginal))
                }
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem: DecoData = targetItem ?: return
            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(targetItem))
            }
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
            // Also refreshes the time range in which the deco can still be edited.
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
            targetItem.copyFrom(decoBackup)
        }

        /**
         * Generates the after thumbnail once; the callback also writes it to the deco if it is
         * still present.
         */
        fun refreshAfterThumbnailIfNeeded() {
            if (afterThumbnail != null) return
            val targetItem: DecoData? = targetItem
            afterThumbnail = targetItem?.thumbnail
            if (needThumbnailGeneration) {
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
            // A new thumbnail is needed only for ranged decos whose source start moves.
            needThumbnailGeneration = decoBackup is IVLRangedComp && decoBackup.sourceTimeRange.start != afterSrcRange.start
            // The caller's after time is used as given.
            this.afterTime = afterTime.copy()
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_time_range_change)
        }
    }

    /**
     * Deco form of ActionClipSetAnimationBase; animationRange starts as a zero range rather than
     * being lateinit.
     */
    abstract inner class ActionDecoSetAnimationBase(decoID: UUID, beforeTime: CMTime, animation: VLAnimation) : ActionDecoBase(decoID, beforeTime) {
        protected lateinit var beforeValue: VLAnimation
        private val afterValue: VLAnimation
        var animationRange: CMTimeRange = CMTimeRange.kZeroRange()

        protected abstract fun backupBeforeAnimation(track: String)
        protected abstract fun setDecoAnimation(animation: VLAnimation)
        final override fun backupData() {
            backupBeforeAnimation(afterValue.track)
        }

        final override fun calcAfterTime() {
            val targetItem: DecoData = targetItem ?: return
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
            // Throws if the deco has no applied visual animation on this track.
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

    // Nested deco action types, which record before and after states of a deco and apply or undo them.
    inner class ActionDecoSetAudioAnimationSettings(
            decoID: UUID,
            beforeTime: CMTime,
            animation: VLAnimation
    ) : ActionDecoSetAnimationBase(decoID, beforeTime, animation) {
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_animation_change)

        protected override fun backupBeforeAnimation(track: String) {
            val target = targetItem ?: return
            // Throws if the deco has no applied audio animation on this track.
            val animation = target.getAppliedAudioAnimation(track)!!
            this.beforeValue = animation.copy()
        }

        override fun setDecoAnimation(animation: VLAnimation) {
            val target = targetItem ?: return
            target.setAudioAnimation(animation)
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
         * Both infos are copied at construction.
         */
        private val mBeforeEffectInfo: OverlayDecoData.VisualEffectInfo = beforeEffectInfo.copy()
        private val mAfterEffectInfo: OverlayDecoData.VisualEffectInfo = afterEffectInfo.copy()
        override val displayNameBody: String = context.resources!!.getString(R.string.common_special_effect)

        override fun doUpdateDataInternal() {
            // Decos that are not overlays are ignored.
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
    /**
     * Deco form of ActionClipChangeFilterSettings: sets the filter and writes the strength as an
     * intensity key frame at beforeTime.
     */
    inner class ActionDecoChangeFilterSettings(
            decoID: UUID,
            beforeTime: CMTime,
            beforeInfo: OverlayDecoData.FilterInfo?,
            private val mBeforeStrength: Double,
            afterInfo: OverlayDecoData.FilterInfo?,
            private val mAfterStrength: Double
    ) : ActionDecoBase(decoID, beforeTime) {
        private val mBeforeInfo = beforeInfo?.copy()
        private val mAfterInfo = afterInfo?.copy()
        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_filter_change)

        private fun setDecoFilterSettings(filterInfo: OverlayDecoData.FilterInfo?, filterRatio: Double) {
            val deco = targetItem as? OverlayDecoData ?: return

            deco.filterInfo = filterInfo

            val decoKeyFrameSet = DecoKeyFrameSet()
            decoKeyFrameSet.intensity = KeyFrameWrapperSingleFloat(beforeTime, filterRatio.toFloat())
            deco.setKeyFrame(decoKeyFrameSet)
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
         * Defaults until backupData runs: speed 1.0, keep-pitch true.
         */
        private var mBeforeSpeed: Double = 1.0
        private var mBeforeKeepPitch: Boolean = true
        override val displayNameBody: String = context.resources!!.getString(R.string.common_speed)
        private var requireReloadAux = false

        // Shortens the deco so that it does not run past the end of its adjustable range.
        private fun adjustDecoDisplayTimeRange(decoData: DecoData) {
            // Example: the adjustable range ends at 10 s and the deco starts at 6 s, so after a
            // slowdown to 5 s its duration is cut to 4 s and the source range is synced again.
            val endTime = project.findDecoAdjustableTimeRange(decoData).endInclusive
            val adjustedDuration = endTime - decoData.displayTimeRange.start
            if (decoData.displayTimeRange.duration > adjustedDuration) {
                decoData.displayTimeRange.duration = adjustedDuration
                decoData.syncSourceTimeRangeWithDisplayTimeRange()
            }
        }

        // Maps the current time into the rescaled deco; falls back to the deco start if it lands outside.
        private fun computeTargetTime(decoData: DecoData, beforeSpeed: Double, afterSpeed: Double): CMTime {
            // Example: deco at 3 s, playhead at 5 s, speed 1.0 to 2.0. The scale is 0.5, so the
            // target is 3 + 2 × 0.5 = 4 s.
            val baseTime = decoData.displayTimeRange.start
            val offset = this.beforeTime - decoData.displayTimeRange.start
            val scale = beforeSpeed / afterSpeed

            val targetTime = baseTime + offset * scale

            val margin = TimePixelConverter.pixelToTime(DpConverter.dpToPx(2))
            return if (decoData.displayTimeRange.containsTimeWithEndMargin(targetTime, margin)) {
                targetTime
            } else {
                decoData.displayTimeRange.start.copy()
            }
        }

        private fun setDecoSpeedAndKeepPitch(targetSpeed: Double, targetKeepPitch: Boolean?) {
            val deco = targetItem ?: return

            // Computed before changeSpeedAndDuration, so it uses the old speed.
            val speedScale = deco.speed / targetSpeed

            deco.changeSpeedAndDuration(targetSpeed)
            if (targetKeepPitch != null) {
                val deco = deco as? IVLAudibleComp
                deco?.keepPitchAtSpeed = targetKeepPitch
            }
            // The trim runs after the speed change; key frame times are then scaled by old over
            // new speed.
            adjustDecoDisplayTimeRange(deco)
            deco.scaleKeyFrameTimeBy(speedScale)
        }

        override fun backupData() {
            val deco = targetItem ?: return
            mBeforeSpeed = deco.speed
            // Decos that are not audible are backed up with keep-pitch true.
            mBeforeKeepPitch = (deco as? IVLAudibleComp)?.keepPitchAtSpeed ?: true
        }

        override fun calcAfterTime() {
            val deco = targetItem ?: return
            val targetTime = computeTargetTime(deco, mBeforeSpeed, mAfterSpeed)
            afterTime = targetTime
        }

        override fun doUpdateDataInternal() {
            setDecoSpeedAndKeepPitch(mAfterSpeed, mAfterKeepPitch)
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

        /**
         * No-op for decos that are not IVLAudibleComp.
         */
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

    /**
     * Deco form of audio detach. Only VLVideo decos get children; for other decos the compound
     * stays empty.
     */
    inner class ActionDecoAudioDetach(decoID: UUID, beforeTime: CMTime, targetLayer: String) : ActionDecoCompoundBase(decoID, beforeTime) {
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
                decoBgm.changeSpeedAndDuration(it.speed)
                it.keyFrameContainer.getSequenceCopy("volume")?.let {
                    decoBgm.keyFrameContainer.replaceSequence("volume", it)
                }
                decoBgm.animationInfo.replaceAudioFrom(it.animationInfo)
                decoBgm.displayName = context.resources.getString(R.string.common_video)
                decoBgm.supportType = "paid"

                // Mute comes before the BGM add; the before value is the video's current mute
                // state.
                addAction(ActionDecoChangeMuteState(decoID, beforeTime, it.isMute, true))
                addAction(ActionDecoAdd(this.addDecoID, beforeTime, decoBgm.copyUnloaded()))
            }
        }

        /**
         * Returns null while the compound is undone.
         */
        fun getAddedBgmDeco(): DecoData? {
            return project.findDecoByID(addDecoID)
        }
    }

    /**
     * Sets or clears a paused motion at pauseTimeUS. Undo restores the paused flag but writes the
     * same pause time.
     */
    inner class ActionDecoPauseMotion(decoID: UUID, beforeTime: CMTime, private val mAfterState: Boolean, private val pauseTimeUS: Long) : ActionDecoBase(decoID, beforeTime) {

        override val displayNameBody: String
        private var mBeforeState: Boolean = false

        init {
            displayNameBody = context.resources.getString(R.string.editor_deco_pause_motion)
        }

        private fun setDecoPauseMotion(pause: Boolean, pauseTimeUS: Long) {
            val overlayDeco = targetItem ?: return
            overlayDeco.isPaused = pause
            overlayDeco.pausedTimeUS = pauseTimeUS
        }

        override fun backupData() {
            val overlayDeco = targetItem ?: return
            mBeforeState = overlayDeco.isPaused
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = targetItem ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(deco))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoPauseMotion(mAfterState, pauseTimeUS)
        }


        override fun undoUpdateDataInternal() {
            setDecoPauseMotion(mBeforeState, pauseTimeUS)
        }
    } // end of class ActionDecoPauseMotion

    inner class ActionDecoChangeChromaKeySettings(decoID: UUID, beforeTime: CMTime, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo?) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String
        private val mBeforeValue: OverlayDecoData.ChromaKeyInfo?
        private val mAfterValue: OverlayDecoData.ChromaKeyInfo?

        init {
            // Both values are copied at construction and again on each apply; null means no chroma
            // key.
            mBeforeValue = beforeValue?.copy()
            mAfterValue = afterValue?.copy()

            displayNameBody = context.resources!!.getString(R.string.common_chromakey)
        }

        private fun setClipChromaKeySettings(chromaKeyValue: OverlayDecoData.ChromaKeyInfo?) {
            (targetItem as? OverlayDecoData)?.
                chromaKeyInfo = chromaKeyValue?.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val overlayDeco = targetItem ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(overlayDeco))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(overlayDeco))
        }

        override fun doUpdateDataInternal() {
            setClipChromaKeySettings(mAfterValue)
        }


        override fun undoUpdateDataInternal() {
            setClipChromaKeySettings(mBeforeValue)
        }
    } // end of class ActionDecoChangeChromaKeySettings


    inner class ActionDecoXFlip(decoID: UUID, beforeTime: CMTime, private val mAfterState: Boolean) : ActionDecoBase(decoID, beforeTime) {

        override val displayNameBody: String
        private var mBeforeState: Boolean = false

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_xflip)
        }

        private fun setDecoXFlip(flip: Boolean) {
            // The flip applies only to VisualDecoData; other decos are left alone.
            val visualDeco = targetItem as? VisualDecoData ?: return
            visualDeco.isXFlip = flip
        }

        override fun backupData() {
            val visualDeco = targetItem as? VisualDecoData

            // Decos that are not visual back up false.
            mBeforeState = visualDeco?.isXFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoXFlip(mAfterState)
        }


        override fun undoUpdateDataInternal() {
            setDecoXFlip(mBeforeState)
        }
    } // end of class ActionDecoXFlip

    inner class ActionDecoYFlip(decoID: UUID, beforeTime: CMTime, afterState: Boolean) : ActionDecoBase(decoID, beforeTime) {

        override val displayNameBody: String
        private val mAfterState: Boolean
        private var mBeforeState: Boolean = false

        init {

            mAfterState = afterState
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_yflip)
        }

        private fun setDecoYFlip(flip: Boolean) {
            (targetItem as? OverlayDecoData)?.
                    isYFlip = flip
        }

        override fun backupData() {
            val visualDeco = targetItem as? VisualDecoData

            mBeforeState = visualDeco?.isYFlip ?: false
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val deco = targetItem ?: return
            uiUpdater.add(UICommandFactory.allDecoRelated(deco))
        }

        override fun doUpdateDataInternal() {
            setDecoYFlip(mAfterState)
        }


        override fun undoUpdateDataInternal() {
            setDecoYFlip(mBeforeState)
        }
    } // end of class ActionDecoYFlip


    inner class ActionDecoSetTintColor(decoID: UUID, beforeTime: CMTime, private val beforeColor: ColorInfo, private val afterColor: ColorInfo) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String

        init {

            displayNameBody = context.resources!!.getString(R.string.action_name_deco_tint_color)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetItem))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetItem))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
        }

        override fun doUpdateDataInternal() {
            // changeDecoTintColor ignores decos that are not overlays.
            changeDecoTintColor(targetItem, afterColor)
        }


        override fun undoUpdateDataInternal() {
            changeDecoTintColor(targetItem, beforeColor)
        }
    } // end of class ActionDecoSetTintColor

    /**
     * Moves a deco to a fixed z position; undo moves it back to mBeforePos.
     */
    inner class ActionDecoSetZOrder(decoID: UUID, beforeTime: CMTime, private val mBeforePos: Int, private val mAfterPos: Int) : ActionDecoBase(decoID, beforeTime) {

        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_zorder_change)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            val targetItem = targetItem ?: return
            project.moveDeco(targetItem, mAfterPos)
        }


        override fun undoUpdateDataInternal() {
            val targetItem = targetItem ?: return
            project.moveDeco(targetItem, mBeforePos)
        }
    } //end of class ActionDecoSetZOrder

    inner class ActionDecoMoveZOrder(beforeTime: CMTime, private val targetDecoID: UUID, private val arrivalDecoID: UUID) : ActionDecoBase(targetDecoID, beforeTime) {
        /**
         * Snapshot of the visual deco order at construction, which undo replays.
         */
        private val backupDecoList = project.visualDecoDataList.toList()
        override val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_zorder_change)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.previewRefresh())
        }

        override fun doUpdateDataInternal() {
            val targetDeco = project.findDecoByID(targetDecoID) ?: return
            val arrivalDeco = project.findDecoByID(arrivalDecoID) ?: return
            // moveAllAffectedDeco receives beforeTime, the deco to move and the deco whose
            // position it takes.
            project.moveAllAffectedDeco(beforeTime, targetDeco, arrivalDeco)
        }


        override fun undoUpdateDataInternal() {
            // moving each backed-up deco to the top in turn restores the saved order
            val newIndex = project.visualDecoDataList.size - 1
            backupDecoList.forEach {
                project.moveDeco(it, newIndex)
            }
        }
    } //end of class ActionDecoMoveZOrder

    /**
     * Sets a caption's, label's or text deco's content from a saved copy; the copies are taken at
     * construction.
     */
    inner class ActionDecoSetText(decoID: UUID, beforeTime: CMTime, beforeDecoData: DecoData, afterDecoData: DecoData) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String
        private val mBeforeDecoData: DecoData
        private val mAfterDecoData: DecoData

        init {
            mBeforeDecoData = beforeDecoData.copy()
            mAfterDecoData = afterDecoData.copy()
            displayNameBody = context.resources!!.getString(R.string.action_name_deco_text)
        }

        private fun applyText(sourceDecoData: DecoData) {
            (targetItem as? OverlayDecoData)?.apply {
                when (this.type()) {
                    "caption" -> {
                        (this as CaptionDecoData).run {
                            val source = sourceDecoData as CaptionDecoData
                            // Captions carry name text as well as body text, and both are
                            // restored.
                            setNameText(source.nameText)
                            text = source.text
                        }
                    }
                    "label" -> {
                        (this as LabelActorData).run {
                            text = (sourceDecoData as LabelActorData).text
                        }
                    }
                    "text" -> {
                        val source = sourceDecoData as TextDecoData
                        (this as TextDecoData).run {
                            // Text decos reload the attributed text, then refit their contents and
                            // notify the change.
                            mAttrText.reloadFrom(source.mAttrText)
                            invalidateFitContents()
                            notifyTextChanged()
                        }
                    }
                }
            }
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val overlayDeco = targetItem ?: return
            uiUpdater.add(UICommandFactory.previewUpdateForDeco(overlayDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(overlayDeco))
        }

        override fun doUpdateDataInternal() {
            applyText(mAfterDecoData)
        }


        override fun undoUpdateDataInternal() {
            applyText(mBeforeDecoData)
        }
    } // end of class ActionDecoSetText


    /**
     * Sets a caption's font scale for the part named by option; other deco types are ignored.
     */
    inner class ActionDecoSetCaptionFontScale(decoID: UUID, beforeTime: CMTime, private val option: String?, private val beforeFontScale: Float, private val afterFontScale: Float) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String = context.resources.getString(R.string.editor_deco_font_size)

        override fun doUpdateDataInternal() {
            (targetItem as? CaptionDecoData)?.setFontScale(option, afterFontScale)
        }

        override fun undoUpdateDataInternal() {
            (targetItem as? CaptionDecoData)?.setFontScale(option, beforeFontScale)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? CaptionDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

    }

    // font (text, caption, label)
    inner class ActionDecoSetFont(decoID: UUID, beforeTime: CMTime, private val option: String?, private val mBeforeFont: String?, private val mAfterFont: String?) : ActionDecoBase(decoID, beforeTime) {
        override val displayNameBody: String = context.resources.getString(R.string.action_name_deco_font)

        /**
         * Text decos set the font on the whole attributed text (null range) and refit; labels set
         * textFontName; captions set it for the option part.
         */
        private fun setTextDecoFont(option: String?, fontName: String?) {
            val targetItem = targetItem as? OverlayDecoData ?: return

            when (targetItem.type()) {
                "text" -> {
                    (targetItem as TextDecoData).mAttrText.setFontNameAt(null, fontName)
                    targetItem.invalidateFitContents()
                }
                "label" -> {
                    (targetItem as LabelActorData).textFontName = fontName
                }
                "caption" -> {
                    (targetItem as CaptionDecoData).setFontValue(option, fontName)
                }
            }
        }

        override fun doUpdateDataInternal() {
            setTextDecoFont(option, mAfterFont)
        }

        override fun undoUpdateDataInternal() {
            setTextDecoFont(option, mBeforeFont)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? OverlayDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

    }

    // attr-text (text)
    inner class ActionDecoSetAttrText(decoID: UUID, beforeTime: CMTime, beforeAttrText: VMAttrText, afterAttrText: VMAttrText, private val options: List<VMAttrText.Option>, displayNameOverride: String? = null) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Both attributed texts are copied on entry.
         */
        private var mBeforeAttrText: VMAttrText = beforeAttrText.copy()
        private var mAfterAttrText: VMAttrText = afterAttrText.copy()

        /**
         * The caller may supply its own display name.
         */
        override val displayNameBody = displayNameOverride
                ?: context.resources.getString(R.string.action_name_deco_attr_text)

// ------------------------------------------------------------------------------------------------------------------------------------------------


// ------------------------------------------------------------------------------------------------------------------------------------------------

        override fun doUpdateDataInternal() {
            setDecoAttrText(mAfterAttrText)
        }

        override fun undoUpdateDataInternal() {
            setDecoAttrText(mBeforeAttrText)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? TextDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        private fun setDecoAttrText(attrText: VMAttrText) {
            val targetItem = targetItem as? TextDecoData ?: return

            // Only the attributes listed in options are taken from attrText, and the contents are
            // refit afterwards.
            targetItem.mAttrText.applyTextAttributes(attrText, options)
            targetItem.invalidateFitContents()
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------

    inner class ActionDecoUpdateContent(decoID: UUID, beforeTime: CMTime, private val beforeDecoBackup: DecoData, private val afterDecoBackup: DecoData) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Restores a deco wholesale with copyFrom, from the before backup on undo and the after
         * backup on do.
         */
        override val displayNameBody = context.resources.getString(R.string.action_name_deco_content_update)

        private var requireReloadAux: Boolean = false

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetItem = targetItem ?: return

            if (requireReloadAux) {
                uiUpdater.add(UICommandFactory.previewReloadAux(targetItem))
            }
            uiUpdater.add(UICommandFactory.allDecoRelated(targetItem))
        }

        override fun doUpdateDataInternal() {
            targetItem?.copyFrom(afterDecoBackup)

            requireReloadAux = decoRequireReloadAux(targetItem)
        }

        override fun undoUpdateDataInternal() {
            targetItem?.copyFrom(beforeDecoBackup)

            requireReloadAux = decoRequireReloadAux(targetItem)
        }

    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------

    inner class ActionDecoSetTextColor(decoID: UUID, beforeTime: CMTime, private val option: String?, beforeColor: ColorInfo, afterColor: ColorInfo) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Colors are copied on entry.
         */
        private val mBeforeColor = beforeColor.copy()
        private val mAfterColor = afterColor.copy()

        override val displayNameBody: String = context.resources.getString(R.string.action_name_deco_text_color)


        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? OverlayDecoData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoMenu())
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun undoUpdateDataInternal() {
            changeDecoTextColor(targetItem, option, mBeforeColor)
        }

        override fun doUpdateDataInternal() {
            changeDecoTextColor(targetItem, option, mAfterColor)
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // Mosaic
    inner class ActionDecoSetMosaicRadius(decoID: UUID, beforeTime: CMTime, private val mAfterRadius: Float) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Stays 0 until backupData reads the current mosaic radius.
         */
        private var mBeforeRadius = 0f

        override val displayNameBody: String = context.resources.getString(R.string.action_name_deco_mosaic_settings)

        private fun setMosaicRadius(radius: Float) {
            val targetItem = targetItem as? FxMosaicData ?: return

            targetItem.mosaicRadius = radius
        }

        override fun backupData() {
            val targetItem = targetItem as? FxMosaicData ?: return

            mBeforeRadius = targetItem.mosaicRadius
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem as? FxMosaicData ?: return

            uiUpdater.add(UICommandFactory.previewUpdateForDeco(targetDeco))
            uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(targetDeco))
        }

        override fun doUpdateDataInternal() {
            setMosaicRadius(mAfterRadius)
        }

        override fun undoUpdateDataInternal() {
            setMosaicRadius(mBeforeRadius)
        }
    }

    inner class ActionDecoSetMosaicSettings(decoID: UUID, beforeTime: CMTime, private val mAfterType: Int, private val mAfterShape: Int, private val afterInvert: Boolean) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Placeholders until backupData reads the current mosaic values.
         */
        private var mBeforeType = 0
        private var mBeforeShape = 0
        private var beforeInvert = false

        override val displayNameBody: String = context.resources.getString(R.string.action_name_deco_mosaic_settings)

        private fun setMosaic(type: Int, shape: Int, invert: Boolean) {
            val targetItem = targetItem as? FxMosaicData ?: return

            targetItem.mosaicType = type
            targetItem.mosaicShape = shape
            targetItem.mosaicInversion = invert
        }

        override fun backupData() {
            val targetItem = targetItem as? FxMosaicData ?: return

            mBeforeType = targetItem.mosaicType
            mBeforeShape = targetItem.mosaicShape
            beforeInvert = targetItem.mosaicInversion
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            val targetDeco = targetItem ?: return

            uiUpdater.add(UICommandFactory.allDecoRelated(targetDeco))
        }

        override fun doUpdateDataInternal() {
            setMosaic(mAfterType, mAfterShape, afterInvert)
        }

        override fun undoUpdateDataInternal() {
            setMosaic(mBeforeType, mBeforeShape, beforeInvert)
        }
    }

// ------------------------------------------------------------------------------------------------------------------------------------------------


    //--- Actions : Overlay Base
    inner class ActionDecoSetBlendMode(
            decoID: UUID,
            beforeTime: CMTime,
            private val mAfterBlendMode: String
    ) : ActionDecoBase(decoID, beforeTime) {
        /**
         * Empty until backupData reads the current blend mode.
         */
        private var mBeforeBlendMode: String = ""

        override val displayNameBody: String =
                this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_blending)

        private fun setBlendMode(blendModeName: String) {
            (this.targetItem as? OverlayDecoData)?.let { it.blendModeName = blendModeName }
        }

        override fun backupData() {
            (this.targetItem as? OverlayDecoData)?.let { this.mBeforeBlendMode = it.blendModeName }
        }

        override fun doUpdateDataInternal() {
            this.setBlendMode(this.mAfterBlendMode)
        }

        override fun undoUpdateDataInternal() {
            this.setBlendMode(this.mBeforeBlendMode)
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            this.targetItem?.let {
                uiUpdater.add(UICommandFactory.previewUpdateForDeco(it))
                uiUpdater.add(UICommandFactory.updateDecoTimelineDeco(it))
            }
        }
    }

    //--- Actions : Still Deco
    inner class ActionDecoFreeze(decoID: UUID, beforeTime: CMTime, stillCutDeco: DecoData): ActionDecoCompoundBase(decoID, beforeTime)
    {
        /**
         * Freezes a deco at beforeTime: an optional split, then the still cut deco added right
         * after the deco, or after the split-off rear when a split happens.
         */
        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.editor_common_freeze)

        init {
            this.targetItem?.let { decoData: DecoData ->
                val MIN_DURATION_TIME = VimoModuleConfig.DECO_MIN_DURATION_CMTIME
                val displayTimeRange = decoData.displayTimeRange.copy().expandBoth(MIN_DURATION_TIME * -1.0)

                // Splits only when the range shrunk by the minimum at both ends is still long
                // enough and contains beforeTime.
                val needSplit = (displayTimeRange.duration >= MIN_DURATION_TIME) && displayTimeRange.containsTime(beforeTime)
                if (needSplit)
                    addAction(ActionDecoSplit(decoData.identifier, beforeTime, decoData.copyUnloaded()))

                val splitOffset = if (needSplit) 1 else 0
                // Read at construction, before the split child runs. After a split the rear piece
                // sits right after the deco, so the still cut goes at +2; without a split it goes
                // at +1.
                val parentDeco = this@VideoEditorActionProvider.project.getDecoIndexOf(decoData)
                addAction(ActionDecoAdd(stillCutDeco.identifier, beforeTime, stillCutDeco.copyUnloaded(), parentDeco + 1 + splitOffset))
            }
        }
    }

    //--- Multi Actions

    abstract inner class MultiActionDecoBase(
            protected val mDecoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetValues: Any,
            displayNamePrefixResId: Int
    ) : ActionBatch(beforeTime)
    {
        /**
         * Marks the batch as a deco action, so getTargetDeco resolves its anchor deco.
         */
        override val type: Action.Type = Action.Type.DECO

        val targetItem: DecoData?
            get() = this@VideoEditorActionProvider.project.findDecoByID(this.mDecoID)

        final override val displayNamePrefix: String

        /**
         * As in MultiActionClipBase, these calls run inside the base constructor, so overrides may
         * use only their arguments and outer-class members.
         */
        init {
            for (decoData in targetDecos) {
                if (this.isApplicable(decoData, targetValues)) {
                    this.createAndAddAction(decoData, targetValues)
                }
            }

            displayNamePrefix = this@VideoEditorActionProvider.context.resources!!.getString(displayNamePrefixResId)
        }

        protected abstract fun createAndAddAction(targetDeco: DecoData, targetValues: Any)

        protected abstract fun isApplicable(deco: DecoData, targetValues: Any): Boolean
    }

    inner class MultiActionDecoMicroTransform(
        decoID: UUID,
        beforeTime: CMTime,
        targetDecos: Collection<DecoData>,
        afterValue: DecoKeyFrameSet,
        xFlip: Boolean,
        yFlip: Boolean,
        options: MutableList<String>,
        displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos,
        MultiMicroTransformValues(afterValue, xFlip, yFlip, options),
        displayNamePrefixResId) {

        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_transform)

        /**
         * Each existing transform key frame of the deco gets the option-filtered values through a
         * callback; flip is added as absolute X and Y child actions.
         */
        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val visualDeco = targetDeco as VisualDecoData
            val afterValues = (targetValues as MultiMicroTransformValues)
            val options = afterValues.options
            val transformKeyFrame = (targetValues as MultiMicroTransformValues).keyFrame.getFrameByLayer("transform")!!

            // Rotate & Scale
            visualDeco.forAllKeyFrameInLayer("transform",
                MultiActionDecoMicroTransformCallback(this@VideoEditorActionProvider, transformKeyFrame, options, this, targetDeco))

            // Flip
            if (options.contains("flip")) {
                addAction(ActionDecoXFlip(targetDeco.identifier, beforeTime, afterValues.xFlip))
                addAction(ActionDecoYFlip(targetDeco.identifier, beforeTime, afterValues.yFlip))
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Accepts only visual decos that can be edited on screen.
            return (deco is VisualDecoData) && deco.isScreenEditable()
        }
    }

    inner class MultiActionDecoSetKeyFrame(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetKeyFrame: DecoKeyFrameSet,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetKeyFrame, displayNamePrefixResId)
    {
        override val displayNameBody: String

        init {
            // The name follows the anchor deco: intensity for effect decos, otherwise the first
            // layer in the set.
            val displayNameBodyResId = if (this.targetItem is FxEffectData) R.string.common_intensity
                                                else KeyFrameUXDefs.nameResIDOfLayer(targetKeyFrame.layerSet.first())

            this.displayNameBody = this@VideoEditorActionProvider.context.getString(displayNameBodyResId)
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterKeyFrame: DecoKeyFrameSet = targetValues as DecoKeyFrameSet

            // Each layer in the set gets a callback over the deco's key frames on that layer.
            for (layerName in afterKeyFrame.layerSet) {
                val sourceFrame: KeyFrame = afterKeyFrame.getFrameByLayer(layerName)!!

                targetDeco.forAllKeyFrameInLayer(layerName,
                        MultiActionDecoSetKeyFrameCallback(layerName, sourceFrame, this, this@VideoEditorActionProvider, targetDeco))
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any) : Boolean {
            val targetLayerSet = (targetValues as DecoKeyFrameSet).layerSet

            // The first matching layer, in this order, decides; a set with no matching layer is
            // rejected.
            return when {
                targetLayerSet.contains("volume") -> (deco is IVLAudibleComp) && deco.audioAvailable

                targetLayerSet.contains("opacity") -> (deco is OverlayDecoData)

                targetLayerSet.contains("intensity") ->
                    (deco is FxFilterData) || (deco is FxEffectData && deco.intensityAvailable)

                targetLayerSet.contains("adjustment") -> (deco is FxAdjustData)

                targetLayerSet.contains("value") -> (deco is FxEffectData) && deco.valueAvailable

                targetLayerSet.contains("feather") -> (deco is FxMosaicData)

                else -> false
            }
        }
    }

    inner class MultiActionDecoChangeBlendSettings(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetBlendMode: String,
            targetKeyFrame: DecoKeyFrameSet,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(targetBlendMode, targetKeyFrame), displayNamePrefixResId)
    {
        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_blending)

        init {
            // Added after the per-deco blend mode children created during base init.
            addAction(MultiActionDecoSetKeyFrame(decoID, beforeTime, targetDecos, targetKeyFrame, displayNamePrefixResId))
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // Only the blend mode is taken from the pair; the key frame part goes through the
            // child batch above.
            val afterValues = targetValues as Pair<String, DecoKeyFrameSet>
            addAction(ActionDecoSetBlendMode(targetDeco.identifier, beforeTime, afterValues.first))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return (deco is OverlayDecoData)
        }
    }

    inner class MultiActionDecoChangeSpeed(
            decoID: UUID,
            beforeTime: CMTime,
            targetDecos: Collection<DecoData>,
            targetApplyData: Pair<Double, Boolean>,
            displayNamePrefixResId: Int
    ) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetApplyData, displayNamePrefixResId)
    {
        /**
         * Initialized after base init has added the children; holds the playhead position in the
         * anchor deco's source time.
         */
        private val beforeTimeInTargetSource = this.targetItem?.globalToSourceTime(beforeTime) ?: beforeTime

        override fun calcAfterTime() {
            // Keeps the current afterTime if the anchor deco is missing.
            afterTime = this.targetItem?.sourceToGlobalTime(beforeTimeInTargetSource) ?: afterTime
        }

        override val displayNameBody: String = this@VideoEditorActionProvider.context.resources!!.getString(R.string.common_speed)

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as Pair<Double, Boolean>

            addAction(ActionDecoChangeSpeed(targetDeco.identifier, beforeTime, afterValues.first, afterValues.second))
        }

        /**
         * Every deco is accepted; ActionDecoChangeSpeed handles non-audible decos by skipping
         * pitch.
         */
        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return true
        }
    }



    internal inner class MultiActionDecoSetTintColor(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, targetColor: ColorInfo, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, targetColor, displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            this.displayNameBody = resources.getString(R.string.action_name_deco_tint_color)
        }


        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val targetColor = targetValues as ColorInfo

            // Each actor's current tint is read now as its before value.
            addAction(ActionDecoSetTintColor(targetDeco.identifier, this.beforeTime,
                    (targetDeco as ActorData).tintColor,
                    targetColor))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Accepts actors other than transition actors.
            return deco is ActorData && deco !is TransitionActorData
        }
    }

    internal inner class MultiActionDecoSetTextColor(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterCaptionColor: ColorInfo, afterNameColor: ColorInfo, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterCaptionColor, afterNameColor), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_text_color)
        }


        /**
         * Returns a label's color or the color of the option part of a caption; other types get a
         * default ColorInfo.
         */
        private fun getAppliedTextColor(decoData: DecoData, option: String): ColorInfo {
            val textColor: ColorInfo

            when (decoData.type()) {
                "label" -> textColor = (decoData as LabelActorData).textColor

                "caption" -> textColor = (decoData as CaptionDecoData).getColorValue(option)

                else -> textColor = ColorInfo()
            }

            return textColor
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pair = targetValues as Pair<*, *>
            val captionColor = pair.first as ColorInfo
            val nameColor = pair.second as ColorInfo

            // The caption part always gets a child; the name part gets one only for captions that
            // support it.
            val originTextColor = this.getAppliedTextColor(targetDeco, "caption")
            addAction(ActionDecoSetTextColor(targetDeco.identifier, this@MultiActionDecoSetTextColor.beforeTime,
                    "caption",
                    originTextColor, captionColor))

            if (targetDeco.isType("caption")) {
                val captionDecoData = targetDeco as CaptionDecoData

                if (captionDecoData.supportsOption("name")) {
                    val originNameColor = this.getAppliedTextColor(targetDeco, "name")
                    addAction(ActionDecoSetTextColor(targetDeco.identifier, this@MultiActionDecoSetTextColor.beforeTime,
                            "name",
                            originNameColor, nameColor))
                }
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Accepts labels that are not masked.
            return deco is LabelActorData && !deco.isMasked
        }
    }

    internal inner class MultiActionDecoSetFont(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterCaptionFont: String?, afterNameFont: String?, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterCaptionFont, afterNameFont), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_font)
        }


        /**
         * Reads the current font: for a text deco the whole attributed text, for a label
         * textFontName, for a caption the option part; null for other types.
         */
        private fun getAppliedFont(decoData: DecoData, option: String): String? {
            var afterFont: String? = null

            when (decoData.type()) {
                "text" -> afterFont = (decoData as TextDecoData).mAttrText.getFontNameAt(null)

                "label" -> afterFont = (decoData as LabelActorData).textFontName

                "caption" -> afterFont = (decoData as CaptionDecoData).getFontValue(option)
            }

            return afterFont
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pair = targetValues as Pair<*, *>
            val captionFont = pair.first as String?
            val nameFont = pair.second as String?

            val originFont = this.getAppliedFont(targetDeco, "caption")
            // The before font is read now, so undo restores each deco's own font.
            addAction(ActionDecoSetFont(targetDeco.identifier, this@MultiActionDecoSetFont.beforeTime,
                    "caption",
                    originFont, captionFont))

            if (targetDeco.isType("caption")) {
                val captionDeco = targetDeco as CaptionDecoData

                if (captionDeco.supportsOption("name")) {
                    val originNameFont = this.getAppliedFont(captionDeco, "name")
                    addAction(ActionDecoSetFont(targetDeco.identifier, this@MultiActionDecoSetFont.beforeTime,
                            "name",
                            originNameFont, nameFont))
                }
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            var isApplicable = false

            // Accepts text, label and caption decos.
            when (deco.type()) {
                "text", "label", "caption" -> isApplicable = true
            }

            return isApplicable
        }
    }

    internal inner class MultiActionDecoSetAttrText(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterAttrText: VMAttrText, options: List<VMAttrText.Option>, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterAttrText, options), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.action_name_deco_attr_text)
        }


        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pair = targetValues as Pair<*, *>
            val attrText = pair.first as VMAttrText
            val options = pair.second as List<VMAttrText.Option>

            // The deco's current attributed text is the before value; ActionDecoSetAttrText copies
            // it.
            addAction(ActionDecoSetAttrText(targetDeco.identifier, this@MultiActionDecoSetAttrText.beforeTime,
                    (targetDeco as TextDecoData).mAttrText,
                    attrText, options))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is TextDecoData
        }
    }

    internal inner class MultiActionDecoSetTextFontSize(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, widthRatio: Float, afterAttrText: VMAttrText, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(widthRatio, afterAttrText), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.editor_deco_font_size)
        }


        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            if (targetDeco !is TextDecoData) {
                return
            }

            val pairValues = targetValues as Pair<*, *>
            // Unpacked from the (width ratio, attributed text) pair given to the base.
            val afterWidthRatio = (pairValues.first as Number).toFloat()
            val afterAttrText = pairValues.second as VMAttrText

            // The transform key frame at beforeTime is generated first and its width is set from
            // the ratio.
            val frameInfoSet = targetDeco.genKeyFrameProperAtDisplayTime(this.beforeTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
            val originKfTransform = frameInfoSet.transform

            if (originKfTransform != null) {
                // Example: ratio 1.5 with a standard font width of 200 gives a width of 300.
                originKfTransform.width = afterWidthRatio * targetDeco.standardFontWidth
            }

            val kfFrame = frameInfoSet.getFrameByLayer("transform")

            // Every transform key frame takes over the width computed at the edit time.
            if (kfFrame != null) {
                // Every existing transform key frame takes the scale of the frame computed at
                // beforeTime.
                targetDeco.forAllKeyFrameInLayer("transform",
                        MultiActionDecoSetTextFontSizeCallback(this@VideoEditorActionProvider, kfFrame, this, targetDeco))
            }

            // Only the font ratio is applied from afterAttrText.
            val options = listOf(VMAttrText.Option.FONT_RATIO)
            addAction(ActionDecoSetAttrText(targetDeco.identifier, this@MultiActionDecoSetTextFontSize.beforeTime,
                    targetDeco.mAttrText,
                    afterAttrText, options))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is TextDecoData
        }
    }

    internal inner class MultiActionDecoSetCaptionFontSize(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterTextFontScale: Float, afterNameFontScale: Float, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterTextFontScale, afterNameFontScale), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            displayNameBody = resources.getString(R.string.editor_deco_font_size)
        }


        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val captionDecoData = targetDeco as CaptionDecoData

            val pairValues = targetValues as Pair<*, *>
            val afterTextFontScale = (pairValues.first as Number).toFloat()
            val afterNameFontScale = (pairValues.second as Number).toFloat()

            // The caption part always gets a child, with its current scale as the before value;
            // the name part gets one only when supported.
            addAction(ActionDecoSetCaptionFontScale(targetDeco.identifier, this@MultiActionDecoSetCaptionFontSize.beforeTime,
                    "caption",
                    captionDecoData.textFontScale, afterTextFontScale))

            if (captionDecoData.supportsOption("name")) {
                addAction(ActionDecoSetCaptionFontScale(targetDeco.identifier, this@MultiActionDecoSetCaptionFontSize.beforeTime,
                        "name",
                        captionDecoData.nameFontScale, afterNameFontScale))
            }
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is CaptionDecoData
        }
    }

    internal inner class MultiActionDecoChangeFilterSettings(decoID: UUID, beforeTime: CMTime, targetDecos: Collection<DecoData>, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double, @StringRes displayNamePrefixResId: Int) : MultiActionDecoBase(decoID, beforeTime, targetDecos, Pair(afterInfo, afterStrength), displayNamePrefixResId) {

        override val displayNameBody: String

        init {
            val resources = this@VideoEditorActionProvider.context.resources!!
            this.displayNameBody = resources.getString(R.string.common_filter_fx)
        }


        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val pairValues = targetValues as Pair<*, *>
            val afterInfo = pairValues.first as OverlayDecoData.FilterInfo?
            val afterStrength = (pairValues.second as Number).toDouble()

            val infoSet = targetDeco.genKeyFrameProperAtDisplayTime(beforeTime, setOf("intensity"))
            // Falls back to 0.6 when the deco has no intensity key frame at beforeTime.
            val originStrength = infoSet.intensity?.value?.toDouble() ?: 0.6


            addAction(ActionDecoChangeFilterSettings(targetDeco.identifier, this@MultiActionDecoChangeFilterSettings.beforeTime,
                    (targetDeco as OverlayDecoData).filterInfo, originStrength, afterInfo, afterStrength))
        }

        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return deco is OverlayDecoData
        }
    }


    /**
     * Carries the in, overall and out animations and the selected tracks; overall is null for
     * audio batches.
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

        override val displayNameBody: String = context.resources!!.getString(R.string.action_name_deco_mosaic_settings)


        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Accepts mosaic decos only.
            return (deco is FxMosaicData)
        }

        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            // values are (type, shape, invert)
            val (type, shape, invert) = @Suppress("UNCHECKED_CAST") (targetValues as Triple<Int, Int, Boolean>)

            addAction(ActionDecoSetMosaicSettings(targetDeco.identifier, beforeTime, type, shape, invert))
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

        override val displayNameBody: String = context.resources!!.getString(R.string.common_animation)


        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            return (deco is OverlayDecoData)
        }

        /**
         * Adds one visual animation child per selected track; overall must not be null when it is
         * selected.
         */
        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as MultiAnimationValues

            val options = afterValues.options

            if (options.contains("in")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.inAnimation))
            if (options.contains("overall")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.overallAnimation!!))
            if (options.contains("out")) addAction(ActionDecoSetVisualAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.outAnimation))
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

        override val displayNameBody: String = context.resources!!.getString(R.string.editor_common_fade)


        override fun isApplicable(deco: DecoData, targetValues: Any): Boolean {
            // Accepts audible decos with audio available.
            return (deco is IVLAudibleComp) && (deco as IVLAudibleComp).audioAvailable
        }

        /**
         * Adds fade-in and fade-out children for the selected tracks.
         */
        override fun createAndAddAction(targetDeco: DecoData, targetValues: Any) {
            val afterValues = targetValues as MultiAnimationValues
            val options = afterValues.options

            if (options.contains("in")) addAction(ActionDecoSetAudioAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.inAnimation))
            if (options.contains("out")) addAction(ActionDecoSetAudioAnimationSettings(
                    targetDeco.identifier, beforeTime, afterValues.outAnimation))
        }

    }



}
