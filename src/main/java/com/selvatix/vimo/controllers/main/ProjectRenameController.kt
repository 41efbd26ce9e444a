/*
 * Shows a rename screen for one project: a text field prefilled with its display name, a colour
 * tag icon, its duration and its thumbnail. The edited name or a cancel goes back to a Delegate.
 * connectViewBinding must create the binding before onViewBound calls configureUI and
 * addEventHandlers, because both read it. Done comes from the button or the keyboard's Done
 * action. Cancel comes from the button or the hardware back key. Each of these paths reports to
 * the delegate.
 */
package com.selvatix.vimo.controllers.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.common.TextEditorControllerBase
import com.selvatix.vimo.controllers.projects.ProjectItemViewHolder
import com.selvatix.vimo.databinding.ControllerProjectRenameBinding
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.TimeToString

class ProjectRenameController : TextEditorControllerBase {

    /**
     * Both callbacks get this controller, and the code shown here never pops it, so closing is
     * left to the delegate.
     */
    interface Delegate {
        fun onFinish(controller: ProjectRenameController, name: String)
        fun onCancel(controller: ProjectRenameController)
    }

    private lateinit var projectSummary: VLProjectSummary
    private lateinit var delegate: Delegate

    /**
     * Set only in connectViewBinding; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binder: ControllerProjectRenameBinding

    /**
     * This constructor leaves projectSummary and delegate unset, and configureUI and the button
     * handlers read both. Only the two-argument constructor fills them; a controller made from
     * this one closes itself when its view is bound.
     */
    constructor(args: Bundle) : super(args)

    constructor(projectSummary: VLProjectSummary, delegate: Delegate) {
        this.projectSummary = projectSummary
        this.delegate = delegate
    }

    private fun addEventHandlers() {
        // Keyboard Done acts only while btnDone is enabled; returning false otherwise leaves the
        // action unconsumed.
        binder.etTitle.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (binder.btnDone.isEnabled) {
                    this.onBtnDone()
                    return@setOnEditorActionListener true
                }
            }

            return@setOnEditorActionListener false
        }

        binder.btnCancel.setOnClickListener { this.onBtnCancel() }
        binder.btnDone.setOnClickListener { this.onBtnDone() }
    }

    private fun configureUI() {
        val title = projectSummary.displayName
        binder.etTitle.setText(title)
        // Puts the cursor after the last character, e.g. "Trip" gives selection 4.
        binder.etTitle.setSelection(title.length)

        binder.ivTag.setImageResource(getTagImageSrc(projectSummary))
        // Scales duration by 1000 and truncates to Long, so 12.5 becomes 12500.
        binder.tvDuration.text = TimeToString.timeToStringMMSS((projectSummary.duration * 1000).toLong())
        var thumbnailImage: Bitmap? = null

        // decodeFile returns null for an unreadable file, and exceptions are swallowed; either way
        // setImageBitmap(null) leaves the thumbnail empty.
        try {
            thumbnailImage = BitmapFactory.decodeFile(projectSummary.thumbnailPath)
        }
        catch (e: Exception) {
            // fail silently
        }

        val scaleType = ProjectItemViewHolder.getThumbnailScaleType(binder.root.context)
        // The when is exhaustive over the two stored preferences, so a new enum value would fail
        // compilation here.
        val scaleTypeInt = when (scaleType) {
            ProjectItemViewHolder.ThumbnailScaleType.FIT -> ImageView.ScaleType.FIT_CENTER
            ProjectItemViewHolder.ThumbnailScaleType.FILL -> ImageView.ScaleType.CENTER_CROP
        }
        binder.ivThumbnail.scaleType = scaleTypeInt

        binder.ivThumbnail.setImageBitmap(thumbnailImage)
        // Clips the bitmap to the view's outline shape.
        binder.ivThumbnail.clipToOutline = true
    }

    @DrawableRes
    private fun getTagImageSrc(projectSummary: VLProjectSummary): Int {
        // Matching is exact and case-sensitive, so "Red" or any unlisted tag shows the empty icon.
        return when (projectSummary.tag) {
            "purple" -> R.drawable.main_icon_purple
            "yellow" -> R.drawable.main_icon_yellow
            "red" -> R.drawable.main_icon_red
            "blue" -> R.drawable.main_icon_blue
            "green" -> R.drawable.main_icon_green
            else -> R.drawable.main_icon_empty
        }
    }

    private fun onBtnCancel() {
        // A false result drops the tap before analytics or the delegate run.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return

        VLUserAnalytics.onEvent("btnCancel")

        showKeyboard(false)
        delegate.onCancel(this@ProjectRenameController)
    }

    private fun onBtnDone() {
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return

        VLUserAnalytics.onEvent("btnDone")

        showKeyboard(false)
        // Passes the field's raw text with no trimming.
        delegate.onFinish(this@ProjectRenameController, binder.etTitle.text.toString())
    }

    //------------------------------------------------------------------------
    // TextEditorControllerBase
    // for TextEditor
    override fun getEditText(): EditText = binder.etTitle
    override fun getContainerKeyboard(): View = binder.containerKeyboard

    //------------------------------------------------------------------------
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Inflated with attachToParent false; the returned binding's root is the view this
        // controller supplies.
        this.binder = ControllerProjectRenameBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no project or delegate to act for; it closes.
        if (!::delegate.isInitialized) { router.popController(this); return }

        configureUI()
        addEventHandlers()
    }

    override fun controlledHandleBack(): Boolean {
        // The base gets the first chance to consume back. Otherwise it counts as a cancel, but
        // unlike onBtnCancel it skips the interaction lock and keyboard hiding. Returning true
        // always marks back as handled.
        if (!super.controlledHandleBack()) {
            VLUserAnalytics.onEvent("btnHwBack")
            delegate.onCancel(this)
        }

        return true
    }
}
