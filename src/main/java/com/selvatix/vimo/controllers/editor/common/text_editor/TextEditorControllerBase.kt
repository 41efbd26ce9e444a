/*
 * Ties the soft keyboard to the controller lifecycle for text editors. Binding gets the
 * InputMethodManager and registers for keyboard height updates, and attaching focuses the subclass
 * EditText and shows the keyboard. Detach and view destruction hide it again, and view destruction
 * also unregisters the observer. Subclasses provide the edit field and the view whose height
 * follows the keyboard.
 */
package com.selvatix.vimo.controllers.editor.common.text_editor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver

abstract class TextEditorControllerBase: ControllerBase, KeyboardHeightObserver {
    constructor(): super()
    constructor(args: Bundle?): super(args)

    /**
     * Assigned in onViewBound; showKeyboard throws if it runs before binding.
     */
    private lateinit var imm: InputMethodManager

    protected abstract fun getContainerKeyboard(): View
    protected abstract fun getEditText(): EditText

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // activity!! throws when the controller is not attached to an activity.
        imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        AppSupportUtil.registerKeyboardHeightObserver(activity!!, this)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        showKeyboard(true)
    }

    override fun onDestroyView(view: View) {
        showKeyboard(false)

        // Drops the editor action listener that subclasses install on the field.
        getEditText().setOnEditorActionListener(null)

        AppSupportUtil.unregisterKeyboardHeightObserver()

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        showKeyboard(false)

        super.onDetach(view)
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // By default the container takes exactly the reported keyboard height.
        getContainerKeyboard().let { it.layoutParams.height = height; it.requestLayout() }
    }

    protected fun showKeyboard(show: Boolean) {
        if (show) {
            getEditText().let {
                it.requestFocus()

                // Moves the cursor to the end so typing appends to existing text.
                if (it.text != null && it.text.length > 0) {
                    it.setSelection(it.text.length)
                }

                imm.showSoftInput(it, InputMethodManager.SHOW_FORCED)
            }
        } else {
            imm.hideSoftInputFromWindow(getEditText().windowToken, 0)
            // After hiding the keyboard, full-screen mode is applied again to the activity window.
            AppSupportUtil.setFullScreen(activity!!.window)
        }
    }
}
