package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import androidx.annotation.IdRes

class TagMenuProvider {
    data class MenuItem(val tag: String, @IdRes val iconResId: Int)

    private val items = mutableListOf<MenuItem>()

    val menuList get() = items

    /**
     * Returns this so calls chain. Entries keep insertion order, and duplicates are kept.
     */
    fun addMenu(tag: String, @IdRes iconResId: Int): TagMenuProvider {
        items.add(MenuItem(tag, iconResId))

        return this
    }
}
