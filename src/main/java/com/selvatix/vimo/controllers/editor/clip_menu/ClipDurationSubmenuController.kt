/*
 * Lets the user set an overlay clip's duration, either by tapping one of five preset buttons or by
 * dragging a ruler, and reports each chosen value to a delegate. The main constructor seeds the
 * current duration from the clip's source time range. onSetUpUI then collects the buttons, sizes
 * the top spacer, labels the presets and configures the ruler in setupMenu, and only after that
 * wires clicks in addEventHandlers. updateState re-reads the duration from the clip, which
 * onSwitchTarget can replace, and pushes it to the ruler.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipSubmenuDurationBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class ClipDurationSubmenuController : TimedControllerBase {
    interface Delegate {
        fun onChangeDuration(duration: Double)
        fun onApplyToMulti(controller: ClipDurationSubmenuController, duration: Double)
        fun onFinish(controller: ClipDurationSubmenuController)
    }

    companion object {
        private const val DURATION_1 = 0.5
        private const val DURATION_2 = 1.0
        private const val DURATION_3 = 2.0
        private const val DURATION_4 = 4.0
        private const val DURATION_5 = 10.0

        /**
         * The order matches btnDuration1 to btnDuration5, because setupMenu looks up each button's
         * preset by its index in durationBtnArr.
         */
        private val DURATION_LIST = doubleArrayOf(DURATION_1, DURATION_2, DURATION_3, DURATION_4, DURATION_5)
    }

    var delegate: Delegate? = null

    //Data
    private var topSpace: Int = 0
    private lateinit var clip: OverlayDecoData
    /**
     * The 4.0 default survives only through the Bundle constructor; the main constructor
     * overwrites it from the clip.
     */
    var curDuration = DURATION_4

    private var binder: ControllerClipSubmenuDurationBinding? = null

    /**
     * setupMenu iterates this array, so it must be assigned earlier in onSetUpUI.
     */
    private lateinit var durationBtnArr: Array<VLIconButtonWithTitle>

    constructor(topSpace: Int, clip: OverlayDecoData, delegate: Delegate) : super() {
        this.topSpace = topSpace
        this.clip = clip
        this.delegate = delegate
        curDuration = clip.sourceTimeRange.duration.seconds
    }

    @Suppress("unused")
    constructor(args: Bundle) : super(args)

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && (info is OverlayDecoData)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binder = ControllerClipSubmenuDurationBinding.inflate(inflater, container, false)
        this.binder = binder
        return binder
    }

    /**
     * Back is always reported as handled; when the base class does not take it, it acts like Done,
     * including the 500 ms interaction lock.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            finishMenuListener.onDone()
        }
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroy() {
        // Clearing the delegate first turns any later click or ruler callback into a no-op through
        // the safe calls.
        delegate = null
        super.onDestroy()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)
        if (binder != null) {
            ///////////////////////////////////////////////////
            //Get UI Reference
            ///////////////////////////////////////////////////
            if (topSpace == 0) {
                binder!!.viewTopSpace.visibility = View.GONE
            } else {
                // A zero topSpace hides the spacer entirely; any other value becomes its height in
                // pixels.
                binder!!.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
            }

            val durationBtn1 = binder!!.btnDuration1
            val durationBtn2 = binder!!.btnDuration2
            val durationBtn3 = binder!!.btnDuration3
            val durationBtn4 = binder!!.btnDuration4
            val durationBtn5 = binder!!.btnDuration5

            durationBtnArr = arrayOf(durationBtn1, durationBtn2, durationBtn3, durationBtn4, durationBtn5)

            binder!!.menuFinish.setListener(finishMenuListener)
        }

        ///////////////////////////////////////////////////
        //Setup
        ///////////////////////////////////////////////////
        setupMenu()

        ///////////////////////////////////////////////////
        //Setup event handlers
        ///////////////////////////////////////////////////
        addEventHandlers()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // This cast throws ClassCastException for any target that is not an OverlayDecoData, the
        // only type checkTypeCasting accepts.
        clip = nextTarget as OverlayDecoData
    }

    override fun updateState() {
        super.updateState()
        curDuration = clip.sourceTimeRange.duration.seconds

        // Only the ruler is synced here; the preset buttons keep no selected state.
        binder?.rulerDuration?.currentValue = curDuration
    }

    private fun addEventHandlers() {
        binder?.let { binder ->

            val durationClickHandler = { btn: View -> onBtnDuration(btn as VLIconButtonWithTitle) }
            binder.btnDuration1.setOnClickListener(durationClickHandler)
            binder.btnDuration2.setOnClickListener(durationClickHandler)
            binder.btnDuration3.setOnClickListener(durationClickHandler)
            binder.btnDuration4.setOnClickListener(durationClickHandler)
            binder.btnDuration5.setOnClickListener(durationClickHandler)
        }
    }

    private fun onBtnDuration(btn: VLIconButtonWithTitle) {
        // The cast relies on setupMenu having stored a Double in userInfo.
        val duration = btn.userInfo as Double
        VLUserAnalytics.onEvent("btnDuration", mapOf("value" to duration))

        // Tapping the preset that equals the current value, for example 4.0 when curDuration is
        // 4.0, still logs analytics but skips the delegate call.
        if (curDuration != duration) {
            curDuration = duration
            delegate?.onChangeDuration(duration)
        }
    }

    private fun setupMenu() {
        // 시간 항목들 표시.
        for ((i, btn) in durationBtnArr.withIndex()) {
            val duration = DURATION_LIST[i]
            btn.userInfo = duration
            // The title comes from Double's string form, so 0.5 shows as "0.5s" and 10.0 as
            // "10.0s".
            btn.setTitle("${duration}s")
        }

        binder?.rulerDuration?.let { ruler ->
            ruler.setValueRange(0.1, 30.0, 4.0, 0.1)
            ruler.currentValue = curDuration
            ruler.setDelegate(object : RulerView.Delegate {
                override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                    VLUserAnalytics.onEvent("evtTimeBegin")
                }

                override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                }

                // Only the end of a drag updates curDuration; intermediate values are ignored.
                // Unlike the buttons there is no equality check, so releasing on the unchanged
                // value still calls onChangeDuration.
                override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                    VLUserAnalytics.onEvent("evtTimeEnd")
                    curDuration = value
                    delegate?.onChangeDuration(curDuration)
                }
            })
        }
    }

    private val finishMenuListener = object : VLApplyAllDone.Listener {
        override fun onDone() {
            // When the lock call returns false, the tap is dropped with no analytics event and no
            // delegate call.
            if (!lockInteractionForDuration(500))
                return

            VLUserAnalytics.onEvent("btnDone")
            delegate?.onFinish(this@ClipDurationSubmenuController)
        }

        override fun onApplyAll() {
            if (!lockInteractionForDuration(500))
                return

            VLUserAnalytics.onEvent("btnApplyAll")
            // curDuration here is whichever value the last button tap, ruler release or
            // updateState left.
            delegate?.onApplyToMulti(this@ClipDurationSubmenuController, curDuration)
        }
    }
}
