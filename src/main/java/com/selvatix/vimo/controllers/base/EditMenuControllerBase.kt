/*
 * Runs each edit menu's work on a DecoData target as a session. Binding a ViewBinding sets up the
 * UI, then opens a session. reload closes the session, switches the target, reopens and refreshes.
 * Destroying the view closes the session before the UI is released.
 */
package com.selvatix.vimo.controllers.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.syletia.vimomodule.deco.DecoData

abstract class EditMenuControllerBase : ControllerBase {
    protected open fun checkTypeCasting(info: Any?): Boolean = info is DecoData
    protected open fun onSetUpUI(vb: ViewBinding) {}
    protected open fun onSwitchTarget(nextTarget: DecoData) {}
    protected open fun onReleaseUI(view: View) {}
    protected open fun onOpenSession() {}
    protected open fun onCloseSession() {}

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    /**
     * Does nothing without a live view or when checkTypeCasting rejects info, and the later
     * DecoData cast relies on overrides accepting only DecoData.
     */
    final override fun reload(info: Any?) {
        if (isViewDestroyed()) return
        super.reload(info)

        if (checkTypeCasting(info).not()) return

        onCloseSession()
        onSwitchTarget(info as DecoData)
        onOpenSession()
        update()
    }

    final override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        onSetUpUI(vb)
        onOpenSession()
    }

    final override fun onDestroyView(view: View) {
        onCloseSession()
        onReleaseUI(view)
        super.onDestroyView(view)
    }
}
