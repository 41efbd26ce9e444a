/*
 * Supplies debug helpers that pick random ARGB colors or random actions, and builds numbered ids
 * from a counter shared across calls. The weighted picker turns weights into cumulative upper
 * bounds, then draws one number against them.
 */
package com.syletia.vimoutil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.random.Random

object DebugUtil {

    private val TAG = "choi-measure"
    private val tableTime: LinkedHashMap<String, Double> = linkedMapOf()
    private var counter: Int = 0

    /**
     * Uses the current counter and then increments it, so the first call with "a" gives "a(0)" and
     * the next gives "a(1)".
     */
    fun nextId(seed: String): String {
        return "$seed($counter)".also { counter += 1 }
    }

    /**
     * A null id empties the whole table; otherwise only that entry is removed.
     */
    fun clear(id: String? = null) {
        if (id == null) tableTime.clear() else tableTime.remove(id)
    }

    // No-op.
    fun check(id: String, msg: String, finish: Boolean = false) {
    }

    fun randomColor5(): Int {
        val colorList = arrayOf(
            0xFFFFFFFF.toInt(),
            0xFFFFFF00.toInt(),
            0xFFFF00FF.toInt(),
            0xFF0000FF.toInt(),
            0xFF00FF00.toInt()
        )
        val i = Random.nextInt(5)
        return colorList[i]
    }

    fun randomChoiceIntActionList(valueList: List<(() -> Int)>): Int {
        return valueList.random().invoke()
    }

    // No-op.
    fun issueException(name: String, interval: Int) {
    }

    // Picks an action by weight (second element) and runs it on the main scope.
    fun execRandomAction(dist : List<Triple<String, Long, () -> Unit>>) : String {
        var current = 0L
        // Weights 2 and 3 become bounds 2 and 5, so a draw of 0 or 1 picks the first action and 2
        // through 4 the second.
        val absD = dist.map {
            val r = Triple(it.first, it.second + current, it.third)
            current = r.second
            r
        }
        // Random.nextLong requires a positive total weight.
        val acc = Random.nextLong(current)
        absD.forEach {
            if (acc < it.second) {
                MainScope().launch { it.third() }
                return it.first
            }
        }
        MainScope().launch { absD.first().third() }
        return absD.first().first
    }

    fun randomColorAlpha5(): Int {
        // Each value has alpha 0x80, so these colors are semi-transparent.
        val colorList = arrayOf(
            0x80FFFFFF.toInt(),
            0x80FFFF00.toInt(),
            0x80FF88FF.toInt(),
            0x800000FF.toInt(),
            0x8000FF00.toInt()
        )
        val i = Random.nextInt(5)
        return colorList[i]
    }
}
