/*
 * A Conductor controller for a text shadow, with three tabs: angle/offset, blur radius and color.
 * Each tab button and each content panel is tagged with a MENU_OPTIONS value, and update() focuses
 * the button and shows the panel whose tag matches mCurMenu. Offset and radius edits go to
 * Delegate, while color and alpha edits go to the separate colorDelegate. When the view is bound,
 * onViewBound runs configureUI, which builds the tab lists, configures the color views, connects
 * the angle control and ruler, and calls update(). After that it attaches the click handlers.
 * update() reads the lateinit lists, so configureUI must run before it.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleShadowBinding
import com.selvatix.vimo.manager.ColorHistoryManager
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2
import com.bluelinelabs.conductor.Router
import com.selvatix.vimo.utils.ui.ColorControlComp
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.deco.overlays.text.TextDecoData
import com.syletia.vimomodule.utils.ColorInfo

class TextStyleShadowController: ControllerBase {
    interface Delegate {
        fun onShadowOffsetChanging(controller: TextStyleShadowController, offsetX: Float, offsetY: Float)
        fun onShadowOffsetChanged(controller: TextStyleShadowController, offsetX: Float, offsetY: Float)

        fun onShadowRadiusChanging(controller: TextStyleShadowController, radius: Double)
        fun onShadowRadiusChanged(controller: TextStyleShadowController, radius: Double)
    }

    /**
     * These values are stored as view tags and compared against mCurMenu to decide which button is
     * focused and which panel is shown.
     */
    private enum class MENU_OPTIONS {
        MENU_ANGLE,
        MENU_RADIUS,
        MENU_COLOR
    }
    
    private var binder: ControllerTextStyleShadowBinding? = null

    private var mDecoData: TextDecoData? = null
    private var mDelegate: Delegate? = null
    /** Shadow colour and alpha edits go here, as in the other text style tabs. */
    private var colorDelegate: TextColorDelegate? = null
    /**
     * Starts as ColorInfo.NONE() unless the third constructor receives a non-null color. It
     * becomes the current color of colorControlComp when the view is configured.
     */
    private var mCurrentColor: ColorInfo = ColorInfo.NONE()
    private var mCurMenu  = TextStyleShadowController.MENU_OPTIONS.MENU_ANGLE

    /**
     * Both lists are filled in configureUI. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBtnList: MutableList<VLIconButtonWithTitle>
    private lateinit var mContentList: MutableList<ViewGroup>

    /**
     * Conductor recreates controllers through this constructor. Here both delegates stay null and
     * the color stays NONE.
     */
    constructor(args: Bundle?): super(args)
    constructor(decoData: TextDecoData?, delegate: Delegate?)  {
        mDecoData = decoData
        mDelegate = delegate
    }
    /**
     * A null selectedColor keeps the NONE default, and the delegates are taken as given.
     */
    constructor(selectedColor: ColorInfo?, delegate: Delegate?, colorDelegate: TextColorDelegate) {
        selectedColor?.let { mCurrentColor = it }
        mDelegate = delegate
        this.colorDelegate = colorDelegate
    }

    private fun addEventHandlers() {
        binder?.let { binder ->
            binder.btnShadowAngle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBtnAngle()
                }
            })
            binder.btnShadowRadius.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBtnRadius()
                }
            })
            binder.btnShadowColor.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBtnColor()
                }
            })
            binder.btnAddColor.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBtnAddColor()
                }
            })
        }
    }

    private fun configureUI() {
        // Every time the view is bound again, the controller goes back to the angle tab.
        mCurMenu = MENU_OPTIONS.MENU_ANGLE
        binder?.let { binder ->
            // Menu Button
            mBtnList = ArrayList<VLIconButtonWithTitle>().apply {
                arrayOf(
                    binder.btnShadowAngle, binder.btnShadowRadius, binder.btnShadowColor
                ).toList().let { addAll(it) }

                // The tags pair each button with the panel that carries the same value below.
                binder.btnShadowAngle.tag = MENU_OPTIONS.MENU_ANGLE
                binder.btnShadowRadius.tag = MENU_OPTIONS.MENU_RADIUS
                binder.btnShadowColor.tag = MENU_OPTIONS.MENU_COLOR
            }

            // Content
            mContentList = ArrayList<ViewGroup>().apply {
                arrayOf<ViewGroup>(
                    binder.containerAngleControl, binder.rulerShadowRadius, binder.containerColorPicker
                ).toList()
                    .let { addAll(it) }

                binder.containerAngleControl.tag = MENU_OPTIONS.MENU_ANGLE
                binder.rulerShadowRadius.tag = MENU_OPTIONS.MENU_RADIUS
                binder.containerColorPicker.tag = MENU_OPTIONS.MENU_COLOR
            }

            // Simple Color Selector Configuration
            binder.viewSimpleColorSelector.apply {
                layoutLinear()
                delegate = object: ColorItemSelectComp2.Delegate {
                    override fun onSelect(controller: ColorItemSelectComp2, colorItem: ColorInfo) {
                        // The old color is captured before updateCurrentColor overwrites
                        // mCurrentColor, so colorDelegate receives both the old and the new value.
                        val before = mCurrentColor
                        updateCurrentColor(colorItem.copy())
                        this@TextStyleShadowController.colorDelegate?.didColorChanged(before, colorItem.copy())
                    }
                }
                setContents(ColorHistoryManager.getColorList(), null, ColorInfo.BLACK())
            }

            // Every event is forwarded to colorDelegate. didColorChanged also stores afterColor,
            // so mCurrentColor follows picks made in the full color control.
            binder.colorControlComp.delegate = object : ColorControlComp.Delegate {
                override fun getRouterForColorPicker(): Router? = colorDelegate?.getRouterForColorPicker()

                override fun isColorChanging(color: ColorInfo) {
                    colorDelegate?.isColorChanging(color)
                }

                override fun didColorChanged(beforeColor: ColorInfo, afterColor: ColorInfo) {
                    mCurrentColor = afterColor
                    colorDelegate?.didColorChanged(beforeColor, afterColor)
                }

                override fun isAlphaChanging(alpha: Int) {
                    colorDelegate?.isAlphaChanging(alpha)
                }

                override fun didAlphaChanged(beforeAlpha: Int, afterAlpha: Int) {
                    colorDelegate?.didAlphaChanged(beforeAlpha, afterAlpha)
                }
            }
            binder.colorControlComp.setContents(ColorInfo.NONE(), mCurrentColor)
        }

        // 마지막에 delegate 을 설정한다
        connectDelegates()
        update()
    }

    /**
     * Called from configureUI, after the lists and color views are set up.
     */
    private fun connectDelegates() {
        // ### Shadow Angle Control
        binder?.viewAngleControl?.let {
            it.setDelegate(object : TextStyleAngleControl.Delegate {
                // The offset label is refreshed from the control's own angle and distance before
                // the offsets are forwarded.
                override fun onValueChanging(control: TextStyleAngleControl, angle: Float, distance: Float, offsetX: Float, offsetY: Float) {
                    updateShadowOffset()
                    this@TextStyleShadowController.mDelegate?.onShadowOffsetChanging(this@TextStyleShadowController, offsetX, offsetY)
                }

                override fun onValueChanged(control: TextStyleAngleControl, angle: Float, distance: Float, offsetX: Float, offsetY: Float) {
                    updateShadowOffset()
                    this@TextStyleShadowController.mDelegate?.onShadowOffsetChanged(this@TextStyleShadowController, offsetX, offsetY)
                }
            })
        }

        // ### Shadow Radius Slider Ruler
        binder?.let {
            // ruler initialization
            it.rulerShadowRadius?.let { ruler ->
                ruler.apply {
                    // The ruler runs from 0 to 10 in steps of 0.1, and the callbacks report the
                    // value divided by 10. A ruler value of 3.5 is reported as radius 0.35.
                    setValueRange(0.0, 10.0, 1.0, 0.1)
                    setDelegate(object : RulerView.Delegate {
                        override fun Ruler_willChangeValue(rulerView: RulerView, newValue: Double) {
                        }

                        override fun Ruler_didChangeValue(rulerView: RulerView, newValue: Double) {
                            this@TextStyleShadowController.mDelegate?.onShadowRadiusChanged(this@TextStyleShadowController, newValue.div(10))
                        }

                        override fun Ruler_isChangingValue(rulerView: RulerView, newValue: Double) {
                            this@TextStyleShadowController.mDelegate?.onShadowRadiusChanging(this@TextStyleShadowController, newValue.div(10))
                        }
                    })
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private fun updateShadowOffset() {
        binder?.let {
            val offsetDegree = it.viewAngleControl.angle
            val offsetText = String.format("%.0f°, %.1f", (offsetDegree + 360) % 360, it.viewAngleControl.distance * 10.0f)
            it.tvOffset.text = offsetText
        }
    }

    /**
     * More colours are picked in the colour control, so this opens the colour page.
     */
    private fun onBtnAddColor() {
        // The extra-colors button only switches to the color tab, where the full color control is
        // shown.
        onBtnColor()
    }

    private fun onBtnAngle() {
        mCurMenu = MENU_OPTIONS.MENU_ANGLE
        update()
    }

    private fun onBtnRadius() {
        mCurMenu = MENU_OPTIONS.MENU_RADIUS
        update()
    }

    private fun onBtnColor() {
        mCurMenu = MENU_OPTIONS.MENU_COLOR
        update()
    }

    /**
     * Inflates without attaching to the container, and keeps the binding in binder for the other
     * methods.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerTextStyleShadowBinding.inflate(inflater, container, false).apply {
            binder = this
        }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        // configureUI runs first because it builds the lists that update() and the tab handlers
        // rely on.
        configureUI()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshes the tab state and labels each time the view is attached.
        update()
    }
    override fun onDestroyView(view: View) {
        // The ruler is released before the base class tears down the view.
        binder?.rulerShadowRadius?.destroy()

        super.onDestroyView(view)
    }

    override fun controlledHandleBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Drops the stored references so they are not kept alive past destruction.
        mDecoData = null
        mDelegate = null
        colorDelegate = null

        super.onDestroy()
    }

    /**
     * Takes the radius on the delegate's 0..1 scale, so 0.35 puts the ruler at 3.5. If binder is
     * null, only the label refresh runs, and that also does nothing.
     */
    fun setShadowParams(offsetX: Float, offsetY: Float, radius: Double) {
        binder?.let {
            it.viewAngleControl.setOffset(offsetX, offsetY)
            it.rulerShadowRadius.setCurrentValue(radius.times(10))
        }

        updateShadowOffset()
    }

    /**
     * The color is stored even when no view exists, so the next configureUI passes it to
     * colorControlComp.
     */
    fun updateCurrentColor(color: ColorInfo) {
        mCurrentColor = color
        binder?.colorControlComp?.changeCurrentColor(color)
    }

    override fun update() {
        // Once the view is gone, the method returns before touching any views or lists.
        if (isViewDestroyed)
            return

        // Menu Selection
        mBtnList.forEach { btn ->
            btn.setFocus(btn.tag == mCurMenu)
        }

        // Content Update
        mContentList.forEach {
            // Hidden panels are set to INVISIBLE rather than GONE, so they keep their layout
            // space.
            it.visibility = if(it.tag == mCurMenu)
                View.VISIBLE
            else
                View.INVISIBLE
        }
        // - simple color selector update.
        binder?.viewSimpleColorSelector?.let {
            it.update()
        }

        updateShadowOffset()
    }
}
