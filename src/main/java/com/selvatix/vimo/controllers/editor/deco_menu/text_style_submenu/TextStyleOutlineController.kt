/*
 * Two kinds of edit leave this tab. Colour and alpha changes from its colour control go unchanged
 * to colorDelegate. Outline width from its ruler goes to mDelegate with this controller as the
 * first argument. The width is sent twice: through onOutlineWidthChanging while the ruler moves,
 * and through onOutlineWidthChanged when it settles. The owner pushes values back through
 * updateCurrentColor and setOutlineWidth, which need the view bound.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.Router
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleOutlineBinding
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.ColorControlComp
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Outline tab of the text style menu: the outline colour (through colorDelegate) and the outline
 * width ruler, reported in ruler units (0..15).
 */
class TextStyleOutlineController : ControllerBase {
    interface Delegate {
        fun onOutlineWidthChanging(control: TextStyleOutlineController, radius: Double)
        fun onOutlineWidthChanged(control: TextStyleOutlineController, radius: Double)
    }

    private lateinit var binder: ControllerTextStyleOutlineBinding

    private var mDelegate: Delegate? = null
    private var colorDelegate: TextColorDelegate? = null
    /**
     * Stays ColorInfo.NONE() when the constructor gets a null colour; it is the colour handed to
     * the colour control when the view binds.
     */
    private var initColor: ColorInfo = ColorInfo.NONE()

    constructor(args: Bundle) : super(args)

    constructor(selectedColor: ColorInfo?, delegate: Delegate, colorDelegate: TextColorDelegate) : super() {
        selectedColor?.let {
            this.initColor = it
        }
        this.mDelegate = delegate
        this.colorDelegate = colorDelegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerTextStyleOutlineBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Every callback is forwarded as is; once onDestroy has cleared colorDelegate they are
        // dropped, and getRouterForColorPicker returns null.
        binder.colorControlComp.delegate = object : ColorControlComp.Delegate {
            override fun getRouterForColorPicker(): Router? = colorDelegate?.getRouterForColorPicker()

            override fun isColorChanging(color: ColorInfo) {
                colorDelegate?.isColorChanging(color)
            }

            override fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo) {
                colorDelegate?.didColorChanged(beforeColor, afterColor)
            }

            override fun isAlphaChanging(alpha: Int) {
                colorDelegate?.isAlphaChanging(alpha)
            }

            override fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int) {
                colorDelegate?.didAlphaChanged(beforeAlpha, afterAlpha)
            }
        }
        binder.colorControlComp.setContents(ColorInfo.NONE(), initColor)

        binder.rulerRadius.apply {
            // The same 0..15 range at a 0.5 step as the older outline control.
            setValueRange(0.0, 15.0, 0.0, 0.5)
            setDelegate(object : RulerView.Delegate {
                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                }

                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    // Delegate calls the parameter radius, but the value is the ruler's own, for
                    // example 7.5 on the 0..15 scale.
                    mDelegate?.onOutlineWidthChanged(this@TextStyleOutlineController, value)
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                    mDelegate?.onOutlineWidthChanging(this@TextStyleOutlineController, value)
                }
            })
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Refreshes the colour control each time the view is attached, not only on the first bind.
        updateState()
    }

    override fun onDestroyView(view: View) {
        // The ruler is torn down before the base class lets go of the view.
        binder.rulerRadius.destroy()

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        mDelegate = null
        colorDelegate = null

        super.onDestroy()
    }

    override fun updateState() {
        // Guards the binder access below, since updateState can be called when no view exists.
        if (isViewDestroyed()) {
            return
        }

        super.updateState()

        binder.colorControlComp.updateState()
    }

    fun updateCurrentColor(color: ColorInfo) {
        binder.colorControlComp.changeCurrentColor(color)
    }

    fun setOutlineWidth(width: Double) {
        // Takes the width in the same 0..15 units the ruler reports.
        binder.rulerRadius.setCurrentValue(width)
    }
}
