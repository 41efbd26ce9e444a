package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class FinishMenuListener(private val overlay: DecoSelectionControllerOverlay) : VLTryCancelDone.Listener {
    /**
     * Set by the first try, done or cancel that gets past the lock, so any later press does
     * nothing.
     */
    var finished = false

    override fun onTry() {
        VLUserAnalytics.onEvent("btnTry")

        this.finish()
    }

    override fun onDone() {
        VLUserAnalytics.onEvent("btnDone")

        this.finish()
    }

    override fun onCancel() {
        // The interaction lock is checked before the finished flag, so presses during the lock are
        // dropped without finishing.
        if (!overlay.lockInteractionForDuration(100)) {
            return
        }

        if (finished) {
            return
        }
        finished = true

        VLUserAnalytics.onEvent("btnCancel")

        overlay.cancelLastSelectedDeco()

        overlay.delegate?.onCancel(overlay, overlay.entryTime)
    }

    private fun finish() {
        if (!overlay.lockInteractionForDuration(100)) {
            return
        }

        if (finished) {
            return
        }
        finished = true

        overlay.completeSelection(false)
    }
}
