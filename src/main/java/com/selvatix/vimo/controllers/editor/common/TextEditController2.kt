/*
 * Provides a text editing screen that opens the soft keyboard on attach and reports edits to a
 * Delegate. The delegate supplies the starting text and the horizontal alignment, and it receives
 * every text change as it happens. It gets the final text when Done, the IME done action or back
 * ends editing. A KeyboardHeightProvider reports keyboard heights. The controller keeps the
 * smallest and largest seen and sizes a placeholder container from them, with mWillFinish
 * switching to the raw height while closing. onViewBound must run first, because it fetches the
 * InputMethodManager that every showKeyboard call uses; onAttach then opens the keyboard, and
 * onDetach and onDestroyView hide it.
 */
package com.selvatix.vimo.controllers.editor.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.deco_menu.OptionalType
import com.selvatix.vimo.databinding.ControllerTextEdit2Binding
import com.selvatix.vimo.utils.DarinUtil
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider
import com.syletia.vimoutil.util.DpConverter
import kotlin.math.max
import kotlin.math.min

class TextEditController2: ControllerBase, KeyboardHeightObserver, OptionalType {
    interface Delegate {
        fun onFinish(controller: TextEditController2, text: String?)
        fun onReload(controller: TextEditController2, info: Any?) = Unit

        fun getCurrentText(controller: TextEditController2): String
        fun didChangeText(controller: TextEditController2, start: Int, before: Int, count: Int, text: String)

        fun canUseHorizAlign(controller: TextEditController2): Boolean = false
        fun getHorizAlign(controller: TextEditController2): Layout.Alignment = Layout.Alignment.ALIGN_CENTER
        fun onChangeHorizAlign(controller: TextEditController2, alignment: Layout.Alignment) = Unit
    }

    /**
     * Cleared in onDestroy, and every use null-checks it, so callbacks after destruction are
     * dropped.
     */
    private var mDelegate: Delegate? = null
    private lateinit var mImm: InputMethodManager
    private lateinit var mKeyboardHeightProvider: KeyboardHeightProvider
    /**
     * Lower bound for the keyboard container height: the menu area minus the input field.
     */
    private var mMenuAreaHeight = 0
    private var mKeyboardHeight = 0
    private var mKeyboardShown = false
    private var mWillFinish = false
    /**
     * Sentinels, so the first reported height replaces both; a first report of 600 sets min and
     * max to 600.
     */
    private var minHeight = 999999
    private var maxHeight = -1

    //MARK:- Lifecycle
    private var binder: ControllerTextEdit2Binding? = null
    /**
     * Only this constructor sets the delegate and keyboard provider. With the Bundle constructor
     * mDelegate stays null and mKeyboardHeightProvider stays uninitialized, which onViewBound and
     * onDestroyView check before use.
     */
    constructor(menuAreaHeight: Int, keyboardHeightProvider: KeyboardHeightProvider, delegate: Delegate?) : super() {
        mDelegate = delegate
        // For example, a menuAreaHeight of 800 minus an input field of 150 leaves 650.
        mMenuAreaHeight = menuAreaHeight - HEIGHT_INPUT_FIELD
        mKeyboardHeightProvider = keyboardHeightProvider
    }

    constructor(args: Bundle) : super(args)

    private fun addEvent() {
        binder?.let {
            it.etText.addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Reports every change with the whole text, including the ones caused by setText
                // in updateText and onBtnDeleteAllText.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mDelegate?.didChangeText(this@TextEditController2, start, before, count, s.toString())
                }
            })

            it.etText.setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME done action is consumed; other actions fall through to default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onBtnDone()
                        return true
                    }

                    return false
                }
            })
            setOnControlledClickListener(it.btnDeleteAlltext, LOCK_DURATION_LONG) { onBtnDeleteAllText() }
            it.btnDone.setOnClickListener { onBtnDone() }
            setOnControlledClickListener(it.btnHAlign, LOCK_DURATION_LONG) { onBtnHAlign() }
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerTextEdit2Binding.inflate(inflater, container, false).also { binder = it }
    }

    //MARK: - Events
    private fun onBtnDeleteAllText(){
        binder?.etText?.setText("")
    }

    private fun onBtnDone() {
        // A false result drops the tap without hiding the keyboard or calling onFinish.
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
            return
        }

        showKeyboard(false)

        mDelegate?.let {
            // Null if the view is no longer bound, and passed to onFinish as is.
            val text = binder?.etText?.text?.toString()

            it.onFinish(this, text)
        }
    }

    private fun onBtnHAlign() {
        if (mDelegate != null) {
            if (mDelegate!!.canUseHorizAlign(this)) {
                val current = mDelegate!!.getHorizAlign(this)
                // Cycles left, center, right and back to left. Any other alignment restarts at
                // center.
                val changed = when (current) {
                    Layout.Alignment.ALIGN_NORMAL -> Layout.Alignment.ALIGN_CENTER
                    Layout.Alignment.ALIGN_CENTER -> Layout.Alignment.ALIGN_OPPOSITE
                    Layout.Alignment.ALIGN_OPPOSITE -> Layout.Alignment.ALIGN_NORMAL
                    else -> Layout.Alignment.ALIGN_CENTER
                }


                mDelegate!!.onChangeHorizAlign(this, changed)
                // Refreshes the button icon and the field's alignment to the new value.
                updateAlignment()
            }
        }
    }

    //MARK: - Helper
    private fun showKeyboard(show: Boolean) {
        mKeyboardShown = show

        if (show) {
            binder?.etText?.let {
                it.requestFocus()
                val editable = it.text
                // Puts the cursor at the end so typing appends to the existing text.
                if (editable != null && editable.length > 0) {
                    it.setSelection(it.text.length)
                }

                mImm.showSoftInput(it, InputMethodManager.SHOW_FORCED)
            }
        }
        else {
            val windowToken = binder?.etText?.windowToken
            mImm.hideSoftInputFromWindow(windowToken, 0)
            // After hiding the keyboard the activity is put back into immersive mode.
            DarinUtil.enterImmersiveMode(getActivity())
        }
    }

    private fun updateAlignment() {
        // Calls the base update rather than this class's update, which itself calls
        // updateAlignment and would recurse.
        super.update()

        if (isViewDestroyed()) {
            return
        }

        if (mDelegate != null) {
            if (mDelegate!!.canUseHorizAlign(this)) {
                binder?.btnHAlign?.visibility = View.VISIBLE
                when (mDelegate!!.getHorizAlign(this)) {
                    Layout.Alignment.ALIGN_NORMAL -> {
                        binder?.btnHAlign?.setImageResource(R.drawable.text_edit_text_arrangement_icon_left)
                        binder?.etText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    }
                    Layout.Alignment.ALIGN_CENTER -> {
                        binder?.btnHAlign?.setImageResource(R.drawable.text_edit_text_arrangement_icon_center)
                        binder?.etText?.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }
                    Layout.Alignment.ALIGN_OPPOSITE -> {
                        binder?.btnHAlign?.setImageResource(R.drawable.text_edit_text_arrangement_icon_right)
                        binder?.etText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                    }
                    // The hidden ALIGN_LEFT/ALIGN_RIGHT leave the button as it is.
                    else -> {}
                }

                return
            }
        }

        // Reached when there is no delegate or it refuses alignment, so the button is hidden.
        binder?.btnHAlign?.visibility = View.GONE
    }

    private fun updateText() {
        mDelegate?.let {
            val text = it.getCurrentText(this)
            binder?.etText?.setText(text)
            // Cursor placed after the loaded text.
            binder?.etText?.setSelection(text.length)
        }
    }

    //MARK: - Override
    override fun controlledHandleBack(): Boolean {
        // If the base does not handle back, back finishes editing with the current text. Unlike
        // onBtnDone, this path takes no interaction lock and does not hide the keyboard here.
        // Returning true always consumes the event.
        if (!super.controlledHandleBack()) {
            mDelegate?.let {
                val text = binder?.etText?.text?.toString()

                it.onFinish(this, text)
            }
        }

        return true
    }

    //MARK: - Override: ControllerBase
    override fun onAttach(view: View) {
        super.onAttach(view)
        showKeyboard(true)
        update()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        mWillFinish = false

        // Throws if the controller has no activity at bind time.
        val activity: Activity = getActivity()!!
        mImm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        addEvent()
        // Skipped for instances made with the Bundle constructor.
        if (::mKeyboardHeightProvider.isInitialized) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this)
        }
    }

    override fun onDetach(view: View) {
        showKeyboard(false)
        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        // Set before hiding the keyboard so the height reports from closing use the raw height.
        mWillFinish = true

        showKeyboard(false)
        // Stops IME done actions from reaching onBtnDone after the view is gone.
        binder?.etText?.setOnEditorActionListener(null)

        if (::mKeyboardHeightProvider.isInitialized) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null)
        }

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        mDelegate = null
        super.onDestroy()
    }

    override fun reload(info: Any?) {
        super.reload(info)
        mDelegate?.onReload(this, info)
        // Reloads the text and alignment after the delegate has handled the reload info.
        update()
    }

    override fun update() {
        // The guard makes update a no-op when there is no view, so reload and onAttach can call it
        // safely.
        if (isViewDestroyed()) {
            return
        }

        super.update()
        updateAlignment()
        updateText()
    }

    //MARK: - Override: KeyboardHeightObserver
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height < minHeight) {
            minHeight = height
        }

        if (height > maxHeight) {
            maxHeight = height
        }

        // While finishing, the container follows the keyboard exactly. Otherwise the height is
        // clamped between the smallest and largest seen and never drops below mMenuAreaHeight.
        // With min 0, max 700 and a menu area of 650, a report of 300 gives 650 and 700 gives 700.
        mKeyboardHeight = if (mWillFinish) {
                                height
                            }
                            else {
                                max(min(max(minHeight, height), maxHeight), mMenuAreaHeight)
                            }


        binder?.containerKeyboard?.let {
            // The existing layout params are changed in place, so requestLayout is needed to apply
            // the new height.
            it.layoutParams.height = mKeyboardHeight
            it.requestLayout()
        }
    }

    //MARK: - Public
    fun willFinish() {
        mWillFinish = true

        showKeyboard(false)
    }

    //MARK: - Static
    companion object {
        /**
         * 50dp converted to pixels once, when the class loads.
         */
        private val HEIGHT_INPUT_FIELD = DpConverter.dpToPx(50)
    }
}
