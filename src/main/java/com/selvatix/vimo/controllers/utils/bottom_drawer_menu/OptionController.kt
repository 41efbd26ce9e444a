/*
 * Shows a list of tappable options, one row per entry of the OptionProvider, each with a checkbox
 * icon and a text whose look follows a multi-selection. The provider constructor selects every
 * option tag up front. When the view is bound, configureOption inflates the rows and tags each one
 * with its option tag, and updateFocus paints every row from the selector. A tap first notifies
 * the delegate, then toggles that tag with updateFocus as the callback.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerOptionBinding
import com.selvatix.vimo.databinding.ItemOptionBinding
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimoutil.util.DpConverter

class OptionController: ControllerBase {
    companion object {
        private val OPTION_HEIGHT = DpConverter.dpToPx(60)
    }

    interface Delegate {
        fun onSelectOption(optionTag: String)
    }

    val optionSelector = VLMultiSelector<String>()

    private lateinit var binder: ControllerOptionBinding
    private lateinit var optionProvider: OptionProvider
    private lateinit var delegate: Delegate

    constructor(args: Bundle): super(args)

    constructor(optionProvider: OptionProvider, delegate: Delegate) {
        this.optionProvider = optionProvider
        this.delegate = delegate

        // Every tag starts selected, so each row first shows the "on" icon and the selected text
        // color.
        for (option in optionProvider.optionList) {
            optionSelector.selectItem(option.tag)
        }
    }

    private fun configureOption() {
        val inflater = LayoutInflater.from(binder.root.context)

        for (option in optionProvider.optionList) {
            val optionBinder = ItemOptionBinding.inflate(inflater)
            // Each row is a fixed 60dp tall and fills the parent's width.
            optionBinder.root.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OPTION_HEIGHT, 1f)

            // updateFocus reads this tag back to look up the row's selection state.
            optionBinder.root.tag = option.tag

            optionBinder.optionText.setText(option.textResId)

            optionBinder.root.setOnClickListener {
                // The delegate runs before the toggle, so it sees the selection as it was before
                // this tap.
                delegate.onSelectOption(option.tag)
                optionSelector.toggle(option.tag) { updateFocus() }
            }

            binder.root.addView(optionBinder.root)
        }
    }

    fun updateFocus() {
        for (optionView in binder.root.children) {
            val itemBinder = ItemOptionBinding.bind(optionView)
            // Every child of the root must be an option row with a String tag, or this cast
            // throws.
            val optionTag = optionView.tag as String
            val isSelected = optionSelector.isSelectedItem(optionTag)

            itemBinder.optionCheckbox.setImageResource(if (isSelected) R.drawable.editor_common_icon_apply_on else R.drawable.editor_common_icon_apply_off)
            itemBinder.optionText.setTextColor(if (isSelected) 0xff09fbae.toInt() else 0xffd1d1d1.toInt())
        }
    }

    /**
     * The stored binding is what configureOption and updateFocus use, so this must run before
     * onViewBound.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val newBinder = ControllerOptionBinding.inflate(inflater, container, false)
        this.binder = newBinder
        return newBinder
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Rows must exist before updateFocus, which only walks the root's current children.
        configureOption()
        updateFocus()
    }
}
