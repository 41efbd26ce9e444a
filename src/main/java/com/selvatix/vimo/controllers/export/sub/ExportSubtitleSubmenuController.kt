/*
 * Shows an export item panel with one row per deco type, dims the types the export info marks
 * disabled, and flips the selection flags on that same SubtitleExportInfo object when an enabled
 * row is tapped. After each flip the rows are redrawn from the flags and the delegate is told, so
 * it reads the new selection from the object it passed in. The panel header folds and unfolds the
 * rows.
 */
package com.selvatix.vimo.controllers.export.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.export.data.SubtitleExportInfo
import com.selvatix.vimo.databinding.ControllerExportSubtitleSubmenuBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * Subtitle export options: which deco types (text, label, caption) go into the subtitle file.
 * A type the project has no deco of is dimmed and cannot be selected.
 */
class ExportSubtitleSubmenuController : ControllerBase {

    interface Delegate {
        fun onSelectedItemChanged()
    }

    private lateinit var binder: ControllerExportSubtitleSubmenuBinding
    /**
     * Read as soon as the view binds, so the controller must be made with the delegate constructor
     * before it is shown.
     */
    private lateinit var exportInfo: SubtitleExportInfo
    private var delegate: Delegate? = null

    /**
     * Keyed by option title; configureUI registers only "ExportItem".
     */
    private val mapOptionTitleMenu = mutableMapOf<String, OptionTitleMenu>()

    @Suppress("unused")
    constructor(args: Bundle) : super(args)

    constructor(exportInfo: SubtitleExportInfo, delegate: Delegate) : super() {
        this.exportInfo = exportInfo
        this.delegate = delegate
    }

    private fun addEventHandlers() {
        binder.viewExportItemOption.setOnClickListener { onBtnExportItemOption() }
        binder.textItem.setOnClickListener { onBtnTextItem() }
        binder.labelItem.setOnClickListener { onBtnLabelItem() }
        binder.captionItem.setOnClickListener { onBtnCaptionItem() }
    }

    /**
     * A null show flips the panel between visible and gone; true or false forces it. The bullet
     * turns to 180 degrees when open and back to 0 when closed. An unregistered title does
     * nothing.
     */
    private fun changeVisibilityDetailView(optionTitle: String, show: Boolean? = null) {
        mapOptionTitleMenu[optionTitle]?.let {
            it.detailView.visibility = if (show ?: (it.detailView.visibility != View.VISIBLE)) View.VISIBLE else View.GONE

            val rotateDegree = if (it.detailView.visibility == View.VISIBLE) 180f else 0f
            it.bulletIcon.animate().rotation(rotateDegree)
        }
    }

    private fun configureUI() {
        mapOptionTitleMenu["ExportItem"] = OptionTitleMenu(binder.viewExportItemDetail, binder.ivBulletExportItem)
        // The panel starts open, so the rows show at once.
        changeVisibilityDetailView("ExportItem", true)

        // Disabled types drop to 30% opacity, and the handlers below ignore their taps.
        binder.textItem.alpha = if (exportInfo.isTextEnabled) 1f else 0.3f
        binder.labelItem.alpha = if (exportInfo.isLabelEnabled) 1f else 0.3f
        binder.captionItem.alpha = if (exportInfo.isCaptionEnabled) 1f else 0.3f
    }

    private fun updateItemUI(selected: Boolean, checkIcon: ImageView, titleView: TextView) {
        checkIcon.setColorFilter(if (selected) 0xFF09FBAE.toInt() else 0xFFFFFFFF.toInt())
        titleView.setTextColor(if (selected) 0xFF09FBAE.toInt() else 0xFFD1D1D1.toInt())
    }

    private fun onSelectionChanged() {
        // Redraws before notifying, so the delegate acts on a screen that already shows the
        // change.
        updateState()
        delegate?.onSelectedItemChanged()
    }

    private fun onBtnExportItemOption() {
        VLUserAnalytics.onEvent("btnExportItemOption")
        changeVisibilityDetailView("ExportItem")
    }

    private fun onBtnTextItem() {
        // A disabled type returns before the analytics event, so the tap neither logs nor changes
        // the selection.
        if (!exportInfo.isTextEnabled) return

        VLUserAnalytics.onEvent("btnTextItem")
        exportInfo.textSelected = !exportInfo.textSelected
        onSelectionChanged()
    }

    private fun onBtnLabelItem() {
        if (!exportInfo.isLabelEnabled) return

        VLUserAnalytics.onEvent("btnLabelItem")
        exportInfo.labelSelected = !exportInfo.labelSelected
        onSelectionChanged()
    }

    private fun onBtnCaptionItem() {
        if (!exportInfo.isCaptionEnabled) return

        VLUserAnalytics.onEvent("btnCaptionItem")
        exportInfo.captionSelected = !exportInfo.captionSelected
        onSelectionChanged()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerExportSubtitleSubmenuBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // configureUI registers the panel before updateState paints the rows, and the handlers are
        // attached only after both.
        configureUI()
        updateState()
        addEventHandlers()
    }

    override fun updateState() {
        super.updateState()

        updateItemUI(exportInfo.textSelected, binder.ivTextItem, binder.tvTextItem)
        updateItemUI(exportInfo.labelSelected, binder.ivLabelItem, binder.tvLabelItem)
        updateItemUI(exportInfo.captionSelected, binder.ivCaptionItem, binder.tvCaptionItem)
    }
}
