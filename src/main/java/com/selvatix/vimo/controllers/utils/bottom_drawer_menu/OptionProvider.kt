/*
 * Collects option tag and text-resource pairs in insertion order through chained addOption calls.
 */
package com.selvatix.vimo.controllers.utils.bottom_drawer_menu

class OptionProvider {
    data class OptionItem(val tag: String, val textResId: Int)

    private val options = mutableListOf<OptionItem>()
    /**
     * Returns the backing mutable list itself.
     */
    val optionList get() = options

    fun addOption(tag: String, textResId: Int): OptionProvider {
        options.add(OptionItem(tag, textResId))
        return this
    }
}
