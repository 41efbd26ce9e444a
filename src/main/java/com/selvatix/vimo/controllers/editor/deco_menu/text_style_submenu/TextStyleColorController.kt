/*
 * Hosts a text-style color panel that passes a ColorControlComp's color and alpha callbacks on to
 * a TextColorDelegate and keeps a three-button bottom menu in step with the selected color type.
 * The current menu key ("argb", "gradient" or "pattern") is the shared state. Button clicks and
 * color changes both go through changeMenu, which switches the component's menu and then refocuses
 * the buttons through updateState. Views are bound in onViewBound before onAttach calls update.
 * The delegate is dropped in onDestroy, so later callbacks from the component are ignored.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleColorBinding
import com.selvatix.vimo.utils.ui.ColorControlComp
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class TextStyleColorController : ControllerBase {
    private lateinit var binder: ControllerTextStyleColorBinding

    private var colorDelegate: TextColorDelegate? = null
    /**
     * Stays ColorInfo.NONE() unless the delegate constructor gets a non-null color, and is used
     * once to seed the component in setupMenuInfo.
     */
    private var initColor: ColorInfo = ColorInfo.NONE()
    /**
     * Compared against ColorInfo.type in didColorChanged, so these keys must match the type
     * strings the component reports; the "argb" default means the solid color button is focused
     * until another menu is chosen.
     */
    private var currentMenu: String = "argb"

    private lateinit var btnList: List<VLIconButtonWithTitle>

    /**
     * With this constructor no delegate is set, so every forwarded component callback does
     * nothing.
     */
    constructor(args: Bundle) : super(args)

    constructor(selectedColor: ColorInfo?, delegate: TextColorDelegate) : super() {
        selectedColor?.let {
            this.initColor = it
        }
        this.colorDelegate = delegate
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Setup
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTextStyleColorBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // updateBottomMenu clears focus on every button in this list, so it must be filled before
        // any updateState call.
        btnList = arrayListOf(binder.btnColor, binder.btnGradient, binder.btnPattern)

        setupMenuInfo()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onDestroy() {
        this.colorDelegate = null

        super.onDestroy()
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Setup
    private fun addEventHandlers() {
        binder.btnColor.setOnClickListener {
            changeMenu("argb")
        }
        binder.btnGradient.setOnClickListener {
            changeMenu("gradient")
        }
        binder.btnPattern.setOnClickListener {
            changeMenu("pattern")
        }
    }

    private fun setupMenuInfo() {
        binder.btnPattern.setTopRightOverlayImageResID(R.drawable.common_category_thumb_icon_premium)

        binder.colorControlComp.delegate = object : ColorControlComp.Delegate {
            override fun getRouterForColorPicker(): Router? {
                return colorDelegate?.getRouterForColorPicker()
            }

            override fun isColorChanging(color: ColorInfo) {
                colorDelegate?.isColorChanging(color)
            }

            override fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo) {
                colorDelegate?.didColorChanged(beforeColor, afterColor)
                // When the component reports a color of another type, for example a gradient
                // picked while currentMenu is "argb", the menu moves to "gradient" so the buttons
                // match the color actually applied.
                if (currentMenu != afterColor.type) {
                    this@TextStyleColorController.changeMenu(afterColor.type)
                }
            }

            override fun isAlphaChanging(alpha: Int) {
                colorDelegate?.isAlphaChanging(alpha)
            }

            override fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int) {
                colorDelegate?.didAlphaChanged(beforeAlpha, afterAlpha)
            }
        }

        // Seeds the component with NONE as the previous color and initColor as the current one.
        binder.colorControlComp.setContents(ColorInfo.NONE(), initColor)
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - update
    private fun updateBottomMenu(menuType: String) {
        // Clears every button first so that exactly one is focused; an unknown key leaves none
        // focused.
        btnList.forEach { btn ->
            btn.setFocus(false)
        }

        when(menuType) {
            "argb" -> binder.btnColor.setFocus(true)
            "gradient" -> binder.btnGradient.setFocus(true)
            "pattern" -> binder.btnPattern.setFocus(true)
        }
    }

    private fun updateCompColorMenu() {
        val colorComp = binder.colorControlComp

        when(currentMenu) {
            "argb" -> colorComp.selectSolidColorMenu()
            "gradient" -> colorComp.selectGradientMenu()
            "pattern" -> colorComp.selectPatternMenu()
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - Action
    fun changeMenu(menu: String) {
        // Clicking the already active button does nothing, so the analytics event is sent only on
        // a real menu change.
        if (currentMenu != menu) {
            currentMenu = menu

            VLUserAnalytics.onEvent("btnMenu", mapOf(Pair("name", currentMenu)))

            // The component's menu is switched before updateState, so the refresh that follows
            // reflects the new menu.
            updateCompColorMenu()
            updateState()
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - interface
    override fun updateState() {
        // Returns early once the view is destroyed, because the buttons and color component belong
        // to that view.
        if (isViewDestroyed()) {
            return
        }

        super.updateState()

        updateBottomMenu(currentMenu)
        binder.colorControlComp.updateState()
    }

    /**
     * Pushes an externally chosen color into the component without going through changeMenu; the
     * view must be bound because binder is lateinit.
     */
    fun updateCurrentColor(color: ColorInfo) {
        binder.colorControlComp.changeCurrentColor(color)
    }
}
