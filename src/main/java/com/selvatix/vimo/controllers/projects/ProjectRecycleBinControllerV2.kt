/*
 * Shows deleted projects in a child grid controller fed straight from ProjectManager's deleted
 * list, and lets the user select items to restore or wipe for good. The grid owns the edit and
 * selection state, and this controller reads it through isEditing, selectedCount and isAllSelected
 * to drive the header buttons and the bottom edit menu. connectViewBinding must store the binding
 * before onViewBound calls setupUI, which creates gridControl for every later handler. Wiping goes
 * through a confirmation dialog pushed on the main router.
 */
package com.selvatix.vimo.controllers.projects

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectRecycleBinV2Binding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary

class ProjectRecycleBinControllerV2 : TAControllerBase {
    constructor(bundle: Bundle) : super(bundle)
    constructor() : super()

    private var binder: ControllerProjectRecycleBinV2Binding? = null
    /**
     * Assigned in setupUI, so any handler that runs before onViewBound would throw on this
     * lateinit.
     */
    private lateinit var gridControl: ProjectGridController

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binding = ControllerProjectRecycleBinV2Binding.inflate(inflater, container, false)
        this.binder = binding
        return binding
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setupUI(vb)
    }

    private fun setupUI(vb: ViewBinding) {
        // Reads ProjectManager on every call, so the grid sees new counts after a restore or wipe
        // without a copied list.
        val datasource = object: ProjectGridController.DataSource {
            override fun numOfItems(): Int = ProjectManager.deletedCount
            override fun itemAtIndex(index: Int): VLProjectSummary = ProjectManager.getDeletedItemAtIndex(index)
        }

        val delegate = object: ProjectGridController.Delegate {
            override fun onItemClick(controller: ProjectGridController, index: Int) {
                // In edit mode a tap only refreshes the menu from the grid's current selection,
                // and outside it a tap enters edit mode.
                if (this@ProjectRecycleBinControllerV2.isEditing()) {
                    updateEditMenu()
                } else {
                    this@ProjectRecycleBinControllerV2.enterEditMode()
                }
            }
            override fun onItemLongClick(controller: ProjectGridController, index: Int) {
                if (!this@ProjectRecycleBinControllerV2.isEditing()) {
                    this@ProjectRecycleBinControllerV2.enterEditMode()

                    // enterEditMode already refreshed the menu before this check, so the refresh
                    // is repeated to enable Restore and Delete.
                    this@ProjectRecycleBinControllerV2.gridControl.checkItemAtIndex(index)
                    this@ProjectRecycleBinControllerV2.updateEditMenu()
                }
            }
        }

        this.gridControl = ProjectGridController(datasource, delegate)

        // binder!! relies on connectViewBinding having run before onViewBound.
        val childRouter = this.getChildRouter(binder!!.containerProjectList)

        childRouter.setRoot(RouterTransaction.with(this.gridControl))

        addEventHandlers()
    }

    private fun addEventHandlers() {
        binder?.let {
            setOnControlledClickListener(it.btnBack, LOCK_DURATION_LONG) { onBtnBack() }
            setOnControlledClickListener(it.btnEdit, LOCK_DURATION_DEFAULT) { onBtnEdit() }
            setOnControlledClickListener(it.btnEditDone, LOCK_DURATION_DEFAULT) { onBtnEditDone() }
            setOnControlledClickListener(it.btnSelectAll, LOCK_DURATION_DEFAULT) { onBtnSelectAll() }
            setOnControlledClickListener(it.btnRestore, LOCK_DURATION_DEFAULT) { onBtnRestore() }
            setOnControlledClickListener(it.btnDelete, LOCK_DURATION_LONG) { onBtnDelete() }
        }
    }

    override fun controlledHandleBack(): Boolean {
        // While interaction is locked, back is swallowed. In edit mode, back only leaves edit mode
        // and then locks input for the long duration, so a quick second press does not pop the
        // screen.
        if (!this.isInteractionEnabled) {
            return true
        }

        return if (this.isEditing()) {
            this.exitEditMode()
            lockInteractionForDuration(LOCK_DURATION_LONG)
            true
        } else  {
            super.controlledHandleBack()
        }
    }

    private fun onBtnBack() {
        popCurrentControllerFromMainRouter()
    }

    private fun onBtnEdit() {
        enterEditMode()
    }

    private fun onBtnEditDone() {
        exitEditMode()
    }

    private fun onBtnSelectAll() {
        // Toggles the selection: when every item is selected this passes false and clears it,
        // otherwise it passes true.
        this.gridControl.checkAllItems(!this.gridControl.isAllSelected())
        updateEditMenu()
    }

    private fun onBtnRestore() {
        if (this.gridControl.selectedCount() == 0) return

        // performRestore reads the grid's selection, so it runs before the grid leaves edit mode.
        this.performRestore()
        this.exitEditMode()

        this.gridControl.smoothScrollToTop()
    }

    private fun onBtnDelete() {
        if (this.gridControl.selectedCount() == 0) return

        this.showProjectDeleteConfirmPopup()
    }

    private fun isEditing(): Boolean = this.gridControl.isEditing

    private fun enterEditMode() {
        // The guard makes repeated calls harmless, for example a long press that arrives after the
        // Edit button.
        if (this.isEditing()) return

        this.gridControl.enterEditMode()

        binder?.let {
            it.btnBack.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the Edit button's layout space while Done takes its
            // place.
            it.btnEdit.visibility = View.INVISIBLE
            it.btnEditDone.visibility = View.VISIBLE

            it.containerEditMenu.apply {
                visibility = View.VISIBLE

                // Slides the menu up from its own height to rest over 300 ms. For example, a 120
                // px menu animates translationY from 120 to 0.
                ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, this.height.toFloat(), 0f).setDuration(300).start()
            }
        }

        updateEditMenu()
    }

    private fun exitEditMode() {
        if (!this.isEditing()) return

        this.gridControl.exitEditMode()

        binder?.let {
            it.btnBack.visibility = View.VISIBLE
            it.btnEdit.visibility = View.VISIBLE
            it.btnEditDone.visibility = View.INVISIBLE

            it.containerEditMenu.apply {
                // The menu stays VISIBLE and is only moved down by its height.
                ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, this.height.toFloat()).setDuration(300).start()
            }
        }

        updateEditMenu()
    }

    private fun updateEditMenu() {
        binder?.let {
            it.btnSelectAll.setText(if (this.gridControl.isAllSelected()) R.string.project_deselect_all else R.string.project_select_all)

            // Restore and Delete are enabled only while at least one item is selected, and are
            // dimmed to Dim_Alpha otherwise.
            val enabled = (this.gridControl.selectedCount() > 0)
            it.btnRestore.apply {
                isEnabled = enabled
                alpha = if (enabled) 1f else VimoModuleConfig.Dim_Alpha
            }
            it.btnDelete.apply {
                isEnabled = enabled
                alpha = if (!enabled) VimoModuleConfig.Dim_Alpha else 1f
            }
        }
    }

    private fun performRestore() {
        // The selected indices are reversed and each one is resolved to a name. All names are
        // looked up before restoreFromRecycleBin runs, so any index shift it causes cannot affect
        // the lookup. The !! throws if an index has no name.
        val sortedList = this.gridControl.selectedItems().reversed()
        val nameList = sortedList.map { ProjectManager.getDeletedNameAtIndex(it.toInt())!! }
        ProjectManager.restoreFromRecycleBin(nameList)
    }

    private fun performDelete() {
        // Same lookup as performRestore, but the names are passed to wipeFromRecycleBin.
        val sortedList = this.gridControl.selectedItems().reversed()
        val nameList = sortedList.map { ProjectManager.getDeletedNameAtIndex(it.toInt())!! }
        ProjectManager.wipeFromRecycleBin(nameList)
    }

    private fun showProjectDeleteConfirmPopup() {
        // resources!! requires this controller to be attached when the popup is built.
        val title = resources!!.getString(R.string.project_recycle_bin_wipe_noti_title)
        val message = resources!!.getString(R.string.project_recycle_bin_wipe_noti_desc)
        // Index 0 is Delete and index 1 is No, which matches the buttonIndex == 0 check below.
        val actions = arrayOf(
            resources!!.getString(R.string.common_delete),
            resources!!.getString(R.string.common_no)
        )

        val popup = DialogController(
            title,
            message,
            actions,
            object :DialogController.Delegate {
                override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                    // The first pop removes the dialog and the pop below then removes this screen,
                    // giving two pops when the bin ends up empty.
                    if (buttonIndex == 0) {
                        this@ProjectRecycleBinControllerV2.performDelete()
                        this@ProjectRecycleBinControllerV2.exitEditMode()

                        // recycle bin is empty now: also leave this screen
                        if (ProjectManager.deletedCount == 0) {
                            ControllerBase.popCurrentControllerFromMainRouter()
                        }
                    }

                    // Every button closes the dialog, whichever one was pressed.
                    ControllerBase.popCurrentControllerFromMainRouter()
                }

                override fun onCancel(controller: DialogController) {
                    // Cancelling closes the dialog and leaves the selection and edit mode as they
                    // were.
                    ControllerBase.popCurrentControllerFromMainRouter()
                }
            }
        )

        // FadeChangeHandler(false) keeps this screen's view under the dialog during the push.
        ControllerBase.pushControllerOnMainRouter(
            RouterTransaction.with(popup)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler()))
    }
}
