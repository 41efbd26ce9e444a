/*
 * Shows a URL in a WebView with JavaScript enabled and a top back button that pops this
 * controller. The URL is stored in args under KEY_URL, so the Bundle constructor restores the same
 * page after recreation. The companion helper pushes the screen onto the main router with fades in
 * both directions. The WebView's history and cache are cleared before the view is released.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerWebViewBinding

class WebViewController : ControllerBase {
    private lateinit var url: String

    constructor(args: Bundle): super(args) {
        url = args.getString(KEY_URL).orEmpty()
    }

    constructor(destUrl: String): super() {
        url = destUrl
        // Stored in args so that a recreated controller reads the same URL back.
        args.putString(KEY_URL, destUrl)
    }

    private lateinit var binder: ControllerWebViewBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerWebViewBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onDestroyView(view: View) {
        // The WebView is cleared and destroyed before super.onDestroyView, while binder still
        // refers to the view being torn down.
        binder.webView.clearHistory()
        binder.webView.clearCache(true)
        binder.webView.destroy()

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // The back button pops only this controller, with a 100-unit click lock against repeated
        // taps.
        binder.btnTopBack.setOnControlledClickListener(100) {
            router.popController(this)
        }

        val wSettings = binder.webView.settings
        // JavaScript is enabled before loadUrl, so scripts run on the first page load.
        wSettings.javaScriptEnabled = true
        binder.webView.loadUrl(url)
    }

    companion object {
        private const val KEY_URL = "WebViewController.url"

        fun browseUrlOnMainRouter(url: String) {
            val controller = WebViewController(url)
            // FadeChangeHandler(false) keeps the previous screen under the page while it fades in.
            val transaction = RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler())

            pushControllerOnMainRouter(transaction)
        }
    }
}
