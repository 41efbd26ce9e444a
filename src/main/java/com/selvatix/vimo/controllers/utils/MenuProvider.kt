/*
 * Collects menu entries through chained addMenu calls, each returning the same provider, into
 * menuList. Adding any entry without an icon switches menuType to WITHOUT_ICON for the whole menu,
 * and no call switches it back.
 */
package com.selvatix.vimo.controllers.utils

class MenuProvider {

    enum class MenuType {
        WITH_ICON,
        WITHOUT_ICON
    }

    val menuList: MutableList<MenuItem> = ArrayList()

    var menuType = MenuType.WITH_ICON
        private set

    fun addMenu(tag: String, iconResId: Int, textResId: Int,
                isEnabled: () -> Boolean = { true },
                onClick: () -> Unit = { }) : MenuProvider {
        menuList.add(MenuItem(tag,iconResId,textResId, isEnabled, onClick))

        return this;
    }

    fun addMenu(tag: String, textResId: Int,
                isEnabled: () -> Boolean = { true },
                onClick: () -> Unit = { }) : MenuProvider {
        menuList.add(MenuItem(tag, null,textResId, isEnabled, onClick))
        menuType = MenuType.WITHOUT_ICON

        return this;
    }

    /**
     * isEnabled is a function, so an entry's enabled state is computed each time a caller invokes
     * it rather than fixed when the entry is added.
     */
    data class MenuItem(val tag: String, val iconResId: Int?, val textResId: Int,
                        val isEnabled : () -> Boolean,
                        val onClick: () -> Unit)
}
