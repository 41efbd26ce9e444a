/*
 * Collects tag and drawable-icon pairs through chained addMenu calls, in the order they were
 * added.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

import androidx.annotation.DrawableRes

class TagMenuProvider {
    data class MenuItem(val tag: String, @DrawableRes val iconResId: Int)

    private val items = mutableListOf<MenuItem>()

    /**
     * Exposes the same mutable list addMenu fills, so later additions show up here.
     */
    val menuList get() = items

    fun addMenu(tag: String, @DrawableRes iconResId: Int): TagMenuProvider {
        items.add(MenuItem(tag, iconResId))

        return this
    }
}
