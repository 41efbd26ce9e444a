/*
 * A frame layout for editing a text outline: it offers a color strip filled from the color history
 * and a ruler for the width, and reports both to an optional Delegate. The ruler works in raw
 * units from 0 to 15, and the callbacks report that value divided by 15. setOutlineWidth
 * multiplies by 15 to go the other way. The views are only configured when binder is already set,
 * because customInit and every public setter reach them through binder.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.databinding.TextStyleControlOutlineBinding
import com.selvatix.vimo.manager.ColorHistoryManager
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.ColorInfo

class TextStyleOutlineControl : VLFrameLayout {
    /**
     * The Changing callbacks fire while the ruler moves, and the Changed callbacks fire once it
     * settles. Despite the parameter name, both carry the normalized width.
     */
    interface Delegate {
        fun onOutlineWidthChanging(control: TextStyleOutlineControl, radius: Double)
        fun onOutlineWidthChanged(control: TextStyleOutlineControl, radius: Double)

        fun onOutlineColorChanged(control: TextStyleOutlineControl, color: ColorInfo)

        fun onUseExtendedColorPicker(controller: TextStyleOutlineControl)
    }

    private var binder: TextStyleControlOutlineBinding? = null
    private var mDelegate: Delegate? = null

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    /**
     * Each constructor calls this. It does nothing to the views while binder is null, and it ends
     * with update() so the color strip is refreshed.
     */
    private fun customInit() {
        binder?.let {
            // Simple Color Selector Configuration
            it.viewSimpleColorSelector.apply {
                layoutLinear()
                delegate = object: ColorItemSelectComp2.Delegate {
                    override fun onSelect(controller: ColorItemSelectComp2, colorItem: ColorInfo) {
                        // Passes colorItem.copy() rather than the selector's own item, so the
                        // receiver does not hold the object the strip displays.
                        this@TextStyleOutlineControl.mDelegate?.onOutlineColorChanged(this@TextStyleOutlineControl, colorItem.copy())
                    }
                }
                // Fills the strip from ColorHistoryManager's current list, with ColorInfo.BLACK()
                // as the third argument.
                setContents(ColorHistoryManager.getColorList(), null, ColorInfo.BLACK())
            }

            // Use Extended Color Picker Configulation
            it.btnAddColor.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    // This button does not change the color itself. It asks the delegate to open
                    // the extended picker.
                    onBtnAddColor()
                }
            })

            // Outline Radius
            it.rulerRadius.apply {
                // The ruler runs from 0 to 15 in steps of 0.5. Dividing by 15 below turns 7.5 into
                // a reported width of 0.5.
                setValueRange(0.0, 15.0, 0.0, 0.5)
                setDelegate(object : RulerView.Delegate {
                    // The delegate has no "will change" event, so this callback is left empty.
                    override fun Ruler_willChangeValue(rulerView: RulerView, newValue: Double) {
                    }

                    override fun Ruler_didChangeValue(rulerView: RulerView, newValue: Double) {
                        // 완료
                        mDelegate?.onOutlineWidthChanged(this@TextStyleOutlineControl, newValue.div(15))
                    }

                    override fun Ruler_isChangingValue(rulerView: RulerView, newValue: Double) {
                        // 변경중
                        mDelegate?.onOutlineWidthChanging(this@TextStyleOutlineControl, newValue.div(15))
                    }
                })
            }
        }

        update()
    }

    private fun onBtnAddColor() {
        mDelegate?.onUseExtendedColorPicker(this@TextStyleOutlineControl)
    }

    /**
     * Inflates the layout attached to this view and keeps the binding in binder. Until binder is
     * set, customInit, setOutlineColor, setOutlineWidth and update leave the views alone.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return  TextStyleControlOutlineBinding.inflate(inflater, this, true).apply {
            binder = this
        }
    }

    /**
     * Passing null stops all color, width and picker events from being reported.
     */
    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    fun setOutlineColor(colorInfo: ColorInfo) {
        binder?.viewSimpleColorSelector?.setCurrentColor(colorInfo)
    }
    /**
     * Takes the same 0..1 scale the delegate receives. For example, 0.4 becomes ruler position
     * 6.0.
     */
    fun setOutlineWidth(normValue: Double) {
        binder?.rulerRadius?.setCurrentValue(normValue.times(15))
    }

    fun update() {
        binder?.viewSimpleColorSelector?.update()
    }
}
