/*
 * Collects the test-automation constants: script command names (including the open and close
 * markers TAScenario adds around each scenario), the comment prefix TACommand.isComment checks,
 * run-state codes, logging limits and timing values.
 */
package com.selvatix.vimo.utils.test_automation

import java.io.File

object TADefs {
    val COMMON_CMD_EXIT = TACommand("exit")

    const val CMD_COMMENT_PREFIX = "---"
    const val CMD_WAIT_MILLIS = "waitMillis"
    const val CMD_RUN_SCENARIO = "run"
    const val CMD_SET_STEP_DELAY = "stepDelay"
    const val CMD_PUSH_STEP_DELAY = "pushStepDelay"
    const val CMD_POP_STEP_DELAY = "popStepDelay"
    const val CMD_OPEN_SCENARIO = "open"
    const val CMD_CLOSE_SCENARIO = "close"
    const val CMD_FINISH = "finish"
    const val CMD_COND_SUCCESS = "ifSuccess"
    const val CMD_COND_FAIL = "ifFail"
    const val CMD_REPEAT_PREFIX = "repeat"
    const val CMD_WAIT_SCREEN = "waitScreen"

    const val STATE_UNINIT = 0
    const val STATE_READY = 1
    const val STATE_RUNNING = 2

    const val TA_TAG = "VLLO_auto_test"
    const val TA_LOG_FILE = "ta_log"
    const val TA_LOG_MAX = 500
    const val ALARM_INTERVAL = 15
    const val SCREEN_CHECK_INTERVAL = 50L
    private const val TA_ASSET_DIR = "testScripts"
    /**
     * Builds a path under the testScripts asset folder, e.g. "login.txt" gives
     * testScripts/login.txt where the separator is a slash.
     */
    fun scriptAssetPathFor(scriptName: String): String = TA_ASSET_DIR + File.separator + scriptName
}
