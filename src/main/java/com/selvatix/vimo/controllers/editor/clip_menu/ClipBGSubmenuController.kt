/*
 * Edits a clip's background as a solid color, gradient, pattern or image, in a Conductor
 * controller submenu. Four tab buttons switch between a shared color control component and an
 * embedded image-list controller hosted in a child router. The active tab is kept as a string code
 * in currentMenu. The clip is never changed here: each edit from either component goes to the
 * Delegate as a before/after BGInfo pair, and in-progress values go through isChangingBgOption.
 * onSetUpUI must run before updateState or any tab click, because it fills btnList and creates the
 * image-list controller that changeMenu uses.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetBGImageVHProvider
import com.selvatix.vimo.controllers.editor.clip_menu.bg_image.BGImageListControllerEmbed2
import com.selvatix.vimo.controllers.editor.clip_menu.bg_image.BGImageThumbnailManager
import com.selvatix.vimo.databinding.ControllerClipSubmenuBgOptionBinding
import com.selvatix.vimo.editor.common.provider.DecoThumbnailProvider
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ui.ColorControlComp
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.clip.VLBlank
import com.syletia.vimomodule.resource_database.bg.VLAssetBGImageManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.utils.ImageInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class ClipBGSubmenuController : TimedControllerBase {
    /**
     * Implemented by the owner, which applies the reported BGInfo values to the clip and closes or
     * expands the menu.
     */
    interface Delegate {
        fun didChangeBgOption(controller: ClipBGSubmenuController, beforeBgOption: BGInfo, afterBgOption: BGInfo)
        fun isChangingBgOption(controller: ClipBGSubmenuController, afterBgOption: BGInfo)
        fun onApplyToMulti(controller: ClipBGSubmenuController, bgOption: BGInfo)
        fun onPurchase()
        fun onFinish(controller: ClipBGSubmenuController)

        fun onShowPremiumMessage(controller: ClipBGSubmenuController)
    }

    /**
     * Set in connectViewBinding and always read through safe calls, so UI updates are skipped
     * while it is null.
     */
    private var binder: ControllerClipSubmenuBgOptionBinding? = null
    /**
     * Set by the main constructor or onSwitchTarget and cleared in onDestroy; the many clip!!
     * reads throw if they run after that.
     */
    private var clip: OverlayDecoData? = null
    private var delegate: Delegate? = null

    /**
     * Holds "argb", "gradient", "pattern" or "image". The initial "null" text matches no case, so
     * no tab is focused until changeMenu runs. didColorChanged compares it with ColorInfo.type, so
     * these codes must equal those type strings.
     */
    private var currentMenu: String = "null"

    /**
     * Tab buttons in display order; changeMenu clears focus on every entry before focusing one.
     */
    private var btnList = mutableListOf<VLIconButtonWithTitle>()
    /**
     * Created in setupMenuInfo; changeMenu("image") before that throws an uninitialized-property
     * error.
     */
    private lateinit var bgImageListController: BGImageListControllerEmbed2

    /**
     * Height given to the top spacer's layout params; zero hides the spacer instead.
     */
    private var topSpace = 0

    /**
     * Restore-only constructor: clip, delegate and topSpace keep their defaults, so clip stays
     * null.
     */
    @Suppress("unused")
    constructor(args: Bundle) : super(args)

    constructor(topSpace: Int, clip: OverlayDecoData, delegate: Delegate) : super() {
        this.clip = clip
        this.delegate = delegate
        this.topSpace = topSpace
    }

    /**
     * Lifecycle
     */

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is OverlayDecoData
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // This cast throws for anything but OverlayDecoData, the same type checkTypeCasting
        // requires.
        clip = nextTarget as OverlayDecoData
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerClipSubmenuBgOptionBinding.inflate(inflater, container, false)

        return binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A zero height hides the spacer entirely (GONE) rather than keeping a zero-sized view.
        if( topSpace == 0 ) {
            binder?.viewTopSpace?.visibility = View.GONE
        }
        else {
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
        }

        binder?.menuFinish?.setListener(finishMenuListener)

        binder?.let {
            // Cleared first so a second setup of the view does not add the same buttons twice.
            btnList.clear()
            btnList.add(it.btnColor)
            btnList.add(it.btnGradient)
            btnList.add(it.btnPattern)
            btnList.add(it.btnImage)
        }

        // Must come before the click handlers and any updateState, since it creates
        // bgImageListController.
        setupMenuInfo()
        addEventHandlers()
    }

    override fun updateState() {
        // Skips syncing once the view is gone, because changeMenu and the color component need a
        // live layout.
        if (isViewDestroyed) return

        super.updateState()

        // Menu
        clip!!.bgInfo.let {
            // A self background is listed with the image choices, so it opens the image tab.
            // Otherwise the fill type picks the tab in this priority: gradient, pattern, image,
            // else solid color.
            if( it.isSelf ) changeMenu("image")
            else {
                if (it.fillInfo.isGradient) changeMenu("gradient")
                else if (it.fillInfo.isPattern) changeMenu("pattern")
                else if (it.fillInfo.isImage) changeMenu("image")
                else changeMenu("argb")

                // Only a fill background pushes its color into the color component; the self case
                // leaves the component as it was.
                binder?.colorControlComp?.changeCurrentColor(getCurrentColor())
            }
        }
    }

    override fun onDestroy() {
        clip = null
        super.onDestroy()
    }

    override fun controlledHandleBack(): Boolean {
        // When no child consumes back, back acts as Done. It always returns true, so back never
        // pops this controller directly, even when onDone is dropped by the 500 ms lock.
        if( super.controlledHandleBack() == false ) {
            finishMenuListener.onDone()
        }

        return true
    }

    //////////////////////////////////////////////////////////////
    // Event Handlers
    private fun addEventHandlers() {
        binder?.let { binder ->
            binder.btnColor.setOnClickListener { changeMenu("argb") }
            binder.btnGradient.setOnClickListener { changeMenu("gradient") }
            binder.btnPattern.setOnClickListener { changeMenu("pattern") }
            binder.btnImage.setOnClickListener { changeMenu("image") }
        }
    }

    //////////////////////////////////////////////////////////////
    // Menu Change
    private fun changeMenu(menuCode: String) {
        currentMenu = menuCode
        // Logged on every switch, including those made by updateState and didColorChanged, not
        // only taps.
        VLUserAnalytics.onEvent("btnMenu", mapOf("name" to currentMenu))

        for (item in btnList) {
            item.setFocus(false)
        }

        binder?.let { binder ->
            binder.colorControlComp.visibility = View.VISIBLE
            binder.bgImageMenuContainer.visibility = View.INVISIBLE

            when (currentMenu) {
                "argb" -> binder.btnColor.setFocus(true)
                "gradient" -> binder.btnGradient.setFocus(true)
                "pattern" -> binder.btnPattern.setFocus(true)
                "image" -> {
                    binder.btnImage.setFocus(true)

                    binder.colorControlComp.visibility = View.INVISIBLE
                    binder.bgImageMenuContainer.visibility = View.VISIBLE

                    // Refreshes the list, then marks the clip's current background as selected.
                    bgImageListController.updateState()
                    bgImageListController.updateCurrentItem(getCurrentBgInfo())
                }
            }

            // Keeps the component's own sub-menu in step with the tab, then redraws it.
            updateCompColorMenu()
            binder.colorControlComp.updateState()
        }
    }

    //////////////////////////////////////////////////////////////
    // Current BG Info
    private fun getCurrentBgInfo(): BGInfo  =  clip!!.bgInfo
    private fun getCurrentColor(): ColorInfo  = getCurrentBgInfo().fillInfo

    private val finishMenuListener = object : VLApplyAllDone.Listener {
        override fun onApplyAll() {
            // While a previous tap still holds the 500 ms lock this returns false and the tap is
            // dropped; for example, a second Done within half a second does nothing.
            if( lockInteractionForDuration(500) == false ) return

            VLUserAnalytics.onEvent("btnApplyAll")
            // Passes a copy rather than the clip's own BGInfo object.
            delegate?.onApplyToMulti(this@ClipBGSubmenuController, getCurrentBgInfo().copy())
        }

        override fun onDone() {
            if( lockInteractionForDuration(500) == false ) return

            VLUserAnalytics.onEvent("btnDone")
            delegate?.onFinish(this@ClipBGSubmenuController)
        }

        override fun onReset() {
            super.onReset()
        }
    }

    /**
     * Controller Creation
     */
    private fun initColorControlComp() {
        binder?.colorControlComp?.delegate = object: ColorControlComp.Delegate {
            // The color picker is pushed on this controller's router.
            override fun getRouterForColorPicker(): Router = router

            override fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo) {
                delegate?.didChangeBgOption(this@ClipBGSubmenuController, BGInfo(beforeColor), BGInfo(afterColor))

                // If the picker switched fill type, for example currentMenu "argb" and
                // afterColor.type "gradient", the tab follows with changeMenu("gradient").
                if( currentMenu != afterColor.type ) changeMenu(afterColor.type)
            }

            override fun isColorChanging(color: ColorInfo) {
                delegate?.isChangingBgOption(this@ClipBGSubmenuController, BGInfo(color))
            }

            override fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int) {
                // Before and after are both built from the current fill and differ only in
                // opacity, so an alpha edit is reported as a full BGInfo change.
                val beforeColor = getCurrentColor().copy().apply { this.opacity = beforeAlpha }
                val afterColor = getCurrentColor().copy().apply { this.opacity = afterAlpha }

                delegate?.didChangeBgOption(this@ClipBGSubmenuController, BGInfo(beforeColor), BGInfo(afterColor))
            }

            override fun isAlphaChanging(alpha: Int) {
                val color = getCurrentColor().copy().apply { this.opacity = alpha }
                delegate?.isChangingBgOption(this@ClipBGSubmenuController, BGInfo(color))
            }
        }

        // Loads the clip's current fill into the component.
        binder?.colorControlComp?.setContents(ColorInfo.BLACK(), getCurrentColor())
    }

    private fun setupMenuInfo() {
        binder?.let { binder ->
            initColorControlComp()

            bgImageListController = BGImageListControllerEmbed2(
                VLAssetBGImageManager,
                VLAssetBGImageVHProvider(),
                object: BGImageListControllerEmbed2.Delegate {
                    override fun getRouter(controller: BGImageListControllerEmbed2): Router = router

                    override fun onSelectItem(
                        controller: BGImageListControllerEmbed2,
                        bgInfo: BGInfo
                    ) {
                        // The before value is the clip's live BGInfo, not a snapshot, unlike
                        // onRulerChanged.
                        delegate?.didChangeBgOption(this@ClipBGSubmenuController, getCurrentBgInfo(), bgInfo)
                    }

                    override fun onSelectItemAtGallery(
                        controller: BGImageListControllerEmbed2,
                        absPath: String
                    ): String? {
                        // The picked file is copied into the project under bg_image with its
                        // original name; for example, "/sdcard/DCIM/a.jpg" goes to "<project
                        // path>/bg_image/a.jpg".
                        val filename = absPath.substringAfterLast("/")
                        val targetPath = "${clip!!.projectContext!!.path}/bg_image/${filename}"

                        if (!FileUtil.copyFile(absPath, targetPath)) {
                            // If the copy fails, null is returned and no change is reported.
                            return null
                        }

                        // The background records the path relative to the project folder, and the
                        // same relative path is returned to the list.
                        val relPath = "bg_image/${filename}"
                        val imgInfo = ImageInfo(DecoSourceInfo.newInternalInfo(relPath))

                        val bgInfo = BGInfo(ColorInfo(imgInfo))
                        delegate?.didChangeBgOption(this@ClipBGSubmenuController, getCurrentBgInfo(), bgInfo)

                        return relPath
                    }

                    override fun getClipThumbnail(controller: BGImageListControllerEmbed2): Bitmap? {
                        // Returns null once the clip has been cleared.
                        return clip?.let { DecoThumbnailProvider.defaultThumbnailOfDeco(it) }
                    }

                    override fun getGalleryThumbnail(
                        controller: BGImageListControllerEmbed2,
                        imageInfo: ImageInfo?
                    ): Bitmap? {
                        if( imageInfo == null ) {
                            return null
                        }

                        // Thumbnails for gallery images are fetched through
                        // BGImageThumbnailManager.
                        return BGImageThumbnailManager.request(imageInfo)
                    }

                    override fun onPurchase() {
                        delegate?.onPurchase()
                    }

                    override fun onRulerChanged(
                        controller: BGImageListControllerEmbed2,
                        value: Double
                    ) {
                        // The ruler value is turned into a blur sigma, and the sigma into a
                        // radius; only the blur fields differ between before and after.
                        val beforeInfo = getCurrentBgInfo().copy()
                        val afterInfo = getCurrentBgInfo().copy().apply {
                            this.blurInfo.sigma = CommonEffectDefs.blurPercentToSigma(value)
                            this.blurInfo.radius = CommonEffectDefs.blurSigmaToRadius(this.blurInfo.sigma).toFloat()
                        }

                        delegate?.didChangeBgOption(this@ClipBGSubmenuController, beforeInfo, afterInfo)
                    }

                    override fun isBlankClip(controller: BGImageListControllerEmbed2): Boolean = clip is VLBlank
                }
            )

            // The image list lives in a child router inside bgImageMenuContainer.
            // SimpleSwapChangeHandler swaps views without animation.
            val childRouter = getChildRouter(binder.bgImageMenuContainer)
            childRouter.setRoot(ControllerBase.newTransaction(
                bgImageListController,
                SimpleSwapChangeHandler(),
                SimpleSwapChangeHandler()))
        }
    }

    /**
     * Mirrors the active tab in the color component; "image" needs nothing because the component
     * is hidden then.
     */
    private fun updateCompColorMenu() {
        binder?.colorControlComp?.let { comp ->
            when(currentMenu) {
                "argb" -> comp.selectSolidColorMenu()
                "gradient" -> comp.selectGradientMenu()
                "pattern" -> comp.selectPatternMenu()
                "image" -> { }
            }
        }
    }
}
