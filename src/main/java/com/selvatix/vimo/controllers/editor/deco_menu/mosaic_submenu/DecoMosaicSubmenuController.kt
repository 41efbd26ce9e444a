/*
 * Drives the mosaic settings submenu: each button click, gated by an interaction lock, logs an
 * analytics event and asks the delegate for a type, shape or inversion change, an apply-to-all, or
 * a finish. The controller never edits FxMosaicData; it reads it to build requests, and
 * updateState mirrors its current values as button focus. The binder is set in connectViewBinding
 * and must exist before onSetUpUI, or no click handlers are attached. onSwitchTarget retargets the
 * submenu to another FxMosaicData, and onDestroy drops the data and delegate so later callbacks do
 * nothing.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.mosaic_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoSubmenuMosaicSettingsBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class DecoMosaicSubmenuController : TimedControllerBase {

	/**
	 * Receives every user decision; the delegate is expected to apply changes to the data and
	 * refresh this controller.
	 */
	interface Delegate {
		fun onFinish(controller: DecoMosaicSubmenuController?, complete: Boolean)

		fun onChangeInversion(controller: DecoMosaicSubmenuController?, invert: Boolean)

		fun onChangeMosaicShape(controller: DecoMosaicSubmenuController?, shape: Int)

		fun onChangeMosaicType(controller: DecoMosaicSubmenuController?, type: Int)

		fun onApplyToMulti(
			controller: DecoMosaicSubmenuController,
			type: Int,
			shape: Int,
			invert: Boolean
		)
	}

	private var mDelegate: Delegate? = null

	private var binder: ControllerDecoSubmenuMosaicSettingsBinding? = null

	private var fxMosaicData: FxMosaicData? = null

	/**
	 * Height in pixels of the spacer above the menu; 0 hides the spacer entirely.
	 */
	private var topSpace = 0

	constructor(topSpace: Int, decoData: FxMosaicData, delegate: Delegate) : super() {
		this.topSpace = topSpace
		fxMosaicData = decoData
		mDelegate = delegate
	}

	constructor(in_args: Bundle?) : super(in_args)

	override fun onSetUpUI(vb: ViewBinding) {
		super.onSetUpUI(vb)
		if (this.topSpace == 0) {
			binder?.viewTopSpace?.visibility = View.GONE
		} else {
			// Width -1 is MATCH_PARENT, so topSpace 48 gives a full-width spacer 48 px tall.
			binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(-1, topSpace)
		}
		addEventHandlers()
	}

	override fun onSwitchTarget(nextTarget: DecoData) {
		super.onSwitchTarget(nextTarget)
		// The cast throws ClassCastException if nextTarget is not an FxMosaicData.
		fxMosaicData = nextTarget as FxMosaicData?
	}

	override fun onAttach(view: View) {
		super.onAttach(view)
		update()
	}

	override fun onDestroy() {
		fxMosaicData = null
		mDelegate = null
		super.onDestroy()
	}

	//////////////////////
	// Private
	private fun addEventHandlers() {
		binder?.let { binder ->
			setOnControlledClickListener(binder.btnTypeBlur, LOCK_DURATION_DEFAULT) { onBtnTypeBlur() }
			setOnControlledClickListener(binder.btnTypePixel, LOCK_DURATION_DEFAULT) { onBtnTypePixel() }

			setOnControlledClickListener(binder.btnShapeOval, LOCK_DURATION_DEFAULT) { onBtnShapeOval() }
			setOnControlledClickListener(binder.btnShapeRect, LOCK_DURATION_DEFAULT) { onBtnShapeRect() }

			setOnControlledClickListener(binder.btnInvert, LOCK_DURATION_DEFAULT) { onBtnInvert() }

			binder.menuFinish.setListener(object: VLApplyAllDone.Listener {
				override fun onApplyAll() {
					// A false return means the lock is already held, so this click is ignored.
					if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
					VLUserAnalytics.onEvent("btnApplyAll")
					// Sends the current type, shape and inversion together; fxMosaicData must be
					// set when this runs.
					mDelegate?.onApplyToMulti(this@DecoMosaicSubmenuController, fxMosaicData!!.mosaicType, fxMosaicData!!.mosaicShape, fxMosaicData!!.mosaicInversion)
				}

				override fun onDone() {
					if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return
					VLUserAnalytics.onEvent("btnDone")
					mDelegate?.onFinish(this@DecoMosaicSubmenuController, true)
				}
			})
		}
	}

	private fun onBtnTypeBlur() {
		VLUserAnalytics.onEvent("btnTypeBlur")
		mDelegate?.onChangeMosaicType(this, FxMosaicData.TYPE_BLUR)
	}

	private fun onBtnTypePixel() {
		VLUserAnalytics.onEvent("btnTypePixel")
		mDelegate?.onChangeMosaicType(this, FxMosaicData.TYPE_PIXEL)
	}

	private fun onBtnShapeOval() {
		VLUserAnalytics.onEvent("btnShapeOval")
		mDelegate?.onChangeMosaicShape(this, FxMosaicData.SHAPE_OVAL)
	}

	private fun onBtnShapeRect() {
		VLUserAnalytics.onEvent("btnShapeRect")
		mDelegate?.onChangeMosaicShape(this, FxMosaicData.SHAPE_RECT)
	}

	private fun onBtnInvert() {
		VLUserAnalytics.onEvent("btnInvert")
		// The controller never changes fxMosaicData itself; it sends the flipped flag and the
		// delegate applies it. With no fxMosaicData nothing is sent.
		val isInvert = fxMosaicData?.let { !it.mosaicInversion } ?: return
		mDelegate?.onChangeInversion(this, isInvert)
	}

	// Overrides
	override fun checkTypeCasting(info: Any?): Boolean {
		// Accepts info only if the base check passes and it is an FxMosaicData.
		return super.checkTypeCasting(info) && (info is FxMosaicData)
	}

	override fun controlledHandleBack(): Boolean {
		// When the base class does not consume back, the press is treated as finishing without
		// completion.
		if (!super.controlledHandleBack()) {
			VLUserAnalytics.onEvent("btnHwBack")
			mDelegate?.onFinish(this, false)
			lockInteractionForDuration(LOCK_DURATION_DEFAULT)
		}
		// Back is always reported as handled, so it never propagates past this submenu.
		return true
	}

	override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
		binder = ControllerDecoSubmenuMosaicSettingsBinding.inflate(inflater, container, false)
		return binder!!
	}

	override fun updateState() {
		if (isViewDestroyed) return
		super.updateState()
		// Before binding or with no target, the buttons keep their previous focus.
		if (null == binder || null == fxMosaicData) return

		val data = fxMosaicData!!

		// Focus follows equality, so a type matching neither constant leaves both type buttons
		// unfocused; shapes behave the same.
		binder!!.btnTypeBlur.setFocus(data.mosaicType == FxMosaicData.TYPE_BLUR)
		binder!!.btnTypePixel.setFocus(data.mosaicType == FxMosaicData.TYPE_PIXEL)

		binder!!.btnShapeOval.setFocus(data.mosaicShape == FxMosaicData.SHAPE_OVAL)
		binder!!.btnShapeRect.setFocus(data.mosaicShape == FxMosaicData.SHAPE_RECT)

		binder!!.btnInvert.setFocus(data.mosaicInversion)
	}
}
