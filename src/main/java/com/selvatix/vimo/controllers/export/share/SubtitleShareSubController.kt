/*
 * Subtitle share screen on top of ShareSubControllerBase: it inflates its own binding and wires
 * four buttons to save-to-file, mail, other apps and clipboard copy. Saving uses the Storage
 * Access Framework, where createFileUsingSAF launches ACTION_CREATE_DOCUMENT and onActivityResult
 * copies the output file to the URI the user picked. Clipboard copy reads the whole output file as
 * text.
 */
package com.selvatix.vimo.controllers.export.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.SubControllerShareSubtitleBinding
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class SubtitleShareSubController: ShareSubControllerBase {
    /**
     * Set in connectViewBinding; the click handlers and onActivityResult read its root context, so
     * they depend on the view having been bound.
     */
    private lateinit var binder : SubControllerShareSubtitleBinding

    constructor(shareInfo: ShareInfo) : super(shareInfo)
    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = SubControllerShareSubtitleBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        // The base class's binding work runs first, then the click handlers are attached.
        super.onViewBound(vb)

        addEventHandlers()
    }

    private fun addEventHandlers() {
        binder.btnSaveToFile.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnSaveToFile() }
        binder.btnSendToMail.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnEmail() }
        binder.btnMoreOtherApps.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnOthers() }

        binder.btnCopyToClipboard.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCopyToClipboard() }
    }

    private fun onBtnCopyToClipboard() {
        VLUserAnalytics.onEvent("btnCopyToClipboard")
        val context = binder.root.context

        // The whole file is read into one string before it goes to the clipboard.
        val strCopy = FileUtil.readFileToString(context, shareInfo.outputUri)
        AppSupportUtil.copyTextToClipboard(context, strCopy)

        ToastSupportUtil.showToastAtMiddle(context.getString(R.string.copied), priority = ToastSupportUtil.Priority.HIGH)
    }

    private fun onBtnSaveToFile() {
        VLUserAnalytics.onEvent("btnSaveToFile")
        createFileUsingSAF()
    }

    private fun createFileUsingSAF() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = shareInfo.mimeType
            // Suggests the output URI's last path segment as the file name, so a URI ending in
            // "/sub.srt" proposes "sub.srt".
            putExtra(Intent.EXTRA_TITLE, shareInfo.outputUri.lastPathSegment)
        }
        startActivityForResult(intent, REQUEST_SAVE_TO_FILE)
    }

    /**
     * Other request codes and cancelled picks are ignored, and a result without a data URI returns
     * early. The saved toast appears only when copyFile returns true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        if (requestCode == REQUEST_SAVE_TO_FILE && resultCode == Activity.RESULT_OK) {
            resultData?.also {
                val destinationUri = it.data ?: return

                val context = binder.root.context
                if (FileUtil.copyFile(context, shareInfo.outputUri, destinationUri)) {
                    ToastSupportUtil.showToastAtMiddle(context.getString(R.string.common_saved), priority = ToastSupportUtil.Priority.HIGH)
                }
            }
        }
    }

    companion object {
        /**
         * Ties the document-creation launch to its result in onActivityResult.
         */
        private const val REQUEST_SAVE_TO_FILE = 100
    }
}
