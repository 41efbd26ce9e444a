/*
 * Splits a comma-separated script line into trimmed fields; field 0 is the command name, and the
 * numeric getters return 0 when a field is missing or will not parse.
 */
package com.selvatix.vimo.utils.test_automation

import java.util.LinkedList

class TACommand {
    var rawCmd  = "unknown_command"
    var args :List<String> = LinkedList()

    constructor()
    constructor(rawCmd: String) {
        this.rawCmd = rawCmd
        this.args = rawCmd.split(",").map { it.trim() }
    }

    fun name() = argString(0) ?: "none"

    fun isComment() = name().startsWith(TADefs.CMD_COMMENT_PREFIX)

    fun argString(index: Int) = if (index < args.size) args[index] else null
    /**
     * For example, "waitMillis, 500" gives argInt(1) = 500 and argInt(2) = 0.
     */
    fun argInt(index: Int) = try { argString(index)?.toInt() ?: 0 } catch (e: Exception) { 0 }
    fun argLong(index: Int) = try { argString(index)?.toLong() ?: 0L} catch (e: Exception) { 0L }
    fun argCond() :String = argString(args.size -1)!!
}
