/*
 * Runs a voice-over recording panel over a timeline through four states: ready, countdown,
 * recording and finished. Each State's transit first sets curState and runs the side effect tied
 * to that edge, such as starting the countdown, cancelling or finishing a take, and then redraws
 * the views for the new state. Timeline ticks arrive through updateToTime, which during recording
 * stretches the take's display range to the playhead and adds a waveform pulse. The Delegate owns
 * the take, its deco and playback, and it is told about each step. A controller rebuilt from a
 * Bundle has no delegate, so it pops itself in onSetUpUI.
 */
package com.selvatix.vimo.controllers.editor.deco_add.record

import android.app.Activity
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerAudioRecordV2Binding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.sound.SoundRecordData
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioRecordControllerV2 : TimedControllerBase {

    companion object {
        /**
         * Count of one-second ticks shown before recording begins; with 3, the recorder starts
         * about three seconds after the countdown starts.
         */
        private const val COUNTDOWN_NUMBER = 3
        /**
         * Milliseconds for which each amplitude circle fades and grows before it is removed.
         */
        private const val WAVE_ANI_DURATION = 240
    }

    /**
     * All state changes go through transit: the outgoing state's transitInternal runs the side
     * effect chosen by the target, then the target redraws itself. Callers drop the returned
     * state, because transitInternal has already stored it in curState.
     */
    private abstract class State {
        protected abstract fun transitInternal(nextState: State)

        abstract fun updateState()

        abstract val name: String

        /**
         * curState is set before nextState.updateState runs, so anything that reads curState
         * during the redraw already sees the new state.
         */
        fun transit(nextState: State): State {
            transitInternal(nextState)
            nextState.updateState()
            return nextState
        }
    }

    /**
     * Ready state, which keeps the screen free to sleep. Leaving it for the countdown starts the
     * countdown coroutine. Any other target only updates curState.
     */
    private val stateReady: State = object : State() {
        override fun transitInternal(nextState: State) {
            curState = nextState
            if (nextState === stateCountdown) {
                startCountdown()
            }
        }

        override fun updateState() {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            binder.ivRecordIcon.setImageResource(R.drawable.voice_icon_recording)
            binder.tvCountDown.text = ""
            binder.tvRecordTime.text = "00:00"
            // Clears pulse circles whose end actions have not yet removed them.
            binder.viewWaveform.removeAllViews()

            showControlViews(false)

            changeEnabled(binder.btnDone, true)
        }

        override val name: String
            get() = "READY"
    }

    /**
     * Countdown state. Any exit cancels the countdown job. Going back to ready also discards the
     * prepared take through cancelRecording, which tells the delegate and clears soundRecordData.
     */
    private val stateCountdown: State = object : State() {
        override fun transitInternal(nextState: State) {
            curState = nextState

            // When the countdown coroutine itself calls transit, this cancels its own job. The
            // coroutine then breaks out without suspending again, so the cancellation does not
            // interrupt it.
            cancelCountdown()
            if (nextState === stateReady) {
                cancelRecording()
            }
        }

        override fun updateState() {
            // The screen stays on during the countdown and the recording.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            binder.ivRecordIcon.setImageResource(R.drawable.voice_icon_stand_by)

            showControlViews(false)

            changeEnabled(binder.btnDone, false)
        }

        override val name: String
            get() = "COUNTDOWN"
    }

    /**
     * Recording state. Only the move to finished stops the recorder and hands the file to the
     * delegate.
     */
    private val stateRecording: State = object : State() {
        override fun transitInternal(nextState: State) {
            curState = nextState
            if (nextState === stateFinished) {
                finishRecording()
            }
        }

        override fun updateState() {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            binder.ivRecordIcon.setImageResource(R.drawable.voice_icon_recording_stop)

            binder.tvCountDown.text = ""
            showControlViews(false)

            changeEnabled(binder.btnDone, false)
        }

        override val name: String
            get() = "RECORDING"
    }

    /**
     * Finished state, which has no exit side effect. Entering it requires soundRecordData to be
     * non-null, because updateState dereferences it with !!.
     */
    private val stateFinished: State = object : State() {
        override fun transitInternal(nextState: State) {
            curState = nextState
        }

        override fun updateState() {
            binder.tvRecordName.text = soundRecordData!!.displayName

            showControlViews(true)

            changeEnabled(binder.btnDone, true)
        }

        override val name: String
            get() = "FINISHED"
    }

    private lateinit var binder: ControllerAudioRecordV2Binding
    private lateinit var recorderManager: RecorderManager
    /**
     * The take being shown. prepareRecording and onSwitchTarget set it; cancelRecording,
     * onBtnNewRecord and onDecoDeleted clear it.
     */
    private var soundRecordData: SoundRecordData? = null
    /**
     * Times at which a take may start: from zero up to the total duration minus the minimum deco
     * length, so every take has room for that minimum. For example, a 60 s timeline with a 1 s
     * minimum allows starts from 0 to 59 s.
     */
    private var recordStartAvailableRange: CMTimeRange = CMTimeRange.kZeroRange()

    /**
     * Starts in ready and is reassigned only inside the transitInternal methods.
     */
    private var curState = stateReady

    /**
     * Released in onDestroy.
     */
    private val soundPool : SoundPool = SoundPool.Builder().build()

    /**
     * Stays -1 until the countdown beep is loaded. The check in onSetUpUI loads the beep only
     * once, even if the view is set up again.
     */
    private var countDownSound = -1
    /**
     * Changed only by the public startPlayback and stopPlayback; onBtnPlay reads it to choose
     * between starting and stopping.
     */
    private var isPlaying = false
    /**
     * Height given to the top spacer view; 0 hides the spacer instead.
     */
    private var topSpace = 0
    private var countdownJob: Job? = null
    private lateinit var delegate: Delegate

    /**
     * Callbacks through which the controller asks the host to create, retime, rename, delete and
     * play the take, and reports each recording step and the close.
     */
    interface Delegate {
        fun getDecoAvailableTimeRange(controller: AudioRecordControllerV2, recordData: SoundRecordData): CMTimeRange

        fun createRecordData(controller: AudioRecordControllerV2): SoundRecordData
        fun resetRecordData(controller: AudioRecordControllerV2)

        fun changeDecoTimeRange(controller: AudioRecordControllerV2, recordData: SoundRecordData, afterDisplayRange: CMTimeRange, afterSrcRange: CMTimeRange)
        fun deleteRecordDeco(controller: AudioRecordControllerV2, recordData: SoundRecordData)
        fun changeDisplayName(controller: AudioRecordControllerV2, recordData: SoundRecordData, displayName: String)

        fun startPlayback(controller: AudioRecordControllerV2, recordData: SoundRecordData)
        fun stopPlayback(controller: AudioRecordControllerV2)

        fun onRecordPrepared(controller: AudioRecordControllerV2, recordData: SoundRecordData)
        fun onRecordStarted(controller: AudioRecordControllerV2)
        fun onRecordFinished(controller: AudioRecordControllerV2, recordData: SoundRecordData)
        fun onRecordCanceled(controller: AudioRecordControllerV2, recordData: SoundRecordData)

        fun onDecoUpdate(controller: AudioRecordControllerV2, recordData: SoundRecordData)

        fun onClose(controller: AudioRecordControllerV2, recordData: SoundRecordData?)

        fun openTextEditor(controller: AudioRecordControllerV2, @StringRes titleResId: Int, initialText: String, onTextChanged: (String) -> Unit)
    }

    constructor(topSpace: Int, totalDuration: CMTime, delegate: Delegate) : super() {
        this.topSpace = topSpace
        // The start range ends early by the minimum deco duration, as described on the field.
        this.recordStartAvailableRange = CMTimeRange.newFromTo(CMTime.kZero(), totalDuration.minus(VimoModuleConfig.DECO_MIN_DURATION_CMTIME))

        this.delegate = delegate
    }

    /**
     * Leaves delegate uninitialized, which onSetUpUI detects.
     */
    constructor(args: Bundle) : super(args)

    /**
     * Accepts only SoundRecordData targets, so the cast in onSwitchTarget holds for targets that
     * pass this check.
     */
    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is SoundRecordData
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // Made again from its Bundle, it has no delegate to record for or to close it; it closes.
        if (!::delegate.isInitialized) { router.popController(this); return }

        // A new RecorderManager is built on each UI setup from the view's context.
        this.recorderManager = RecorderManager(binder.root.context)

        if (countDownSound == -1) {
            countDownSound = soundPool.load(binder.root.context, R.raw.rec_countdown, 1)
        }

        configureUI()
        addEventHandlers()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding? {
        this.binder = ControllerAudioRecordV2Binding.inflate(inflater, container, false)
        return this.binder
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    private fun configureUI() {
        // A zero topSpace removes the spacer from layout; any other value becomes its height.
        if (this.topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        } else {
            binder.viewTopSpace.layoutParams.height = this.topSpace
        }

        val text = binder.root.context.getString(R.string.common_filename) + " : "
        binder.tvFileName.text = text
    }

    private fun addEventHandlers() {
        setOnControlledClickListener(binder.btnDone, LOCK_DURATION_LONG) { onBtnDone() }

        // record control
        setOnControlledClickListener(binder.ivRecordIcon, LOCK_DURATION_LONG) { onBtnRecordControl() }
        setOnControlledClickListener(binder.recordNameContainer, LOCK_DURATION_LONG) { onBtnRecordName() }

        // ready, finished
        setOnControlledClickListener(binder.btnDelete, LOCK_DURATION_LONG) { onBtnDelete() }
        setOnControlledClickListener(binder.btnPlay, LOCK_DURATION_LONG) { onBtnPlay() }
        setOnControlledClickListener(binder.btnMoveHere, LOCK_DURATION_LONG) { onBtnMoveHere() }
        setOnControlledClickListener(binder.btnNewRecord, LOCK_DURATION_LONG) { onBtnNewRecord() }
    }

    /**
     * Always reports back as handled. When the base class does not consume it, back acts like Done
     * and locks interaction for the long duration.
     */
    override fun controlledHandleBack(): Boolean {
        val rc = super.controlledHandleBack()

        if (!rc) {
            onBtnDone()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    /**
     * Settles any work in progress. A countdown is abandoned, which discards the prepared take; a
     * running recording is kept by finishing it. Ready and finished are left unchanged.
     */
    fun finishWork() {
        if (curState === stateCountdown) {
            curState.transit(stateReady)
        } else if (curState === stateRecording) {
            curState.transit(stateFinished)
        }
    }

    /**
     * Pausing the activity stops any countdown or recording through finishWork.
     */
    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)

        finishWork()
    }

    override fun onDestroy() {
        super.onDestroy()

        soundPool.release()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Any transit from here ends in the finished state, which shows the new target's name and
        // controls.
        soundRecordData = nextTarget as SoundRecordData
        curState.transit(stateFinished)
        resetPlayBtn()
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) {
            return
        }

        // Nothing is drawn once the view is gone.
        super.updateToTime(targetTime)

        if (curState === stateRecording) {
            // While recording, only the end of the display range follows the playhead; the start
            // stays where prepareRecording placed it. For example, prepared at 5 s with the
            // playhead at 8.2 s gives a display range of 5–8.2 s, a source range of 0–3.2 s and a
            // time label of about three seconds.
            updateTimeRange(null, targetTime)

            val duration = soundRecordData!!.displayTimeRange.duration
            val recordTime = TimeToString.timeToStringMMSS(duration.milliseconds.toLong())
            binder.tvRecordTime.text = recordTime

            addSoundAmpAnimation(getCurAmplitude())
        } else if (curState === stateReady) {
            // In ready, the record icon is enabled only while the playhead lies inside
            // recordStartAvailableRange.
            val enabled = recordStartAvailableRange.containsTime(targetTime)
            changeEnabled(binder.ivRecordIcon, enabled)
        } else if (curState === stateFinished) {
            // Move-here is enabled only when more than the minimum deco duration remains before
            // the available range ends.
            binder.btnMoveHere.isEnabled = canMoveHere(currentTime)
        }
    }

    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        super.updateState()
        // Redraws whichever state is current.
        curState.updateState()
    }

    private fun getCurAmplitude(): Float {
        return recorderManager.getCurAmplitude()
    }

    //////////////////////////////////////////////////////////////////////////////
    // record / countdown
    //////////////////////////////////////////////////////////////////////////////
    private fun startCountdown() {
        // The coroutine runs on the main dispatcher and is stopped only through countdownJob. With
        // a count of 3, it shows 3, 2 and 1, playing a beep and a 0.5 pulse each second; at 0 it
        // starts the recorder.
        countdownJob = CoroutineScope(Dispatchers.Main).launch {
            var countdown = COUNTDOWN_NUMBER
            while (isActive) {
                if (countdown > 0) {
                    binder.tvCountDown.text = countdown.toString()

                    addSoundAmpAnimation(0.5f)
                    soundPool.play(countDownSound, 1.0f, 1.0f, 0, 0, 1.0f)

                    // Delay for 1 second
                    delay(1000L)

                    countdown--
                } else {
                    // START REAL RECORDING
                    if (startRecording()) {
                        curState.transit(stateRecording)
                    } else {
                        curState.transit(stateReady)
                    }

                    break
                }
            }
        }
    }

    private fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * Each call adds one circle that fades to zero alpha while its scale grows by the amplitude
     * over the animation time, so 0.5 takes the scale from 1 to 1.5. The circle removes itself
     * when the animation ends.
     */
    private fun addSoundAmpAnimation(amplitude: Float) {
        val inflater = LayoutInflater.from(applicationContext)
        val ampCircleView = inflater.inflate(R.layout.audio_record_amp_circle, binder.viewWaveform, false)
        binder.viewWaveform.addView(ampCircleView)

        ampCircleView.animate().setDuration(WAVE_ANI_DURATION.toLong()).alpha(0F).start()
        ampCircleView.animate().setDuration(WAVE_ANI_DURATION.toLong()).scaleXBy(amplitude).scaleYBy(amplitude).withEndAction {
            // The binding's views can no longer be used once the view is destroyed.
            if (!isViewDestroyed) {
                binder.viewWaveform.removeView(ampCircleView)
            }
        }.start()
    }


    private fun startRecording(): Boolean {
        // A failure logs an analytics event and shows a warning. Pressing OK moves to ready again,
        // which redraws the ready layout.
        try {
            recorderManager.startRecording()
            delegate.onRecordStarted(this)

            return true
        } catch (e: Exception) {
            VLUserAnalytics.onEvent("fbCannotRecord")

            showWarningDialog(resources!!.getString(R.string.common_warning), "Cannot open audio recording session.", {
                curState.transit(stateReady)
            })

            return false;
        }
    }

    /**
     * Requires soundRecordData to be set. The delegate is told about the take before the
     * controller drops it.
     */
    private fun cancelRecording() {
        recorderManager.stopRecording()

        delegate.onRecordCanceled(this, soundRecordData!!)

        soundRecordData = null
    }

    /**
     * The recorder writes to the take's temporary path, given in prepareRecording; the file is
     * renamed to sourcePath only after recording stops. soundRecordData is kept for the finished
     * state.
     */
    private fun finishRecording() {
        recorderManager.stopRecording()

        val data = soundRecordData!!
        FileUtil.renameFile(data.getTempPath(), data.sourcePath)

        resetPlayBtn()

        delegate.onRecordFinished(this, data)
    }

    //////////////////////////////////////////////////////////////////////////////
    // ui
    // ////////////////////////////////////////////////////////////////////////////
    private fun changeEnabled(view: View, isEnable: Boolean) {
        // Disabled views are dimmed to half opacity as well as made unclickable.
        view.alpha = if (isEnable) 1.0f else 0.5f
        view.isEnabled = isEnable
    }

    private fun showControlViews(isShowFinishControlView: Boolean) {
        // true shows the finished layout and the new-record button; false shows only the ready
        // layout.
        binder.layoutReady.visibility = if (isShowFinishControlView) View.GONE else View.VISIBLE
        binder.layoutFinished.visibility = if (isShowFinishControlView) View.VISIBLE else View.GONE
        binder.btnNewRecord.visibility = if (isShowFinishControlView) View.VISIBLE else View.GONE
    }


    private fun showWarningDialog(title: String, desc: String, onClickOK: () -> Unit = {}) {
        val builder: DialogController.Builder = DialogController.Builder()
                .withTitle(title)
                .withDesc(desc)

        val dialog = builder.addButton(null, resources!!.getString(R.string.common_ok)).build()

        // Pressing the single OK button runs onClickOK, which does nothing by default.
        CommonUIHelper.openDialogOnRouter(dialog, { _ -> onClickOK() }, {}, router)
    }

    /**
     * A null argument keeps that edge of the current display range. The source range always
     * restarts at zero with the display duration, and orgDuration is set to that same duration.
     * The delegate is notified after each change, and no data means nothing happens.
     */
    private fun updateTimeRange(startTime: CMTime? = null, endTime: CMTime? = null) {
        val data = soundRecordData ?: return

        val startTime0 = startTime ?: data.displayTimeRange.start
        val endTime0 = endTime ?: data.displayTimeRange.endInclusive

        val timeRange = CMTimeRange.newFromTo(startTime0, endTime0)
        data.displayTimeRange = timeRange
        data.sourceTimeRange = CMTimeRange(CMTime.kZero(), timeRange.duration)

        data.orgDuration = timeRange.duration

        delegate.onDecoUpdate(this, data);
    }

    /**
     * Clears isPlaying without calling the delegate and shows the plain play label. stopPlayback
     * differs by showing the replay label.
     */
    private fun resetPlayBtn() {
        isPlaying = false

        binder.btnPlay.setTitle(binder.root.context.getString(R.string.play_voice_over))
        binder.btnPlay.setImageResource(R.drawable.tutorial_shortcuts_icon_play)
    }

    //////////////////////////////////////////////////////////////////////////////
    // click event
    // ////////////////////////////////////////////////////////////////////////////
    private fun onBtnDone() {
        // Playback is stopped and any work is settled before the delegate receives the take, which
        // may be null.
        VLUserAnalytics.onEvent("btnDone")
        delegate.stopPlayback(this)
        finishWork()

        delegate.onClose(this, soundRecordData)
    }

    //////////////////////////////////////////////////////////////////////////////
    // click event - record control
    // ////////////////////////////////////////////////////////////////////////////
    private fun onBtnRecordControl() {
        // The state name is logged before the transition. The single icon moves ready to countdown
        // (only if preparing succeeds), countdown back to ready, and recording to finished. In
        // finished it only stops playback.
        VLUserAnalytics.onEvent("btnRecordControl", mapOf("state" to curState.name))

        delegate.stopPlayback(this)
        if (curState === stateReady) {
            if (prepareRecording()) {
                curState.transit(stateCountdown)
            }
        } else if (curState === stateCountdown) {
            curState.transit(stateReady)
        } else if (curState === stateRecording) {
            curState.transit(stateFinished)
        }
    }

    private fun onBtnRecordName() {
        VLUserAnalytics.onEvent("btnRecordName")
        delegate.stopPlayback(this)
        val data = soundRecordData ?: return

        val title = R.string.project_change_name
        // The callback holds the take that was open when the editor started, so a rename applies
        // to that take even if soundRecordData changes later.
        delegate.openTextEditor(this, title, data.displayName, { text -> delegate.changeDisplayName(this, data, text) })
    }

    private fun prepareRecording(): Boolean {
        // The delegate creates the take before the recorder opens its temporary path.
        soundRecordData = delegate.createRecordData(this)
        if (recorderManager.prepareRecording(soundRecordData!!.getTempPath())) {
            // The take starts as a zero-length range at the playhead; updateToTime extends its end
            // while recording.
            updateTimeRange(currentTime, currentTime)
            delegate.onRecordPrepared(this, soundRecordData!!)
            return true
        } else {
            // On failure the new take is reported as canceled and cleared before the warning is
            // shown.
            cancelRecording()
            showWarningDialog(resources!!.getString(R.string.common_warning), "Cannot open audio recording session.")
            VLUserAnalytics.onEvent("fbCannotRecord")
            return false
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // click event - bottom
    // ////////////////////////////////////////////////////////////////////////////
    private fun onBtnPlay() {
        VLUserAnalytics.onEvent("btnPlay")
        // Does nothing when there is no take. isPlaying is not changed here; only startPlayback
        // and stopPlayback change it.
        val data = soundRecordData ?: return
        if (isPlaying) {
            delegate.stopPlayback(this)
        } else {
            delegate.startPlayback(this, data)
        }
    }

    private fun onBtnDelete() {
        VLUserAnalytics.onEvent("btnDelete")
        delegate.stopPlayback(this)

        // soundRecordData and the state are left unchanged here; onDecoDeleted clears them when
        // the deletion is reported back.
        val data = soundRecordData ?: return
        delegate.deleteRecordDeco(this, data)
    }

    /**
     * Moves the take to the playhead, trimming it to fit before the available range ends. For
     * example, a 10 s take with the playhead at 30 s and an available end of 36 s gets a duration
     * of 6 s and a display range of 30–36 s. Its source range ends at the source point that
     * matches 6 s after the old display start.
     */
    private fun onBtnMoveHere() {
        VLUserAnalytics.onEvent("btnMoveHere")
        delegate.stopPlayback(this)

        val data = soundRecordData ?: return
        val availableRange = delegate.getDecoAvailableTimeRange(this, data)

        val duration = CMTime.min(data.displayTimeRange.duration, availableRange.endExclusive.minus(currentTime))
        val timeRange = CMTimeRange(currentTime, duration)
        val sourceEnd = data.globalToSourceTime(data.displayTimeRange.start.plus(duration))
        val sourceTimeRange = CMTimeRange.newFromTo(data.sourceTimeRange.start, sourceEnd)

        delegate.changeDecoTimeRange(this, data, timeRange, sourceTimeRange)
    }

    private fun onBtnNewRecord() {
        VLUserAnalytics.onEvent("btnNewRecord")
        delegate.stopPlayback(this)

        // The finished state's transit has no side effect, so the recorded file is left to the
        // delegate's resetRecordData.
        soundRecordData = null
        delegate.resetRecordData(this)

        curState.transit(stateReady)
    }

    /**
     * Returns false when there is no take. Otherwise it needs strictly more than the minimum deco
     * duration between the playhead and the end of the available range.
     */
    private fun canMoveHere(currentTime: CMTime): Boolean {
        return soundRecordData?.let {
            val availableRange = delegate.getDecoAvailableTimeRange(this, it)
            (availableRange.endExclusive - currentTime) > VimoModuleConfig.DECO_MIN_DURATION_CMTIME
        } ?: false
    }


    //////////////////////////////////////////////////////////////////////////////
    // playback
    // ////////////////////////////////////////////////////////////////////////////
    fun stopPlayback() {
        // Repeated calls change nothing. Stopping shows the replay label rather than the plain
        // play label.
        if (!isPlaying) {
            return
        }

        isPlaying = false
        binder.btnPlay.setTitle(binder.root.context.getString(R.string.replay_voice_over))
        binder.btnPlay.setImageResource(R.drawable.clip_resize_icon_right)
    }

    fun startPlayback() {
        // Repeated calls change nothing; the button switches to its pause label and stop icon.
        if (isPlaying) {
            return
        }

        isPlaying = true
        binder.btnPlay.setTitle(binder.root.context.getString(R.string.pause_voice_over))
        binder.btnPlay.setImageResource(R.drawable.tutorial_shortcuts_icon_stop)
    }

    //////////////////////////////////////////////////////////////////////////////
    // event handlers
    // ////////////////////////////////////////////////////////////////////////////
    fun onDecoDeleted(decoData: DecoData) {
        // Compares by identity, so only deleting the exact current take clears it and returns the
        // panel to ready.
        if (soundRecordData === decoData) {
            soundRecordData = null
            curState.transit(stateReady)
        }
    }

}
