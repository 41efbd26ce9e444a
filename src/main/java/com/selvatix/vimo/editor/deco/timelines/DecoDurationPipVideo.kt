/*
 * Timeline duration bar for a picture-in-picture video deco that shows the clip's audio waveform
 * while editing. configure starts an asynchronous waveform load for the deco's video clip, and
 * updateLayout gives the waveform view the deco's source time range. Edit toggles, layout passes,
 * time updates and the load callback all end in updateWaveform, which sizes the waveform to the
 * on-screen part of the bar.
 */
package com.selvatix.vimo.editor.deco.timelines

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView

import butterknife.BindView

import com.selvatix.vimo.R
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformData
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformManager
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView
import com.selvatix.vimo.utils.ui.VLHScrollView
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimoutil.time.CMTime

class DecoDurationPipVideo : DecoDurationBase {

    @BindView(R.id.tv_name)
    lateinit var mTvName : TextView
    @BindView(R.id.view_waveform)
    lateinit var mViewWaveform  : AudioWaveformView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun getLayoutResourceId(): Int {
        return R.layout.deco_duration_audio
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun configure(decoData: DecoData, normalColor: Int, editColor: Int) {
        super.configure(decoData, normalColor, editColor)

        // Only "pip_video" is expected here; any other type is just logged and configure carries
        // on.
        when (decoData.type()) {
            "pip_video" -> { }
            else -> Log.e("choi", "DecoDurationPIPVideo - wrong type - " + decoData.type())
        }

        val pipVideoData : PIPVideoData = decoData as PIPVideoData

        // On success the data is stored first; sizing is posted to the view's message queue rather
        // than done inside the callback.
        AudioWaveformManager.shared().loadWaveformForClip(pipVideoData.videoClip, object : AudioWaveformManager.onLoadCompleteCallback {
            override fun onLoadComplete(waveformData: AudioWaveformData) {
                mViewWaveform.setWaveformData(waveformData)
                mViewWaveform.post {
                    updateWaveform()
                }
            }

            override fun onLoadFail() {

            }
        })
    }

    override fun setEdit(edit: Boolean, scrollView: VLHScrollView?) {
        super.setEdit(edit, scrollView)
        // This reads isEdit after the base call, not the edit argument; GONE hides the waveform
        // without keeping layout space for it.
        if (isEdit) {
            mViewWaveform.visibility = View.VISIBLE
            updateWaveform()
        } else {
            mViewWaveform.visibility = View.GONE
        }
    }

    override fun updateLayout() {
        super.updateLayout()

        val pipVideoData : PIPVideoData = this.decoData as PIPVideoData
        // The waveform spans the clip's source range, not the bar's place on the timeline.
        mViewWaveform.setTimeRange(pipVideoData.sourceTimeRange)
        updateWaveform()
    }

    override fun updateToTime(curTime: CMTime) {
        super.updateToTime(curTime)

        updateWaveform()
    }

    /**
     * Fits the waveform view to the visible part of this bar only, and does nothing outside edit
     * mode. getLocalVisibleRect returns false when no part is on screen, which leaves the view as
     * it was. For example, if bar pixels 300 to 1020 are showing, the waveform gets width 720 at x
     * = 300.
     */
    internal fun updateWaveform() {
        if (!isEdit) {
            return
        }

        val visibleRect = Rect()
        if (getLocalVisibleRect(visibleRect) == false) {
            return
        }

        val waveformLayoutParams = mViewWaveform.layoutParams
        waveformLayoutParams!!.width = visibleRect.width()
        mViewWaveform.layoutParams = waveformLayoutParams
        mViewWaveform.x = visibleRect.left.toFloat()

        mViewWaveform.setVisibleRect(visibleRect)
        mViewWaveform.invalidate()
    }
}
