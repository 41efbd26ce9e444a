/*
 * Sets up the share panel shown after a video export. The base class first calls
 * connectViewBinding, which inflates the layout and stores the binding, and then calls
 * onViewBound. onViewBound sets the saved-to-album message, narrows the share targets to four, and
 * attaches click handlers that call the base-class share actions.
 */
package com.selvatix.vimo.controllers.export.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.SubControllerShareVideoBinding

class VideoShareSubController: ShareSubControllerBase {

    /**
     * Assigned only in connectViewBinding, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binder: SubControllerShareVideoBinding

    constructor(args: Bundle) : super(args) {}
    constructor(shareInfo: ShareInfo) : super(shareInfo) {}

    private fun configureUI() {
        binder.tvVideoSavedMessage.text = binder.root.context.getString(R.string.share_save_album_video_success)

        // set sns buttons
        for (child in binder.containerTarget.children) {
            // Every target is hidden first, so only the four made visible below appear, whatever
            // the layout shows by default.
            child.visibility = View.GONE
        }
        binder.targetInstagram.visibility = View.VISIBLE
        binder.targetYoutube.visibility = View.VISIBLE
        binder.targetFacebook.visibility = View.VISIBLE
        binder.targetOthers.visibility = View.VISIBLE
    }

    private fun addEventHandlers() {
        this.setOnControlledClickListener(binder.btnCheckExportedFile, LOCK_DURATION_LONG) {
            onBtnCheckExportedFile()
        }

        this.setOnControlledClickListener(binder.targetInstagram, LOCK_DURATION_LONG) {
            onBtnInstagram()
        }

        this.setOnControlledClickListener(binder.targetYoutube, LOCK_DURATION_LONG) {
            onBtnYouTube()
        }

        this.setOnControlledClickListener(binder.targetFacebook, LOCK_DURATION_LONG) {
            onBtnFacebook()
        }

        this.setOnControlledClickListener(binder.targetOthers, LOCK_DURATION_LONG) {
            onBtnOthers()
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // attachToParent is false, so the root view is not added to container here.
        binder = SubControllerShareVideoBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Both helpers read binder, so they must run after binding rather than in a constructor.
        configureUI()
        addEventHandlers()
    }
}
