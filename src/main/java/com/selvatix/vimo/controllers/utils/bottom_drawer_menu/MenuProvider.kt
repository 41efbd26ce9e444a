package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

/**
 * MenuProvider should be used as MenuController's menu items' provider.
 * You can apply DSL style code using this.
 */
class MenuProvider {
    data class MenuItem(val tag: String, val iconResId: Int?, val text: String, val isEnabled: () -> Boolean,
                        val isSelected: Boolean, val addDivLine: Boolean)

    private val menuList_ = mutableListOf<MenuItem>()
    /**
     * Read-only view of the same list, so items added later through addMenu appear here too.
     */
    val menuList = menuList_ as List<MenuItem>

    /**
     * Returns this so calls can be chained; items keep insertion order and duplicate tags are
     * kept.
     */
    fun addMenu(tag: String, iconResId: Int?, text: String, isEnabled: () -> Boolean = { true },
                                      isSelected: Boolean = false, addDivLine: Boolean = false): MenuProvider {
        menuList_.add(MenuItem(tag, iconResId, text, isEnabled, isSelected, addDivLine))
        return this
    }
}
