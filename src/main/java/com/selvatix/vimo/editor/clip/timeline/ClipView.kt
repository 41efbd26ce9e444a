/*
 * Shows one VLClip as a strip on the timeline. Its width and x position come from the clip's time
 * range through TimePixelConverter. It also shows the duration and info icons, loads an audio
 * waveform when the clip has audio, and lays out buttons for transform key frames while editing.
 * Setting `clip` binds the clip to the timeline view and the waveform. `update` then recomputes
 * layout, info and key-frame buttons, and replays the last time given to `updateToTime`. After
 * each layout change a one-shot layout listener refreshes the timeline view and the waveform.
 * Taps, long presses and key-frame taps go out through `Listener`.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.ClipClipviewBinding
import com.selvatix.vimo.editor.deco.timelines.ActionFrameButton
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformData
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformManager
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList

class ClipView : VLFrameLayout {
    interface Listener {
        fun onLongClick(clipView: ClipView): Boolean
        fun onSelect(clipView: ClipView)
        fun onSelectActionFrame(clipView: ClipView, actionFrame: ActionFrame)
    }


    /**
     * Null until connectViewBinding runs, which is why every use goes through `binder?.let`.
     */
    private var binder: ClipClipviewBinding? = null
    val timelineView: TimelineView?
        get() = binder?.timelineView

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ClipClipviewBinding.inflate(inflater, this)

        return binder!!
    }

    constructor(context: Context) : super(context) {
        postInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        postInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        postInit()
    }

    // Common
    private var mClip: VLClip? = null
    /**
     * The getter throws if no clip was ever assigned, and most update paths read `clip` or
     * `mClip!!`, so a clip must be set before update, updateState or updateToTime run.
     */
    var clip: VLClip
        get() = mClip!!
        set(value) {
            mClip = value

            binder?.let { binder ->
                binder.timelineView?.mClip = value
            }

            binder?.let { binder ->
                binder.viewWaveform?.let { view ->
                    if (mClip!!.hasAudioTrack) {
                        view.visibility = View.VISIBLE
                        view.color = Color.WHITE
                        view.displayMode = AudioWaveformView.MODE_SYMMETRIC

                        // Captures the clip for this request so that a result arriving after
                        // another clip was set is dropped by the identity check in the callback.
                        val requestedClip = mClip!!
                        AudioWaveformManager.loadWaveformForDeco(requestedClip, object :
                            AudioWaveformManager.OnLoadCompleteCallback {
                            override fun onLoadComplete(waveformData: AudioWaveformData) {
                                if (mClip !== requestedClip) return
                                view.waveformData = waveformData
                                // Queued on the view's message queue so the visible-slice geometry
                                // is recomputed after the new data is applied.
                                view.post(object : Runnable {
                                    override fun run() {
                                        updateWaveform()
                                    }
                                })
                            }

                            override fun onLoadFail() {}
                        })

                    } else {
                        view.visibility = View.GONE
                    }
                }
            }

            updateInfo()
        }

    /**
     * Editing uses displayTimeRange and otherwise uiTimeRange; with no clip or a null range a zero
     * range is returned, so both pixel positions become timeToPixel of zero.
     */
    val timeRange: CMTimeRange
        get() {
            mClip?.let { clip ->
                val range = (if (isEditing) clip.displayTimeRange else clip.uiTimeRange) ?: return CMTimeRange.kZeroRange()
                return range
            }
            return CMTimeRange.kZeroRange()
        }

    val startPixelPos: Float
        get() = TimePixelConverter.timeToPixel(timeRange.start).toFloat()

    val endPixelPos: Float
        get() = TimePixelConverter.timeToPixel(timeRange.endInclusive).toFloat()

    /**
     * Always uses uiTimeRange, even while editing, and falls back to time zero when there is none.
     */
    val uiTimeEndPixelPos: Float
        get() = TimePixelConverter.timeToPixel(mClip?.uiTimeRange?.endInclusive ?: CMTime.kZero()).toFloat()

    /**
     * The end pixel is inclusive, hence the +1; for example, start 100 px and end 299 px give a
     * width of 200.
     */
    val totalWidth: Int
        get() = (endPixelPos - startPixelPos + 1).toInt()


    var listener: Listener? = null


    // EdiorView
    var isEditing: Boolean = false
        set(value) {
            // Editing stretches the waveform to full height; otherwise it is WAVEFORM_HEIGHT (30
            // dp). The full update that follows also adds or removes key-frame buttons, because
            // they exist only while editing.
            field = value
            binder?.let { binder ->
                binder.viewWaveform?.let { v->
                    val layoutParams = v.layoutParams
                    layoutParams.height = if (value) ViewGroup.LayoutParams.MATCH_PARENT else WAVEFORM_HEIGHT
                    v.layoutParams = layoutParams
                    v.invalidate()

                }
            }
            update()
        }
    /**
     * Written only by the setEnabled override below, which does not call super, so the View's own
     * enabled state stays unchanged.
     */
    var mEnabled = false

    /**
     * The last time given to updateToTime; update() replays it and key-frame highlighting compares
     * against it.
     */
    private var currentTime: CMTime = CMTime.kZero()

    /**
     * Buttons are reused by index, so entry i always shows key frame i of the transform layer.
     */
    private val actionFrameButtonList: MutableList<ActionFrameButton> = LinkedList()

    /**
     * A long press reports unhandled (false) when no listener is set, and a tap is ignored in that
     * case.
     */
    private fun postInit() {
        binder?.let { binder ->
            binder.viewWaveform?.let { v ->
                v.timePixelConverter = TimePixelConverter
            }
        }

        this.setOnClickListener {
            listener?.onSelect(this)
        }

        this.setOnLongClickListener {
            listener?.let { l ->
                return@setOnLongClickListener l.onLongClick(this)
            }
            return@setOnLongClickListener false
        }
    }

    /**
     * Releases the timeline view before the base class cleans up.
     */
    override fun destroy() {
        binder?.let { binder ->
            binder.timelineView?.destroy()
        }

        super.destroy()
    }

    fun update() {
        // State runs first so the key-frame buttons exist before updateToTime sets their
        // highlight.
        updateState()

        updateToTime(currentTime)
    }

    fun updateState() {
        updateLayout()
        updateInfo()
        updateActionFrameList()
    }

    fun updateToTime(curTime: CMTime) {
        currentTime = curTime.copy()

        updateActionFrameFocus()
        updateDynamicUI()
    }

    private fun updateInfo() {
        val clip = mClip ?: return

        // The duration is always taken from displayTimeRange and formatted as minutes and seconds.
        binder?.let { binder ->
            binder.durationTv.text = TimeToString.timeToStringMMSS(clip.displayTimeRange.duration.milliseconds.toLong())

            binder.ivInfoReverse.visibility = if (clip.isReversed) View.VISIBLE else View.GONE
            // The mute icon needs an audio track, and the audio-animation icon needs audio that is
            // not muted.
            binder.ivInfoMute.visibility = if (clip.hasAudioTrack && clip.isMute) View.VISIBLE else View.GONE
            binder.ivInfoAudio.visibility = if (clip.hasAudioTrack && !clip.isMute && clip.isAudioAnimationApplied()) View.VISIBLE else View.GONE
            // The speed icon appears only for movie clips with speed at or below 0.99 or at or
            // above 1.01; 1.0 or 1.005 hides it, 0.5 shows it.
            binder.ivInfoSpeed.visibility = if (clip.isMovieClip && ( clip.speed <= 0.99f || clip.speed >= 1.01f)) View.VISIBLE else View.GONE

            // The premium badge is the inverse of isDecoAvailable.
            binder.ivPremium.visibility = if (clip.isDecoAvailable()) View.GONE else View.VISIBLE
        }
    }

    private fun updateLayout() {
        // Width and x come from timeRange, so the strip sits at its pixel position on the
        // timeline; y is pinned to the top.
        layoutParams.width = totalWidth
        x = startPixelPos
        y = 0f

        val totalWidth = totalWidth
        // Uses the height currently requested in layoutParams, not a measured height.
        val height = layoutParams.height

        binder?.let { binder ->
            binder.timelineView?.updateLayoutState(totalWidth, height)

            // transition
            val btViewWidth: Int =
                TimePixelConverter.timeToPixel(mClip!!.startTransition.uiDurationInAfterClip())
                    .toInt()
            // Each overlay width is the part of its transition that falls inside this clip,
            // converted to pixels.
            val etViewWidth: Int =
                TimePixelConverter.timeToPixel(mClip!!.endTransition.uiDurationInBeforeClip())
                    .toInt()

            binder.startTransView.layoutParams = FrameLayout.LayoutParams(btViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)

            binder.endTransView.layoutParams = FrameLayout.LayoutParams(etViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            // Right-aligns the end overlay; for example, a total width of 200 and an overlay width
            // of 40 give x = 160.
            binder.endTransView.x =
                (totalWidth - binder.endTransView.layoutParams.width).toFloat()
        }

        // This listener is one-shot. It removes itself on the first layout change, so the thumbnails
        // (built for the laid-out height) and the waveform refresh once after the new width and
        // position take effect.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                removeOnLayoutChangeListener(this)

                // Passes the size actually laid out, which can differ from the width and height
                // requested in updateLayout.
                binder?.timelineView?.updateLayoutState(right - left, bottom - top)
                updateDynamicUI()
            }
        })
    }

    /**
     * Sizes the waveform to the part of this strip that is on screen and moves it to that part's
     * left edge, so only the visible slice is drawn. For example, visible local x from 300 to 800
     * gives waveform x 300 and width 500. Nothing changes when no part is visible.
     */
    fun updateWaveform() {
        val visibleRect = Rect()

        if (!getLocalVisibleRect(visibleRect)) return

        binder?.let { binder ->
            binder.viewWaveform?.let { v ->
                v.x = visibleRect.left.toFloat()
                v.layoutParams.width = visibleRect.width()
                v.requestLayout()

                v.visibleRect = visibleRect
                v.invalidate()
            }
        }
    }

    private fun updateDynamicUI() {
        // Only clips with audio refresh the waveform. They pass the source range and speed so the
        // waveform maps to the source media.
        if (mClip!!.hasAudioTrack) {
            binder?.let { binder ->
                binder.viewWaveform?.let { v ->
                    v.timeRange = mClip!!.sourceTimeRange
                    v.speed = mClip!!.speed
                }
            }

            updateWaveform()
        }
    }

    fun setDimmed(dimmed: Boolean) {
        binder?.let { binder ->
            binder.dimView?.visibility = if (dimmed) View.VISIBLE else View.GONE
        }
    }

    /**
     * Overridden to record the flag only.
     */
    override fun setEnabled(enable: Boolean) {
        mEnabled = enable
    }

    fun containsPosition(x: Float): Boolean {
        // Inclusive at both ends, in the same pixel space as startPixelPos and endPixelPos.
        return startPixelPos <= x && x <= endPixelPos
    }

    fun replaceClip(clip: VLClip) {
        // Destroy TimelineView
        binder?.let { binder ->
            binder.timelineView?.destroy()
        }

        // Reassigning rebinds the timeline view and reloads the waveform; the full update then
        // re-lays out the strip for the new clip.
        this.clip = clip
        this.update()
    }

    // ActionFrame
    private fun updateActionFrameList() {
        // Buttons exist only while editing and when the transform layer's partial setting is
        // enabled; otherwise every button is removed and the list is emptied.
        if (isEditing && clip.isPartialSettingEnabled(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM)) {
            val count = clip.numOfKeyFramesInLayer(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM)
            for (i in 0 until count) {
                // The list grows lazily, so a button is created only when there are more key
                // frames than buttons.
                if (actionFrameButtonList.size <= i) {
                    val button = ActionFrameButton(context)

                    button.layoutParams =
                        FrameLayout.LayoutParams(ACTION_FRAME_SIZE, ACTION_FRAME_SIZE)
                            .apply { gravity = Gravity.CENTER_VERTICAL }
                    button.listener = actionFrameListener

                    binder?.let { binder ->
                        binder.actionFrameContainer?.addView(button)
                    }

                    actionFrameButtonList.add(button)
                }

                val button = actionFrameButtonList[i]
                val af = clip.keyFrameContainer.getSequenceRef(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM)?.getFrameAtIndex(i)

                // Throws if the transform sequence, or its frame at index i, is missing.
                button.time = af!!.time
                // Centres the button on the key frame's pixel position; a button 72 px wide on a
                // key frame at 500 px gets x = 464.
                button.x =
                    (TimePixelConverter.timeToPixel(button.time) - ACTION_FRAME_SIZE / 2).toFloat()
            }

            // Trims surplus buttons from the end when key frames were removed.
            while (actionFrameButtonList.size > clip.numOfKeyFramesInLayer(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM)) {
                val button = actionFrameButtonList.last()

                binder?.let { binder ->
                    binder.actionFrameContainer?.removeView(button)
                }

                actionFrameButtonList.remove(button)
            }
        } else {
            for (button in actionFrameButtonList) {
                button.visibility = View.GONE
                binder?.let { binder ->
                    binder.actionFrameContainer?.removeView(button)
                }
            }
            actionFrameButtonList.clear()
        }
    }

    private fun updateActionFrameFocus() {
        for (button in actionFrameButtonList) {
            val globalTime = clip.localToGlobalTime(button.time)
            // Highlights only on exact equality between the key frame's global time and the stored
            // current time.
            button.isHighlight = globalTime == currentTime
        }
    }

    private val actionFrameListener: ActionFrameButton.Listener =
        object : ActionFrameButton.Listener {
            override fun onActionFrameButtonClick(actionFrameButton: ActionFrameButton) {
                if (listener != null) {
                    // A new ActionFrame is built from the button's time; the stored key frame is
                    // not passed.
                    val frame = ActionFrame(actionFrameButton.time, 1.0f)
                    listener!!.onSelectActionFrame(this@ClipView, frame)
                }
            }
        }

    companion object {

        /**
         * Converted from dp to pixels once, when the companion object initialises.
         */
        private val WAVEFORM_HEIGHT = DpConverter.dpToPx(30)
        private val ACTION_FRAME_SIZE = DpConverter.dpToPx(24)
    }
}
