/*
 * Adds test-automation hooks to a controller base: a screen can give itself a name for logs, point
 * to a top controller whose name it then reports, and accept script commands, which by default it
 * declines.
 */
package com.selvatix.vimo.controllers.base

import android.os.Bundle
import com.selvatix.vimo.utils.test_automation.TACommand
import com.selvatix.vimo.utils.test_automation.TAScriptEngine
import com.selvatix.vimo.utils.test_automation.VLTAUnit

abstract class TAControllerBase  : ControllerBase {
    constructor() : super()
    constructor(bundle: Bundle?) : super(bundle)

    open fun taTopController() : TAControllerBase {
        return this
    }

    protected open fun taTestName() : String {
        return "test_name"
    }

    /**
     * Follows taTopController until a controller returns itself, then reports that controller's
     * taTestName, so nested screens share one name.
     */
    open val taLeafName : String
        get() {
            return if (taTopController() != this) {
                taTopController().taLeafName
            } else {
                taTestName()
            }
        }

    fun taPrint(msg : String) {
        TAScriptEngine.printLog(taTestName() + " " + msg)
    }

    /**
     * Hands the command to taHandleCommands with a fresh VLTAUnit; both methods are open to
     * override.
     */
    open fun taExecCommand(cmd : TACommand, signalOnFinish : Boolean) : Boolean {
        return taHandleCommands(cmd, VLTAUnit())
    }

    /**
     * The older form of taExecCommand: the screen carries out cmd and ends it through taUnit;
     * false when the screen does not know the command.
     */
    protected open fun taHandleCommands(cmd : TACommand, taUnit : VLTAUnit) : Boolean {
        return false
    }

    protected open fun taEnabled() : Boolean {
        return false
    }
}
