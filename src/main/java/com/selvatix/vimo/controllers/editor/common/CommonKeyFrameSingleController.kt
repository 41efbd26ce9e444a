/*
 * A ruler controller that edits one float key-frame value of a deco at the current display time
 * and reports each edit to a delegate. Each ruler change builds a key frame set at currentTime for
 * the layer named by the "key_frame_layer" tag and writes the ruler value into that layer's frame.
 * willChangeValue, isChangingValue and didChangeValue map to the delegate's start, in-session and
 * finish callbacks. The UXValueSpec comes from the configuration, which is either given or built
 * from the overridable range members, and is re-read when a session opens.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat

/**
 * 프로퍼티를 각각의 컨트롤러를 만들어 컨트롤할 경우 이 클래스 사용
 */
open class CommonKeyFrameSingleController : SingleRulerController {
    /**
     * Every callback that takes a key frame set receives a freshly generated set; for the session
     * callbacks the ruler value is already written into it.
     */
    interface Delegate {
        fun onFinish(controller: CommonKeyFrameSingleController)
        fun willStartSession(controller: CommonKeyFrameSingleController)
        fun didFinishSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet)
        fun isChangingInSession(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet)
        fun onSetKeyFrameDiscrete(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet)
        fun onApplyToMulti(controller: CommonKeyFrameSingleController, keyFrame: DecoKeyFrameSet)
    }

    data class Configuration(
            val keyFrameLayer: String,
            val title: String = "",
            val getUXValueSpec: () -> UXValueSpec)

    override fun didChangeValue(value: Double) {
        super.didChangeValue(value)

        /**
         * The finishing callback carries the final ruler value.
         */
        mDelegate?.didFinishSession(this, genKeyFrame(value))
    }

    override fun isChangingValue(value: Double) {
        super.isChangingValue(value)
        mDelegate?.isChangingInSession(this, genKeyFrame(value))
    }

    override fun onOpenSession() {
        super.onOpenSession()
        // Re-reading here lets a spec built from overridden members pick up their current values.
        uxValueSpec = config.getUXValueSpec()
    }

    override val title: String
        get() = config.title

    override fun willChangeValue() {
        super.willChangeValue()
        mDelegate?.willStartSession(this)
    }

    override fun curValue(): Double {
        val keyFrameSet = curKeyFrame()
        val kf = keyFrameSet.getFrameByLayer(curFrameLayer)
        // When the set has no frame for the layer, the ruler shows the spec's internalDefault.
        return if (kf != null) KeyFrameWrapperSingleFloat(kf).value.toDouble() else uxValueSpec.internalDefault
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // Later key frames are generated from the new target.
        mDecoData = nextTarget
    }

    private val curFrameLayer: String
        get() = getTag("key_frame_layer") as? String ?: ""

    private var mDecoData: DecoData? = null
    private lateinit var config: Configuration
    private var mDelegate: Delegate? = null

    constructor(topSpace: Int, decoData: DecoData?, config: Configuration, delegate: Delegate?) {
        this.topSpace = topSpace
        mDecoData = decoData
        this.config = config
        mDelegate = delegate
        this.uxValueSpec = config.getUXValueSpec()

        // curFrameLayer reads this tag, so every generated set is limited to this layer.
        setTag("key_frame_layer", config.keyFrameLayer)
    }

    /**
     * For subclasses that give the ruler member by member (formatString .. convertFactor below);
     * their tag names the key frame layer. The spec is read when the session opens, after their
     * members are set.
     */
    constructor(topSpace: Int, decoData: DecoData?, delegate: Delegate?) {
        this.topSpace = topSpace
        mDecoData = decoData
        // With the default members (0 to 1, default 1, step 0.01, factor 100), the display range
        // is 0 to 100 in steps of 1, in percent format.
        config = Configuration("") {
            UXValueSpec(minValue, maxValue, defaultValue, minValue * convertFactor, maxValue * convertFactor,
                    defaultValue * convertFactor, unitValue * convertFactor, formatString)
        }
        mDelegate = delegate
    }

    /**
     * This path sets neither config nor the delegate; reading title or opening a session throws
     * until config is assigned, because it is lateinit.
     */
    constructor(args: Bundle?) : super(args)

    // The ruler in stored units, shown times convertFactor in formatString.
    protected open val formatString: String get() = UXValueSpec.PERCENT_FORMAT
    protected open val minValue: Double get() = 0.0
    protected open val maxValue: Double get() = 1.0
    protected open val defaultValue: Double get() = maxValue
    protected open val unitValue: Double get() = 0.01
    protected open val convertFactor: Double get() = 100.0

    // helper
    private fun genKeyFrame(value: Double): DecoKeyFrameSet {
        // init new keyFrameSet
        val keyFrameSet = curKeyFrame()
        // With no frame for the layer, the set is returned unchanged.
        val kf = keyFrameSet.getFrameByLayer(curFrameLayer)
        if (kf != null) {
            val wr = KeyFrameWrapperSingleFloat(kf)
            wr.value = value.toFloat()
        }

        return keyFrameSet
    }

    private fun curKeyFrame(): DecoKeyFrameSet {
        val keys = setOf(curFrameLayer)
        // The not-null assertion throws when no deco data is set, for example after onDestroy.
        return mDecoData!!.genKeyFrameProperAtDisplayTime(currentTime, keys)
    }

    // override: ViewController
    override fun onBtnDone() {
        super.onBtnDone()
        mDelegate?.onFinish(this)
    }

    override fun controlledHandleBack(): Boolean {
        // Back is always consumed; if the parent does not handle it, it acts as Done and the
        // delegate gets onFinish.
        if (!super.controlledHandleBack()) onBtnDone()
        return true
    }

    override fun onDestroy() {
        // After this, delegate callbacks are skipped and generating a key frame throws.
        mDecoData = null
        mDelegate = null

        super.onDestroy()
    }

    // override: Ruler
    override fun onBtnApplyAll() {
        super.onBtnApplyAll()
        // Applying to all passes a fresh set at currentTime without writing the ruler value into
        // it.
        mDelegate?.onApplyToMulti(this, curKeyFrame())
    }

}
