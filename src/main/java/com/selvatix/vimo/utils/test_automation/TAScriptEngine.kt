/*
 * Runs test-automation scenarios loaded from JSON assets, keeping a stack of scenario contexts and
 * stepping through their commands on a background coroutine. Scenarios go into a name table
 * through loadFromAsset or loadSetFromAsset, setEntryPoint pushes the first one, and start keeps
 * fetching commands from the top context until none is returned or finish or stop sets isFinished.
 * Commands for waiting, nesting and step delay are handled here; any other command goes to the top
 * screen controller on the main thread, and the loop suspends on flowSema until signalEOC releases
 * it. cmdResult holds the last outcome so later commands marked ifSuccess or ifFail can be
 * skipped. setup must run before start so the sounds and the log file path exist.
 */
package com.selvatix.vimo.utils.test_automation

import android.content.Context
import android.media.SoundPool
import android.text.format.DateFormat
import android.util.Log
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.syletia.vimoutil.data_collection.HistoryQueue
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Date
import java.util.LinkedList
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

object TAScriptEngine {
    /**
     * SoundPool sample ids; they stay 0 until setup loads the sounds.
     */
    private var stepAlarmID: Int = 0
    private var finishAlarmID: Int = 0
    private var stepDelay: Long = 0L // millis
    var state = TADefs.STATE_UNINIT // 0: idle, 1: wait, 2: running
        private set
    /**
     * Outcome of the last command, written by each handler and by signalEOC and read by the
     * ifSuccess/ifFail check in start.
     */
    private var cmdResult = true
    /**
     * Saved step delays for pushStepDelay/popStepDelay, seeded with 0 in init.
     */
    private val stepDelayStack = HistoryQueue<Long>() // millis
    private var logFilePath = ""
    private val log = LinkedList<String>()

    private val scenarioTable = HashMap<String, TAScenario>()
    /**
     * The top context is the scenario being run; run and repeat push nested contexts, and close
     * pops one.
     */
    private val execStack = HistoryQueue<TAScenarioContext>()

    private var isFinished = false
    /**
     * One permit, already taken, so the first acquire suspends until signalEOC gives a permit
     * back.
     */
    private var flowSema = Semaphore(1, 1)

    private var soundPool: SoundPool

    init {
        stepDelayStack.push(0L)
        soundPool = SoundPool.Builder().build()
    }

    fun setup(context: Context) {
        stepAlarmID = soundPool.load(context, R.raw.export_finish_alarm, 1)
        finishAlarmID = soundPool.load(context.assets.openFd("sound_fx/sound_fx_animal_bow_wow.mp3"), 1)
        // The timestamp in the name gives each setup call its own log file.
        val timeStr = DateFormat.format("yyyy_MM_dd_hh_mm_ss", Date()).toString()
        logFilePath = "${context.filesDir.path}${File.separator}ta_log${timeStr}.json"
    }

    fun isRunning(): Boolean {
        return state == TADefs.STATE_RUNNING
    }

    /**
     * The asset is a JSON array of script names, each turned into an asset path and loaded in
     * order.
     */
    fun loadSetFromAsset(context: Context, scriptSetPath: String) {
        val gson = Gson()
        val jsonInputStream = context.assets.open(scriptSetPath)
        val inputStreamReader = InputStreamReader(jsonInputStream, "UTF-8")

        val arrayType = object : TypeToken<ArrayList<String>>() {}.type
        val list: ArrayList<String> = inputStreamReader.use { gson.fromJson(it, arrayType) }

        for (scriptName in list) {
            loadFromAsset(context, TADefs.scriptAssetPathFor(scriptName))
        }
    }

    fun loadFromAsset(context: Context, scriptPath: String) {
        val gson = Gson()
        val jsonInputStream = context.assets.open(scriptPath)
        val inputStreamReader = InputStreamReader(jsonInputStream, "UTF-8")
        val arrayType = object : TypeToken<ArrayList<TAScenario>>() {}.type
        val list: ArrayList<TAScenario> = inputStreamReader.use { gson.fromJson(it, arrayType) }

        // A scenario whose name is already in the table replaces the earlier entry.
        for (scenario in list)  {
            scenario.postProcess()
            scenarioTable[scenario.scenarioName] = scenario
        }
    }

    fun setEntryPoint(scenarioName: String) {
        val scenario: TAScenario? = scenarioTable[scenarioName]
        // The stack is cleared even for an unknown name, in which case state is left as it was and
        // start only logs a warning.
        execStack.clear()
        if (scenario != null) {
            execStack.push(TAScenarioContext(scenario))
            state = TADefs.STATE_READY
        }
    }

    fun start() {
        if (execStack.isEmpty()) {
            printLog("Warning: start scenario is not specified.")
            syncLog()
            return
        }
        // Counts dispatched commands; comments and skipped commands never reach the increment.
        var cmdNum = 0
        cmdResult = true

        CoroutineScope(Dispatchers.Default).launch {
            state = TADefs.STATE_RUNNING
            isFinished = false
            do {
                val cmd = fetchCommand()
                if (cmd != null) {
                    printLog("CMD: ${cmd.rawCmd}")
                    if (cmd.isComment()) {
                        // Inside do-while, continue jumps to the isFinished check, so the loop can
                        // still end here.
                        continue
                    }
                    val cond = cmd.argCond()
                    // For example, after a waitScreen timeout sets cmdResult to false, every
                    // following ifSuccess command is skipped, since skipping leaves cmdResult
                    // unchanged.
                    if ((cond == "ifSuccess" && cmdResult == false) || (cond == "ifFail" && cmdResult == true)) {
                        continue
                    }
                    when (cmd.name()) {
                        "waitScreen" -> cmdWaitForScreen(cmd)
                        "waitMillis" -> cmdWaitMillis(cmd)
                        "run" -> cmdRunScenario(cmd)
                        "repeat" -> cmdRepeatCmd(cmd)
                        "open" -> cmdOpenScenario(cmd)
                        "close" -> cmdCloseScenario(cmd)
                        "finish" -> isFinished = true
                        "stepDelay" -> cmdStepDelay(cmd)
                        "pushStepDelay" -> cmdPushStepDelay(cmd)
                        "popStepDelay" -> cmdPopStepDelay(cmd)
                        else -> {
                            // Controller lookup runs on Main; without a TA controller,
                            // signalEOC(false) releases the semaphore here so the loop does not
                            // wait forever.
                            launch(Dispatchers.Main) {
                                val controller = ControllerBase.topControllerOnMainRouter() as? TAControllerBase
                                if (controller == null) {
                                    signalEOC(false)
                                } else {
                                    controller.taExecCommand(cmd, true)
                                }
                            }
                            // Suspends until the controller calls signalEOC, so the step delay is
                            // only applied after controller commands.
                            flowSema.acquire()
                            if (stepDelay > 0L) {
                                delay(stepDelay)
                            }
                        }
                    }
                    cmdNum++
                    if ((cmdNum % TADefs.ALARM_INTERVAL) == 0) {
                        playStepSound()
                        syncLog()
                    }
                } else {
                    isFinished = true
                }
            } while (isFinished == false)
            soundPool.play(finishAlarmID, 1.0f, 1.0f, 0, 0, 1.0f)
            syncLog()
            // reset empties the scenario table, so scenarios must be loaded and an entry point set
            // again before the next start.
            reset()
            state = TADefs.STATE_UNINIT
        }
    }

    fun stop() {
        // The loop reads this flag only after the current command returns.
        isFinished = true
    }

    /**
     * Screens of the older form call this when they take a command, before they end it through
     * VLTAUnit. The engine has already moved past a command when it hands it out (fetchCommand),
     * so taking it only marks it carried out.
     */
    fun next() {
        cmdResult = true
    }

    fun signalEOC(result: Boolean) { // end of command
        // The controller's result becomes cmdResult for the next conditional command.
        cmdResult = result
        flowSema.release()
    }

    fun reset() {
        state = TADefs.STATE_UNINIT
        scenarioTable.clear()
        execStack.clear()
        stepDelayStack.clear()
        stepDelay = 0L
        log.clear()
    }

    fun playStepSound() {
        soundPool.play(stepAlarmID, 1.0f, 1.0f, 0, 0, 1.0f)
    }

    fun printLog(message: String) {
        Log.d("VLLO_auto_test", message)
        log.add(message)
        // Keeps at most TA_LOG_MAX messages, dropping the oldest first.
        if (log.size > TADefs.TA_LOG_MAX) {
            log.removeAt(0)
        }
    }

    /**
     * Rewrites the whole file with the current log as a pretty-printed JSON array; failures are
     * only printed.
     */
    fun syncLog() {
        try {
            val gson = GsonBuilder().setPrettyPrinting().create()
            val jsonStr = gson.toJson(log)
            val file = File(logFilePath)
            val fileOutputStream = FileOutputStream(file, false)
            val outputStreamWriter = OutputStreamWriter(fileOutputStream, "UTF-8")
            outputStreamWriter.write(jsonStr)
            outputStreamWriter.close()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //    internal commands
    //
    ///////////////////////////////////////////////////////////////////////////
    private fun fetchCommand(): TACommand? {
        val context = execStack.stackTop()
        if (context != null) {
            // The context is moved forward before the command is returned, so a skipped command is
            // still used up.
            val cmd = context.getCommand()
            context.next()
            return cmd
        }
        return null
    }

    private fun cmdPushStepDelay(cmd: TACommand) {
        stepDelayStack.push(stepDelay)
        cmdResult = true
    }

    private fun cmdPopStepDelay(cmd: TACommand) {
        stepDelay = stepDelayStack.pop()
        cmdResult = true
    }

    private fun cmdStepDelay(cmd: TACommand) {
        // Argument 0 is the command name, so the delay in millis is argument 1.
        stepDelay = cmd.argLong(1)
        cmdResult = true
    }

    private fun cmdOpenScenario(cmd: TACommand) {
        cmdResult = true
    }

    private fun cmdCloseScenario(cmd: TACommand) {
        // Removes the top context, returning control to the scenario below it.
        execStack.pop()
        cmdResult = true
    }

    /**
     * For example, run, greeting, 3 pushes three contexts of greeting; an unknown name pushes
     * nothing and leaves cmdResult as it was.
     */
    private fun cmdRunScenario(cmd: TACommand) {
        val scenarioName = cmd.argString(1) ?: "_____unknown_scenario_____"
        // A count of 0 or below is raised to 1.
        val repeatCount = max(cmd.argInt(2), 1)
        val scenario: TAScenario? = scenarioTable[scenarioName]
        if (scenario != null) {
            for (i in 0 until repeatCount) {
                execStack.push(TAScenarioContext(scenario))
            }
            printLog("${scenario.comment}\n")
            cmdResult = true
        }
    }

    private suspend fun cmdWaitMillis(cmd: TACommand) {
        val millis = cmd.argLong(1)
        delay(millis)
        cmdResult = true
    }

    /**
     * Polls the top controller's leaf name on Main every SCREEN_CHECK_INTERVAL; a timeout of 0 or
     * below waits until the screen matches. With a 100 ms interval and a 250 ms timeout, the check
     * runs three times, and after the third delay 300 > 250 sets cmdResult to false.
     */
    private suspend fun cmdWaitForScreen(cmd: TACommand) {
        val desiredScreen = cmd.argString(1)!!
        val timeout = cmd.argLong(2)
        var iteratedTime = 0L
        while (true) {
            val currentScreen = CoroutineScope(Dispatchers.Main).async {
                val controller = ControllerBase.topControllerOnMainRouter() as? TAControllerBase
                // Gives noname when the top controller is not a TA controller or has no leaf name.
                return@async controller?.taLeafName ?: "noname"
            }.await()
            if (desiredScreen == currentScreen) {
                cmdResult = true
                break
            }
            delay(TADefs.SCREEN_CHECK_INTERVAL)
            iteratedTime += TADefs.SCREEN_CHECK_INTERVAL
            if ((timeout > 0L) && (iteratedTime > timeout)) {
                cmdResult = false
                break
            }
            if (desiredScreen == currentScreen) {
                cmdResult = true
                break
            }
        }
    }

    private fun cmdRepeatCmd(cmd: TACommand) {
        // let args = ["run", "greeting"]
        // repeat(5, args)
        // -->  open, run, greeting, run, greeting, run, greeting, run, greeting, run, greeting, close
        val repeatCount = max(cmd.argInt(1), 1)
        val subCmd = TACommand()
        var subScenario = TAScenario()
        val cmdCond = cmd.argCond()
        // Argument 0 is repeat and 1 the count, so the sub-command starts at argument 2; when a
        // condition is present the last argument is dropped, so repeat, 5, run, greeting, ifFail
        // gives run, greeting.
        val size = if (cmdCond == "ifFail" || cmdCond == "ifSuccess") cmd.args.size - 1 else cmd.args.size
        val cmdArgs = cmd.args.slice(2 until size)
        subCmd.args = cmdArgs as MutableList<String>
        subCmd.rawCmd = subCmd.args.joinToString(", ")
        subScenario.scenarioName = cmd.rawCmd
        subScenario.comment = "executing ${cmd.rawCmd}"
        subScenario.parsedCmdList = ArrayList(repeatCount)
        for (i in 0 until repeatCount) {
            // The same subCmd object fills every slot.
            subScenario.parsedCmdList.add(subCmd)
        }
        // open only sets cmdResult to true, and the closing close pops this sub-scenario so
        // control returns to the scenario that called repeat.
        subScenario.parsedCmdList.add(0, TACommand("open"))
        subScenario.parsedCmdList.add(TACommand("close"))

        execStack.push(TAScenarioContext(subScenario))
        cmdResult = true
    }
}
