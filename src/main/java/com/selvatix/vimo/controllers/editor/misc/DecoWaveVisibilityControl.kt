/*
 * Slide-out editor control that lets the user cycle a decoration visibility mode (two choices) and
 * a waveform visibility mode (seven choices), and reports each change to a Delegate. Each mode is
 * stored as an index into a companion list that pairs the mode with its label's string resource,
 * so updateUI only reads those lists. The prev and next handlers wrap the index, refresh the
 * labels, notify the delegate and log an analytics event, in that order. Opening and closing slide
 * containerMenuArea horizontally and record the state in isOpen, which the shared toggle handler
 * reads.
 */
package com.selvatix.vimo.controllers.editor.misc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.deco_timeline.DecoLayer
import com.selvatix.vimo.databinding.EditDecoWaveformControlBinding
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter

class DecoWaveVisibilityControl : VLFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * onOpen and onClose fire only from the toggle handler, not from direct open() or close()
     * calls.
     */
    interface Delegate {
        fun onOpen(control: DecoWaveVisibilityControl)
        fun onClose(control: DecoWaveVisibilityControl)
        fun onChangeDecoVisibilityMode(control : DecoWaveVisibilityControl, mode: DecoLayer.VisibilityMode)
        fun onChangeWaveVisibilityMode(control : DecoWaveVisibilityControl, mode: WaveformLayer.VisibilityMode)
    }


    // View Binder
    private lateinit var binder : EditDecoWaveformControlBinding
    /**
     * The init block reads binder through addEvents and updateUI, so binder must already be
     * assigned by then, or the lateinit access throws.
     */
    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = EditDecoWaveformControlBinding.inflate(inflater, this, true)
        return binder
    }

    /** Override **/
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    // Delegate
    var delegate : Delegate? = null


    /** variables **/
    private var isOpen = false

    init {
        addEvents()
        updateUI()
    }


    /** add events **/
    private fun addEvents() {
        binder.viewBg.setOnClickListener { onBtnToggleOpenClose() }
        binder.btnDecoVisibilityOpen.setOnClickListener { onBtnToggleOpenClose() }
        binder.btnWaveVisibilityOpen.setOnClickListener { onBtnToggleOpenClose() }

        binder.btnDecoVisibilityPrev.setOnClickListener { onBtnPrevDecoVisibilityMode() }
        binder.btnDecoVisibilityNext.setOnClickListener { onBtnNextDecoVisibilityMode() }
        binder.btnWaveVisibilityPrev.setOnClickListener { onBtnPrevWaveVisibilityMode() }
        binder.btnWaveVisibilityNext.setOnClickListener { onBtnNextWaveVisibilityMode() }
    }


    /** Control Visibility Modes **/
    private var decoVisibilityIndex = 0 // 0~1
    private var waveVisibilityIndex = 0 // 0~6

    /**
     * Only the prev and next handlers change the index, and both keep it within the list bounds.
     */
    val decoVisibilityMode : DecoLayer.VisibilityMode
        get()= DECO_VISIBILITY_ORDER[decoVisibilityIndex].first

    val waveVisibilityMode : WaveformLayer.VisibilityMode
        get() = WAVE_VISIBILITY_ORDER[waveVisibilityIndex].first


    private fun onBtnNextDecoVisibilityMode() {
        // Wraps forward with modulo: with two deco modes, index 1 becomes (1 + 1) % 2 = 0, back to
        // ALL.
        decoVisibilityIndex = (decoVisibilityIndex + 1) % DECO_VISIBILITY_ORDER.size
        updateUI()

        delegate?.onChangeDecoVisibilityMode(this, decoVisibilityMode)

        VLUserAnalytics.onEvent("btnNextDecoVisibilityMode", mapOf("value" to decoVisibilityMode))
    }

    private fun onBtnNextWaveVisibilityMode() {
        // With seven wave modes, index 6 (NONE) becomes (6 + 1) % 7 = 0 (ALL).
        waveVisibilityIndex = (waveVisibilityIndex + 1) % WAVE_VISIBILITY_ORDER.size
        updateUI()

        delegate?.onChangeWaveVisibilityMode(this, waveVisibilityMode)

        VLUserAnalytics.onEvent("btnNextWaveVisibilityMode", mapOf("value" to waveVisibilityMode))
    }

    private fun onBtnPrevDecoVisibilityMode() {
        // Wraps backward explicitly because (0 - 1) % size would be -1 in Kotlin, so index 0 goes
        // to lastIndex.
        decoVisibilityIndex = if (decoVisibilityIndex == 0) DECO_VISIBILITY_ORDER.lastIndex else decoVisibilityIndex - 1
        updateUI()

        delegate?.onChangeDecoVisibilityMode(this, decoVisibilityMode)

        VLUserAnalytics.onEvent("btnPrevDecoVisibilityMode", mapOf("value" to decoVisibilityMode))
    }

    private fun onBtnPrevWaveVisibilityMode() {
        waveVisibilityIndex = if (waveVisibilityIndex == 0) WAVE_VISIBILITY_ORDER.lastIndex else waveVisibilityIndex - 1
        updateUI()

        delegate?.onChangeWaveVisibilityMode(this, waveVisibilityMode)

        VLUserAnalytics.onEvent("btnPrevWaveVisibilityMode", mapOf("value" to waveVisibilityMode))
    }

    // Enable/Disable deco visibility option
    fun enableDecoOption(enabled : Boolean) {
        // GONE makes the deco row take no space; the stored deco index is kept, so
        // decoVisibilityMode still returns the last mode.
        val visibility = if (enabled) View.VISIBLE else View.GONE
        binder.apply {
            btnDecoVisibilityOpen.visibility = visibility
            btnDecoVisibilityPrev.visibility = visibility
            tvDecoVisibilityState.visibility = visibility
            btnDecoVisibilityNext.visibility = visibility
        }
    }



    /** Open/Close Control **/
    private fun onBtnToggleOpenClose() {
        // The direction depends on isOpen, and the delegate is told only after the menu has moved.
        if (isOpen) {
            VLUserAnalytics.onEvent("btnToggleClose")

            close()
            delegate?.onClose(this)
        }
        else {
            VLUserAnalytics.onEvent("btnToggleOpen")

            open()
            delegate?.onOpen(this)
        }
    }

    fun open() {
        // The open position puts the full control width flush against the right edge of the
        // screen.
        binder.containerMenuArea.x = (DeviceManager.screenWidthInPx - DpConverter.getDimensionPixelSize(
            R.dimen.edit_deco_wave_control_width)).toFloat()

        // The background appears only on devices that are not big-screen; close() hides it either
        // way.
        if (!DeviceManager.isBigScreenDevice()) {
            binder.viewBg.visibility = View.VISIBLE
        }

        updateUI()

        isOpen = true
    }

    fun close() {
        // The closed position uses the smaller header width, so only that strip of the menu stays
        // on screen.
        binder.containerMenuArea.x = (DeviceManager.screenWidthInPx - DpConverter.getDimensionPixelSize(
            R.dimen.edit_deco_wave_control_header_width)).toFloat()
        binder.viewBg.visibility = View.GONE

        updateUI()

        isOpen = false
    }

    // Update UI
    fun updateUI() {
        binder.apply {
            tvDecoVisibilityState.setText(DECO_VISIBILITY_ORDER[decoVisibilityIndex].second)
            tvWaveVisibilityState.setText(WAVE_VISIBILITY_ORDER[waveVisibilityIndex].second)
        }
    }

    companion object {
        /**
         * List order is the cycling order, and each mode is paired with the resource id of its
         * label.
         */
        private val DECO_VISIBILITY_ORDER = listOf(
            DecoLayer.VisibilityMode.ALL to R.string.common_all,
            DecoLayer.VisibilityMode.SAME_TYPE to R.string.edit_deco_visibility_same
        )

        private val WAVE_VISIBILITY_ORDER = listOf(
            WaveformLayer.VisibilityMode.ALL to R.string.common_all,
            WaveformLayer.VisibilityMode.CLIP_ONLY to R.string.edit_wave_visibility_clips,
            WaveformLayer.VisibilityMode.BGM_ONLY to R.string.editor_layer_menu_sound_bgm,
            WaveformLayer.VisibilityMode.SFX_ONLY to R.string.editor_layer_menu_sound_effect,
            WaveformLayer.VisibilityMode.RECORD_ONLY to R.string.editor_layer_menu_sound_voiceover,
            WaveformLayer.VisibilityMode.PIP_ONLY to R.string.edit_wave_visibility_pip,
            WaveformLayer.VisibilityMode.NONE to R.string.common_none
        )

    }

}
