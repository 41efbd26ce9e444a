/*
 * Timeline duration bar for background music, effect and recorded sound decos, showing the deco's
 * name and, while editing, its audio waveform. configure starts an asynchronous waveform load for
 * the sound, and updateLayout gives the waveform view the sound's source time range. setEdit,
 * updateLayout, updateToTime and the load callback all call updateWaveform, which fits the
 * waveform to the on-screen part of the bar and skips the work outside edit mode.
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
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimoutil.time.CMTime

class DecoDurationSound : DecoDurationBase {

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

        // Three sound types are accepted; any other is only logged, so configure still reaches the
        // cast.
        when (decoData.type()) {
            "sound_bgm",
            "sound_fx",
            "sound_record" -> { }
            else -> Log.e("choi", "DecoDurationSound - wrong type - " + decoData.type())
        }

        val soundData : SoundData = decoData as SoundData

        // The callback may fire after configure returns. Data is stored first, then the resize is
        // posted, so an edit-mode bar shows the waveform once it loads.
        AudioWaveformManager.shared().loadWaveformForSound(soundData, object : AudioWaveformManager.onLoadCompleteCallback {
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
        // The check uses isEdit as left by the base call; hiding with GONE drops the waveform from
        // layout.
        if (isEdit) {
            mViewWaveform.visibility = View.VISIBLE
            updateWaveform()
        } else {
            mViewWaveform.visibility = View.GONE
        }
    }

    override fun updateInfo() {
        super.updateInfo()

        mTvName.text = this.decoData.displayName
    }

    override fun updateLayout() {
        super.updateLayout()

        val soundData : SoundData = this.decoData as SoundData
        // The range comes from the sound's source time, which fixes which part of the audio the
        // waveform covers.
        mViewWaveform.setTimeRange(soundData.sourceTimeRange)
        updateWaveform()
    }

    override fun updateToTime(curTime: CMTime) {
        super.updateToTime(curTime)

        updateWaveform()
    }

    /**
     * Sizes the waveform view to the visible slice of this bar, in this view's own coordinates. A
     * bar with pixels 0 to 500 showing gets width 500 at x = 0; setVisibleRect passes the same
     * rectangle so the waveform can draw that slice.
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
