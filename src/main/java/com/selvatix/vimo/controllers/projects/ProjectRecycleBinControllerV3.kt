/*
 * Shows deleted projects as a multi-select grid in a child router, with buttons to select or
 * deselect all, restore, or permanently delete the checked projects. setupUI builds the grid from
 * a data source that reads ProjectManager's deleted list, plus a delegate that refreshes the edit
 * menu on each item tap. Each action changes ProjectManager, clears the checks, asks the grid to
 * update and then calls updateEditMenu, so button states and the count label follow the selection.
 * Deleting first asks for confirmation in a dialog on the main router. Closing pops this
 * controller and notifies the delegate.
 */
package com.selvatix.vimo.controllers.projects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectRecycleBinV3Binding
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary

/**
 * The Bundle constructor leaves delegate null, so onClose is then never delivered.
 */
class ProjectRecycleBinControllerV3 : ControllerBase {
    interface Delegate {
        fun onClose(controller: ProjectRecycleBinControllerV3)
    }

    private var delegate: Delegate? = null

    // views
    private lateinit var gridControl: ProjectGridControllerV2
    /**
     * Assigned in connectViewBinding; while it is null, updateEditMenu does nothing.
     */
    private var binder: ControllerProjectRecycleBinV3Binding? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Keeps the binding through also before handing it to the base class.
        return ControllerProjectRecycleBinV3Binding.inflate(inflater, container, false).also { binder = it }
    }

    constructor(args: Bundle) : super(args)

    constructor(delegate: Delegate) {
        this.delegate = delegate
    }

    private fun addEventHandlers() {
        binder?.let {
            // Cancel and delete use the long lock; select-all and restore use the default one.
            setOnControlledClickListener(it.btnCancel, LOCK_DURATION_LONG) { onBtnCancel() }
            setOnControlledClickListener(it.btnSelectAll, LOCK_DURATION_DEFAULT) { onBtnSelectAll() }
            setOnControlledClickListener(it.btnRestore, LOCK_DURATION_DEFAULT) { onBtnRestore() }
            setOnControlledClickListener(it.btnDelete, LOCK_DURATION_LONG) { onBtnDelete() }
        }
    }

    /**
     * setupUI must run before updateEditMenu, because updateEditMenu reads the lateinit
     * gridControl.
     */
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        setupUI()
        addEventHandlers()

        updateEditMenu()
    }

    /**
     * If the base class does not consume back, it closes as Cancel does; it always returns true,
     * so back is consumed here.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    //////////////////////////////
    // properties
    private fun  updateEditMenu() {
        // Update edit menu delete button
        binder?.let {
            // The label names what the next tap will do: deselect when everything is checked.
            val titleID = if (gridControl.isAllSelected())
                R.string.project_deselect_all
            else
                R.string.project_select_all
            it.btnSelectAll.setText(titleID)

            // Select-all depends on whether the recycle bin has any items, not on the current
            // selection.
            val hasDelItem = ProjectManager.deletedCount > 0
            it.btnSelectAll.isEnabled = (hasDelItem)

            val hasSelection = (gridControl.selectedCount() > 0)
            it.btnRestore.isEnabled = hasSelection
            it.btnRestore.alpha = if (hasSelection)
                1f
            else
                VimoModuleConfig.dim_Alpha
            it.btnDelete.isEnabled = hasSelection
            it.btnDelete.alpha = if (hasSelection)
                1f
            else
                VimoModuleConfig.dim_Alpha

            // With three projects checked, the label reads "(3)".
            val selCount = gridControl.selectedCount()
            val str = "($selCount)"
            it.tvSelectedCount.text = str
        }
    }

    //////////////////////////////
    // action handlers
    private fun onBtnCancel() {
        popCurrentControllerFromMainRouter()
        delegate?.onClose(this)
    }

    private fun onBtnSelectAll() {
        // Toggles: when all are checked, a tap unchecks all of them.
        val check = !gridControl.isAllSelected()
        gridControl.checkAllItems(check)

        updateEditMenu()
    }

    private fun onBtnRestore() {
        if (gridControl.selectedCount() == 0)
            return

        // Runs before the checks are cleared, since performRestore reads the selected items.
        performRestore()
        gridControl.checkAllItems(false)
        gridControl.update()

        updateEditMenu()
        gridControl.smoothScrollToTop()
    }

    private fun onBtnDelete() {
        if (gridControl.selectedCount() == 0)
            return

        showProjectDeleteConfirmPopup()
        // showProjectDeleteConfirmPopup() will call performDelete() upon user's 'Confirm' button
    }

    private fun performDelete() {
        // Passes names in reverse selection order, e.g. selected a, b, c are sent as c, b, a.
        val list = gridControl.selectedItems().reversed().map { it.name }
        ProjectManager.wipeFromRecycleBin(list)
    }

    private fun performRestore() {
        val list = gridControl.selectedItems().reversed().map { it.name }
        ProjectManager.restoreFromRecycleBin(list)
    }

    //////////////////////////////
    // UI access and updates
    private fun setupUI() {
        // setup project list
        val dataSource = object : ProjectGridControllerV2.DataSource {
            override fun getProjectList(): List<VLProjectSummary> {
                return ProjectManager.getDeletedPrjList()
            }

            override fun getEmptyMessage(): String {
                // Returns an empty string when no view or context is attached.
                return binder?.root?.context?.getString(R.string.no_projects_deleted_recently) ?: ""
            }
        }

        val delegate = object : ProjectGridControllerV2.Delegate {
            override fun onClickItem(controller: ProjectGridControllerV2, projectSummary: VLProjectSummary) {
                updateEditMenu()
            }

            // Only forwards to the interface's default behavior.
            override fun onClickMore(v: ProjectGridControllerV2, summary: VLProjectSummary, cellPosition: Int) {
                super.onClickMore(v, summary, cellPosition)
            }
        }

        gridControl = ProjectGridControllerV2(dataSource, delegate)
        gridControl.setMultiSelectable(true)
        gridControl.cellType = ProjectItemViewHolder.CellType.RecycleBin

        // Needs the binding, which onViewBound guarantees because it runs after
        // connectViewBinding.
        val childRouter = getChildRouter(binder!!.containerProjectList)
        childRouter.setRoot(RouterTransaction.with(gridControl))
    }

    // project delete alert popup
    private fun showProjectDeleteConfirmPopup() {
        // Button index 0 is permanent delete and index 1 is cancel, matching the order of
        // addButton calls.
        val controller = DialogController.Builder()
            .withTitleResID(R.string.project_recycle_bin_wipe_noti_title)
            .withDescResID(R.string.project_recycle_bin_wipe_noti_desc_2)
            .addButton(null, R.string.project_recycle_bin_delete_permanent)
            .addButton(null, R.string.common_cancel)
            .build()

        // show dialog on main router
        CommonUIHelper.openDialogOnMainRouter(controller, { buttonIndex ->
            // callback called when user tap a button
            if (buttonIndex == 0) {
                // Only index 0 deletes; cancel or a background tap leaves the selection as it was.
                performDelete()

                gridControl.checkAllItems(false)
                gridControl.update()

                updateEditMenu()
            }
        }, {
            // callback called when user tap background
        })
    }
}
