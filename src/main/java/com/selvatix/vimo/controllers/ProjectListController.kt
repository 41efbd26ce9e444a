/*
 * Shows the active projects from ProjectManager in a grid of cells and lets the user open, rename,
 * duplicate or delete them. When the list is empty it shows an animated logo instead. onViewBound
 * sizes the grid and wires the buttons, and onAttach refreshes the empty state, the recycle-bin
 * bar and the logo each time the screen reappears. Edit mode is driven by mEditMode together with
 * mCheckList, a list of selection flags whose index i matches the active project at index i.
 * Entering or leaving edit mode resets those flags and rebinds every cell, so selection never
 * survives a mode change.
 */
package com.selvatix.vimo.controllers

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.editor.common.TextEditController2
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectListBinding
import com.selvatix.vimo.databinding.RvCellProjectItemBinding
import com.selvatix.vimo.manager.DeviceManager
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * A Conductor controller whose child screens (text editor, delete dialog, recycle bin) are pushed
 * on the main router and popped back to return here.
 */
class ProjectListController : TAControllerBase() {
    private var binder: ControllerProjectListBinding? = null

    /**
     * Exists only while there are no active projects. checkEmptyProjects creates or destroys it,
     * onAttach and onDetach start and pause it, and onDestroyView releases it.
     */
    private var mLogoSwfControl: SWFController? = null

    /**
     * Set once in onViewBound and also handed to ProjectRecycleBinController so that its grid
     * matches this one.
     */
    private var mNumGridColumns = 0
    private lateinit var mGridCellSize: CGSize
    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Read by the adapter at bind time, so a change only shows after the cells are rebound.
     */
    internal var mEditMode = false
    /**
     * Holds one flag per active project. Only resetCheckList and checkAll resize it, both to
     * ProjectManager.activeCount.
     */
    internal var mCheckList: MutableList<Boolean>? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectListBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Rounds the screen's short side divided by 1.2 inches to the nearest whole number of
        // columns; for example 2.6 / 1.2 ≈ 2.17 gives 2 columns.
        val numCols = (DeviceManager.screenMinSideInInch / PROJECT_CELL_WIDTH_INCH).roundToInt()
        mNumGridColumns = numCols
        // Takes 10dp of margin off the short side in pixels and splits the rest across the
        // columns. For example, (1080 − 30) / 2 = 525 px wide, then 525 × 1.3 = 682.5 px high.
        val width = ((DeviceManager.screenMinSideInPx - DpConverter.dpToPx(10)) / numCols).toFloat()
        val height = width * PROJECT_CELL_HEIGHT_SCALE
        mGridCellSize = CGSize.CGSizeMake(width, height)

        // The flags must exist before the adapter binds, since edit-mode binding reads them by
        // position.
        resetCheckList()

        configureGrid()

        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Returning from a pushed controller such as the recycle bin re-runs these refreshes, so
        // the grid, the empty state and the bin bar follow ProjectManager's current counts.
        checkEmptyProjects()

        updateRecycleBinMenu()

        mLogoSwfControl?.start()

        mRecyclerAdapter?.notifyDataSetChanged()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Paused rather than destroyed, so the same logo resumes on the next attach.
        mLogoSwfControl?.pause()
    }

    override fun onDestroyView(view: View) {
        mLogoSwfControl?.destroy()
        mLogoSwfControl = null
        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean {
        // While an interaction lock is active, back is reported as handled and does nothing.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return true
        // In edit mode, back only leaves edit mode and stays on this screen.
        if (mEditMode) {
            exitEditMode()
        } else {
            return super.handleBack()
        }
        return true
    }

    override fun update() {}

    private fun resetCheckList() {
        mCheckList = java.util.ArrayList(ProjectManager.activeCount)
        for (i in 0 until ProjectManager.activeCount) mCheckList!!.add(false)
    }

    private fun checkAll(checked: Boolean) {
        // Refills to the current activeCount, so this also resizes the list if the count has
        // changed.
        mCheckList!!.clear()
        for (i in 0 until ProjectManager.activeCount) mCheckList!!.add(checked)
    }

    private fun selectedCount(): Int {
        var count = 0
        for (i in mCheckList!!.indices) {
            if (mCheckList!![i]) count++
        }
        return count
    }

    private fun checkEmptyProjects() {
        // With projects present, the logo is destroyed rather than hidden and the edit button is
        // enabled; with none, the edit button is dimmed.
        if (ProjectManager.activeCount > 0) {
            binder?.containerNoProjects?.visibility = View.GONE

            mLogoSwfControl?.destroy()
            mLogoSwfControl = null

            enableBtnEdit(true)
        } else {
            enableBtnEdit(false)

            binder?.containerNoProjects?.visibility = View.VISIBLE

            // Show Logo
            if (mLogoSwfControl == null) {
                // Built only once and then reused on later calls while the list stays empty.
                mLogoSwfControl = SWFController.Builder()
                    .withMovie(AssetCacheManager.getMovieForAssetPath("indicator/vllo_logo.swf"))
                    .withDelegate(null)
                    .withRepeat(true, 150)
                    .withTargetView(binder?.viewLogo)
                    .build()
            }

            mLogoSwfControl?.start()
        }
    }

    private fun configureGrid() {
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                // Read live from ProjectManager, so notifyDataSetChanged picks up added or removed
                // projects.
                return ProjectManager.activeCount
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as ProjectItemViewHolder).let {
                    // configure clears the old listeners and thumbnail first, because holders are
                    // recycled across positions.
                    it.configure(position, mEditMode, ProjectManager.getActiveItemAtIndex(position))
                    it.setSize(mGridCellSize.width.toInt(), mGridCellSize.height.toInt())

                    // The listeners capture the position at bind time, which is why changes to the
                    // list are followed by a full rebind.
                    val itemClickHandler = View.OnClickListener { onItemClick(position) }
                    val longClickHandler = View.OnLongClickListener { onItemLongClick(position) }

                    // Outside edit mode, tapping the name opens the rename flow. In edit mode the
                    // name gets no listener and the check icon shows this position's flag.
                    val clickHandler: View.OnClickListener? = if (!mEditMode) {
                        View.OnClickListener { onClickDisplayName(position, holder as ProjectItemViewHolder) }
                    } else {
                        it.setSelectUI(mCheckList!![position])

                        null
                    }

                    it.setEventListener(itemClickHandler, longClickHandler, clickHandler)
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.rv_cell_project_item, parent, false)
                return ProjectItemViewHolder(view)
            }
        }

        binder?.recyclerList?.let {
            // Tells RecyclerView that its own size does not depend on the adapter's contents.
            it.setHasFixedSize(true)
            val gridMnr = GridLayoutManager(applicationContext, mNumGridColumns)
            it.layoutManager = gridMnr
            it.adapter = mRecyclerAdapter
        }
    }

    private fun addEventHandlers() {
        binder?.let {
            // Back, duplicate, delete and the bin bar go through the lock-controlled listener;
            // edit, done and select-all react immediately.
            setOnControlledClickListener(it.btnBack, LOCK_DURATION_LONG) { onBtnBack() }
            it.btnEdit.setOnClickListener { onBtnEdit() }
            it.btnEditDone.setOnClickListener { onBtnEditDone() }
            it.btnSelectAll.setOnClickListener { onBtnSelectAll() }
            setOnControlledClickListener(it.btnDuplicate, LOCK_DURATION_LONG) { onBtnDuplicate() }
            setOnControlledClickListener(it.btnDelete, LOCK_DURATION_LONG) { onBtnDelete() }

            setOnControlledClickListener(it.containerRecycleBin, LOCK_DURATION_LONG) { onBtnRecycleBin() }
        }
    }

    private fun onBtnBack() {
        popCurrentControllerFromMainRouter()
    }

    private fun enableBtnEdit(isEnabled: Boolean) {
        binder?.btnEdit?.let {
            it.isEnabled = isEnabled
            // A disabled button stays visible but dimmed to the module's alpha.
            it.alpha = if (isEnabled) 1.0f else VimoModuleConfig.Dim_Alpha
        }
    }

    private fun enterEditMode() {
        resetCheckList()

        mEditMode = true

        binder?.btnBack?.visibility = View.GONE
        binder?.btnEdit?.visibility = View.INVISIBLE
        binder?.btnEditDone?.visibility = View.VISIBLE

        updateEditMenu()

        binder?.containerEditMenu?.let {
            it.visibility = View.VISIBLE

            // Slides the menu up from one menu-height below into place over 300 ms.
            val animation = ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, it.height.toFloat(), 0f)
            animation.duration = 300
            animation.start()
        }

        mRecyclerAdapter?.notifyDataSetChanged()
    }

    private fun exitEditMode() {
        resetCheckList()

        mEditMode = false

        binder?.btnBack?.visibility = View.VISIBLE
        binder?.btnEdit?.visibility = View.VISIBLE
        binder?.btnEditDone?.visibility = View.INVISIBLE

        updateEditMenu()

        binder?.containerEditMenu?.let {
            // Slides the menu down by its own height; its visibility stays VISIBLE.
            val animation = ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, 0f, it.height.toFloat())
            animation.duration = 300
            animation.start()
        }

        mRecyclerAdapter?.notifyDataSetChanged()
    }

    private fun onBtnEdit() {
        enterEditMode()
        updateRecycleBinMenu()
    }

    private fun onBtnEditDone() {
        exitEditMode()
        updateRecycleBinMenu()
    }

    private fun onBtnSelectAll() {
        // Deselects everything only when every item is already checked, and otherwise checks all.
        // For example, 3 of 5 checked gives 3 ≠ 5, so all become true. An empty list counts as
        // fully checked (0 == 0).
        checkAll(selectedCount() != mCheckList!!.size)
        updateEditMenu()

        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    private fun onBtnDuplicate() {
        // The duplicate and delete buttons are also disabled by updateEditMenu when nothing is
        // selected, so this return only matters if a tap gets through anyway.
        if (selectedCount() == 0) return
        performDuplicate()
        exitEditMode()
        updateRecycleBinMenu()
        binder?.recyclerList?.smoothScrollToPosition(0)
    }

    private fun onBtnDelete() {
        if (selectedCount() == 0) return
        showProjectDeleteConfirmPopup()
    }

    private fun onBtnRecycleBin() {
        // Passes the column count and cell size so the recycle-bin grid uses the same cell layout.
        pushControllerOnMainRouter(
            RouterTransaction
                .with(ProjectRecycleBinController(mNumGridColumns, mGridCellSize))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    internal fun onItemClick(itemIdx: Int) {
        if (mEditMode) {
            // Toggles the selection and rebinds only that one cell.
            mCheckList!![itemIdx] = !mCheckList!![itemIdx]
            mRecyclerAdapter!!.notifyItemChanged(itemIdx)

            updateEditMenu()
        } else {
            if (!lockInteractionForDuration(LOCK_DURATION_LONG)) return
            // Guards against a stale position captured by a listener after the project count has
            // shrunk.
            if (itemIdx >= ProjectManager.activeCount) return

            val applicationContext = applicationContext
            if (applicationContext != null) {
                val projectNameForLoad = ProjectManager.getActiveItemAtIndex(itemIdx)!!.name
                // The callback's two arguments are ignored; it only clears the selection and
                // rebinds the grid.
                ProjectLoadHelper.load(projectNameForLoad, applicationContext) { _, _ ->
                    resetCheckList()
                    mRecyclerAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    internal fun onItemLongClick(itemIndex: Int): Boolean {
        // Long press enters edit mode, which clears all flags, and then selects the pressed item
        // through onItemClick, now running in its edit-mode branch.
        return if (!mEditMode) {
            enterEditMode()
            onItemClick(itemIndex)
            updateRecycleBinMenu()
            true
        } else {
            // Returning false leaves the press unconsumed, so Android delivers it as an ordinary
            // click, which toggles the item.
            false
        }
    }

    /**
     * Shows a non-interactive copy of the cell above the title input and pushes
     * TextEditController2. The delegate copies every text change into the summary and both cells,
     * and onFinish persists the name and tears the overlay down.
     */
    internal fun onClickDisplayName(position: Int, display: ProjectItemViewHolder) {
        binder?.screenTitleInput?.visibility = View.VISIBLE

        val inflater = LayoutInflater.from(applicationContext)
        val displayView = inflater.inflate(R.layout.rv_cell_project_item, binder?.projectItemContainer, false)
        val displayViewHolder = ProjectItemViewHolder(displayView)
        // Configured with index 0 and editMode false so the copy shows no check icon; the next
        // line removes all of its listeners.
        displayViewHolder.configure(0, false, display.projectSummary)
        displayViewHolder.setEventListener(null, null, null)

        binder?.projectItemContainer?.addView(displayView)

        val edit = DpConverter.dpToPx(100)
        val activity = activity

        val heightProvider = KeyboardHeightProvider(activity)
        // Started here and closed only in onFinish.
        heightProvider.start()

        val delegate = object : TextEditController2.Delegate {
            override fun canUseHorizAlign(controller: TextEditController2): Boolean {
                return false
            }

            override fun getHorizAlign(controller: TextEditController2): Layout.Alignment {
                return Layout.Alignment.ALIGN_CENTER
            }

            override fun onChangeHorizAlign(controller: TextEditController2, align: Layout.Alignment) {}

            override fun didChangeText(controller: TextEditController2, start: Int, lengthBefore: Int, lengthAfter: Int, text: String) {
                // Changes only the in-memory summary; nothing is saved until onFinish.
                display.projectSummary!!.displayName = text

                display.setDisplayName(text)
                displayViewHolder.setDisplayName(text)
            }

            override fun getCurrentText(controller: TextEditController2): String {
                val origin = display.projectSummary!!.displayName

                // A name equal to the default display name is offered as empty text, so the user
                // starts with a blank field.
                return if (origin == ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME) "" else origin
            }

            override fun onFinish(controller: TextEditController2, text: String?) {
                // Ignores the text argument and uses the summary's name, which didChangeText has
                // kept current. An empty name falls back to the default.
                var displayName = display.projectSummary!!.displayName

                /* Empty to Default */
                if (displayName.isEmpty()) {
                    displayName = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
                    display.projectSummary!!.displayName = displayName
                }

                // Loads the full project at the position captured when the name was tapped, then
                // saves it with the new display name.
                val project = ProjectManager.loadProjectAtIndex(position)
                if (project != null) {
                    project.displayName = displayName
                    ProjectManager.saveProject(project, false)
                }

                display.setDisplayName(displayName)

                binder?.screenTitleInput?.visibility = View.GONE

                binder?.projectItemContainer?.removeAllViews()

                heightProvider.close()

                // Pops the text editor pushed by onClickDisplayName.
                popCurrentControllerFromMainRouter()
            }
        }

        val controller = TextEditController2(edit, heightProvider, delegate)
        pushControllerOnMainRouter(
            RouterTransaction.with(controller).pushChangeHandler(FadeChangeHandler(false)))
    }

    private fun updateEditMenu() {
        // Follows the same rule as onBtnSelectAll: the label reads "deselect all" only when every
        // flag is checked, including when the list is empty.
        val select_all_title: Int = if (selectedCount() == mCheckList!!.size) {
            R.string.project_deselect_all
        } else {
            R.string.project_select_all
        }
        binder?.btnSelectAll?.setText(select_all_title)

        val active = selectedCount() > 0
        binder?.btnDuplicate?.let {
            it.isEnabled = active
            it.alpha = if (active) 1.0f else VimoModuleConfig.Dim_Alpha
        }
        binder?.btnDelete?.let {
            it.isEnabled = active
            it.alpha = if (active) 1.0f else VimoModuleConfig.Dim_Alpha
        }
    }

    private fun updateRecycleBinMenu() {
        binder?.containerRecycleBin?.let {
            // The bin bar appears only when there are deleted projects. It slides in outside edit
            // mode and slides out by its own height while editing, staying VISIBLE in both cases.
            if (ProjectManager.deletedCount > 0) {
                it.visibility = View.VISIBLE
                if (!mEditMode) {
                    ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, it.height.toFloat(), 0f).setDuration(300).start()
                } else {
                    ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, 0f, it.height.toFloat()).setDuration(300).start()
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun performDelete() {
        val nameList = LinkedList<String>()
        var i = mCheckList!!.size
        // Walks from the last index down to 0. For example, flags [true, false, true] collect the
        // name at index 2 first, then index 0.
        while (--i >= 0) {
            if (mCheckList!![i]) {
                nameList.add(ProjectManager.getActiveNameAtIndex(i)!!)
            }
        }
        ProjectManager.moveToRecycleBin(nameList)
    }

    private fun performDuplicate() {
        val duplicates = LinkedList<Project>()
        var i = mCheckList!!.size
        // Loads every selected project before saving any copy, so all index lookups use the list
        // as it stood at the start.
        while (--i >= 0) {
            if (mCheckList!![i]) {
                val project = ProjectManager.loadProjectAtIndex(i)
                if (project != null) {
                    duplicates.add(project)
                }
            }
        }
        for (project in duplicates) {
            val newName = ProjectManager.saveAsNewName(project)
            // The first failed save shows a popup and stops the loop; copies already saved are
            // kept.
            if (newName == null) {
                ProjectLoadHelper.showDuplicateFailPopup()
                break
            }
            // The edit count is raised on the source project's name, not on the new copy.
            ProjectManager.incrementProjectEditCount(project.name)
        }
    }

    private fun showProjectDeleteConfirmPopup() {
        val title = resources!!.getString(R.string.project_delete_title)
        val desc = resources!!.getString(R.string.project_delete_desc)
        // Button index 0 is Delete and index 1 is No, which matches the btnIdx check below.
        val button_titles = arrayOf(resources!!.getString(R.string.common_delete), resources!!.getString(R.string.common_no))

        val controller = DialogController(title, desc, button_titles, object : DialogController.Delegate {
            override fun onBtnClick(controller: DialogController, btnIdx: Int) {
                if (btnIdx == 0) {
                    // Moves the selected projects to the bin first, then exits edit mode (resizing
                    // the flags to the new count and rebinding), then refreshes the bin bar and
                    // the empty-state view.
                    performDelete()
                    exitEditMode()
                    updateRecycleBinMenu()
                    checkEmptyProjects()
                }
                // Either button closes the dialog.
                popCurrentControllerFromMainRouter()
            }

            override fun onCancel(controller: DialogController) {
                popCurrentControllerFromMainRouter()
            }
        })
        pushControllerOnMainRouter(RouterTransaction.with(controller)
                .pushChangeHandler(FadeChangeHandler(false)).popChangeHandler(FadeChangeHandler()))
    }

    // ----------------------------------------------------------------------------------------
    // Grid Cell View Holder

    class ProjectItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set only through configure and read by the rename flow to edit the summary in place.
         */
        var projectSummary: VLProjectSummary? = null
            private set
        var mIndex = 0
        var mSelected = false

        private val binder = RvCellProjectItemBinding.bind(itemView)

        fun setSize(width: Int, height: Int) {
            // Reuses the existing layout params when present, or creates new ones, so the grid
            // cell size is applied on every bind.
            val lp = itemView.layoutParams ?: ViewGroup.LayoutParams(width, height)
            lp.width = width
            lp.height = height
            itemView.layoutParams = lp
        }

        fun configure(index: Int, editMode: Boolean, project: VLProjectSummary?) {
            mIndex = index
            projectSummary = project

            itemView.setOnClickListener(null)
            binder.ivThumbnail.setImageBitmap(null)
            binder.tvDisplayName.setOnClickListener(null)

            // A null summary shows the placeholder image, hides the project content, and returns
            // before any text is set.
            if (project == null) {
                binder.ivFish.visibility = View.VISIBLE
                binder.projectContainer.visibility = View.INVISIBLE

                return
            }

            binder.ivFish.visibility = View.INVISIBLE
            binder.projectContainer.visibility = View.VISIBLE

            // A decode error yields a null bitmap, which leaves the thumbnail empty and the date
            // blank.
            val bitmap = try {
                BitmapFactory.decodeFile(project.thumbnailPath)
            } catch (e: Exception) {
                null
            }
            binder.ivThumbnail.setImageBitmap(bitmap)
            binder.tvDisplayName.text = project.displayName
            if (bitmap != null) {
                // The date shown is the thumbnail file's last-modified time, formatted as
                // yyyy.MM.dd.
                val projectFile = File(project.thumbnailPath)
                val modifiedDate = Date(projectFile.lastModified())
                binder.tvDate.text = SimpleDateFormat("yyyy.MM.dd").format(modifiedDate)
            } else {
                binder.tvDate.text = null
            }

            binder.tvDuration.visibility = View.VISIBLE
            // Multiplies the duration by 1000 before formatting as milliseconds; for example, 75.5
            // becomes 75500 ms.
            binder.tvDuration.text = TimeToString.millisToStringMMSS((project.duration * 1000).toLong())

            binder.ivProjectType.setImageResource(R.drawable.project_great_video)

            // This only shows or hides the check icon; setSelectUI chooses its image.
            binder.ivCheck.visibility = if (editMode) View.VISIBLE else View.GONE
        }

        /**
         * Passing null for any argument removes that listener.
         */
        fun setEventListener(listenerClick: View.OnClickListener?, listenerLongClick: View.OnLongClickListener?, listenerDisplayName: View.OnClickListener?) {
            itemView.setOnClickListener(listenerClick)
            itemView.setOnLongClickListener(listenerLongClick)

            binder.tvDisplayName.setOnClickListener(listenerDisplayName)
        }

        fun setSelectUI(selected: Boolean) {
            mSelected = selected

            binder.ivCheck.setImageResource(if (mSelected) R.drawable.project_icon_check_check else R.drawable.project_icon_check_none)
        }

        fun setDisplayName(displayName: String?) {
            binder.tvDisplayName.text = displayName
        }
    }

    companion object {
        /**
         * Target cell width in inches, used only to derive the column count; the cell height is
         * the cell width times 1.3.
         */
        private const val PROJECT_CELL_WIDTH_INCH = 1.2f
        private const val PROJECT_CELL_HEIGHT_SCALE = 1.3f
    }
}
