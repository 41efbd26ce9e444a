/*
 * Drives a single ruler that edits one float of the ActionFrame that the current DecoData yields
 * at the current display time. A ValueManipulator reads and writes that float, and the convert
 * factor scales between stored units and the ruler's view units. Ruler gestures become delegate
 * session callbacks: start, in-progress and finish, with the last two each receiving a newly
 * generated frame that carries the new value. Range settings reach the ruler only in onSetUpUI, so
 * setUXConfig has to run before the UI is set up. Reading the current value needs both mDecoData
 * and the manipulator to be set.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimoutil.time.CMTime

/**
 * CommonActionFrameValueController
 *   ActionFrame 값을 조절할 수 있는 컨트롤러
 */
class CommonActionFrameValueController : SingleRulerController {

    // Delegate & Manipulator
    interface Delegate {
        fun didSetActionFrame(controller: CommonActionFrameValueController, frameValue: ActionFrame)

        fun onFinish(controller: CommonActionFrameValueController)

        fun willStartSession(controller: CommonActionFrameValueController)

        fun didFinishSession(controller: CommonActionFrameValueController, frameValue: ActionFrame)

        fun isChangingInSession(controller: CommonActionFrameValueController, frameValue: ActionFrame)

        /**
         * Both apply-all callbacks have empty default bodies, so a delegate may leave them out.
         */
        fun onApplyAllOnSameType(controller: CommonActionFrameValueController, frameValue: ActionFrame) { }
        fun onApplyAll(controller: CommonActionFrameValueController, frameValue: ActionFrame) { }
    }

    /**
     * Lets callers choose which float of an ActionFrame this controller edits, in stored units.
     */
    interface ValueManipulator {
        fun setActionFrameValue(frame: ActionFrame, value: Float)
        fun getActionFrameValue(frame: ActionFrame): Float
    }

    // Constructor

    constructor(topSpace: Int,
                title: String?,
                decoData: DecoData?,
                delegate:Delegate?,
                manipulator: ValueManipulator,
                isSupportApplyAll: Boolean = true) : super() {
        setTopSpace(topSpace)

        this.mTitle = title
        this.mDecoData = decoData
        this.mDelegate = delegate
        this.valueManipulator = manipulator
        this.supportApplyAll = isSupportApplyAll
    }

    constructor(args: Bundle) : super(args)

    // Property
    private var mTitle: String? = null
    private var supportApplyAll = true

    private var mFormatString: String? = null
    private var mMinValue = 0.0
    private var mMaxValue = 1.0
    private var mDefaultValue = 0.5
    private var mUnitValue = 0.1
    private var mConvertFactor = 1.0        // view 용 value = mConvertFactor  * 저장용 value

    private var mDecoData: DecoData? = null
    private var mDelegate: Delegate? = null

    private var valueManipulator: ValueManipulator? = null

    /**
     * Arguments are in stored units, and all but the format string are scaled into view units. For
     * example, max 1.0 with factor 100 gives a ruler max of 100.
     */
    fun setUXConfig(formatString: String, minValue: Double, maxValue: Double, defValue: Double, unitValue: Double, convertFactor: Double) {
        mFormatString = formatString

        mConvertFactor = convertFactor

        mMinValue = minValue * convertFactor
        mMaxValue = maxValue * convertFactor
        mDefaultValue = defValue * convertFactor
        mUnitValue = unitValue * convertFactor
    }

    // Private Methods
    private fun getCurActionFrame(): ActionFrame {
        // 1. 현재 정보 확인
        val curDecoData = mDecoData!!
        // The frame is built for the controller's current time, so it follows the playhead;
        // mDecoData must be set, and it is null after onDestroy.
        val curCTime = getCurrentTime()
        return curDecoData.genActionFrameProperAtDisplayTime(curCTime)
    }

    private fun genActionFrame(value: Double): ActionFrame {
        val curFrame = getCurActionFrame()
        // Without a manipulator the frame comes back unchanged; the Double is narrowed to Float
        // before it is stored.
        valueManipulator?.setActionFrameValue(curFrame, value.toFloat())
        return curFrame
    }

    ////////////////////////////////////////////////////////////////////////////////
    // MARK: - Override Methods

    // Override: SingleRulerController
    override fun curValue(): Double {
        // Converts the stored value to view units, so stored 0.25 with factor 100 reads 25 on the
        // ruler.
        return valueManipulator!!.getActionFrameValue(getCurActionFrame()) * mConvertFactor
    }

    override fun willChangeValue() {
        super.willChangeValue()

        mDelegate?.willStartSession(this)
    }
    override fun didChangeValue(value: Double) {
        super.didChangeValue(value)

        // Divides back to stored units before writing, so ruler value 25 with factor 100 stores
        // 0.25.
        mDelegate?.didFinishSession(this, genActionFrame(value / mConvertFactor))
    }
    override fun isChangingValue(value: Double) {
        super.isChangingValue(value)

        mDelegate?.isChangingInSession(this, genActionFrame(value / mConvertFactor))
    }
    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.rulerValue?.also { ruler->
            ruler.beginUpdate()
            ruler.setTitle(mTitle)
            ruler.setValueFormat(mFormatString)
            // These values are already in view units from setUXConfig; if it was never called, the
            // range is 0 to 1 with default 0.5 and step 0.1.
            ruler.setValueRange(mMinValue, mMaxValue, mDefaultValue, mUnitValue)
            ruler.commitUpdate()
        }
        // Passes the constructor flag, true by default, to the finish menu's apply-all option.
        binder?.menuFinish?.setUseApplyAll(supportApplyAll)
    }

    override fun onBtnDone() {
        mDelegate?.onFinish(this)
    }

    override fun onBtnApplyAll() {
        // The menu gets the deco data and two callbacks, and each callback builds the frame when
        // it is chosen, not when the menu is shown.
        ApplyAllBottomMenuHelper.showBottomMenu(
            mDecoData,
            {
                mDelegate?.onApplyAll(this@CommonActionFrameValueController, this@CommonActionFrameValueController.getCurActionFrame())
            },
            {
                mDelegate?.onApplyAllOnSameType(this@CommonActionFrameValueController, this@CommonActionFrameValueController.getCurActionFrame())
            }
        )
    }

    override fun controlledHandleBack(): Boolean {
        // Back is always consumed, and when the base class does not handle it, it acts like Done
        // and notifies onFinish.
        if (!super.controlledHandleBack()) {
            onBtnDone()
        }
        return true
    }

    override fun onDestroy() {
        // Clears the deco data and delegate before base teardown, so getCurActionFrame cannot be
        // used after this.
        mDecoData = null
        mDelegate = null
        super.onDestroy()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun updateToTime(targetTime: CMTime) {
        // Returns early once the view is destroyed, so the ruler binding is not touched.
        if (isViewDestroyed) return

        super.updateToTime(targetTime)

        // The ruler moves to the value of the frame at the new time, in view units.
        binder?.rulerValue?.setCurrentValue(curValue())
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Assigned after the base call, so later reads use frames from the new target.
        mDecoData = nextTarget
    }

}
