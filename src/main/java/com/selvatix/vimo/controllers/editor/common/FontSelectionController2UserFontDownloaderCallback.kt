/*
 * Reports the progress of copying a user font back to a FontSelectionController2. On success it
 * registers the font carried in the copier's tag, then on the main thread pops the current
 * controller, clears the controller's progress reference and selects the font only if it was
 * added. Progress and failure are also forwarded on the main thread, and the per-URI callbacks do
 * nothing.
 */
package com.selvatix.vimo.controllers.editor.common

import android.net.Uri
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.utils.VLCopyFromUri
import com.syletia.vimomodule.resource_database.font.VLAssetFontContent
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FontSelectionController2UserFontDownloaderCallback(private val controller: FontSelectionController2) :
    VLCopyFromUri.Listener {
    override fun onTryURI(copier: VLCopyFromUri, uri: Uri) {}
    override fun onSuccess(copier: VLCopyFromUri) {
        // The tag must hold a VLAssetFontContent, or this cast throws ClassCastException.
        val asset_font = copier.tag as VLAssetFontContent
        // Registration runs on the callback's own thread, before the switch to Main, so the result
        // is known before any UI work.
        val appended =
            VLAssetFontManager.checkAndAddUserFont(asset_font)
        CoroutineScope(Dispatchers.Main).launch {
            ControllerBase.popCurrentControllerFromMainRouter() // pop from self
            controller.userFontProgressController = null
            if (appended) {
                controller.onSelectFont(asset_font)
            }
        }
    }

    override fun onFail(copier: VLCopyFromUri) {
        CoroutineScope(Dispatchers.Main).launch {
            controller.onUserFontDownloadFailed()
        }
    }

    override fun onFailURI(copier: VLCopyFromUri, uri: Uri) {}
    override fun onProgress(copier: VLCopyFromUri, percent: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            controller.showUserFontDownloadProgress(percent)
        }
    }

}
