/*
 * Steps through a scenario's parsed commands by index: getCommand returns the current one or null
 * past the end, and next advances and reports whether one remains.
 */
package com.selvatix.vimo.utils.test_automation

class TAScenarioContext(var scenario :TAScenario) {
    var ip = 0

    fun reset() {
        ip = 0
    }

    fun getCommand() : TACommand? {
        if (ip < scenario.parsedCmdList.count()) return scenario.parsedCmdList[ip]
        return null
    }

    fun next() : Boolean {
        ip++
        return ip < scenario.parsedCmdList.count()
    }
}
