/*
 * Edits the transform of one visual deco item (position, size, rotation, flip and crop) at the
 * controller's current time, using one ruler panel or button panel per menu. Each ruler drag is
 * bracketed by willStartKeyFrameSession and didFinishKeyFrameSession. Each intermediate value
 * rebuilds the transform key frame at currentTime, patches one field and reports it through the
 * delegate. Rotate and flip buttons report single discrete changes instead. In the other
 * direction, updateToTime reads the key frame back into the rulers of the selected menu, and
 * updateState recolours menu buttons and switches panels. State shared by all handlers is
 * targetItem, mDelegate, currentTime and currentMenu; the menu views' tags must be set before any
 * selection or visibility logic runs.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerCommonMicroTransformBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import java.util.LinkedList

open class CommonMicroTransformController: TimedControllerBase {

    /**
     * Callbacks through which every edit leaves this controller; the controller itself never
     * writes to the deco data, it only hands prepared key frames and flip requests to the
     * delegate.
     */
    interface Delegate {
        fun willStartKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData)
        fun isChangingInKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun didFinishKeyFrameSession(controller: CommonMicroTransformController, decoData: VisualDecoData)

        fun onComplete(controller: CommonMicroTransformController)
        fun onApplyToMulti(controller: CommonMicroTransformController, keyFrame: DecoKeyFrameSet, xFlip: Boolean, yFlip: Boolean, options: List<String>)

        fun showKeyFrameInfoByEvent(controller: CommonMicroTransformController, frameValue: DecoKeyFrameSet, eventType: String)
        fun onSetKeyFrameDiscrete(controller: CommonMicroTransformController, decoData: VisualDecoData, time: CMTime, afterFrame: DecoKeyFrameSet)
        fun onXFlip(controller: CommonMicroTransformController, decoData: VisualDecoData)
        fun onYFlip(controller: CommonMicroTransformController, decoData: VisualDecoData)
    }

    private var binder: ControllerCommonMicroTransformBinding? = null

    /**
     * Shared start/end handling for every ruler: a drag opens a key-frame session on the delegate
     * and its release closes it, while each subclass supplies the per-value handling. Both calls
     * dereference targetItem with !!, so they throw if the target was cleared.
     */
    abstract inner class RulerDelegate: RulerView.Delegate {
        override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
            this@CommonMicroTransformController.mDelegate?.willStartKeyFrameSession(this@CommonMicroTransformController, this@CommonMicroTransformController.targetItem!!)
        }
        override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
            this@CommonMicroTransformController.mDelegate?.didFinishKeyFrameSession(this@CommonMicroTransformController, this@CommonMicroTransformController.targetItem!!)
        }
    }

    protected var topSpace: Int = 0
        get() = field
        set(value) { field = value }

    protected var targetItem: VisualDecoData? = null
        get() = field
        set(value) { field = value }

    protected var mDelegate: Delegate? = null
        get() = field
        set(value) { field = value }

    /**
     * Sets the top spacer height, the edited item and the delegate directly, so this form is ready
     * for configureMenu without any later setup.
     */
    constructor(topSpace: Int, decoData: VisualDecoData, delegate: Delegate?) : super() {
        setTag("key_frame_layer", "transform")

        this.topSpace     = topSpace
        this.targetItem = decoData
        this.mDelegate   = delegate
    }

    /**
     * Restores only the tag; topSpace stays 0 (spacer hidden) and targetItem and mDelegate stay
     * null until assigned elsewhere.
     */
    constructor(args: Bundle?): super(args) {
        setTag("key_frame_layer", "transform")
    }

    /**
     * Narrows the base check so that only VisualDecoData is accepted as info.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is VisualDecoData
    }

    /**
     * Keeps the binding in binder because the setup and update methods reach views through it
     * rather than through the returned ViewBinding.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        this.binder = ControllerCommonMicroTransformBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    /**
     * Drops the item and delegate before the base teardown; any later handler that uses
     * targetItem!! would throw, and ?. delegate calls become no-ops.
     */
    override fun onDestroy() {
        targetItem = null
        mDelegate = null

        super.onDestroy()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // A zero topSpace removes the spacer entirely; any other value replaces its layout params
        // with a full-width view whose height is topSpace pixels.
        if(topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        }
        else {
            binder?.viewTopSpace?.layoutParams =  ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
        }

        binder?.menuFinish?.setListener(finishMenuListener)

        // Tags and lists must exist before addEvent wires click handlers, because
        // onBtnControlSelection and updateMenuSelection compare view tags with currentMenu.
        setupMenuInfo()
        addEvent()
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // Visibility depends on the target's capabilities, so it is recomputed each time a session
        // opens rather than once at setup.
        configureMenu()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // The cast throws ClassCastException for any DecoData that is not a VisualDecoData.
        targetItem = nextTarget as VisualDecoData
    }

    /**
     * Only the menu highlight and panel visibility are refreshed here; ruler values are written in
     * updateToTime.
     */
    override fun updateState() {
        if(isViewDestroyed()) return

        super.updateState()

        updateMenuSelection()
    }

    /**
     * Only the rulers of the selected menu are written; the other panels keep whatever values they
     * last received.
     */
    override fun updateToTime(targetTime: CMTime) {
        if(isViewDestroyed()) return

        super.updateToTime(targetTime)

        updateControlContent(currentMenu)
    }

    /**
     * Back is always consumed: if the base does not handle it, it acts as the Done button.
     */
    override fun controlledHandleBack(): Boolean {
        if(!super.controlledHandleBack()) finishMenuListener.onDone()

        return true
    }


    /**
     * Listener for the done/apply-all bar; both actions go through a 500 ms interaction lock and
     * proceed only when lockInteractionForDuration returns true.
     */
    private val finishMenuListener = object : VLApplyAllDone.Listener {
        override fun onDone() {
            if(!lockInteractionForDuration(500)) return

            VLUserAnalytics.onEvent("btnDone")

            mDelegate?.onComplete(this@CommonMicroTransformController)
        }
        override fun onReset() {
            super.onReset()
        }
        // Sends the key frame at currentTime together with the flip state and the option list; a
        // null target reports both flips as false.
        override fun onApplyAll() {
            if(!lockInteractionForDuration(500)) return

            VLUserAnalytics.onEvent("btnApplyAll")

            mDelegate?.also { delegate ->
                delegate.onApplyToMulti(this@CommonMicroTransformController, this@CommonMicroTransformController.keyFrameCopy(),
                                        targetItem?.isXFlip == true, targetItem?.isYFlip == true, getOptions())
            }
        }
        // Lists the transform aspects the target supports, in a fixed order; "position" is always
        // present. Example: a target that can rotate and flip but not resize or crop yields
        // ["position", "rotate", "flip"].
        fun getOptions(): List<String> {
            return mutableListOf<String>().apply {
                add("position")
                if (targetItem?.canResizeAspect() == true) add("scale")
                if (targetItem?.canRotate() == true) add("rotate")
                if (targetItem?.canFlip() == true) add("flip")
                if (targetItem?.canCropByControl() == true) add("crop")
            }
        }
    }

    private fun addEvent() {
        binder?.rulerPositionX?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // The ruler shows the offset from centre in hundredths while transform.x is
                // normalised with 0.5 as centre: ruler 25 gives x = 25/100 + 0.5 = 0.75, and ruler
                // 0 gives 0.5. The inverse is applied in updateControlContent.
                transform?.x = value.toFloat() / POS_CONV_FACTOR + 0.5f

                notifyValueChanging(afterFrame, "position")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtPosXEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtPosXBegin")
            }
        }

        binder?.rulerPositionY?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // The Y ruler is negated, so a positive ruler value lowers y: ruler 25 gives y =
                // -0.25 + 0.5 = 0.25.
                transform?.y = -value.toFloat() / POS_CONV_FACTOR + 0.5f

                notifyValueChanging(afterFrame, "position")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtPosYEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtPosYBegin")
            }
        }

        binder?.rulerSize?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // Width takes the ruler value unchanged; the ruler's range is set in configureMenu
                // from MIN_SCALE to the target's maxScale.
                transform?.width = value.toFloat()

                notifyValueChanging(afterFrame, "scale")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtSizeEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtSizeBegin")
            }
        }

        binder?.rulerRotation?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // The ruler works in degrees and the transform in radians: 90 becomes about
                // 1.5708.
                transform?.rotateRadian = Math.toRadians(value).toFloat()

                notifyValueChanging(afterFrame, "rotate")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtRotateEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtRotateBegin")
            }
        }

        // Each drag step rebuilds the key frame from the target at currentTime and applies only
        // the current ruler value, so changes never accumulate across steps.
        binder?.rulerCropLeft?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // Ruler percent becomes a 0..1 fraction: 20 passes 0.2 to cropLeftTo.
                transform?.cropLeftTo(value.toFloat() / CROP_CONV_FACTOR)

                notifyValueChanging(afterFrame, "crop")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropLEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropLBegin")
            }
        }

        binder?.rulerCropRight?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // The right ruler measures the inset from the right edge; updateControlContent
                // shows it as 100 * (1 - cropMaxX).
                transform?.cropRightTo(value.toFloat() / CROP_CONV_FACTOR)

                notifyValueChanging(afterFrame, "crop")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropREnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropRBegin")
            }
        }

        binder?.rulerCropTop?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // Top works like left, as a fraction measured from the top edge.
                transform?.cropTopTo(value.toFloat() / CROP_CONV_FACTOR)

                notifyValueChanging(afterFrame, "crop")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropTEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropTBegin")
            }
        }

        binder?.rulerCropBottom?.delegate = object : RulerDelegate() {
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                val afterFrame = this@CommonMicroTransformController.keyFrameCopy()
                val transform = afterFrame.transform
                // Bottom works like right, measuring the inset from the bottom edge against
                // cropMaxY.
                transform?.cropBottomTo(value.toFloat() / CROP_CONV_FACTOR)

                notifyValueChanging(afterFrame, "crop")
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_didChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropBEnd")
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                super.Ruler_willChangeValue(ruler, value)
                VLUserAnalytics.onEvent("evtCropBBegin")
            }
        }


        // All five menu buttons share one handler, which tells them apart by the tag set in
        // setupMenuInfo.
        binder?.apply {
            btnMenuPosition.setOnClickListener(::onBtnControlSelection)
            btnMenuSize.setOnClickListener(::onBtnControlSelection)
            btnMenuRotation.setOnClickListener(::onBtnControlSelection)
            btnMenuFlip.setOnClickListener(::onBtnControlSelection)
            btnMenuCrop.setOnClickListener(::onBtnControlSelection)

            btnRotateLeft.setOnClickListener { onBtnRotateLeft() }
            btnRotateRight.setOnClickListener { onBtnRotateRight() }
            btnFlipX.setOnClickListener { onBtnFlipX() }
            btnFlipY.setOnClickListener { onBtnFlipY() }
        }
    }

    /**
     * Each optional menu's button and panel are shown or hidden together from the target's
     * capabilities; position has no check and keeps its layout visibility. updateMenuSelection
     * later keeps a panel GONE whenever its button is GONE.
     */
    private fun configureMenu() {
        binder?.apply {
            var visibility = if(targetItem!!.canRotate()) View.VISIBLE else View.GONE
            btnMenuRotation.visibility = visibility
            controlRotation.visibility = visibility

            visibility = if(targetItem!!.canResizeAspect()) View.VISIBLE else View.GONE
            btnMenuSize.visibility = visibility
            controlSize.visibility = visibility
            // Size ruler spans 0.1 up to the target's maxScale, defaults to 1.0 and steps by 0.01.
            rulerSize.setValueRange(MIN_SCALE, targetItem!!.maxScale, DEF_SCALE, UNIT_SCALE)

            visibility = if(targetItem!!.canFlip()) View.VISIBLE else View.GONE
            btnMenuFlip.visibility = visibility
            controlFlip.visibility = visibility

            visibility = if(targetItem!!.canCropByControl()) View.VISIBLE else View.GONE
            btnMenuCrop.visibility = visibility
            controlCrop.visibility = visibility
        }
    }

    /**
     * Builds the transform-layer key frame at the target's display time currentTime; every edit
     * path starts from this value. Throws if targetItem is null.
     */
    private fun keyFrameCopy(): DecoKeyFrameSet {
        return targetItem!!.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
    }

    /**
     * Without a delegate nothing is reported. Otherwise the change goes first, then the info
     * display for the given event type.
     */
    private fun notifyValueChanging(newFrame: DecoKeyFrameSet, eventType: String) {
        if(mDelegate == null) return

        mDelegate!!.isChangingInKeyFrameSession(this, targetItem!!, currentTime, newFrame)
        mDelegate!!.showKeyFrameInfoByEvent(this, newFrame, eventType)
    }

    /**
     * Holds one of the CONTROL_* ids; position is selected first.
     */
    private var currentMenu = CONTROL_POSITION

    /**
     * Re-tapping the selected menu does nothing. Otherwise the view's tag becomes the new
     * selection, which requires that tag to be an Int.
     */
    private fun onBtnControlSelection(v: View) {
        if(currentMenu == v.tag) return

        currentMenu = v.tag as Int

        VLUserAnalytics.onEvent("btnSelectMenu", mapOf("name" to currentMenu))

        update()
    }

    /**
     * Flip is delegated as a request without a key frame; the resulting state shows up through
     * isXFlip in updateMenuSelection.
     */
    private fun onBtnFlipX() {
        VLUserAnalytics.onEvent("btnFlipX")
        mDelegate?.onXFlip(this, targetItem!!)
    }

    private fun onBtnFlipY() {
        VLUserAnalytics.onEvent("btnFlipY")
        mDelegate?.onYFlip(this, targetItem!!)
    }

    /**
     * Subtracts 45° (about 0.7854 rad) from the current rotation with no wrapping, so repeated
     * taps keep accumulating. It is reported as one discrete key frame, without the session calls
     * used by the rulers.
     */
    private fun onBtnRotateLeft() {
        VLUserAnalytics.onEvent("btnRotateLeft")

        mDelegate?.also { delegate ->
            val afterFrame = this.keyFrameCopy()
            val transform = afterFrame.transform
            transform?.rotateRadian = transform?.rotateRadian!! + Math.toRadians(-45.0).toFloat()

            delegate.onSetKeyFrameDiscrete(this, targetItem!!, currentTime, afterFrame)
            delegate.showKeyFrameInfoByEvent(this, afterFrame, "rotate")
        }
    }

    /**
     * Same as rotate-left but adds 45°.
     */
    private fun onBtnRotateRight() {
        VLUserAnalytics.onEvent("btnRotateRight")

        mDelegate?.also { delegate ->
            val afterFrame = this.keyFrameCopy()
            val transform = afterFrame.transform
            transform?.rotateRadian = transform?.rotateRadian!! + Math.toRadians(45.0).toFloat()

            delegate.onSetKeyFrameDiscrete(this, targetItem!!, currentTime, afterFrame)
            delegate.showKeyFrameInfoByEvent(this, afterFrame, "rotate")
        }

    }

    /**
     * Filled by setupMenuInfo in matching order; updateMenuSelection uses them to pair each button
     * with its panel by tag.
     */
    private val btnControlMenu = LinkedList<Button>()
    private val controlContentList = LinkedList<ViewGroup>()

    private fun setupMenuInfo() {
        binder?.apply {
            btnMenuPosition.tag = CONTROL_POSITION
            btnMenuSize.tag = CONTROL_SIZE
            btnMenuRotation.tag = CONTROL_ROTATION
            btnMenuFlip.tag = CONTROL_FLIP
            btnMenuCrop.tag = CONTROL_CROP

            // Cleared before filling so that running setup again does not add duplicate entries.
            this@CommonMicroTransformController.btnControlMenu.clear()
            for (button in arrayOf<Button>(btnMenuPosition, btnMenuSize, btnMenuRotation, btnMenuFlip, btnMenuCrop)) {
                this@CommonMicroTransformController.btnControlMenu.add(button)
            }

            controlPosition.tag = CONTROL_POSITION
            controlSize.tag = CONTROL_SIZE
            controlRotation.tag = CONTROL_ROTATION
            controlFlip.tag = CONTROL_FLIP
            controlCrop.tag = CONTROL_CROP

            this@CommonMicroTransformController.controlContentList.clear()
            for (content in arrayOf(controlPosition, controlSize, controlRotation, controlFlip, controlCrop)) {
                this@CommonMicroTransformController.controlContentList.add(content)
            }
        }

    }

    /**
     * Takes the menu id as a parameter and writes the key frame at currentTime into that menu's
     * rulers; the flip menu and unknown ids write nothing. A null target, key frame, transform or
     * binding skips the update. Example: cropY 0.1 sets the top ruler to 10, and cropMaxY 0.9 sets
     * the bottom ruler to 10.
     */
    private fun updateControlContent(currentMenu: Int) {
        if(isViewDestroyed()) return

        targetItem?.also { target ->
            val keyFrame = target.genKeyFrameProperAtDisplayTime(currentTime, KeyFrameDefs.LAYER_SET_TRANSFORM)
            keyFrame?.also { keyFrame ->
                keyFrame.transform?.also { transform ->
                    binder?.also { bind ->
                        when (currentMenu) {
                            CONTROL_POSITION -> {
                                bind.rulerPositionX.setCurrentValue(POS_CONV_FACTOR * (transform.x - 0.5))
                                bind.rulerPositionY.setCurrentValue(-POS_CONV_FACTOR * (transform.y - 0.5))
                            }
                            CONTROL_SIZE -> {
                                // Rulers of capabilities the target lacks are left untouched,
                                // since configureMenu hides their panels.
                                if (targetItem!!.canResizeAspect()) {
                                    bind.rulerSize.setCurrentValue(transform.width.toDouble())
                                }
                            }
                            CONTROL_ROTATION -> {
                                if (targetItem!!.canRotate()) {
                                    bind.rulerRotation.setCurrentValue(transform.rotateDegree.toDouble())
                                }
                            }
                            CONTROL_CROP -> {
                                if (targetItem!!.canCropByControl()) {
                                    bind.rulerCropLeft.setCurrentValue((CROP_CONV_FACTOR * transform.cropX).toDouble())
                                    bind.rulerCropRight.setCurrentValue(CROP_CONV_FACTOR * (1.0 - transform.cropMaxX))

                                    bind.rulerCropTop.setCurrentValue((CROP_CONV_FACTOR * transform.cropY).toDouble())
                                    bind.rulerCropBottom.setCurrentValue(CROP_CONV_FACTOR * (1.0 - transform.cropMaxY))
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The selected menu button gets a highlight text colour and every other button a second
     * colour. Each panel is then shown, hidden or made invisible by comparing its tag with
     * currentMenu.
     */
    private fun updateMenuSelection() {
        if(isViewDestroyed()) return

        for (button in btnControlMenu) {
            button.setTextColor(if (button.tag == currentMenu) 0xFF09FBAE.toInt() else 0xFFFFFFFF.toInt())
        }

        for (content in controlContentList) {
            // Panels whose menu button is hidden stay GONE. Other panels that are not selected
            // become INVISIBLE rather than GONE, so they keep their layout space.
            content.visibility = if (btnControlMenu.any { it.tag == content.tag && it.visibility == View.GONE }) View.GONE
                                 else if (content.tag == currentMenu) View.VISIBLE else View.INVISIBLE

            // The flip buttons reflect the target's current flip flags; this dereferences
            // targetItem with !!.
            binder?.btnFlipX?.setFocus(targetItem!!.isXFlip)
            binder?.btnFlipY?.setFocus(targetItem!!.isYFlip)
        }
    }

    /**
     * Both conversion factors map normalised 0..1 transform values to ruler units of hundredths.
     * The CONTROL_* ids double as view tags for menu buttons and panels.
     */
    companion object {
        private const val POS_CONV_FACTOR = 100.0f
        private const val CROP_CONV_FACTOR = 100.0f

        private const val UNIT_SCALE = 1.0/100.0
        private const val DEF_SCALE = 1.0
        private const val MIN_SCALE = 0.1

        private const val CONTROL_POSITION = 1
        private const val CONTROL_SIZE = 2
        private const val CONTROL_ROTATION = 3
        private const val CONTROL_FLIP = 4
        private const val CONTROL_CROP = 5
    }
}
