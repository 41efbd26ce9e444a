package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerSubmenuSingleRulerBinding
import com.selvatix.vimo.utils.ruler_ui.RulerView

/**
 * Base for submenus built around a single ruler. Subclasses override the value hooks below; the
 * ruler's callbacks are forwarded to them.
 */
open class SingleRulerController : TimedControllerBase {
    protected var binder: ControllerSubmenuSingleRulerBinding? = null
    protected var topSpace: Int = 0

    constructor(args: Bundle) : super(args)
    constructor() : super()

    //MARK: -
    private fun addEventHandlers() {
        binder?.btnDone?.setOnClickListener { onBtnDone() }
    }

    //MARK: - Override
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerSubmenuSingleRulerBinding.inflate(inflater, container, false).also { binder = it }
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A topSpace of zero collapses the spacer. Otherwise the spacer gets fresh LayoutParams,
        // full width and topSpace pixels tall.
        if (topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        binder?.rulerValue?.delegate = object : RulerView.Delegate {
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                willChangeValue()
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                didChangeValue(value)
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                isChangingValue(value)
            }
        }

        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshes on every attach, not only the first.
        update()
    }

    override fun onReleaseUI(view: View) {
        // Destroys the ruler before super releases the UI, while binder still holds it.
        binder?.rulerValue?.destroy()
        super.onReleaseUI(view)
    }

    //MARK: - Events
    open fun onBtnDone() {
    }

    protected open fun curValue(): Double {
        return 0.0
    }

    protected open fun willChangeValue() {
    }

    protected open fun didChangeValue(value: Double) {
    }

    protected open fun isChangingValue(value: Double) {
    }

    fun setAddOnView(addOn: View?) {
        // Does nothing before the view is bound. Any earlier add-on is removed first.
        binder?.containerAddon?.let {
            it.removeAllViews()
            it.addView(addOn)
        }
    }
}
