/*
 * Refreshes the project list after a tag action. With no tag selected, only the row at index is
 * redrawn; otherwise the whole list updates.
 */
package com.selvatix.vimo.controllers.main

internal class ProjectTagSelectAction(private val controller: MainControllerV6, private val index: Int) : () -> Unit {
    override fun invoke() {
        if (controller.selectedProjectTag == null) {
            controller.projectListComp?.updateItemAtIndex(index)
        } else {
            controller.projectListComp?.update()
        }
    }
}
