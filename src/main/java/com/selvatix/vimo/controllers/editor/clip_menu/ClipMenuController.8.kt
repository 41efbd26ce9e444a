package com.selvatix.vimo.controllers.editor.clip_menu

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.common.submenu.SubmenuChecker
import com.selvatix.vimo.editor.common.submenu.SubmenuDefs
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.DpConverter

class ClipMenuController : TimedControllerBase() {
    private var mDelegate: Delegate? = null
    private lateinit var mPlayer: ProjectPreviewController

    lateinit var clip: OverlayDecoData
    internal var activeKeyFrameLayer: String? = "transform"

    // UI
    private var binder: ControllerClipMenuBinding? = null

    private var mSubMenuController: TimedControllerBase? = null

    private var isKeyFrameSwitchShownBefore: Boolean = false
    private var beforeKeyFrameLayer: String? = null

    override fun checkTypeCasting(info: Any?): Boolean {
        // Accepts only an OverlayDecoData that is not equal to the clip already shown, so the same
        // clip passed again is rejected.
        return super.checkTypeCasting(info) && info is OverlayDecoData && clip != info
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // menu
        configureMenu()

        // submenu controller
        if (mSubMenuController != null) {
            val menuName = mSubMenuController?.getTag("menuName") as? String
            // The open submenu survives a session change only if its "menuName" tag is still in
            // the supported set for the new clip. For example, an audio submenu is not kept once a
            // video is muted.
            val shouldShow = menuName != null && supportedMenuSetForClip(clip).map { it.name }.contains(menuName)

            if (shouldShow) {
                mSubMenuController?.reload(clip)
            } else if (!mSubMenuController!!.dispatchFinishEvent()) {
                closeSubmenuController()
            }
        }

        // notify the active key frame layer
        mDelegate?.onChangeActiveKeyFrameLayer(this, activeKeyFrameLayer)

        // check error case
        checkAndHandleErrorCase()
    }

    override fun onDestroy() {
        // The delegate is dropped before the base teardown, so no callback reaches it from then
        // on.
        mDelegate = null
        super.onDestroy()
    }

    override fun onReleaseUI(view: View) {
        releaseHelpTooltips()

        // With no submenu reference, updatePremiumUI treats no submenu as open.
        mSubMenuController = null

        super.onReleaseUI(view)
    }

    override fun connectViewBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding? {
        val b = ControllerClipMenuBinding.inflate(layoutInflater, container, false)
        binder = b
        return b
    }

    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnDone()
            // Input is locked for 200 ms after Done. Back is always reported as consumed.
            lockInteractionForDuration(200)
        }
        return true
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Key Frame
    ///////////////////////////////////////////////////////////////////////////

    internal fun showKeyFrameSwitchWithAnimation() {
        val binder = binder ?: return

        val containerKeyFrameSwitch = binder.containerKeyFrameMenu.containerKeyFrameSwitch

        // Slides from one full width left of its position to 10 dp, over 200 ms.
        AnimationHelper.animationXPosFromTo(containerKeyFrameSwitch,
            -containerKeyFrameSwitch.width,
            DpConverter.dpToPx(10),
            200,
            ShowKeyFrameSwitchListener(binder))
    }

    /**
     * Holds only the binding, not the controller.
     */
    private class ShowKeyFrameSwitchListener(private val binder: ControllerClipMenuBinding) : Animator.AnimatorListener {

        override fun onAnimationStart(p0: Animator) {
            val containerKeyFrameSwitch = binder.containerKeyFrameMenu.containerKeyFrameSwitch
            // Reset to fully off-screen before becoming visible, so the switch never appears at a
            // stale translation before the slide starts.
            containerKeyFrameSwitch.translationX = (-containerKeyFrameSwitch.width).toFloat()
            containerKeyFrameSwitch.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(p0: Animator) {}
        override fun onAnimationCancel(p0: Animator) {}
        override fun onAnimationRepeat(p0: Animator) {}
    }


    ///////////////////////////////////////////////////////////////////////////
    //  SubMenu Processor
    ///////////////////////////////////////////////////////////////////////////

    private fun showSubmenuController(submenu: TimedControllerBase, menu: SubmenuItem) {
        mSubMenuController = submenu
        submenu.currentTime = currentTime
        // The tag is read back in onOpenSession to decide whether this submenu fits a newly set
        // clip.
        submenu.setTag("menuName", menu.name)

        router.pushController(RouterTransaction.with(submenu)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())
            .tag(menu.name))

        (submenu.getTag("key_frame_layer") as? String)?.let {
            activeKeyFrameLayer = it
        }
        mDelegate?.onChangeActiveKeyFrameLayer(this, activeKeyFrameLayer)

        updateKeyFrameControl()

        updatePremiumUI()
    }

    /**
     * A video with unmuted audio gets the full video menu. A muted one drops audio menus except
     * mute. One without audio drops all audio menus. Any other clip falls back to the displayed
     * set.
     */
    private fun supportedMenuSetForClip(clip: OverlayDecoData): Set<SubmenuItem> {
        if (clip is VLVideo) {
            return if (clip.audioAvailable) {
                if (!clip.isMute) {
                    SubmenuDefs.CLIP_MENU_FOR_VIDEO
                } else {
                    SubmenuDefs.CLIP_MENU_FOR_VIDEO - SubmenuDefs.CLIP_AUDIO_MENU_EXCEPT_MUTE
                }
            } else {
                SubmenuDefs.CLIP_MENU_FOR_VIDEO - SubmenuDefs.CLIP_AUDIO_MENU
            }
        }

        return displayedMenuSetForClip(clip)
    }


    ///////////////////////////////////////////////////////////////////////////
    //  UpdateUI
    ///////////////////////////////////////////////////////////////////////////

    private fun updateActiveMenuIcon() {
        val binder = binder ?: return
        val llSubmenuContainer = binder.llSubmenuContainer ?: return

        val displayedMenuList = displayedMenuSetForClip(clip).map { it.name }
        for (menu in MENU_NEED_TO_SHOW_ACTIVE_ICON) {
            val buttonForMenu = llSubmenuContainer.findViewWithTag<VLIconButtonWithTitle>(menu.name)
            // A menu that is not displayed for this clip never shows its active icon.
            val isVisible = if (displayedMenuList.contains(menu.name)) {
                SubmenuChecker.isActiveMenu(clip, menu)
            } else {
                false
            }

            buttonForMenu.showActiveIcon(isVisible)
        }
    }

    private fun updateBtnMainText() {
        val binder = binder ?: return

        // Speed
        val speedSpec = UXValueSpecFactory.createSpeedSpec(4.0, 4.0)
        // Speed comes straight from the clip. The other labels come from key frame data at
        // currentTime.
        binder.btnSpeed.setIconText(formatValueText(speedSpec, clip.speed.toDouble()))

        val decoData = clip.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_ALL)

        // Volume
        decoData.volume?.let { volume ->
            val volumeSpec = UXValueSpecFactory.createVolumeSpec()
            binder.btnVolume.setIconText(formatValueText(volumeSpec, volume.value.toDouble()))
        }

        decoData.opacity?.let { opacity ->
            val opacitySpec = UXValueSpecFactory.createOpacitySpec()
            binder.btnOpacity.setIconText(formatValueText(opacitySpec, opacity.value.toDouble()))
        }

        decoData.blur?.let { blur ->
            val blurSpec = UXValueSpecFactory.createBlurSpec()
            binder.btnBlur.setIconText(formatValueText(blurSpec, blur.value.toDouble()))
        }
    }

    private fun updateKeyFrameButtons() {
        val binder = binder ?: return

        val layer = activeKeyFrameLayer
        // INVISIBLE keeps the buttons' layout space while no layer is active or partial setting is
        // off for that layer.
        if (layer == null || !clip.isPartialSettingEnabled(layer)) {
            binder.containerKeyFrameMenu.containerKeyFrameButtons.visibility = View.INVISIBLE
            return
        }

        binder.containerKeyFrameMenu.containerKeyFrameButtons.visibility = View.VISIBLE

        val clip = clip
        // Presence of a key frame is tested at the player's time, not at this controller's
        // currentTime.
        if (clip.findKeyFrameAtDisplayTime(mPlayer.currentTime, layer).isNotEmpty()) {
            // delete

            binder.containerKeyFrameMenu.btnAddKeyFrame.visibility = View.GONE
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.visibility = View.VISIBLE

            // The last key frame in a layer cannot be deleted. With one frame the button stays
            // visible but is disabled and dimmed to dim_Alpha.
            val canDeleteKeyFrame = clip.numOfKeyFramesInLayer(layer) > 1

            binder.containerKeyFrameMenu.btnDeleteKeyFrame.isEnabled = canDeleteKeyFrame
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.alpha = if (canDeleteKeyFrame) 1.0f else VimoModuleConfig.dim_Alpha
        } else {
            // insert

            binder.containerKeyFrameMenu.btnAddKeyFrame.visibility = View.VISIBLE
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.visibility = View.GONE
        }
    }

    private fun updateKeyFrameControl() {
        // marks on menu button
        updateKeyFrameMarksOnMenuButtons()

        // container
        val binder = binder
        if (binder != null) {
            if (!showPartialSettingControl) {
                hideKeyFrameSwitchWithAnimation()
            } else {
                // The switch is only refreshed in place when it was already shown for the same
                // layer. Otherwise it is hidden and then slid back in, so a layer change always
                // replays the entrance.
                if (isKeyFrameSwitchShownBefore && beforeKeyFrameLayer == activeKeyFrameLayer) {
                    // already showing (Just update the ui)

                    binder.containerKeyFrameMenu.switchKeyFrame.isChecked = clip.isPartialSettingEnabled(activeKeyFrameLayer!!)
                } else {
                    // set show status to hide, then set show status to display

                    hideKeyFrameSwitchWithAnimation {
                        // This runs after the hide animation, so it reads activeKeyFrameLayer at
                        // that later moment, not when the hide was requested.
                        activeKeyFrameLayer?.let { layer ->
                            binder.containerKeyFrameMenu.switchKeyFrame.isChecked = clip.isPartialSettingEnabled(layer)
                        }
                        showKeyFrameSwitchWithAnimation()
                    }
                }
            }
        }

        // save
        isKeyFrameSwitchShownBefore = showPartialSettingControl
        beforeKeyFrameLayer = activeKeyFrameLayer

        // buttons
        updateKeyFrameButtons()
    }

    private fun updateKeyFrameMarksOnMenuButtons() {
        val binder = binder ?: return

        val isTransformPartialEnabled = clip.isPartialSettingEnabled("transform")
        val isOpacityPartialEnabled = clip.isPartialSettingEnabled("opacity")
        val isVolumePartialEnabled = clip.isPartialSettingEnabled("volume")
        val isBlurPartialEnabled = clip.isPartialSettingEnabled("blur")
        val isIntensityPartialEnabled = clip.isPartialSettingEnabled("intensity")
        val isAdjustmentPartialEnabled = clip.isPartialSettingEnabled("adjustment")

        val filterPartialOffIcon = R.drawable.clip_icon_partial_off
        val transformPartialIcon = if (isTransformPartialEnabled) R.drawable.clip_icon_partial_transform_on else filterPartialOffIcon
        val opacityPartialIcon = if (isOpacityPartialEnabled) R.drawable.clip_icon_partial_alpha_on else filterPartialOffIcon
        val volumePartialIcon = if (isVolumePartialEnabled) R.drawable.clip_icon_partial_volume_on else filterPartialOffIcon
        val blurPartialIcon = if (isBlurPartialEnabled) R.drawable.clip_icon_partial_blur_on else filterPartialOffIcon
        val intensityPartialIcon = if (isIntensityPartialEnabled) R.drawable.clip_icon_partial_intensity_on else filterPartialOffIcon
        val adjustmentPartialIcon = if (isAdjustmentPartialEnabled) R.drawable.clip_icon_partial_adjustment_on else filterPartialOffIcon

        binder.btnResize.setTopLeftOverlayImageResID(transformPartialIcon)
        binder.btnLayout.setTopLeftOverlayImageResID(transformPartialIcon)
        binder.btnOpacity.setTopLeftOverlayImageResID(opacityPartialIcon)
        binder.btnVolume.setTopLeftOverlayImageResID(volumePartialIcon)
        binder.btnBlur.setTopLeftOverlayImageResID(blurPartialIcon)
        binder.btnFilterFx.setTopLeftOverlayImageResID(intensityPartialIcon)
        binder.btnFilterAdjust.setTopLeftOverlayImageResID(adjustmentPartialIcon)
    }

    private fun updatePremiumUI() {
        // The premium button shows only while no submenu is open and the clip is not available.
        val isPremiumUiVisible = mSubMenuController == null && !clip.isAvailable
        val premiumUiVisibility = if (isPremiumUiVisible) View.VISIBLE else View.GONE

        binder?.btnVlloPremium?.visibility = premiumUiVisibility

        binder?.dividingLineRight?.visibility = premiumUiVisibility
    }

    private fun updateStateOfQuickMenu() {
        val binder = binder ?: return

        // The first child of the container must be the RecyclerView, otherwise nothing is updated.
        // Pages are looked up by item id, so pages without a bound holder are skipped.
        val rvList = binder.containerQuickMenuList.getChildAt(0) as? RecyclerView ?: return
        QUICK_MENU_PAGES.forEach { pageId ->
            val pageHolder = rvList.findViewHolderForItemId(pageId.toLong())
            (pageHolder as? QuickMenuVH)?.let {
                it.updateState()
            }
        }
    }

    private fun updateToTimeOfQuickMenu(time: CMTime) {
        val binder = binder ?: return

        val rvList = binder.containerQuickMenuList.getChildAt(0) as? RecyclerView ?: return
        QUICK_MENU_PAGES.forEach { pageId ->
            val pageHolder = rvList.findViewHolderForItemId(pageId.toLong())
            (pageHolder as? QuickMenuVH)?.let {
                it.updateToTime(time)
            }
        }
    }

    /**
     * An inner class, so holders can reach the controller's state.
     */
    abstract inner class QuickMenuVH(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun addEvents()

        open fun updateState() {}
        open fun updateToTime(time: CMTime) {}
    }

    companion object {
        private fun formatValueText(spec: UXValueSpec, internalValue: Double): String {
            // String.format uses the default locale, so separators follow the device setting.
            return String.format(spec.displayFormat, spec.convertInternalToDisplay(internalValue))
        }

        /**
         * Item ids of the quick menu pages, used to find their view holders.
         */
        private val QUICK_MENU_PAGES: List<Int> = listOf(
            10000,
            20000,
        )
    }
}
