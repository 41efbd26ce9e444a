/*
 * Runs the video editor screen. It wires the control view, the preview player, the clip and deco
 * timelines, and the clip, transition, deco-add and deco menus, each in its own child router, and
 * turns their callbacks into edits. Each persistent edit is built by VideoEditorActionProvider,
 * applied in pushAction, stored in ActionManager for undo and redo, and shown by running the
 * action's UI commands around a seek. currentTime and isPlaying hold the playback state, and
 * seekToTime passes the playhead to every child. Children are created in configureUI only after
 * the view is ready and resource loading completes, so most references are nullable.
 */
package com.selvatix.vimo.controllers.editor

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.clip_menu.ClipMenuController
import com.selvatix.vimo.controllers.media_selection.AlbumHelperV2
import com.selvatix.vimo.controllers.media_selection.AlbumMediaItem
import com.selvatix.vimo.controllers.media_selection.MediaSelectionController
import com.selvatix.vimo.controllers.media_selection.MediaSelectionControllerBase
import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.media_selection.SourceItemBase
import com.selvatix.vimo.controllers.utils.ProgressViewController
import com.selvatix.vimo.controllers.utils.ProjectHelper
import com.selvatix.vimo.controllers.editor.clip_order.StoryboardController
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoTimelineController
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetCaptionVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetFrameVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetLabelVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetStickerVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetTemplateVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetTextVHProvider
import com.selvatix.vimo.controllers.editor.deco_add.DecoFilterSelectionController
import com.selvatix.vimo.controllers.editor.deco_add.DecoSelectionControllerAudioV2
import com.selvatix.vimo.controllers.editor.deco_add.DecoSelectionControllerOverlay
import com.selvatix.vimo.controllers.editor.deco_add.BGMRewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.CaptionRewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.FrameRewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.LabelRewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.RewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.StickerRewardDelegator
import com.selvatix.vimo.controllers.editor.deco_add.record.AudioRecordControllerV2
import com.selvatix.vimo.controllers.editor.common.text_editor.CommonTextEditorController
import com.syletia.vimomodule.deco.sound.SoundRecordData
import com.selvatix.vimo.controllers.editor.deco_menu.DecoMenuController
import com.selvatix.vimo.controllers.editor.deco_menu.DecoOrderSubmenuController
import com.selvatix.vimo.controllers.editor.common.text_editor.TextEditController
import com.selvatix.vimo.controllers.editor.misc.DecoAddButtonListControl
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.resource_database.overlays.sticker.frame.VLAssetFrameManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateManager
import com.syletia.vimomodule.resource_database.overlays.text.VLAssetTextManager
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundManagerExt
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundProviderBase
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager
import com.syletia.vimomodule.resource_database.sound.sound_fx.VLAssetSfxManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.selvatix.vimo.controllers.editor.misc.WaveformLayer
import com.selvatix.vimo.controllers.editor.transition_menu.TransitionMenuController
import com.selvatix.vimo.controllers.projects.ProjectSettingsController3
import com.selvatix.vimo.controllers.StoreController3
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.tutorial.controller.TutorialController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.databinding.ControllerGreatVideoEditorV2Binding
import com.selvatix.vimo.manager.action_manager.Action
import com.selvatix.vimo.manager.action_manager.ActionManager
import com.selvatix.vimo.manager.action_manager.UICommandFactory
import com.selvatix.vimo.manager.action_manager.UIUpdater
import com.selvatix.vimo.manager.ResourceLoader
import com.syletia.vimomodule.project.ProjectManager
import com.selvatix.vimo.utils.ui.VLHScrollView
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.label.LabelActorData
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.generator.reverse_converter.IVLReverseConverter
import com.syletia.vimomodule.generator.reverse_converter.VLVideoReverseConverterImpl
import com.syletia.vimomodule.generator.stillcut.VLStillCutGenerator
import com.syletia.vimomodule.generator.stillcut.VLVideoStillCutGenerator
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import java.util.Locale
import java.util.UUID

/**
 * Host of the video editor: the preview, the clip and deco timelines, the clip / transition menus,
 * and every edit as an undoable action of VideoEditorActionProvider.
 */
class GreatVideoEditorController : ControllerBase,
        IGVECView.EventDelegate,
        VideoEditorActionProvider.ActionDelegate,
        VideoEditorLogicDelegate,
        VideoEditorUIDelegate,
        ProjectPreviewController.Delegate,
        ClipTimelineController.Delegate,
        DecoTimelineController.Delegate,
        DecoAddButtonListControl.Delegate,
        DecoMenuController.Delegate,
        ClipMenuController.Delegate,
        TransitionMenuController.Delegate,
        StoryboardController.Delegate,
        FullScreenPreviewController.Delegate {

    companion object {
        const val CONTROLLER_TAG = "GreatVideoEditorController"

        /**
         * onSelectDecoTimelinePage accepts only page numbers 0 to 4.
         */
        private const val PAGE_COUNT = 5
        /**
         * One frame at 30 frames per second, about 33.3 ms. The frame-step buttons use it, and
         * updateTimeInfo counts frames with the same rate of 30.
         */
        private const val FRAME_STEP_SEC = 1.0 / 30.0
        /**
         * Compared against the request code in onRequestPermissionsResult; results for other codes
         * are ignored there.
         */
        private const val PERMISSION_REQUEST_AUDIO_RECORD = 257
    }

    /**
     * Set only by the project constructor. All edits, playback and saving work on this one Project
     * object.
     */
    private lateinit var mProject: Project

    private var binder: ControllerGreatVideoEditorV2Binding? = null
    /**
     * The screen's control surface. It is created in onViewBound, then finalized and cleared in
     * onDestroy, so every call on it goes through ?.
     */
    private var gvecView: IGVECView? = null

    /**
     * Created in onViewBound with this controller as both delegates. No action can be built before
     * the view is bound.
     */
    private lateinit var actionProvider: VideoEditorActionProvider
    /**
     * The undo and redo history. It is a plain property of the controller, so it survives view
     * rebinding, unlike binder.
     */
    private val actionManager = ActionManager<Action>()

    /**
     * The preview and the two timelines are created in configureUI and stay null until then.
     */
    private var previewController: ProjectPreviewController? = null
    private var clipTimelineController: ClipTimelineController? = null
    private var decoTimelineController: DecoTimelineController? = null
    /**
     * At most one of these two menus is non-null at a time, because opening either one first calls
     * closeClipMenus, which clears both.
     */
    private var clipMenuController: ClipMenuController? = null
    private var transitionMenuController: TransitionMenuController? = null

    /**
     * The clip menu and the transition menu share this router and its container.
     */
    private var clipMenuRouter: Router? = null

    /**
     * The playhead. seekToTime stores copies, so this field never shares an instance with a
     * caller's CMTime.
     */
    private var currentTime: CMTime = CMTime.kZero()
    /**
     * True from cmdPlay, or from the recorder's startPlayback, until cmdStop. Ticks and
     * scroll-driven seeks are ignored while it says otherwise.
     */
    private var isPlaying = false
    /**
     * Records the page last chosen in onSelectDecoTimelinePage.
     */
    private var curDecoPage = 0

    /**
     * These preview toggles start with the grid off, the magnet on and decos visible. The toggle
     * handlers copy them into the preview's render state.
     */
    private var gridOn = false
    private var magnetOn = true
    private var decoVisible = true

    constructor(args: Bundle?) : super(args)

    constructor(project: Project) : super() {
        this.mProject = project
        // Every editing session counts as an edit of the project (the main screen marks projects
        // edited at most once as new).
        ProjectManager.incrementProjectEditCount(mProject.name)
    }

    // ============================================================================================
    // Life cycle

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerGreatVideoEditorV2Binding.inflate(inflater, container, false)
    }

    /**
     * Setup order matters. The action provider and UICommandFactory come first, then the control
     * view; the child controllers wait for configureUI.
     */
    override fun onViewBound(vb: ViewBinding) {
        val binder = vb as ControllerGreatVideoEditorV2Binding
        this.binder = binder

        // activity!! requires the controller to be attached to an activity when its view is bound.
        actionProvider = VideoEditorActionProvider(activity!!, mProject, this, this)
        // Registers uiActionProvider, so UI commands that actions collect call back into this
        // controller.
        UICommandFactory.setup(uiActionProvider)

        gvecView = GVECViewImpl(binder).also { v ->
            v.setEventDelegate(this)
            // Gives the view a check that turns false once this controller's view is destroyed.
            v.setLivenessChecker { !isViewDestroyed() }
            // The preview needs the GL environment, which the splash's resource loading sets up.
            v.setOnViewReadyListener { ResourceLoader.waitUntilComplete(binder.root.context) { configureUI() } }
        }

        // The timeline's scroll view drives the playhead while the user scrolls, and stops
        // playback when a scroll begins.
        binder.scrollviewTimeline.setDelegate(object : VLHScrollView.Delegate {
            override fun onScrollBegin(scrollView: VLHScrollView, x: Int) {
                // Stopping here hands control of the playhead from the player to the scroll
                // position.
                if (isPlaying) cmdStop()
            }

            override fun onScrollChanged(scrollView: VLHScrollView, x: Int, y: Int, old_x: Int, old_y: Int) {
                // A user scroll moves the playhead; the preview follows the scroll position.
                if (isPlaying) return
                // The scroll offset converts to time and is clamped to the project's end. A pixel
                // past the last clip seeks to the duration. The scroll view is not moved again
                // because it is already at x.
                val time = TimePixelConverter.pixelToTime(x.toDouble())
                seekToTime(CMTime.min(time, mProject.duration), false)
            }

            override fun onScrollEnd(scrollView: VLHScrollView, x: Int) {
                // The provider methods return closures so that a UIUpdater can collect them. The
                // trailing () runs one immediately instead.
                uiActionProvider.updateTimeInfo()()
            }

            // The timeline keeps its scale; a pinch does not zoom it.
            override fun onScaleBegin(scrollView: VLHScrollView) = Unit
            override fun onScaleChanged(scrollView: VLHScrollView, scaleFactor: Float) = Unit
            override fun onScaleEnd(scrollView: VLHScrollView) = Unit
        })
    }

    /**
     * Runs once the view is ready and resource loading has completed. It creates the preview and
     * both timelines, opens the menu routers, then refreshes everything.
     */
    private fun configureUI() {
        val binder = binder ?: return

        val preview = ProjectPreviewController(mProject, this)
        previewController = preview
        // Each child gets its own router in its own container, so replacing one child never
        // disturbs another.
        getChildRouter(binder.containerVideo).setRoot(RouterTransaction.with(preview))

        val clipTimeline = ClipTimelineController(mProject, this)
        clipTimelineController = clipTimeline
        getChildRouter(binder.containerClipTimeline).setRoot(RouterTransaction.with(clipTimeline))

        val decoTimeline = DecoTimelineController(mProject, this)
        decoTimelineController = decoTimeline
        getChildRouter(binder.containerDecoTimeline).setRoot(RouterTransaction.with(decoTimeline))

        // setPopsLastView(true) lets these routers pop their root, so a menu or picker can be
        // closed completely and leave its container empty.
        clipMenuRouter = getChildRouter(binder.containerClipMenu).setPopsLastView(true)
        decoAddRouter = getChildRouter(binder.containerDecoAdd).setPopsLastView(true)
        decoMenuRouter = getChildRouter(binder.containerDecoMenu).setPopsLastView(true)
        // The deco add buttons start showing their state for the current playhead.
        decoAddButtons = DecoAddButtonListControl(binder.decoAddListView, mProject, this).also { it.update(currentTime) }

        // A full refresh, made only once every child above exists, so no part of updateAll hits a
        // null child.
        uiActionProvider.updateAll()()
    }

    /**
     * The timelines span the project's duration with half the editor's width on each side, so the
     * playhead in the middle reaches both ends: scrollX is the time under it, in pixels.
     */
    private fun layoutTimelineContent() {
        val content = binder?.timelineContentView ?: return
        // With the editor view missing, half is 0 and the padding disappears.
        val half = (gvecView?.editorWidth ?: 0) / 2
        // The scroll view measures its content unbounded: the content's minimum width sets the range.
        content.minimumWidth = TimePixelConverter.timeToPixel(mProject.duration).toInt() + 2 * half
        content.requestLayout()
        // The content is offset by the same half width, so time zero sits under the centre
        // playhead when scrollX is 0.
        gvecView?.setTimelineContentOffset(half.toFloat())
    }

    /**
     * Back closes the innermost layer first: an open deco picker or deco menu, then a clip or
     * transition menu. Only when none is open does it leave the editor through onBack. It always
     * returns true, even when onBack drops the press because interaction is locked.
     */
    override fun controlledHandleBack(): Boolean {
        listOf(decoAddRouter, decoMenuRouter).forEach { router ->
            if (router != null && router.backstackSize > 0 && router.handleBack()) return true
        }
        clipMenuRouter?.let { router ->
            if (router.backstackSize > 0 && router.handleBack()) return true
        }
        onBack()
        return true
    }

    override fun onDestroy() {
        // The view wrapper is finalized before its reference and the binding are dropped.
        gvecView?.finalize()
        gvecView = null
        binder = null
        super.onDestroy()
    }

    // ============================================================================================
    // Actions

    private fun pushAction(action: Action) {
        // Playback is stopped first, so the action and the seek that follows act on a still
        // player.
        cmdStop()

        // The order is: change the project, record the action for undo, then update the UI and
        // seek to the action's afterTime. Undo and redo repeat the last step with beforeTime or
        // afterTime.
        action.doAction()
        actionManager.addAction(action)
        applyUIUpdater(action, true, action.afterTime)
    }

    /**
     * Runs the action's UI commands: those collected before the seek, the seek to seekTime, then
     * those collected after it.
     */
    private fun applyUIUpdater(action: Action, isDo: Boolean, seekTime: CMTime) {
        // The action's UI commands run in two passes split by the seek. Commands that depend on
        // the new playhead go in the second pass.
        val uiUpdater = UIUpdater()
        action.collectUICommand(uiUpdater, isDo)
        // updateState is always added, so the project info and the undo and redo buttons refresh
        // after every do, undo or redo.
        uiUpdater.add(UICommandFactory.updateState())
        uiUpdater.optimize()
        // The scroll range is resized before the commands run and before the seek scrolls, so a
        // changed duration is already reflected in both.
        layoutTimelineContent()
        uiUpdater.updateUI()

        // The second argument is true, so the timeline scrolls to the action's time as well as the
        // preview.
        seekToTime(seekTime, true)

        val afterSeek = UIUpdater()
        action.collectUICommandAfterSeek(afterSeek, isDo)
        afterSeek.optimize()
        afterSeek.updateUI()
        // The undo and redo buttons are set once more after both passes, from the manager's final
        // state.
        updateUndoUI()
    }

    private fun updateUndoUI() {
        // Both calls are chained on the view; with no view, neither runs.
        gvecView?.updateUndo(actionManager.canUndo())?.updateRedo(actionManager.canRedo())
    }

    // ============================================================================================
    // Playback

    private fun cmdStop() {
        // Does nothing unless playing, which is why it can be called before nearly every command.
        // It also stops the recorder's playback and shows undo and redo again under the "play" key
        // that cmdPlay hid.
        if (isPlaying) {
            previewController?.stop()
            isPlaying = false
            audioRecordController?.stopPlayback()
            gvecView?.showUndoRedo(true, "play")
        }
    }

    private fun cmdPlay() {
        // With no preview yet this returns, and isPlaying stays false.
        val player = previewController ?: return
        val duration = mProject.duration

        // Play from the start when the playhead is already at the end.
        if (currentTime >= duration) {
            currentTime = CMTime.kZero()
        }
        isPlaying = true
        gvecView?.showUndoRedo(false, "play")
        // Plays from the playhead to the project's end. At 4 s in a 10 s project it plays the
        // range from 4 s to 10 s.
        player.play(CMTimeRange.newFromTo(currentTime, duration))
    }

    private fun seekToTime(time: CMTime, scrollTimeline: Boolean) {
        // The stored copy keeps the caller's CMTime and currentTime as separate objects.
        currentTime = time.copy()
        previewController?.seekToTime(currentTime)
        if (scrollTimeline) {
            // Scrolls without a callback, so onScrollChanged does not seek a second time.
            gvecView?.scrollToNoCallback(TimePixelConverter.timeToPixel(currentTime).toInt())
        }
        // Passes the new time to the time labels and to every child and menu.
        uiActionProvider.updateToTime(currentTime)()
    }

    private fun formatTime(time: CMTime): String {
        // Seconds are truncated and minutes are not wrapped. 75.9 s shows as "01:15", and 3725 s
        // as "62:05".
        val totalSec = time.seconds.toInt()
        return String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60)
    }

    /**
     * Returns the clip under the playhead, or null when none is there, for example in an empty
     * project.
     */
    private fun currentClip(): OverlayDecoData? = mProject.findClipAtUITime(currentTime)

    // ============================================================================================
    // IGVECView.EventDelegate

    override fun onAddClip() {
        // When lockInteractionForDuration returns false, the tap is dropped, so quick repeats are
        // ignored.
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()
        // The clip timeline picks the insert index from the playhead and asks back through
        // onRequestAddClip.
        clipTimelineController?.requestAddClip(currentTime)
    }

    override fun onClickPlayButton() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        if (isPlaying) cmdStop() else cmdPlay()
    }

    override fun onBeginFwdRewControl() {
        // Holding a rewind or forward control always stops playback first.
        cmdStop()
    }

    override fun onRewindFrame() {
        // Clamped at zero. From 0.02 s one step back gives 0, not a negative time.
        val time = CMTime.max(CMTime.kZero(), currentTime - CMTime.newWithSeconds(FRAME_STEP_SEC))
        seekToTime(time, true)
    }

    override fun onStartRewindRepeat() = startFwdRewRepeat { onRewindFrame() }
    override fun onEndRewindRepeat() = endFwdRewRepeat()

    override fun onForwardFrame() {
        // Clamped at the project's duration, so stepping never passes the end.
        val time = CMTime.min(mProject.duration, currentTime + CMTime.newWithSeconds(FRAME_STEP_SEC))
        seekToTime(time, true)
    }

    override fun onStartForwardRepeat() = startFwdRewRepeat { onForwardFrame() }
    override fun onEndForwardRepeat() = endFwdRewRepeat()

    // While rewind / forward is held, the playhead steps one frame every 50 ms until released.
    private var fwdRewRepeat: Runnable? = null

    /**
     * The first step comes after 50 ms, not at once. Each run steps one frame and posts itself
     * again.
     */
    private fun startFwdRewRepeat(stepFrame: () -> Unit) {
        cmdStop()
        val repeat = object : Runnable {
            override fun run() {
                stepFrame()
                // The runnable re-posts itself. Only endFwdRewRepeat's removeCallbacks ends the
                // chain.
                uiHandler.postDelayed(this, 50)
            }
        }
        fwdRewRepeat = repeat
        uiHandler.postDelayed(repeat, 50)
    }

    private fun endFwdRewRepeat() {
        // Removes any pending post of the stored runnable, then forgets it.
        fwdRewRepeat?.let { uiHandler.removeCallbacks(it) }
        fwdRewRepeat = null
    }

    override fun onMoveToFirstClip() {
        cmdStop()
        seekToTime(CMTime.kZero(), true)
    }

    override fun onMoveToLastClip() {
        cmdStop()
        // Goes to the start of the last clip, not to the project's end. With no clips, nothing
        // happens.
        val last = mProject.getClipAtIndex(mProject.clipCount - 1) ?: return
        seekToTime(last.displayTimeRange.start, true)
    }

    override fun onMoveToPrevClip() {
        cmdStop()
        val clip = currentClip() ?: return
        // Inside a clip the playhead first goes to its start; at the start, to the previous one.
        val target = if (currentTime > clip.displayTimeRange.start) clip
                     else mProject.getClipAtIndex(clip.posInLayer - 1) ?: clip
        // Worked example: at 7 s inside a clip that starts at 5 s, the playhead goes to 5 s. From
        // exactly 5 s it goes to the previous clip's start. At the first clip's start it stays
        // put, through the ?: clip fallback.
        seekToTime(target.displayTimeRange.start, true)
    }

    override fun onMoveToNextClip() {
        cmdStop()
        val clip = currentClip() ?: return
        // Nothing happens when no clip is under the playhead or the current clip is the last one.
        val next = mProject.getClipAtIndex(clip.posInLayer + 1) ?: return
        seekToTime(next.displayTimeRange.start, true)
    }

    override fun onUndo() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()

        // undoAction hands back the action to revert, or null when there is nothing to undo. The
        // action is reverted here, and its UI is replayed with isDo false at its beforeTime.
        val action = actionManager.undoAction() ?: return
        action.undoAction()
        applyUIUpdater(action, false, action.beforeTime)
    }

    override fun onRedo() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()

        // Redo re-applies the action and seeks to its afterTime, as pushAction does, but does not
        // record it again.
        val action = actionManager.redoAction() ?: return
        action.doAction()
        applyUIUpdater(action, true, action.afterTime)
    }

    override fun onExport() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()

        // Projects with paid items go through the premium dialog instead of straight to export.
        if (mProject.containsPaidItems()) {
            // In the dialog, purchase opens the store, and remove pushes one remove-paid-features
            // action per clip.
            CommonUIHelper.openMainDialogToHandlePremiumFeatures(
                    onPurchase = { onPurchase() },
                    onRemove = { removeAllPaidItems() })
            return
        }

        // The project is saved with a preview thumbnail before the export screen receives it.
        saveProject(true)
        val controller = VLLOApplication.appComponent.exportControllerComp().createFactory(mProject).create()
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(HorizontalChangeHandler(false))
                .popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onEnterFullScreenMode() {
        cmdStop()
        // The full-screen preview starts at the playhead and reports its final time back through
        // onComplete.
        val controller = FullScreenPreviewController(false, mProject, currentTime, this, this, this)
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onToggleGridVisibility() {
        // Each toggle flips its flag and copies it into the preview's render state. Grid and deco
        // visibility also refresh the preview; the magnet toggle does not.
        gridOn = !gridOn
        previewController?.renderControlStateManager?.showGrid = gridOn
        previewController?.refreshPreview()
        gvecView?.updateGridStatus(gridOn)
    }

    override fun onToggleScreenMagnet() {
        magnetOn = !magnetOn
        previewController?.renderControlStateManager?.magnetEnabled = magnetOn
        gvecView?.updateMagnetStatus(magnetOn)
    }

    override fun onToggleDecoVisibility() {
        decoVisible = !decoVisible
        previewController?.renderControlStateManager?.showDecos = decoVisible
        previewController?.refreshPreview()
        gvecView?.updateDecoVisibilityStatus(decoVisible)
    }

    override fun onChangeWaveformVisibility(mode: WaveformLayer.VisibilityMode) {
        binder?.waveformLayer?.visibilityMode = mode
    }

    override fun onChangeTimelineDecoVisibility(mode: DecoLayer.VisibilityMode) {
        decoTimelineController?.setVisibilityMode(mode)
    }

    override fun onEnterProjectSettings() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()

        // Captured before the settings screen opens and given to the action as its time.
        val beforeTime = currentTime.copy()
        // The first clip's size is the size the settings screen previews against.
        val firstSize = mProject.getClipAtIndex(0)?.orgSize ?: CGSize(1f, 1f)
        // The screen edits a copy of the properties, so the project changes only through the
        // action on complete; cancel leaves it untouched.
        val controller = ProjectSettingsController3(mProject.displayName, mProject.properties.copy(),
                ProjectSettingsController3.MODE_MODIFY, firstSize, object : ProjectSettingsController3.Delegate {
            override fun onComplete(controller: ProjectSettingsController3, projectTitle: String,
                                    property: ProjectProperty, aspectRatio: Float) {
                router.popController(controller)
                // The settings screen is popped first, then the change becomes one undoable
                // action.
                pushAction(actionProvider.ActionProjectChangeSettings(beforeTime, projectTitle, property, aspectRatio))
            }

            override fun onCancel(controller: ProjectSettingsController3) {
                router.popController(controller)
            }
        })
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
    }

    override fun onShowTutorial() {
        cmdStop()
        router.pushController(RouterTransaction.with(TutorialController())
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onBack() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()

        // A project left without clips is removed instead of saved.
        if (mProject.clipCount > 0) {
            saveProject(true)
        } else {
            // The project is removed by name through ProjectManager instead of being saved.
            ProjectManager.wipeFromRecycleBin(listOf(mProject.name))
        }
        // The editor leaves in both cases.
        router.popController(this)
    }

    override fun onSelectDecoTimelinePage(pageNo: Int) {
        // Page numbers outside the range, such as 5 or -1, are ignored.
        if (pageNo !in 0 until PAGE_COUNT) return
        curDecoPage = pageNo
        decoTimelineController?.currentPageNo = pageNo
        // The buttons shift up by the page number × the layer count of that page × the layer
        // height. Page 2 with 3 layers of 40 px moves them by -240 px.
        decoAddButtons?.adjustYPosition(-pageNo * DecoUXDef.getLayerSpecForPage(pageNo).size * DpConverter.getDimensionPixelSize(R.dimen.deco_layer_height).toFloat())
        gvecView?.updateDecoGroupMenu(pageNo)
    }

    override fun onEnterStoryboard() {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()
        // The storyboard works on the project and answers through onDone or onCancel.
        val controller = StoryboardController(mProject, currentTime, this)
        router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
    }

    private fun saveProject(createThumbnail: Boolean) {
        // The thumbnail is a preview screenshot, taken only when asked for; otherwise null is
        // passed.
        val thumbnail = if (createThumbnail) previewController?.getScreenShot() else null
        ProjectManager.updateProject(mProject, thumbnail)
    }

    private fun removeAllPaidItems() {
        for (clip in mProject.clipList) {
            // Each clip gets its own action, so each is a separate undo step with its own stop and
            // seek.
            pushAction(actionProvider.ActionClipRemoveAllPaidFeatures(clip.identifier, currentTime))
        }
    }

    // ============================================================================================
    // UICommandFactory.UIActionProvider
    // ControllerBase.updateState() returns Unit, so the provider is an object of its own.
    private val uiActionProvider = object : UICommandFactory.UIActionProvider {

        // Refreshes state, both timelines, the time labels, the export lock and the empty-project
        // controls, in that order.
        override fun updateAll(): () -> Unit = {
            updateState()()
            updateClipTimeline()()
            updateDecoTimeline()()
            updateTimeInfo()()
            updateExportLock()()
            updateEmptyUI()()
        }

        override fun updateEmptyUI(): () -> Unit = {
            gvecView?.showClipAddControls(mProject.clipCount > 0, false)
                    ?.setPlayable(mProject.clipCount > 0)
        }

        override fun updateState(): () -> Unit = {
            gvecView?.updateProjectInfo(mProject.displayName, String.format(Locale.US, "%.2f", mProject.aspectRatio))
            updateUndoUI()
            clipMenuController?.updateState()
            transitionMenuController?.updateState()
        }

        // Passes one time value to the labels, the menus, the recorder and both timelines.
        override fun updateToTime(time: CMTime): () -> Unit = {
            updateTimeInfo()()
            clipMenuController?.updateToTime(time)
            audioRecordController?.updateToTime(time)
            clipTimelineController?.updateToTime(time)
            decoTimelineController?.updateToTime(time)
            decoMenuController?.updateToTime(time)
        }

        override fun updateTimeInfo(): () -> Unit = {
            val frame = ((currentTime.seconds % 1.0) * 30).toInt()
            gvecView?.updateCurrentTimeInfo(formatTime(currentTime), String.format(Locale.US, "%02d", frame))
                    ?.updateDurationInfo(formatTime(mProject.duration))
        }

        override fun updateExportLock(): () -> Unit = {
            gvecView?.updateExportOption(mProject.containsPaidItems())
        }

        override fun updateClipTimeline(): () -> Unit = {
            layoutTimelineContent()
            clipTimelineController?.update()
        }
        override fun updateClipTimelineClip(targetClip: OverlayDecoData?): () -> Unit = {
            targetClip?.let { clipTimelineController?.updateClip(it) }
        }
        override fun updateClipMenu(): () -> Unit = { clipMenuController?.update() }
        override fun updateTransitionMenu(): () -> Unit = { transitionMenuController?.update() }

        override fun updateDecoTimeline(): () -> Unit = { decoTimelineController?.update() }
        override fun updateDecoTimelineDeco(targetDeco: DecoData?): () -> Unit = {
            targetDeco?.let { decoTimelineController?.updateDeco(it) }
        }
        // Refreshing the available time range rebuilds the whole deco timeline.
        override fun updateEditDecoAvailableTimeRange(): () -> Unit = { decoTimelineController?.update() }
        override fun updateDecoMenu(): () -> Unit = { decoMenuController?.update() }

        override fun previewRefresh(): () -> Unit = { previewController?.refreshPreview() }
        override fun previewRelayout(): () -> Unit = { previewController?.layoutIfNeeded() }
        override fun previewUpdate(): () -> Unit = { previewController?.update() }
        // A known deco gets a targeted player update; null falls back to a full update.
        override fun previewUpdateForDeco(targetDeco: DecoData?): () -> Unit = {
            if (targetDeco != null) previewController?.updatePlayerForDeco(targetDeco)
            else previewController?.update()
        }
        // targetDeco is not used; the "aux_layer" layer is always reloaded.
        override fun previewReloadAux(targetDeco: DecoData?): () -> Unit = { previewController?.reloadLayer("aux_layer") }
        override fun previewReloadAll(): () -> Unit = { previewController?.reloadAll() }

        // These four pass through to the clip timeline, which rebuilds its whole row for each.
        override fun clipTimelineAddClipList(clipList: List<OverlayDecoData>, index: Int, animated: Boolean): () -> Unit = {
            clipTimelineController?.addClipList(clipList, index, animated)
        }
        override fun clipTimelineRemoveClipList(clipList: List<OverlayDecoData>, animated: Boolean): () -> Unit = {
            clipTimelineController?.removeClipList(clipList, animated)
        }
        override fun clipTimelineReplaceClip(beforeClip: OverlayDecoData, afterClip: OverlayDecoData, index: Int): () -> Unit = {
            clipTimelineController?.replaceClip(beforeClip, afterClip, index)
        }
        override fun clipTimelineChangeClipPosition(clip: OverlayDecoData, targetIndex: Int): () -> Unit = {
            clipTimelineController?.changeClipPosition(clip, targetIndex)
        }
        override fun clipTimelineReloadClip(clip: OverlayDecoData): () -> Unit = {
            clipTimelineController?.updateClip(clip)
        }

        override fun decoTimelineAddDeco(targetDeco: DecoData): () -> Unit = { decoTimelineController?.addDeco(targetDeco) }
        override fun decoTimelineRemoveDeco(decoData: DecoData): () -> Unit = { decoTimelineController?.removeDeco(decoData) }
        // A replace is a remove of the old deco followed by an add of the new one.
        override fun decoTimelineReplaceDeco(beforeDecoData: DecoData, afterDecoData: DecoData): () -> Unit = {
            decoTimelineController?.removeDeco(beforeDecoData)
            decoTimelineController?.addDeco(afterDecoData)
        }

        // After a deletion only the preview is updated; the timelines rely on their own commands.
        override fun onDecoDeleted(decoData: DecoData): () -> Unit = { previewController?.update() }

        override fun refreshVisualEditLayer(): () -> Unit = { previewController?.refreshPreview() }
        override fun updateVisualEditLayer(): () -> Unit = { previewController?.refreshPreview() }
    }

    // ============================================================================================
    // VideoEditorActionProvider.ActionDelegate

    override fun onThumbnailGenerated(decoData: DecoData) {
        // OverlayDecoData thumbnails refresh the clip row; any other deco refreshes the deco
        // timeline.
        if (decoData is OverlayDecoData) clipTimelineController?.updateClip(decoData)
        else decoTimelineController?.updateDeco(decoData)
    }

    // ============================================================================================
    // VideoEditorLogicDelegate

    override fun splitDeco(decoData: DecoData, rearDecoID: UUID, splitTime: CMTime): Pair<DecoData, DecoData> {
        // The rear half is a loaded copy under the given id. The original is cut in place and
        // becomes the front half.
        val rear = decoData.copyLoaded().apply { identifier = rearDecoID }

        val display = decoData.displayTimeRange
        val source = decoData.sourceTimeRange
        // Worked example: with display [10 s, 16 s), source [2 s, 8 s) and 12 s mapping to 4 s,
        // the front becomes display [10, 12) and source [2, 4), and the rear becomes display [12,
        // 16) and source [4, 8).
        val sourceSplit = decoData.globalToSourceTime(splitTime)

        // The front keeps [start, split); the rear takes [split, end) on both time axes.
        decoData.displayTimeRange = CMTimeRange.newFromTo(display.start, splitTime)
        decoData.sourceTimeRange = CMTimeRange.newFromTo(source.start, sourceSplit)
        rear.displayTimeRange = CMTimeRange.newFromTo(splitTime, display.endExclusive)
        rear.sourceTimeRange = CMTimeRange.newFromTo(sourceSplit, source.endExclusive)

        // The first element is the same object that was passed in, now shortened.
        return Pair(decoData, rear)
    }

    override fun saveBitmapToGalleryAsJPEG(context: Context, bitmap: Bitmap) {
        // The file name is the current time in milliseconds with a .jpg suffix.
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // The MediaStore entry is created first; if insert returns null, nothing is written.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // The bitmap is written as a JPEG at quality 100 into the entry's stream, which use
        // closes.
        context.contentResolver.openOutputStream(uri)?.use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    }

    // ============================================================================================
    // ProjectPreviewController.Delegate

    override fun onReady(player: ProjectPreviewController) {
        // Once the player is ready, it is moved to the playhead and the timeline scrolls there.
        seekToTime(currentTime, true)
    }

    // The player reports from its own thread; the UI work is posted to the main thread.
    private val uiHandler = Handler(Looper.getMainLooper())

    override fun onUpdateTime(player: ProjectPreviewController, time: CMTime) {
        // The copy gives the posted block its own instance of the tick time.
        val tickTime = time.copy()
        uiHandler.post {
            // Ticks that arrive after a stop or after the view is gone are dropped, so a late tick
            // cannot move the playhead back.
            if (isViewDestroyed() || !isPlaying) return@post
            currentTime = tickTime
            // Scrolls without a callback, so the scroll handler does not seek the player during
            // playback.
            gvecView?.scrollToNoCallback(TimePixelConverter.timeToPixel(tickTime).toInt())
            uiActionProvider.updateToTime(tickTime)()
        }
    }

    // The next tick leaves the play range: playback stops where it is.
    override fun didStop(player: ProjectPreviewController) {
        uiHandler.post {
            if (isViewDestroyed()) return@post
            // cmdStop also clears isPlaying, so any later ticks are ignored.
            cmdStop()
        }
    }

    override fun onEOS(player: ProjectPreviewController) {
        // Playback stops at the project's end with the playhead there.
        uiHandler.post {
            if (isViewDestroyed()) return@post
            cmdStop()
            // The playhead is set to the end without seeking the preview. The next cmdPlay sees
            // currentTime >= duration and starts from zero.
            currentTime = mProject.duration.copy()
            uiActionProvider.updateToTime(currentTime)()
        }
    }

    override fun willFinish(player: ProjectPreviewController) = Unit

    override fun onPreviewRectChanged(player: ProjectPreviewController, rect: CGRect) = Unit

    // ============================================================================================
    // ClipTimelineController.Delegate

    override fun onSelectClip(controller: ClipTimelineController, clip: OverlayDecoData) {
        // Any open clip or transition menu closes first. previewController!! relies on
        // configureUI, which creates the preview before the clip timeline.
        cmdStop()
        closeClipMenus()

        val menu = ClipMenuController(gvecView?.menuAreaHeight ?: 0, mProject, clip, previewController!!, this)
        clipMenuController = menu
        clipMenuRouter?.setRoot(RouterTransaction.with(menu)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
        // The clip menu container is shown and the deco group menu hidden; closeClipMenus reverses
        // both.
        gvecView?.showClipMenuContainer(true)?.showDecoGroupMenu(false)
    }

    override fun onSelectTransition(controller: ClipTimelineController, clip: OverlayDecoData) {
        cmdStop()
        closeClipMenus()

        // A transition sits between this clip and the next. If there is no next clip, the method
        // returns after the menus have closed.
        val next = mProject.getClipAtIndex(clip.posInLayer + 1) ?: return
        val menu = TransitionMenuController(gvecView?.menuAreaHeight ?: 0, clip, next, this)
        transitionMenuController = menu
        clipMenuRouter?.setRoot(RouterTransaction.with(menu)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
        gvecView?.showClipMenuContainer(true)?.showDecoGroupMenu(false)
    }

    override fun onRequestAddClip(controller: ClipTimelineController, index: Int) {
        cmdStop()
        // The picked media become clips of this project, on the clip layer.
        val selector = MediaSelectionController(delegate = object : MediaSelectionControllerBase.Delegate {
            override fun onComplete(selector: MediaSelectionControllerBase, itemList: List<SourceItemBase>) {
                router.popController(selector)
                // Only MediaSourceItem picks are kept. Items whose clip creation fails or whose
                // clip is invalid are dropped, and survivors go on the clip layer. The list may
                // end up empty.
                val clips = itemList.filterIsInstance<MediaSourceItem>()
                        .mapNotNull { ProjectHelper.createClipFromMediaSource(it, mProject.projectContext) }
                        .filter { it.isValid }
                        .onEach { it.layerID = DecoDefs.TARGET_LAYER_FOR_CLIP.id }
                // The timeline decides whether the clips fill a pending replace or become an add
                // through onAddClips.
                controller.deliverPickedClips(clips, index)
            }

            override fun onCancel(selector: MediaSelectionControllerBase) {
                router.popController(selector)
                // A cancel also clears any pending replace, so a later pick is never treated as a
                // replacement.
                controller.cancelPick()
            }

            override fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
                // Only album items that pass the clip check can be picked.
                return AlbumHelperV2.checkValidMediaItemForClip(item)
            }
        })
        router.pushController(RouterTransaction.with(selector)
                .pushChangeHandler(HorizontalChangeHandler(false))
                .popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onAddClips(controller: ClipTimelineController, clipList: List<OverlayDecoData>, index: Int) {
        // The clip under the playhead, or 0 when none is there, goes into the action together with
        // the insert index.
        val curIndex = currentClip()?.posInLayer ?: 0
        pushAction(actionProvider.ActionClipAdd(currentTime, clipList, curIndex, index))
    }

    private fun closeClipMenus() {
        // popToRoot leaves only the root menu; popping that root too is allowed by
        // setPopsLastView, and it empties the router.
        clipMenuRouter?.popToRoot()
        clipMenuRouter?.backstack?.firstOrNull()?.let { clipMenuRouter?.popController(it.controller) }
        clipMenuController = null
        transitionMenuController = null
        gvecView?.showClipMenuContainer(false)?.showDecoGroupMenu(true)
    }

    // ============================================================================================
    // DecoTimelineController.Delegate

    override fun visibleTimeRange(): CMTimeRange {
        // The visible pixel span converts to a time range; with no view the range is zero to zero.
        val (from, to) = gvecView?.getVisibleTimelineRangeInPixel() ?: Pair(0.0, 0.0)
        return CMTimeRange.newFromTo(TimePixelConverter.pixelToTime(from), TimePixelConverter.pixelToTime(to))
    }

    override fun onSelectDeco(controller: DecoTimelineController, decoData: DecoData) {
        cmdStop()
        val range = decoData.displayTimeRange
        // The playhead moves into the deco's range. For a deco at [4 s, 9 s), a playhead at 10 s
        // goes to 4 s, one at 2 s goes to 4 s, and one at 6 s stays.
        seekToTime(if (currentTime >= range.endExclusive) range.start else CMTime.max(currentTime, range.start), true)
        // The menu opens after the seek, so it starts with the adjusted time.
        openDecoMenu(decoData)
    }

    override fun requestMoveToTime(controller: DecoTimelineController, time: CMTime) {
        cmdStop()
        seekToTime(time, true)
    }

    // ============================================================================================
    // Decos: the deco pages' add buttons open the pickers (DecoAddButtonListControl.Delegate); a
    // picked or selected deco opens the deco menu (DecoMenuController.Delegate). Every change is an
    // undoable action.

    private var decoAddRouter: Router? = null
    /**
     * The deco menu router, like the deco add router, is opened in configureUI.
     */
    private var decoMenuRouter: Router? = null
    private var decoAddButtons: DecoAddButtonListControl? = null
    /**
     * The open deco menu, if any. closeDecoMenu uses it to know what to pop, and it is null while
     * no menu is open.
     */
    private var decoMenuController: DecoMenuController? = null

    /** The overlay assets and their cells, by the deco type of the add button. */
    private fun overlayAssetsFor(decoType: String): Pair<VLAssetProviderBase, IVLAssetVHProvider>? = when (decoType) {
        "text" -> Pair(VLAssetTextManager, VLAssetTextVHProvider())
        "sticker" -> Pair(VLAssetStickerManager, VLAssetStickerVHProvider())
        "label" -> Pair(VLAssetLabelManager, VLAssetLabelVHProvider())
        "frame" -> Pair(VLAssetFrameManager, VLAssetFrameVHProvider())
        "caption" -> Pair(VLAssetCaptionManager, VLAssetCaptionVHProvider())
        "template" -> Pair(VLAssetTemplateManager, VLAssetTemplateVHProvider())
        else -> null
    }

    /**
     * Only the two sound picker types have sound assets; every other type gets null.
     */
    private fun soundAssetsFor(decoType: String): VLAssetSoundProviderBase? = when (decoType) {
        "sound_bgm" -> VLAssetBgmManager
        "sound_fx" -> VLAssetSfxManager
        else -> null
    }

    /** The picker's reward path (lock, rewarded ad, store) for the deco types that have one. */
    private fun rewardDelegatorFor(decoType: String): RewardDelegator? = when (decoType) {
        "sticker" -> StickerRewardDelegator(applicationContext!!)
        "label" -> LabelRewardDelegator(applicationContext!!)
        "frame" -> FrameRewardDelegator(applicationContext!!)
        "caption" -> CaptionRewardDelegator(applicationContext!!)
        "sound_bgm" -> BGMRewardDelegator(applicationContext!!)
        else -> null
    }

    /**
     * Opens the picker or editor for a layer's add button. The overlay, sound, album/effect and
     * record branches test disjoint deco types, so at most one of them acts. Any open deco menu is
     * closed first.
     */
    override fun onClick(layerID: String) {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
        cmdStop()
        closeDecoMenu()

        // The layer is looked up across all deco pages by its id; an unknown id does nothing.
        val spec = (0 until DecoUXDef.getDecoPageCount()).flatMap { DecoUXDef.getLayerSpecForPage(it).toList() }
                .firstOrNull { it.layerID == layerID } ?: return
        // The copy fixes the entry time at the moment of the tap, whatever the playhead does while
        // the picker is open.
        val entryTime = currentTime.copy()
        overlayAssetsFor(spec.mDecoType)?.let { (assets, cells) ->
            openDecoAdd(DecoSelectionControllerOverlay(assets, cells, null, entryTime, null,
                    OverlayAddDelegate(layerID), rewardDelegatorFor(spec.mDecoType)))
        }
        soundAssetsFor(spec.mDecoType)?.let { assets ->
            val provider = VLAssetSoundManagerExt(assets.category, assets, true, spec.mDecoType == "sound_bgm")
            openDecoAdd(DecoSelectionControllerAudioV2(provider, null, null, SoundAddDelegate(layerID, entryTime), rewardDelegatorFor(spec.mDecoType)))
        }
        when (spec.mDecoType) {
            "image", "gif", "video" -> openPIPPicker(spec.mDecoType, layerID, entryTime)
            "filter_fx" -> openDecoAdd(DecoFilterSelectionController(0, null, FilterAddDelegate(layerID, entryTime)))
            "filter_adjust", "fx_mosaic" -> addEffectDeco(spec.mDecoType, layerID, entryTime)
        }
        if (spec.mDecoType == "sound_record") checkAndEnterSoundRecordMode(layerID)
    }

    private fun openDecoAdd(picker: ControllerBase) {
        // setRoot replaces any picker already in the container, so only one is open.
        decoAddRouter?.setRoot(RouterTransaction.with(picker)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
        gvecView?.showDecoAddContainer(true)?.showDecoGroupMenu(false)
    }

    private fun closeDecoAdd() {
        // After setRoot the backstack holds one entry; popping it empties the container.
        decoAddRouter?.backstack?.firstOrNull()?.let { decoAddRouter?.popController(it.controller) }
        gvecView?.showDecoAddContainer(false)?.showDecoGroupMenu(true)
    }

    /** A new deco of the asset on the button's layer, from entryTime for the default duration (less where the layer is taken). */
    private fun newDecoFromAsset(asset: VLAssetContent, layerID: String, entryTime: CMTime, duration: CMTime): DecoData {
        val deco = DecoFactory.createDecoDataFromVLAsset(asset, mProject.projectContext)
        deco.layerID = layerID
        // The project allocates the range on this layer from entryTime, with the requested
        // duration as the upper bound.
        deco.displayTimeRange = mProject.allocTimeRangeForNewDeco(deco.type(), layerID, entryTime, duration)
        return deco
    }

    /**
     * The picked deco is shown in the project while the picker is open; done adds it as an action
     * (and opens its menu), cancel or another pick takes it out again.
     */
    private inner class OverlayAddDelegate(private val layerID: String) : DecoSelectionControllerOverlay.Delegate {
        /**
         * Overlay decos request the module's default deco duration.
         */
        override fun onCreateDecoFromAsset(controller: DecoSelectionControllerOverlay, assetContent: VLAssetContent, entryTime: CMTime): DecoData? =
                newDecoFromAsset(assetContent, layerID, entryTime, VimoModuleConfig.DECO_DEF_DURATION_CMTIME)

        override fun isMultiSelectable(): Boolean = false

        override fun onSelectDeco(controller: DecoSelectionControllerOverlay, selectedDecoData: DecoData?, entryTime: CMTime) {
            val deco = selectedDecoData ?: return
            // The trial deco goes straight into the project without an action, so the undo history
            // is not touched while browsing.
            mProject.addDeco(deco)
            uiActionProvider.previewUpdateForDeco(deco)()
            seekToTime(entryTime, true)
        }

        override fun onDeleteDeco(controller: DecoSelectionControllerOverlay, decoData: DecoData?, isExternalCommand: Boolean, entryTime: CMTime) {
            val deco = decoData ?: return
            mProject.removeDeco(deco, true)
            uiActionProvider.previewRefresh()()
        }

        override fun onPurchase(controller: DecoSelectionControllerOverlay) = this@GreatVideoEditorController.onPurchase()

        override fun onComplete(controller: DecoSelectionControllerOverlay, lastSelectedDeco: DecoData?, selectedDecos: Set<DecoData>,
                                assetContent: VLAssetContent?, entryTime: CMTime, doubleTap: Boolean) {
            closeDecoAdd()
            // Each trial deco is taken out and added back through an action, so each added deco is
            // its own undo step.
            selectedDecos.forEach { deco ->
                mProject.removeDeco(deco, false)
                pushAction(actionProvider.ActionDecoAdd(deco.identifier, entryTime, deco))
            }
            // The menu opens on the project's deco found by identifier; nothing opens if no deco
            // has that id.
            lastSelectedDeco?.let { mProject.findDecoByID(it.identifier) }?.let { openDecoMenu(it) }
        }

        override fun onCancel(controller: DecoSelectionControllerOverlay, entryTime: CMTime) = closeDecoAdd()
    }

    /** The picked sound range becomes a sound deco from entryTime, as long as the range (the project's end cuts it). */
    private inner class SoundAddDelegate(private val layerID: String, private val entryTime: CMTime) : DecoSelectionControllerAudioV2.Delegate {
        override fun onComplete(controller: DecoSelectionControllerAudioV2, assetContent: VLAssetContent?, sourceRange: CMTimeRange) {
            closeDecoAdd()
            // With no asset, the picker simply closes.
            val asset = assetContent ?: return
            val deco = newDecoFromAsset(asset, layerID, entryTime, sourceRange.duration)
            // The source keeps the picked start but takes the allocated display length. Picking 30
            // s from 10 s with only 20 s free on the layer gives a display of 20 s and a source of
            // [10 s, 30 s).
            deco.sourceTimeRange = CMTimeRange(sourceRange.start, deco.displayTimeRange.duration)
            pushAction(actionProvider.ActionDecoAdd(deco.identifier, entryTime, deco))
        }

        override fun onCancel(controller: DecoSelectionControllerAudioV2) = closeDecoAdd()

        override fun onPurchase(controller: DecoSelectionControllerAudioV2) = this@GreatVideoEditorController.onPurchase()
    }

    /** The album's photos, GIFs or videos (by the PIP layer): the picked one becomes a PIP deco on that layer from entryTime. */
    private fun openPIPPicker(decoType: String, layerID: String, entryTime: CMTime) {
        // Album tab 1 is for videos, 2 for GIFs, and 0 for everything else.
        val albumTab = when (decoType) { "video" -> 1; "gif" -> 2; else -> 0 }
        val selector = MediaSelectionController(MediaSelectionControllerBase.MAIN_TAB_LIST_ALBUM_ONLY, 0, listOf(albumTab), albumTab,
                false, false, null, decoType == "video", object : MediaSelectionControllerBase.Delegate {
            override fun onComplete(selector: MediaSelectionControllerBase, itemList: List<SourceItemBase>) {
                router.popController(selector)
                // Only the first picked item is used; a pick that is not a MediaSourceItem does
                // nothing.
                val item = itemList.firstOrNull() as? MediaSourceItem ?: return
                val pip = newPIPDeco(decoType, layerID, DecoSourceInfo.newExternalInfo(item.sourceAssetID, item.filePath))
                // a video runs for its length, a photo or GIF for the PIP default (the layer's next deco or the project's end cuts it)
                val duration = if (pip is VLVideo) pip.sourceTimeRange.duration else VimoModuleConfig.PIP_DEFAULT_DURATION
                pip.displayTimeRange = mProject.allocTimeRangeForNewDeco(decoType, layerID, entryTime, duration)
                // As for sounds, the source keeps its start and is trimmed to the allocated
                // display length.
                pip.sourceTimeRange = CMTimeRange(pip.sourceTimeRange.start, pip.displayTimeRange.duration)
                pushAction(actionProvider.ActionDecoAdd(pip.identifier, entryTime, pip))
                // The new PIP's deco menu opens on the project's copy, looked up by identifier.
                mProject.findDecoByID(pip.identifier)?.let { openDecoMenu(it) }
            }

            override fun onCancel(selector: MediaSelectionControllerBase) {
                router.popController(selector)
            }

            override fun checkValidAlbumMediaItem(item: AlbumMediaItem): AlbumHelperV2.MediaCheckResult {
                return AlbumHelperV2.checkValidMediaItemForPIP(item)
            }
        })
        router.pushController(RouterTransaction.with(selector)
                .pushChangeHandler(HorizontalChangeHandler(false))
                .popChangeHandler(HorizontalChangeHandler()))
    }

    /** A PIP deco of decoType ("image", "gif" or "video") showing the media of sourceInfo, on layerID. */
    private fun newPIPDeco(decoType: String, layerID: String, sourceInfo: DecoSourceInfo): DecoData {
        // "video" and "gif" map to their own classes; any other type becomes an image.
        val pip: DecoData = when (decoType) { "video" -> VLVideo(); "gif" -> VLGIF(); else -> VLImage() }
        pip.projectContext = mProject.projectContext
        pip.reloadFromSourceInfo(sourceInfo)
        pip.layerID = layerID
        return pip
    }

    /** An adjust or mosaic layer from entryTime up to the next one on its layer (or the project's end); its menu opens. */
    private fun addEffectDeco(decoType: String, layerID: String, entryTime: CMTime) {
        // Any type other than "fx_mosaic" becomes an adjust layer.
        val deco: DecoData = if (decoType == "fx_mosaic") FxMosaicData() else FxAdjustData()
        deco.displayName = resources!!.getString(if (decoType == "fx_mosaic") R.string.common_mosaic else R.string.common_filter_adjust)
        deco.layerID = layerID
        // The request runs to the project's end. At entry 4 s in a 10 s project, 6 s is requested.
        deco.displayTimeRange = mProject.allocTimeRangeForNewDeco(decoType, layerID, entryTime, mProject.duration - entryTime)
        pushAction(actionProvider.ActionDecoAdd(deco.identifier, entryTime, deco))
        mProject.findDecoByID(deco.identifier)?.let { openDecoMenu(it) }
    }

    /**
     * The picked filter is shown on a trial deco from entryTime to the project's end while the
     * picker is open; done adds it as an action (and opens its menu), cancel takes it out again.
     */
    private inner class FilterAddDelegate(private val layerID: String, private val entryTime: CMTime) : DecoFilterSelectionController.Delegate {
        /**
         * Replaces the previous trial, if any, with this deco on the given layer from entryTime to
         * the project's end. The project changes directly, without an action.
         */
        private fun <T : DecoData> trial(deco: T, beforeDeco: DecoData?, layer: String = layerID): T {
            beforeDeco?.let { mProject.removeDeco(it, false) }
            deco.layerID = layer
            deco.displayTimeRange = CMTimeRange.newFromTo(entryTime, mProject.duration)
            mProject.addDeco(deco)
            return deco
        }

        /**
         * A previous trial that is already a filter is reused as it is; otherwise a new filter
         * trial replaces it.
         */
        override fun getTrialFilterDeco(controller: DecoFilterSelectionController, beforeDeco: DecoData?): FxFilterData =
                beforeDeco as? FxFilterData ?: trial(FxFilterData(), beforeDeco)

        // the adjust button turns the trial into a layer of the adjust row over the same range
        override fun getTrialAdjustDeco(controller: DecoFilterSelectionController, beforeDeco: DecoData?): FxAdjustData =
                trial(FxAdjustData().apply { displayName = resources!!.getString(R.string.common_filter_adjust) }, beforeDeco,
                        DecoUXDef.LAYER_ID_FILTER_ADJUST0)

        /**
         * isChanging is not used; each change updates the preview for the deco.
         */
        override fun applyDecoToUI(controller: DecoFilterSelectionController, decoData: DecoData, isChanging: Boolean) {
            uiActionProvider.previewUpdateForDeco(decoData)()
        }

        override fun onTryPaidFeatures(controller: DecoFilterSelectionController) = Unit

        override fun onCancel(controller: DecoFilterSelectionController, decoData: DecoData?) {
            closeDecoAdd()
            // The trial is taken out, so a cancelled picker leaves no trace in the project.
            decoData?.let { mProject.removeDeco(it, false) }
            uiActionProvider.previewRefresh()()
        }

        override fun onComplete(controller: DecoFilterSelectionController, decoData: DecoData) {
            closeDecoAdd()
            // The same trial instance is removed and then re-added through the action, which makes
            // the add undoable.
            mProject.removeDeco(decoData, false)
            pushAction(actionProvider.ActionDecoAdd(decoData.identifier, entryTime, decoData))
            mProject.findDecoByID(decoData.identifier)?.let { openDecoMenu(it) }
        }
    }

    // ============================================================================================
    // Voice recording: the record button opens AudioRecordControllerV2 (with the microphone's
    // permission). The take is in the project from its start at the playhead, its end follows the
    // playhead while the project plays, and the finished take becomes an undoable add.

    private var audioRecordController: AudioRecordControllerV2? = null
    /**
     * Remembers the layer across the permission dialog. If it is null when permission arrives,
     * LAYER_ID_SOUND_RECORD0 is used.
     */
    private var pendingRecordLayerID: String? = null

    /** Record mode is entered only with the microphone's permission; otherwise it is asked for (code 257). */
    private fun checkAndEnterSoundRecordMode(layerID: String) {
        if (ContextCompat.checkSelfPermission(applicationContext!!, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            enterSoundRecordMode(layerID)
        } else {
            pendingRecordLayerID = layerID
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSION_REQUEST_AUDIO_RECORD)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super runs first; only the audio request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION_REQUEST_AUDIO_RECORD) return
        // Only one permission is requested, so only the first result is checked. An empty result
        // counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enterSoundRecordMode(pendingRecordLayerID ?: DecoUXDef.LAYER_ID_SOUND_RECORD0)
        } else {
            // On denial, a dialog with a single OK button explains that there is no permission.
            val dialog = DialogController(resources!!.getString(R.string.no_permission_title), resources!!.getString(R.string.no_permission_audio_record_desc),
                    arrayOf(resources!!.getString(R.string.common_ok)), null)
            CommonUIHelper.openDialogOnMainRouter(dialog, { }, { })
        }
    }

    private fun enterSoundRecordMode(layerID: String) {
        cmdStop()
        // The recorder gets the range from 0 to the project's duration. The reference is kept so
        // cmdStop and updateToTime reach the recorder.
        val recorder = AudioRecordControllerV2(0, mProject.duration, RecordDelegate(layerID))
        recorder.currentTime = currentTime
        audioRecordController = recorder
        // The recorder opens in the deco add container, so closeDecoAdd and back handling close it
        // like a picker.
        openDecoAdd(recorder)
    }

    private inner class RecordDelegate(private val layerID: String) : AudioRecordControllerV2.Delegate {
        /**
         * The project answers with the range the take may occupy on its layer.
         */
        override fun getDecoAvailableTimeRange(controller: AudioRecordControllerV2, recordData: SoundRecordData): CMTimeRange =
                mProject.findDecoMovableTimeRange(recordData)

        override fun createRecordData(controller: AudioRecordControllerV2): SoundRecordData {
            val name = resources!!.getString(R.string.editor_layer_menu_sound_voice)
            // A new take gets the button's layer and the voice label as its name.
            return SoundRecordData.createNew(mProject.projectContext).also { it.layerID = layerID; it.displayName = name }
        }

        override fun resetRecordData(controller: AudioRecordControllerV2) = Unit

        override fun changeDecoTimeRange(controller: AudioRecordControllerV2, recordData: SoundRecordData, afterDisplayRange: CMTimeRange, afterSrcRange: CMTimeRange) {
            // The before state is a loaded copy taken before the change. The action's after time
            // is the new range's start. The recorder then refreshes.
            pushAction(actionProvider.ActionDecoSetTimeRange(recordData.identifier, currentTime, afterDisplayRange.start, recordData.copyLoaded(),
                    afterDisplayRange, afterSrcRange, true))
            controller.update()
        }

        override fun deleteRecordDeco(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            pushAction(actionProvider.ActionDecoDelete(recordData.identifier, currentTime, recordData.copyLoaded()))
            // The take is snapshotted into a delete action, then the recorder is told it is gone.
            controller.onDecoDeleted(recordData)
        }

        override fun changeDisplayName(controller: AudioRecordControllerV2, recordData: SoundRecordData, displayName: String) {
            pushAction(actionProvider.ActionDecoChangeDisplayName(recordData.identifier, currentTime, displayName))
            controller.update()
        }

        override fun startPlayback(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            val player = previewController ?: return
            // Only the take's own range plays. A take at [3 s, 8 s) seeks to 3 s and plays up to 8
            // s, not to the project's end as cmdPlay would.
            seekToTime(recordData.displayTimeRange.start, true)
            isPlaying = true
            gvecView?.showUndoRedo(false, "play")
            player.play(recordData.displayTimeRange)
            controller.startPlayback()
        }

        /**
         * Stopping goes through cmdStop, which also resets the recorder's playback state.
         */
        override fun stopPlayback(controller: AudioRecordControllerV2) = cmdStop()

        /** The take (zero long at the playhead) is shown in the project; the editor stays still until it ends. */
        override fun onRecordPrepared(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            cmdStop()
            gvecView?.showUndoRedo(false, "record")
            // The take enters the project directly, so the preview and timeline show it while
            // recording, without an undo entry.
            mProject.addDeco(recordData)
            uiActionProvider.decoTimelineAddDeco(recordData)()
        }

        /** The project plays from the take's start as the voice is recorded. */
        override fun onRecordStarted(controller: AudioRecordControllerV2) = cmdPlay()

        override fun onRecordFinished(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            // Undo and redo reappear under the same "record" key that onRecordPrepared hid.
            cmdStop()
            gvecView?.showUndoRedo(true, "record")
            // The direct take is taken out and re-added through an action, so the whole recording
            // is one undo step.
            mProject.removeDeco(recordData, false)
            uiActionProvider.decoTimelineRemoveDeco(recordData)()
            pushAction(actionProvider.ActionDecoAdd(recordData.identifier, recordData.displayTimeRange.start, recordData))
            // the recorder goes on with the project's copy of the take
            mProject.findDecoByID(recordData.identifier)?.let { controller.reload(it) }
        }

        override fun onRecordCanceled(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            cmdStop()
            gvecView?.showUndoRedo(true, "record")
            // A cancelled take is removed with no action, leaving the history untouched.
            mProject.removeDeco(recordData, false)
            uiActionProvider.decoTimelineRemoveDeco(recordData)()
        }

        override fun onDecoUpdate(controller: AudioRecordControllerV2, recordData: SoundRecordData) {
            uiActionProvider.updateDecoTimelineDeco(recordData)()
        }

        override fun onClose(controller: AudioRecordControllerV2, recordData: SoundRecordData?) {
            // Clearing the reference stops cmdStop and updateToTime from reaching a closed
            // recorder.
            audioRecordController = null
            closeDecoAdd()
            // After closing, the deco menu opens for the take if the project still has it.
            recordData?.let { mProject.findDecoByID(it.identifier) }?.let { openDecoMenu(it) }
        }

        override fun openTextEditor(controller: AudioRecordControllerV2, titleResId: Int, initialText: String, onTextChanged: (String) -> Unit) {
            // The text is handed back through onTextChanged before the editor leaves the main
            // router.
            val editor = CommonTextEditorController(titleResId, initialText, object : CommonTextEditorController.Delegate {
                override fun onFinish(controller: CommonTextEditorController, text: String) {
                    onTextChanged(text)
                    popCurrentControllerFromMainRouter()
                }

                override fun onCancel(controller: CommonTextEditorController) = popCurrentControllerFromMainRouter()
            })
            pushControllerOnMainRouter(newTransaction(editor, FadeChangeHandler(false), FadeChangeHandler()))
        }
    }

    private fun openDecoMenu(decoData: DecoData) {
        // Only one deco menu is open at a time; the previous one closes first.
        closeDecoMenu()
        val menu = DecoMenuController(gvecView?.menuAreaHeight ?: 0, decoData, true, true, previewController, this)
        decoMenuController = menu
        // The menu starts with a copy of the playhead.
        menu.currentTime = currentTime.copy()
        decoMenuRouter?.setRoot(RouterTransaction.with(menu)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
        gvecView?.showDecoMenuContainer(true)?.showDecoGroupMenu(false)
    }

    private fun closeDecoMenu() {
        // With no menu open this returns before any pops or view changes.
        val menu = decoMenuController ?: return
        decoMenuController = null
        // Callbacks are switched off before the pops.
        menu.enableCallbacks(false)
        decoMenuRouter?.popToRoot()
        decoMenuRouter?.popController(menu)
        gvecView?.showDecoMenuContainer(false)?.showDecoGroupMenu(true)
    }

    /** Caption fonts and colours are per field: 0 its name, 1 its text. */
    private fun textFieldOption(field: Int) = if (field == 0) "name" else "caption"

    override fun DecoCmd_changeActionFrameSwitch(controller: DecoMenuController, decoData: DecoData, before: Boolean, after: Boolean) {
        // Turns the transform key-frame layer on or off, then lets the menu apply the new state.
        pushAction(actionProvider.ActionDecoEnablePartialSetting(decoData.identifier, currentTime, KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM, after))
        controller.action_applyActionFrameEnabled()
    }

    override fun DecoCmd_changedFont(controller: DecoMenuController, decoData: DecoData, field: Int, beforeFont: String?, afterFont: String?) {
        // The field number picks the option: 0 for the name, anything else for the caption.
        pushAction(actionProvider.ActionDecoSetFont(decoData.identifier, currentTime, textFieldOption(field), beforeFont, afterFont))
    }

    override fun DecoCmd_changedTextColor(controller: DecoMenuController, decoData: DecoData, field: Int, beforeColor: ColorInfo, afterColor: ColorInfo) {
        pushAction(actionProvider.ActionDecoSetTextColor(decoData.identifier, currentTime, textFieldOption(field), beforeColor, afterColor))
    }

    override fun DecoCmd_changedTintColor(controller: DecoMenuController, decoData: DecoData, beforeColor: ColorInfo, afterColor: ColorInfo) {
        pushAction(actionProvider.ActionDecoSetTintColor(decoData.identifier, currentTime, beforeColor, afterColor))
    }

    /** While the colour is dragged it is shown without an undo record; the changed* command records it. */
    override fun DecoCmd_changingTextColor(controller: DecoMenuController, decoData: DecoData, field: Int, color: ColorInfo) {
        // Changes the colour directly, with no action, and refreshes the preview and the timeline.
        actionProvider.changeDecoTextColor(decoData, textFieldOption(field), color)
        DecoCmd_updateDeco(controller, decoData)
    }

    override fun DecoCmd_changingTintColor(controller: DecoMenuController, decoData: DecoData, color: ColorInfo) {
        actionProvider.changeDecoTintColor(decoData, color)
        DecoCmd_updateDeco(controller, decoData)
    }

    override fun DecoCmd_deleteDeco(controller: DecoMenuController, decoData: DecoData) {
        // The menu closes before the deco goes; the loaded copy lets undo restore it.
        closeDecoMenu()
        pushAction(actionProvider.ActionDecoDelete(decoData.identifier, currentTime, decoData.copyLoaded()))
    }

    override fun DecoCmd_duplicate(controller: DecoMenuController, decoData: DecoData) {
        closeDecoMenu()
        // The menu closes first; the action makes the copy from the identifier.
        pushAction(actionProvider.ActionDecoDuplicate(decoData.identifier, currentTime))
    }

    override fun DecoCmd_finish(controller: DecoMenuController) = closeDecoMenu()

    override fun DecoCmd_setAttrText(controller: DecoMenuController, decoData: DecoData, beforeText: VMAttrText, afterText: VMAttrText) {
        // Every VMAttrText option is passed along with the before and after text.
        pushAction(actionProvider.ActionDecoSetAttrText(decoData.identifier, currentTime, beforeText, afterText, VMAttrText.Option.values().toList()))
    }

    override fun DecoCmd_setKeyFrame(controller: DecoMenuController, decoData: DecoData, time: CMTime, beforeValue: DecoKeyFrameSet, afterValue: DecoKeyFrameSet) {
        // Uses the menu's key-frame time, not the playhead, as the action's time.
        pushAction(actionProvider.ActionDecoSetKeyFrame(decoData.identifier, time, beforeValue, afterValue))
    }

    override fun DecoCmd_setMosaicSettings(controller: DecoMenuController, decoData: DecoData, type: Int, shape: Int) {
        // The new type and shape are recorded while the current inversion is kept; the cast
        // requires a mosaic deco.
        pushAction(actionProvider.ActionDecoSetMosaicSettings(decoData.identifier, currentTime, type, shape, (decoData as FxMosaicData).mosaicInversion))
    }

    override fun DecoCmd_setMosaicInversion(controller: DecoMenuController, decoData: DecoData, invert: Boolean) {
        val mosaic = decoData as FxMosaicData
        // The mirror of the settings change: type and shape are kept and only the inversion
        // changes.
        pushAction(actionProvider.ActionDecoSetMosaicSettings(decoData.identifier, currentTime, mosaic.mosaicType, mosaic.mosaicShape, invert))
    }

    override fun DecoCmd_setBlendMode(controller: DecoMenuController, decoData: DecoData, beforeMode: String, afterMode: String) {
        // Only the new mode goes into the action.
        pushAction(actionProvider.ActionDecoSetBlendMode(decoData.identifier, currentTime, afterMode))
    }

    override fun DecoCmd_updateContent(controller: DecoMenuController, decoData: DecoData, beforeBackup: DecoData) {
        // The menu supplies the before backup; the after state is a loaded copy made now.
        pushAction(actionProvider.ActionDecoUpdateContent(decoData.identifier, currentTime, beforeBackup, decoData.copyLoaded()))
    }

    override fun DecoCmd_replace(controller: DecoMenuController, decoData: DecoData, newDecoData: DecoData) {
        closeDecoMenu()
        pushAction(actionProvider.ActionDecoReplace(currentTime, decoData, newDecoData))
        // The menu reopens on the new deco if the project holds it after the action.
        mProject.findDecoByID(newDecoData.identifier)?.let { openDecoMenu(it) }
    }

    override fun DecoCmd_setTimeRange(controller: DecoMenuController, decoData: DecoData, triggerTime: CMTime, timeRange: CMTimeRange) {
        // The source range moves and stretches with the display range.
        val shift = decoData.globalToSourceTime(timeRange.start) - decoData.sourceTimeRange.start
        val srcRange = CMTimeRange(decoData.sourceTimeRange.start + shift, timeRange.duration)
        // triggerTime serves as both the before and the after time; the loaded copy is the undo
        // state.
        pushAction(actionProvider.ActionDecoSetTimeRange(decoData.identifier, triggerTime, triggerTime, decoData.copyLoaded(), timeRange, srcRange, true))
    }

    /** Z-order is the place in the list of decos of the same type: 0 to the top, 1 to the bottom, 2 up, 3 down. */
    override fun DecoCmd_setZOrder(controller: DecoMenuController, decoData: DecoData, direction: Int) {
        // Decos of a type with no list are left as they are.
        val list = mProject.decoDataListByType(decoData.type()) ?: return
        val before = list.indexOf(decoData)
        // Worked example with 4 decos and this one at index 1: top gives 3, bottom 0, up 2, down
        // 0. At index 3, up stays at 3.
        val after = when (direction) {
            DecoOrderSubmenuController.ZORDER_TOP -> list.size - 1
            DecoOrderSubmenuController.ZORDER_BOTTOM -> 0
            DecoOrderSubmenuController.ZORDER_UP -> minOf(before + 1, list.size - 1)
            DecoOrderSubmenuController.ZORDER_DOWN -> maxOf(before - 1, 0)
            else -> before
        }
        pushAction(actionProvider.ActionDecoSetZOrder(decoData.identifier, currentTime, before, after))
    }

    /**
     * The text editor changes the deco's text as the user types; done records the edit as one
     * action (an emptied text or label gets the placeholder back).
     */
    override fun DecoCmd_showTextEditor(controller: DecoMenuController, decoData: DecoData) {
        cmdStop()
        // Typing changes the deco live, so its state is copied before the editor opens and used as
        // the undo state.
        val backup = decoData.copy()
        val placeholder = resources!!.getString(R.string.editor_common_placeholder)
        // Updates text decos and labels; any other type is only refreshed.
        fun applyText(text: String) {
            when (decoData) {
                is TextDecoData -> decoData.run { mAttrText.updateText(text); invalidateFitContents(); notifyTextChanged() }
                is LabelActorData -> decoData.text = text
            }
            DecoCmd_updateDeco(controller, decoData)
        }
        router.pushController(RouterTransaction.with(TextEditController(gvecView?.menuAreaHeight ?: 0, object : TextEditController.Delegate {
            // The placeholder shows as empty, so the user starts from a blank field.
            override fun getCurrentText(controller: TextEditController): String =
                    ((decoData as? TextDecoData)?.mAttrText?.text ?: (decoData as? LabelActorData)?.text ?: "").takeIf { it != placeholder } ?: ""

            // Each keystroke is applied to the deco and the preview at once, with no action.
            override fun didChangeText(controller: TextEditController, index: Int, before: Int, count: Int, newText: String) = applyText(newText)

            override fun onFinish(controller: TextEditController, newText: String) {
                controller.willFinish()
                router.popController(controller)
                // An emptied text or label gets the placeholder back; a caption may stay empty.
                // The whole edit becomes one action from the backup to the final copy.
                if (newText.isEmpty() && decoData.type() != "caption") applyText(placeholder)
                pushAction(actionProvider.ActionDecoSetText(decoData.identifier, currentTime, backup, decoData.copy()))
            }
        })).pushChangeHandler(VerticalChangeHandler(false)).popChangeHandler(VerticalChangeHandler()))
    }

    override fun DecoCmd_split(controller: DecoMenuController, decoData: DecoData) {
        closeDecoMenu()
        // The menu closes, then the split is recorded at the playhead with an unloaded copy of the
        // deco.
        pushAction(actionProvider.ActionDecoSplit(decoData.identifier, currentTime, decoData.copyUnloaded()))
    }

    override fun DecoCmd_updateDeco(controller: DecoMenuController, decoData: DecoData) {
        // Refreshes the preview for the deco, then its timeline cell.
        uiActionProvider.previewUpdateForDeco(decoData)()
        uiActionProvider.updateDecoTimelineDeco(decoData)()
    }

    override fun DecoCmd_usePaidFeature(controller: DecoMenuController, decoData: DecoData) = this@GreatVideoEditorController.onPurchase()

    override fun DecoCmd_yflip(controller: DecoMenuController, decoData: DecoData, before: Boolean, after: Boolean) {
        pushAction(actionProvider.ActionDecoYFlip(decoData.identifier, currentTime, after))
    }

    // ============================================================================================
    // ClipMenuController.Delegate

    override fun onFinish(clipMenuVC: ClipMenuController) = closeClipMenus()

    override fun onFreezeClip(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        // Only VLClipBase clips can be frozen; other clips are ignored.
        val videoClip = clip as? VLClipBase ?: return
        val freezeTime = currentTime.copy()
        // The still cut is a photo clip of the frame at the playhead, written to the project's still_cut folder.
        VLVideoStillCutGenerator(videoClip.appliedSourcePath ?: videoClip.sourcePath2, clip.globalToSourceTime(freezeTime).microseconds,
                object : VLStillCutGenerator.Delegate {
            // The file is written where the generator calls back. The clip is built and the action
            // pushed on the main thread. If there is no bitmap or the save fails, nothing happens.
            override fun onComplete(generator: VLStillCutGenerator, bitmap: Bitmap?) {
                val relPath = "still_cut/${UUID.randomUUID()}.jpg"
                FileUtil.checkAndCreateFolder(mProject.projectCompPath("still_cut"))
                if (bitmap == null || !FileUtil.saveBitmapToFile(bitmap, mProject.projectCompPath(relPath))) return
                // Describes the saved JPEG by its path relative to the project.
                val item = MediaSourceItem().apply { sourceType = 3; sourceRelativePath = relPath; mediaType = 2; supportType = "free" }
                uiHandler.post {
                    val stillCut = ProjectHelper.createClipFromMediaSource(item, mProject.projectContext)?.takeIf { it.isValid } ?: return@post
                    stillCut.layerID = DecoDefs.TARGET_LAYER_FOR_CLIP.id
                    // The action carries the frozen clip's id, the freeze time and the new
                    // still-cut clip.
                    pushAction(actionProvider.ActionClipFreeze(clip.identifier, freezeTime, stillCut))
                }
            }
        }).start()
    }

    override fun onToggleReverse(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        // The state comes from VLConvertibleDeco when the clip is one, else from VLClipBase, else
        // false.
        val reversed = (clip as? VLConvertibleDeco)?.isReversed ?: (clip as? VLClipBase)?.isReversed ?: false
        // A video clip plays the project's reversed file of its source: made the first time the
        // source is reversed, then reused.
        val video = (clip as? VLClipBase)?.takeIf { it.isVideo && !reversed }
        // Files are needed only when turning reverse on for a video. Turning it off, or reversing
        // a non-video, goes straight to the action.
        if (video != null) {
            if (!mProject.containsReversedPathFor(video.sourcePath2)) {
                // Once the file exists, the method runs again, finds the path and pushes the
                // action. If the conversion fails or is cancelled, onDone never runs.
                makeReversedVideo(video) { onToggleReverse(clipMenuVC, clip) }
                return
            }
            video.reversedVideoName = mProject.getReversedNameFor(video.sourcePath2)
            video.reversedVideoPath = mProject.getReversedPathFor(video.sourcePath2)
        }
        // The action sets the opposite of the current state.
        pushAction(actionProvider.ActionClipSetReverse(clip.identifier, currentTime, !reversed))
    }

    /**
     * Writes the video played backwards into the project's converted_video folder, as the clip
     * loader writes a down-scaled copy, behind the progress screen; on success the file is recorded
     * in the project and onDone runs. A cancel or a failure leaves the clip as it was.
     */
    private fun makeReversedVideo(video: VLClipBase, onDone: () -> Unit) {
        // A random name keeps each reversed file apart from the others.
        val outputName = UUID.randomUUID().toString() + ".mp4"
        FileUtil.checkAndCreateFolder(mProject.projectCompPath("converted_video"))
        val progressView = ProgressViewController(true, null)
        val converter = VLVideoReverseConverterImpl(video.usableNormalVideoPath, mProject.generateReversedPath(outputName),
                activity!!.cacheDir.absolutePath + "/" + outputName, video.appliedSize, object : IVLReverseConverter.Delegate {
            // The converter is never asked to stop by this check; cancelling goes through
            // converter.cancel from the progress view.
            override fun onCheckCancel(converter: IVLReverseConverter): Boolean = false

            override fun onProgress(converter: IVLReverseConverter, progress: Float) {
                // Progress from 0 to 1 becomes a percentage on the main thread: 0.42 shows as 42.
                uiHandler.post { progressView.setProgress((progress * 100f).toInt()) }
            }

            override fun onReportError(converter: IVLReverseConverter, message: String) {
                // Errors are only logged; the outcome arrives in onComplete.
                Log.d("reverse", message)
            }

            override fun onComplete(converter: IVLReverseConverter, cancel: Boolean, error: Boolean) {
                uiHandler.post {
                    progressView.router.popController(progressView)
                    // The progress screen always closes. Only success records the file, saves the
                    // project and calls onDone.
                    if (cancel || error) return@post
                    mProject.putReversedName(video.sourcePath2, outputName)
                    mProject.saveToJsonObject()
                    onDone()
                }
            }
        })
        // The cancel hook is attached before the progress screen is shown.
        progressView.delegate = object : ProgressViewController.Delegate {
            override fun onCancel(controller: ProgressViewController) = converter.cancel()
        }
        pushControllerOnAuxRouter(newTransaction(progressView))
        progressView.setMessage(R.string.common_reverse)
        progressView.showWarning(false)
        progressView.setProgress(0)
        // Preparing and converting run off the main thread. If prepare returns false, the
        // conversion never starts and only the progress screen is removed.
        Thread {
            if (converter.prepare()) converter.start()
            else uiHandler.post { progressView.router.popController(progressView) }
        }.start()
    }

    override fun onChangeTimeRange(clipMenuVC: ClipMenuController, afterSrcRange: CMTimeRange, cmd: Int) {
        val clip = clipMenuVC.clip
        // The deco state and a copy of the old source range are the undo state; cmd goes to the
        // action unchanged.
        pushAction(actionProvider.ActionClipSetTimeRangeByCmd(clip.identifier, currentTime, mProject.decoStateBackup(),
                clip.sourceTimeRange.copy(), afterSrcRange, cmd))
    }

    override fun onChangeClipSpeed(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?) {
        val clip = clipMenuVC.clip
        pushAction(actionProvider.ActionClipChangeSpeedSingle(clip.identifier, currentTime, clip, clipSpeed, keepPitch))
    }

    override fun onApplySpeedToMulti(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?, applicableClipTypes: Set<String>) {
        // Each matching clip gets its own action, so undo reverts them one clip at a time.
        for (clip in clipsOfTypes(applicableClipTypes)) {
            pushAction(actionProvider.ActionClipChangeSpeedSingle(clip.identifier, currentTime, clip, clipSpeed, keepPitch))
        }
    }

    override fun onChangeClipAudioAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation) {
        pushAction(actionProvider.ActionClipSetAudioAnimation(clip.identifier, currentTime, animation))
    }

    override fun onApplyAudioAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>) {
        // All matching clips change in one action, so a single undo reverts them together.
        pushAction(actionProvider.MultiActionClipAudioAnimation(clip.identifier, currentTime, clipsOfTypes(applicableClipTypes),
                inAnimation, outAnimation, options, R.string.common_apply_all))
    }

    override fun onChangeClipVisualAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation) {
        pushAction(actionProvider.ActionClipSetVisualAnimation(clip.identifier, currentTime, animation))
    }

    override fun onApplyVisualAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, overallAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.MultiActionClipVisualAnimation(clip.identifier, currentTime, clipsOfTypes(applicableClipTypes),
                inAnimation, overallAnimation, outAnimation, options, R.string.common_apply_all))
    }

    override fun onMoveClipTo(clipMenuVC: ClipMenuController, clip: OverlayDecoData, toIndex: Int) {
        // The action moves the clip from its current position to toIndex.
        pushAction(actionProvider.ActionClipMovePosition(clip.identifier, currentTime, clip.posInLayer, toIndex))
    }

    override fun onDuplicateClip(clipMenuVC: ClipMenuController) {
        val clip = clipMenuVC.clip
        // The copy gets a fresh identifier and goes directly after the original.
        val dup = (clip.copyLoaded() as OverlayDecoData).apply { identifier = UUID.randomUUID() }
        pushAction(actionProvider.ActionClipAdd(currentTime, listOf(dup), clip.posInLayer, clip.posInLayer + 1))
    }

    override fun onReplaceClip(clipMenuVC: ClipMenuController) {
        val clip = clipMenuVC.clip
        // The callback runs only when the picker delivers. clip.posInLayer is read at that moment,
        // not now.
        clipTimelineController?.requestReplaceClip(clip.posInLayer) { newClip ->
            pushAction(actionProvider.ActionClipReplace(currentTime, clip.posInLayer, newClip))
        }
    }

    override fun onDeleteClip(clipMenuVC: ClipMenuController) {
        val clip = clipMenuVC.clip
        // The menu closes before its clip is removed.
        closeClipMenus()
        pushAction(actionProvider.ActionClipDelete(currentTime, listOf(clip), clip.posInLayer))
    }

    override fun onAudioDetach(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        // The action gets the clip's id and the "volume" key.
        pushAction(actionProvider.ActionClipAudioDetach(clip.identifier, currentTime, "volume"))
    }

    override fun onChangeAudioMute(clipMenuVC: ClipMenuController, before: Boolean, after: Boolean) {
        pushAction(actionProvider.ActionClipChangeAudioMute(clipMenuVC.clip.identifier, currentTime, before, after))
    }

    override fun onSwitchPartialSettings(clipMenuVC: ClipMenuController, frameLayer: String, before: Boolean, after: Boolean) {
        pushAction(actionProvider.ActionClipEnablePartialSetting(clipMenuVC.clip.identifier, currentTime, frameLayer, after))
    }

    override fun onChangeFilter(clipMenuVC: ClipMenuController, beforeInfo: OverlayDecoData.FilterInfo?, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double) {
        pushAction(actionProvider.ActionClipChangeFilterSettings(clipMenuVC.clip.identifier, currentTime,
                beforeInfo, beforeStrength, afterInfo, afterStrength))
    }

    override fun onApplyFilterToMulti(clipMenuVC: ClipMenuController, filterInfo: OverlayDecoData.FilterInfo?, filterStrength: Double, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.MultiActionClipChangeFilterSettings(clipMenuVC.clip.identifier, currentTime,
                clipsOfTypes(applicableClipTypes), filterInfo, filterStrength, R.string.common_apply_all))
    }

    override fun onChangeEffectInfo(clipMenuVC: ClipMenuController, beforeEffectInfo: OverlayDecoData.VisualEffectInfo, afterEffectInfo: OverlayDecoData.VisualEffectInfo) {
        pushAction(actionProvider.ActionClipChangeEffectInfo(clipMenuVC.clip.identifier, currentTime, beforeEffectInfo, afterEffectInfo))
    }

    override fun onUpdateChromaKey(clipMenuVC: ClipMenuController, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo?) {
        pushAction(actionProvider.ActionClipChangeChromaKeySettings(clipMenuVC.clip.identifier, currentTime, beforeValue, afterValue))
    }

    override fun onDuplicateAsPIP(clipMenuVC: ClipMenuController) {
        val clip = clipMenuVC.clip as VLClipBase
        // The PIP is a deco of the clip's media on its PIP layer (as one from the album), placed over the clip's own time range.
        val (decoType, layerID) = when {
            clip.isVideo -> "video" to DecoUXDef.LAYER_ID_PIP_VIDEO
            clip.isGIF -> "gif" to DecoUXDef.LAYER_ID_PIP_GIF
            else -> "image" to DecoUXDef.LAYER_ID_PIP_IMAGE
        }
        val pip = newPIPDeco(decoType, layerID, clip.sourceInfo)
        // The PIP covers the clip's own display time; its source is trimmed to that length.
        pip.displayTimeRange = clip.displayTimeRange
        pip.sourceTimeRange = CMTimeRange(clip.sourceTimeRange.start, pip.displayTimeRange.duration)
        pushAction(actionProvider.ActionDecoAdd(pip.identifier, currentTime, pip))
    }

    override fun onShowInfo(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        // The dialog shows the clip's name and its duration as minutes and seconds.
        val dialog = DialogController(clip.displayName, formatTime(clip.displayTimeRange.duration),
                arrayOf(resources!!.getString(R.string.common_ok)), null)
        CommonUIHelper.openDialogOnMainRouter(dialog, { }, { })
    }

    override fun onTryPaidFeatures(clipMenuVC: ClipMenuController) = Unit

    override fun onPurchase() {
        cmdStop()
        // Opens the store screen over the editor.
        router.pushController(RouterTransaction.with(StoreController3("", null))
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()))
    }

    override fun onRemoveAllPaidFeatures(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        pushAction(actionProvider.ActionClipRemoveAllPaidFeatures(clip.identifier, currentTime))
    }

    override fun changeLayoutTitle(clipMenuVC: ClipMenuController, layout: VLClipLayout) = Unit

    override fun willChangeAnimationDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData) = cmdStop()

    override fun onChangeClipDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double) {
        // A duration change for one clip uses the multiple-clip action with a list of one.
        pushAction(actionProvider.ActionClipChangeDurationMultiple(clip.identifier, currentTime, listOf(clip), CMTime.newWithSeconds(duration), 0))
    }

    override fun onApplyDurationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.ActionClipChangeDurationMultiple(clip.identifier, currentTime, clipsOfTypes(applicableClipTypes), CMTime.newWithSeconds(duration), R.string.common_apply_all))
    }

    override fun showKeyFrameInfoByEvent(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, eventType: String) = Unit

    override fun isChangingInKeyFrameSession(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet) {
        // While dragging, the clip is changed directly and only the preview follows; the action
        // is pushed when the session finishes.
        clipMenuVC.clip.setKeyFrame(afterFrame)
        // Only the preview is updated during the drag; the timeline is left until the session
        // ends.
        previewController?.updatePlayerForDeco(clipMenuVC.clip)
    }

    override fun onSetKeyFrameDiscrete(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet) {
        val clip = clipMenuVC.clip
        // The before state is the key frame at that time for the same layers as the new frame.
        val before = clip.genKeyFrameProperAtDisplayTime(time, afterFrame.asKeyFrameSet().getLayerSet())
        pushAction(actionProvider.ActionClipSetKeyFrame(clip.identifier, time, before, afterFrame))
    }

    override fun onRemoveKeyFrame(clipMenuVC: ClipMenuController, time: CMTime, frameLayers: Set<String>) {
        pushAction(actionProvider.ActionClipRemoveKeyFrame(clipMenuVC.clip.identifier, time, frameLayers))
    }

    override fun onApplyKeyFrameToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.MultiActionClipSetKeyFrame(clipMenuVC.clip.identifier, currentTime,
                clipsOfTypes(applicableClipTypes), keyFrame, R.string.common_apply_all))
    }

    override fun didFinishKeyFrameSession(clipMenuVC: ClipMenuController, frameLayer: String) {
        val clip = clipMenuVC.clip
        // The before state is the snapshot from onChangeActiveKeyFrameLayer. Without one nothing
        // is pushed, and it is cleared so a session records at most once.
        val before = sessionBeforeKeyFrame ?: return
        sessionBeforeKeyFrame = null
        pushAction(actionProvider.ActionClipSetKeyFrame(clip.identifier, currentTime, before,
                clip.genKeyFrameProperAtDisplayTime(currentTime, setOf(frameLayer))))
    }

    /**
     * Holds the key-frame snapshot taken when a layer becomes active. didFinishKeyFrameSession
     * consumes it as the undo state.
     */
    private var sessionBeforeKeyFrame: DecoKeyFrameSet? = null

    override fun onChangeActiveKeyFrameLayer(clipMenuVC: ClipMenuController, frameLayer: String) {
        // Taken before any drag changes the clip, so it holds the state from before the session.
        sessionBeforeKeyFrame = clipMenuVC.clip.genKeyFrameProperAtDisplayTime(currentTime, setOf(frameLayer))
    }

    override fun isChangingBgOption(clipMenuVC: ClipMenuController, afterBgOption: BGInfo) {
        // The background changes live with no action; onChangeBgOption records the final change.
        clipMenuVC.clip.bgInfo = afterBgOption
        previewController?.updatePlayerForDeco(clipMenuVC.clip)
    }

    override fun onApplyBgOptionToMulti(clipMenuVC: ClipMenuController, bgOption: BGInfo, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.MultiActionClipChangeBgOption(clipMenuVC.clip.identifier, currentTime,
                clipsOfTypes(applicableClipTypes), bgOption, R.string.common_apply_all))
    }

    override fun onApplyMicroTransformToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>, applicableClipTypes: Set<String>) {
        pushAction(actionProvider.MultiActionClipMicroTransform(clipMenuVC.clip.identifier, currentTime,
                clipsOfTypes(applicableClipTypes), keyFrame, xFlip, yFlip, options, R.string.common_apply_all))
    }

    override fun onChangeBgOption(clipMenuVC: ClipMenuController, beforeBgOption: BGInfo, afterBgOption: BGInfo) {
        pushAction(actionProvider.ActionClipChangeBgOption(clipMenuVC.clip.identifier, currentTime, beforeBgOption, afterBgOption))
    }

    override fun onEnterChromaKeyMenu(clipMenuVC: ClipMenuController) {
        // Hides the play button under the "chroma_key" key; onExitChromaKeyMenu shows it again
        // under the same key.
        gvecView?.showPlayButton(false, "chroma_key")
    }

    override fun onExitChromaKeyMenu(clipMenuVC: ClipMenuController) {
        gvecView?.showPlayButton(true, "chroma_key")
    }

    override fun onSplitClip(clipMenuVC: ClipMenuController) {
        // Splits the menu's clip at the playhead.
        pushAction(actionProvider.ActionClipSplit(clipMenuVC.clip.identifier, currentTime))
    }

    override fun onXFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        // Both flips set the opposite of the clip's current state.
        pushAction(actionProvider.ActionClipXFlip(clip.identifier, currentTime, !clip.isXFlip))
    }

    override fun onYFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData) {
        pushAction(actionProvider.ActionClipYFlip(clip.identifier, currentTime, !clip.isYFlip))
    }

    override fun showActionFrameTutorial(clipMenuVC: ClipMenuController) = Unit

    /**
     * A clip matches when it is any of the given types; an empty set matches nothing.
     */
    private fun clipsOfTypes(types: Set<String>): List<OverlayDecoData> =
            mProject.clipList.filter { clip -> types.any { clip.isType(it) } }

    // ============================================================================================
    // TransitionMenuController.Delegate

    override fun onChangeTransition(controller: TransitionMenuController, clip: OverlayDecoData, afterType: String, afterDuration: CMTime, afterUpdate: Boolean) {
        // afterUpdate is not passed on; the action changes only this clip's transition.
        pushAction(actionProvider.ActionTransitionSetValue(clip.identifier, currentTime, listOf(clip), afterType, afterDuration))
    }

    override fun onApplyTransitionToMulti(controller: TransitionMenuController, clip: OverlayDecoData, transition: TransitionData) {
        // Every clip but the last has a transition after it.
        val targets = mProject.clipList.dropLast(1)
        // One action changes every transition, so a single undo reverts them all.
        pushAction(actionProvider.ActionTransitionSetValue(clip.identifier, currentTime, targets,
                transition.type, transition.duration, R.string.common_apply_all))
    }

    override fun onComplete(controller: TransitionMenuController) = closeClipMenus()

    override fun onTryPaidFeatures(controller: TransitionMenuController) = Unit

    // ============================================================================================
    // StoryboardController.Delegate

    override fun onDone(beforeTime: CMTime, beforeBackup: Project.ProjectBackup, afterBackup: Project.ProjectBackup, focusClipId: UUID?) {
        // The storyboard is popped, then its whole change becomes one action from the before
        // backup to the after backup.
        router.popCurrentController()
        pushAction(actionProvider.ActionStoryboard(beforeTime, beforeBackup, afterBackup, focusClipId))
    }

    override fun onCancel(beforeTime: CMTime, beforeBackup: Project.ProjectBackup, focusClipId: UUID?) {
        router.popCurrentController()
        // A cancel restores the backup directly, with no action, and then refreshes everything.
        mProject.projectRestore(beforeBackup)
        uiActionProvider.updateAll()()
    }

    override fun onDeleteClips(clipList: List<OverlayDecoData>) = Unit

    override fun onAddClips(clipList: List<OverlayDecoData>, index: Int) = Unit

    // ============================================================================================
    // FullScreenPreviewController.Delegate

    override fun onComplete(controller: FullScreenPreviewController, currentTime: CMTime) {
        // The parameter currentTime hides the field; seekToTime stores a copy of it into the
        // field.
        router.popController(controller)
        seekToTime(currentTime, true)
    }
}
