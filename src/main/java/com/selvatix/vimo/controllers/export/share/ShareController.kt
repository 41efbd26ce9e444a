/*
 * After binding, roots a single share sub screen in a child router, choosing its class and MIME
 * type from type and handing it outputUri. On the first bind of an instance it also adds one to a
 * stored share counter. If the export finish alarm setting is on (it defaults to on), it loads and
 * plays a sound whose pool is released with the view. The back and home buttons and the system
 * back all leave through the main router.
 */
package com.selvatix.vimo.controllers.export.share

import android.content.Context
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerShareBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * The screen shown after an export: it hosts the share sub screen for the exported file's type
 * and rings the finish alarm when the export options turned it on.
 */
class ShareController : ControllerBase {

    enum class Type { VIDEO, GIF, SUBTITLE }

    private var binder: ControllerShareBinding? = null

    private var type: Type = Type.VIDEO
    private var outputUri: Uri? = null
    private var mSoundPool: SoundPool? = null
    /**
     * Makes the counter bump and the alarm happen once per instance, even if the view binds again.
     */
    private var isExportFinishHandled = false

    constructor(args: Bundle) : super(args)

    constructor(type: Type, outputUri: Uri) : super() {
        this.type = type
        this.outputUri = outputUri
    }

    private fun addEventHandlers() {
        binder?.let { binder ->
            binder.btnBack.setOnControlledClickListener(500L) { onBtnBack() }
            binder.btnHome.setOnControlledClickListener(500L) { onBtnGoHome() }
        }
    }

    private fun createSubController(): ShareSubControllerBase {
        return when (type) {
            // outputUri is non-null here, as onViewBound returns before configureUI when it is
            // null. VIDEO and GIF share one sub screen class and differ only in MIME type.
            Type.VIDEO -> VideoShareSubController(ShareInfo(outputUri!!, MIMETYPE_VIDEO_MP4))
            Type.GIF -> VideoShareSubController(ShareInfo(outputUri!!, MIMETYPE_GIF))
            Type.SUBTITLE -> SubtitleShareSubController(ShareInfo(outputUri!!, MIMETYPE_SUBTITLE))
        }
    }

    private fun configureUI() {
        val binder = binder ?: return
        val router = getChildRouter(binder.subController)
        // A re-bound view keeps the sub screen already rooted in this container.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(createSubController()))
        }
    }

    private fun onBtnBack() {
        VLUserAnalytics.onEvent("btnBack")
        popCurrentControllerFromMainRouter()
    }

    private fun onBtnGoHome() {
        VLUserAnalytics.onEvent("btnGoHome")
        popToRootInMainRouter()
    }

    private fun playAlarm() {
        if (AppConfig.getBooleanConfigValue(applicationContext!!, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)) {
            mSoundPool = SoundPool.Builder().build()
            mSoundPool?.load(applicationContext, R.raw.export_finish_alarm, 1)
            // Loading finishes asynchronously, so playback starts in the listener: full volume on
            // both channels, priority 0, no loop, normal rate.
            mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, _ ->
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        }
    }

    override fun controlledHandleBack(): Boolean {
        // When no child handles back, it acts as the back button and locks interaction; back is
        // consumed either way.
        if (!super.controlledHandleBack()) {
            onBtnBack()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerShareBinding.inflate(inflater, container, false)
        binder = vb
        return vb
    }

    override fun onDestroyView(view: View) {
        mSoundPool?.release()
        mSoundPool = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no file to share; it closes.
        if (outputUri == null) { router.popController(this); return }

        configureUI()

        addEventHandlers()

        if (!isExportFinishHandled) {
            isExportFinishHandled = true
            var shareCount = AppConfig.getIntConfigValue(activity as Context, "kAppConfigShareCount", 0)
            // For example a stored 4 becomes 5; a missing value counts as 0, so the first export
            // stores 1.
            shareCount++
            AppConfig.setIntConfigValue(activity as Context, "kAppConfigShareCount", shareCount)
            playAlarm()
        }
    }

    companion object {
        private const val MIMETYPE_VIDEO_MP4 = "video/mp4"
        private const val MIMETYPE_GIF = "image/gif"
        private const val MIMETYPE_SUBTITLE = "application/x-subrip"
    }
}
