package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionSingle
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

@Suppress("MemberVisibilityCanBePrivate")
class VideoEditorActionProvider {

    /**
     * Applies one key frame set to many clips, adding one action per layer for each applicable
     * clip.
     */
    inner class MultiActionClipSetKeyFrame(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, targetKeyFrame: DecoKeyFrameSet, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, targetKeyFrame, displayNamePrefixResId) {
        private val displayNameBody: String

        init {
            // the title follows the first layer group fully covered by the key frame set
            val idTitle: Int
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

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            targetValues as DecoKeyFrameSet
            val layerNameList = targetValues.layerSet!!
            for (layerName in layerNameList) {
                // Every layer listed in the set must have a frame, or this throws.
                val keyFrame = targetValues.getFrameByLayer(layerName)!!
                // One key-frame action is created per layer, handed this multi action and the
                // outer provider so it can register itself.
                targetClip.forAllKeyFrameInLayer(layerName, VideoEditorKeyFrameAction.SetKeyFrameInLayer(layerName, keyFrame, this, this@VideoEditorActionProvider, targetClip))
            }

        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            val layerNameList = (targetValues as DecoKeyFrameSet?)!!.layerSet
            var applicable = false

            // A set that contains "volume" only applies to audible clips that actually have audio;
            // any other set applies to every clip except a blank.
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

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class MultiActionClipChangeBgOption(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterBgOption: BGInfo, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, afterBgOption, displayNamePrefixResId) {
        private val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.action_name_clip_background_change)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val afterBgInfo = targetValues as BGInfo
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

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class MultiActionClipChangeFilterSettings(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double,
                                                    displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, Pair(afterInfo, afterStrength), displayNamePrefixResId) {
        private val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.common_filter_fx)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            // The constructor packs filter info and strength into a Pair; the filter info may be
            // null.
            val afterInfo = (targetValues as Pair<*, *>).first as OverlayDecoData.FilterInfo?
            val afterStrength = (targetValues.second as Number).toDouble()
            // The strength is read at beforeTime, so the action can put back the value that was in
            // effect there.
            val intensity = targetClip.genKeyFrameProperAtDisplayTime(beforeTime, setOf("intensity")).intensity

            // default strength when the clip has no intensity key frame
            val beforeStrength = if (intensity != null) intensity.value else 0.6
            addAction(ActionClipChangeFilterSettings(targetClip.identifier, beforeTime, targetClip.filterInfo, beforeStrength, afterInfo, afterStrength))
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return clip is VLVideo || clip is VLGIF || clip is VLImage
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    inner class MultiActionClipVisualAnimation(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInAnimation: VLAnimation, afterOverallAnimation: VLAnimation, afterOutAnimation: VLAnimation,
                                               options: List<String>, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, MultiAnimationValues(afterInAnimation, afterOverallAnimation, afterOutAnimation, options), displayNamePrefixResId) {
        private val displayNameBody: String

        init {
            displayNameBody = context.resources!!.getString(R.string.common_animation)
        }

        override fun createAndAddAction(targetClip: OverlayDecoData, targetValues: Any) {
            val values = targetValues as MultiAnimationValues

            // Each requested slot adds its own action, in the order in, overall, out; an empty
            // option list adds nothing for this clip.
            val option = values.options
            if (option.contains("in")) {
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.inAnimation))
            }

            if (option.contains("overall")) {
                // The visual constructor always passes an overall animation, so this is non-null
                // here.
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.overallAnimation!!))

            }

            if (option.contains("out")) {
                addAction(ActionClipSetVisualAnimation(targetClip.identifier, beforeTime, values.outAnimation))
            }
        }

        override fun isApplicable(clip: OverlayDecoData, targetValues: Any): Boolean {
            return clip !is VLBlank
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    /**
     * Audio fades have no overall slot; null is passed and "overall" in the options is ignored.
     */
    inner class MultiActionClipAudioAnimation(clipID: UUID, beforeTime: CMTime, targetClips: Collection<OverlayDecoData>, afterInAnimation: VLAnimation, afterOutAnimation: VLAnimation,
                                              options: List<String>, displayNamePrefixResId: Int) : MultiActionClipBase(clipID, beforeTime, targetClips, MultiAnimationValues(afterInAnimation, null, afterOutAnimation, options), displayNamePrefixResId) {
        private val displayNameBody: String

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
            // Clips that are not audible, or have no audio, are skipped.
            return if (clip is IVLAudibleComp) {
                clip.audioAvailable
            } else false

        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }

    /**
     * mClipID is the anchor clip whose end sets afterTime.
     */
    abstract class ActionTransitionBase(protected var mClipID: UUID, beforeTime: CMTime) : ActionSingle(beforeTime) {
        override val type: Action.Type = Action.Type.TRANSITION
    }

    inner class ActionTransitionSetValue(anchorClipID: UUID, beforeTime: CMTime, private val targetClipList: List<OverlayDecoData>, private val afterType: String, private val afterDuration: CMTime,
                                         displayNamePrefixResId: Int? = null) : ActionTransitionBase(anchorClipID, beforeTime) {

        private var mBeforeDecoState: Project.DecoState? = null
        private var restoreResult: Pair<List<DecoData>, List<DecoData>>? = null

        private var mapBackup: MutableMap<UUID, TransitionData> = LinkedHashMap()
        private var updateResult = Project.SimpleCheckPointResult()

        private val displayNamePrefix: String
        private val displayNameBody: String

        init {
            displayNamePrefix = if (displayNamePrefixResId != null) {
                // A missing prefix string falls back to empty.
                context.resources!!.getString(displayNamePrefixResId) ?: ""
            } else {
                ""
            }

            displayNameBody = context.resources!!.getString(R.string.editor_transition)
        }

        override fun backupData() {
            // Both snapshots are taken only on the first call, so a redo after an undo keeps the
            // original pre-change state instead of overwriting it with the changed one.
            if (mBeforeDecoState == null) {
                mBeforeDecoState = project.decoStateBackup()
            }

            if (mapBackup.isEmpty()) {
                for (data in targetClipList) {
                    // Every target clip must already have an end transition; the copy keeps later
                    // edits to the live transition out of the backup.
                    mapBackup[data.identifier] = data.endTransition!!.copy()
                }
            }
        }

        override fun doUpdateDataInternal() {
            // All clips are changed inside one begin/commit pair, so the commit result covers the
            // whole batch.
            project.beginUpdate()

            for (data in targetClipList) {
                project.setTransitionRaw(data, afterType, afterDuration)
            }

            updateResult = project.commitUpdate()
        }

        override fun undoUpdateDataInternal() {
            project.beginUpdate()

            for (data in targetClipList) {
                // Clips with no backup entry are left as they are.
                val backup = mapBackup[data.identifier] ?: continue
                project.setTransitionRaw(data, backup.type, backup.duration)
            }

            updateResult = project.commitUpdate()
            // The deco snapshot is applied after the transition commit, so the restored deco state
            // is what remains after undo.
            restoreResult = restoreProjectDecoStatus(mBeforeDecoState)
        }

        override fun calcAfterTime() {
            // If the anchor clip no longer exists, afterTime is left as it was.
            val clipData = project.findClipById(mClipID) ?: return

            // Copied so later changes to the clip's range don't move afterTime.
            afterTime = clipData.uiTimeRange.endExclusive.copy()
        }

        override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
            if (targetClipList.isEmpty()) {
                return
            }

            // A full preview reload happens only when clips, audio or PiP video changed; the
            // timelines and transition menu are refreshed every time.
            if (updateResult.changedClip || updateResult.changedAudio || updateResult.changedPipVideo) {
                uiUpdater.add(UICommandFactory.previewReloadAll())
            }

            uiUpdater.add(UICommandFactory.updateClipTimeline())
            uiUpdater.add(UICommandFactory.updateDecoTimeline())
            uiUpdater.add(UICommandFactory.updateTransitionMenu())

            collectUICommandsForRestoredDeco(uiUpdater, restoreResult)
            // Only undo sets this, and clearing it makes the restored-deco commands go out once.
            restoreResult = null
        }

        override fun getDisplayNamePrefix(): String {
            return displayNamePrefix
        }

        override fun getDisplayNameBody(): String {
            return displayNameBody
        }
    }
}
