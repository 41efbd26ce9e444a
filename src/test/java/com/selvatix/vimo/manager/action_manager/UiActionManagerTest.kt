package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * Undo and redo through ActionManager put the edited state back exactly, for a single action, a
 * compound action and a batch; a new action after an undo drops what could have been redone.
 */
class UiActionManagerTest {
    /** Stands for the project: the actions below add and remove its items. */
    private val project = mutableListOf<String>()
    private val manager = ActionManager<Action>()

    private inner class AddItem(private val item: String) : ActionSingle(CMTime.kZero()) {
        override val type = Type.PROJECT
        override fun doUpdateDataInternal() { project.add(item) }
        // Undoing out of order would take off another action's item.
        override fun undoUpdateDataInternal() { assertEquals(item, project.removeAt(project.lastIndex)) }
    }

    private inner class AddItems(vararg items: String) : ActionCompound(CMTime.kZero()) {
        override val type = Type.PROJECT
        init { items.forEach { addAction(AddItem(it)) } }
    }

    private inner class AddToAll(vararg items: String) : ActionBatch(CMTime.kZero()) {
        override val type = Type.DECO
        init { items.forEach { addAction(AddItem(it)) } }
    }

    private fun perform(action: Action) {
        manager.addAction(action)
        action.doAction()
    }

    private fun undo() { manager.undoAction()?.undoAction() }
    private fun redo() { manager.redoAction()?.doAction() }

    @Test
    fun undoAndRedoRestoreTheStateOfEachKindOfAction() {
        perform(AddItem("a"))
        perform(AddItems("b", "c"))
        perform(AddToAll("d", "e"))
        assertEquals(listOf("a", "b", "c", "d", "e"), project)

        undo()
        assertEquals(listOf("a", "b", "c"), project)
        undo()
        assertEquals(listOf("a"), project)
        undo()
        assertEquals(emptyList<String>(), project)

        redo()
        redo()
        assertEquals(listOf("a", "b", "c"), project)
        redo()
        assertEquals(listOf("a", "b", "c", "d", "e"), project)
    }

    @Test
    fun aNewActionClearsRedo() {
        perform(AddItem("a"))
        perform(AddItem("b"))
        undo()
        perform(AddItem("c"))

        assertFalse(manager.canRedo())
        redo()
        assertEquals(listOf("a", "c"), project)
    }
}
