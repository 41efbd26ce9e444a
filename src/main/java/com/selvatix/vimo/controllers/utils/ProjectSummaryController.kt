/*
 * Shows a read-only summary card for one project and closes it on request. The card's more,
 * remaining-time, checkbox and focus views are hidden, and its title, date, time, duration and
 * thumbnail are filled from the VLProjectSummary passed to the second constructor. Both the close
 * button and an unhandled back press log an analytics event and call the delegate's onClose; the
 * controller never pops itself.
 */
package com.selvatix.vimo.controllers.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectSummaryBinding
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.TimeToString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProjectSummaryController : ControllerBase {
    // Interface
    interface Delegate {
        fun onClose()
    }

    // Constructor
    constructor(args: Bundle) : super(args)
    /**
     * Only this constructor sets projectSummary, which onViewBound reads, and the delegate that
     * onBtnClose calls.
     */
    constructor(projectSummary: VLProjectSummary, delegate: ProjectSummaryController.Delegate) : super() {
        this.projectSummary = projectSummary
        this.delegate = delegate
    }

    // UI
    private lateinit var binder: ControllerProjectSummaryBinding

    // Data
    private lateinit var projectSummary: VLProjectSummary
    /**
     * When null, closing only logs the analytics event.
     */
    private var delegate: Delegate? = null

    // Events
    private fun addEvents() {
        binder.btnClose.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnClose() }
    }

    // Actions
    private fun onBtnClose() {
        VLUserAnalytics.onEvent("btnClose")
        delegate?.onClose()
    }

    // override
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectSummaryBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * If the base class does not consume back, back acts like the close button and then locks
     * interaction; true is returned in both cases.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnClose()
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }
        return true
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Hiding these leaves only the title, date, time, duration and thumbnail visible.
        binder.projectSummary.ivMore.visibility = View.GONE
        binder.projectSummary.tvTimeRemaining.visibility = View.GONE
        binder.projectSummary.ivCheckBox.visibility = View.GONE
        binder.projectSummary.vFocus.visibility = View.GONE

        binder.projectSummary.tvTitle.text = projectSummary.displayName

        // Locale.ENGLISH keeps the AM/PM marker in English on every device, and "hh" is a 12-hour
        // clock, so 14:05 is shown as "02:05 PM".
        val lastMidifiedTime = Date(projectSummary.lastModificationTime)
        binder.projectSummary.tvDate.text = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(lastMidifiedTime)
        binder.projectSummary.tvTime.text = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(lastMidifiedTime)

        // The duration is scaled by 1000 and cut to a Long before formatting, so 75 becomes 75000.
        binder.projectSummary.tvDuration.text = TimeToString.timeToStringMMSS((projectSummary.duration * 1000).toLong())

        // decodeFile returns null for an unreadable file, and any exception is swallowed, so the
        // thumbnail is then cleared rather than the screen failing.
        var loadedBitmap : Bitmap? = null
        try {
            loadedBitmap = BitmapFactory.decodeFile(projectSummary.thumbnailPath)
        } catch (e: Exception) {
        }
        binder.projectSummary.ivThumbnail.setImageBitmap(loadedBitmap)

        // Called last, once binder exists and the card is filled.
        addEvents()
    }
}
