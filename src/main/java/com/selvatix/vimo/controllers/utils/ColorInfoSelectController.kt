/*
 * Lets the user choose a color of one of three kinds (plain ARGB, gradient or pattern) from a
 * three-button bottom menu and a short selector list filled from ColorHistoryManager. Each menu
 * tap sets currentMenu and calls updateState, which moves the button focus and reloads the
 * selector list for that kind. The show-more button pushes a fuller chooser onto the router
 * supplied by dataSource: ColorPickerController for ARGB, ColorItemSelectionControllerV2 for
 * gradients and patterns. Picks are reported to delegate as they happen, and a finished chooser
 * stores its result in currentColor and in the color history.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.common.ColorItemSelectionControllerV2
import com.selvatix.vimo.controllers.editor.common.ColorPickerController
import com.selvatix.vimo.databinding.ControllerCommonSelectColorInfoBinding
import com.selvatix.vimo.manager.ColorHistoryManager
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2
import com.selvatix.vimo.utils.ui.VLImageButtonWithText
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

class ColorInfoSelectController : ControllerBase {

    // Interfaces
    interface Delegate {
        /**
         * Called for every pick: from the short selector list, from the item selector's onSelect
         * and from the picker's onColorChanged.
         */
        fun didChangeColorInfo(controller: ColorInfoSelectController, colorInfo: ColorInfo)
        /**
         * Called only from the picker's onColorChanging, while a color is still being adjusted and
         * before it is reported as changed.
         */
        fun isChangingColorInfo(controller: ColorInfoSelectController, colorInfo: ColorInfo)
    }

    interface DataSource {
        /**
         * Asked with "pattern" on each updateState, and the answer shows or hides the overlay
         * image on the pattern button.
         */
        fun isPaidType(controller: ColorInfoSelectController, colorType: String): Boolean
        /**
         * Supplies the fallback color for a menu type; both the selector list and the ARGB picker
         * receive it.
         */
        fun defaultColorInfo(controller: ColorInfoSelectController, colorType: String): ColorInfo
        /**
         * The extended choosers are pushed onto this router and popped from it when they cancel or
         * finish.
         */
        fun routerForExtension(controller: ColorInfoSelectController): Router
    }

    // properties
    var delegate: Delegate? = null
    private lateinit var dataSource: DataSource
    /**
     * Starts transparent and is later replaced by copy() of each committed choice.
     */
    var currentColor = ColorInfo.TRANSPARENT()
    /**
     * Normally "argb", "gradient" or "pattern", but setColor copies any ColorInfo type in here;
     * updateBottomMenu handles other values separately.
     */
    private var currentMenu = "argb"
    /**
     * Filled in onViewBound; updateBottomMenu reads it before its binder check, so updateState
     * needs the view to have been bound first.
     */
    private lateinit var btnList: List<VLImageButtonWithText>

    var binder: ControllerCommonSelectColorInfoBinding? = null

    constructor(dataSource: DataSource, delegate: Delegate) {
        this.dataSource = dataSource
        this.delegate = delegate

        currentMenu = "argb"
    }

    /**
     * Only the two-argument constructor sets dataSource, which onViewBound and updateState both
     * read.
     */
    constructor(args: Bundle) : super(args) {

    }

    // Lifecycle

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerCommonSelectColorInfoBinding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Refreshes menu focus and the selector list each time the view is attached.
        this.update()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        binder?.run {
            btnList = listOf(btnColor, btnGradient, btnPattern)
        }

        // Both setup steps return early when binder is null.
        setupMenuInfo()
        addEventHandlers()
    }

    // Methods
    fun setColor(colorInfo: ColorInfo) {
        // The menu follows the color's kind, so passing a gradient ColorInfo switches the bottom
        // menu to the gradient list.
        this.currentColor = colorInfo.copy()
        this.currentMenu = this.currentColor.type
        this.updateState()
    }

    override fun updateState() {
        // Keeps the bottom-menu and overlay updates from touching views after they are destroyed.
        if (this.isViewDestroyed) return

        super.updateState()
        updateBottomMenu(currentMenu)

        binder?.btnPattern?.showTopRightOverlayImage(dataSource.isPaidType(this, "pattern"))
    }

    // Internal Methods
    private fun addEventHandlers() {
        val binder = binder ?: return

        binder.run {
            btnColor.setOnClickListener { onBtnColor() }
            btnGradient.setOnClickListener { onBtnGradient() }
            btnPattern.setOnClickListener { onBtnPattern() }

            btnShowMore.setOnClickListener { onBtnShowMore() }
        }
    }

    private fun onBtnColor() {
        currentMenu = "argb"
        updateState()
    }

    private fun onBtnGradient() {
        currentMenu = "gradient"
        updateState()
    }

    private fun onBtnPattern() {
        currentMenu = "pattern"
        updateState()
    }

    private fun onBtnShowMore() {
        // Any other menu value opens nothing.
        when (currentMenu) {
            "gradient", "pattern" -> openExtendedColorItemSelector(currentMenu)
            "argb" -> openExtendedColorPicker()
            else -> {}
        }
    }

    private fun openExtendedColorItemSelector(type: String) {
        val targetRouter = dataSource.routerForExtension(this)
        var colorItemList: List<ColorInfo>

        val delegate = object : ColorItemSelectionControllerV2.Delegate {
            // Holds the latest onSelect item, so onComplete commits only when something was
            // selected; finishing with no pick leaves currentColor unchanged.
            private var finalColor: ColorInfo? = null

            override fun onSelect(controller: ColorItemSelectionControllerV2, colorItem: ColorInfo) {
                finalColor = colorItem.copy()

                // Each selection is reported at once, even though currentColor is only set on
                // completion.
                this@ColorInfoSelectController.delegate?.didChangeColorInfo(
                    this@ColorInfoSelectController,
                    colorItem)
            }

            override fun onCancel(controller: ColorItemSelectionControllerV2) {
                targetRouter.popCurrentController()
            }

            override fun onComplete(controller: ColorItemSelectionControllerV2) {
                // The chooser is popped first, then its result is committed.
                targetRouter.popCurrentController()

                finalColor?.let {
                    currentColor = it.copy()
                    ColorHistoryManager.addColorItem(it)
                }

                // Asks the short selector to update after the history may have gained an entry.
                binder?.viewSimpleColorSelector?.update()
            }
        }

        // Types other than "pattern" and "gradient" push nothing.
        when (type) {
            "pattern" -> {
                colorItemList = ColorManager2.getPatternColorsAll()
                val targetController = ColorItemSelectionControllerV2(colorItemList, currentColor, delegate)

                targetRouter.pushController(RouterTransaction.with(targetController)
                    .pushChangeHandler(SimpleSwapChangeHandler(false)))
            }
            "gradient" -> {
                colorItemList = ColorManager2.getGradientColorsAll()
                val targetController = ColorItemSelectionControllerV2(colorItemList, currentColor, delegate)

                targetRouter.pushController(RouterTransaction.with(targetController)
                    .pushChangeHandler(SimpleSwapChangeHandler(false)))
            }
        }
    }

    private fun openExtendedColorPicker() {
        val targetRouter = dataSource.routerForExtension(this)
        // Reached only from the "argb" branch, so this is the ARGB fallback color.
        val defaultColorInfo = dataSource.defaultColorInfo(this, currentMenu)

        val colorDelegate = object : ColorPickerController.ColorDelegate {
            override fun onCancel(controller: ColorPickerController) {
                targetRouter.popCurrentController()
            }

            override fun onColorChanged(controller: ColorPickerController, color: ColorInfo) {
                this@ColorInfoSelectController.delegate?.didChangeColorInfo(this@ColorInfoSelectController, color)
            }

            override fun onColorChanging(controller: ColorPickerController, color: ColorInfo) {
                delegate?.isChangingColorInfo(this@ColorInfoSelectController, color)
            }

            override fun onDone(controller: ColorPickerController, color: ColorInfo?) {
                // A null color closes the picker without changing currentColor or the history.
                targetRouter.popCurrentController()

                color?.let {
                    currentColor = it.copy()
                    ColorHistoryManager.addColorItem(it)
                }

                binder?.viewSimpleColorSelector?.update()
            }
        }

        // the picker starts from the current color only when it is a plain ARGB color
        val initColor = if (currentColor.isARGB()) {
            currentColor
        } else {
            defaultColorInfo
        }

        val targetController = ColorPickerController(0, defaultColorInfo, initColor.copy(),
            true, colorDelegate)

        // The picker slides in vertically and slides out the same way when popped.
        targetRouter.pushController(RouterTransaction.with(targetController)
            .pushChangeHandler(VerticalChangeHandler(false))
            .popChangeHandler(VerticalChangeHandler()))
    }

    private fun setupMenuInfo() {
        val binder = binder ?: return

        // Sets the premium image only; updateState decides whether it is shown.
        binder.btnPattern.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)

        binder.viewSimpleColorSelector.layoutLinear()
        // Picks from the short list commit to currentColor immediately and are reported, but
        // unlike the extended choosers they are not added to the history.
        binder.viewSimpleColorSelector.delegate = (object : ColorItemSelectComp2.Delegate {
            override fun onSelect(controller: ColorItemSelectComp2, colorItem: ColorInfo) {
                currentColor = colorItem.copy()
                delegate?.didChangeColorInfo(this@ColorInfoSelectController, colorItem)
            }
        })

        binder.viewSimpleColorSelector.setContents(simpleColorItemList(currentMenu),
            currentColor,
            dataSource.defaultColorInfo(this, currentMenu))
    }

    private fun updateBottomMenu(menuType: String) {
        // Clears focus on all three buttons so exactly one ends up focused below.
        btnList.forEach { it.setFocus(false) }

        val binder = binder ?: return

        when (menuType) {
            "argb" -> {
                binder.btnColor.setFocus(true)
            }
            "gradient" -> {
                binder.btnGradient.setFocus(true)
            }
            "pattern" -> {
                binder.btnPattern.setFocus(true)
            }
            else -> {
                binder.btnColor.setFocus(true)
                binder.containerColorList.visibility = View.VISIBLE
                return
            }
        }

        binder.viewSimpleColorSelector.setContents(simpleColorItemList(menuType),
            currentColor,
            dataSource.defaultColorInfo(this, menuType))
    }

    /**
     * Maps a menu type to its history list; any unrecognized type gets the ARGB history, the same
     * as "argb".
     */
    private fun simpleColorItemList(type: String): List<ColorInfo> {
        val colorItems: List<ColorInfo>

        when (type) {
            "argb" -> colorItems = ColorHistoryManager.getColorList()
            "gradient" -> colorItems = ColorHistoryManager.getGradientList()
            "pattern" -> colorItems = ColorHistoryManager.getPatternList()
            else -> colorItems = ColorHistoryManager.getColorList()
        }

        return colorItems
    }
}
