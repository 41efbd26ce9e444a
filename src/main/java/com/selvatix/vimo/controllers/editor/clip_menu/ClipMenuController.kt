/*
 * Runs the menu shown while one clip is selected in the editor. It has a row of submenu buttons, a
 * two-page quick menu for trimming, splitting and moving the clip, and a key frame bar for the
 * active property layer. A button tap either asks the Delegate to change the project or pushes a
 * submenu controller through showSubmenuController. That call stores the submenu in
 * mSubMenuController, tags it with its menu name and may switch activeKeyFrameLayer, and
 * closeSubmenuController undoes all three. updateState and updateToTime refresh the buttons,
 * quick-menu pages, key frame controls and any open submenu, and configureMenu runs again after
 * the first global layout, once the scroll width is measured.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetAudioAnimationVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetVisualAnimationVHProvider
import com.selvatix.vimo.controllers.editor.common.CommonAnimationSelectionController
import com.selvatix.vimo.controllers.editor.common.CommonChromaKeyController
import com.selvatix.vimo.controllers.editor.common.CommonEffectSubmenuController
import com.selvatix.vimo.controllers.editor.common.CommonFilterSubmenuControllerV2
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.selvatix.vimo.controllers.editor.common.CommonMenuSettingsController
import com.selvatix.vimo.controllers.editor.common.CommonMicroTransformController
import com.selvatix.vimo.controllers.editor.common.CommonSpeedSubmenuController
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ClipQuickMenuMoveBinding
import com.selvatix.vimo.databinding.ClipQuickMenuRangeBinding
import com.selvatix.vimo.databinding.ControllerClipMenuBinding
import com.selvatix.vimo.editor.EditorLayoutGuide
import com.selvatix.vimo.editor.EditorNotiHelper
import com.selvatix.vimo.editor.common.submenu.SubmenuChecker
import com.selvatix.vimo.editor.common.submenu.SubmenuDefs
import com.selvatix.vimo.editor.common.submenu.SubmenuGroupMapper
import com.selvatix.vimo.editor.common.submenu.SubmenuItem
import com.selvatix.vimo.editor.common.submenu.SubmenuListOrderManager
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.help.HelpKenBurnTapView
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.HelpManager
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.deco.overlays.clip.VLConvertibleDeco
import com.syletia.vimomodule.deco.overlays.clip.VLGIF
import com.syletia.vimomodule.deco.overlays.clip.VLImage
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimomodule.utils.AnimationHelper
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.DpConverter

/**
 * Timed controller bound to one OverlayDecoData at a time; onSwitchTarget can swap the clip while
 * the menu stays open, so every handler reads the clip property when it runs instead of keeping
 * its own reference.
 */
class ClipMenuController : TimedControllerBase {

    /**
     * Assigned in connectViewBinding; the UI methods below run only after that call has set it.
     */
    private lateinit var binder: ControllerClipMenuBinding

    // ===============================================================================================================
    // - UI

    private var subMenuBtnList: List<View> = emptyList()

    /**
     * One small dot per quick-menu page, filled by initQuickMenuIndicator and recoloured in
     * onPageSelected; the list index matches the pager position.
     */
    private val quickMenuPageIndicators: MutableList<View> = ArrayList()

    /**
     * Non-null only while the key frame help tooltip is attached to containerKenburnTooltip;
     * onBtnPartialSettingSwitch checks this field to tell whether the user tapped the switch while
     * the tooltip was up.
     */
    private var mHelpKenBurnView: HelpKenBurnTapView? = null

    /**
     * Layer for which the key frame switch was last shown; updateKeyFrameControl compares it with
     * activeKeyFrameLayer to choose between a plain refresh and a hide-then-show animation.
     */
    private var beforeKeyFrameLayer: String? = null

    /**
     * Property layer that the add, delete and partial-setting controls act on.
     * showSubmenuController replaces it with a submenu's own "key_frame_layer" tag, and
     * closeSubmenuController restores it from this controller's tag.
     */
    internal var activeKeyFrameLayer: String? = "transform"

    // The transform layer is the active key frame layer by default.
    init {
        setTag("key_frame_layer", "transform")
    }

    /**
     * Shared listener for the three single-value key frame submenus (blur, opacity and volume).
     * Each callback forwards to mDelegate with this menu as the sender, so the host cannot tell
     * from the sender which of the three submenus made the call.
     */
    private val gKeyFrameSingleListener = object : CommonKeyFrameSingleController.Delegate {
        override fun willStartSession(controller: CommonKeyFrameSingleController) {
            EditorNotiHelper.stopPlayback()
        }

        // Sends the live value for the menu's currentTime, so the preview can follow a drag before
        // the session finishes.
        override fun isChangingInSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            if (mDelegate != null) {
                mDelegate!!.isChangingInKeyFrameSession(this@ClipMenuController, currentTime, keyFrame)
            }
        }

        // Ends the session under activeKeyFrameLayer, which showSubmenuController set from the
        // submenu's tag. If there is no active layer, an empty string is sent.
        override fun didFinishSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            if (mDelegate != null) {
                mDelegate!!.didFinishKeyFrameSession(this@ClipMenuController, activeKeyFrameLayer ?: "")
            }
        }

        override fun onSetKeyFrameDiscrete(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, currentTime, keyFrame)
        }

        override fun onFinish(controller: CommonKeyFrameSingleController) {
            closeSubmenuController()
        }

        // The "menuName" tag was set by showSubmenuController. clipTypesForMenu turns it into the
        // clip kinds whose menus include that item, so the host applies the key frame only to
        // clips that offer the same menu.
        override fun onApplyToMulti(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet) {
            val menuName = controller.getTag("menuName") as? String
            val layers = menuName?.let { clipTypesForMenu(it) } ?: emptySet()
            mDelegate?.onApplyKeyFrameToMulti(this@ClipMenuController, keyFrame, layers)
        }
    }

    private lateinit var mProject: Project
    lateinit var clip: OverlayDecoData
        private set
    private lateinit var mPlayer: ProjectPreviewController
    /**
     * Cleared in onDestroy, which makes every later mDelegate?. call a no-op.
     */
    private var mDelegate: Delegate? = null

    /**
     * Height in pixels of the spacer above the menu; configureUI hides the spacer when this is
     * zero.
     */
    private var topSpace = 0
    /**
     * The submenu currently pushed on the router, or null. While it is set, updatePremiumUI hides
     * the premium button, and updateState and updateToTime pass their refreshes on to it.
     */
    private var mSubMenuController: TimedControllerBase? = null

    // ===============================================================================================================

    constructor(args: Bundle) : super(args)

    /**
     * True if the key frame switch was visible after the last updateKeyFrameControl, so that a
     * repeat call for the same layer skips the slide animation.
     */
    private var isKeyFrameSwitchShownBefore: Boolean = false
    /**
     * Main constructor. The Bundle constructor above leaves project, clip, player and delegate
     * unset, and only this one assigns them.
     */
    constructor(topSpace: Int, project: Project, clip: OverlayDecoData, player: ProjectPreviewController, mDelegate: Delegate?) : super() {
        this.mProject = project
        this.clip = clip
        this.mPlayer = player
        this.mDelegate = mDelegate
        this.topSpace = topSpace
    }

    companion object {
        private const val QUICK_MENU_MOVE_PAGE = 20000
        private const val QUICK_MENU_RANGE_PAGE = 10000
        /**
         * Page order of the quick-menu pager: position 0 is the range page and position 1 is the
         * move page. Each entry is also the item id that findViewHolderForItemId looks up later.
         */
        private val QUICK_MENU_PAGES = listOf(QUICK_MENU_RANGE_PAGE, QUICK_MENU_MOVE_PAGE)
        /**
         * Menus whose buttons can carry an "active" mark; updateActiveMenuIcon checks these six
         * and no others.
         */
        private val MENU_NEED_TO_SHOW_ACTIVE_ICON = setOf(
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.FADE,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER
        )

        /**
         * Horizontal space reserved per menu button: 58 dp plus 4 dp on each side, 66 dp in total,
         * converted once to pixels when the companion object loads.
         */
        private val MENU_BTN_WIDTH_WITH_MARGIN = DpConverter.dpToPx(4 + 58 + 4)

        // Quick menu page ids, also used as view types and stable item ids
        private const val kQuickMenuId_Range = 10000
        private const val kQuickMenuId_Move = 20000


        /**
         * Converts the stored value to display units first and then applies the spec's format
         * pattern, so button labels use the same format as the matching submenu.
         */
        private fun formatValueText(spec: UXValueSpec, internalValue: Double): String {
            return String.format(spec.displayFormat, spec.convertInternalToDisplay(internalValue))
        }
    }


    /**
     * Wires every button once per view creation. setOnControlledClickListener with
     * LOCK_DURATION_LONG makes the listeners share an interaction lock, which stops fast double
     * taps from opening two submenus or sending the same command twice.
     */
    private fun addEventHandlers() {
        val binder = binder ?: return

        binder.btnDone.setOnClickListener { this.onBtnDone() }

        // Consume move events so the key frame switch can only be toggled by a click, not dragged
        binder.containerKeyFrameMenu.switchKeyFrame.setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
        // Partial-setting switch: the touch listener above drops drags, so this controlled click
        // is the only way the switch sends a change.
        setOnControlledClickListener(binder.containerKeyFrameMenu.switchKeyFrame, LOCK_DURATION_LONG) { this.onBtnPartialSettingSwitch() }
        setOnControlledClickListener(binder.containerKeyFrameMenu.btnAddKeyFrame, LOCK_DURATION_LONG) { this.onBtnAddKeyFrame() }
        setOnControlledClickListener(binder.containerKeyFrameMenu.btnDeleteKeyFrame, LOCK_DURATION_LONG) { this.onBtnDeleteKeyFrame() }

        setOnControlledClickListener(binder.btnDelete, LOCK_DURATION_LONG) { this.onBtnDeleteClip() }
        setOnControlledClickListener(binder.btnMenuSettings, LOCK_DURATION_LONG) { this.onBtnMenuSettings() }
        setOnControlledClickListener(binder.btnVlloPremium, LOCK_DURATION_LONG) { this.onBtnRemovePremium() }

        // All submenu buttons share onBtnMenuItem, which dispatches on the string tag that setupUI
        // assigns; a button without a matching tag case does nothing.
        setOnControlledClickListener(binder.btnResize, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnLayout, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnBgOption, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnMute, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnVolume, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnAudioFade, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnAudioDetach, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnAnimation, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnSpecialEffect, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnSpeed, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuration, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnOpacity, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFreeze, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnChromaKey, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnBlur, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFilterAdjust, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnFilterFx, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }

        setOnControlledClickListener(binder.btnReverse, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuplicate, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnDuplicateAsPip, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnReplace, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
        setOnControlledClickListener(binder.btnInfo, LOCK_DURATION_LONG) { this.onBtnMenuItem(it) }
    }


    /**
     * Shows the error text and cuts the menu down to delete, replace and info when the clip is not
     * valid. If the clip is valid, it only hides the error text and leaves button visibility to
     * configureMenu.
     */
    private fun checkAndHandleErrorCase() {
        // show error guide if the clip is not valid
        if (clip.isValid) {
            binder?.tvErrorMessage?.visibility = View.GONE
            return
        }
        // An open submenu would keep editing a broken clip, so it is closed before the buttons are
        // hidden.
        closeSubmenuController()

        binder?.tvErrorMessage?.let {
            it.visibility = View.VISIBLE

            val state: Int = clip.decoState
            // The message joins the generic error label, the numeric decoState and the text that
            // DecoDefs maps to that code, each on its own line after the first.
            val errMsg = resources!!.getString(R.string.common_error) + ": " + state + "\n" + resources!!.getString(
                DecoDefs.errorStringResIDForCode(state))
            it.text = errMsg
        }

        // Hides every submenu button first, then brings back only the three actions that still
        // apply to an invalid clip.
        for (btn in subMenuBtnList) {
            btn.visibility = View.GONE
        }
        binder?.btnDelete?.visibility = View.VISIBLE
        binder?.btnReplace?.visibility = View.VISIBLE
        binder?.btnInfo?.visibility = View.VISIBLE
    }

    /**
     * Lists each clip kind whose menu set contains menuName. For example, a menu present in both
     * the video and GIF sets yields {"video", "gif"}; a name found in no set yields an empty set.
     */
    private fun clipTypesForMenu(menuName: String): Set<String> {
        val result = mutableSetOf<String>()

        if (SubmenuDefs.CLIP_MENU_FOR_VIDEO.map { it.name }.contains(menuName)) result.add("video")
        if (SubmenuDefs.CLIP_MENU_FOR_GIF.map { it.name }.contains(menuName)) result.add("gif")
        if (SubmenuDefs.CLIP_MENU_FOR_PHOTO.map { it.name }.contains(menuName)) result.add("image")
        if (SubmenuDefs.CLIP_MENU_FOR_BLANK.map { it.name }.contains(menuName)) result.add("blank")

        return result
    }

    /**
     * Does nothing when no submenu is open. Otherwise it stops playback, removes the submenu,
     * clears the reference, restores the menu's default key frame layer, tells the delegate and
     * refreshes the whole UI.
     */
    private fun closeSubmenuController() {
        mSubMenuController?.let {
            EditorNotiHelper.stopPlayback()
            (it.getTag("menuName") as? String)?.let { name ->
                router.popToTag(name)
            }

            // popToTag pops any controllers pushed above the submenu so that the submenu is on
            // top; popController then removes the submenu itself.
            router.popController(it)
            this@ClipMenuController.mSubMenuController = null

            // Reads this controller's own tag, set to "transform" in init, so that closing a blur
            // or volume submenu sends the key frame bar back to the transform layer.
            activeKeyFrameLayer = getTag("key_frame_layer") as? String
            mDelegate?.onChangeActiveKeyFrameLayer(this@ClipMenuController, activeKeyFrameLayer ?: "")

            // update() re-runs the state refresh so the premium button, key frame switch and
            // active icons match the state with no submenu open.
            update()
        }
    }

    /**
     * Rebuilds the visible button row for the current clip. It needs the scroll view's measured
     * width, which is why onSetUpUI also calls it from afterGlobalLayout and onOpenSession calls
     * it again.
     */
    fun configureMenu() {
        val vb = binder ?: return

        val displayedMenuNames = displayedMenuSetForClip(clip).map { it.name }
        val submenuGroup = SubmenuGroupMapper.getClipSubmenuGroup(clip)
        // Keeps the order from SubmenuListOrderManager, which the settings screen can change, and
        // drops items that this clip kind does not show.
        val orderedMenuList = SubmenuListOrderManager.getMenuList(submenuGroup).filter { displayedMenuNames.contains(it.name) }

        for (btn in subMenuBtnList) {
            btn.visibility = View.GONE
        }

        // re-add the displayed buttons in the configured menu order
        var contentWidth = 0
        for (menu in orderedMenuList) {
            // Buttons are matched to menu items by their tag string, so the tags in setupUI must
            // equal the SubmenuItem names.
            val btn = subMenuBtnList.firstOrNull { (it.tag as String) == menu.name }
            if (btn != null) {
                // Removing and re-adding the view moves it to the end of the LinearLayout, so
                // after the loop the children follow orderedMenuList.
                vb.llSubmenuContainer.removeView(btn)
                vb.llSubmenuContainer.addView(btn)
                btn.visibility = View.VISIBLE
                contentWidth += MENU_BTN_WIDTH_WITH_MARGIN
            }
        }

        // the settings button always goes last
        val settingsBtn = vb.containerMenuSettings
        vb.llSubmenuContainer.removeView(settingsBtn)
        vb.llSubmenuContainer.addView(settingsBtn)
        settingsBtn.visibility = View.VISIBLE

        // Example: five visible buttons make 330 dp plus the container padding. If the scroll view
        // is wider, the row is centred; if not, it is left-aligned and scrolls. The settings
        // button's width is not part of this sum.
        contentWidth += vb.llSubmenuContainer.paddingLeft + vb.llSubmenuContainer.paddingRight
        // center the buttons when they all fit, otherwise align them to the left
        val gravity = if (vb.scrollSubmenu.width > contentWidth) Gravity.CENTER else (Gravity.LEFT or Gravity.CENTER_VERTICAL)
        (vb.llSubmenuContainer.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        vb.llSubmenuContainer.requestLayout()

        // Only layers that the clip supports for partial (key framed) settings get the top-left
        // mark on their buttons; updateKeyFrameMarksOnMenuButtons picks the on or off image for
        // those marks.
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
        // The premium badge on duplicate-as-PIP appears only for video clips while not all
        // features are available.
        vb.btnDuplicateAsPip.showTopRightOverlayImage(clip is VLVideo && !VLBusinessModel.isAllFeaturesAvailable())

        // Releasing before showing prevents a second tooltip view from stacking on the first when
        // configureMenu runs again.
        releaseHelpTooltips()
        showHelpTooltipsIfNecessary()
        updateStateOfQuickMenu()
    }

    /**
     * One-time view setup that does not depend on measured sizes.
     */
    private fun configureUI() {
        binder?.let {
            if (topSpace == 0) {
                it.viewTopSpace.visibility = View.GONE
            } else {
                // Replaces the spacer's layout params with a full-width view exactly topSpace
                // pixels tall.
                it.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
            }

            // INVISIBLE rather than GONE, so the key frame bar keeps its space and the layout does
            // not jump when it appears.
            it.containerKeyFrameMenu.root.visibility = View.INVISIBLE

            it.btnAudioDetach.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            it.btnFilterAdjust.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)
            it.btnDuplicateAsPip.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)

            // Shows the premium badge on detach and adjustment when not all features are
            // available. Duplicate-as-PIP gets its badge in configureMenu because there it also
            // depends on the clip being a video.
            val premium = VLBusinessModel.isAllFeaturesAvailable().not()
            it.btnAudioDetach.showTopRightOverlayImage(premium)
            it.btnFilterAdjust.showTopRightOverlayImage(premium)
        }
    }

    /**
     * Chooses the full menu set for the clip's kind. The concrete types are tested before
     * VLClipBase, so a VLVideo never reaches the flag checks; any other type gets no menu buttons.
     */
    private fun displayedMenuSetForClip(clip: OverlayDecoData): Set<SubmenuItem> {
        return when(clip) {
            is VLVideo -> SubmenuDefs.CLIP_MENU_FOR_VIDEO
            is VLGIF -> SubmenuDefs.CLIP_MENU_FOR_GIF
            is VLImage -> SubmenuDefs.CLIP_MENU_FOR_PHOTO
            is VLBlank -> SubmenuDefs.CLIP_MENU_FOR_BLANK
            // a timeline clip (VLClip) names its kind by its clip type
            is VLClipBase -> if (clip.isVideo) SubmenuDefs.CLIP_MENU_FOR_VIDEO else if (clip.isGIF) SubmenuDefs.CLIP_MENU_FOR_GIF
                             else if (clip.isPhoto) SubmenuDefs.CLIP_MENU_FOR_PHOTO else SubmenuDefs.CLIP_MENU_FOR_BLANK
            else -> emptySet()
        }
    }

    /**
     * True only when there is an active layer and the clip supports partial settings for it; this
     * property decides both the switch visibility and whether the help tooltip is shown.
     */
    private val showPartialSettingControl: Boolean
        get() = activeKeyFrameLayer?.let { clip.supportsPartialSettingFor(it) } ?: false


    /**
     * Pushes the adjustment submenu. Its session ends under the fixed "adjustment" layer, not
     * under activeKeyFrameLayer.
     */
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
                mDelegate?.didFinishKeyFrameSession(this@ClipMenuController, "adjustment")
            }

            // Uses the menu name tag from showSubmenuController, ADJUSTMENT here, to limit the
            // multi-apply to clip kinds that offer adjustment.
            override fun onApplyToMulti(controller: ClipAdjustSubmenuController, adjust: DecoKeyFrameSet) {
                val menuName = controller.getTag("menuName") as? String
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


    /**
     * Audio fade uses the shared animation selector with two tracks, "in" and "out"; both tracks
     * use the same view-holder provider and differ only in their asset manager.
     */
    private fun handleBtnAudioAnimation() {
        val animationProvider = VLAssetAudioAnimationVHProvider()

        val spec = CommonAnimationSelectionController.SelectorItemSpec (
                trackList = arrayListOf("in", "out"),
                trackDisplayNameList = arrayListOf("In", "Out"),
                trackDisplayIconIdList = arrayListOf(R.drawable.common_icon_animation_in, R.drawable.common_icon_animation_out),
                mapAssetProvider = mapOf(
                        "in" to VLAssetAudioInAnimationManager,
                        "out" to VLAssetAudioOutAnimationManager
                ),
                mapAssetVHProvider = mapOf(
                        "in" to animationProvider,
                        "out" to animationProvider
                )
        )

        val dataSource = object : CommonAnimationSelectionController.DataSource {
            override val decoData: DecoData
                get() = clip

            override val duration: CMTime
                get() = clip.displayTimeRange.duration

            override fun getCurrentAnimation(type: String): VLAnimation {
                // The selector gets the result of copy() instead of the applied animation object.
                // The !! means a track without an applied animation throws here.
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
                val applicableTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                // Multi-apply sends both currently applied tracks along with the chosen option
                // names, so both must be non-null when this runs.
                mDelegate?.onApplyAudioAnimationToMulti(this@ClipMenuController, clip, clip.getAppliedAudioAnimation("in")!!, clip.getAppliedAudioAnimation("out")!!, types, applicableTypes)
            }
        }

        val controller = CommonAnimationSelectionController(topSpace = EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, config = spec, dataSource = dataSource, delegate = delegate)

        // Registered under FADE, the item whose button tag routes here.
        this.showSubmenuController(controller, SubmenuItem.FADE)
    }

    /**
     * A user without all features is reported as trying a paid feature, and the detach request is
     * sent in both cases; the host decides what happens next.
     */
    private fun handleBtnAudioDetach() {
        if (!VLBusinessModel.isAllFeaturesAvailable()) {
            mDelegate?.onTryPaidFeatures(this)
        }

        mDelegate?.onAudioDetach(this, clip)
    }

    /**
     * Pushes the background submenu; change callbacks carry before and after BGInfo so the host
     * can record the change.
     */
    private fun handleBtnBgOption() {
        val delegate = object : ClipBGSubmenuController.Delegate {
            override fun onFinish(controller: ClipBGSubmenuController) {
                closeSubmenuController()
            }

            // The submenu reports both options, the one before the change and the one after it.
            override fun didChangeBgOption(controller: ClipBGSubmenuController, beforeBgOption: BGInfo, afterBgOption: BGInfo) {
                mDelegate?.onChangeBgOption(this@ClipMenuController, beforeBgOption, afterBgOption)
            }

            override fun isChangingBgOption(controller: ClipBGSubmenuController, afterBgOption: BGInfo) {
                mDelegate?.isChangingBgOption(this@ClipMenuController, afterBgOption)
            }

            override fun onShowPremiumMessage(controller: ClipBGSubmenuController) {
                mDelegate?.onTryPaidFeatures(this@ClipMenuController)
            }

            override fun onApplyToMulti(controller: ClipBGSubmenuController, bgOption: BGInfo) {
                // Starts from the clip kinds that show the background menu and then removes
                // "blank" for options that depend on the clip's own image or a gallery image.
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

    /**
     * Blur is a single-value key frame submenu on the "blur" layer. Its value spec comes from
     * handleBtnBlurConfig, the same factory that updateBtnMainText uses to label the button.
     */
    private fun handleBtnBlur() {
        EditorNotiHelper.stopPlayback()

        val blur = CommonKeyFrameSingleController.Configuration(keyFrameLayer = "blur",
                title = resources!!.getString(R.string.common_blur),
                getUXValueSpec = ::handleBtnBlurConfig)

        val controller = CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, clip, blur, gKeyFrameSingleListener)

        this.showSubmenuController(controller, SubmenuItem.BLUR)
    }

    private fun handleBtnBlurConfig(): UXValueSpec = UXValueSpecFactory.createBlurSpec()

    /**
     * Chroma key puts the player in a dedicated render mode. The render state is saved first and
     * restored in onFinish, so the preview returns to how it was before the submenu opened.
     */
    private fun handleBtnChromaKey() {
        EditorNotiHelper.stopPlayback()

        // saveState must run before setChromaKeyMenuState, otherwise restoreState would bring back
        // the chroma key mode instead of the previous one.
        mPlayer.renderControlStateManager.saveState()
        mPlayer.renderControlStateManager.setChromaKeyMenuState()

        mPlayer.update()

        // Tells the host before the submenu is pushed; onExitChromaKeyMenu is the matching call in
        // onFinish.
        mDelegate?.onEnterChromaKeyMenu(this)

        val delegate = object : CommonChromaKeyController.Delegate {
            override fun onUpdateChromaKey(controller: CommonChromaKeyController, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo) {
                mDelegate?.onUpdateChromaKey(this@ClipMenuController, beforeValue, afterValue)
            }

            override fun onReset(controller: CommonChromaKeyController) {
                // A reset is sent as a change from the current chroma key info to null.
                mDelegate?.onUpdateChromaKey(this@ClipMenuController, clip.chromaKeyInfo, null)
            }

            override fun onFinish(controller: CommonChromaKeyController) {
                // Restores rendering and refreshes the player before the submenu is popped, so the
                // preview does not keep the chroma key mode.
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

    /**
     * Only video clips are checked here; other clip kinds go straight to the delegate.
     */
    private fun handleBtnDuplicateAsPIP() {
        //Check if overlap with other video clips.

        if (clip is VLVideo) {
            if (DeviceManager.canSupportAuxLayer) {
                // A video may become PIP only if the device supports the auxiliary layer and no
                // existing PIP video overlaps this clip's display range; either failure opens a
                // dialog and stops.
                if (mProject.getPIPVideoList().any { it.displayTimeRange.intersectsWith(clip.displayTimeRange) }) {
                    CommonUIHelper.openMainDialogToHandlePIPOverlap()
                    return
                }
            } else {
                CommonUIHelper.openMainDialogToHandlePIPCannotSupport()
                return
            }
        }

        mDelegate?.onDuplicateAsPIP(this)
    }

    /**
     * Duration submenu; the delegate gets the new duration as a Double, and the multi-apply is
     * limited to clip kinds that show the DURATION menu.
     */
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

    /**
     * Filter submenu. Live changes only refresh the player, while the final change sends before
     * and after filter info and strengths so the host can record one edit.
     */
    private fun handleBtnFilter() {
        val delegate = object : CommonFilterSubmenuControllerV2.Delegate {
            override fun isChangingFilter(v: CommonFilterSubmenuControllerV2) {
                mPlayer.update()
            }

            override fun didChangeFilter(v: CommonFilterSubmenuControllerV2, beforeInfo: OverlayDecoData.FilterInfo?, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double) {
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


    /**
     * Layout presets work on the transform and opacity key frame layers (LAYER_SET_TR_OP), read at
     * the menu's currentTime.
     */
    private fun handleBtnLayout() {
        val layoutSubmenuController = ClipLayoutSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, object : ClipLayoutSubmenuController.Delegate {
            override fun onFinish(controller: ClipLayoutSubmenuController) {
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: ClipLayoutSubmenuController) {
                // The key frame applied to other clips is built from the current state at the
                // playhead, not from a stored preset.
                val keyFrame = clip.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TR_OP)
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplyKeyFrameToMulti(this@ClipMenuController, keyFrame, clipTypes)
            }

            override fun changeLayoutTitle(controller: ClipLayoutSubmenuController, layout: VLClipLayout) {
                mDelegate?.changeLayoutTitle(this@ClipMenuController, layout)
            }

            override val currentClip: OverlayDecoData
                get() = clip

            // Captures the clip's present look as a new, deletable layout that stores the project
            // and clip aspect ratios with the transform and opacity key frame.
            override fun onCaptureCurrentLayout(controller: ClipLayoutSubmenuController): VLClipLayout {
                return VLClipLayout().apply {
                    displayName = "New Layout"
                    deletable = true
                    canvasAspectRatio = mProject.aspectRatio
                    contentAspectRatio = clip.aspectRatio(currentTime)
                    keyFrame = clip.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TR_OP)
                }
            }

            override fun onSetKeyFrameDiscrete(controller: ClipLayoutSubmenuController, afterFrame: DecoKeyFrameSet) {
                // A preset key frame is moved to the clip's local time for the playhead before it
                // is stored, so the frame lands where the user is looking.
                afterFrame.setTimeTo(clip.globalToLocalTime(currentTime))
                mDelegate?.onSetKeyFrameDiscrete(this@ClipMenuController, currentTime, afterFrame)
            }
        })

        showSubmenuController(layoutSubmenuController, SubmenuItem.LAYOUT)
    }

    /**
     * Micro transform edits position and flips. It stops playback first and expects a
     * VisualDecoData; any other clip type fails the cast.
     */
    private fun handleBtnMicroControl() {
        EditorNotiHelper.stopPlayback()

        val microTransformController = CommonMicroTransformController(EditorLayoutGuide.Y_WAVEFORM_END, clip as VisualDecoData, object : CommonMicroTransformController.Delegate {
            override fun onComplete(controller: CommonMicroTransformController) {
                closeSubmenuController()
            }

            override fun onXFlip(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                // Forwards the clip from clip, not the decoData argument.
                mDelegate?.onXFlip(this@ClipMenuController, clip)
            }

            override fun onYFlip(controller: CommonMicroTransformController, decoData: VisualDecoData) {
                mDelegate?.onYFlip(this@ClipMenuController, clip)
            }

            override fun onApplyToMulti(controller: CommonMicroTransformController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>) {
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplyMicroTransformToMulti(this@ClipMenuController, keyFrame, xFlip, yFlip, options, clipTypes)
            }

            override fun showKeyFrameInfoByEvent(controller: CommonMicroTransformController, frameValue: DecoKeyFrameSet, eventType: String) {
                mDelegate?.showKeyFrameInfoByEvent(this@ClipMenuController, frameValue, eventType)
            }

            // This callback carries its own time, and that time is passed through in place of the
            // menu's currentTime.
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
                mDelegate?.didFinishKeyFrameSession(this@ClipMenuController, activeKeyFrameLayer ?: "")
            }
        })

        showSubmenuController(microTransformController, SubmenuItem.RESIZE)
    }

    /**
     * Opacity uses the shared key frame submenu on the "opacity" layer, with a slider range of 0.0
     * to 1.0.
     */
    private fun handleBtnOpacity() {
        EditorNotiHelper.stopPlayback()

        // Value range for the opacity slider
        val configuration = CommonKeyFrameSingleController.Configuration("opacity", resources!!.getString(R.string.editor_deco_opacity)) { UXValueSpec(0.0f, 1.0f) }
        val opacityController = CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, clip as DecoData, configuration, gKeyFrameSingleListener)

        showSubmenuController(opacityController, SubmenuItem.OPACITY)
    }

    /**
     * Special effect submenu; live changes refresh the player, and the final change sends before
     * and after effect info.
     */
    private fun handleBtnSpecialEffect() {
        val effectController = CommonEffectSubmenuController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, clip, object : CommonEffectSubmenuController.Delegate {
            override fun isChangingEffect(controller: CommonEffectSubmenuController) {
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

    /**
     * Speed submenu. It stops playback when it finishes and sends speed with an optional
     * keep-pitch flag; a null flag is passed on unchanged.
     */
    private fun handleBtnSpeed() {
        val speedController = CommonSpeedSubmenuController(EditorLayoutGuide.Y_WAVEFORM_END, clip as DecoData, object : CommonSpeedSubmenuController.Delegate {
            override fun onFinish(controller: CommonSpeedSubmenuController) {
                EditorNotiHelper.stopPlayback()
                closeSubmenuController()
            }

            override fun onApplyToMulti(controller: CommonSpeedSubmenuController, speed: Double, keepPitch: Boolean?) {
                val clipTypes = (controller.getTag("menuName") as? String)?.let { clipTypesForMenu(it) } ?: emptySet()
                mDelegate?.onApplySpeedToMulti(this@ClipMenuController, speed, keepPitch, clipTypes)
            }

            // Left empty: live speed changes trigger nothing here, and only didChangeSpeed reaches
            // the delegate.
            override fun isChangingSpeed(controller: CommonSpeedSubmenuController) {

            }

            override fun didChangeSpeed(controller: CommonSpeedSubmenuController, speed: Double, isKeepPitch: Boolean?) {
                mDelegate?.onChangeClipSpeed(this@ClipMenuController, speed, isKeepPitch)
            }
        })

        showSubmenuController(speedController, SubmenuItem.SPEED)
    }



    /**
     * Base for the quick-menu pages. It is an inner class so the pages can read clip, mProject and
     * currentTime; the refresh hooks default to no-ops.
     */
    abstract inner class QuickMenuVH(view: View) : RecyclerView.ViewHolder(view) {
        open fun updateToTime(time: CMTime) {}
        open fun updateState() {}
        abstract fun addEvents()
    }

    /**
     * Visual animation uses the shared selector with three tracks, in, overall and out, with the
     * final true flag in the spec.
     */
    private fun handleBtnVisualAnimation() {
        val animationVHProvider = VLAssetVisualAnimationVHProvider()
        val animationSpec = CommonAnimationSelectionController.SelectorItemSpec(
                arrayListOf("in", "overall", "out"),
                arrayListOf("In", "Overall", "Out"),
                arrayListOf(R.drawable.common_icon_animation_in, R.drawable.common_icon_animation_overall, R.drawable.common_icon_animation_out),
                mapOf(
                        "in" to VLAssetClipVisualInAnimationManager,
                        "overall" to VLAssetClipVisualOverallAnimationManager,
                        "out" to VLAssetClipVisualOutAnimationManager
                ),
                mapOf(
                        "in" to animationVHProvider,
                        "overall" to animationVHProvider,
                        "out" to animationVHProvider
                ),
                true
        )

        val animationDataSource = object : CommonAnimationSelectionController.DataSource {
            override val duration: CMTime get() = clip.displayTimeRange.duration
            // Returns a copy of the applied track animation, and !! makes a missing track throw.
            override fun getCurrentAnimation(track: String): VLAnimation = clip.getAppliedVisualAnimation(track)!!.copy()
            override val decoData: DecoData get() = clip as DecoData
        }

        val listener = object : CommonAnimationSelectionController.Delegate {
            override fun onFinish(controller: CommonAnimationSelectionController) {
                closeSubmenuController()
            }

            override fun onChangeAnimation(animation: VLAnimation) {
                mDelegate?.onChangeClipVisualAnimation(this@ClipMenuController, clip, animation)
            }

            override fun willChangeAnimationDuration(controller: CommonAnimationSelectionController) {
                mDelegate?.willChangeAnimationDuration(this@ClipMenuController, clip)
            }

            override fun onApplyToMulti(controller: CommonAnimationSelectionController, options: List<String>) {
                val menuName: String? = controller.getTag("menuName") as? String
                val clipTypes = if (menuName != null) clipTypesForMenu(menuName) else setOf()

                // Multi-apply sends all three applied visual tracks, so each of them must be
                // non-null.
                mDelegate?.onApplyVisualAnimationToMulti(
                        this@ClipMenuController,
                        clip,
                        clip.getAppliedVisualAnimation("in")!!,
                        clip.getAppliedVisualAnimation("overall")!!,
                        clip.getAppliedVisualAnimation("out")!!,
                        options, clipTypes
                )
            }
        }

        showSubmenuController(
                CommonAnimationSelectionController(EditorLayoutGuide.Y_CLIP_TIMELINE_END_NO_MARGIN, animationSpec, animationDataSource, listener),
                SubmenuItem.ANIMATION
        )
    }


    /**
     * Volume uses the shared key frame submenu on the "volume" layer, with a slider range of 0.0
     * to 2.0.
     */
    private fun handleBtnVolume() {
        EditorNotiHelper.stopPlayback()

        val title = resources!!.getString(R.string.editor_common_volume)
        val config = CommonKeyFrameSingleController.Configuration(
                "volume",
                title,
                { UXValueSpec(0.0f, 2.0f, 1.0f) }
        )

        showSubmenuController(
                CommonKeyFrameSingleController(EditorLayoutGuide.Y_WAVEFORM_END, clip, config, gKeyFrameSingleListener),
                SubmenuItem.VOLUME
        )
    }

    /**
     * Slides the switch container left until it sits just off its own left edge, over 200 ms. It
     * then hides it, resets x to 0 and runs onFinished, which updateKeyFrameControl uses to show
     * the switch again.
     */
    private fun hideKeyFrameSwitchWithAnimation(onFinished: () -> Unit = {}) {
        binder?.let {
            val containerKeyFrameSwitch = it.containerKeyFrameMenu.containerKeyFrameSwitch
            AnimationHelper.animationXPosFromTo(containerKeyFrameSwitch,
                    containerKeyFrameSwitch.x.toInt(),
                    -containerKeyFrameSwitch.width,
                    200,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Resetting x after hiding means the next show animation starts from a
                            // known position.
                            it.containerKeyFrameMenu.containerKeyFrameSwitch.visibility = View.GONE
                            it.containerKeyFrameMenu.containerKeyFrameSwitch.x = 0f

                            onFinished.invoke()
                        }
                    }
            )
        }
    }

    /**
     * QuickMenu
     */

    private fun initQuickMenu() {
        // Sets up the horizontal pager with one view holder per page id. Stable ids equal to the
        // page ids let updateStateOfQuickMenu and updateToTimeOfQuickMenu find each page later.
        binder?.run {
            containerQuickMenuList.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            val adapter = object : RecyclerView.Adapter<QuickMenuVH>() {
                override fun getItemCount(): Int = QUICK_MENU_PAGES.count()

                // Stable item ids are the page constants, 10000 for the range page and 20000 for
                // the move page, not the positions.
                override fun getItemId(position: Int): Long = QUICK_MENU_PAGES[position].toLong()

                // Positions past the list fall back to the first page type, the range page.
                override fun getItemViewType(position: Int): Int {
                    return if (position < QUICK_MENU_PAGES.count()) {
                        QUICK_MENU_PAGES[position]
                    } else {
                        QUICK_MENU_PAGES[0]
                    }
                }

                // View type equals the page id, so any type other than the range id builds the
                // move page.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickMenuVH {
                    return if (viewType == kQuickMenuId_Range) {
                        onCreateQuickMenuRangeVH(parent)
                    } else {
                        onCreateQuickMenuMoveVH(parent)
                    }
                }

                private fun onCreateQuickMenuRangeVH(parent: ViewGroup): QuickMenuVH {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.clip_quick_menu_range, parent, false)
                    return QuickMenuRangeVH(view)
                }

                private fun onCreateQuickMenuMoveVH(parent: ViewGroup): QuickMenuVH {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.clip_quick_menu_move, parent, false)
                    return QuickMenuMoveVH(view)
                }

                // Listeners are attached again each time a page is bound; the adapter does not
                // bind any clip data here.
                override fun onBindViewHolder(holder: QuickMenuVH, position: Int) {
                    holder.addEvents()
                }
            }
            // Needed for findViewHolderForItemId, which only works when the adapter reports stable
            // ids.
            adapter.setHasStableIds(true)

            containerQuickMenuList.adapter = adapter
            // On each page change it logs the index, colours the matching dot, and pushes the
            // current time and state into the new page, which may not have received earlier
            // refreshes.
            containerQuickMenuList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    VLUserAnalytics.onEvent("evtSwitchQuickMenu", mapOf("index" to position))

                    // Uses an SRC_IN colour filter to tint each dot's round shape: the focus
                    // colour for the selected position and dark grey for the others.
                    quickMenuPageIndicators.forEachIndexed { index, view ->
                        val resource: Int
                        if (index == position) {
                            resource = R.color.vimo_common_focus
                        } else {
                            resource = R.color.text_dark_gray_color
                        }

                        view.background.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(applicationContext!!, resource), PorterDuff.Mode.SRC_IN)
                    }

                    updateToTimeOfQuickMenu(currentTime)
                    updateStateOfQuickMenu()
                }
            })
        }
    }

    /**
     * Builds one 4 dp round dot per page, spaced 5 dp apart after the first; with two pages this
     * adds two dots.
     */
    private fun initQuickMenuIndicator() {
        // A single page needs no indicator, so nothing is added.
        if (QUICK_MENU_PAGES.count() < 2) return

        quickMenuPageIndicators.clear()
        for (i in QUICK_MENU_PAGES.indices) {
            val view = View(applicationContext)
            val params = LinearLayout.LayoutParams(DpConverter.dpToPx(4), DpConverter.dpToPx(4))
            if (i != 0) {
                params.leftMargin = DpConverter.dpToPx(5)
            }
            view.layoutParams = params
            view.background = ContextCompat.getDrawable(applicationContext!!, R.drawable.shape_round)
            quickMenuPageIndicators.add(view)

            binder?.llNewsIndicatorContainer?.addView(view)
        }
    }

    /**
     * Adds a key frame on the active layer at the player's time, built from the clip's current
     * value there; without an active layer it does nothing.
     */
    private fun onBtnAddKeyFrame() {
        VLUserAnalytics.onEvent("btnAddKeyFrame")

        val layer = activeKeyFrameLayer ?: return
        val time = mPlayer.currentTime
        // Uses the player's time, not the menu's currentTime, as updateKeyFrameButtons does when
        // it decides between add and delete.
        val newKeyFrame = clip.genKeyFrameProperAtDisplayTime(time, setOf(layer))
        mDelegate?.onSetKeyFrameDiscrete(this, time, newKeyFrame)
    }

    /**
     * Removes the key frame at the player's time on the active layer only; updateKeyFrameButtons
     * disables this button when the layer has one key frame left.
     */
    private fun onBtnDeleteKeyFrame() {
        VLUserAnalytics.onEvent("btnDeleteKeyFrame")

        val layer = activeKeyFrameLayer ?: return
        val time = mPlayer.currentTime
        mDelegate?.onRemoveKeyFrame(this, time, setOf(layer))
    }

    private fun onBtnDeleteClip() {
        VLUserAnalytics.onEvent("btnDeleteClip")
        mDelegate?.onDeleteClip(this)
    }

    /**
     * Closes the clip menu; a tap while the interaction lock is held is ignored.
     */
    private fun onBtnDone() {
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return

        VLUserAnalytics.onEvent("btnDone")

        // A clip that uses unavailable paid features is reported first, and onFinish is still sent
        // afterwards.
        if (!clip.isAvailable()) {
            mDelegate?.onTryPaidFeatures(this)
        }

        mDelegate?.onFinish(this)
    }

    /**
     * Trims the clip's source start to the playhead. Example: a source range of 2 s to 8 s with
     * the playhead at source time 5 s becomes 5 s to 8 s.
     */
    private fun onBtnFromNow() {
        VLUserAnalytics.onEvent("btnFromNow")

        val start = clip.globalToSourceTime(currentTime)
        val tr = CMTimeRange.newFromTo(start, clip.sourceTimeRange.endExclusive)

        mDelegate?.onChangeTimeRange(this, tr, ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_CURRENT)
    }

    /**
     * Resets the source start to zero and keeps the current source end.
     */
    private fun onBtnFromStart() {
        VLUserAnalytics.onEvent("btnFromStart")

        val start = CMTime.kZero()
        val tr = CMTimeRange.newFromTo(start, clip.sourceTimeRange.endExclusive)

        mDelegate?.onChangeTimeRange(this, tr, ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_START_FROM_FIRST)
    }


    /**
     * Tag-based dispatch; the same tag is logged as the analytics name. Tags not listed here,
     * including the settings container, fall through without action.
     */
    private fun onBtnMenuItem(btn: View) {
        VLUserAnalytics.onEvent("btnMenuItem", mapOf("name" to btn.tag as String))

        when (btn.tag as String) {
            "LAYOUT" -> handleBtnLayout()
            "RESIZE" -> handleBtnMicroControl()
            "ADJUSTMENT" -> handleBtnAdjust()
            "VOLUME" -> handleBtnVolume()
            "AUDIO_DETACH" -> handleBtnAudioDetach()
            "DURATION" -> handleBtnDuration()
            "CHROMA_KEY" -> handleBtnChromaKey()
            "BACKGROUND" -> handleBtnBgOption()
            "OPACITY" -> handleBtnOpacity()
            "ANIMATION" -> handleBtnVisualAnimation()
            "DUPLICATE" -> mDelegate?.onDuplicateClip(this)
            "BLUR" -> handleBtnBlur()
            "FADE" -> handleBtnAudioAnimation()
            "INFO" -> mDelegate?.onShowInfo(this, clip)
            "MUTE" -> {
                // Mute needs an audible clip; for any other clip the tap is ignored. The delegate
                // gets the current and the flipped value as before and after.
                val audibleComp = clip as? IVLAudibleComp ?: return

                val originalMuteValue = audibleComp.isMute
                val modifiedMuteValue = !originalMuteValue
                mDelegate?.onChangeAudioMute(this, originalMuteValue, modifiedMuteValue)
            }
            "SPEED" -> handleBtnSpeed()
            "SPECIAL_EFFECT" -> handleBtnSpecialEffect()
            "DUPLICATE_AS_PIP" -> handleBtnDuplicateAsPIP()
            "REPLACE" -> mDelegate?.onReplaceClip(this)
            "REVERSE" -> mDelegate?.onToggleReverse(this, clip)
            "FILTER" -> handleBtnFilter()
            "FREEZE" -> mDelegate?.onFreezeClip(this, clip)
        }
    }

    /**
     * Opens the menu settings screen on the main router with the full ordered list, the default
     * list and the button info for each item that has a matching icon button.
     */
    private fun onBtnMenuSettings() {
        VLUserAnalytics.onEvent("btnMenuSettings")

        EditorNotiHelper.stopPlayback()

        val submenuGroup = SubmenuGroupMapper.getClipSubmenuGroup(clip)
        val menuList = SubmenuListOrderManager.getMenuList(submenuGroup)
        val defaultMenuList = SubmenuListOrderManager.getDefaultMenuList(submenuGroup)
        // LinkedHashMap keeps the menuList order; items without a VLIconButtonWithTitle carrying
        // their tag are left out of the map.
        val defaultButtonInfo = menuList.mapNotNull { item ->
            val vlButton = subMenuBtnList.filterIsInstance<VLIconButtonWithTitle>()
                .firstOrNull { it.tag == item.name }

            if (vlButton != null) {
                Pair(item, vlButton.buttonInfo)
            } else {
                null
            }
        }.toMap(LinkedHashMap())

        // ClipMenuSettingsDelegate gets this controller and the clip's submenu group.
        val delegate = ClipMenuSettingsDelegate(submenuGroup, this)
        val commonMenuSettingsController = CommonMenuSettingsController(menuList, defaultMenuList, defaultButtonInfo, delegate)

        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(commonMenuSettingsController)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler())
        )
    }

    private fun onBtnRemovePremium() {
        VLUserAnalytics.onEvent("btnRemovePremium")

        EditorNotiHelper.stopPlayback()

        // The premium dialog offers two paths: the first callback starts a purchase, and the
        // second removes the paid items from the clip.
        CommonUIHelper.openMainDialogToHandlePremiumFeatures(
            {
                mDelegate?.onPurchase()
            },
            {
                removePaidItems()
            }
        )
    }

    /**
     * Handles a tap on the partial-setting switch for the active layer.
     */
    private fun onBtnPartialSettingSwitch() {
        VLUserAnalytics.onEvent("btnPartialSettingSwitch")

        AppSupportUtil.vibrate()

        // A tap while the key frame tooltip is showing also requests the tutorial and removes the
        // tooltip permanently through removeKenBurnHelpToolTip.
        if (mHelpKenBurnView != null) {
            mDelegate?.showActionFrameTutorial(this)
            removeKenBurnHelpToolTip()
        }

        val activeKeyFrameLayer = activeKeyFrameLayer ?: return
        val switchKeyFrame = binder!!.containerKeyFrameMenu.switchKeyFrame
        val current = switchKeyFrame.isChecked

        // The switch's checked state is passed as the after value and its negation as the before
        // value.
        mDelegate?.onSwitchPartialSettings(this, activeKeyFrameLayer, !current, current)
    }

    /**
     * Trims the source end to the playhead; the delegate receives the new source range and the
     * end-to-current command.
     */
    fun onBtnToNow() {
        VLUserAnalytics.onEvent("btnToNow")

        // The end is the source time of currentTime.nextTime, so with an exclusive end the
        // playhead time still falls inside the kept range.
        val clipRange = CMTimeRange.newFromTo(clip.sourceTimeRange.start,
            clip.globalToSourceTime(currentTime.nextTime))

        mDelegate?.onChangeTimeRange(this, clipRange, ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_END_TO_CURRENT)
    }

    // Only non-repeatable ranged clips can be extended to the end of their source.
    fun onBtnToEnd() {
        val ranged = clip as? IVLRangedComp ?: return
        if (clip.repeatable) return

        VLUserAnalytics.onEvent("btnToEnd")

        val orgDuration = ranged.orgDuration

        // The range runs from the current source start to orgDuration, which restores the tail up
        // to the source's original length.
        val clipRange = CMTimeRange.newFromTo(clip.sourceTimeRange.start, orgDuration)

        mDelegate?.onChangeTimeRange(this, clipRange, ClipMenuCommonDefs.CLIP_CMD_TIMERANGE_END_TO_LAST)
    }

    /**
     * Split is decided by the delegate; the range page only enables the button when both parts
     * would keep the minimum duration.
     */
    fun onBtnSplit() {
        VLUserAnalytics.onEvent("btnSplit")
        mDelegate?.onSplitClip(this)
    }

    /**
     * Move targets are indices in the clip's layer: 0 for start, clipCount - 1 for end, and one
     * step from posInLayer for left and right. QuickMenuMoveVH disables moves past either end.
     */
    fun onBtnMoveToStart() {
        VLUserAnalytics.onEvent("btnMoveToStart")
        mDelegate?.onMoveClipTo(this, clip, 0)
    }

    fun onBtnMoveToEnd() {
        VLUserAnalytics.onEvent("btnMoveToEnd")
        mDelegate?.onMoveClipTo(this, clip, mProject.clipCount - 1)
    }

    fun onBtnMoveToLeft() {
        VLUserAnalytics.onEvent("btnMoveToLeft")
        mDelegate?.onMoveClipTo(this, clip, clip.posInLayer - 1)
    }

    fun onBtnMoveToRight() {
        VLUserAnalytics.onEvent("btnMoveToRight")
        mDelegate?.onMoveClipTo(this, clip, clip.posInLayer + 1)
    }

    /**
     * Single entry point for releasing tooltips, used before re-showing in configureMenu and when
     * the UI is released.
     */
    private fun releaseHelpTooltips() {
        releaseKenBurnHelpToolTip()
    }

    /**
     * Stops the animation, hides the view and detaches it together with its container; the
     * reference is cleared even when there was no view.
     */
    private fun releaseKenBurnHelpToolTip() {
        mHelpKenBurnView?.let {
            it.stop()
            it.visibility = View.GONE

            binder?.containerKenburnTooltip?.let { parent ->
                parent.removeView(it)
                parent.visibility = View.GONE
            }
        }
        mHelpKenBurnView = null
    }

    /**
     * Removes the tooltip and passes the same help key that showHelpTooltipsIfNecessary checks to
     * HelpManager.removeHelp.
     */
    private fun removeKenBurnHelpToolTip() {
        releaseKenBurnHelpToolTip()
        HelpManager.removeHelp("Help : Ken Burn")
    }

    /**
     * Removing paid items only works if the clip itself is still available; otherwise the user is
     * offered deleting the whole clip instead.
     */
    private fun removePaidItems() {
        if (!clip.isDecoAvailable()) {
            showDeletePremiumClipDialog()
            return
        }

        mDelegate?.onRemoveAllPaidFeatures(this, clip)
    }

    /**
     * Assigns the string tags that configureMenu, onBtnMenuItem and onBtnMenuSettings look buttons
     * up by; each tag must match a SubmenuItem name.
     */
    private fun setupUI() {
        binder?.apply {
            btnResize.tag = "RESIZE"
            btnLayout.tag = "LAYOUT"
            btnBgOption.tag = "BACKGROUND"

            btnMute.tag = "MUTE"
            btnVolume.tag = "VOLUME"
            btnAudioFade.tag = "FADE"
            btnAudioDetach.tag = "AUDIO_DETACH"

            btnAnimation.tag = "ANIMATION"
            btnSpecialEffect.tag = "SPECIAL_EFFECT"

            btnSpeed.tag = "SPEED"
            btnDuration.tag = "DURATION"

            btnOpacity.tag = "OPACITY"
            btnFreeze.tag = "FREEZE"

            btnChromaKey.tag = "CHROMA_KEY"
            btnBlur.tag = "BLUR"
            btnFilterAdjust.tag = "ADJUSTMENT"
            btnFilterFx.tag = "FILTER"

            btnReverse.tag = "REVERSE"
            btnDuplicate.tag = "DUPLICATE"
            btnDuplicateAsPip.tag = "DUPLICATE_AS_PIP"
            btnReplace.tag = "REPLACE"

            btnInfo.tag = "INFO"

            // Takes a snapshot of the container's children after tagging; configureMenu later
            // reorders the views but keeps this list as it is.
            subMenuBtnList = binder!!.llSubmenuContainer.children.toList()
        }
    }

    /**
     * Two-button confirm dialog; the buttons are added in order, so index 0 is Delete and index 1
     * is Cancel.
     */
    private fun showDeletePremiumClipDialog() {
        val dialogContext = DialogController.Builder()
            .withTitle(resources!!.getString(R.string.delete_premium_clip_title))
            .withDesc(resources!!.getString(R.string.delete_premium_clip_desc))
            .addButton(null, R.string.common_delete)
            .addButton(null, R.string.common_cancel)
            .build()

        // Only index 0 (Delete) acts; cancel and dismiss do nothing.
        CommonUIHelper.openDialogOnMainRouter(dialogContext, { selectedIndex: Int ->
            if (selectedIndex == 0) {
                mDelegate?.onDeleteClip(this@ClipMenuController)
            }
        }, { })
    }

    /**
     * Shows the key frame tooltip only while the partial-setting switch would be visible and
     * HelpManager still reports the help as needed.
     */
    private fun showHelpTooltipsIfNecessary() {
        if (!showPartialSettingControl) {
            return
        }

        // The tooltip view is created and shown only while HelpManager reports the help as needed;
        // removeKenBurnHelpToolTip passes the same key to removeHelp.
        if (HelpManager.isNeedHelp("Help : Ken Burn")) {
            mHelpKenBurnView = HelpKenBurnTapView(applicationContext!!)
            binder?.containerKenburnTooltip?.let { parent ->
                parent.visibility = View.VISIBLE
                parent.addView(mHelpKenBurnView)
            }
            mHelpKenBurnView!!.show()
        }
    }

    /**
     * Accepts a switch target only if the base check passes, it is an OverlayDecoData, and it
     * differs from the clip already shown.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is OverlayDecoData && clip != info
    }

    /**
     * Refreshes the state when the view is attached again, since the project may have changed
     * while it was detached.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    /**
     * Runs when the menu session reopens. The open submenu is reloaded with the current clip or
     * finished, based on what the clip still supports.
     */
    override fun onOpenSession() {
        super.onOpenSession()

        // menu
        configureMenu()

        // submenu controller
        if (mSubMenuController != null) {
            // Uses supportedMenuSetForClip rather than the displayed set, so that for example a
            // video that became muted loses its open volume submenu.
            val menuName = mSubMenuController?.getTag("menuName") as? String
            val shouldShow = menuName != null && supportedMenuSetForClip(clip).map { it.name }.contains(menuName)

            if (shouldShow) {
                mSubMenuController?.reload(clip)
            } else if (!mSubMenuController!!.dispatchFinishEvent()) {
                closeSubmenuController()
            }
        }

        // notify the active key frame layer
        mDelegate?.onChangeActiveKeyFrameLayer(this, activeKeyFrameLayer ?: "")

        // check error case
        checkAndHandleErrorCase()
    }

    /**
     * Drops the delegate before the base teardown so that callbacks arriving during destruction
     * are not forwarded.
     */
    override fun onDestroy() {
        mDelegate = null
        super.onDestroy()
    }

    /**
     * Forgets the submenu reference because its view goes away with this UI; the router entry is
     * not popped here.
     */
    override fun onReleaseUI(view: View) {
        releaseHelpTooltips()

        mSubMenuController = null

        super.onReleaseUI(view)
    }

    override fun connectViewBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding? {
        // Inflates without attaching to the container and keeps the binding for this controller's
        // UI code.
        val b = ControllerClipMenuBinding.inflate(layoutInflater, container, false)
        binder = b
        return b
    }

    /**
     * The back key is always consumed. If the base class does not handle it, back acts like Done
     * and then takes the interaction lock again.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnDone()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Key Frame
    ///////////////////////////////////////////////////////////////////////////

    internal fun showKeyFrameSwitchWithAnimation() {
        // Slides the switch container from just off-screen on the left to 10 dp over 200 ms; the
        // listener makes it visible at the start.
        val binder = binder ?: return

        val containerKeyFrameSwitch = binder.containerKeyFrameMenu.containerKeyFrameSwitch

        AnimationHelper.animationXPosFromTo(containerKeyFrameSwitch,
            -containerKeyFrameSwitch.width,
            DpConverter.dpToPx(10),
            200,
            ShowKeyFrameSwitchListener(binder))
    }

    /**
     * Static listener that only uses the binding passed in; at animation start it sets
     * translationX to minus the container width and makes the container visible, and the other
     * callbacks are empty.
     */
    private class ShowKeyFrameSwitchListener(private val binder: ControllerClipMenuBinding) : Animator.AnimatorListener {

        override fun onAnimationStart(p0: Animator) {
            val containerKeyFrameSwitch = binder.containerKeyFrameMenu.containerKeyFrameSwitch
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
        // Stores the submenu, gives it the menu's current time and tags it with the menu name;
        // both the "menuName" tag and the router tag use that name.
        mSubMenuController = submenu
        submenu.currentTime = currentTime
        submenu.setTag("menuName", menu.name)

        // The router tag lets closeSubmenuController find the submenu with popToTag; fade handlers
        // are used for both push and pop.
        router.pushController(RouterTransaction.with(submenu)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())
            .tag(menu.name))

        (submenu.getTag("key_frame_layer") as? String)?.let {
            // A submenu without a "key_frame_layer" tag keeps the previous active layer, which is
            // normally "transform".
            activeKeyFrameLayer = it
        }
        mDelegate?.onChangeActiveKeyFrameLayer(this, activeKeyFrameLayer ?: "")

        // Refreshes the key frame bar for the possibly new layer and hides the premium button,
        // since mSubMenuController is now set.
        updateKeyFrameControl()

        updatePremiumUI()
    }

    /**
     * Like displayedMenuSetForClip, but for videos it drops the audio menus that cannot work now.
     * A muted video keeps only mute among the audio items, and a video without audio loses them
     * all.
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
        // Marks the buttons of menus that have an active setting on the clip; menus not displayed
        // for this clip kind are never marked.
        val binder = binder ?: return
        val llSubmenuContainer = binder.llSubmenuContainer ?: return

        val displayedMenuList = displayedMenuSetForClip(clip).map { it.name }
        for (menu in MENU_NEED_TO_SHOW_ACTIVE_ICON) {
            val buttonForMenu = llSubmenuContainer.findViewWithTag<VLIconButtonWithTitle>(menu.name)
            val isVisible = if (displayedMenuList.contains(menu.name)) {
                SubmenuChecker.isActiveMenu(clip, menu)
            } else {
                false
            }

            buttonForMenu.showActiveIcon(isVisible)
        }
    }

    /**
     * Refreshes the numeric labels on the speed, volume, opacity and blur buttons. It runs on
     * every updateToTime because key framed values change with the playhead.
     */
    private fun updateBtnMainText() {
        val binder = binder ?: return

        // Speed
        val speedSpec = UXValueSpecFactory.createSpeedSpec(4.0, 4.0)
        // Speed is not key framed, so it comes straight from the clip; the spec uses the factory's
        // 4.0, 4.0 arguments.
        binder.btnSpeed.setIconText(formatValueText(speedSpec, clip.speed.toDouble()))

        // Builds one key frame of all layers at currentTime; each layer the frame leaves null
        // keeps the button's previous label.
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

    /**
     * Shows add or delete for the active layer at the player's time. The bar is hidden when the
     * layer has partial settings off, because key frames then have no effect.
     */
    private fun updateKeyFrameButtons() {
        val binder = binder ?: return

        val layer = activeKeyFrameLayer
        if (layer == null || !clip.isPartialSettingEnabled(layer)) {
            binder.containerKeyFrameMenu.containerKeyFrameButtons.visibility = View.INVISIBLE
            return
        }

        binder.containerKeyFrameMenu.containerKeyFrameButtons.visibility = View.VISIBLE

        val clip = clip
        // Shows delete when a key frame sits at the playhead, and add otherwise.
        if (clip.findKeyFrameAtDisplayTime(mPlayer.currentTime, layer).isNotEmpty()) {
            // delete

            binder.containerKeyFrameMenu.btnAddKeyFrame.visibility = View.GONE
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.visibility = View.VISIBLE

            // A layer's last key frame cannot be deleted: with one frame the button stays visible
            // but is disabled and dimmed to VimoModuleConfig.dim_Alpha.
            val canDeleteKeyFrame = clip.numOfKeyFramesInLayer(layer) > 1

            binder.containerKeyFrameMenu.btnDeleteKeyFrame.isEnabled = canDeleteKeyFrame
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.alpha = if (canDeleteKeyFrame) 1.0f else VimoModuleConfig.dim_Alpha
        } else {
            // insert

            binder.containerKeyFrameMenu.btnAddKeyFrame.visibility = View.VISIBLE
            binder.containerKeyFrameMenu.btnDeleteKeyFrame.visibility = View.GONE
        }
    }

    /**
     * Updates button marks, then shows, hides or refreshes the partial-setting switch. It records
     * what it showed and finally refreshes the add and delete buttons.
     */
    private fun updateKeyFrameControl() {
        // marks on menu button
        updateKeyFrameMarksOnMenuButtons()

        // container
        val binder = binder
        if (binder != null) {
            if (!showPartialSettingControl) {
                hideKeyFrameSwitchWithAnimation()
            } else {
                // Same layer as last time and already visible: only the checked state is updated,
                // so the slide animation is not repeated on every refresh.
                if (isKeyFrameSwitchShownBefore && beforeKeyFrameLayer == activeKeyFrameLayer) {
                    // already showing (Just update the ui)

                    binder.containerKeyFrameMenu.switchKeyFrame.isChecked = clip.isPartialSettingEnabled(activeKeyFrameLayer!!)
                } else {
                    // set show status to hide, then set show status to display

                    hideKeyFrameSwitchWithAnimation {
                        // The checked state is set after the hide finishes, so the switch never
                        // shows the new layer's value while sliding out.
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
        // These two fields are saved before the hide animation finishes, so the next call already
        // sees the new layer as shown.
        beforeKeyFrameLayer = activeKeyFrameLayer

        // buttons
        updateKeyFrameButtons()
    }

    /**
     * Each layer's button shows an "on" mark when partial settings are enabled for it and the
     * shared off mark otherwise; resize and layout share the transform mark.
     */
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
        // The premium button and its divider show only when no submenu is open and the clip uses
        // features that are not available.
        val isPremiumUiVisible = mSubMenuController == null && !clip.isAvailable()
        val premiumUiVisibility = if (isPremiumUiVisible) View.VISIBLE else View.GONE

        binder?.btnVlloPremium?.visibility = premiumUiVisibility

        binder?.dividingLineRight?.visibility = premiumUiVisibility
    }

    /**
     * Calls updateState on each page view holder that currently exists. Pages the pager has not
     * created are skipped; they refresh in onPageSelected.
     */
    private fun updateStateOfQuickMenu() {
        val binder = binder ?: return

        // ViewPager2 hosts its pages in an internal RecyclerView, its first child, which is needed
        // for the id-based holder lookup.
        val rvList = binder.containerQuickMenuList.getChildAt(0) as? RecyclerView ?: return
        QUICK_MENU_PAGES.forEach { pageId ->
            val pageHolder = rvList.findViewHolderForItemId(pageId.toLong())
            (pageHolder as? QuickMenuVH)?.let {
                it.updateState()
            }
        }
    }

    /**
     * Same lookup as updateStateOfQuickMenu, but it passes the playhead time so the range page can
     * enable or disable its time-based buttons.
     */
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
     * Every edit the clip menu requests goes through this interface. Methods named
     * OnApply...ToMulti carry the set of clip kinds, such as "video" or "blank", that the change
     * may be copied to.
     */
    interface Delegate {
        fun onFinish(clipMenuVC: ClipMenuController)
        fun onFreezeClip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onToggleReverse(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        /**
         * afterSrcRange is in source time; cmd is one of the ClipMenuCommonDefs time-range
         * commands that say which button produced it.
         */
        fun onChangeTimeRange(clipMenuVC: ClipMenuController, afterSrcRange: CMTimeRange, cmd: Int)
        fun onChangeClipSpeed(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?)
        fun onApplySpeedToMulti(clipMenuVC: ClipMenuController, clipSpeed: Double, keepPitch: Boolean?, applicableClipTypes: Set<String>)
        fun onChangeClipAudioAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation)
        fun onApplyAudioAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>)
        fun onChangeClipVisualAnimation(clipMenuVC: ClipMenuController, clip: OverlayDecoData, animation: VLAnimation)
        fun onApplyVisualAnimationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, inAnimation: VLAnimation, overallAnimation: VLAnimation, outAnimation: VLAnimation, options: List<String>, applicableClipTypes: Set<String>)

        fun onMoveClipTo(clipMenuVC: ClipMenuController, clip: OverlayDecoData, toIndex: Int)
        fun onDuplicateClip(clipMenuVC: ClipMenuController)
        fun onReplaceClip(clipMenuVC: ClipMenuController)
        fun onDeleteClip(clipMenuVC: ClipMenuController)

        fun onAudioDetach(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onChangeAudioMute(clipMenuVC: ClipMenuController, before: Boolean, after: Boolean)

        /**
         * before and after are the partial-setting states for frameLayer, as computed in
         * onBtnPartialSettingSwitch.
         */
        fun onSwitchPartialSettings(clipMenuVC: ClipMenuController, frameLayer: String, before: Boolean, after: Boolean)
        fun onChangeFilter(clipMenuVC: ClipMenuController, beforeInfo: OverlayDecoData.FilterInfo?, beforeStrength: Double, afterInfo: OverlayDecoData.FilterInfo?, afterStrength: Double)
        fun onApplyFilterToMulti(clipMenuVC: ClipMenuController, filterInfo: OverlayDecoData.FilterInfo?, filterStrength: Double, applicableClipTypes: Set<String>)
        fun onChangeEffectInfo(clipMenuVC: ClipMenuController, beforeEffectInfo: OverlayDecoData.VisualEffectInfo, afterEffectInfo: OverlayDecoData.VisualEffectInfo)

        /**
         * afterValue is null when the chroma key is reset.
         */
        fun onUpdateChromaKey(clipMenuVC: ClipMenuController, beforeValue: OverlayDecoData.ChromaKeyInfo?, afterValue: OverlayDecoData.ChromaKeyInfo?)
        fun onDuplicateAsPIP(clipMenuVC: ClipMenuController)
        fun onShowInfo(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onTryPaidFeatures(clipMenuVC: ClipMenuController)
        fun onPurchase()
        fun onRemoveAllPaidFeatures(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun changeLayoutTitle(clipMenuVC: ClipMenuController, layout: VLClipLayout)
        fun willChangeAnimationDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onChangeClipDuration(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double)
        fun onApplyDurationToMulti(clipMenuVC: ClipMenuController, clip: OverlayDecoData, duration: Double, applicableClipTypes: Set<String>)

        fun showKeyFrameInfoByEvent(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, eventType: String)
        fun isChangingInKeyFrameSession(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun onSetKeyFrameDiscrete(clipMenuVC: ClipMenuController, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun onRemoveKeyFrame(clipMenuVC: ClipMenuController, time: CMTime, frameLayers: Set<String>)
        fun onApplyKeyFrameToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, applicableClipTypes: Set<String>)
        fun didFinishKeyFrameSession(clipMenuVC: ClipMenuController, frameLayer: String)
        /**
         * An empty frameLayer means no layer is active.
         */
        fun onChangeActiveKeyFrameLayer(clipMenuVC: ClipMenuController, frameLayer: String)
        fun isChangingBgOption(clipMenuVC: ClipMenuController, afterBgOption: BGInfo)
        fun onApplyBgOptionToMulti(clipMenuVC: ClipMenuController, bgOption: BGInfo, applicableClipTypes: Set<String>)
        fun onApplyMicroTransformToMulti(clipMenuVC: ClipMenuController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>, applicableClipTypes: Set<String>)
        fun onChangeBgOption(clipMenuVC: ClipMenuController, beforeBgOption: BGInfo, afterBgOption: BGInfo)
        fun onEnterChromaKeyMenu(clipMenuVC: ClipMenuController)
        fun onExitChromaKeyMenu(clipMenuVC: ClipMenuController)
        fun onSplitClip(clipMenuVC: ClipMenuController)
        fun onXFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)
        fun onYFlip(clipMenuVC: ClipMenuController, clip: OverlayDecoData)

        fun showActionFrameTutorial(clipMenuVC: ClipMenuController)
    }

    /**
     * Range page: from-start, from-now, split, to-now and to-end, with the enabled state
     * recomputed from the clip and the playhead.
     */
    inner class QuickMenuRangeVH(view: View) : QuickMenuVH(view) {
        private var binder: ClipQuickMenuRangeBinding = ClipQuickMenuRangeBinding.bind(view)

        override fun addEvents() {
            binder.let {
                // Each button calls the matching method of the outer controller, which builds the
                // range from the current clip.
                setOnControlledClickListener(it.btnFromStart, LOCK_DURATION_LONG) { _ -> onBtnFromStart() }
                setOnControlledClickListener(it.btnFromNow, LOCK_DURATION_LONG) { _ -> onBtnFromNow() }
                setOnControlledClickListener(it.btnSplit, LOCK_DURATION_LONG) { _ -> onBtnSplit() }
                setOnControlledClickListener(it.btnToNow, LOCK_DURATION_LONG) { _ -> onBtnToNow() }
                setOnControlledClickListener(it.btnToEnd, LOCK_DURATION_LONG) { _ -> onBtnToEnd() }
            }
        }

        override fun updateState() {
            super.updateState()

            // trimming to the source ends only makes sense for non-repeating clips
            val rangedComp = clip as? IVLRangedComp
            // Example: a repeatable image clip disables both buttons, and a non-repeatable video
            // enables them.
            val enabled = rangedComp != null && !clip.repeatable

            binder.btnFromStart.isEnabled = enabled
            binder.btnToEnd.isEnabled = enabled
        }

        /**
         * From-now needs at least the minimum duration left after the playhead, and to-now needs
         * it before the playhead; both stay disabled when the playhead is outside the clip.
         */
        override fun updateToTime(time: CMTime) {
            super.updateToTime(time)

            val minDuration = VimoModuleConfig.CLIP_MIN_DURATION_CMTIME
            var canToNow = false
            var canFromNow = false
            if (clip.displayTimeRange.containsTime(time)) {
                val srcTime = clip.globalToSourceTime(time)
                // Example: with a source range of 0 s to 10 s and a minimum of 1 s, from-now is
                // allowed up to source time 9 s and to-now from 1 s onwards.
                canFromNow = srcTime.compareTo(clip.sourceTimeRange.endExclusive.minus(minDuration)) <= 0
                canToNow = srcTime.compareTo(clip.sourceTimeRange.start.plus(minDuration)) >= 0
            }

            // split is allowed only when both parts keep at least the minimum duration
            val splitRange = clip.displayTimeRange.copy().expandBoth(minDuration.times(-1.0))
            // Shrinking the display range by the minimum on both sides keeps the cut away from
            // either edge. With a 10 s clip and a 1 s minimum, split works from 1 s to 9 s; a clip
            // under three minimums never allows it.
            val canSplit = splitRange.duration.compareTo(minDuration) >= 0 && splitRange.containsTime(time)

            binder.btnFromNow.isEnabled = canFromNow
            binder.btnSplit.isEnabled = canSplit
            binder.btnToNow.isEnabled = canToNow
        }
    }

    /**
     * Move page: moves the clip to the start, one step left, one step right, or to the end of its
     * layer.
     */
    inner class QuickMenuMoveVH(view: View) : QuickMenuVH(view) {
        private var binder: ClipQuickMenuMoveBinding = ClipQuickMenuMoveBinding.bind(view)

        override fun addEvents() {
            binder.let {
                setOnControlledClickListener(it.btnMoveToStart, LOCK_DURATION_LONG) { _ -> onBtnMoveToStart() }
                setOnControlledClickListener(it.btnMoveToLeft, LOCK_DURATION_LONG) { _ -> onBtnMoveToLeft() }
                setOnControlledClickListener(it.btnMoveToRight, LOCK_DURATION_LONG) { _ -> onBtnMoveToRight() }
                setOnControlledClickListener(it.btnMoveToEnd, LOCK_DURATION_LONG) { _ -> onBtnMoveToEnd() }
            }
        }

        override fun updateState() {
            super.updateState()

            val clipCount = mProject.clipCount
            val posInLayer = clip.posInLayer
            // Example: with 5 clips, position 0 disables start and left, position 4 disables right
            // and end, and a single clip disables all four.
            val canMoveLeft = posInLayer > 0
            val canMoveRight = posInLayer < clipCount - 1

            binder.btnMoveToStart.isEnabled = canMoveLeft
            binder.btnMoveToLeft.isEnabled = canMoveLeft
            binder.btnMoveToRight.isEnabled = canMoveRight
            binder.btnMoveToEnd.isEnabled = canMoveRight
        }
    }

    /**
     * Sets up the view once per inflation. Tags must exist before the listeners and quick menu are
     * wired, and width-dependent setup waits for the first layout.
     */
    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // setupUI runs first because configureUI and the later menu code look up buttons through
        // the tags and list it fills.
        setupUI()
        configureUI()
        addEventHandlers()
        // the menu opens at the playhead: the quick-menu pages, bound after update(), take this time
        currentTime = mPlayer.currentTime
        // The pager and its dots are built after currentTime is taken from the player, so pages
        // bound later use the playhead time.
        initQuickMenu()
        initQuickMenuIndicator()

        // Runs configureMenu after the first layout, once scrollSubmenu has a width, then applies
        // the error layout on top of it.
        afterGlobalLayout(vb.root) {
            configureMenu()
            checkAndHandleErrorCase()
        }
    }

    /**
     * Replaces the edited clip when the selection moves to another clip; the target must be an
     * OverlayDecoData or the cast throws.
     */
    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        this.clip = nextTarget as OverlayDecoData
    }

    /**
     * Refreshes everything that depends on the clip but not on the playhead; it does nothing once
     * the view is destroyed.
     */
    override fun updateState() {
        if (this.isViewDestroyed)
            return
        super.updateState()

        this.binder?.let { binder ->
            binder.btnReverse.setFocus((this.clip is VLConvertibleDeco && (this.clip as VLConvertibleDeco).isReversed) || (this.clip as? VLClipBase)?.isReversed == true)

            // Mute, volume, fade and detach need an audible clip with audio available; volume,
            // fade and detach are also disabled while muted.
            val muted = this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).isMute
            binder.btnMute.setFocus(muted)

            binder.btnMute.isEnabled = this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable
            binder.btnVolume.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted
            binder.btnAudioFade.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted
            binder.btnAudioDetach.isEnabled = (this.clip is IVLAudibleComp && (this.clip as IVLAudibleComp).audioAvailable) && !muted

            // The PIP button is dimmed for a video when the device lacks the auxiliary layer or
            // any PIP video overlaps the clip. Example: support present with one overlapping PIP
            // video means dimmed.
            var pipOverlap = false
            this.mProject.getPIPVideoList().forEach {
                if (it.displayTimeRange.intersectsWith(this.clip.displayTimeRange)) {
                    pipOverlap = true
                    return@forEach
                }
            }
            binder.btnDuplicateAsPip.setDimmed((this.clip is VLVideo) && !(DeviceManager.canSupportAuxLayer && !pipOverlap))

            // bg option
            val bgInfo = this.clip.bgInfo
            // Background icon: blur for a self background, an image icon for an image fill, and
            // otherwise the fill's colour; any other kind of background leaves the icon as it was.
            when {
                bgInfo.isSelf -> {
                    binder.btnBgOption.setImageResource(R.drawable.clip_bg_icon_blur)
                }
                bgInfo.isFill -> {
                    if (bgInfo.fillInfo.isImage) {
                        binder.btnBgOption.setImageResource(R.drawable.clip_bg_icon_image)
                    } else {
                        binder.btnBgOption.setIconMainColor(bgInfo.fillInfo)
                    }
                }
            }
        }

        // The key frame controls, quick menu and active marks refresh before the open submenu, and
        // the premium visibility is set last.
        updateKeyFrameControl()
        updateStateOfQuickMenu()
        updateActiveMenuIcon()

        this.mSubMenuController?.updateState()

        this.updatePremiumUI()
    }

    /**
     * Per-frame refresh as the playhead moves. It is skipped after the view is destroyed and also
     * updates the range page, key frame buttons, open submenu and value labels.
     */
    override fun updateToTime(targetTime: CMTime) {
        if (this.isViewDestroyed)
            return

        super.updateToTime(targetTime)
        // Only time-dependent parts refresh here; state-dependent parts wait for updateState.
        updateToTimeOfQuickMenu(targetTime)
        updateKeyFrameButtons()
        this.mSubMenuController?.updateToTime(targetTime)
        updateBtnMainText()
    }
}
