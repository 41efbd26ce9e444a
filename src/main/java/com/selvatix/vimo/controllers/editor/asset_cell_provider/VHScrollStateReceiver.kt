package com.selvatix.vimo.controllers.editor.asset_cell_provider

/**
 * A cell that pauses its preview animation while its list scrolls. The list records the state in
 * the companion, so a cell that starts later sees whether the list is scrolling.
 */
interface VHScrollStateReceiver {
    fun onScrollStateChanged(isScrolling: Boolean)

    companion object {
        @Volatile
        private var scrolling = false

        val isScrolling: Boolean
            get() = scrolling

        fun setScrolling(isScrolling: Boolean) {
            scrolling = isScrolling
        }
    }
}
