/*
 * Runs a clip speed submenu where five preset buttons and a ruler both edit one selected speed and
 * report it to a delegate. The speed starts from the clip, or 1.0 with no clip, and updateState
 * reloads it from the clip. updateInternal then pushes it to the buttons and the ruler. While the
 * ruler is dragged, the value stays local and the delegate gets only isChangingSpeed. A ruler
 * release or a preset tap sends didChangeSpeed. The Done button and the back press ask the
 * delegate to finish.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipSubmenuSpeedBinding
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLImageTextButton2
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData

class ClipSpeedSubmenuController : TimedControllerBase {
    interface Delegate {
        fun didChangeSpeed(controller: ClipSpeedSubmenuController, speed: Double)
        fun isChangingSpeed(controller: ClipSpeedSubmenuController)

        fun onFinish(controller: ClipSpeedSubmenuController)
    }

    companion object {
        private val SPEED_1 = 0.2
        private val SPEED_2 = 0.5
        private val SPEED_3 = 1.0
        private val SPEED_4 = 2.0
        private val SPEED_5 = 4.0

        /**
         * Kept in the same order as the buttons that setupMenu builds: slot i holds the speed of
         * button i.
         */
        private val SPEED_LIST = doubleArrayOf(SPEED_1, SPEED_2, SPEED_3, SPEED_4, SPEED_5)
        private val DEFAULT_SPEED = 1.0
    }

    protected var mClip: VLClip? = null

    private lateinit var mSpeedBtns: Array<VLImageTextButton2> // {0.2, 0.5, 1.0, 2.0, 4.0}
    private var mDelegate: Delegate? = null

    private var mSelectedSpeed = DEFAULT_SPEED

    private var binder: ControllerClipSubmenuSpeedBinding? = null

    /**
     * Spacer height above the menu, in layout pixels; 0 hides the spacer in onSetUpUI.
     */
    private var topSpace: Int = 0

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerClipSubmenuSpeedBinding.inflate(inflater, container, false).also { this.binder = it }
    }

    constructor(topSpace: Int, clip: VLClip?, delegate: Delegate?) : super() {
        this.mClip = clip
        this.mDelegate = delegate
        // Runs after mClip is assigned, so the first selection is the clip's own speed.
        this.mSelectedSpeed = getCurrentSpeed()
        this.topSpace = topSpace
    }

    constructor(bundle: Bundle) : super(bundle) {
    }

    protected override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        if (topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        setupMenu()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is VLClip
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // Throws ClassCastException for a target that is not a VLClip; checkTypeCasting admits
        // only VLClip.
        mClip = nextTarget as VLClip
    }

    override fun onReleaseUI(view: View) {
        binder?.rulerSpeed?.destroy()
        super.onReleaseUI(view)
    }

    override fun onDestroy() {
        mDelegate = null
        mClip = null

        super.onDestroy()
    }

    private fun setupMenu() {
        binder?.apply {
            mSpeedBtns = arrayOf(btnSpeed02x, btnSpeed05x, btnSpeed1x, btnSpeed2x, btnSpeed4x)
            for (i in mSpeedBtns.indices) {
                mSpeedBtns[i].userInfo = SPEED_LIST[i]
            }

            rulerSpeed.setValueRange(0.1, 4.0, 1.0, 0.1)
            rulerSpeed.currentValue = mSelectedSpeed

            rulerSpeed.setDelegate(object : RulerView.Delegate {
                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                }

                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    setSpeed(value)
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                    // While the ruler is dragged, only the local selection and the button focus
                    // follow it; the delegate gets no speed until Ruler_didChangeValue calls
                    // setSpeed.
                    mSelectedSpeed = value
                    updateBtns()

                    mDelegate?.isChangingSpeed(this@ClipSpeedSubmenuController)
                }
            })
        }
    }

    private fun addEventHandlers() {
        binder?.apply {
            setOnControlledClickListener(btnDone, 200) { onBtnDone() }

            setOnControlledClickListener(btnSpeed02x, 200) { v -> onBtnSpeedNx(v as VLImageTextButton2) }

            setOnControlledClickListener(btnSpeed05x, 200) { v -> onBtnSpeedNx(v as VLImageTextButton2) }

            setOnControlledClickListener(btnSpeed1x, 200) { v -> onBtnSpeedNx(v as VLImageTextButton2) }

            setOnControlledClickListener(btnSpeed2x, 200) { v -> onBtnSpeedNx(v as VLImageTextButton2) }

            setOnControlledClickListener(btnSpeed4x, 200) { v -> onBtnSpeedNx(v as VLImageTextButton2) }
        }
    }
    override fun handleBack(): Boolean {
        if (!isInteractionEnabled) {
            return true
        }

        // Back returns true on every path, so it never goes past this menu; the delegate is told
        // to finish only when super leaves the press unhandled.
        if (!super.handleBack()) {
            mDelegate?.onFinish(this)
            lockInteractionForDuration(200L)
        }
        return true
    }

    private fun onBtnDone() {
        mDelegate?.onFinish(this)
    }

    private fun onBtnSpeedNx(button: VLImageTextButton2) {
        // setupMenu set userInfo from SPEED_LIST, so the cast to Double holds.
        mSelectedSpeed = button.userInfo as Double

        mDelegate?.didChangeSpeed(this, this.mSelectedSpeed)

        // Unlike setSpeed, this also moves the ruler to the preset value.
        updateInternal()
    }

    /**
     * Called when the ruler is released; the ruler already shows the value, so only the buttons
     * are refreshed before the delegate is told.
     */
    fun setSpeed(value: Double) {
        mSelectedSpeed = value
        updateBtns()

        mDelegate?.didChangeSpeed(this, this.mSelectedSpeed)
    }

    override fun updateState() {
        if (isViewDestroyed) return

        super.updateState()

        // Replaces any local selection with the clip's stored speed; for example, a clip at 2.0
        // focuses the 2x button and sets the ruler to 2.0.
        mSelectedSpeed = getCurrentSpeed()
        updateInternal()
    }

    private fun getCurrentSpeed(): Double {
        return mClip?.speed ?: DEFAULT_SPEED
    }

    private fun updateInternal() {
        if (isViewDestroyed) return

        updateBtns()
        binder?.rulerSpeed?.currentValue = mSelectedSpeed
    }

    private fun updateBtns() {
        val length = mSpeedBtns.size

        for (i in 0..<length) {
            val button = mSpeedBtns[i]
            // Uses exact equality: a ruler value such as 1.5 matches no preset, so all five
            // buttons lose focus.
            button.setFocus(mSelectedSpeed == SPEED_LIST[i])
        }
    }
}
