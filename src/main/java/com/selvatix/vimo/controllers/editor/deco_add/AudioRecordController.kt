/*
 * Drives a screen that records a microphone voice-over into a SoundRecordData deco, timed against
 * the editor's playback. A private state machine (Ready, Countdown, Recording, Finished) owns
 * every side effect: each transition runs the leaving state's transitInternal and then the entered
 * state's updateUI. A record press prepares a MediaRecorder, runs a three-tick countdown on a
 * Handler, then records while each playback tick from updateToTime stretches the deco's time range
 * to the current time. The Delegate is told at every step and finally receives either onComplete
 * or onCancel. The previous take is kept in backupDeco so a cancelled retake can fall back to it.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerAudioRecordBinding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.sound.SoundRecordData
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max

class AudioRecordController : TimedControllerBase {
    /**
     * Callbacks to the host editor. onPrepareRecording returns the timeline time where the new
     * recording starts; the rest report changes to the same decoData object, which this controller
     * edits in place.
     */
    interface Delegate {
        fun onPrepareRecording(controller: AudioRecordController, decoData: SoundRecordData): CMTime
        fun onStartRecording(controller: AudioRecordController, decoData: SoundRecordData)
        fun onStopRecording(controller: AudioRecordController, decoData: SoundRecordData)

        fun onDecoUpdate(controller: AudioRecordController, decoData: SoundRecordData)
        fun onGoToStartOfTheRecording(controller: AudioRecordController, decoData: SoundRecordData)
        fun changeDisplayName(controller: AudioRecordController, decoData: SoundRecordData)

        fun onCancel(controller: AudioRecordController, decoData: SoundRecordData)
        fun onComplete(controller: AudioRecordController, decoData: SoundRecordData)
    }

    private var binder: ControllerAudioRecordBinding? = null
    private var mDelegate: Delegate? = null

    private lateinit var mSoundRecordData: SoundRecordData
    private var mMediaRecorder: MediaRecorder? = null
    private var topSpace = 0

    /**
     * Latest timeline time at which a recording may begin: the total duration minus
     * VimoModuleConfig.DECO_MIN_DURATION_CMTIME, so the record button is disabled once playback
     * reaches it.
     */
    private lateinit var mEndTime: CMTime
    private lateinit var defDisplayName: String

    private val displayNameFormat = SimpleDateFormat("yy.MM.dd. HH:mm:ss", Locale.getDefault())

    /**
     * Becomes true once a recorder has actually started, or when a backup take is restored, and
     * false after a reset; onBtnDone uses it to choose onComplete over onCancel.
     */
    private var mSoundAvailable = false

    private var mCountdownValue = 0
    private lateinit var mCountdownHandler: Handler
    private var mSoundPool: SoundPool? = null
    private var mCountDownSoundId = 0

    /**
     * Running peak used to scale the amplitude circles. It starts at Short.MAX_VALUE (32767) and
     * only grows, so it is never below that.
     */
    private var mAmpCaliber = Short.MAX_VALUE.toFloat()

    /**
     * Copy of the last finished take, saved when leaving Finished for Ready; a cancelled countdown
     * returns to Finished with this range when it is non-null.
     */
    private var backupDeco: SoundRecordData? = null

    /**
     * transit runs the current state's transitInternal, which sets the controller's state to
     * nextState before its side effects, so code such as countdown() or a failure dialog already
     * sees the new state; then it refreshes the UI for nextState and returns it.
     */
    private abstract inner class State {
        abstract fun updateUI()
        protected abstract fun transitInternal(nextState: State)

        fun transit(nextState: State): State {
            transitInternal(nextState)
            nextState.updateUI()
            return nextState
        }
    }

    private val stateReady: State = State_Ready()
    private val stateCountdown: State = State_Countdown()
    private val stateRecording: State = State_Recording()
    private val stateFinished: State = State_Finished()

    private var state: State = stateReady

    constructor(args: Bundle) : super(args)

    constructor(
            topSpace: Int,
            soundRecordData: SoundRecordData,
            totalDuration: CMTime,
            defDisplayName: String,
            delegate: Delegate?
    ) : super() {
        this.topSpace = topSpace
        mSoundRecordData = soundRecordData
        mEndTime = totalDuration - VimoModuleConfig.DECO_MIN_DURATION_CMTIME
        this.defDisplayName = defDisplayName
        mDelegate = delegate

        mSoundPool = SoundPool.Builder().build()
        mCountdownHandler = Handler()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerAudioRecordBinding.inflate(inflater, container, false).also { binder = it }
    }


    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // Made again from its Bundle, it has no deco, sound pool or delegate; it closes.
        if (!::mSoundRecordData.isInitialized) { router.popController(this); return }

        // The countdown beep is loaded here, once the controller has a context, and is played on
        // each countdown tick.
        mCountDownSoundId = mSoundPool!!.load(applicationContext, R.raw.rec_countdown, 1)

        configureUI()
        addEventHandlers()
    }

    override fun onDestroy() {
        mDelegate = null

        // Removes pending countdown ticks so none fire after destroy (a screen made again from
        // its Bundle has no handler).
        if (::mCountdownHandler.isInitialized) mCountdownHandler.removeCallbacksAndMessages(null)

        mSoundPool?.release()
        mSoundPool = null

        super.onDestroy()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Refreshes time and state so the record button and the current state's UI match playback
        // whenever the view is attached again.
        update()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        // Stops any countdown or recording when the activity pauses, so the microphone is not held
        // in the background.
        finishWork()
    }

    //region UI Update

    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        super.updateState()
        // Re-applies the current state's UI after the base class updates.
        state.updateUI()
    }


    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) {
            return
        }

        super.updateToTime(targetTime)
        if (state === stateRecording) {
            updateRecordingState(targetTime)
        } else if (state === stateReady) {
            binder?.containerBtnRecordControl?.run {
                // Example: with a 60 s timeline and a minimum deco length of 1 s, a playhead at
                // 59.5 s gives a dimmed, disabled button.
                if (targetTime < mEndTime) {
                    alpha = 1.0f
                    isEnabled = true
                } else {
                    alpha = 0.5f
                    isEnabled = false
                }
            }
        }
    }
    //endregion

    override fun controlledHandleBack(): Boolean {
        // Only when the base class does not consume back does this act as Cancel; the 200 ms lock
        // keeps repeated back presses from cancelling twice. Back is always reported as handled.
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(200)
        }
        return true
    }

    // UI Actions
    private fun configureUI() {
        binder?.let {
            if (topSpace == 0) {
                it.viewTopSpace.visibility = View.GONE
            } else {
                it.viewTopSpace.layoutParams.height = topSpace
            }
        }
    }

    private fun addEventHandlers() {
        binder?.let {
            it.btnCancel.setOnControlledClickListener { onBtnCancel() }
            it.btnDone.setOnControlledClickListener { onBtnDone() }

            it.containerBtnRecordControl.setOnControlledClickListener { onBtnRecordControl() }

            it.ivGoToStart.setOnControlledClickListener { onBtnGoToStart() }
            it.ivDelete.setOnControlledClickListener { onBtnDelete() }

            it.recordNameContainer.setOnControlledClickListener {
                mDelegate?.changeDisplayName(this, mSoundRecordData)
            }
        }
    }

    private fun setVisibilityControlViews(visibility: Int) {
        binder?.run {
            ivGoToStart.visibility = visibility
            ivDelete.visibility = visibility
            recordNameContainer.visibility = visibility
        }
    }

    private fun updateRecordingState(currentTime: CMTime) {
        mMediaRecorder ?: return

        // The deco spans from its fixed start to the current playback time; for example, start 5 s
        // and playhead 8 s give a 3 s deco.
        updateTimeRangeOfSoundData(CMTimeRange.newFromTo(mSoundRecordData.displayTimeRange.start, currentTime))

        updateRecordTimeUi()

        // MediaRecorder.maxAmplitude reports the peak since the previous call, so each tick shows
        // the loudness of the last interval.
        val amplitude = mMediaRecorder!!.maxAmplitude.toFloat()
        mAmpCaliber = max(amplitude, mAmpCaliber)
        // Scales the peak into at most 0.8; with the caliber at 32767, an amplitude of 16383 gives
        // about 0.4, which the animation adds to the circle's current scale.
        addSoundAmpAnimation(amplitude * 0.8f / mAmpCaliber)

        mDelegate?.onDecoUpdate(this, mSoundRecordData)
    }

    private fun addSoundAmpAnimation(scale: Float) {
        val container = binder?.viewWaveform ?: return
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.audio_record_amp_circle, container, false)
        container.addView(view)
        view.animate().setDuration(WAVE_ANI_DURATION.toLong())
                .alpha(0.0f)
                .start()
        // The same animator also grows the circle by the given amount over 240 ms; the end action
        // removes it from the container, unless the view is already gone.
        view.animate().setDuration(WAVE_ANI_DURATION.toLong()).scaleXBy(scale).scaleYBy(scale).
        withEndAction { if (!isViewDestroyed) { container.removeView(view) } }.
        start()
    }

    // Actions
    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")
        finishWork()
        mDelegate?.onCancel(this, mSoundRecordData)
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")
        // Any countdown or recording is stopped first, so a running take is finalised before the
        // delegate decides.
        finishWork()
        if (mSoundAvailable) {
            mDelegate?.onComplete(this, mSoundRecordData)
        } else {
            mDelegate?.onCancel(this, mSoundRecordData)
        }
    }

    private fun finishWork() {
        // Countdown ends in Ready or Finished, and Recording ends in Finished; Ready and Finished
        // are left alone.
        if (state === stateCountdown || state === stateRecording) {
            controlRecordingState()
        }
    }

    private fun onBtnRecordControl() {
        VLUserAnalytics.onEvent("btnRecordControl", mapOf("state" to state))

        // Pressing record in Finished means retake: the first step goes back to Ready (saving a
        // backup and resetting), and the second starts a new countdown.
        val replay = state === stateFinished

        controlRecordingState()

        if (replay) { // replay directly
            controlRecordingState()
        }
    }

    private fun onBtnGoToStart() {
        VLUserAnalytics.onEvent("btnGoToStart")
        mDelegate?.onGoToStartOfTheRecording(this, mSoundRecordData)
    }

    private fun onBtnDelete() {
        VLUserAnalytics.onEvent("btnDelete")
        // Delete goes from Finished to Ready and then drops the backup just saved, so cancelling
        // the next countdown returns to Ready, not to the deleted take.
        if (state === stateFinished) {
            controlRecordingState()
            backupDeco = null
        }
    }

    /**
     * Advances the state machine one step per call: Ready to Countdown when a recorder can be
     * prepared (otherwise a warning), Countdown to Finished or Ready, Recording to Finished,
     * Finished to Ready.
     */
    private fun controlRecordingState() {
        if (state === stateReady) {
            if (prepareRecording()) {
                state.transit(stateCountdown)
            } else {
                VLUserAnalytics.onEvent("fbCannotRecord")
                showWarningDialog(resources!!.getString(R.string.common_warning), "Cannot open audio recording session.")
            }
        } else if (state === stateCountdown) {
            state.transit(if (backupDeco != null) stateFinished else stateReady)
        } else if (state === stateRecording) {
            state.transit(stateFinished)
        } else if (state === stateFinished) {
            state.transit(stateReady)
        }
    }

    /**
     * Lets the host stop an ongoing recording, which finishes the take as if stop had been
     * pressed; other states are left unchanged.
     */
    fun finishRecordingEx() {
        if (state === stateRecording) {
            controlRecordingState()
        }
    }

    //region Recording Action
    private fun prepareRecording(): Boolean {
        // The recorder writes to tempPath; finishRecording later renames that file to sourcePath2.
        mMediaRecorder = createRecorder(mSoundRecordData.tempPath)
        if (mMediaRecorder == null) {
            return false
        }

        mDelegate?.let {
            val startTime = it.onPrepareRecording(this, mSoundRecordData)
            // A zero-length range at the delegate's start time anchors the deco before any audio
            // exists.
            updateTimeRangeOfSoundData(CMTimeRange(startTime, CMTime.kZero()))
            mDelegate!!.onDecoUpdate(this, mSoundRecordData)
        }

        return true
    }

    /**
     * Builds a prepared stereo AAC-in-MPEG-4 microphone recorder at 44100 Hz and 262144 bit/s, or
     * returns null if any setup step or prepare throws.
     */
    private fun createRecorder(outputPath: String): MediaRecorder? {
        return try {
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(AUDIO_RECORD_DEF_CHANNEL_COUNT)
                setAudioEncodingBitRate(AUDIO_RECORD_DEF_BIT_RATE)
                setAudioSamplingRate(AUDIO_RECORD_DEF_SAMPLING_RATE)
                setOutputFile(outputPath)
                prepare()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun startRecording() {
        if (mMediaRecorder != null) {
            // The music stream is muted before starting so playback does not bleed into the
            // microphone; finishRecording and cancelRecording unmute it.
            setAudioMute(true)
            try{
                mMediaRecorder!!.start()
            }
            catch (e : Exception){
                VLUserAnalytics.onEvent("fbCannotRecord")

                // On a start failure, closing the dialog sends the state machine back to Ready.
                showWarningDialog(resources!!.getString(R.string.common_warning), "Cannot open audio recording session."){
                    state.transit(stateReady)
                }
                return
            }

            mSoundAvailable = true // recording start is recording enable
            mDelegate?.onStartRecording(this, mSoundRecordData)
        }
    }

    private fun finishRecording() {
        if (mMediaRecorder != null) {
            releaseRecorder()

            // The finished file moves from tempPath to sourcePath2, and the deco's name resets to
            // the default name passed to the constructor.
            FileUtil.renameFile(mSoundRecordData.tempPath, mSoundRecordData.sourcePath2)
            mSoundRecordData.displayName = defDisplayName

            mDelegate?.onStopRecording(this, mSoundRecordData)
            setAudioMute(false)
        }
    }

    /**
     * Drops the recorder without moving the temp file, so no new source file results from a
     * cancelled take.
     */
    private fun cancelRecording() {
        releaseRecorder()
        mDelegate?.onStopRecording(this, mSoundRecordData)
        setAudioMute(false)
    }

    private fun releaseRecorder() {
        mMediaRecorder?.let {
            it.reset()
            it.release()
        }
        mMediaRecorder = null
    }

    private fun resetRecording() {
        // Collapses the deco to zero length at its current start and clears mSoundAvailable, ready
        // for a retake.
        updateTimeRangeOfSoundData(CMTimeRange(mSoundRecordData.displayTimeRange.start,
                CMTime.kZero()))

        mSoundAvailable = false

        mDelegate?.onGoToStartOfTheRecording(this, mSoundRecordData)
        mDelegate?.onDecoUpdate(this, mSoundRecordData)
    }

    private fun saveBackup() {
        // The deco is copied, since later recording edits mSoundRecordData in place.
        backupDeco = mSoundRecordData.copy() as SoundRecordData
    }

    private fun restoreBackup() {
        backupDeco?.let {
            // Only the backup's time range is written back onto the live deco.
            updateTimeRangeOfSoundData(it.displayTimeRange)

            mSoundAvailable = true
            mDelegate?.onDecoUpdate(this, mSoundRecordData)
        }
    }

    private fun updateRecordTimeUi() {
        val timeString = TimeToString.timeToStringMMSS_S(mSoundRecordData.displayTimeRange.duration.milliseconds.toLong())
        binder?.tvRecordTime?.text = timeString
    }

    private inner class State_Ready : State() {
        override fun updateUI() {
            activity?.window?.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)

            binder?.run {
                ivRecordIcon.setImageResource(R.drawable.voice_icon_recording)
                tvCountDown.text = ""
                tvRecordTime.text = ""

                viewWaveform.removeAllViews()
            }

            setVisibilityControlViews(View.GONE)
            enableExitButtons(true)
        }

        /**
         * Entering Countdown is the only exit from Ready that has side effects.
         */
        override fun transitInternal(nextState: com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController.State) {
            state = nextState
            if (nextState === stateCountdown) {
                startCountdown()
            }
        }
    }

    private inner class State_Countdown : State() {
        override fun updateUI() {
            activity?.window?.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)

            setVisibilityControlViews(View.GONE)
            enableExitButtons(false)
        }

        /**
         * Any exit stops pending ticks first. Going back to Ready or Finished releases the
         * prepared or unstarted recorder; Finished then restores the backup take.
         */
        override fun transitInternal(nextState: com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController.State) {
            state = nextState
            cancelCountdown()

            when (nextState) {
                is State_Ready -> {
                    cancelRecording()
                }
                is State_Recording -> {
                    startRecording()
                }
                is State_Finished -> {
                    cancelRecording()
                    restoreBackup()
                }
            }
        }
    }

    private inner class State_Recording : State() {
        override fun updateUI() {
            activity?.window?.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)

            binder?.ivRecordIcon?.setImageResource(R.drawable.voice_icon_stop)

            setVisibilityControlViews(View.GONE)
            enableExitButtons(false)
        }

        /**
         * Ready discards the take and Finished keeps and renames it.
         */
        override fun transitInternal(nextState: com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController.State) {
            state = nextState
            when (nextState) {
                is State_Ready -> {
                    cancelRecording()
                }
                is State_Finished -> {
                    finishRecording()
                }
            }
        }
    }

    private inner class State_Finished : State() {
        override fun updateUI() {
            activity?.window?.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON)

            binder?.run {
                ivRecordIcon.setImageResource(R.drawable.voice_icon_again)
                // Shows the deco's name, which finishRecording has just reset to the default.
                etRecordName.text = mSoundRecordData.displayName

                viewWaveform.removeAllViews()
            }

            updateRecordTimeUi()

            setVisibilityControlViews(View.VISIBLE)
            enableExitButtons(true)
        }

        /**
         * Leaving a finished take for a retake saves it as backup before resetting the deco.
         */
        override fun transitInternal(nextState: com.selvatix.vimo.controllers.editor.deco_add.AudioRecordController.State) {
            state = nextState
            if (nextState === stateReady) {
                saveBackup()
                resetRecording()
            }
        }
    }

    private fun startCountdown() {
        // Example: ticks show 3, 2 and 1 at about one-second spacing, and the call that arrives
        // once the value reaches 0 starts recording.
        mCountdownValue = 3
        countdown()
    }

    private fun countdown() {
        // The state check keeps a tick that reaches zero from starting a recording after the
        // countdown was left; cancelCountdown also removes pending ticks.
        if (state === stateCountdown && mCountdownValue == 0) {
            state.transit(stateRecording)
            return
        }

        binder?.tvCountDown?.text = mCountdownValue.toString()
        addSoundAmpAnimation(0.5f)

        mSoundPool?.let { sp ->
            sp.play(mCountDownSoundId, 1.0f, 1.0f, 0, 0, 1.0f)
        }


        mCountdownHandler.postDelayed({
            mCountdownValue -= 1
            countdown()

        }, 1000)
    }

    private fun cancelCountdown() {
        mCountdownValue = 0
        mCountdownHandler.removeCallbacksAndMessages(null)
    }

    // Utilities
    private fun enableExitButtons(enable: Boolean) {
        // Disabled exit buttons are dimmed to half opacity so Done and Cancel cannot end a
        // countdown or recording mid-way.
        val alpha = if (enable) 1.0f else 0.5f

        binder?.run {
            btnDone.isEnabled = enable
            btnDone.alpha = alpha
            btnCancel.isEnabled = enable
            btnCancel.alpha = alpha
        }
    }

    /**
     * Mutes or unmutes the music stream without showing UI, and returns whether it was muted
     * before.
     */
    private fun setAudioMute(isMute: Boolean): Boolean {
        val audioManager = activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val oldMuteStatus = audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (isMute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)

        return oldMuteStatus
    }

    private fun showWarningDialog(title: String, desc:String , onClickOK : () -> Unit = {}) {

        // OK and dismissal both pop the dialog and run onClickOK, so a failure handler runs
        // however the dialog closes.
        val dlg = DialogController(title, desc, arrayOf(resources!!.getString(R.string.common_ok)), object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                router.popCurrentController()
                onClickOK()
            }

            override fun onCancel(controller: DialogController) {
                router.popCurrentController()
                onClickOK()
            }
        })
        router.pushController(RouterTransaction.with(dlg) .pushChangeHandler(FadeChangeHandler(false)).popChangeHandler(FadeChangeHandler()))
    }

    /**
     * Keeps three fields consistent: the timeline range, a source range of the same length
     * starting at zero, and orgDuration. For example, timeline 5 s to 8 s gives source 0 s to 3 s
     * and orgDuration 3 s.
     */
    private fun updateTimeRangeOfSoundData(timeRange: CMTimeRange) {
        mSoundRecordData.displayTimeRange = timeRange
        mSoundRecordData.sourceTimeRange = CMTimeRange(CMTime.kZero(), timeRange.duration)
        mSoundRecordData.orgDuration = timeRange.duration
    }

    //endregion

    companion object {
        /**
         * Amplitude circle animation length in milliseconds.
         */
        private const val WAVE_ANI_DURATION = 240 // 0.24

        private const val AUDIO_RECORD_DEF_SAMPLING_RATE = 44100
        private const val AUDIO_RECORD_DEF_CHANNEL_COUNT = 2
        private const val AUDIO_RECORD_DEF_BIT_RATE = 256 * 1024
    }
}
