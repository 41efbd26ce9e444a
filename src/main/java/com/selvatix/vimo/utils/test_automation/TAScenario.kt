/*
 * Holds one named scenario; postProcess turns its raw command strings into TACommand objects
 * wrapped by open and close commands.
 */
package com.selvatix.vimo.utils.test_automation

import java.util.ArrayList

class TAScenario {
    var scenarioName = "noname"
    var comment = "no-comment"
    var parsedCmdList :MutableList<TACommand> = ArrayList()
    private val commandList :List<String> = ArrayList()

    fun postProcess() {
        val newList :MutableList<TACommand> = ArrayList(commandList.size+2)
        // Replacing the list first means a second postProcess call rebuilds the commands rather
        // than appending to them.
        parsedCmdList = newList
        newList.add(TACommand(TADefs.CMD_OPEN_SCENARIO))
        commandList.forEach {
            newList.add(TACommand(it))
        }
        newList.add(TACommand(TADefs.CMD_CLOSE_SCENARIO))
    }
}
