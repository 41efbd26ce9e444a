/*
 * Shows an update popup with a subtitle and a description, plus either a bundled image or an
 * embedded YouTube video. The UI is filled in after the first global layout. Closing through the
 * button, a background tap or back logs an event and hands the decision to the delegate. For video
 * items, the player is set up only when online, and a timer swaps in a fallback button if the
 * player is not ready within the timeout. A play analytics event fires at most once per
 * controller.
 */
package com.selvatix.vimo.controllers.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerUpdatePopUpBinding
import com.selvatix.vimo.manager.NetworkStateManager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.syletia.vimomodule.helper.AdjustHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpdatePopUpController : ControllerBase {
    companion object {
        private const val YOUTUBE_TIMEOUT_MS = 5000L
    }

    /**
     * Set in connectViewBinding, so touching it before the view is bound throws.
     */
    private lateinit var binder: ControllerUpdatePopUpBinding
    private var popupItem: PopupItem? = null
    private var delegate: Delegate? = null
    /**
     * Guards sendPlayEvent so pausing and replaying do not resend the event. It is not written to
     * the Bundle.
     */
    private var videoPlayed = false

    interface Delegate {
        fun onClose(controller: UpdatePopUpController)
    }

    /**
     * Leaves popupItem and delegate null, so configureUI returns at once and closing notifies
     * nobody.
     */
    constructor(data: Bundle) : super(data) {

    }

    constructor(popupItem: PopupItem, delegate: Delegate?) {
        this.popupItem = popupItem
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerUpdatePopUpBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * Always returns true, so back never passes beyond this controller; only when super does not
     * handle it does it close and lock interaction.
     */
    override fun controlledHandleBack(): Boolean {
        if(!super.controlledHandleBack()) {
            onBtnClose()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Deferred until the layout pass has run; the YouTube timer starts only from here.
        vb.root.afterGlobalLayout {
            configureUI()
        }

        addEventHandlers()
    }

    override fun onDestroyView(view: View) {
        // The player is released before the base teardown.
        binder.youtubePlayerView.release()
        super.onDestroyView(view)
    }

    // ============================================================================================//
    // Utilities
    // ============================================================================================//

    private fun addEventHandlers() {
        binder.btnClose.setOnControlledClickListener(200L, {
            onBtnClose()
        })

        binder.root.setOnControlledClickListener(200L, {
            onBtnClose()
        })

        // Does nothing unless the item is a YouTube item with a non-null id. The activity is
        // force-unwrapped, so it must be attached.
        binder.goToYoutube.setOnControlledClickListener(200L, {
            (popupItem as? PopupYoutubeItem)?.let { youtubeItem ->
                youtubeItem.youtubeId?.let { id ->
                    AppSupportUtil.visitURI(activity!!, "https://www.youtube.com/watch?v=${id}")
                }
            }
        })
    }

    private fun configureUI() {
        val item = popupItem ?: return

        binder.tvSubtitle.setText(item.subtitleResId)
        binder.tvDesc.setText(item.descResId)

        // Any other PopupItem subtype gets only the two texts.
        when (item) {
            is PopupYoutubeItem -> configureYoutubeUI(item)
            is PopupImageItem -> {
                binder.ivUpdateImage.visibility = View.VISIBLE
                Glide.with(binder.root)
                    .load(item.imageResId)
                    .into(binder.ivUpdateImage)
            }
        }
    }

    private fun configureYoutubeUI(item: PopupYoutubeItem) {
        // When offline, the notice is replaced, no player is initialized and no timer starts, so
        // the fallback button stays as the layout sets it.
        if(!NetworkStateManager.isNetworkConnected()) {
            binder.tvNoticeMessage.setText(R.string.common_check_network_condition)
            return
        }
        setNoticeMessage()

        configureYoutubePlayer(item)
    }

    private fun configureYoutubePlayer(item: PopupYoutubeItem) {
        // The background is set up front so it is ready if the timeout reveals the button.
        binder.goToYoutube.setBackgroundResource(item.loadFailedImg)

        binder.youtubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // This visibility is the signal the timeout checks to decide whether the player
                // loaded.
                binder.youtubePlayerView.visibility = View.VISIBLE

                // Cues without autoplay, starting at 0 seconds.
                youTubePlayer.cueVideo(item.youtubeId, 0f)
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                if(state == PlayerConstants.PlayerState.PLAYING) {
                    item.playEventToken?.let { playEventToken ->
                        sendPlayEvent(playEventToken)
                    }
                }
            }

            private fun sendPlayEvent(eventToken: String) {
                if(videoPlayed) return

                videoPlayed = true
                AdjustHelper.sendEvent(eventToken)
            }
        })
    }

    private fun onBtnClose() {
        VLUserAnalytics.onEvent("btnClose")
        delegate?.onClose(this)
    }

    private fun setNoticeMessage() {
        binder.tvNoticeMessage.setText(R.string.project_loading_message)

        // MainScope is not tied to the view, hence the isViewDestroyed check. For example, if the
        // player becomes ready at 3 s, the check at 5 s finds it visible and does nothing; if it
        // never becomes ready, the button appears and the player is released.
        MainScope().launch {
            delay(YOUTUBE_TIMEOUT_MS)

            if(isViewDestroyed) return@launch

            if(binder.youtubePlayerView.visibility != View.VISIBLE) {
                binder.goToYoutube.visibility = View.VISIBLE
                binder.youtubePlayerView.release()
            }
        }
    }
}
