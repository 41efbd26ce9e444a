/*
 * Lets the user pick and preview a time range inside one audio asset, and shows that asset's tags
 * as toggles whose selection the Delegate owns. reload() resets the range, opens a MediaPlayer on
 * the local file and loads the waveform in the background. Once layout has measured the widths,
 * updateState() derives the seconds-to-pixels scale, and updateContents() places every handle,
 * label and overlay from the three shared times startTime, endTime and curTime (all in seconds).
 * Each pan gesture stops playback when it starts, changes those times while dragging, and calls
 * cmdPlay() when it finishes so the preview restarts from curTime. cmdPlay() runs a 30 ms polling
 * coroutine that pauses the player once it passes endTime.
 */
package com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers

import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerCommonAudioRangeSelectionBinding
import com.selvatix.vimo.databinding.RvCellTagItemBinding
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformData
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformManager
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.conveter.VLTimePixelConverterBase
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.utils.SoundHelper
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.DpConverter

import java.util.LinkedList

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioRangeSelectionControl : ControllerBase {
    companion object {
        /**
         * Seconds before endTime at which the preview starts after the right handle is dragged.
         * With end 20 s the marker goes to 17 s, or to startTime if that is later.
         */
        const val END_TIME_PLAY_MARGIN = 3

        /**
         * Shortest range in seconds that the trim handles allow between start and end.
         */
        private const val MIN_TIME_PLAY_DURATION = 0.1
        private const val PROGRESS_CHECK_PERIOD_MS: Long = 30

        /**
         * Border thickness in pixels. The border view extends this far past the range on both
         * sides.
         */
        private val borderlineWidth = DpConverter.dpToPx(2)
    }

    /**
     * Tag selection state lives with the delegate. The controller asks isSelectedTag when binding
     * or clicking a cell and reports the toggle through onSelectTag or onDeselectTag. onCancel
     * fires from the close button.
     */
    interface Delegate {
        fun isSelectedTag(controller: AudioRangeSelectionControl, targetTag: String): Boolean
        fun onSelectTag(controller: AudioRangeSelectionControl, selectedTag: String)
        fun onDeselectTag(controller: AudioRangeSelectionControl, selectedTag: String)

        fun onCancel(controller: AudioRangeSelectionControl)
    }

    /**
     * Decides whether the related-tag row is shown and supplies display names for tags.
     */
    interface DataSource {
        fun supportRelatedTag(): Boolean
        fun localizedTagName(tagName: String): String?
    }

    /**
     * Measured width of the waveform view after layout, zero until then. updateState divides it by
     * the audio duration to get pixels per second.
     */
    private var timelineWidth = 0f
    /**
     * Width of the left handle. Every time position is shifted right by it, so time zero lies just
     * right of the left handle.
     */
    private var handleWidth = 0f
    /**
     * Shared with the waveform view in onViewBound, so both map seconds to pixels on the same
     * scale.
     */
    private var timePixelConverter = VLTimePixelConverterBase()

    private var rvRelatedTagAdapter: RecyclerView.Adapter<*>? = null
    var targetAudio: VLAssetSoundContent? = null
    /**
     * Replaced as a whole by reload and unload. The tag adapter reads it by position, so
     * notifyDataSetChanged must follow a swap.
     */
    private var relatedTags: List<String> = LinkedList()
    /**
     * Range start in seconds. The drag handlers keep startTime <= curTime <= endTime.
     */
    private var startTime = 0.0
    private var endTime = 0.0
    /**
     * Playback marker in seconds. cmdPlay seeks here, so it is also where the next preview begins.
     */
    private var curTime = 0.0
    /**
     * Null means add mode, where both trim handles are free. Non-null means replace mode: the
     * range length is fixed and only the mover can slide it.
     */
    private var fixedDuration: CMTime? = null

    /**
     * Guards cmdPlay and cmdStop against repeated calls and keeps the polling loop running.
     */
    private var isPlaying: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The progress-polling coroutine. It is cancelled before a new one starts and in cmdStop.
     */
    private var playbackJob: Job? = null

    private var binder: ControllerCommonAudioRangeSelectionBinding? = null
    private var delegate: Delegate? = null
    private var dataSource: DataSource? = null

    /**
     * Leaves delegate, dataSource and fixedDuration null.
     */
    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate, dataSource: DataSource, fixedDuration: CMTime?) : super() {
        this.delegate = delegate
        this.dataSource = dataSource
        this.fixedDuration = fixedDuration
    }

    /**
     * Attaches four pan recognizers and two click handlers to the bound views. It relies on binder
     * being set, which holds when it runs from onViewBound.
     */
    private fun addEventHandlers() {
        val context = this.applicationContext!!

        // left adjust
        run {
            val recognizer = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
                override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true
                    VLUserAnalytics.onEvent("evtStartHandleBegin")

                    this@AudioRangeSelectionControl.cmdStop()
                    return true
                }

                override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true

                    // Shifts the start by the pixel offset dx reported for this drag event,
                    // converted to seconds.
                    var startTime = this@AudioRangeSelectionControl.startTime + this@AudioRangeSelectionControl.timePixelConverter.pixelToSeconds(dx)
                    // Clamps the start to at least 0.1 s before the end and not below zero. With
                    // end 10, a start of 9.95 becomes 9.9 and a start of -0.3 becomes 0.
                    startTime = min(startTime, this@AudioRangeSelectionControl.endTime - MIN_TIME_PLAY_DURATION).coerceAtLeast(0.0)
                    this@AudioRangeSelectionControl.startTime = startTime

                    // Moves the marker with the start so that the preview after release begins at
                    // the new start.
                    this@AudioRangeSelectionControl.curTime = this@AudioRangeSelectionControl.startTime
                    this@AudioRangeSelectionControl.updateContents()
                    return true
                }

                override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true
                    VLUserAnalytics.onEvent("evtStartHandleEnd")

                    this@AudioRangeSelectionControl.cmdPlay()
                    return true
                }

                override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    return true
                }
            })
            binder?.leftAdjust?.setOnTouchListener(recognizer)
        }

        // right adjust
        run {
            val recognizer = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
                override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true
                    VLUserAnalytics.onEvent("evtEndHandleBegin")

                    this@AudioRangeSelectionControl.cmdStop()
                    return true
                }

                override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true

                    // The end moves by the event's dx, converted to seconds.
                    var endTime = this@AudioRangeSelectionControl.endTime + this@AudioRangeSelectionControl.timePixelConverter.pixelToSeconds(dx)
                    endTime = max(endTime, this@AudioRangeSelectionControl.startTime + MIN_TIME_PLAY_DURATION)
                    // The duration cap is applied after the minimum-length rule, so the cap wins
                    // when the two conflict. Example with start 5 and duration 30: a requested
                    // 5.05 becomes 5.1, and a requested 32 becomes 30.
                    this@AudioRangeSelectionControl.endTime = min(endTime, this@AudioRangeSelectionControl.targetAudio!!.duration)

                    // Previews the tail of the range. End 20 with start 2 puts the marker at 17,
                    // while end 4 with start 2 gives max(1, 2) = 2.
                    this@AudioRangeSelectionControl.curTime = max(this@AudioRangeSelectionControl.endTime - END_TIME_PLAY_MARGIN, this@AudioRangeSelectionControl.startTime)
                    this@AudioRangeSelectionControl.updateContents()
                    return true
                }

                override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true
                    VLUserAnalytics.onEvent("evtEndHandleEnd")

                    this@AudioRangeSelectionControl.cmdPlay()
                    return true
                }

                override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    return true
                }
            })
            binder?.rightAdjust?.setOnTouchListener(recognizer)
        }


        // mover
        run {
            // Slides the whole fixed-length range. The mover is shown only in replace mode, so
            // fixedDuration is set whenever it can be dragged.
            val recognizer = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
                override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    VLUserAnalytics.onEvent("evtMoveHandleBegin")

                    this@AudioRangeSelectionControl.cmdStop()
                    return true
                }

                override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
                    if (this@AudioRangeSelectionControl.targetAudio == null) return true
                    var startTime = this@AudioRangeSelectionControl.startTime + this@AudioRangeSelectionControl.timePixelConverter.pixelToSeconds(dx)
                    // The move is applied only if a full fixed-length range still fits before the
                    // end of the audio; otherwise the event is ignored. With duration 30 and fixed
                    // 10, a start of 21 is rejected (9 < 10) and a start of 19 gives 19–29.
                    if (targetAudio!!.duration - startTime >= fixedDuration!!.seconds) {
                        // A negative start is clamped to 0, and the end then becomes exactly
                        // fixedDuration.
                        this@AudioRangeSelectionControl.startTime = startTime.coerceAtLeast(0.0)
                        this@AudioRangeSelectionControl.endTime = this@AudioRangeSelectionControl.startTime + fixedDuration!!.seconds

                        this@AudioRangeSelectionControl.curTime = this@AudioRangeSelectionControl.startTime
                        this@AudioRangeSelectionControl.updateContents()
                    }
                    return true
                }

                override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    VLUserAnalytics.onEvent("evtMoveHandleEnd")

                    this@AudioRangeSelectionControl.cmdPlay()
                    return true
                }

                override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    return true
                }
            })

            binder?.btnMover?.setOnTouchListener(recognizer)
        }

        // current time
        run {
            // Scrubs the marker. Unlike the other handlers it uses the touch's absolute x rather
            // than dx, so a tap jumps the marker directly.
            val recognizer = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
                override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    VLUserAnalytics.onEvent("evtTimeHandleBegin")

                    this@AudioRangeSelectionControl.cmdStop()
                    updateCurrentTime(recognizer.currentPoint.x)
                    return true
                }

                override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
                    updateCurrentTime(recognizer.currentPoint.x)
                    return true
                }

                override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    VLUserAnalytics.onEvent("evtTimeHandleEnd")

                    this@AudioRangeSelectionControl.cmdPlay()
                    return true
                }

                override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
                    return true
                }

                private fun updateCurrentTime(currentPoint: Float) {
                    val time = this@AudioRangeSelectionControl.timePixelConverter.pixelToSeconds(currentPoint).toDouble()
                    // Clamps into the selected range. With range 5–15, a touch mapping to 20 s
                    // gives 15 and one mapping to 2 s gives 5.
                    this@AudioRangeSelectionControl.curTime = this@AudioRangeSelectionControl.startTime.coerceAtLeast(time).coerceAtMost(this@AudioRangeSelectionControl.endTime)
                    this@AudioRangeSelectionControl.updateContents()
                }
            })
            binder?.viewWaveform?.setOnTouchListener(recognizer)
        }

        // button
        run {
            binder?.ibtnPlay?.setOnClickListener { this@AudioRangeSelectionControl.onBtnPlay() }
            binder?.ivClose?.setOnClickListener { this@AudioRangeSelectionControl.onBtnClose() }
        }
    }

    /**
     * The tag row's visibility depends on dataSource. Widths are read only after a global layout
     * pass, because they are zero before measurement; update() then recomputes the scale from
     * them.
     */
    private fun configureUI() {
        if (dataSource != null) {
            showRelatedTag(dataSource!!.supportRelatedTag())
        }
        setupRelatedTagRecyclerView()

        binder?.root?.afterGlobalLayout {
            this@AudioRangeSelectionControl.timelineWidth = binder!!.viewWaveform.width.toFloat()
            this@AudioRangeSelectionControl.handleWidth = binder!!.leftAdjust.width.toFloat()

            this@AudioRangeSelectionControl.update()
        }
    }

    private fun onBtnClose() {
        VLUserAnalytics.onEvent("btnClosePlayer")

        this.cmdStop()
        delegate?.onCancel(this)
    }

    private fun onBtnPlay() {
        // The event is picked before toggling, so its name matches the action the user requested.
        VLUserAnalytics.onEvent(if (isPlaying) "onStop" else "onPlay")

        if (isPlaying) {
            this.cmdStop()
        } else {
            this.cmdPlay()
        }

        this.updatePlayButton()
    }

    /**
     * Releases any existing player first, stopping playback, then opens the asset's local file and
     * seeks to curTime. Returns false when there is no path, creation fails or an exception is
     * thrown. reload does not check the result.
     */
    private fun prepareMediaPlayer(): Boolean {
        try {
            if (mediaPlayer != null) {
                cmdStop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }

            val path = targetAudio?.localFullPath() ?: return false
            mediaPlayer = SoundHelper.createMediaPlayerFromFile(path) ?: return false

            mediaPlayer?.isLooping = false
            // The seek is in milliseconds; 12.345 s becomes 12345.
            mediaPlayer?.seekTo((curTime * 1000f).toInt())

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    //
    // private functions
    //
    private fun seekToTime(seekMs: Int) {
        mediaPlayer?.seekTo(seekMs)
    }

    /**
     * Add mode shows both trim handles and hides the mover.
     */
    private fun setAddMode() {
        binder?.apply {
            leftAdjust.visibility = View.VISIBLE
            rightAdjust.visibility = View.VISIBLE

            btnMover.visibility = View.GONE
        }
    }

    /**
     * Replace mode hides the trim handles. The mover appears only when the audio is longer than
     * the fixed duration, leaving room to slide.
     */
    private fun setReplaceMode(canMove: Boolean) {
        binder?.apply {
            leftAdjust.visibility = View.GONE
            rightAdjust.visibility = View.GONE

            btnMover.visibility = if (canMove) View.VISIBLE else View.GONE
        }
    }

    /**
     * The adapter reads relatedTags live rather than holding a copy.
     */
    private fun setupRelatedTagRecyclerView() {
        rvRelatedTagAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_tag_item, parent, false)
                return TagViewHolder(itemView)
            }

            override fun getItemCount(): Int {
                return this@AudioRangeSelectionControl.relatedTags.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
                val viewHolder = holder as TagViewHolder

                val title = this@AudioRangeSelectionControl.relatedTags[pos]
                viewHolder.setup(title)

                // Toggles against the delegate's current state. The cell's colour changes only
                // when the cell is rebound, for example through notifyDataSetChanged in
                // updateState.
                viewHolder.itemView.setOnClickListener {
                    this@AudioRangeSelectionControl.delegate?.let {
                        if (it.isSelectedTag(this@AudioRangeSelectionControl, title)) {
                            VLUserAnalytics.onEvent("clkCancelTagPlayer", mapOf("name" to title))
                            it.onDeselectTag(this@AudioRangeSelectionControl, title)
                        } else {
                            VLUserAnalytics.onEvent("clkSelectTagPlayer", mapOf("name" to title))
                            it.onSelectTag(this@AudioRangeSelectionControl, title)
                        }
                    }
                }

                // Gives each cell a description based on its position, such as "tag_2".
                holder.itemView.contentDescription = "tag_$pos"
            }
        }

        binder?.rvRelatedTags.apply {
            this?.setHasFixedSize(true)
            this?.layoutManager = LinearLayoutManager(this@AudioRangeSelectionControl.applicationContext, RecyclerView.HORIZONTAL, false)
            this?.adapter = rvRelatedTagAdapter
        }
    }

    /**
     * Converts the three times to pixels and lays out handles, marker, border, labels and dim
     * overlays from them. It must run after every change to startTime, endTime, curTime or the
     * scale.
     */
    internal fun updateContents() {
        if (this.isViewDestroyed) return

        binder?.apply {
            // Labels show mm:ss computed from milliseconds.
            tvStartTime.text = TimeToString.timeToStringMMSS((this@AudioRangeSelectionControl.startTime * 1000).toLong())
            tvEndTime.text = TimeToString.timeToStringMMSS((this@AudioRangeSelectionControl.endTime * 1000).toLong())
            tvCurTime.text = TimeToString.timeToStringMMSS((this@AudioRangeSelectionControl.curTime * 1000).toLong())

            // Adds handleWidth as the offset. At 10 px/s with a 20 px handle, a start of 3 s maps
            // to 50 px.
            val start = this@AudioRangeSelectionControl.timePixelConverter.secondsToPixel(this@AudioRangeSelectionControl.startTime.toFloat()) + handleWidth
            val end = this@AudioRangeSelectionControl.timePixelConverter.secondsToPixel(this@AudioRangeSelectionControl.endTime.toFloat()) + handleWidth
            val curTime = this@AudioRangeSelectionControl.timePixelConverter.secondsToPixel(this@AudioRangeSelectionControl.curTime.toFloat()) + handleWidth

            // The left handle sits entirely left of the start pixel, and the right handle begins
            // at the end pixel.
            leftAdjust.x = start.toFloat() - handleWidth
            rightAdjust.x = end.toFloat()
            viewCurrentMarker.x = curTime.toFloat()

            btnMover.x = start.toFloat() - handleWidth
            viewBorder.x = start.toFloat() - borderlineWidth
            // The border is widened by the line width on both sides so the outline does not cover
            // the range.
            viewBorder.layoutParams.width = (end - start).toInt() + borderlineWidth * 2
            viewBorder.requestLayout()

            // The start label hangs left of the border, and the end label aligns with the right
            // handle.
            tvStartTime.x = viewBorder.x - tvStartTime.width
            tvEndTime.x = rightAdjust.x
            // Centres the marker label over the border using the widths from the last layout.
            tvCurTime.x = viewBorder.x + (viewBorder.width - tvCurTime.width) / 2
            tvCurTime.width = (end - start).toInt()

            // The left dim spans from the waveform's left edge to the start. The right dim spans
            // from the end to the waveform's right edge.
            viewLeftDim.layoutParams.width = (start - viewWaveform.x).toInt()
            viewLeftDim.requestLayout()

            viewRightDim.x = end.toFloat()
            viewRightDim.layoutParams.width = (viewWaveform.right - end).toInt()
            viewRightDim.requestLayout()
        }
    }

    internal fun updatePlayButton() {
        if (this.isViewDestroyed) return

        binder?.ibtnPlay?.setImageResource(if (this.isPlaying) R.drawable.audio_common_icon_pause else R.drawable.audio_common_icon_play)
    }

    /**
     * Hands the waveform view the part of it that is currently on screen, then redraws.
     */
    private fun updateWaveform() {
        if (this.isViewDestroyed) return

        val rect = Rect()
        binder?.viewWaveform?.run {
            getLocalVisibleRect(rect)
            visibleRect = rect
            invalidate()
        }
    }

    //
    // public functions
    //
    fun checkAsset(assetSound: VLAssetSoundContent): Boolean {
        // Probes the file by creating a MediaPlayer and releasing it at once. Returns true only if
        // creation succeeds.
        val path = assetSound.localFullPath()
        val mp = SoundHelper.createMediaPlayerFromFile(path)

        if (mp != null) {
            mp.release()
            return true
        }

        return false
    }

    fun cmdPlay() {
        // Returns without effect if playback is already running or no player has been prepared.
        if (this.isPlaying) return
        if (mediaPlayer == null) return

        // Seeks to the marker on every start, so playback resumes from curTime rather than from
        // where the player last paused.
        this.mediaPlayer?.seekTo((curTime * 1000).toInt())
        this.mediaPlayer?.start()

        isPlaying = true
        // Handles playback reaching the end of the file before endTime, for example when endTime
        // equals the duration. The marker returns to the start.
        this.mediaPlayer?.setOnCompletionListener {
            this@AudioRangeSelectionControl.curTime = this@AudioRangeSelectionControl.startTime
            this@AudioRangeSelectionControl.isPlaying = false
            this@AudioRangeSelectionControl.updatePlayButton()
            this@AudioRangeSelectionControl.updateContents()
        }

        // Cancels any earlier loop so that only one polls the player.
        playbackJob?.cancel()
        // Every 30 ms, reads the player position into curTime. Once it reaches endTime, the loop
        // pauses, rewinds the marker and clears isPlaying, which ends the loop. With range 5–10, a
        // reading of 10.02 s sets curTime back to 5.
        playbackJob = CoroutineScope(Dispatchers.Main).launch {
            while (!this@AudioRangeSelectionControl.isDestroyed && this@AudioRangeSelectionControl.isPlaying) {
                val mp = this@AudioRangeSelectionControl.mediaPlayer ?: break

                curTime = mp.currentPosition / 1000.0
                if (curTime >= endTime) {
                    curTime = startTime
                    mp.pause()

                    this@AudioRangeSelectionControl.isPlaying = false
                }

                // View updates are posted to the main thread as a separate task.
                launch(Dispatchers.Main) {
                    updateContents()
                    updatePlayButton()
                }
                delay(PROGRESS_CHECK_PERIOD_MS)

                // Checked again after the delay, because the controller may have been destroyed
                // while the loop was suspended.
                if (this@AudioRangeSelectionControl.isDestroyed) break
            }
        }
    }

    fun cmdStop() {
        // Does nothing when not playing. Pausing keeps the player's position, but curTime is what
        // the next cmdPlay seeks to.
        if (!isPlaying) return

        mediaPlayer?.pause()
        // Clearing the listener stops a completion arriving after the stop from resetting the
        // marker.
        mediaPlayer?.setOnCompletionListener(null)
        isPlaying = false
        playbackJob?.cancel()
        this.updatePlayButton()
    }

    //
    // override functions
    //

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Kept so every other method can reach the views. It is null before inflation, which is
        // why most accesses are null-safe.
        val vb = ControllerCommonAudioRangeSelectionBinding.inflate(inflater, container, false)
        this.binder = vb
        return vb
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshes the layout once the view is on screen.
        this.update()
    }

    override fun onDestroy() {
        // Drops the delegate first so no callbacks fire during teardown. The player is stopped
        // before it is released.
        this.delegate = null
        this.cmdStop()
        this.mediaPlayer?.release()
        this.mediaPlayer = null

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // Detaches the adapter from the RecyclerView. A new one is built by configureUI when the
        // view is bound again.
        this.binder?.rvRelatedTags?.adapter = null
        this.rvRelatedTagAdapter = null

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        // Stops playback but keeps the player prepared, so a later attach can play again.
        this.cmdStop()
        super.onDetach(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The converter is shared before configureUI, so the first layout pass scales the waveform
        // and the handles the same way.
        binder?.viewWaveform?.timePixelConverter = timePixelConverter
        this.configureUI()
        this.addEventHandlers()
    }

    /**
     * Resets the range to start at 0. The end is the full duration in add mode and min(duration,
     * fixed) in replace mode. With fixed 15 s, a 45 s track gives 0–15 with the mover shown, and a
     * 10 s track gives 0–10 with it hidden. It then prepares the player, starts the waveform load
     * and refreshes. It always returns true.
     */
    fun reload(targetAudio: VLAssetSoundContent): Boolean {
        this.targetAudio = targetAudio
        this.relatedTags = targetAudio.tagList

        startTime = 0.0
        curTime = startTime

        if (fixedDuration == null) {
            endTime = this.targetAudio!!.duration
            this.setAddMode()
        } else {
            endTime = targetAudio.duration.coerceAtMost(fixedDuration!!.seconds)
            setReplaceMode(targetAudio.duration > fixedDuration!!.seconds)
        }

        this.prepareMediaPlayer()

        // The cover hides the waveform until its data arrives. It stays visible if loading fails.
        binder?.waveformCover?.visibility = View.VISIBLE

        // The waveform spans the whole asset, not just the selection.
        binder?.viewWaveform?.timeRange = CMTimeRange(CMTime.kZero(), CMTime.newWithSeconds(targetAudio.duration))

        //
        // load waveform data
        //
        AudioWaveformManager.loadWaveformForAudioAsset(targetAudio, object : AudioWaveformManager.OnLoadCompleteCallback {
            override fun onLoadComplete(waveformData: AudioWaveformData) {
                // The load can finish after the view is gone, so late results are dropped.
                if (isViewDestroyed) return
                binder?.viewWaveform?.let {
                    it.waveformData = waveformData
                    // Runs on the view's thread, after the data has been assigned.
                    it.post {
                        this@AudioRangeSelectionControl.binder?.waveformCover?.visibility = View.INVISIBLE
                        this@AudioRangeSelectionControl.updateWaveform()
                    }
                }
            }

            override fun onLoadFail() {
            }
        })

        this.update()

        return true
    }

    fun selectedTimeRange(): CMTimeRange {
        // Builds a time range from the start and end in seconds.
        return CMTimeRange.newFromTo(CMTime.newWithSeconds(startTime), CMTime.newWithSeconds(endTime))
    }

    fun showRelatedTag(show: Boolean) {
        binder?.containerRelatedTag?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Stops playback and zeroes the range, leaving the player as is; a later reload replaces it
     * through prepareMediaPlayer.
     */
    fun unload() {
        this.cmdStop()

        this.targetAudio = null
        this.relatedTags = listOf()

        startTime = 0.0
        endTime = startTime
        curTime = startTime

        this.update()
    }

    /**
     * Recomputes the scale as timelineWidth / duration, for example 300 px / 60 s = 5 px/s. Before
     * layout the width is 0, which gives 0 px/s. Any exception is reported with the asset's
     * details and then rethrown.
     */
    override fun updateState() {
        if (this.isViewDestroyed) return

        super.updateState()

        if (this.targetAudio != null) {
            try {
                this.timePixelConverter.pixelsPerSec = (timelineWidth / this.targetAudio!!.duration).toFloat()
            } catch (e: Exception) {
                FBCrash.recordException(
                        Exception(
                                "VLLO Exception: AudioRangeSelectionController Illegal Argument check : \n" +
                                        "targetAudio.name: " + targetAudio!!.name + "\n" +
                                        "targetAudio.fileName: " + targetAudio!!.fileName + "\n" +
                                        "targetAudio.resourceType: " + targetAudio!!.resourceType + "\n" +
                                        "targetAudio.repository: " + targetAudio!!.repository + "\n" +
                                        "targetAudio.duration: " + targetAudio!!.duration + "\n" +
                                        "timelineWidth: " + timelineWidth + "\n"
                        )
                )

                throw e
            }

            this.updateWaveform()
        } else {
            // Viewing No audio.
            binder?.waveformCover?.visibility = View.VISIBLE
        }

        // Falls back to the localized "none" string when no audio is loaded.
        binder?.tvTitle?.text = targetAudio?.localizedDisplayName
                ?: this.resources!!.getString(R.string.common_none)

        // Rebinds the tag cells, since relatedTags or the selection state may have changed.
        rvRelatedTagAdapter?.notifyDataSetChanged()

        this.updatePlayButton()
        this.updateContents()
    }

    /**
     * Binds one tag cell. It prefixes the localized name with "#" and colours it by the delegate's
     * selection state at bind time.
     */
    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binder: RvCellTagItemBinding = RvCellTagItemBinding.bind(itemView)
        private var tagName: String = ""

        fun setup(tag: String) {
            tagName = tag

            val binder = this.binder
            // An empty name follows the "#" when dataSource is null or has no localized name.
            val tagTitle = "#${dataSource?.localizedTagName(tagName) ?: ""}"

            val tvColor = if (delegate!!.isSelectedTag(this@AudioRangeSelectionControl, tag))
                0xFF09FBAE.toInt() // selected color
            else
                0xFFD1D1D1.toInt() // deselected color

            binder.ivCancel.visibility = View.GONE
            binder.tvTitle.text = tagTitle
            binder.tvTitle.setTextColor(tvColor)
            binder.tvTitle.textSize = 10f
            binder.tvTitle.background = ResourcesCompat.getDrawable(
                    VimoModuleInfo.appContext.resources, R.drawable.shape_rect_solid_gray_corner10, null)
        }
    }
}
