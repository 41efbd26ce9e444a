/*
 * Shows project summaries as a grid in a RecyclerView, reading the item count and items from a
 * DataSource and passing clicks, long clicks and name taps to an optional Delegate. The column
 * count and cell size come from the screen's shorter side and are computed once when the view is
 * bound. The adapter then binds each ProjectItemViewHolder using the current isEditing flag and
 * the selection state. When there are no items, update shows an empty-state container with a
 * looping SWF animation, which is paused on detach and destroyed when items appear or the view is
 * destroyed. Entering or leaving edit mode clears the set of selected indices and refreshes every
 * cell.
 */
package com.selvatix.vimo.controllers.projects

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerProjectGridBinding
import com.selvatix.vimo.databinding.RvCellProjectItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.VLMultiSelector
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class ProjectGridController : TAControllerBase {

    /**
     * Positions passed to itemAtIndex are adapter positions from 0 up to numOfItems() minus one.
     */
    interface DataSource {
        fun numOfItems(): Int
        fun itemAtIndex(index: Int): VLProjectSummary
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface Delegate {
        fun onItemClick(controller: ProjectGridController, index: Int) {}
        fun onItemLongClick(controller: ProjectGridController, index: Int) {}
        fun onItemEditNameRequest(controller: ProjectGridController, index: Int, summary: VLProjectSummary) {}
    }

    /**
     * update, getItemCount and the selection helpers all read this, so it must be set before the
     * view attaches when the Bundle constructor is used.
     */
    lateinit var datasource: DataSource

    var delegate: Delegate? = null

    private var binder: ControllerProjectGridBinding? = null

    /**
     * Set in setupUI before the adapter exists, so onBindViewHolder always sees both values
     * initialized.
     */
    private var mNumGridColumns: Int = 0
    private lateinit var mGridCellSize: CGSize

    /**
     * Cells read this only when they are bound, so set it through enterEditMode or exitEditMode,
     * which also refresh the grid.
     */
    var isEditing: Boolean = false

    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Holds adapter positions, not project identities, so a selection refers to whatever item is
     * at that index.
     */
    private var multiSelector: VLMultiSelector<Int> = VLMultiSelector()

    private var mLogoSwfControl: SWFController? = null

    constructor(args: Bundle?) : super(args)

    constructor(dataSource: DataSource, delegate: Delegate? = null) {
        this.datasource = dataSource
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectGridBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(viewBinding: ViewBinding) {
        super.onViewBound(viewBinding)

        resetSelectionState()

        setupUI(viewBinding)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Only paused here; onAttach calls update, which starts the animation again.
        mLogoSwfControl?.pause()
    }

    override fun onDestroyView(view: View) {
        // The controller draws into viewLogo, so it is destroyed before the view goes away, and
        // nulling it makes the next update build a new one.
        mLogoSwfControl?.destroy()
        mLogoSwfControl = null

        binder?.recyclerList?.adapter = null
        mRecyclerAdapter = null

        super.onDestroyView(view)
    }

    private fun setupUI(viewBinding: ViewBinding) {

        // Example: a shorter side of 2.7 inches gives 2.7 / 1.2 = 2.25, which rounds to 2 columns.
        mNumGridColumns = (DeviceManager.getScreenMinSideInInch() / PROJECT_CELL_WIDTH_INCH).roundToInt()
        // Example: a shorter side of 1080 px minus a 30 px margin is 1050 px, so two columns give
        // 525 px cells that are 682.5 px tall. Using the shorter side keeps the cell width the
        // same in either orientation.
        val cellWidth: Float = (DeviceManager.getScreenMinSideInPx() - PROJECT_AREA_MARGIN).toFloat() / mNumGridColumns
        mGridCellSize = CGSize(cellWidth, cellWidth * PROJECT_CELL_HEIGHT_SCALE)

        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rv_cell_project_item, parent, false)
                return ProjectItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val viewHolder: ProjectItemViewHolder = holder as ProjectItemViewHolder
                // configure clears the cell's old listeners and thumbnail, so it runs before the
                // new listeners are set.
                viewHolder.configure(position, isEditing, datasource.itemAtIndex(position))
                viewHolder.setSize(mGridCellSize.width.toInt(), mGridCellSize.height.toInt())

                // These listeners capture the position at bind time and go through the
                // controller's lock and delegate handling.
                val onItemClick = object : View.OnClickListener { override fun onClick(v: View) { this@ProjectGridController.onItemClick(position) } }
                val onItemLongClick = object : View.OnLongClickListener { override fun onLongClick(v: View): Boolean { return this@ProjectGridController.onItemLongClick(position) } }
                // Renaming by tapping the name is offered only outside edit mode. In edit mode a
                // null listener is passed, which clears any listener left from an earlier bind.
                var onClickDisplayName: View.OnClickListener? = null
                if (this@ProjectGridController.isEditing) {
                    // The check image is updated only in edit mode, because configure hides
                    // ivCheck otherwise.
                    viewHolder.setSelectUI(multiSelector.isSelectedItem(position))
                } else {
                    onClickDisplayName = object : View.OnClickListener { override fun onClick(v: View) { this@ProjectGridController.onClickDisplayName(position, viewHolder) } }
                }

                viewHolder.setEventListener(onItemClick, onItemLongClick, onClickDisplayName)
            }

            override fun getItemCount(): Int {
                return datasource.numOfItems()
            }
        }

        binder?.recyclerList?.let { recyclerList ->
            recyclerList.setHasFixedSize(true)
            recyclerList.layoutManager = GridLayoutManager(applicationContext, mNumGridColumns)
            recyclerList.adapter = mRecyclerAdapter
        }
    }

    override fun update() {
        // Whether there are items or not, the adapter is refreshed. Only the empty case creates or
        // starts the logo animation.
        if (datasource.numOfItems() > 0) {
            mLogoSwfControl?.destroy()
            mLogoSwfControl = null
            binder?.containerNoProjects?.visibility = View.GONE
            mRecyclerAdapter?.notifyDataSetChanged()
        } else {
            binder?.containerNoProjects?.visibility = View.VISIBLE
            mRecyclerAdapter?.notifyDataSetChanged()
            // The animation is built once and reused, so repeated updates while the list is empty
            // just call start again.
            if (mLogoSwfControl == null) {
                val builder: SWFController.Builder = SWFController.Builder().withMovie(
                    AssetCacheManager.getMovieForAssetPath("indicator/vllo_logo.swf"))
                    .withDelegate(null).withRepeat(true, 150)
                mLogoSwfControl = builder.withTargetView(binder?.viewLogo).build()
            }

            mLogoSwfControl?.start()
        }
    }

    /**
     * Rebinds a single cell, for example after one project's summary has changed in the
     * DataSource.
     */
    fun updateItemAtIndex(index: Int) {
        mRecyclerAdapter?.notifyItemChanged(index)
    }

    //////////////////////////////////////////////////////////////////////////////
    class ProjectItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binder = RvCellProjectItemBinding.bind(itemView)

        var mIndex: Int = 0
        var mSelected: Boolean = false

        /**
         * Kept so onClickDisplayName can hand the bound summary to the delegate.
         */
        var projectSummary: VLProjectSummary? = null
            private set

        /**
         * Existing layout params are changed in place so they keep the type the layout manager
         * gave them. Plain params are created only when the view has none yet.
         */
        fun setSize(width: Int, height: Int) {
            var layoutParams: ViewGroup.LayoutParams? = itemView.layoutParams
            if (layoutParams != null) {
                layoutParams.width = width
                layoutParams.height = height
            } else {
                layoutParams = ViewGroup.LayoutParams(width, height)
            }
            itemView.layoutParams = layoutParams
        }

        /**
         * Recycled cells are reset first so they do not show the previous project's image or
         * listeners. A null summary shows the ivFish placeholder and returns before the text
         * fields are touched.
         */
        fun configure(index: Int, editing: Boolean, projectSummary: VLProjectSummary?) {
            mIndex = index
            this.projectSummary = projectSummary

            itemView.setOnClickListener(null)
            binder.ivThumbnail.setImageBitmap(null)
            binder.tvDisplayName.setOnClickListener(null)

            if (projectSummary == null) {
                binder.ivFish.visibility = View.VISIBLE
                binder.projectContainer.visibility = View.INVISIBLE
                return
            } else {
                binder.ivFish.visibility = View.INVISIBLE
                binder.projectContainer.visibility = View.VISIBLE
            }

            // thumbnail
            var bitmap: Bitmap? = null
            // decodeFile gives null for an unreadable file, and the catch also covers any
            // exception, so both cases leave the thumbnail empty.
            try {
                bitmap = BitmapFactory.decodeFile(projectSummary.thumbnailPath)
            } catch (ignored: Exception) { }
            binder.ivThumbnail.setImageBitmap(bitmap)

            // display name
            binder.tvDisplayName.text = projectSummary.displayName

            // date
            if (!projectSummary.isDeleted) {
                val d: Date = Date(projectSummary.lastModificationTime)
                // An English locale keeps the digits and separators the same whatever the device
                // locale is.
                val f: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)
                binder.tvDate.text = f.format(d)
            } else {
                // if deleted, show days left to wipe
                val dDay: Int = ProjectManager.getDDay(projectSummary.deleteTime)
                // The remaining day count fills the placeholder in the recycle-bin string
                // resource.
                binder.tvDate.text = String.format(itemView.context.resources.getString(R.string.project_recycle_bin_wipe_d_days), dDay)
                // One text colour is used when one day or less remains, and another otherwise.
                if (dDay <= 1) {
                    binder.tvDate.setTextColor(-0x10000)
                } else {
                    binder.tvDate.setTextColor(-0x2e2e2f)
                }
            }

            // duration
            run {
                binder.tvDuration.visibility = View.VISIBLE
                // The duration is scaled by 1000 before formatting, so 2.5 becomes 2500.
                binder.tvDuration.text = TimeToString.timeToStringMMSS((projectSummary.duration * 1000).toLong())
            }

            // project type (icon)
            binder.ivProjectType.setImageResource(R.drawable.project_great_video)

            // The check icon is shown only in edit mode. Its image is set separately by
            // setSelectUI.
            binder.ivCheck.visibility = if (editing) View.VISIBLE else View.GONE
        }

        /**
         * Passing null for any listener removes that listener from the view.
         */
        fun setEventListener(onItemClick: View.OnClickListener?, onItemLongClick: View.OnLongClickListener?, onClickDisplayName: View.OnClickListener?) {
            itemView.setOnClickListener(onItemClick)
            itemView.setOnLongClickListener(onItemLongClick)
            binder.tvDisplayName.setOnClickListener(onClickDisplayName)
        }

        fun setDisplayName(name: String?) {
            binder.tvDisplayName.text = name
        }

        fun setSelectUI(selected: Boolean) {
            mSelected = selected
            binder.ivCheck.setImageResource(if (mSelected) R.drawable.project_icon_check_check else R.drawable.project_icon_check_none)
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    fun enterEditMode() {
        // Does nothing when already editing, so an existing selection is not cleared by a repeated
        // call.
        if (isEditing) {
            return
        }

        resetSelectionState()

        isEditing = true

        // update calls notifyDataSetChanged, so every visible cell rebinds with the new isEditing
        // value.
        update()
    }

    fun exitEditMode() {
        if (!isEditing) {
            return
        }

        resetSelectionState()

        isEditing = false

        update()
    }

    fun selectedCount(): Int {
        return multiSelector.selectedItems.size
    }

    fun selectedItems(): List<Int> {
        return multiSelector.selectedItems.toList()
    }

    fun isAllSelected(): Boolean {
        // Compares counts only, so an empty grid with nothing selected counts as all selected.
        return selectedCount() == datasource.numOfItems()
    }

    fun isItemSelectedAtIndex(index: Int): Boolean {
        return multiSelector.isSelectedItem(index)
    }

    /**
     * Unlike a tap, this toggles the item without the interaction lock and without calling the
     * delegate.
     */
    fun checkItemAtIndex(index: Int) {
        multiSelector.toggle(index)
        mRecyclerAdapter?.notifyItemChanged(index)
    }

    fun checkAllItems(turnOn: Boolean) {
        if (turnOn) {
            // Selects every index in turn, followed by one full refresh instead of one
            // notification per item.
            for (i in 0 until datasource.numOfItems()) {
                multiSelector.selectItem(i)
            }
        } else {
            multiSelector.clear()
        }

        mRecyclerAdapter?.notifyDataSetChanged()
    }

    fun resetSelectionState() {
        multiSelector.clear()
        mRecyclerAdapter?.notifyDataSetChanged()
    }

    fun smoothScrollToTop() {
        // Skips the scroll when the list is empty.
        if (datasource.numOfItems() > 0) {
            binder?.recyclerList?.smoothScrollToPosition(0)
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    private fun onItemClick(index: Int) {
        // When lockInteractionForDuration returns false, the tap is ignored completely.
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) {
            return
        }

        if (isEditing) {
            // The selection is toggled before the delegate is called, so the delegate sees the
            // updated selection.
            multiSelector.toggle(index)
            mRecyclerAdapter!!.notifyItemChanged(index)
        }

        delegate?.onItemClick(this, index)
    }

    private fun onItemLongClick(index: Int): Boolean {
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
            // Returns true even while locked, so the long press is still consumed.
            return true
        }

        delegate?.onItemLongClick(this, index)

        return true
    }

    private fun onClickDisplayName(index: Int, viewHolder: ProjectItemViewHolder) {
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) {
            return
        }

        delegate?.onItemEditNameRequest(this, index, viewHolder.projectSummary!!)
    }

    companion object {
        private const val PROJECT_CELL_WIDTH_INCH: Float = 1.2f
        private const val PROJECT_CELL_HEIGHT_SCALE: Float = 1.3f
        /**
         * Converted from 10 dp once, when the companion object is initialized.
         */
        private val PROJECT_AREA_MARGIN: Int = DpConverter.dpToPx(10)
    }
}
