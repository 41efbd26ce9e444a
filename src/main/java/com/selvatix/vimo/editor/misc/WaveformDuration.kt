/*
 * Draws one audible deco's waveform on a time-scaled row. configure stores the deco and its
 * colour, gives the inner waveform view a gain function, and starts an asynchronous load. When the
 * data arrives, it is handed to that view and a redraw is posted. updateState sizes the row and
 * the waveform from the deco's source range and speed, and updateWaveform passes only the
 * on-screen rect for drawing. configure must run before timeRange, reload or updateState is used,
 * because decoData is lateinit.
 */
package com.selvatix.vimo.editor.misc

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.WaveformDurationBinding
import com.selvatix.vimo.editor.timecontroll.TimeScaleView
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformData
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformManager
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

/**
 * The waveform of one audible deco or clip on the waveform layer, placed at the deco's display
 * time range. Only the part on screen is drawn.
 */
class WaveformDuration : TimeScaleView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var binder: WaveformDurationBinding? = null

    lateinit var decoData: DecoData
        private set

    private var color = 0

    /**
     * The range always follows the deco's display range; the setter drops any value assigned to
     * it.
     */
    override var timeRange: CMTimeRange?
        get() = decoData.displayTimeRange
        set(value) {}

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // The three-argument inflate with true attaches the layout's views to this view.
        return WaveformDurationBinding.inflate(inflater, this, true).also {
            binder = it
            it.viewWaveform.timePixelConverter = TimePixelConverter
        }
    }

    fun configure(decoData: DecoData, color: Int) {
        this.decoData = decoData
        this.color = color

        binder?.viewWaveform?.let { viewWaveform ->
            viewWaveform.color = color
            // Waveform times are source milliseconds, so they are mapped to global time before
            // the gain is read.
            viewWaveform.gainFunc = { timeMs ->
                val time = decoData.sourceToGlobalTime(CMTime.newWithMilliSeconds(timeMs))
                (decoData as IVLAudibleComp).getAudioGainAtDisplayTime(time)
            }
        }

        // Loading finishes later through loadCompleteCallback; onLoadFail changes nothing, so no
        // data is set.
        AudioWaveformManager.loadWaveformForDeco(decoData, loadCompleteCallback)
    }

    private val loadCompleteCallback = object : AudioWaveformManager.OnLoadCompleteCallback {
        override fun onLoadComplete(waveformData: AudioWaveformData) {
            binder?.viewWaveform?.let { viewWaveform ->
                viewWaveform.waveformData = waveformData
                // Posting runs updateWaveform on the view's UI thread, whichever thread the load
                // completes on.
                viewWaveform.post { updateWaveform() }
            }
        }

        override fun onLoadFail() {
        }
    }

    /**
     * Loads the deco's waveform again, after its source changed.
     */
    fun reload() {
        // The old waveform is reset before configure starts a new load, and update then lays out
        // and draws the row again.
        binder?.viewWaveform?.reset()
        configure(decoData, color)
        update()
    }

    fun updateState() {
        updateLayout()

        binder?.viewWaveform?.let {
            it.timeRange = decoData.sourceTimeRange
            it.speed = decoData.speed
            // The waveform view spans the deco's whole width; updateWaveform then limits drawing
            // to the visible rect.
            it.layoutParams = it.layoutParams.apply { width = totalWidth }
        }

        updateWaveform()
    }

    /**
     * Scrolling changes the part on screen, so the visible rect is taken again.
     */
    fun updateToTime() {
        updateWaveform()
    }

    fun update() {
        updateState()
        // State comes first, so the width and time range are set before the visible rect is taken.
        updateToTime()
    }

    private fun updateWaveform() {
        val viewWaveform = binder?.viewWaveform ?: return

        val visibleRect = Rect()
        // getLocalVisibleRect returns false when no part of this row is on screen; the waveform
        // then keeps its old rect and is not invalidated.
        if (!getLocalVisibleRect(visibleRect)) {
            return
        }

        viewWaveform.visibleRect = visibleRect
        viewWaveform.invalidate()
    }

    override fun destroy() {
        binder?.viewWaveform?.reset()
        super.destroy()
    }

    /**
     * False tells the framework it need not draw this view through an offscreen buffer when it has
     * alpha.
     */
    override fun hasOverlappingRendering(): Boolean = false
}
