/*
 * Edits the chroma key of an overlay decoration: the user samples a key color with the spoid
 * (eyedropper) layer, then tunes the hue, saturation and value thresholds on three rulers.
 * onSetUpUI sizes the top spacer, opens the spoid when the overlay has no key, registers an
 * observer for the spoid's color notification, and then wires the buttons and rulers. updateState
 * rebuilds currentChromaKeyInfo from the overlay and reflects it in the views. Ruler drags and
 * color picks update that working copy, push copies of it into the overlay for preview, and report
 * before/after values to the Delegate; onReleaseUI removes the observer.
 */
package com.selvatix.vimo.controllers.editor.common

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerCommonChromakeyBinding
import com.selvatix.vimo.editor.overlay_spoid_layer.OverlaySpoidNotiHelper
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData.ChromaKeyInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.observe.ObservingService
import java.util.Observable
import java.util.Observer

class CommonChromaKeyController : TimedControllerBase {
    interface Delegate {
        // 초기화
        fun onReset(controller: CommonChromaKeyController)
        // 완료
        fun onFinish(controller: CommonChromaKeyController)
        // 크로마키 변경이 있을 시
        fun onUpdateChromaKey(controller: CommonChromaKeyController, beforeValue: ChromaKeyInfo?, afterValue: ChromaKeyInfo)
        fun onRefreshPreview(controller: CommonChromaKeyController)
    }

    /**
     * Height of the top spacer view in pixels; 0 hides the spacer instead of sizing it.
     */
    private var topSpace: Int = 0
    /**
     * Working copy edited by the rulers and the eyedropper; updateState must assign it before any
     * reset or ruler callback reads it, or the lateinit access throws.
     */
    private lateinit var currentChromaKeyInfo: ChromaKeyInfo
    /**
     * Overlay being edited; this controller only ever sets its chromaKeyInfo to a copy of the
     * working value or to null, so later edits to the working copy don't alter it.
     */
    private var overlayDecoData: OverlayDecoData? = null
    private var delegate: Delegate? = null

    private var binder: ControllerCommonChromakeyBinding? = null
    private var observer: Observer? = null

    /**
     * Checker pattern shown in the swatch while no key color is set; lazy, so the drawable is
     * loaded once on first use.
     */
    private val defaultBackground: Drawable? by lazy {
        ContextCompat.getDrawable(VimoModuleInfo.appContext, R.drawable.shape_color_colorpicker_pattern_repeat)
    }

    /**
     * constructor
     */
    constructor(topSpace: Int, overlayDecoData: OverlayDecoData, delegate: Delegate)  {
        this.topSpace =  topSpace
        this.overlayDecoData = overlayDecoData
        this.delegate = delegate
    }

    /**
     * Built this way, topSpace stays 0 and the overlay and delegate stay null, so every delegate
     * call and overlay write becomes a no-op.
     */
    constructor(args: Bundle) : super(args) {}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private methods

    private fun addEventHandlers() {
        binder?.let { binder ->
            // eyedropper button 클릭
            binder.btnEyedropper.let {
                setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                    VLUserAnalytics.onEvent("btnEyeDropper")
                    // Opening the spoid clears the overlay's key, so the preview shows the unkeyed
                    // overlay while the user samples.
                    attachOverlaySpoidLayer()
                }
            }

            // reset button 클릭
            binder.btnReset.let {
                setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                    VLUserAnalytics.onEvent("btnReset")
                    // Reset is forwarded only when a key color exists, that is when argb is
                    // non-zero.
                    if (!isChromaKeyInfoDefault()) {
                        delegate?.onReset(this)
                    }
                }
            }

            // done button 클릭
            binder.btnDone.let {
                setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                    VLUserAnalytics.onEvent("btnDone")
                    delegate?.onFinish(this)
                }
            }

            // ruler view들 초기화
            binder.apply {
                // Rulers work in hundredths: a ruler value of 35.0 stores a threshold of 0.35, and
                // updateState multiplies by SCALE_UNIT to go back.
                rulerThresholdHue.delegate = getRulerEventDelegate { rulerValue: Double -> currentChromaKeyInfo = currentChromaKeyInfo.copy(hueThreshold = rulerValue / SCALE_UNIT) }
                rulerThresholdSaturation.delegate = getRulerEventDelegate { rulerValue: Double -> currentChromaKeyInfo = currentChromaKeyInfo.copy(saturationThreshold = rulerValue / SCALE_UNIT) }
                rulerThresholdValue.delegate = getRulerEventDelegate { rulerValue: Double -> currentChromaKeyInfo = currentChromaKeyInfo.copy(valueThreshold = rulerValue / SCALE_UNIT) }
            }
        }
    }

    private fun configureUI() {
        // 스폴이 열려 있는 상태에서 들어 온 것이 아니면 열어 준다.
        if (overlayDecoData?.chromaKeyInfo == null) {
            attachOverlaySpoidLayer()
        }

        // 노티피케이션 옵져버 설치
        observer = ObservingService.addObserver("OverlaySpoidContext", "NotiSpoidColorSelected", object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                // A null argument means the spoid closed without a color; changeChromaKeyColor
                // handles both cases.
                changeChromaKeyColor(arg as Int?)
            }
        })
    }

    private fun attachOverlaySpoidLayer() {
        overlayDecoData?.let {
            it.chromaKeyInfo = null
        }
        OverlaySpoidNotiHelper.attachOverlaySpoidLayer()
    }

    private fun isChromaKeyInfoDefault(): Boolean {
        // Only the exact value 0 counts as no color; a transparent white such as 0x00FFFFFF is
        // non-zero and counts as set.
        return currentChromaKeyInfo.argb == 0
    }

    /**
     * ruler view를 터치하여 값을 바꿀 때 오버레이가 바로 반영될 수 있게 설정 값을 세팅한다.
     */
    private fun refreshPreview() {
        overlayDecoData?.let {
            if (!isChromaKeyInfoDefault()) {
                // A copy is stored so the overlay keeps its own snapshot; null tells the overlay
                // there is no key at all.
                it.chromaKeyInfo = currentChromaKeyInfo.copy()
            } else {
                it.chromaKeyInfo = null
            }
        }
        delegate?.onRefreshPreview(this)
    }

    private fun getRulerEventDelegate(setValue: (Double) -> Unit): RulerView.Delegate {
        return object : RulerView.Delegate {
            /**
             * Captured per ruler at the start of a gesture, so a whole drag yields one
             * onUpdateChromaKey with the value from before the drag.
             */
            private var prevChromaKeyInfo: ChromaKeyInfo? = null

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                setValue(value)

                // 이전 정보와 값을 비교하여 다를 경우 Delegate에 notify
                if (prevChromaKeyInfo != currentChromaKeyInfo) {
                    delegate?.onUpdateChromaKey(this@CommonChromaKeyController, prevChromaKeyInfo, currentChromaKeyInfo)
                }

                // reset prevChromaKeyInfo
                prevChromaKeyInfo = null
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                // 이전 정보 기억
                if (prevChromaKeyInfo == null) {
                    this.prevChromaKeyInfo = overlayDecoData?.chromaKeyInfo?.copy()
                }
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                // Live updates happen here; didChangeValue only records the final value and
                // notifies, without refreshing the preview.
                setValue(value)
                refreshPreview()
            }
        }
    }

    private fun changeChromaKeyColor(selectedColor: Int?)  {
        selectedColor?.let { color ->
            val beforeValue = currentChromaKeyInfo.copy()
            // Only the color is passed, so the thresholds take ChromaKeyInfo's constructor
            // defaults and earlier ruler tuning is dropped.
            currentChromaKeyInfo = ChromaKeyInfo(color)
            delegate?.onUpdateChromaKey(this, beforeValue, currentChromaKeyInfo)
        } ?: run {
            // No color was picked: re-applies the working copy, restoring the key that
            // attachOverlaySpoidLayer cleared if one was set.
            refreshPreview()
        }
        // The spoid layer is closed in both branches.
        OverlaySpoidNotiHelper.detachOverlaySpoidLayer()
    }

    private fun getEyedropperColor(): Int {
        // Compares whole signed ARGB ints; for opaque colors a larger int is brighter in red
        // first, e.g. white 0xFFFFFFFF (-1) >= 0xFFDDDDDD (-2236963), giving a black icon.
        return if (currentChromaKeyInfo.argb >= eyedropperColorThreshold)  Color.BLACK else Color.WHITE
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // override ControllerBase methods

    override fun checkTypeCasting(target: Any?): Boolean {
        return super.checkTypeCasting(target) && target is OverlayDecoData
    }

    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        // Rebuilt from the overlay on every call, so working edits that were never pushed to the
        // overlay are discarded; with no key it becomes a fresh ChromaKeyInfo().
        currentChromaKeyInfo = overlayDecoData?.chromaKeyInfo?.copy() ?: run { ChromaKeyInfo() }

        binder?.let { binder ->
            if (isChromaKeyInfoDefault()) {
                binder.pickedColor.background = defaultBackground
                binder.btnEyedropper.setColorFilter(Color.WHITE)
            } else {
                binder.pickedColor.setBackgroundColor(currentChromaKeyInfo.argb)
                binder.btnEyedropper.setColorFilter(getEyedropperColor())
            }

            // The disabling cover and the dimmed reset button both track whether a key color
            // exists.
            binder.viewDisable.visibility = if (isChromaKeyInfoDefault()) View.VISIBLE else View.GONE
            binder.btnReset.alpha = if (isChromaKeyInfoDefault())  VimoModuleConfig.dim_Alpha else 1.0f

            // Fractions are shown on the rulers scaled up, e.g. 0.35 becomes 35.0.
            binder.rulerThresholdHue.currentValue = currentChromaKeyInfo.hueThreshold * SCALE_UNIT
            binder.rulerThresholdSaturation.currentValue = currentChromaKeyInfo.saturationThreshold * SCALE_UNIT
            binder.rulerThresholdValue.currentValue = currentChromaKeyInfo.valueThreshold * SCALE_UNIT
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerCommonChromakeyBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        if (topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            // -1 is MATCH_PARENT width; the height is topSpace.
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(-1, topSpace)
        }

        // 먼저 config UI
        configureUI()

        // 그다음에 event handler
        addEventHandlers()
    }

    override fun onReleaseUI(view: View) {
        // remove observer
        observer?.let {
            // Uses the same context and name pair as the registration, so a released controller no
            // longer receives color notifications.
            ObservingService.removeObserver("OverlaySpoidContext", "NotiSpoidColorSelected", it)
        }
        observer = null

        super.onReleaseUI(view)
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // The cast relies on targets having passed checkTypeCasting; any other DecoData throws
        // ClassCastException.
        overlayDecoData = nextTarget as OverlayDecoData
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class doesn't consume back, closes the spoid and finishes; returning true
        // always marks back as handled.
        if (!super.controlledHandleBack()) {
            OverlaySpoidNotiHelper.detachOverlaySpoidLayer()

            delegate?.onFinish(this)
        }

        return true
    }

    override fun dispatchFinishEvent(): Boolean {
        super.dispatchFinishEvent()

        // Returns true only when a delegate is present to receive onFinish.
        delegate?.let {
            it.onFinish(this)
            return true
        }

        return false
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // companion object
    companion object {
        /**
         * Factor between ruler units and stored thresholds.
         */
        private const val SCALE_UNIT = 100.0
        /**
         * Parsed as opaque 0xFFDDDDDD, so it is comparable with opaque key colors in
         * getEyedropperColor.
         */
        private val eyedropperColorThreshold = Color.parseColor("#DDDDDD")
    }
}
