package com.selvatix.vimo.controllers.editor.clip_menu

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetAudioAnimationVHProvider
import com.selvatix.vimo.controllers.editor.common.CommonAnimationSelectionController
import com.selvatix.vimo.controllers.editor.common.CommonChromaKeyController
import com.selvatix.vimo.controllers.editor.common.CommonFilterSubmenuControllerV2
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.time.CMTime

class ClipMenuController: TimedControllerBase() {
    // Shared listener for the key-frame submenus
    private val gKeyFrameSingleListener: CommonKeyFrameSingleController.Delegate

    // Delegate
    private var mDelegate: Delegate? = null

    // Params
    private lateinit var mProject: Project
    /**
     * Readable from outside but assigned only inside this controller.
     */
    lateinit var clip: OverlayDecoData
        private set
    private lateinit var mPlayer: ProjectPreviewController


    private fun handleBtnAudioAnimation() {
        val animationProvider = VLAssetAudioAnimationVHProvider()

        // The three lists are matched by index, and both map keys must be the same strings as
        // menuTypes. One provider instance serves both tabs.
        val spec = CommonAnimationSelectionController.SelectorItemSpec (
                menuTypes = arrayListOf("in", "out"),
                menuLabels = arrayListOf("In", "Out"),
                menuIcons = arrayListOf(R.drawable.common_icon_animation_in, R.drawable.common_icon_animation_out),
                resourceDBMap = mapOf(
                        "in" to VLAssetAudioInAnimationManager,
                        "out" to VLAssetAudioOutAnimationManager
                ),
                scrollControllerProviderMap = mapOf(
                        "in" to animationProvider,
                        "out" to animationProvider
                )
        )

        val dataSource = object : CommonAnimationSelectionController.DataSource {
            override fun getDecoData(): DecoData {
                return clip
            }

            override fun getDuration(): CMTime {
                return clip.displayTimeRange.duration
            }

            override fun getCurrentAnimation(type: String): VLAnimation {
                // Throws if the clip has no audio animation of the requested type. The selector
                // gets a copy rather than the clip's own instance, and changes reach the clip only
                // through onChangeAnimation.
                return (clip.getAppliedAudioAnimation(type)!!).copy()
            }
        }

        val delegate = object : CommonAnimationSelectionController.Delegate {
            override fun onChangeAnimation(animation: VLAnimation) {
                mDelegate?.onChangeClipAudioAnimation(this@ClipMenuController, clip, animation)
            }

            override fun willChangeAnimationDuration(controller: CommonAnimationSelectionController) {
                mDelegate?.willChangeAnimationDuration(this@ClipMenuController, clip)
            }

            override fun onFinish(controller: CommonAnimationSelectionController) {
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: CommonAnimationSelectionController, types: List<String>) {
                val menuName = controller.getTag("menuName") as? String
                // With no "menuName" tag, the set of clip types to apply to is empty.
                val applicableTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                // Both the "in" and "out" animations are always sent, whichever types were picked,
                // so this throws if either one is missing from the clip.
                mDelegate?.onApplyAudioAnimationToMulti(this@ClipMenuController, clip, clip.getAppliedAudioAnimation("in")!!, clip.getAppliedAudioAnimation("out")!!, types, applicableTypes)
            }
        }

        val controller = CommonAnimationSelectionController(yFromBottom = EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, spec = spec, dataSource = dataSource, delegate = delegate)

        this.showSubmenuController(controller, SubmenuItem.FADE)
    }

    private fun handleBtnAudioDetach() {
        // This does not return: the paid-feature attempt is reported, and the detach is requested
        // anyway.
        if (!VLBusinessModel.isAllFeaturesAvailable()) {
            mDelegate?.onTryPaidFeatures(this)
        }

        mDelegate?.onAudioDetach(this, clip)
    }

    private fun handleBtnBgOption() {
        val delegate = object : ClipBGSubmenuController.Delegate {
            override fun onFinish(controller: ClipBGSubmenuController) {
                closeSubmenuController()
            }

            // beforeBgOption may be null when the clip had no background option before the change.
            override fun didChangeBgOption(controller: ClipBGSubmenuController, beforeBgOption: BGInfo?, afterBgOption: BGInfo) {
                mDelegate?.onChangeBgOption(this@ClipMenuController, beforeBgOption, afterBgOption)
            }

            override fun isChangingBgOption(controller: ClipBGSubmenuController, afterBgOption: BGInfo) {
                mDelegate?.isChangingBgOption(this@ClipMenuController, afterBgOption)
            }

            override fun onShowPremiumMessage(controller: ClipBGSubmenuController) {
                mDelegate?.onTryPaidFeatures(this@ClipMenuController)
            }

            override fun onApplyToMulti(controller: ClipBGSubmenuController, bgOption: BGInfo) {
                val menuName = controller.getTag("menuName") as? String
                val allowedTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                // Blank clips have no own image to use as background
                if (bgOption.isSelf() || bgOption.isImageFromGallery()) {
                    (allowedTypes as MutableSet<String>).remove("blank")
                }

                mDelegate?.onApplyBgOptionToMulti(this@ClipMenuController, bgOption, allowedTypes)
            }

            override fun onPurchase() {
                mDelegate?.onPurchase()
            }
        }

        val controller = ClipBGSubmenuController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, clip, delegate)

        this.showSubmenuController(controller, SubmenuItem.BACKGROUND)
    }

    private fun handleBtnBlur() {
        EditorNotiHelper.stopPlayback()

        val blur = CommonKeyFrameSingleController.Configuration(menuType = "blur",
                menuTitle = resources!!.getString(R.string.common_blur),
                configFunction = ::handleBtnBlurConfig)

        val controller = CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, clip, blur, gKeyFrameSingleListener)

        this.showSubmenuController(controller, SubmenuItem.BLUR)
    }

    private fun handleBtnChromaKey() {
        EditorNotiHelper.stopPlayback()

        // The state is saved before the chroma-key state is set, so restoreState in onFinish goes
        // back to the pre-menu state. Reversing the two calls would leave the preview in
        // chroma-key mode.
        mPlayer.renderControlStateManager.saveState()
        mPlayer.renderControlStateManager.setChromaKeyMenuState()

        // Re-renders the preview so the new render state shows at once.
        mPlayer.update()

        mDelegate?.onEnterChromaKeyMenu(this)

        val delegate = object : CommonChromaKeyController.Delegate {
            override fun onUpdateChromaKey(controller: CommonChromaKeyController, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo) {
                mDelegate?.onUpdateChromaKey(this@ClipMenuController, beforeValue, afterValue)
            }

            override fun onReset(controller: CommonChromaKeyController) {
                // Reset is sent as a change from the current info to null, so the old value is
                // still there for the delegate.
                mDelegate?.onUpdateChromaKey(this@ClipMenuController, clip.chromaKeyInfo, null)
            }

            override fun onFinish(controller: CommonChromaKeyController) {
                // This is the only place that undoes the state saved on entry. It runs before the
                // exit notice so listeners see the restored preview.
                mPlayer.renderControlStateManager.restoreState()
                mPlayer.update()

                mDelegate?.onExitChromaKeyMenu(this@ClipMenuController)

                closeSubmenuController()
            }

            override fun onRefreshPreview(controller: CommonChromaKeyController) {
                mPlayer.refreshPreview()
            }
        }

        val controller = CommonChromaKeyController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, clip, delegate)

        this.showSubmenuController(controller, SubmenuItem.CHROMA_KEY)
    }

    private fun handleBtnDuplicateAsPIP() {
        //Check if overlap with other video clips.

        if (clip is VLVideo) {
            // Only video clips are checked. Other clip types go straight to the delegate.
            if (DeviceManager.canSupportAuxLayer) {
                // Any time overlap with an existing PIP video blocks the duplicate. For example, a
                // clip at 2–5 s clashes with a PIP at 4–6 s.
                if (mProject.getPIPVideoList().any { it.displayTimeRange.intersectsWith(clip.displayTimeRange) }) {
                    CommonUIHelper.openMainDialogToHandlePIPOverlap()
                    return
                }
            } else {
                // Without aux-layer support, a video can never be duplicated as PIP.
                CommonUIHelper.openMainDialogToHandlePIPCannotSupport()
                return
            }
        }

        mDelegate?.onDuplicateAsPIP(this)
    }

    private fun handleBtnDuration() {
        val delegate = object : ClipDurationSubmenuController.Delegate {
            override fun onChangeDuration(duration: Double) {
                mDelegate?.onChangeClipDuration(this@ClipMenuController, clip, duration)
            }

            override fun onFinish(controller: ClipDurationSubmenuController) {
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: ClipDurationSubmenuController, duration: Double) {
                val menuName = controller.getTag("menuName") as? String
                val applicableTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                mDelegate?.onApplyDurationToMulti(this@ClipMenuController, clip, duration, applicableTypes)
            }
        }

        val controller = ClipDurationSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, clip, delegate)

        this.showSubmenuController(controller, SubmenuItem.DURATION)
    }

    private fun handleBtnFilter() {
        val delegate = object : CommonFilterSubmenuControllerV2.Delegate {
            override fun isChangingFilter(v: CommonFilterSubmenuControllerV2) {
                // During a drag only the preview is refreshed. The delegate hears about the change
                // once, in didChangeFilter, with before and after values.
                mPlayer.update()
            }

            override fun didChangeFilter(v: CommonFilterSubmenuControllerV2, beforeInfo: OverlayDecoData.FilterInfo?, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double) {
                // The preview is updated before the delegate is told, so it already shows the
                // final filter.
                mPlayer.update()
                mDelegate?.onChangeFilter(this@ClipMenuController, beforeInfo, beforeStrength, afterInfo, afterStrength)
            }

            override fun onFinish(v: CommonFilterSubmenuControllerV2) {
                closeSubmenuController()
            }

            override fun onTryPaidFeatures(v: CommonFilterSubmenuControllerV2) {
                mDelegate?.onTryPaidFeatures(this@ClipMenuController)
            }

            override fun onApplyToMulti(v: CommonFilterSubmenuControllerV2, filterInfo: OverlayDecoData.FilterInfo?, filterStrength: Double) {
                val menuName = v.getTag("menuName") as? String
                val applicableTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                mDelegate?.onApplyFilterToMulti(this@ClipMenuController, filterInfo, filterStrength, applicableTypes)
            }
        }

        val controller = CommonFilterSubmenuControllerV2(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, clip, delegate)

        this.showSubmenuController(controller, SubmenuItem.FILTER)
    }

}
