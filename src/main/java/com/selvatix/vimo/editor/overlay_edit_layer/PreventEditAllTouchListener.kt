package com.selvatix.vimo.editor.overlay_edit_layer

import android.view.MotionEvent
import android.view.View

// Consumes every touch so the overlays below cannot be edited.
internal object PreventEditAllTouchListener : View.OnTouchListener {
    /**
     * Returning true keeps events from reaching the view's own onTouchEvent.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
