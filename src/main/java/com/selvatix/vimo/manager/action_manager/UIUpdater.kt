/*
 * Collects UICommands for one UI pass, groups them by execution order, drops duplicates and merges
 * repeated child updates before running them. Callers add commands, may call optimize, then call
 * updateUI. optimize must come after all adds, because it reads the counters and the existence map
 * that those adds fill. Nothing here clears the three maps, so commands and counts from earlier
 * adds remain.
 */
package com.selvatix.vimo.manager.action_manager

class UIUpdater {
    // commands grouped by execution order
    private val uiCommandBuckets: HashMap<UICommandDefs.ExecutionOrder, MutableList<UICommand>> = hashMapOf()
    /**
     * Holds each type added at least once. It is used for deduplication and for finding parent
     * commands during optimize.
     */
    private val commandExistenceChecker: HashMap<String, Boolean> = hashMapOf()
    /**
     * Counts adds per repeatable non-root type. A count of 2 or more causes a parent command to be
     * added in optimize.
     */
    private val replaceToParentCounter: HashMap<String, Int> = hashMapOf()   // to handle optimize

    private fun addToBucket(command: UICommand) {
        val orderKey = command.executionOrder
        if (uiCommandBuckets[orderKey] == null) {
            uiCommandBuckets[orderKey] = mutableListOf()
        }
        val bucket = uiCommandBuckets[orderKey]!!

        // A non-repeatable type is dropped on its second add, so it appears at most once. A
        // repeatable command is always added, and a non-root one raises its count; for example,
        // three "deco_timeline_update_deco" adds give a count of 3.
        val isRootCmd = UICommandDefs.isRootCmd(command.type)
        val isRepeatable = command.repeatable
        if (!isRepeatable) {
            if (commandExistenceChecker[command.type] == true) return  // zero or one
        } else {
            if (!isRootCmd && isRepeatable) {
                val v = replaceToParentCounter[command.type] ?: 0
                replaceToParentCounter[command.type] = v + 1
            }
        }

        // This is also set for repeatable commands, so their types count as present when another
        // command lists them as a parent.
        commandExistenceChecker[command.type] = true
        bucket.add(command)
    }

    /////////////////////////////////////////////////
    //
    // public methods
    //
    /////////////////////////////////////////////////
    fun add(uiCommand: UICommand) {
        addToBucket(uiCommand)
    }

    fun add(uiCommandList: List<UICommand>) {
        for (command in uiCommandList) {
            add(command)
        }
    }

    /**
     * Returns the internal map itself, not a copy, so it reflects later adds and optimize.
     */
    fun getCommandBuckets(): Map<UICommandDefs.ExecutionOrder, List<UICommand>> {
        return uiCommandBuckets
    }

    /**
     * The order matters: parents are added first, so their types are already in
     * commandExistenceChecker when each bucket is checked. For example, two
     * "deco_timeline_update_deco" adds bring in "deco_timeline_update", and both children are then
     * removed if UICommandDefs lists that type as their parent.
     */
    fun optimize() {
        optimizeReplaceToParent()

        for ((_, bucket) in uiCommandBuckets) {
            removeRedundancy(bucket)
        }
    }

    fun updateUI() {
        executeSequentially()
    }




    /////////////////////////////////////////////////
    //
    // private methods
    //
    /////////////////////////////////////////////////
    private fun executeSequentially() {
        // Buckets run in the order ExecutionOrder.values() returns, not in HashMap order. Within a
        // bucket, commands run in insertion order, and orders with no bucket are skipped.
        for (orderKey in UICommandDefs.ExecutionOrder.values()) {
            val bucket = uiCommandBuckets[orderKey]
            if (bucket != null) {
                for (command in bucket) {
                    command.action()
                }
            }
        }
    }

    private fun removeRedundancy(cmdList: MutableList<UICommand>) {
        val redundants = mutableListOf<UICommand>()

        for (cmd in cmdList) {
            // A command is dropped if any of its parents was added at any time, even if the parent
            // was added after the command.
            if (isOverriddenByParentCmd(cmd)) {
                redundants.add(cmd)
            }
        }

        cmdList.removeAll(redundants)
    }

    private fun optimizeReplaceToParent() {
        for ((cmdType, count) in replaceToParentCounter) {
            if (count >= 2) {
                // replace children commands into one parent.
                val parentUiCmd = UICommandFactory.createParentTypeUICommand(cmdType)
                // The parent goes through the normal add path, so its execution order picks its
                // bucket, and a non-repeatable parent that is already present is not added twice.
                addToBucket(parentUiCmd)
            }
        }
    }

    private fun isOverriddenByParentCmd(cmd: UICommand) : Boolean {
        val parentCmds = UICommandDefs.parentListForCmd(cmd.type)
        for (parentCmd in parentCmds) {
            if (commandExistenceChecker[parentCmd] == true) {
                return true
            }
        }
        return false
    }

}
