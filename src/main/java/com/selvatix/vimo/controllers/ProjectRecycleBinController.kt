/*
 * Shows the recycle bin's deleted projects as a grid and lets the user select some of them to
 * restore or wipe permanently. The adapter reads the item count and each item straight from
 * ProjectManager on every bind. Selection is kept separately in checkList, one boolean per grid
 * position, and that list is rebuilt on every entry to and exit from edit mode, so it stays
 * matched to the current deleted count. Taps go from the view holders to onItemClick, which
 * toggles checkList and refreshes the edit menu. Restore and delete collect the names at the
 * checked positions, pass them to ProjectManager, then leave edit mode.
 */
package com.selvatix.vimo.controllers

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectRecycleBinBinding
import com.selvatix.vimo.databinding.RvCellProjectItemBinding
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import java.util.ArrayList
import java.util.LinkedList

class ProjectRecycleBinController: TAControllerBase{

    /**
     * Fills one grid cell from a project summary; a null summary shows the placeholder image
     * instead of the project container.
     */
    class DeletedProjectItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val binder: RvCellProjectItemBinding = RvCellProjectItemBinding.bind(itemView)

        fun configure(editMode: Boolean, projectSummary: VLProjectSummary?) {
            // Clearing first matters for the null branch, which returns before any thumbnail is
            // set, so a recycled cell cannot keep the previous project's image.
            binder.ivThumbnail.setImageBitmap(null)

            if (projectSummary == null) {
                binder.ivFish.visibility = View.VISIBLE
                binder.projectContainer.visibility = View.INVISIBLE
                return
            }

            binder.ivFish.visibility = View.INVISIBLE
            binder.projectContainer.visibility = View.VISIBLE

            var bm: Bitmap? = null
            // A failed decode, whether it returns null or throws, leaves the thumbnail empty
            // rather than breaking the bind.
            try {
                bm = BitmapFactory.decodeFile(projectSummary.thumbnailPath)
            } catch (e: Exception) {
                bm = null
            }
            binder.ivThumbnail.setImageBitmap(bm)
            binder.tvDisplayName.text = projectSummary.displayName

            // The day count picks both the string and the colour. For example, 5 gives the plural
            // string in gray, 3 gives the plural string in red, and 1 or less gives the singular
            // string in red.
            val daysBeforeWipe = ProjectManager.getDDay(projectSummary.deleteTime)
            val resId = if (daysBeforeWipe > 1) R.string.project_recycle_bin_wipe_d_days else R.string.project_recycle_bin_wipe_d_day
            val dateString = VimoModuleInfo.appContext.resources.getString(resId, daysBeforeWipe)
            val numberColor = if (daysBeforeWipe > 3) ContextCompat.getColor(VimoModuleInfo.appContext, R.color.text_gray_color) else ColorInfo.RED().argb

            binder.tvDate.text = dateString
            binder.tvDate.setTextColor(numberColor)

            binder.tvDuration.visibility = View.VISIBLE
            // The duration is multiplied by 1000 to make the millisecond argument, so 75 becomes
            // 75000 and is formatted as minutes and seconds.
            binder.tvDuration.text = TimeToString.millisToStringMMSS(((projectSummary.duration * 1000).toLong()))

            binder.ivProjectType.setImageResource(R.drawable.project_great_video)

            // The check icon only shows in edit mode; its checked or unchecked image is set
            // separately by setSelectUI.
            binder.ivCheck.visibility = if (!editMode) View.GONE else View.VISIBLE

        }

        fun setSelectUI(checked:Boolean) {
            binder.ivCheck.setImageResource(if (checked) R.drawable.project_icon_check_check else R.drawable.project_icon_check_none)
        }

        /**
         * Reuses the cell's existing layout params when present; assigning them back to itemView
         * is what applies the new size.
         */
        fun setSize(width: Int, height: Int) {
            var lp = itemView.layoutParams

            if (lp != null) {
                lp.width = width
                lp.height = height
            } else {
                lp = ViewGroup.LayoutParams(width, height)
            }

            itemView.layoutParams = lp
        }
        fun setEventListener(onItemClick: View.OnClickListener) {
            itemView.setOnClickListener(onItemClick)
        }
    }

    /**
     * These two are set only by the size-taking constructor and are read when the grid and its
     * cells are configured.
     */
    private var numGridColumns = 0
    private lateinit var gridCellSize: CGSize

    private lateinit var deletedProjectAdapter: RecyclerView.Adapter<DeletedProjectItemViewHolder>
    /**
     * One entry per deleted-project position, true when selected. It is assigned only by
     * resetCheckList, which runs on entering edit mode, before any bind reads it.
     */
    private lateinit var checkList: MutableList<Boolean>
    private var editMode = false

    /**
     * Set in connectViewBinding; every use goes through a null check, so UI updates are skipped
     * while no view is bound.
     */
    private var binder: ControllerProjectRecycleBinBinding? = null


    constructor(numGridColumns: Int, gridCellSize: CGSize): super() {
        this.numGridColumns = numGridColumns
        this.gridCellSize = gridCellSize
    }

    constructor(args: Bundle): super(args)



    /**
     * initialise things
     */
    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        // The root is not attached to the container here; the binding is kept for later use and
        // returned.
        val binding = ControllerProjectRecycleBinBinding.inflate(inflater, container, false)
        this.binder = binding
        return binding
    }

    override fun onViewBound(binding: ViewBinding) {
        super.onViewBound(binding)
        // Both calls rely on binder, which connectViewBinding has already set.
        configureGrid()
        addEventHandlers()
    }


    /**
     * Handle the operation of 'Handle Back button'
     * @return Return true if the back was handled and no other Controller should handle it,
     *        otherwise, return false.
     */
    override fun handleBack(): Boolean {
        // If the interaction lock cannot be taken, back is still reported as handled, so no other
        // controller acts on it.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return true

        // In edit mode, back only leaves edit mode and does not close the screen.
        if (editMode) {
            exitEditMode()
            return true
        }

        return super.handleBack()
    }


    /**
     * Event Handler
     */
    private fun addEventHandlers() {
        // Each button locks interaction for its duration after a click; back and delete use the
        // longer lock.
        binder?.let { b->
            b.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnBack() }
            b.btnEdit.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnEdit() }
            b.btnEditDone.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnEditDone() }
            b.btnSelectAll.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnSelectAll() }
            b.btnRestore.setOnControlledClickListener(LOCK_DURATION_DEFAULT) { onBtnRestore() }
            b.btnDelete.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnDelete() }
        }
    }


    /**
     * Configure selectable grid.
     * 1. RecycleView.Adapter Configeration.
     * 2. LayoutManager Configuration
     */
    private fun configureGrid() {
        this.deletedProjectAdapter =
            object : RecyclerView.Adapter<DeletedProjectItemViewHolder>() {
                // The count is read live, so after a restore or wipe the following
                // notifyDataSetChanged reflects the smaller list.
                override fun getItemCount(): Int {
                    return ProjectManager.getDeletedCount()
                }

                override fun onBindViewHolder(
                    holder: DeletedProjectItemViewHolder,
                    position: Int
                ) {
                    // A null item at this position makes the cell show its placeholder.
                    holder.configure(editMode, ProjectManager.getDeletedItemAtIndex(position))
                    holder.setSize(gridCellSize.width.toInt(), gridCellSize.height.toInt())

                    // Outside edit mode the check icon is hidden, so its image is not updated.
                    if (editMode) {
                        holder.setSelectUI(checkList[position])
                    }

                    // The listener captures the position at bind time. Changes that move items are
                    // followed by notifyDataSetChanged, which rebinds each cell with its new
                    // position.
                    holder.setEventListener(View.OnClickListener { onItemClick(position) })
                }

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): DeletedProjectItemViewHolder {
                    val inflater = LayoutInflater.from(applicationContext)
                    val view = inflater.inflate(R.layout.rv_cell_project_item, parent, false)
                    return DeletedProjectItemViewHolder(view)
                }
            }

        this.binder?.let { b->
            val rvList = b.rvDeletedProjectList
            rvList?.run {
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(applicationContext, numGridColumns)
                adapter = deletedProjectAdapter
            }
        }

    }

    /*
     * When an item is clicked, control selection state and update view.
     * @param index
     *      index of clicked item.
     */
    fun onItemClick(index: Int) {
        // Only the tapped cell is rebound; the menu then refreshes its label and button states.
        if (this.editMode) {
            checkList[index] = !checkList[index]
            deletedProjectAdapter.notifyItemChanged(index)
            updateEditMenu()
        }
        else {
            // Enter edit mode first, then toggle the clicked item
            enterEditMode()
            // enterEditMode has set editMode, so this second call takes the toggle branch. A first
            // tap therefore both opens edit mode and selects the tapped item.
            onItemClick(index)
        }
    }


    /**
     * Edit menu event handller
     */
    private fun onBtnBack() = ControllerBase.popCurrentControllerFromMainRouter()

    private fun onBtnEditDone() = exitEditMode()
    private fun onBtnEdit() = enterEditMode()

    private fun onBtnSelectAll() {
        // If everything is already checked, everything is unchecked; otherwise everything is
        // checked. For example, 3 of 5 checked gives all 5 checked, and 5 of 5 gives none. An
        // empty list counts as all checked.
        val count = selectedCount()
        checkAll(!(count == checkList.size))
        updateEditMenu()
        deletedProjectAdapter.notifyDataSetChanged()
    }

    private fun onBtnDelete() {
        // Nothing happens with no selection, matching the disabled buttons.
        if (selectedCount() == 0) return
        showProjectDeleteConfirmPopup()
    }

    private fun onBtnRestore() {
        if (selectedCount() == 0) return

        // The restore must run before exitEditMode, because exitEditMode rebuilds checkList and
        // would lose the selection.
        performRestore()
        exitEditMode()

        binder?.let { b->
            b.rvDeletedProjectList?.smoothScrollToPosition(0)
        }
    }


    /**
     * Show animation menu view for editting mode.
     */
    private fun enterEditMode() {
        // Reset checkList state
        resetCheckList()

        // Show edit menu
        this.editMode = true
        this.binder?.let { b->
            b.btnBack.visibility = View.GONE
            b.btnEdit.visibility = View.INVISIBLE
            b.btnEditDone.visibility = View.VISIBLE
            updateEditMenu()

            b.containerEditMenu.visibility = View.VISIBLE
            // Slides the menu up from one menu-height below its place to its place over 300 ms. If
            // the menu has not been laid out yet, its height is 0 and it simply appears.
            ObjectAnimator.ofFloat(b.containerEditMenu, View.TRANSLATION_Y, b.containerEditMenu.height.toFloat(), 0f)
                .setDuration(300)
                .start()
        }

        // Update data
        deletedProjectAdapter.notifyDataSetChanged()
    }


    /**
     * Hide animation menu view.
     */
    private fun exitEditMode() {
        // Reset checkList state
        resetCheckList()

        // Hide edit menu
        editMode = false
        this.binder?.let { b->
            b.btnBack.visibility = View.VISIBLE
            b.btnEdit.visibility = View.VISIBLE
            b.btnEditDone.visibility = View.INVISIBLE
            updateEditMenu()
            // Slides the menu down by its own height over 300 ms; its visibility is left as it is.
            ObjectAnimator
                .ofFloat(
                    b.containerEditMenu,
                    View.TRANSLATION_Y,
                    0f,
                    b.containerEditMenu.height.toFloat()
                )
                .setDuration(300)
                .start()
        }
        // Update data
        deletedProjectAdapter.notifyDataSetChanged()
    }

    /**
     * Display wipe confirmation dialog
     */
    private fun showProjectDeleteConfirmPopup() {
        // Uses resources!!, so this assumes the controller is attached.
        val title = resources!!.getString(R.string.project_recycle_bin_wipe_noti_title)
        val desc  = resources!!.getString(R.string.project_recycle_bin_wipe_noti_desc)
        val options = arrayOf(resources!!.getString(R.string.common_delete), resources!!.getString(R.string.common_no))

        val alertVC = DialogController(title, desc, options, object: DialogController.Delegate{
            override fun onBtnClick(controller: DialogController, index: Int) {
                // Index 0 is the delete option, the first entry in options. After a wipe that
                // empties the bin, two pops run in total, which also leaves this screen; every
                // other path pops once, closing the dialog.
                if (index == 0) {
                    performDelete()
                    exitEditMode()

                    if (ProjectManager.getDeletedCount() == 0) {
                        ControllerBase.popCurrentControllerFromMainRouter()
                    }
                }
                ControllerBase.popCurrentControllerFromMainRouter()
            }
            override fun onCancel(controller: DialogController) {
                // Cancelling only closes the dialog and keeps the selection.
                popCurrentControllerFromMainRouter()
            }
        })

        val transaction = RouterTransaction.with(alertVC)
            .pushChangeHandler(FadeChangeHandler(false))
            .popChangeHandler(FadeChangeHandler())

        pushControllerOnMainRouter(transaction)
    }

    /*
     * check all project
     */
    private fun checkAll(value: Boolean) {
        // Rebuilds the list at the current deleted count rather than reusing the old size.
        checkList.clear()
        for (index in 0..ProjectManager.getDeletedCount()-1) {
            checkList.add(value)
        }
    }

    /*
     * Reset checkList
     */
    private fun resetCheckList() {
        // A fresh list sized to the current deleted count keeps positions aligned after a restore
        // or wipe has shrunk the bin.
        checkList = ArrayList(ProjectManager.getDeletedCount())

        for (index in 0..ProjectManager.getDeletedCount()-1) {
            checkList.add(false)
        }
    }

    /*
     * Return number of project selected.
     * @return
     *      number of selected projects
     */
    private fun selectedCount() : Int {
        var count = 0
        for (index in 0..checkList.size-1) {
            if (checkList[index])
                count += 1
        }
        return count
    }

    /*
     * Update Edit Menu view's congiguration  with current count of selected objects.
     */
    private fun updateEditMenu() {
        val count = selectedCount()

        binder?.let { b->
            val resid = if (count == checkList.size) R.string.project_deselect_all else R.string.project_select_all
            b.btnSelectAll.setText(resid)

            // Restore and delete are enabled and fully opaque only with at least one selection;
            // otherwise they are disabled and dimmed.
            val enabled = count > 0
            b.btnRestore.isEnabled = enabled
            b.btnRestore.alpha = if (enabled) 1.0f else VimoModuleConfig.Dim_Alpha
            b.btnDelete.isEnabled = enabled
            b.btnDelete.alpha = if (enabled) 1.0f else VimoModuleConfig.Dim_Alpha
        }
    }

    /**
     * Perform deletion of projects from checkList
     */
    private fun performDelete() {
        val dataSet: List<String> = LinkedList()

        // Walks from the last position to the first, so names are added highest position first.
        // For example, checked positions 0 and 2 give the name at 2, then the name at 0. The !!
        // throws if a checked position has no name.
        for (index in checkList.size-1 downTo 0) {
            if (checkList[index]) {
                val name = ProjectManager.getDeletedNameAtIndex(index)!!
                (dataSet as LinkedList).add(name)
            }
        }

        // Wipes the collected names in one call.
        ProjectManager.wipeFromRecycleBin(dataSet)
    }


    /**
     * Perform restoration of projects from checkList
     */
    private fun performRestore() {
        val dataSet: List<String> = LinkedList()

        // Same reverse walk as performDelete; the checked names must still be readable at their
        // positions, so this runs before checkList is reset.
        for (index in checkList.size-1 downTo 0) {
            if (checkList[index]) {
                val name = ProjectManager.getDeletedNameAtIndex(index)!!
                (dataSet as LinkedList).add(name)
            }
        }
        // Restores the collected names in one call; the grid refreshes when exitEditMode calls
        // notifyDataSetChanged.
        ProjectManager.restoreFromRecycleBin(dataSet)
    }
}
