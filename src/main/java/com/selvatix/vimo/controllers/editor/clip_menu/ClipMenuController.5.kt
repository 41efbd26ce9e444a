package com.selvatix.vimo.controllers.editor.clip_menu

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.common.CommonEffectSubmenuController
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.selvatix.vimo.controllers.editor.common.CommonMicroTransformController
import com.selvatix.vimo.controllers.editor.common.CommonSpeedSubmenuController
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimoutil.time.CMTime

/**
 * Hosts the per-clip edit submenus and forwards each edit to mDelegate. A null delegate silently
 * drops the edits.
 */
class ClipMenuController() : TimedControllerBase() {

    private var mDelegate: Delegate? = null

    /**
     * Reported when a key-frame session finishes. If it is null, an empty string is sent instead.
     */
    private var activeKeyFrameLayer: String? = "transform"

    // Shared listener for the single key-frame submenus
    private val gKeyFrameSingleListener: CommonKeyFrameSingleController.Delegate

    private lateinit var mProject: Project
    private lateinit var mPlayer: ProjectPreviewController

    private fun handleBtnLayout() {
        val layoutSubmenuController = ClipLayoutSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, object : ClipLayoutSubmenuController.Delegate {
            override fun onFinish(controller: ClipLayoutSubmenuController) {
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: ClipLayoutSubmenuController) {
                // Captures the clip's transform and opacity layers at the playhead. The clip types
                // come from the submenu's "menuName" tag, and the set is empty when that tag is
                // missing or is not a String.
                val keyFrame = getClip().genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TR_OP)
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplyKeyFrameToMulti(this@ClipMenuController, keyFrame, clipTypes)
            }

            override fun changeLayoutTitle(controller: ClipLayoutSubmenuController, layout: VLClipLayout) {
                mDelegate?.changeLayoutTitle(this@ClipMenuController, layout)
            }

            override fun getCurrentClip(): OverlayDecoData {
                return getClip()
            }

            override fun onCaptureCurrentLayout(controller: ClipLayoutSubmenuController): VLClipLayout {
                // A captured layout is user-deletable. It records both the project canvas ratio
                // and the clip's content ratio at the playhead, so it can be matched against other
                // canvases and clips.
                return VLClipLayout().apply {
                    displayName = "New Layout"
                    deletable = true
                    canvasAspectRatio = mProject.aspectRatio
                    contentAspectRatio = getClip().aspectRatio(currentTime)
                    keyFrame = getClip().genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TR_OP)
                }
            }

            override fun onSetKeyFrameDiscrete(controller: ClipLayoutSubmenuController, afterFrame: DecoKeyFrameSet) {
                // The key frame stores clip-local time, while the delegate still receives the
                // global playhead time.
                afterFrame.timeTo = getClip().globalToLocalTime(currentTime)
                mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, currentTime, afterFrame)
            }
        })

        showSubmenuController(layoutSubmenuController, SubmenuItem.LAYOUT)
    }

    private fun handleBtnMicroControl() {
        // Playback is stopped before opening, and again when a key-frame session starts, so the
        // playhead stays put while values change.
        EditorNotiHelper.stopPlayback()

        // The cast throws if the current clip is not a VisualDecoData.
        val microTransformController = CommonMicroTransformController(EditorLayoutGuide.Y_WAVEFORM_END, getClip() as VisualDecoData, object : CommonMicroTransformController.Delegate {
            override fun onComplete(controller: CommonMicroTransformController) {
                closeSubmenuController()
            }

            override fun onXFlip(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                // Forwards the clip from getClip(), not the decoData argument.
                mDelegate?.onXFlip(this@ClipMenuController, getClip())
            }

            override fun onYFlip(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                mDelegate?.onYFlip(this@ClipMenuController, getClip())
            }

            override fun onApplyToMulti(controller: CommonMicroTransformController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>) {
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplyMicroTransformToMulti(this@ClipMenuController, keyFrame, xFlip, yFlip, options, clipTypes)
            }

            override fun showKeyFrameInfoByEvent(controller: CommonMicroTransformController, frameValue: DecoKeyFrameSet, eventType: String) {
                mDelegate?.showKeyFrameInfoByEvent(this@ClipMenuController, frameValue, eventType)
            }

            override fun onSetKeyFrameDiscrete(controller: CommonMicroTransformController, decoData: VisualDecoData, time: CMTime, afterFrame: DecoKeyFrameSet) {
                mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, time, afterFrame)
            }

            override fun willStartKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                EditorNotiHelper.stopPlayback()
            }

            override fun isChangingInKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData, time: CMTime, afterFrame: DecoKeyFrameSet) {
                mDelegate?.isChangingInKeyFrameSession(this@ClipMenuController, time, afterFrame)
            }

            override fun didFinishKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                // The session end carries the layer name so the delegate can tell which layer was
                // edited.
                mDelegate?.didFinishKeyFrameSession(this@ClipMenuController, activeKeyFrameLayer ?: "")
            }
        })

        showSubmenuController(microTransformController, SubmenuItem.RESIZE)
    }

    private fun handleBtnOpacity() {
        EditorNotiHelper.stopPlayback()

        // Value range for the opacity slider
        val configuration = CommonKeyFrameSingleController.Configuration("opacity", resources!!.getString(R.string.editor_deco_opacity)) { UXValueSpec(0.0f, 1.0f) }
        // Opacity edits go through the shared single-key-frame listener rather than a dedicated
        // delegate. The cast throws if the clip is not a DecoData.
        val opacityController = CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, getClip() as DecoData, configuration, gKeyFrameSingleListener)

        showSubmenuController(opacityController, SubmenuItem.OPACITY)
    }

    private fun handleBtnSpecialEffect() {
        // This submenu sits at the clip-timeline edge instead of the waveform edge. It does not
        // stop playback when it opens.
        val effectController = CommonEffectSubmenuController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, getClip(), object : CommonEffectSubmenuController.Delegate {
            override fun isChangingEffect(controller: CommonEffectSubmenuController) {
                // Intermediate changes only refresh the preview. The delegate is told once, in
                // didChangeEffect, with the before and after values.
                mPlayer.update()
            }

            override fun didChangeEffect(controller: CommonEffectSubmenuController, beforeEffectInfo: OverlayDecoData.VisualEffectInfo, afterEffectInfo: OverlayDecoData.VisualEffectInfo) {
                mDelegate?.onChangeEffectInfo(this@ClipMenuController, beforeEffectInfo, afterEffectInfo)
            }

            override fun onFinish(controller: CommonEffectSubmenuController) {
                closeSubmenuController()
            }

            override fun onTryPaidFeatures(controller: CommonEffectSubmenuController) {
                mDelegate?.onTryPaidFeatures(this@ClipMenuController)
            }
        })

        showSubmenuController(effectController, SubmenuItem.SPECIAL_EFFECT)
    }

    private fun handleBtnSpeed() {
        val speedController = CommonSpeedSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, getClip() as DecoData, object : CommonSpeedSubmenuController.Delegate {
            override fun onFinish(controller: CommonSpeedSubmenuController) {
                // Playback is stopped here only when the speed submenu closes, not when it opens.
                EditorNotiHelper.stopPlayback()
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: CommonSpeedSubmenuController, speed: Double, keepPitch: Boolean?) {
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplySpeedToMulti(this@ClipMenuController, speed, keepPitch, clipTypes)
            }

            override fun isChangingSpeed(controller: CommonSpeedSubmenuController) {

            }

            // keepPitch is passed through as given, including null.
            override fun didChangeSpeed(controller: CommonSpeedSubmenuController, speed: Double, isKeepPitch: Boolean?) {
                mDelegate?.onChangeClipSpeed(this@ClipMenuController, speed, isKeepPitch)
            }
        })

        showSubmenuController(speedController, SubmenuItem.SPEED)
    }
}
