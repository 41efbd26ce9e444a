/*
 * Ties the soft keyboard to the controller lifecycle and resizes a keyboard placeholder view for
 * editor screens. Subclasses supply the EditText and the placeholder. onViewBound gets the input
 * manager and registers for keyboard height updates. Attaching shows the keyboard, and detaching
 * or destroying the view hides it; destroying also clears the editor listener and unregisters the
 * observer.
 */
package com.selvatix.vimo.controllers.editor.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver

//--------------------------------------------------------------------------------------------------
/**
 *
 * TextEditorControllerBase
 *
 * (1) 텍스트 입력기가 있는 화면에 적용할 수 있는 클래스
 *
 *
 * (2) 키보드 컨트롤을 함.
 *
 */
abstract class TextEditorControllerBase : ControllerBase, KeyboardHeightObserver {

    /**
     * Set in onViewBound; calling showKeyboard before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imm: InputMethodManager

    constructor() : super()
    constructor(args: Bundle) : super(args)

    override
    fun onAttach(view: View) {
        super.onAttach(view)
        showKeyboard(true)
    }

    override
    fun onDetach(view: View) {
        showKeyboard(false)
        super.onDetach(view)
    }

    override
    fun onDestroyView(view: View) {
        showKeyboard(false)
        getEditText().setOnEditorActionListener(null)

        AppSupportUtil.unregisterKeyboardHeightObserver()

        super.onDestroyView(view)
    }


    //----------------------------------------------------------------------------------------------
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        AppSupportUtil.registerKeyboardHeightObserver(activity!!, this)
    }

    //----------------------------------------------------------------------------------------------
    // KeyboardHeightObserver
    override
    /**
     * Sizes the placeholder to the reported height, so 800 gives a container height of 800;
     * orientation is not used, and requestLayout makes the new params take effect.
     */
    fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        val lp = getContainerKeyboard().layoutParams
        lp.height = height
        getContainerKeyboard().requestLayout()
    }


    @Suppress("DEPRECATION")
    protected fun showKeyboard(show: Boolean) {
        if (show) {
            val etText = getEditText()
            etText.requestFocus()

            // Moves the cursor to the end of any existing text before the keyboard appears.
            if (etText.text != null && etText.text.length > 0) {
                etText.setSelection(etText.text.length)
            }

            imm.showSoftInput(etText, InputMethodManager.SHOW_FORCED)
        }
        else {
            // Hides the keyboard through the field's window token, then sets the window back to
            // full screen.
            imm.hideSoftInputFromWindow(getEditText().windowToken, 0)
            AppSupportUtil.setFullScreen(activity!!.window)
        }
    }


    //----------------------------------------------------------------------------------------------
    protected abstract fun getEditText() : EditText
    protected abstract fun getContainerKeyboard() : View
}
