package com.selvatix.vimo.controllers.editor.clip_menu

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuDefs
import com.selvatix.vimo.editor.common.submenu.SubmenuGroupMapper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.common.submenu.SubmenuListOrderManager
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.util.DpConverter

class ClipMenuController : TimedControllerBase() {

    companion object {
        private val MENU_BTN_WIDTH_WITH_MARGIN = DpConverter.dpToPx(66)
    }

    private var binder: ControllerClipMenuBinding? = null

    private var mSubMenuController: TimedControllerBase? = null

    private var subMenuBtnList: List<View> = emptyList()

    var activeKeyFrameLayer: String? = "transform"

    private var mDelegate: Delegate? = null

    private var topSpace = 0

    private fun checkAndHandleErrorCase() {
        // show error guide if the clip is not valid
        if (clip.isValid) {
            binder?.tvErrorMessage?.visibility = View.GONE
            return
        }
        // Any open submenu is closed first so it can't keep editing a clip that failed to load.
        closeSubmenuController()

        binder?.tvErrorMessage?.let {
            it.visibility = View.VISIBLE

            val state: Int = clip.decoState
            // Builds "<error label>: <state code>" plus the message for that code on a second
            // line.
            val errMsg = resources!!.getString(R.string.common_error) + ": " + state + "\n" + resources!!.getString(
                DecoDefs.errorStringResIDForCode(state))
            it.text = errMsg
        }

        for (btn in subMenuBtnList) {
            btn.visibility = View.GONE
        }
        // For an invalid clip, only delete, replace and info stay usable.
        binder?.btnDelete?.visibility = View.VISIBLE
        binder?.btnReplace?.visibility = View.VISIBLE
        binder?.btnInfo?.visibility = View.VISIBLE
    }

    /**
     * A menu name can belong to several clip types. An unknown name gives an empty set.
     */
    private fun clipTypesForMenu(menuName: String): Set<String> {
        val result = mutableSetOf<String>()

        if (SubmenuDefs.CLIP_MENU_FOR_VIDEO.map { it.name }.contains(menuName)) result.add("video")
        if (SubmenuDefs.CLIP_MENU_FOR_GIF.map { it.name }.contains(menuName)) result.add("gif")
        if (SubmenuDefs.CLIP_MENU_FOR_PHOTO.map { it.name }.contains(menuName)) result.add("image")
        if (SubmenuDefs.CLIP_MENU_FOR_BLANK.map { it.name }.contains(menuName)) result.add("blank")

        return result
    }

    private fun closeSubmenuController() {
        mSubMenuController?.let {
            EditorNotiHelper.stopPlayback()
            (it.getTag("menuName") as? String)?.let { name ->
                router.popToTag(name)
            }

            // Clearing the reference means a second call does nothing until a new submenu is
            // shown.
            router.popController(it)
            this@ClipMenuController.mSubMenuController = null

            // Restores the layer stored under the "key_frame_layer" tag, or null if that tag is
            // missing, and reports it to the delegate.
            activeKeyFrameLayer = getTag("key_frame_layer") as? String
            mDelegate?.onChangeActiveKeyFrameLayer(this@ClipMenuController, activeKeyFrameLayer)

            update()
        }
    }

    fun configureMenu() {
        // Does nothing until the view is bound.
        val vb = binder ?: return

        val displayedMenuNames = displayedMenuSetForClip(clip).map { it.name }
        val submenuGroup = SubmenuGroupMapper.getClipSubmenuGroup(clip)
        val orderedMenuList = SubmenuListOrderManager.getMenuList(submenuGroup).filter { displayedMenuNames.contains(it.name) }

        for (btn in subMenuBtnList) {
            btn.visibility = View.GONE
        }

        // re-add the displayed buttons in the configured menu order
        var contentWidth = 0
        for (menu in orderedMenuList) {
            // Every button in subMenuBtnList must carry its menu name as a String tag, or this
            // cast throws. Buttons with no matching menu are skipped and stay hidden.
            val btn = subMenuBtnList.firstOrNull { (it.tag as String) == menu.name }
            if (btn != null) {
                // Removing and re-adding moves the button to the end, so the final child order
                // follows orderedMenuList.
                vb.llSubmenuContainer.removeView(btn)
                vb.llSubmenuContainer.addView(btn)
                btn.visibility = View.VISIBLE
                // Each shown button adds a fixed 66dp, e.g. 4 buttons give 264dp plus padding,
                // which decides centering below.
                contentWidth += MENU_BTN_WIDTH_WITH_MARGIN
            }
        }

        // the settings button always goes last
        val settingsBtn = vb.containerMenuSettings
        // Moved to the end after the loop so it follows every re-added menu button.
        vb.llSubmenuContainer.removeView(settingsBtn)
        vb.llSubmenuContainer.addView(settingsBtn)
        settingsBtn.visibility = View.VISIBLE

        contentWidth += vb.llSubmenuContainer.paddingLeft + vb.llSubmenuContainer.paddingRight
        // center the buttons when they all fit, otherwise align them to the left
        val gravity = if (vb.scrollSubmenu.width > contentWidth) Gravity.CENTER else (Gravity.LEFT or Gravity.CENTER_VERTICAL)
        (vb.llSubmenuContainer.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        vb.llSubmenuContainer.requestLayout()

        val partialTransform = clip.supportsPartialSettingFor("transform")
        val partialOpacity = clip.supportsPartialSettingFor("opacity")
        val partialVolume = clip.supportsPartialSettingFor("volume")
        val partialBlur = clip.supportsPartialSettingFor("blur")
        val partialIntensity = clip.supportsPartialSettingFor("intensity")
        val partialAdjustment = clip.supportsPartialSettingFor("adjustment")
        vb.btnResize.showTopLeftOverlayImage(partialTransform)
        vb.btnLayout.showTopLeftOverlayImage(partialTransform)
        vb.btnOpacity.showTopLeftOverlayImage(partialOpacity)
        vb.btnVolume.showTopLeftOverlayImage(partialVolume)
        vb.btnBlur.showTopLeftOverlayImage(partialBlur)
        vb.btnFilterFx.showTopLeftOverlayImage(partialIntensity)
        vb.btnFilterAdjust.showTopLeftOverlayImage(partialAdjustment)
        // The badge image is set in configureUI. It shows only for video clips when not all
        // features are available.
        vb.btnDuplicateAsPip.showTopRightOverlayImage(clip is VLVideo && !VLBusinessModel.isAllFeaturesAvailable())

        // Earlier tooltips are released before new ones are shown for the new layout.
        releaseHelpTooltips()
        showHelpTooltipsIfNecessary()
        updateStateOfQuickMenu()
    }

    private fun configureUI() {
        binder?.let {
            // A zero top space hides the view instead of giving it zero height.
            if (topSpace == 0) {
                it.viewTopSpace.visibility = View.GONE
            } else {
                it.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
            }

            it.containerKeyFrameMenu.root.visibility = View.INVISIBLE

            it.btnAudioDetach.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            it.btnFilterAdjust.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            it.btnDuplicateAsPip.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)

            // True when not all features are available, which shows the premium badge.
            val premium = VLBusinessModel.isAllFeaturesAvailable().not()
            it.btnAudioDetach.showTopRightOverlayImage(premium)
            it.btnFilterAdjust.showTopRightOverlayImage(premium)
        }
    }

    /**
     * Other clip types get no menu buttons, so only the settings button shows.
     */
    private fun displayedMenuSetForClip(clip: OverlayDecoData): Set<SubmenuItem> {
        return when(clip) {
            is VLVideo -> SubmenuDefs.CLIP_MENU_FOR_VIDEO
            is VLGIF -> SubmenuDefs.CLIP_MENU_FOR_GIF
            is VLImage -> SubmenuDefs.CLIP_MENU_FOR_PHOTO
            is VLBlank -> SubmenuDefs.CLIP_MENU_FOR_BLANK
            else -> emptySet()
        }
    }

    /**
     * False when no key frame layer is active.
     */
    private val showPartialSettingControl: Boolean
        get() = activeKeyFrameLayer?.let { clip.supportsPartialSettingFor(it) } ?: false


    private fun handleBtnAdjust() {
        val subController = ClipAdjustSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, clip, object: ClipAdjustSubmenuController.Delegate {
            override fun willStartSession(controller: ClipAdjustSubmenuController) {
                EditorNotiHelper.stopPlayback()
            }

            override fun setValueDiscrete(controller: ClipAdjustSubmenuController, afterValue: DecoKeyFrameSet) {
                mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, currentTime, afterValue)
            }

            override fun isChangingInSession(controller: ClipAdjustSubmenuController, adjust: DecoKeyFrameSet) {
                mDelegate?.isChangingInKeyFrameSession(this@ClipMenuController, currentTime, adjust)
            }

            override fun didFinishSession(controller: ClipAdjustSubmenuController, afterValue: DecoKeyFrameSet) {
                // "adjustment" is the same key used with supportsPartialSettingFor.
                mDelegate?.didFinishKeyFrameSession(this@ClipMenuController, "adjustment")
            }

            override fun onApplyToMulti(controller: ClipAdjustSubmenuController, adjust: DecoKeyFrameSet) {
                val menuName = controller.getTag("menuName") as? String
                // With no "menuName" tag, an empty type set is passed on.
                val typeSet = menuName?.let { clipTypesForMenu(it) } ?: emptySet<String>()
                mDelegate?.onApplyKeyFrameToMulti(this@ClipMenuController, adjust, typeSet)
            }

            override fun onShowPremiumMessage(controller: ClipAdjustSubmenuController) {
                mDelegate?.onTryPaidFeatures(this@ClipMenuController)
            }

            override fun onFinish(controller: ClipAdjustSubmenuController, complete: Boolean) {
                closeSubmenuController()
            }
        })

        showSubmenuController(subController, SubmenuItem.ADJUSTMENT)
    }

}
