/*
 * Turns an exported file, described by shareInfo's URI and MIME type, into Android share actions
 * that subclasses bind to their buttons. Each protected onBtn handler logs an analytics event and
 * then builds an ACTION_SEND intent carrying the file as EXTRA_STREAM, or an ACTION_VIEW intent
 * for opening it. For a named app, shareOn resolves matching activities and pins the intent to the
 * first matching package, or shows an error dialog when none matches. shareInfo must be assigned
 * before any handler runs.
 */
package com.selvatix.vimo.controllers.export.share

import android.content.Intent
import android.os.Bundle
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.syletia.vimoutil.customer_data.VLUserAnalytics

open class ShareSubControllerBase: ControllerBase {
    /**
     * Assigned only by the ShareInfo constructor; reading it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var shareInfo: ShareInfo

    constructor(shareInfo: ShareInfo) : super() {
        this.shareInfo = shareInfo
    }

    constructor(args: Bundle) : super(args) { }

    protected fun onBtnEmail() {
        VLUserAnalytics.onEvent("btnEmail")
        shareOnMail()
    }

    protected fun onBtnFacebook() {
        VLUserAnalytics.onEvent("btnFacebook")
        shareOn(APP_NAME_FACEBOOK, R.string.share_not_install_facebook)
    }

    protected fun onBtnInstagram() {
        VLUserAnalytics.onEvent("btnInstagram")
        shareOn(APP_NAME_INSTAGRAM, R.string.share_not_install_instagram)
    }

    protected fun onBtnYouTube() {
        VLUserAnalytics.onEvent("btnYouTube")
        shareOn(APP_NAME_YOUTUBE, R.string.share_not_install_youtube)
    }

    protected fun onBtnOthers() {
        VLUserAnalytics.onEvent("btnOthers")
        // No package is pinned, so the chooser offers every app that accepts ACTION_SEND for this
        // MIME type.
        showActivityChooser(createShareIntent(), "")
    }

    protected fun onBtnCheckExportedFile() {
        VLUserAnalytics.onEvent("btnCheckExportedFile")

        // The system picks a viewer for the output URI, and FLAG_ACTIVITY_NEW_TASK starts it in a
        // new task.
        val intent = Intent(Intent.ACTION_VIEW, shareInfo.outputUri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    private fun createShareIntent(): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = shareInfo.mimeType

            putExtra(Intent.EXTRA_STREAM, shareInfo.outputUri)
            putExtra(Intent.EXTRA_TEXT, "#VLLO")

        }
    }

    /**
     * Matches on the activity class name rather than the package name, case-sensitively, and
     * returns the first hit in query order or null; with "youtube", any resolved activity whose
     * class name contains "youtube" yields that activity's package.
     */
    private fun getAppPackageName(shareIntent: Intent, appName: String): String? {
        val activity = activity!!
        val pkgManager = activity.packageManager
        // Flags of 0 apply no extra filter such as MATCH_DEFAULT_ONLY.
        val resolveInfoList = pkgManager.queryIntentActivities(shareIntent, 0)

        for (resInfo in resolveInfoList) {
            val activityInfo = resInfo.activityInfo
            if (activityInfo.name.contains(appName)) {
                return activityInfo.packageName
            }
        }

        return null
    }

    /**
     * On a match, setPackage limits the chooser to that app's targets; otherwise the app name is
     * logged and the error text comes from the given string resource.
     */
    private fun shareOn(appName: String, errMsgResId: Int) {
        val shareIntent = createShareIntent()
        val appPkgName = getAppPackageName(shareIntent, appName)
        if (appPkgName == null) {
            VLUserAnalytics.onEvent("errNoApp", mapOf("name" to appName))

            val errMsg = this.resources!!.getString(errMsgResId)
            showErrorDialog(errMsg)
        } else {
            shareIntent.setPackage(appPkgName)
            showActivityChooser(shareIntent, "")
        }
    }

    private fun shareOnMail() {
        val activity = activity!!
        // The mail-app check runs before any intent is built; a missing app gives a toast and an
        // early return instead of a dialog.
        if (!AppSupportUtil.isMailAppExistOnDevice(activity)) {
            val activity = activity!!
            val msg = activity!!.getString(R.string.share_not_install_mail_app)

            ToastSupportUtil.showToastAtMiddle(msg, priority = ToastSupportUtil.Priority.HIGH)
            return
        }

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "*/email"
            putExtra(Intent.EXTRA_STREAM, shareInfo.outputUri)
            putExtra(Intent.EXTRA_TEXT, "#VLLO")
        }
        // Started directly, with no chooser and no exception handling.
        startActivity(shareIntent)
    }

    /**
     * Any exception from startActivity is caught, printed and logged, then shown as a dialog
     * carrying errMsg.
     */
    private fun showActivityChooser(intent: Intent, errMsg: String) {
        try {
            startActivity(Intent.createChooser(intent, "Share to"))
        } catch (ex: Exception) {
            ex.printStackTrace()

            VLUserAnalytics.onEvent("errShareOther")
            showErrorDialog(errMsg)
        }
    }

    private fun showErrorDialog(desc: String) {
        val controller = DialogController.Builder()
                .withTitleResID(R.string.common_error)
                .withDesc(desc)
                .addButton(null, R.string.common_ok)
                .build()

        CommonUIHelper.openDialogOnMainRouter(controller, {}, {})
    }

    companion object {
        /**
         * Substrings that getAppPackageName matches against activity class names.
         */
        const val APP_NAME_FACEBOOK = "facebook"
        const val APP_NAME_YOUTUBE = "youtube"
        const val APP_NAME_INSTAGRAM = "instagram"
    }
}
