/*
 * Color submenu for an overlay deco. onSetUpUI sizes the top spacer and wires the swatch row and
 * buttons. onOpenSession and updateState pull the current and default colors from the Delegate
 * into currentColor and the row. A swatch tap, or the full ColorPickerController pushed on the
 * router by Show More, reports previous and next colors through didChangedColor, and live picker
 * drags go through isChangingColor. Done stores a real color in ColorHistoryManager and calls
 * onFinish. currentColor is the shared state: it is sent as the previous color, so updateColor
 * must have loaded it before any pick.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.common.ColorPickerController
import com.selvatix.vimo.databinding.ControllerDecoSubmenuColorBinding
import com.selvatix.vimo.manager.ColorHistoryManager
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.utils.ColorInfo

class DecoColorSubmenuController : TimedControllerBase, OptionalType {

    private var binder: ControllerDecoSubmenuColorBinding? = null
    private var mDelegate: Delegate? = null
    /**
     * Color last known as applied; sent as prevColor and added to history on Done.
     */
    private var currentColor: ColorInfo? = null

    /**
     * Non-null only while the full picker is pushed, so updateColor can push new values into it.
     */
    private var colorPickerController: ColorPickerController? = null

    /**
     * Spacer height in pixels; 0 hides the spacer.
     */
    private var topSpace = 0

    constructor(topSpace: Int, delegate: Delegate?) : super() {
        this.topSpace = topSpace
        this.mDelegate = delegate
    }

    constructor(args: Bundle) : super(args)

    private fun addEvent() {
        binder?.btnShowMore?.let {
            // Controlled clicks lock interaction for LOCK_DURATION_LONG, so a quick second tap
            // does not run the action again.
            it.setOnControlledClickListener(LOCK_DURATION_LONG) {
                this.onBtnMore()
            }
        }

        binder?.btnDone?.let {
            it.setOnControlledClickListener(LOCK_DURATION_LONG) {
                this.onBtnDone()
            }
        }
    }

    private fun configureUI() {
        this.binder?.viewSimpleColorSelector?.let {
            it.layoutLinear()
            it.delegate = object : ColorItemSelectComp2.Delegate {
                override fun onSelect(controller: ColorItemSelectComp2, colorItem: ColorInfo) {
                    this@DecoColorSubmenuController.mDelegate?.let {
                        // Needs currentColor set by updateColor; both colors are copied so the
                        // delegate cannot change this controller's objects.
                        it.didChangedColor(this@DecoColorSubmenuController, currentColor!!.copy(), colorItem.copy())
                    }

                    // The tapped swatch becomes current, so the next pick reports it as the
                    // previous color.
                    currentColor = colorItem.copy()
                }
            }
        }
    }

    private fun onBtnDone() {
        // A color for which isNone() is true is not stored in history.
        if (currentColor != null && currentColor!!.isNone() == false) {
            ColorHistoryManager.addColorItem(currentColor!!)
        }

        this.mDelegate?.onFinish(this)
    }

    private fun onBtnMore() {
        // Black is used when there is no delegate.
        val defaultColor = this.mDelegate?.getDefaultColor(this@DecoColorSubmenuController)
                ?: ColorInfo.BLACK()

        colorPickerController = ColorPickerController(0, defaultColor.copy(), this.currentColor?.copy(), true, object : ColorPickerController.ColorDelegate {
            override fun onCancel(controller: ColorPickerController) {
                // Cancel pops the picker and reports no color.
                this@DecoColorSubmenuController.router.popCurrentController()
                colorPickerController = null
            }

            // currentColor is not changed here, so later reports still use the color loaded before
            // the picker opened as prevColor.
            override fun onColorChanged(controller: ColorPickerController, color: ColorInfo) {
                this@DecoColorSubmenuController.mDelegate?.let {
                    it.didChangedColor(this@DecoColorSubmenuController, currentColor!!.copy(), color.copy())
                }
            }

            override fun onColorChanging(controller: ColorPickerController, color: ColorInfo) {
                this@DecoColorSubmenuController.mDelegate?.let {
                    it.isChangingColor(this@DecoColorSubmenuController, color.copy())
                }
            }

            override fun onDone(controller: ColorPickerController, color: ColorInfo?) {
                this@DecoColorSubmenuController.router.popCurrentController()
                colorPickerController = null

                mDelegate?.let {
                    // A null result is neither reported nor stored.
                    color?.let { c -> it.didChangedColor(this@DecoColorSubmenuController, currentColor!!.copy(), c.copy()) }
                }

                if (color != null) {
                    ColorHistoryManager.addColorItem(color)
                }

                binder?.viewSimpleColorSelector?.let {
                    // Refreshes the row so it can show the history entry just added.
                    it.update()
                }
            }
        })

        // The picker slides in and out vertically over this submenu.
        this.router.pushController(RouterTransaction.with(colorPickerController!!)
                .pushChangeHandler(VerticalChangeHandler(false))
                .popChangeHandler(VerticalChangeHandler()));
    }

    private fun updateColor() {
        // Runs only when both delegate and binding exist; the row gets the history list plus
        // copies of the current and default colors.
        this.mDelegate?.let {
            this.binder?.viewSimpleColorSelector?.let {
                val currentColor = mDelegate?.getCurrentColor(this)
                this.currentColor = currentColor
                val defaultColor = this.mDelegate?.getDefaultColor(this) ?: ColorInfo.BLACK()
                val colorList = ColorHistoryManager.getColorList()
                it.setContents(colorList, currentColor!!.copy(), defaultColor.copy())
            }
        }

        colorPickerController?.let {
            // Keeps an open picker in step with the delegate's current color.
            it.setCurrentColor(this.currentColor!!)
        }
    }

    /* +-----------------------------------------------------+ */
    /* |                    Override Methods                 | */
    /* +-----------------------------------------------------+ */
    override fun checkTypeCasting(info: Any?): Boolean {
        // Besides the base check, accepts only OverlayDecoData.
        return super.checkTypeCasting(info) && (info is OverlayDecoData)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerDecoSubmenuColorBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            // Unconsumed back behaves as Done, including the history update.
            this.onBtnDone()
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onDestroy() {
        this.mDelegate = null
        this.currentColor = null

        super.onDestroy()
    }

    override fun onOpenSession() {
        super.onOpenSession()
        this.updateColor()
    }

    override fun onReleaseUI(view: View) {
        // The selector's delegate is cleared before release, so a late tap reaches no released
        // controller.
        binder?.viewSimpleColorSelector?.delegate = null
        super.onReleaseUI(view)
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A zero topSpace removes the spacer; otherwise it becomes a full-width view topSpace
        // pixels tall.
        if (topSpace == 0) {
            this.binder?.viewTopSpace?.visibility = View.GONE
        } else {
            this.binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        this.configureUI()
        this.addEvent()
    }

    override fun updateState() {
        if (isViewDestroyed()) {
            return
        }

        super.updateState()
        // Reloads colors after the base state update.
        this.updateColor()
    }

    /**
     * The host owns the color: it supplies current and default values and applies each change.
     */
    interface Delegate {
        fun getDefaultColor(controller: DecoColorSubmenuController): ColorInfo
        fun getCurrentColor(controller: DecoColorSubmenuController): ColorInfo
        fun isChangingColor(controller: DecoColorSubmenuController, color: ColorInfo)
        fun didChangedColor(controller: DecoColorSubmenuController, prevColor: ColorInfo, nextColor: ColorInfo)
        fun onFinish(controller: DecoColorSubmenuController)
    }
}
