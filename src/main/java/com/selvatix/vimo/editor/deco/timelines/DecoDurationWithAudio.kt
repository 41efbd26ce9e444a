/*
 * A duration timeline item that adds an audio waveform to `DecoDuration`. `configure` starts an
 * asynchronous waveform load and installs a gain function for the waveform. The waveform is
 * resized and shifted so it covers only the part of this view that is visible on screen. That
 * update runs when loading completes, after the next layout that follows `updateLayoutSize`, and
 * on every `updateToTime`. `setLayoutGuide` hides the waveform when details are off, and the
 * update skips it while it is GONE.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformData
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformManager
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimoutil.time.CMTime

class DecoDurationWithAudio : DecoDuration {
    constructor(context: Context) : super(context) {
        postInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        postInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        postInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        postInit()
    }

    /**
     * Runs after the superclass constructor. If the inherited binding is not set yet, the
     * converter is not assigned.
     */
    private fun postInit() {
        binder?.apply {
            viewWaveform.timePixelConverter = TimePixelConverter
        }
    }

    private fun updateWaveform() {
        // Each `return@let` below leaves the outer `let` and keeps the previous width and
        // position. This happens when the waveform is GONE or this view has no visible part.
        binder?.let { binder ->
            binder.viewWaveform?.let { viewWaveform ->
                if (viewWaveform.visibility == View.GONE) {
                    return@let
                }

                // The rect is in this view's own coordinates. For example, if the visible part
                // runs from 300 to 800, the waveform gets width 500 and x 300.
                val viewVisibleRect = Rect()
                if (getLocalVisibleRect(viewVisibleRect).not()) {
                    return@let
                }

                viewWaveform.layoutParams.let { params ->
                    params.width = viewVisibleRect.width()
                    viewWaveform.layoutParams = params
                }

                // shift the waveform onto the visible part of this view
                viewWaveform.x = viewVisibleRect.left.toFloat()
                // The waveform gets the same rect that was used for its size and position.
                viewWaveform.visibleRect = viewVisibleRect

                viewWaveform.invalidate()
            }
        }
    }

    override fun configure(decoData: DecoData, color: Int) {
        super.configure(decoData, color)

        AudioWaveformManager.loadWaveformForDeco(decoData, loadCompleteCallback)

        // The waveform passes a source time in milliseconds, which is converted to global time
        // before the gain is read. The stored `decoData` must implement `IVLAudibleComp`, or the
        // cast throws.
        binder?.viewWaveform?.gainFunc = { timeMs ->
            decoData.sourceToGlobalTime(CMTime.newWithMilliSeconds(timeMs)).let { time ->
                (this.decoData as IVLAudibleComp).getAudioGainAtDisplayTime(time)
            }
        }
    }

    /**
     * The same callback object is reused for every load that `configure` starts.
     */
    private val loadCompleteCallback = object : AudioWaveformManager.OnLoadCompleteCallback {
        override fun onLoadComplete(waveformData: AudioWaveformData) {
            binder?.viewWaveform?.let { viewWaveform ->
                viewWaveform.waveformData = waveformData

                // Posting defers the resize to a later pass on the UI thread, after the new data
                // has been assigned.
                viewWaveform.post {
                    updateWaveform()
                }
            }
        }

        // On failure the waveform keeps whatever data it had before.
        override fun onLoadFail() {
        }
    }

    override fun setLayoutGuide(layoutGuide: LayoutGuide) {
        super.setLayoutGuide(layoutGuide)

        binder?.viewWaveform?.let { viewWaveform ->
            viewWaveform.visibility = if (layoutGuide.showDetails) View.VISIBLE else View.GONE
        }
    }

    override fun updateLayoutSize() {
        super.updateLayoutSize()

        binder?.viewWaveform?.let {
            // The source range and speed are refreshed each time the layout size is recomputed.
            it.timeRange = decoData.sourceTimeRange
            it.speed = decoData.speed
        }

        // This one-shot listener removes itself on the first layout change, so only the layout
        // that follows this call triggers `updateWaveform`.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                removeOnLayoutChangeListener(this)

                updateWaveform()
            }
        })
    }

    override fun updateToTime(curTime: CMTime) {
        super.updateToTime(curTime)

        updateWaveform()
    }
}
