package com.syletia.vimoutil.data_collection

/**
 * A list used as a stack (push / pop / stackTop at the end) or as a queue (enqueue at the end,
 * dequeue from the front).
 */
class HistoryQueue<T> {
    var list: MutableList<T> = ArrayList()

    fun count(): Int = list.size

    fun isEmpty(): Boolean = list.isEmpty()

    fun clear() = list.clear()

    fun contains(item: T): Boolean = list.contains(item)

    fun getAt(index: Int): T = list[index]

    fun remove(item: T): Boolean = list.remove(item)

    fun push(item: T) {
        list.add(item)
    }

    /** Removes and returns the last pushed item (throws when empty). */
    fun pop(): T = list.removeAt(list.size - 1)

    /** The last pushed item, or null when empty. */
    fun stackTop(): T? = list.lastOrNull()

    /** Pops until count() is position (nothing happens when it already is at most position). */
    fun popToPosition(position: Int) {
        while (list.size > position && list.isNotEmpty()) {
            list.removeAt(list.size - 1)
        }
    }

    fun enqueue(item: T) {
        list.add(item)
    }

    /** Removes and returns the oldest item, or null when empty. */
    fun dequeue(): T? = if (list.isEmpty()) null else list.removeAt(0)
}
