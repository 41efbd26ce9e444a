/*
 * Wraps a waiting indicator in a frame layout: each constructor builds an SWFController from the
 * binding's indicator view, and show, hide and release drive that controller along with the view's
 * visibility. The controller is created once per view, and release destroys it separately from
 * hide.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ViewWaitingBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.extended_swf.SWFControllerFactory

class VLWaitingView: VLFrameLayout {
	constructor(context: Context) : super(context) {
		customInit()
	}
	
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		customInit()
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		customInit()
	}
	
	private var binder: ViewWaitingBinding? = null
	/**
	 * Keeps the inflated binding in binder, which customInit reads through a non-null assertion.
	 */
	override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
		val binder = ViewWaitingBinding.inflate(inflater, this)
		this.binder = binder
		return binder
	}
	
	lateinit var swfControl: SWFController
	
	fun customInit() {
		swfControl = SWFControllerFactory.createWaitingController(binder!!.viewIndicator)
	}
	
	/**
	 * Makes the view visible before starting the animation, and hide reverses that order.
	 */
	fun show() {
		this.visibility = View.VISIBLE
		swfControl.start()
	}
	
	fun hide() {
		swfControl.stop()
		this.visibility = View.GONE
	}
	
	fun release() {
		swfControl.destroy()
	}
}
