package com.selvatix.vimo.controllers.export

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerVideoGenerationBinding
import com.selvatix.vimo.export_ui.ExportInfo
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.generator.VLGeneratorBase
import com.syletia.vimomodule.resource_manager.AssetCacheManager

class VideoGenerationController : ControllerBase {
    private var binder: ControllerVideoGenerationBinding? = null

    interface Delegate {
        fun onComplete(controller: VideoGenerationController)
        fun onCancel(controller: VideoGenerationController)
    }

    internal var mDelegate: Delegate? = null
    private var mCancel = false

    /** Set once the outcome has been passed on, so a re-attach does not pass it on again. */
    private var outcomeDelivered = false

    private var generator: VLGeneratorBase? = null
    private var mExportInfo: ExportInfo? = null
    private var mMessage: String? = null
    private var mWaitSWFControl: SWFController? = null

    /**
     * This constructor has no generator, so a screen made this way closes itself when its view is
     * bound.
     */
    constructor(args: Bundle) : super(args)

    constructor(generator: VLGeneratorBase, exportInfo: ExportInfo, delegate: Delegate?) : super() {
        this.generator = generator
        this.generator?.setListener(generatorListener)

        mExportInfo = exportInfo
        mDelegate = delegate
    }

    /**
     * The screen's title is message itself rather than the ExportInfo's generation message.
     */
    constructor(generator: VLGeneratorBase, message: String, delegate: Delegate?) : super() {
        this.generator = generator
        this.generator?.setListener(generatorListener)

        mMessage = message
        mDelegate = delegate
    }

    private fun addEventHandlers() {
        binder?.btnCancel?.let {
            setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                onBtnCancel()
            }
        }
    }

    /**
     * Minutes round up by adding one. For example, 59 s gives 1, which is the "a minute left"
     * text. 3725 s gives 63 min, which is 1 hour and 3 mins. At 7140 s the result is exactly 120
     * min: the text shows 2 hours and leaves the zero minutes out.
     */
    private fun getLeftTimeMessage(leftTimeSec: Int) : String {
        var timeInMin: Int = (leftTimeSec / 60) + 1

        if (timeInMin == 1) {
            return resources!!.getString(R.string.video_gen_time_a_minute_left)
        }

        var message: StringBuilder = StringBuilder(resources!!.getString(R.string.video_gen_time_about) + " ")

        var tempValue: Int = timeInMin / 60
        if (tempValue == 1) {
            message.append("1" + resources!!.getString(R.string.video_gen_time_hour) + " ")
        } else if (tempValue > 1) {
            message.append(tempValue.toString() + resources!!.getString(R.string.video_gen_time_hours) + " ")
        }

        tempValue = timeInMin % 60
        if (tempValue == 1) {
            message.append("1" + resources!!.getString(R.string.video_gen_time_min) + " ")
        } else if (tempValue > 1) {
            message.append(tempValue.toString() + resources!!.getString(R.string.video_gen_time_mins) + " ")
        }

        message.append(resources!!.getString(R.string.video_gen_time_left))
        return message.toString()
    }

    private fun onBtnCancel() {
        showExportStopConfirmPopup()
    }

    private fun showExportStopConfirmPopup() {
        val title = resources!!.getString(R.string.video_gen_stop_title)
        val desc = resources!!.getString(R.string.video_gen_stop_desc)
        val btnTexts = arrayOf<String>(resources!!.getString(R.string.video_gen_stop_btn), resources!!.getString(R.string.common_no))
        val controller = DialogController(title, desc, btnTexts, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {

                // Button 0 stops the export. Any other button only closes the dialog.
                if (buttonIndex == 0) {
                    mCancel = true
                    generator?.cancel()
                }

                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }
        })

        val transaction = RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())
        pushControllerOnMainRouter(transaction)
    }

    private fun startIndicator() {
        val builder: SWFController.Builder = SWFController.Builder()
            .withMovie(AssetCacheManager.getMovieForAssetPath("indicator/indicator_switching.swf"))
            .withDelegate(null)
            .withRepeat(true, 0)

        mWaitSWFControl = builder.withTargetView(binder?.swfIndicator).build()
        mWaitSWFControl?.start()
    }

    private var prevProgressInt = -1


    private val exportTimeEstimator = ExportTimeEstimatorByJune()


    internal fun updateLeftTime(leftTimeSec: Int) {
        // Callers may run off the main thread, so the text update is posted to the UI thread and
        // dropped if the view is gone by then.
        activity?.runOnUiThread {
            if (isViewDestroyed()) return@runOnUiThread

            binder?.let {
                it.tvTimeRemaining.text = getLeftTimeMessage(leftTimeSec)
            }
        }

    }

    internal fun updateProgress(progress: Int) {
        activity?.runOnUiThread {
            if (isViewDestroyed()) return@runOnUiThread

            binder?.let {
                it.progressBar.progress = progress
                it.tvProgressValue.text = String.format("%d%%", progress)
            }
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerVideoGenerationBinding.inflate(inflater, container, false)
        binder = vb
        return vb
    }

    override fun controlledHandleBack(): Boolean {
        // If no child consumes back, it opens the stop confirmation instead of leaving. Back is
        // always consumed here.
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // On attach, a generator already in a final state is reported, unless its outcome was
        // passed on already. An error goes through the same dialog as a live error.
        generator?.takeIf { !outcomeDelivered }?.let {
            if (it.isComplete) {
                outcomeDelivered = true
                mDelegate?.onComplete(this)
            } else if (it.isError) {
                val error = "Error"
                generatorListener.onError(it, error)
            } else if (it.isCanceled) {
                outcomeDelivered = true
                mDelegate?.onCancel(this)
            }
        }
    }

    override fun onDestroy() {

        // The listener is detached before the generator is dropped, so a generator still running
        // cannot call back into this controller.
        generator?.setListener(null)
        // A generator still running is stopped, as nothing takes its result any more.
        generator?.let { if (!it.isComplete) it.cancel() }
        generator = null
        mDelegate = null

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        activity!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mWaitSWFControl?.destroy()
        mWaitSWFControl = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle (after process death) it has no generator, which only the
        // export screen holds: it closes itself.
        if (generator == null) { router.popController(this); return }

        // Keep-screen-on is set here and cleared in onDestroyView, so the flag lasts exactly as
        // long as the view.
        activity!!.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        startIndicator()

        binder?.progressBar?.let {
            it.progress = 0
            // The colour is written as a negative Int because 0xFFFB0955 is larger than
            // Int.MAX_VALUE in Kotlin.
            it.progressTintList = ColorStateList.valueOf(-325291) //0xFFFB0955
        }

        binder?.tvTitle?.let {
            it.text = mMessage ?: applicationContext!!.getText(mExportInfo!!.generationMessage)
        }

        generator?.start()

        addEventHandlers()
    }

    private val generatorListener: VLGeneratorBase.Listener = GeneratorListener()

    private inner class GeneratorListener : VLGeneratorBase.Listener {
        override fun onProgress(generator: VLGeneratorBase, progress: Float) {
            if (isViewDestroyed()) return

            val progressInt = (progress * 100).toInt()

            // Percent only moves forward. A repeated or lower value skips the UI post and the
            // estimator call, for example 0.534 then 0.537 both giving 53.
            if (prevProgressInt < progressInt) {
                updateProgress(progressInt)

                val leftTime: Long = exportTimeEstimator.estimateByTime(progress)
                // A zero or negative estimate leaves the previous remaining-time text unchanged.
                if (leftTime > 0) {
                    // The estimate is in milliseconds and is truncated to whole seconds, so 125400
                    // becomes 125.
                    val leftTimeSec = (leftTime / 1000L).toInt()

                    updateLeftTime(leftTimeSec)
                }

                prevProgressInt = progressInt
            }
        }

        override fun onComplete(generator: VLGeneratorBase, success: Boolean) {
            // A completion without success is reported to the delegate as a cancel. While the
            // controller has no activity, the outcome is left to onAttach.
            activity?.runOnUiThread {
                if (outcomeDelivered) return@runOnUiThread
                outcomeDelivered = true
                if (success) {
                    mDelegate?.onComplete(this@VideoGenerationController)
                } else {
                    mDelegate?.onCancel(this@VideoGenerationController)
                }
            }
        }

        override fun onError(generator: VLGeneratorBase, message: String?) {
            if (isViewDestroyed()) return

            val title = resources!!.getString(R.string.common_error)
            val desc = resources!!.getString(R.string.video_gen_error_encoding)
            val btnTexts = arrayOf<String>(resources!!.getString(R.string.common_ok))

            // The strings are read before posting. The view is checked again on the UI thread
            // because it may be destroyed in between.
            activity?.runOnUiThread {
                if (isViewDestroyed() || outcomeDelivered) return@runOnUiThread
                outcomeDelivered = true

                val controller = DialogController(title, desc, btnTexts, object : DialogController.Delegate {
                    override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                        // Both the button and the dismissal close the dialog and report the export
                        // as cancelled.
                        popCurrentControllerFromMainRouter()
                        mDelegate?.onCancel(this@VideoGenerationController)
                    }

                    override fun onCancel(controller: DialogController) {
                        popCurrentControllerFromMainRouter()
                        mDelegate?.onCancel(this@VideoGenerationController)
                    }
                })

                val transaction = RouterTransaction.with(controller)
                    .pushChangeHandler(FadeChangeHandler(false))
                    .popChangeHandler(FadeChangeHandler())
                pushControllerOnMainRouter(transaction)
            }
        }
    }
}
