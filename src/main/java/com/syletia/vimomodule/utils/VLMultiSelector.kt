/*
 * Keeps a set of selected items and, through an optional OrderManager, the order in which they
 * were selected. Each mutation changes the set first, then the manager, then runs the optional
 * onComplete callback. Membership questions use the set, while first and last come only from the
 * manager.
 */
package com.syletia.vimomodule.utils

class VLMultiSelector<T : Any>(orderManager: OrderManager<T>? = null) {
    /**
     * A new manager is seeded from the current set in its iteration order, so it does not keep the
     * sequence of earlier calls.
     */
    var orderManager = orderManager
        set(value) {
            field = value
            value?.selectItems(selectedItems)
        }

    private val mutableSelectedItems: MutableSet<T> = mutableSetOf()
    val selectedItems: Set<T> get() = mutableSelectedItems

    /**
     * Without an orderManager both are null even when items are selected.
     */
    val firstSelectedItem: T? get() = orderManager?.selectedAtFirst
    val lastSelectedItem: T? get() = orderManager?.selectedAtLast

    fun areSelectedItems(items: Collection<T>): Boolean {
        return mutableSelectedItems.containsAll(items)
    }

    fun clear(onComplete: (() -> Unit)? = null) {
        mutableSelectedItems.clear()
        orderManager?.clear()

        onComplete?.invoke()
    }

    fun deselectItem(item: T, onComplete: (() -> Unit)? = null) {
        mutableSelectedItems.remove(item)
        orderManager?.deselectItem(item)

        onComplete?.invoke()
    }

    fun deselectItems(items: Collection<T>, onComplete: (() -> Unit)? = null) {
        mutableSelectedItems.removeAll(items)
        orderManager?.deselectItems(items)

        onComplete?.invoke()
    }

    /**
     * Filters receive the read-only view of the set, not the manager's order.
     */
    fun filterItem(filter: (Collection<T>) -> T) = filter(selectedItems)
    fun filterItems(filter: (Collection<T>) -> List<T>) = filter(selectedItems)

    fun hasSelected() = mutableSelectedItems.isNotEmpty()

    /**
     * Always false when there is no orderManager or nothing is selected, since lastSelectedItem is
     * then null.
     */
    fun isLastSelectedItem(item: T) = lastSelectedItem == item

    fun isSelectedItem(item: T): Boolean {
        return mutableSelectedItems.contains(item)
    }

    fun selectItem(item: T, onComplete: (() -> Unit)? = null) {
        mutableSelectedItems.add(item)
        orderManager?.selectItem(item)

        onComplete?.invoke()
    }

    fun selectItems(items: Collection<T>, onComplete: (() -> Unit)? = null) {
        mutableSelectedItems.addAll(items)
        orderManager?.selectItems(items)

        onComplete?.invoke()
    }

    /**
     * The inner calls get no callback, so onComplete runs exactly once per toggle.
     */
    fun toggle(item: T, onComplete: (() -> Unit)? = null) {
        if (isSelectedItem(item)) deselectItem(item)
        else selectItem(item)

        onComplete?.invoke()
    }

    /**
     * Public methods delegate to overridable strategies on the shared selectedOrder list;
     * subclasses must define how selecting places items, while deselecting defaults to removal.
     */
    abstract class OrderManager<T: Any> {
        protected val selectedOrder = mutableListOf<T>()

        fun clear() = selectedOrder.clear()

        fun deselectItem(item: T) = deselectItemStrategy(item)
        open fun deselectItemStrategy(item: T) {
            selectedOrder.remove(item)
        }

        fun deselectItems(items: Collection<T>) = deselectItemsStrategy(items)
        open fun deselectItemsStrategy(items: Collection<T>) {
            selectedOrder.removeAll(items)
        }

        /**
         * An out-of-range order gives null, so selectedAtLast is null on an empty list, where the
         * index is -1.
         */
        fun getSelectedAt(order: Int): T? {
            return selectedOrder.getOrNull(order)
        }

        val selectedAtFirst: T? get() = getSelectedAt(0)
        val selectedAtLast: T? get() = getSelectedAt(selectedOrder.size - 1)

        fun getSelectedOrder(item: T): Int {
            return selectedOrder.indexOf(item)
        }

        /**
         * Collects every position holding the item, for strategies that allow repeats; with
         * DefaultOrderManager there is at most one.
         */
        fun getSelectedOrders(item: T): List<Int> {
            val selectedOrders = mutableListOf<Int>()

            selectedOrder.forEachIndexed { order, selectedItem ->
                if (selectedItem == item) selectedOrders.add(order)
            }

            return selectedOrders
        }

        fun selectItem(item: T) = selectItemStrategy(item)
        abstract fun selectItemStrategy(item: T)

        fun selectItems(items: Collection<T>) = selectItemsStrategy(items)
        abstract fun selectItemsStrategy(items: Collection<T>)
    }

    /**
     * Reselecting moves an item to the end: with order [a, b, c], selecting a gives [b, c, a], so
     * a becomes last.
     */
    class DefaultOrderManager<T: Any> : OrderManager<T>() {
        override fun selectItemStrategy(item: T) {
            selectedOrder.remove(item)
            selectedOrder.add(item)
        }

        /**
         * The given items are appended in the collection's own iteration order after any earlier
         * copies are removed.
         */
        override fun selectItemsStrategy(items: Collection<T>) {
            selectedOrder.removeAll(items)
            selectedOrder.addAll(items)
        }
    }
}
