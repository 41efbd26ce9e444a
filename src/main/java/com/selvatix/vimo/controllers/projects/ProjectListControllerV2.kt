/*
 * Shows the active projects in a grid and lets the user open one in the editor, rename it, or
 * switch to an edit mode where selected projects are duplicated or moved to the recycle bin. The
 * grid is a child controller that pulls its count and summaries from ProjectManager through a
 * DataSource and reports taps through a Delegate. Selection and edit-mode state live in the grid,
 * and this controller mirrors them in its toolbar, edit menu and recycle-bin strip by calling
 * updateEditMenu and updateRecycleBinMenu after each change. connectViewBinding must set binder
 * before onViewBound runs setupUI, which creates gridControl before onAttach calls update.
 */
package com.selvatix.vimo.controllers.projects

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.ProjectLoadHelper
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.GreatVideoEditorController
import com.selvatix.vimo.controllers.editor.common.TextEditController2
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.controllers.utils.WaitingController
import com.selvatix.vimo.databinding.ControllerProjectListV2Binding
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimoutil.util.DpConverter
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectListControllerV2 : TAControllerBase() {
    /**
     * Set in connectViewBinding; most methods read it with ?. so their view work is skipped while
     * it is null, while setupUI uses !! because it runs right after binding.
     */
    private var binder: ControllerProjectListV2Binding? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val vb = ControllerProjectListV2Binding.inflate(inflater, container, false)
        binder = vb
        return vb
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        setupUI(vb)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach, so returning from the editor or the recycle bin refreshes the grid
        // and menus against ProjectManager's current counts.
        update()
    }

    /**
     * Assigned only in setupUI, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gridControl: ProjectGridController
    private fun setupUI(vb: ViewBinding) {
        gridControl = ProjectGridController(object : ProjectGridController.DataSource {
            override fun numOfItems(): Int {
                return ProjectManager.getActiveCount()
            }

            override fun itemAtIndex(index: Int): VLProjectSummary {
                // Relies on the grid asking only for indices below numOfItems; a null summary here
                // throws.
                return ProjectManager.getActiveItemAtIndex(index)!!
            }
        }, object : ProjectGridController.Delegate {
            override fun onItemClick(controller: ProjectGridController, index: Int) {
                // In edit mode a tap does not open the project; only the menu is refreshed so its
                // buttons follow the grid's selection.
                if (!isEditing()) {
                    startLoadSequence(index)
                }
                else {
                    updateEditMenu()
                }
            }

            override fun onItemLongClick(controller: ProjectGridController, index: Int) {
                // A long press outside edit mode enters it with the pressed item already checked;
                // in edit mode long presses do nothing here.
                if (!isEditing()) {
                    enterEditMode()

                    gridControl.checkItemAtIndex(index)

                    updateEditMenu()
                }
            }

            override fun onItemEditNameRequest(controller: ProjectGridController, index: Int, summary: VLProjectSummary) {
                editProjectDisplayName(index, summary)
            }
        })

        // The local copy shadows the field as non-null and throws if the binding was never
        // connected.
        val binder = binder!!
        val childRouter = getChildRouter(binder.containerProjectList)
        // Hosting the grid in a child router inside containerProjectList ties its lifecycle to
        // this controller.
        childRouter.setRoot(RouterTransaction.with(gridControl))

        addEventHandlers()
    }

    private fun addEventHandlers() {
        val binder = this.binder ?: return

        binder.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnBack() }
        binder.btnEdit.setOnClickListener { onBtnEdit() }

        binder.btnEditDone.setOnClickListener { onBtnEditDone() }
        binder.btnSelectAll.setOnClickListener { onBtnSelectAll() }
        binder.btnDuplicate.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDuplicate() }
        binder.btnDelete.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDelete() }

        binder.containerRecycleBin.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnRecycleBin() }
    }

    override fun controlledHandleBack(): Boolean {
        // While interaction is locked the back press is consumed and nothing happens.
        if (!isInteractionEnabled) return true

        var result = true
        // In edit mode back leaves edit mode instead of popping this screen.
        if (gridControl.isEditing) {
            exitEditMode()

            // lock interactions during exit edit mode animation
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        else {
            result = super.controlledHandleBack()
        }

        return result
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
        // Toggles: with 3 of 5 items checked isAllSelected is false, so all 5 get checked; with
        // all 5 checked they are all cleared.
        val newAllSelectState = !gridControl.isAllSelected()
        gridControl.checkAllItems(newAllSelectState)

        updateEditMenu()
    }

    private fun onBtnDuplicate() {
        if (gridControl.selectedCount() == 0) return

        val title = resources!!.getString(R.string.common_duplicate)
        // The waiting popup goes on the main router and is popped again in the completion callback
        // below.
        val waitingControl = WaitingController(title, null)
        pushControllerOnMainRouter(newTransaction(waitingControl))

        // The callback runs on the IO coroutine, so all view and router work is moved to the main
        // thread; the waiting popup is popped before any failure popup is shown.
        duplicateSelectedProjectsAsync { result ->
            CoroutineScope(Dispatchers.Main).launch {
                exitEditMode()
                gridControl.smoothScrollToTop()

                // remove waiting popup
                popCurrentControllerFromMainRouter()

                if (!result) {
                    ProjectLoadHelper.showDuplicateFailPopup()
                }
            }
        }
    }

    private fun onBtnDelete() {
        if (gridControl.selectedCount() == 0) return

        showProjectDeleteConfirmPopup()
    }

    private fun onBtnRecycleBin() {
        pushControllerOnMainRouter(RouterTransaction.with(ProjectRecycleBinControllerV2())
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    // --------------------------------------------------------------------------
    // General Methods
    override fun update() {
        // The grid reloads first so the menus below read counts and selection that match what is
        // shown.
        gridControl.update()

        updateEditMenu()
        updateRecycleBinMenu()
    }

    private fun isEditing() = gridControl.isEditing

    // --------------------------------------------------------------------------
    // Load
    private fun startLoadSequence(position: Int) {
        // Guards against an index that is no longer below the active count.
        if (position >= ProjectManager.getActiveCount()) return

        // Without an application context nothing is loaded.
        val context = applicationContext ?: return

        val summary = ProjectManager.getActiveItemAtIndex(position)!!
        // Selection is cleared before leaving, so the list is not left in a half-selected state
        // when it comes back.
        ProjectLoadHelper.load(summary.name, context) { project, _ ->
            gridControl.resetSelectionState()
            // The editor takes the loading screen's place, so leaving it returns to this list.
            replaceTopControllerOnMainRouter(RouterTransaction.with(GreatVideoEditorController(project))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    // --------------------------------------------------------------------------
    // Project list modification
    private fun editProjectDisplayName(position: Int, summary: VLProjectSummary) {
        // Shows the title-input overlay with a separate copy of the project's cell, which previews
        // the name as it is typed.
        binder?.screenTitleInput?.visibility = View.VISIBLE

        val layoutInflater = LayoutInflater.from(applicationContext)
        val itemContainer = layoutInflater.inflate(R.layout.rv_cell_project_item, binder?.projectItemContainer, false)

        val titleViewHolder = ProjectGridController.ProjectItemViewHolder(itemContainer)
        titleViewHolder.configure(0, false, summary)
        titleViewHolder.setEventListener(null, null, null)

        binder?.projectItemContainer?.addView(itemContainer)

        // 340 dp is converted to pixels so the editor sits at the same physical height on any
        // screen density.
        val editPosY = DpConverter.dpToPx(340)
        val keyboardHeightProvider = KeyboardHeightProvider(activity)
        // Started here and closed only in onFinish below.
        keyboardHeightProvider.start()

        val textEditControl = TextEditController2(editPosY, keyboardHeightProvider,
                object : TextEditController2.Delegate {
                    override fun getCurrentText(controller: TextEditController2): String {
                        // When the name equals the default, editing starts from an empty field.
                        var displayName = summary.displayName

                        // 현재 제목을 그대로 노출하지 않는다.
                        if (displayName == ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME) {
                            displayName = ""
                        }

                        return displayName
                    }

                    override fun didChangeText(controller: TextEditController2, start: Int, before: Int, count: Int, newText: String) {
                        // The summary passed by the grid is changed on every keystroke, so the
                        // preview and grid show the new name at once; it reaches storage only in
                        // onFinish.
                        summary.displayName = newText
                        titleViewHolder.setDisplayName(newText)
                    }

                    override fun onFinish(controller: TextEditController2, newText: String?) {
                        // 별도 이름을 지정하지 않은 경우 기본 이름으로 치환
                        var newName = summary.displayName
                        // The newText argument is ignored; the name comes from
                        // summary.displayName, which didChangeText kept current, and an empty name
                        // falls back to the default.
                        if (newName.isEmpty()) {
                            newName = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
                            summary.displayName = newName
                        }

                        // The full project is loaded by the same index and saved with the new
                        // name; if it cannot be loaded, only the in-memory summary keeps the
                        // change.
                        val project = ProjectManager.loadProjectAtIndex(position)
                        if (project != null) {
                            project.displayName = newName
                            ProjectManager.saveProject(project, false)
                        }

                        // The grid cell is refreshed and the overlay and preview cell are removed
                        // before the text editor is popped.
                        gridControl.updateItemAtIndex(position)
                        binder?.screenTitleInput?.visibility = View.GONE
                        binder?.projectItemContainer?.removeAllViews()

                        keyboardHeightProvider.close()
                        popCurrentControllerFromMainRouter()
                    }
                })

        pushControllerOnMainRouter(RouterTransaction.with(textEditControl)
                .pushChangeHandler(FadeChangeHandler(false)))
    }

    // --------------------------------------------------------------------------
    // Menu
    private fun enableBtnEdit(enable: Boolean) {
        binder?.btnEdit?.let { btnEdit ->
            btnEdit.isEnabled = enable
            // A disabled button is also dimmed to VimoModuleConfig.Dim_Alpha.
            btnEdit.alpha = if (enable) 1f else VimoModuleConfig.Dim_Alpha
        }
    }

    private fun enterEditMode() {
        // Calling it again while already editing does nothing, so the slide-in animation does not
        // replay.
        if (isEditing()) return

        gridControl.enterEditMode()

        binder?.let { binder ->
            binder.btnBack.visibility = View.GONE
            binder.btnEdit.visibility = View.INVISIBLE
            binder.btnEditDone.visibility = View.VISIBLE

            val containerMenu = binder.containerEditMenu
            containerMenu.visibility = View.VISIBLE
            // The menu is made visible, then slides from one full height below its place up to its
            // place over 300 ms.
            ObjectAnimator.ofFloat(containerMenu, View.TRANSLATION_Y,
                            containerMenu.height.toFloat(), 0f)
                    .setDuration(300)
                    .start()
        }

        updateEditMenu()
        updateRecycleBinMenu()
    }

    internal fun exitEditMode() {
        // Does nothing outside edit mode, so the delete and duplicate paths can call it without
        // checking first.
        if (!isEditing()) return

        gridControl.exitEditMode()

        binder?.let { binder ->
            binder.btnBack.visibility = View.VISIBLE
            binder.btnEdit.visibility = View.VISIBLE
            binder.btnEditDone.visibility = View.INVISIBLE

            val containerMenu = binder.containerEditMenu
            // The menu slides back down by its own height but stays VISIBLE, out of view below its
            // place.
            ObjectAnimator.ofFloat(containerMenu, View.TRANSLATION_Y,
                            0f , containerMenu.height.toFloat())
                    .setDuration(300)
                    .start()
        }

        updateEditMenu()
        updateRecycleBinMenu()
    }

    private fun updateEditMenu() {
        val totalCount = ProjectManager.getActiveCount()
        // The edit button is disabled when there are no active projects.
        enableBtnEdit((totalCount > 0))

        val selectAllTitle =
            if (gridControl.isAllSelected()) R.string.project_deselect_all
            else R.string.project_select_all

        binder?.btnSelectAll?.setText(selectAllTitle)

        // Duplicate and delete are enabled only while at least one item is checked.
        val itemSelected = (gridControl.selectedCount() > 0)
        binder?.btnDuplicate?.let { btnDuplicate ->
            btnDuplicate.isEnabled = itemSelected
            btnDuplicate.alpha = if (itemSelected) 1f else VimoModuleConfig.Dim_Alpha
        }

        binder?.btnDelete?.let { btnDelete ->
            btnDelete.isEnabled = itemSelected
            btnDelete.alpha = if (itemSelected) 1f else VimoModuleConfig.Dim_Alpha
        }
    }

    private fun updateRecycleBinMenu() {
        val containerRecycleBin = binder?.containerRecycleBin ?: return

        // The strip is shown only when the recycle bin holds projects; it slides into place
        // outside edit mode and slides out by its own height while editing.
        if (ProjectManager.getDeletedCount() >  0) {
            containerRecycleBin.visibility = View.VISIBLE

            if (!isEditing()) {
                ObjectAnimator.ofFloat(containerRecycleBin, View.TRANSLATION_Y,
                                containerRecycleBin.height.toFloat(), 0f)
                        .setDuration(300)
                        .start()
            }
            else {
                ObjectAnimator.ofFloat(containerRecycleBin, View.TRANSLATION_Y,
                                0f, containerRecycleBin.height.toFloat())
                        .setDuration(300)
                        .start()
            }
        }
        else {
            containerRecycleBin.visibility = View.GONE
        }
    }

    // --------------------------------------------------------------------------
    // Delete
    private fun performDelete() {
        // All names are read before anything is moved, so every index still refers to the
        // unchanged active list.
        val deletedNames: MutableList<String> = ArrayList()

        val selectedItems = gridControl.selectedItems()
        for (i in selectedItems) {
            val name = ProjectManager.getActiveNameAtIndex(i)!!
            deletedNames.add(name)
        }

        // Names are passed in the reverse of the grid's selection order.
        ProjectManager.moveToRecycleBin(deletedNames.reversed())
    }

    private fun duplicateSelectedProjectsAsync(onComplete: ((Boolean) -> Unit)?) {
        // The selection is copied on the calling thread before the coroutine starts, so later
        // selection changes do not alter what gets duplicated.
        val selectedItems = gridControl.selectedItems().reversed()

        CoroutineScope(Dispatchers.IO).launch {

            // 복제할 모든 프로젝트를 미리 로딩한다.
            val projects: MutableList<Project> = LinkedList()
            // Projects that fail to load are skipped and do not make the result false.
            for (index in selectedItems) {
                val project: Project? = ProjectManager.loadProjectAtIndex(index)
                if (project != null) projects.add(project)
            }

            var result = true

            // Stops at the first failed save; copies already made are kept. An empty selection, or
            // one where no project loaded, yields true.
            for (project in projects) {
                val newName = ProjectManager.saveAsNewName(project)
                if (newName == null) {
                    result = false
                    break
                }

                // The edit count is raised for the source project's name, not the new copy's.
                ProjectManager.incrementProjectEditCount(project.name)
            }

            // Invoked on the IO dispatcher, not the main thread.
            onComplete?.invoke(result)
        }
    }

    private fun showProjectDeleteConfirmPopup() {
        val title = resources!!.getString(R.string.project_delete_title)
        val message = resources!!.getString(R.string.project_delete_desc)
        val commands = arrayOf(
                resources!!.getString(R.string.common_delete),
                resources!!.getString(R.string.common_no)
        )

        // Index 0 is the first entry in commands, Delete; any other button only closes the dialog.
        val deleteConfirmPopup = DialogController(title, message, commands, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, buttonIndex: Int) {
                if (buttonIndex == 0) {
                    // The projects are moved before edit mode is exited, while the grid's
                    // selection is still intact.
                    performDelete()
                    exitEditMode()
                }

                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                // Cancelling closes the dialog without deleting, and edit mode stays on.
                popCurrentControllerFromMainRouter()
            }
        })

        pushControllerOnMainRouter(RouterTransaction.with(deleteConfirmPopup)
                .pushChangeHandler(FadeChangeHandler(false))
                .popChangeHandler(FadeChangeHandler()))
    }
}
