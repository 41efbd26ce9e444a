package com.selvatix.vimo.editor.common.item_selection

import android.view.View

/**
 * Provide selection service of items (strings)
 *
 * @param itemList items to show
 * @param initialSelection initially selected item
 */
abstract class ItemSelectionProvider(protected var itemList: List<String>, initialSelection: String = itemList[0]) {
    /**
     * The default takes itemList[0], so an empty list throws at construction.
     */
    var currentItem: String = initialSelection
        protected set

    // delegate
    var delegate: Delegate? = null

    interface Delegate {
        /**
         * Called when an item was selected.
         *
         * @param sender the provider
         * @param item the selected item
         */
        fun onSelectItem(sender: ItemSelectionProvider, item: String)
    }

    /**
     * A view if need, otherwise null
     *
     * @return view or null
     */
    open fun getView(): View? {
        return null
    }

    /**
     * Centres the view horizontally over the given rectangle and puts its vertical centre on the
     * rectangle's top edge. It uses the view's current size, which is 0 before layout.
     */
    fun moveToTopMiddle(x: Float, y: Float, width: Float, height: Float) {
        getView()?.apply {
            this.x = x + width / 2 - this.width / 2
            this.y = y - this.height / 2
        }
    }

    /**
     * Select the item programmatically.
     * It should update the UI.
     *
     * @param item new selection
     */
    open fun selectItem(item: String) {
        // The base class only records the item and never calls the delegate.
        currentItem = item
    }
}
