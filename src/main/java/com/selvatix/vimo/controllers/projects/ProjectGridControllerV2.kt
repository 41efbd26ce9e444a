/*
 * Shows a grid of project summaries taken from a DataSource and passes taps on to an optional
 * Delegate. The list is read again on each update, which runs on attach and after every
 * checkAllItems call; update also shows or hides the empty message and notifies the adapter. The
 * adapter is built only after the root view's first global layout, because the column count and
 * cell size come from the RecyclerView's measured width; before then, update has no adapter to
 * notify. Selection lives in a VLMultiSelector, is drawn and toggled only while multi-select is
 * on, and is cleared when the view is bound or the mode changes.
 */
package com.selvatix.vimo.controllers.projects

import com.syletia.vimomodule.project.ProjectManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectGridV2Binding
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.utils.VLMultiSelector

class ProjectGridControllerV2: ControllerBase {
    interface Delegate {
        fun onClickItem(controller: ProjectGridControllerV2, projectSummary: VLProjectSummary) {}
        fun onClickMore(controller: ProjectGridControllerV2, projectSummary: VLProjectSummary, index: Int) {}
    }
    interface DataSource {
        // Without an override the grid lists the active projects.
        fun getProjectList(): List<VLProjectSummary> = ProjectManager.mainPrjList
        fun getEmptyMessage(): String { return "" }
    }

    companion object {
        private const val PROJECT_CELL_ASPECT_RATIO = 0.9F
        private const val PROJECT_CELL_MIN_WIDTH_INCH = 1.5F // minimum cell width
        private const val PROJECT_CELL_MIN_NUM_IN_ROW = 2
    }

    var cellType = ProjectItemViewHolder.CellType.Normal
    var delegate: Delegate? = null
    /**
     * The Bundle constructor leaves this unset, so it must be assigned before onAttach or update
     * runs, or reading it throws.
     */
    lateinit var datasource: DataSource

    private var binder: ControllerProjectGridV2Binding? = null

    /**
     * This is a snapshot of the data source; adapter positions index into it, and only update and
     * the DataSource constructor replace it.
     */
    private var mProjectList = listOf<VLProjectSummary>()
    private var mMultiSelector = VLMultiSelector<VLProjectSummary>()
    private var mRecyclerAdapter: RecyclerView.Adapter<ProjectItemViewHolder>? = null
    private var isMultiSelectable = false

    constructor(args: Bundle): super(args)

    constructor(dataSource: DataSource, delegate: Delegate? = null): super() {
        this.datasource = dataSource
        this.delegate = delegate

        mProjectList = dataSource.getProjectList()
    }

// Private ---------------------------------------------
    private fun configureUI() {
        val binder = binder ?: return
        val recyclerView = binder.recyclerList ?: return

        val itemWidthMinValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, PROJECT_CELL_MIN_WIDTH_INCH, recyclerView.resources.displayMetrics)
        // For example, at 440 dpi 1.5 inches is 660 px, so a 1080 px wide list gives 1080 / 660 =
        // 1.63, which truncates to 1 and is then raised to 2 below.
        var itemMinNumInRow = (recyclerView.width / itemWidthMinValue).toInt()

        // keep at least the minimum number of items in a row
        if (itemMinNumInRow < PROJECT_CELL_MIN_NUM_IN_ROW)
            itemMinNumInRow = PROJECT_CELL_MIN_NUM_IN_ROW

        // the row width is shared equally among the items in a row
        val itemWidth = recyclerView.width / itemMinNumInRow
        // Continuing the example, each cell is 1080 / 2 = 540 px wide and (540 * 0.9).toInt() =
        // 486 px high.
        var itemHeight = (itemWidth * PROJECT_CELL_ASPECT_RATIO).toInt()

        mRecyclerAdapter = object: RecyclerView.Adapter<ProjectItemViewHolder>() {
            override fun getItemCount(): Int {
                return mProjectList.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectItemViewHolder {
                val cellView = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_project_item_v2, parent, false)
                // The sizes captured here stay fixed until configureUI runs again, so a later
                // change in width does not resize cells.
                cellView.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)

                return ProjectItemViewHolder(cellView)
            }

            override fun onBindViewHolder(holder: ProjectItemViewHolder, position: Int) {
                val projectSummary = mProjectList[position]
                holder.configure(cellType, projectSummary)

                if (isMultiSelectable) {
                    holder.setSelectUI(mMultiSelector.isSelectedItem(projectSummary))
                }
                // The lambdas capture the position at bind time, so they are set again on every
                // bind to keep them in step with reused holders.
                holder.setEventListener({ onClickItem(position, projectSummary) }, { onClickMore(projectSummary, position) })

                holder.itemView.contentDescription = "project_$position"
            }

        }

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, itemMinNumInRow)
        recyclerView.adapter = mRecyclerAdapter
    }

    internal fun onClickItem(position: Int, projectSummary: VLProjectSummary) {
        if (!this.lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
            return
        }

        // The selection toggles before the delegate is called, so the delegate already sees the
        // new state.
        if (isMultiSelectable) {
            mMultiSelector.toggle(projectSummary)
            mRecyclerAdapter!!.notifyItemChanged(position)
        }

        this.delegate?.onClickItem(this, projectSummary)
    }

    internal fun onClickMore(projectSummary: VLProjectSummary, index: Int) {
        if (!this.lockInteractionForDuration(LOCK_DURATION_LONG)) {
            return
        }

        this.delegate?.onClickMore(this, projectSummary, index)
    }

// Public ---------------------------------------------

    fun checkAllItems(turnOn: Boolean) {
        // Selection uses the current snapshot, and update then reads the list again, so selected
        // items may no longer be listed.
        if (turnOn) {
            for (item in mProjectList) {
                mMultiSelector.selectItem(item)
            }
        } else {
            mMultiSelector.clear()
        }

        update()
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binder = ControllerProjectGridV2Binding.inflate(inflater, container, false)
        this.binder = binder
        return binder
    }

    fun isAllSelected(): Boolean {
        // This compares counts only, so an empty list with nothing selected gives 0 == 0 and
        // returns true.
        return selectedCount() == totalCount()
    }

    fun isMultiSelectable(): Boolean {
        return isMultiSelectable
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        this.update()
    }

    override fun onDestroyView(view: View) {
        // The adapter is detached from the list before super tears the view down, and the field is
        // dropped so update and updateItemAtIndex do nothing until the next layout.
        binder?.recyclerList?.adapter = null
        mRecyclerAdapter = null
        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Each new view binding starts with no selection.
        checkAllItems(false)

        binder?.root?.afterGlobalLayout {
            // The layout callback can arrive after the view is gone, so the grid is configured
            // only if the view still exists.
            if (!isViewDestroyed()) {
                configureUI()
            }
        }
    }

    fun selectedCount(): Int {
        return mMultiSelector.selectedItems.size
    }

    fun selectedItems(): List<VLProjectSummary> {
        // Callers get a new list, separate from the selector's own collection.
        return mMultiSelector.selectedItems.toList()
    }

    fun setMultiSelectable(value: Boolean) {
        isMultiSelectable = value
        // Switching mode clears the selection and redraws through checkAllItems.
        checkAllItems(false)
    }

    fun smoothScrollToTop() {
        // smoothScrollToPosition(0) is skipped when there is no item 0.
        if (mProjectList.isEmpty()) return
        binder?.recyclerList?.smoothScrollToPosition(0)
    }

    fun totalCount(): Int {
        return mProjectList.size
    }

    override fun update() {
        mProjectList = datasource.getProjectList()

        binder?.tvMsgWhenEmpty?.visibility =  if (mProjectList.isEmpty()) View.VISIBLE else View.GONE
        // The message text is set on every update, but it is shown only when the list is empty.
        binder?.tvMsgWhenEmpty?.text = datasource.getEmptyMessage()

        mRecyclerAdapter?.notifyDataSetChanged()
    }

    fun updateItemAtIndex(index: Int) {
        // This does nothing until the adapter exists, that is, before the first layout or after
        // the view is destroyed.
        mRecyclerAdapter?.notifyItemChanged(index)
    }
}
