/*
 * Shows a dialog with an optional icon, title and description above a vertical stack of colored
 * buttons, and reports taps to a Delegate. Buttons are (icon, title, color) triples gathered by
 * the Builder or the secondary constructors. Once the binding is inflated and bound, setupUI hides
 * empty parts, adds one Button per triple and wires the popup container and close button to
 * cancel. Cancel goes to the delegate's onCancel, or pops the controller when no delegate is set;
 * onDestroy drops the delegate.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerDialogBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.util.DpConverter

class DialogController : ControllerBase {
    /**
     * Gives the lateinit title and desc empty values so setupUI can read them; with no icon,
     * buttons or delegate set, the dialog shows only its frame and cancels by popping itself.
     */
    constructor(args: Bundle?) : super(args) {
        this.title = ""
        this.desc = ""
    }

    constructor(iconResID: Int?, title: String, description: String, buttonSpecs: List<Triple<Int?, String, Int?>>, delegate: Delegate?) {
        this.iconResID = iconResID
        this.title = title
        this.desc = description
        // buttons without an explicit color fall back to black
        this.buttonSpecs = buttonSpecs.map{ Triple(it.first, it.second, it.third ?: R.color.black_color) }
        this.mDelegate = delegate
    }

    /**
     * Each title becomes a triple with no icon and the default color, so arrayOf("OK", "Cancel")
     * reports index 0 for OK and 1 for Cancel.
     */
    constructor(title: String, description: String, buttonTitles: Array<String>, delegate: Delegate?) :
            this(null, title, description, buttonTitles.map { Triple(null, it, null) }, delegate)

    /**
     * buttonIndex is the button's position in buttonSpecs, which follows the order the buttons
     * were added.
     */
    interface Delegate {
        fun onCancel(controller: DialogController)
        fun onBtnClick(controller: DialogController, buttonIndex: Int)
    }

    var mDelegate: Delegate? = null

    /**
     * Every setter returns this for chaining. The resource-ID setters resolve strings at call time
     * through the module's app context and fall back to an empty string when resources are null.
     */
    class Builder {
        private var mainIconResID: Int? = null
        private var mainTitle: String = ""
        private var mainDesc: String = ""
        private val buttonSpecs: MutableList<Triple<Int?, String, Int?>> = mutableListOf()
        private var delegate: Delegate? = null

        fun withIcon(iconResID: Int): Builder  {
            this.mainIconResID = iconResID
            return this
        }

        fun withTitleResID(titleResID: Int): Builder  {
            this.mainTitle = VimoModuleInfo.appContext.resources?.getString(titleResID) ?: ""
            return this
        }

        fun withTitle(title: String): Builder  {
            this.mainTitle = title
            return this
        }

        fun withDescResID(descResID: Int): Builder  {
            this.mainDesc = VimoModuleInfo.appContext.resources?.getString(descResID) ?: ""
            return this
        }

        fun withDesc(desc: String): Builder  {
            this.mainDesc = desc
            return this
        }

        /**
         * The title string is resolved when the button is added, not when the dialog is shown.
         */
        fun addButton(btnIconResId: Int?, btnTitleResID: Int, btnColor: Int = R.color.black_color): Builder {
            this.buttonSpecs.add(Triple(btnIconResId, VimoModuleInfo.appContext.resources?.getString(btnTitleResID) ?: "", btnColor))
            return this
        }

        fun addButton(btnIconResId: Int?, btnTitle: String, btnColor: Int = R.color.black_color): Builder {
            this.buttonSpecs.add(Triple(btnIconResId, btnTitle, btnColor))
            return this
        }

        fun withDelegate(delegate: Delegate): Builder {
            this.delegate = delegate
            return this
        }

        fun build(): DialogController {
            return DialogController(mainIconResID, mainTitle, mainDesc, buttonSpecs, delegate)
        }
    }

    private var iconResID: Int? = null
    private lateinit var title: String
    private lateinit var desc: String
    /**
     * Color is never null here because the full constructor replaces a missing color with black.
     */
    private var buttonSpecs: List<Triple<Int?, String, Int>> = listOf()

    private lateinit var binder: ControllerDialogBinding

    /**
     * Stores the binding in binder before returning it, because setupUI reads binder once
     * onViewBound runs.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerDialogBinding.inflate(inflater, container, false).also { binder = it }
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        setupUI()
    }

    /**
     * Always returns true, so back never propagates further. When the base class does not consume
     * it, back acts as cancel and then blocks input for LOCK_DURATION_LONG.
     */
    override fun controlledHandleBack(): Boolean {
        if (! super.controlledHandleBack()) {
            onBtnCancel()
            this.lockInteractionForDuration(LOCK_DURATION_LONG)    // time limitation
        }
        return true
    }

    /**
     * Creates a full-width button that shows the spec's title in its color resource on a white
     * background, with a 1 dp gap above it. It needs an attached activity.
     */
    private fun createButton(spec: Triple<Int?, String, Int>): Button {
        val btn = Button(getActivity()!!).apply {
            text = spec.second
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, spec.third))
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_white))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DpConverter.dpToPx(1)
            }
        }

        btn.contentDescription = "button - ${spec.second}"
        return btn
    }

    private fun setupUI() {
        // An empty list is only logged, and the dialog still opens with no buttons.
        if (buttonSpecs.isEmpty()) {
            Log.e("devlog", "button count must be at least 1")
        }

        binder.btnsContainer.clipToOutline = true

        if (iconResID == null) {
            binder.ivIcon.visibility = View.GONE
        } else {
            binder.ivIcon.setImageResource(iconResID!!)
        }

        binder.tvTitle.text = title
        // Visibility is set in both branches, so the title view is shown only when the title is
        // non-empty.
        binder.tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE

        if (desc.isNotEmpty()) {
            binder.tvDesc.text = desc
        } else {
            binder.tvDesc.visibility = View.GONE
        }

        // Each listener captures its own index; with three specs, the third button reports 2.
        buttonSpecs.forEachIndexed { index, spec ->
            val btn = createButton(spec)
            this@DialogController.setOnControlledClickListener(btn, LOCK_DURATION_LONG) {
                onBtnIndex(index)
            }
            binder.btnsContainer.addView(btn)
        }

        // Lets a long description scroll inside its text view.
        binder.tvDesc.movementMethod = ScrollingMovementMethod.getInstance()

        addEventHandlers()
    }

    private fun addEventHandlers() {
        // Tapping the popup container cancels the dialog in the same way as the close button.
        this.setOnControlledClickListener(binder.containerPopup, LOCK_DURATION_LONG) {
            onBtnCancel()
        }

        this.setOnControlledClickListener(binder.btnClose, LOCK_DURATION_LONG) {
            onBtnCancel()
        }
    }

    private fun onBtnCancel() {
        // A dialog recreated from its Bundle has no delegate; cancel then closes it itself.
        mDelegate?.onCancel(this) ?: router.popController(this)
    }

    /**
     * With no delegate, button taps do nothing, and the dialog stays open until it is cancelled.
     */
    private fun onBtnIndex(index: Int) {
        mDelegate?.onBtnClick(this, index)
    }

    override fun update() {
    }

    /**
     * Clears the delegate before base teardown so the destroyed controller keeps no reference to
     * it.
     */
    override fun onDestroy() {
        mDelegate = null
        super.onDestroy()
    }
}
