/*
 * Shows the screen that follows a finished export and shares the exported file through Android's
 * send intent. It can target Instagram, YouTube or Facebook, or let the user pick any app. The
 * ExportInfo passed in supplies the output URI and media format. When the view is first bound, it
 * counts the share in AppConfig and may play a finishing sound. Going home can also show the store
 * after a short delay.
 */
package com.selvatix.vimo.controllers.export

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.selvatix.vimo.AppConfig
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.VLLOApplication
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.store.StoreControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.MediaPreviewController
import com.selvatix.vimo.databinding.ControllerShareV2Binding
import com.selvatix.vimo.export_ui.ExportInfo
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShareController : ControllerBase {
    companion object {
        private const val DELAY_TIME_SHOW_STORE_UI = 300L

        private const val APP_NAME_INSTAGRAM = "instagram"
        private const val APP_NAME_YOUTUBE = "youtube"
        private const val APP_NAME_FACEBOOK = "facebook"

        private const val MIMETYPE_GIF = "image/gif"
        private const val MIMETYPE_VIDEO_MP4 = "video/mp4"
    }

    /**
     * Set only by connectViewBinding. Until then it is null, so addEventHandlers and the label
     * setup in onViewBound do nothing.
     */
    private var binder: ControllerShareV2Binding? = null

    private var mExportInfo: ExportInfo? = null
    private var mSoundPool: SoundPool? = null
    /**
     * Lives on the controller rather than the view, so a view that is bound again neither counts
     * another share nor replays the sound.
     */
    private var isExportFinishHandled = false

    constructor(exportInfo: ExportInfo) {
        mExportInfo = exportInfo
    }

    /**
     * This path leaves mExportInfo null, yet several methods dereference it with !!, so they need
     * the ExportInfo constructor; a screen made this way closes itself when its view is bound.
     */
    constructor(args: Bundle) : super(args)

    ////////////////////////////////////////////////////////////////////////

    private fun addEventHandlers() {
        // The first number given to each listener is its lock time. Share and preview targets use
        // the longer LOCK_DURATION_LONG.
        binder?.let { binder ->
            binder.btnBack.setOnControlledClickListener(500) { this.onBtnBack() }

            binder.btnHome.setOnControlledClickListener(500) { this.onBtnGoHome() }

            binder.targetInstagram.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnInstagram() }
            binder.targetYoutube.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnYouTube() }
            binder.targetFacebook.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnFacebook() }
            binder.targetOthers.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnOthers() }

            binder.btnPreview.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnPreview() }
        }
    }

    private fun createShareIntent(): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            // media format 0 is video, anything else is GIF
            type = if (mExportInfo!!.mMediaFormat == 0) "video/mp4" else "image/gif"
            val outputMediaUri: Uri? = mExportInfo!!.mOutputURI
            putExtra(Intent.EXTRA_STREAM, outputMediaUri)
            putExtra(Intent.EXTRA_TEXT, "#VLLO")
        }

        return shareIntent
    }

    /**
     * Asks the package manager which activities can take the send intent and returns the package
     * of the first match. It returns null if no activity matches.
     */
    private fun getAppPackageName(intent: Intent, appName: String): String? {
        applicationContext!!.packageManager.let { packageManager ->
            for (info: ResolveInfo in packageManager.queryIntentActivities(intent, 0)) {
                val activityInfo: ActivityInfo = info.activityInfo

                // This is a case-sensitive substring test on the activity class name, not the
                // package. For example, "instagram" matches any handler class whose name contains
                // that word.
                if (activityInfo.name.contains(appName)) {
                    return activityInfo.packageName
                }
            }
        }
        return null
    }

    private fun onBtnBack() {
        VLUserAnalytics.onEvent("btnBack")
        popCurrentControllerFromMainRouter()
    }

    private fun onBtnFacebook() {
        VLUserAnalytics.onEvent("btnFacebook")
        shareOn(APP_NAME_FACEBOOK, R.string.share_not_install_facebook)
    }

    private fun onBtnGoHome() {
        VLUserAnalytics.onEvent("btnGoHome")

        // 리뷰 요청 창이 떠야 할 타이밍이면 스토어창 보여주지 않는다.
        val isReviewRequestTiming = AppConfig.checkReviewRequest(binder!!.root.context)

        // The review check reads its context through the binder before the pop to root.
        popToRootInMainRouter()

        // nextInt(100) gives 0 to 99, and 40 of those values are below 40. For example, a draw of
        // 39 shows the store and 40 does not.
        val randNum = Random(Date().time).nextInt(100)
        val willShowStore = (randNum < 40)

        // The store is offered only to users without every feature, never at review-request time,
        // and only on the 40-in-100 draw.
        if (!VLBusinessModel.isAllFeaturesAvailable() && !isReviewRequestTiming && willShowStore) {
            showStoreWithDelay()
        }
    }

    private fun onBtnInstagram() {
        VLUserAnalytics.onEvent("btnInstagram")
        shareOn(APP_NAME_INSTAGRAM, R.string.share_not_install_instagram)
    }

    private fun onBtnOthers() {
        VLUserAnalytics.onEvent("btnOthers")
        showActivityChooser(createShareIntent(), "")
    }

    private fun onBtnPreview() {
        // Without export info or an output URI, the tap does nothing and logs no event.
        val exportInfo = mExportInfo ?: return
        val outputUri = exportInfo.mOutputURI ?: return

        VLUserAnalytics.onEvent("btnPreview")

        val fileType = if (mExportInfo!!.isVideoFormat) MediaPreviewController.TYPE_VIDEO else MediaPreviewController.TYPE_PHOTO
        val controller = MediaPreviewController(fileType, outputUri, null)
        pushControllerOnMainRouter(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    private fun onBtnYouTube() {
        VLUserAnalytics.onEvent("btnYouTube")
        shareOn(APP_NAME_YOUTUBE, R.string.share_not_install_youtube)
    }

    private fun playAlarm() {
        // The sound is on unless the config flag is set to false.
        if (AppConfig.getBooleanConfigValue(applicationContext!!, "kAPP_CONFIG_EXPORT_FINISH_ALARM", true)) {
            mSoundPool = SoundPool.Builder().build()
            mSoundPool?.load(applicationContext, R.raw.export_finish_alarm, 1)
            // Loading is asynchronous, so the sound plays from the load-complete callback. It
            // plays once at full volume on both channels, with priority 0, no loop and normal
            // rate.
            mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f)
            }
        }
    }

    private fun shareOn(appName: String, errMsgResId: Int) {
        val shareIntent = createShareIntent()
        val appPackageName: String? = getAppPackageName(shareIntent, appName)

        // Without a matching app, the missing app's name is logged and a localized "not installed"
        // message is shown instead of the chooser.
        if (appPackageName == null) {
            VLUserAnalytics.onEvent("errNoApp", mapOf("name" to appName))
            val msg = resources!!.getString(errMsgResId)
            showErrorDialog(msg)
        } else {
            // Limiting the intent to one package makes the chooser offer only that app's targets.
            shareIntent.setPackage(appPackageName)
            showActivityChooser(shareIntent, "")
        }
    }

    private fun showActivityChooser(intent: Intent, errMsg: String) {
        try {
            // The chooser has the title "Share to". If it cannot start, the exception is logged
            // and the error dialog shows errMsg.
            startActivity(Intent.createChooser(intent, "Share to"))
        } catch (e: Exception) {
            e.printStackTrace()
            VLUserAnalytics.onEvent("errShareOther")
            showErrorDialog(errMsg)
        }
    }

    private fun showErrorDialog(desc: String) {
        val title: String = resources!!.getString(R.string.common_error)
        val buttonTitles: Array<String> = arrayOf(resources!!.getString(R.string.common_ok))
        // The dialog is pushed on top of this screen, so both OK and cancel pop only the dialog
        // and leave the share screen in place.
        val controller = DialogController(title, desc, buttonTitles, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }
        })
        pushControllerOnMainRouter(
            RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())
        )
    }

    private fun showStoreUI() {
        val storeController =
            VLLOApplication.getAppComponent().createStoreController().apply {
                // When the store reports completion, it pops itself off the main router.
                setDelegate(object : StoreControllerBase.Delegate {
                    override fun onComplete(controller: StoreControllerBase) {
                        popCurrentControllerFromMainRouter()
                    }
                })
            }
        pushControllerOnMainRouter(
            newTransaction(
                storeController,
                VerticalChangeHandler(false),
                VerticalChangeHandler()
            )
        )
    }

    private fun showStoreWithDelay() {
        // Taps stay blocked for the 300 ms wait, so nothing can be touched between the pop to root
        // and the store appearing.
        AppSupportUtil.setInteractionDisabled(activity!!, true)

        // The coroutine runs on the main dispatcher, so showStoreUI and the unlock happen on the
        // UI thread.
        MainScope().launch {
            delay(DELAY_TIME_SHOW_STORE_UI)
            showStoreUI()

            AppSupportUtil.setInteractionDisabled(activity!!, false)
        }
    }

    ////////////////////////////////////////////////////////////////////////

    override fun controlledHandleBack(): Boolean {
        // If the base class does not consume the back press, it acts like the back button and then
        // locks input for LOCK_DURATION_LONG.
        if (!super.controlledHandleBack()) {
            onBtnBack()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        // Always returns true, so the router's own back handling never runs for this screen.
        return true
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerShareV2Binding.inflate(inflater, container, false)

        return binder!!
    }

    override fun onDestroy() {
        // Dropping the export info here means later calls to methods that use it with !! would
        // throw.
        mExportInfo = null

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // Released with the view. Because the sound plays only once per controller, a new view
        // does not create a new pool.
        mSoundPool?.release()
        mSoundPool = null

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no export info; it closes.
        if (mExportInfo == null) { router.popController(this); return }

        binder?.let { binder ->
            binder.tvVideoSaved.text = if (mExportInfo!!.mMediaFormat == 0) {
                resources!!.getString(R.string.share_save_album_video_success)
            } else {
                // GIF exports hide the YouTube target and show the GIF-saved message. Format 0
                // keeps every target and shows the video message.
                binder.targetYoutube.visibility = View.GONE
                resources!!.getString(R.string.share_save_album_gif_success)
            }
        }

        // This counts the first time the view is bound, not each completed share.
        if (!isExportFinishHandled) {
            var shareCount = AppConfig.getIntConfigValue(activity as Context, "kAppConfigShareCount", 0)
            shareCount++
            AppConfig.setIntConfigValue(activity as Context, "kAppConfigShareCount", shareCount)
        }

        addEventHandlers()

        // The flag is set only after both once-only blocks, so on the first binding the count and
        // the sound both run, and neither runs again.
        if (!isExportFinishHandled) {
            isExportFinishHandled = true
            playAlarm()
        }
    }
}
