package com.selvatix.vimo.controllers.editor

import android.content.Context
import android.graphics.Bitmap
import com.selvatix.vimo.R
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionCompound
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.caption.CaptionDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.UUID

class VideoEditorActionProvider(
        val context: Context,
        val project: Project,
        val logicDelegate: VideoEditorLogicDelegate,
        val actionDelegate: ActionDelegate) {

    interface ActionDelegate {
        fun onThumbnailGenerated(decoData: DecoData): Unit
    }

    interface IActionWithTargetClip {
        var beforeClip: OverlayDecoData?
        var afterClip : OverlayDecoData?
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // region [< Inner Classes >]

    // region [< Project Action >]
    abstract inner class ActionProjectBase(beforeTime: CMTime) : ActionSingle(beforeTime) {
        override val type: Action.Type = Action.Type.PROJECT
    }

    abstract inner class ActionProjectCompoundBase(beforeTime: CMTime) : ActionCompound(beforeTime) {
        override val type: Action.Type = Action.Type.PROJECT
    }

    inner class ActionProjectChangeSettings(beforeTime: CMTime,
                                            private val afterTitle: String,
                                            private val afterProperty: ProjectProperty,
                                            private val afterAspect: Float
    ) : ActionProjectBase(beforeTime) {
        private var beforeTitle: String = ""
        private var beforeProperty: ProjectProperty? = null
        private var beforeAspect: Float = 1.0f

        private fun applySettings(projectTitle: String, property: ProjectProperty, aspect: Float) {
            project.displayName = projectTitle
            project.properties = property.copy()
            project.aspectRatio = aspect
        }

        override fun doUpdateDataInternal() {
            applySettings(afterTitle, afterProperty, afterAspect)
        }

        override fun undoUpdateDataInternal() {
            // If backupData never ran, beforeProperty is still null and undo leaves the project
            // untouched.
            beforeProperty?.let {
                applySettings(beforeTitle, it, beforeAspect)
            }
        }

        override fun backupData() {
            beforeTitle = project.displayName
            beforeAspect = project.aspectRatio

            // beforeProperty is captured only on the first backup, so a redo after an undo keeps
            // the original settings. Title and aspect are re-read on every backup.
            if(beforeProperty == null) {
                beforeProperty = project.properties.copy()
            }
        }

        /**
         * The display name is read from resources once, when the action is built.
         */
        override val displayNameBody : String =
            context.resources!!.getString(R.string.action_name_project_settings_change)

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            uiUpdater.add(UICommandFactory.updateState())
            uiUpdater.add(UICommandFactory.previewRelayout())
            uiUpdater.add(UICommandFactory.updateClipTimeline())
        }
    }
    // endregion [< Project Action >]

    // region [< Deco Action >]
    abstract inner class ActionDecoBase(mDecoID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        protected var mDecoID: UUID = mDecoID

        override val type: Action.Type = Action.Type.DECO

        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)
    }

    abstract inner class ActionDecoCompoundBase(mDecoID: UUID, beforeTime: CMTime) : ActionCompound(beforeTime) {
        protected var mDecoID: UUID = mDecoID

        override val type: Action.Type = Action.Type.DECO

        val targetItem: DecoData?
            get() = project.findDecoByID(mDecoID)
    }

    // endregion [< Deco Action >]

    // region [< Clip Action >]
    abstract inner class ActionClipBase(mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        protected var mClipID: UUID = mClipID

        override val type: Action.Type = Action.Type.CLIP

        val targetItem: OverlayDecoData?
            get() = project.findClipById(mClipID)
    }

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
        return decoState?.let { project.decoStateRestore(it) }
    }

    /// 이미 프로젝트에 Deco 가 있으면, 있는 Deco 를 리턴합니다.
    /// 프로젝트에 존재하지 않으면, decoBackup 을 복사하여 프로젝트에 넣습니다.
    private fun createAndAddDecoToProjectFromBackup(decoID: UUID, decoBackup: DecoData, time: CMTime): DecoData {
        // An ID already in the project returns the existing deco without copying the backup, so
        // repeating a redo does not add a duplicate.
        project.findDecoByID(decoID)?.let {
            return it
        } ?: run {
            val decoData = decoBackup.copyLoaded().apply {
                setIdentifier(decoID)
            }

            // Insert-type decos are placed by priority at the given time; all other types go
            // through addDeco.
            if (DecoDefs.isDecoToInsert(decoData.type())) {
                project.insertDecoByPriority(decoData, time)
            } else {
                project.addDeco(decoData)
            }

            return decoData
        }
    }

    private fun createAndAddDecoToProjectFromBackupAtIndex(decoID: UUID, decoBackup: DecoData, index: Int): DecoData {
        project.findDecoByID(decoID)?.let {
            return it
        } ?: run {
            val decoData = decoBackup.copyLoaded().apply {
                setIdentifier(decoID)
            }
            project.addDeco(decoData, index)
            return decoData
        }
    }

    private fun removeDecoFromProject(decoID: UUID): DecoData? {
        project.findDecoByID(decoID)?.let {
            // The deco is released right after removal, so the returned object is no longer live.
            project.removeDeco(it, false)
            it.release()
            return it
        }

        return null
    }
    // endregion [< Deco Helpers >]

    // region [< Clip Helpers >]
    private fun deleteClipsFromProject(clipList: List<OverlayDecoData>, restoreDecoState: Project.DecoState?): Pair<List<DecoData>, List<DecoData>>? {
        project.removeClipList(clipList)

        return restoreProjectDecoStatus(restoreDecoState)
    }

    private fun addClipsToProject(clipList: List<OverlayDecoData>,
                                  addIndex: Int,
                                  restoreDecoState: Project.DecoState?,
                                  prevTransBackup: TransitionData?): Pair<List<DecoData>, List<DecoData>>? {
        // The clip insert and transition restore are wrapped in one beginUpdate/commitUpdate pair.
        project.beginUpdate()
        project.addClipListRaw(clipList, addIndex)
        // Only the clip before the insertion point gets its transition back; at index 0 there is
        // no previous clip, so the backup is ignored.
        if ((prevTransBackup != null) && (addIndex > 0)) {
            val prevClip = project.getClipAtIndex(addIndex - 1)
            project.setTransitionRaw(prevClip, prevTransBackup.type, prevTransBackup.duration)
        }
        project.commitUpdate()

        // Deco state is restored only after the clips are back in place.
        return restoreProjectDecoStatus(restoreDecoState)
    }
    // endregion [< Clip Helpers >]

    // region [< Private Helpers >]
    private fun computeAnimationTimeRange(decoData: DecoData, currentTime: CMTime, animation: VLAnimation): CMTimeRange {
        val decoTimeRange = decoData.displayTimeRange
        val animationDuration = CMTime.newWithSeconds(animation.userSetDuration)

        val animationTimeRange =
            when (animation.track) {
                "in" -> {
                    // The end is capped at the deco's end, so a 10s "in" animation on a 2s–10s
                    // deco covers just 2s–10s.
                    val endTime = CMTime.min(decoTimeRange.start + animationDuration, decoTimeRange.endExclusive)
                    CMTimeRange.newFromTo(decoTimeRange.start, endTime)
                }
                "overall" -> {
                    // The whole deco range is used when the playhead lies outside it, with
                    // MEDIA_PLAY_INTERVAL_CMTIME as an end margin. Otherwise the animation runs
                    // from the playhead to the end.
                    if (!decoTimeRange.containsTimeWithEndMargin(currentTime, VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME)) {
                        decoTimeRange.copy()
                    } else {
                        CMTimeRange.newFromTo(currentTime, decoTimeRange.endExclusive)
                    }
                }
                else -> {
                    // The start is clamped to the deco's start when the animation is longer than
                    // the deco.
                    val startTime = CMTime.max(decoTimeRange.start, decoTimeRange.endInclusive - animationDuration)
                    CMTimeRange.newFromTo(startTime, decoTimeRange.endExclusive)
                }
            }

        return animationTimeRange
    }

    /**
     * Builds a set from a copy of transformKeyFrame. The options name the transform fields taken
     * from it; every field not named is reset to orgKeyFrameSet's value. Unless all four options
     * are given, orgKeyFrameSet must have a transform, or the !! throws.
     */
    internal fun createNewTransformKeyFrameSetWithOption(orgKeyFrameSet: DecoKeyFrameSet, transformKeyFrame: KeyFrame, options: List<String>): DecoKeyFrameSet {
        val newKeyFrameSet = DecoKeyFrameSet()
        newKeyFrameSet.setFrameByLayer("transform", transformKeyFrame.copy())

        val wrapperTransform = orgKeyFrameSet.getFrameByLayer("transform")
        // The new set takes the time of the original transform frame, or zero when the original
        // has none.
        newKeyFrameSet.setTimeTo(wrapperTransform?.time ?: CMTime.kZero())

        if (!options.contains("position")) {
            newKeyFrameSet.transform!!.position = orgKeyFrameSet.transform!!.position
        }

        if (!options.contains("scale")) {
            // "scale" covers width only; no other size field is copied here.
            newKeyFrameSet.transform!!.width = orgKeyFrameSet.transform!!.width
        }

        if (!options.contains("rotate")) {
            newKeyFrameSet.transform!!.rotateRadian = orgKeyFrameSet.transform!!.rotateRadian
            newKeyFrameSet.transform!!.rotateDegree = orgKeyFrameSet.transform!!.rotateDegree
        }

        if (!options.contains("crop")) {
            newKeyFrameSet.transform!!.cropRect = orgKeyFrameSet.transform!!.cropRect
        }

        return newKeyFrameSet
    }

    // region [< Refresh Deco Thumbnail >]
    private fun refreshDecoThumbnailAsync(decoData: DecoData, targetTime: CMTime? = null, onComplete: ((Bitmap) -> Unit)? = null) {
        // When the thumbnail is ready, the delegate is told first, then onComplete receives the
        // deco's current thumbnail.
        DecoThumbnailProvider.refreshDefaultThumbnailOfDecoAsync(decoData, targetTime, null) {
            actionDelegate.onThumbnailGenerated(decoData)
            onComplete?.invoke(decoData.thumbnail)
        }
    }
    // endregion [< Refresh Deco Thumbnail >]

    private fun decoRequireReloadAux(deco: DecoData?): Boolean {
        if (deco == null) {
            return false
        }

        // Only VLVideo and SoundData decos need a reload; null never does.
        if (deco is VLVideo || deco is SoundData) {
            return true
        }

        return false
    }
    // endregion [< Private Helpers >]

    // region [< Public Action - Helper >]
    fun getTargetClip(action: Action): OverlayDecoData? {
        var result: OverlayDecoData? = null

        // The type is checked first, so an action of another type yields null even if its class
        // would match.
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
     * A null result adds no UI commands. Otherwise each restored deco is added to the UI and each
     * dropped one is removed.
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

    fun changeDecoTextColor(targetItem: DecoData?, option: String?, targetColor: ColorInfo) {
        // A null or non-overlay target is ignored.
        val overlayDecoData = targetItem as? OverlayDecoData ?: return

        when (overlayDecoData.type()) {
            "label" -> {
                val labelDeco = overlayDecoData as LabelActorData
                // Masked labels keep their current text color.
                if (!labelDeco.isMasked()) {
                    labelDeco.setTextColor(targetColor)
                }
            }
            "caption" -> {
                val captionDeco = overlayDecoData as CaptionDecoData
                captionDeco.setColorValue(option, targetColor)
            }
        }
    }

    fun changeDecoTintColor(targetItem: DecoData?, targetColor: ColorInfo) {
        val overlayDecoData = targetItem as? OverlayDecoData ?: return

        overlayDecoData.setTintColor(targetColor)
        // The deco is invalidated after the tint changes.
        overlayDecoData.invalidate()
    }
}
