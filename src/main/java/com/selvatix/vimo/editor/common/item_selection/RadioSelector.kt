/*
 * Shows a list of item strings as a radio group. Each button has a 1-based id matching its
 * position in itemList and carries its item string as a tag. Construction inflates the group as
 * invisible, adds one button per item labelled from itemToDisplayName, schedules a one-time width
 * equalization and checks the initial item. A click reads the tag, selectItem stores it and checks
 * the button found by that tag, and then the delegate is notified.
 */
package com.selvatix.vimo.editor.common.item_selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.selvatix.vimo.R
import com.syletia.vimoutil.util.DpConverter

/**
 * A radio group UI for selecting an item
 *
 * Usage:
 * val selector = RadioSelector(context, items, itemToDisplayName)
 * selector.delegate = this
 * ...
 *
 *
 * Delegate:
 * override fun onSelectItem(sender: ItemSelectionProvider, item: String) {
 * ...
 * }
 */
class RadioSelector(context: Context, items: List<String>, private val itemToDisplayName:Map<String, String>, initialSelection: String = items[0])
    : ItemSelectionProvider(items, initialSelection) {

    /**
     * Assigned by configureUI from init, which runs after the superclass has set itemList and
     * currentItem.
     */
    private lateinit var view: RadioGroup

    init {
        configureUI(context)
    }

    private fun configureUI(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.common_radio_selector, null) as RadioGroup
        // The group stays invisible here, and nothing in this class makes it visible.
        getView().visibility = View.INVISIBLE

        val margin = DpConverter.dpToPx(LAYOUT_MARGIN_DP)
        // One params object is shared by every addView, giving each button a 3 dp margin on all
        // sides.
        val buttonParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = margin
            rightMargin = margin
            topMargin = margin
            bottomMargin = margin
        }

        itemList.indices.forEach { i ->
            val view = createRadioButton(context, i + 1, itemList[i], itemToDisplayName[itemList[i]]!!)
            getView().addView(view, i, buttonParams)
        }

        // Ids start at 1. If the initial selection is missing from itemList, indexOf gives -1 and
        // the check targets id 0, which no button has.
        equalizeWidthOfButtons()

        // select radio button
        getView().check(itemList.indexOf(currentItem) + 1)   // id is 1 based index
    }

    private fun createRadioButton(context: Context, id: Int, tag: String, displayName: String): RadioButton {
        val radioButton = LayoutInflater.from(context).inflate(R.layout.common_radio_selector_button, null) as RadioButton
        radioButton.id = id
        radioButton.tag = tag
        radioButton.text = displayName

        radioButton.setOnClickListener { onClick(radioButton) }

        return radioButton
    }

    // make all buttons have the same width
    private fun equalizeWidthOfButtons() {
        // Button widths exist only after layout. The listener removes itself on its first
        // callback, so equalization runs once.
        getView().viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
            getView().viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Example: button widths 80, 120 and 95 all become 120.
            var width = -1
            getView().children.forEach { c ->
                if (width < c.width) {
                    width = c.width
                }
            }

            getView().children.forEach { c ->
                val layoutParams = c.layoutParams
                layoutParams.width = width
                c.layoutParams = layoutParams
            }
        }})
    }

    override fun getView(): RadioGroup {
        return view
    }

    // select the clicked item and notify the delegate
    fun onClick(v: View) {
        val selected = v.tag as String  // tag contains the identifier of an item

        // Only a click notifies the delegate, because a programmatic selectItem does not call it.
        selectItem(selected)

        // callback
        delegate?.onSelectItem(this, currentItem)
    }

    override fun selectItem(item: String) {
        super.selectItem(item)

        // The lookup matches the tag by equality. An item absent from the list gives null, and
        // reading its id throws.
        val radioButton = getView().findViewWithTag<RadioButton>(item)
        getView().check(radioButton.id)   // id is 1 based index
    }

    companion object {
        private const val LAYOUT_MARGIN_DP = 3
    }
}
