/*
 * Shows a settings screen for picking a project's title, aspect ratio and content mode, and
 * reports the result through a Delegate. The full constructor keeps the given delegate and the
 * result of ProjectProperty.copy(). onViewBound then fills the two cell lists and sets button
 * visibility by mode. After layout it sizes the cells, builds both horizontal RecyclerView
 * adapters and scrolls the ratio list to the selection. Cell taps change the held property and
 * redraw the lists, button presses end in delegate.onCancel or delegate.onComplete, and tapping
 * the title opens a text editor on the main router whose result is written back into the title
 * view.
 */
package com.selvatix.vimo.controllers.projects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.common.text_editor.CommonTextEditorController
import com.selvatix.vimo.databinding.ControllerProjectSettingsV3Binding
import com.selvatix.vimo.databinding.RvCellProjectSettingsV2Binding
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter

class ProjectSettingsController3 : ControllerBase {

    companion object {
        const val MODE_CREATE = 0
        const val MODE_MODIFY = 1

        private const val NUM_ASPECT_RATIO_GRID_COLUMNS = 4
        private const val NUM_ASPECT_RATIO_GRID_COLUMNS_HORIZONTAL = 6
        private const val NUM_CONTENT_MODE_GRID_COLUMNS = 3

        /**
         * Converted once, when the companion is first used, and used by both lists as the cell
         * height.
         */
        private val RV_HEIGHT = DpConverter.dpToPx(100)
    }

    /**
     * Set by connectViewBinding. The layout callback in configureUI uses !! on it because that
     * callback runs only after binding.
     */
    private var binder: ControllerProjectSettingsV3Binding? = null

    private var projectTitle = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
    /**
     * MODE_CREATE or MODE_MODIFY. It decides which buttons show and whether cancelling calls
     * makeToDefaultFromJson.
     */
    private var mode = MODE_CREATE
    /**
     * property, firstScreenSize and delegate are lateinit, and only the full constructor sets
     * them. A controller built from a Bundle closes itself when its view is bound, before any of
     * them is read.
     */
    private lateinit var property: ProjectProperty
    /**
     * The numeric ratio passed to onComplete. It starts at 1.0, and refreshSelectedAspectRatio
     * keeps it unchanged when NONE is chosen.
     */
    private var selectedAspectRatio: Float = 1.0f
    private lateinit var firstScreenSize: CGSize
    private lateinit var delegate: Delegate

    /**
     * Created inside the layout callback of configureUI. onSelectAspectRatio and
     * onSelectContentMode run only from clicks on these adapters' cells, so the adapters exist by
     * then.
     */
    private lateinit var rvAspectRatioAdapter: RecyclerView.Adapter<ViewHolder>
    private lateinit var rvContentModeAdapter: RecyclerView.Adapter<ViewHolder>

    /**
     * One list cell: type is the enum type code used to match the selection, icon is a drawable id
     * or -1 for none, and title is the shown text.
     */
    internal data class CellData(val type: Int, val icon: Int, val title: String)

    private val arrAspectRatioCellData = mutableListOf<CellData>()
    private val arrContentModeCellData = mutableListOf<CellData>()

    /**
     * Pixel sizes measured in configureUI before the adapters are built. onCreateViewHolder reads
     * them, so they stay 0 until layout has run.
     */
    private var rvCellHeight = 0
    private var rvAspectCellWidth = 0
    private var rvContentModeCellWidth = 0

    /**
     * These two calls are the only exits: apart from the Bundle case in onViewBound, the
     * controller never pops itself, so the delegate has to remove it.
     */
    interface Delegate {
        fun onCancel(controller: ProjectSettingsController3)

        fun onComplete(controller: ProjectSettingsController3,
                       projectTitle: String,
                       property: ProjectProperty,
                       aspectRatio: Float)
    }

    constructor(projectTitle: String,
                property: ProjectProperty,
                mode: Int,
                firstScreenSize: CGSize,
                delegate: Delegate)
    {
        this.projectTitle = projectTitle
        // Edits are made on the object returned by copy(), not on the argument.
        this.property = property.copy()
        this.mode = mode
        this.firstScreenSize = firstScreenSize
        this.delegate = delegate

        // This has to follow the assignment of firstScreenSize, because the ORIGINAL case reads
        // it.
        this.refreshSelectedAspectRatio()
    }

    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerProjectSettingsV3Binding.inflate(inflater, container, false).also { binder = it }
    }


    /**
     * Builds the ratio list as padding, ORIGINAL, eight fixed ratios, then padding. In portrait
     * that is 3 padding cells, ORIGINAL, INSTA43 through CINEMA235, and 3 more padding cells, for
     * 15 entries in all.
     */
    private fun configAspectRatioData() {

        for (ratio in arrayOf(ProjectProperty.AspectRatio.INSTA43,
                              ProjectProperty.AspectRatio.INSTA45,
                              ProjectProperty.AspectRatio.SQUARE,
                              ProjectProperty.AspectRatio.WIDE,
                              ProjectProperty.AspectRatio.PORTRAIT,
                              ProjectProperty.AspectRatio.CINEMA185,
                              ProjectProperty.AspectRatio.CINEMA2,
                              ProjectProperty.AspectRatio.CINEMA235)) {

            val cellData = CellData(ratio.type, ratio.iconResId, ratio.text)
            arrAspectRatioCellData.add(cellData)
        }

        // origin
        val originAspectString = "${
            firstScreenSize.aspectRatioString()}\n${
                resources!!.getString(R.string.project_setting_aspect_ratio_original)}"

        // ORIGINAL's title is the first screen's ratio string above the localized "original"
        // label. It is inserted at index 0, ahead of the fixed ratios, before any padding is
        // added.
        val cellData = CellData(ProjectProperty.AspectRatio.ORIGINAL.type,
                ProjectProperty.AspectRatio.ORIGINAL.iconResId,
                originAspectString)
        arrAspectRatioCellData.add(0, cellData)

        // add dummy first, last
        val rvNumOfDummies = getRvDummyNumOfAspectCell()

        // Each pass adds one padding cell at the front and one at the end, so both sides get the
        // same count; every padding cell has type NONE and icon -1.
        for (i in 0 until rvNumOfDummies) {
            val dummyStartCell = CellData(ProjectProperty.AspectRatio.NONE.type, -1, ProjectProperty.AspectRatio.NONE.text)
            val dummyEndCell = CellData(ProjectProperty.AspectRatio.NONE.type, -1, ProjectProperty.AspectRatio.NONE.text)

            arrAspectRatioCellData.add(0, dummyStartCell)
            arrAspectRatioCellData.add(dummyEndCell)
        }
    }

    private fun configContentModeData() {
        // Adds one cell per ContentMode value, in the enum's order, with its title loaded from the
        // value's string resource.
        for (contentMode in ProjectProperty.ContentMode.values()) {
            val contentString = resources!!.getString(contentMode.stringResId)
            arrContentModeCellData.add(CellData(contentMode.type, contentMode.iconResId, contentString))
        }
    }

    /**
     * Clearing first stops the lists from growing when the view is bound again, since both lists
     * are fields that outlive the view.
     */
    private fun configureData() {
        arrAspectRatioCellData.clear()
        arrContentModeCellData.clear()
        configAspectRatioData()
        configContentModeData()
    }

    private fun configureUI() {
        // Create mode shows Back and Create Project, and modify mode shows Cancel and Done. Any
        // other mode leaves the visibility set in the layout.
        when (mode) {
            MODE_CREATE -> {
                binder?.let {
                    it.btnBack.visibility = View.VISIBLE
                    it.btnCancel.visibility = View.GONE
                    it.btnDone.visibility = View.GONE
                    it.btnCreateProject.visibility = View.VISIBLE
                }
            }
            MODE_MODIFY -> {
                binder?.let {
                    it.btnBack.visibility = View.GONE
                    it.btnCancel.visibility = View.VISIBLE
                    it.btnDone.visibility = View.VISIBLE
                    it.btnCreateProject.visibility = View.GONE
                }
            }
        }

        binder?.etProjectTitle?.text = projectTitle

        // Cell sizes depend on the measured width of aspectRatioArea, so both lists are built only
        // after a layout pass.
        binder?.root?.let { root ->
            afterGlobalLayout(root) {
                rvCellHeight = RV_HEIGHT

                val containerWidth = binder!!.aspectRatioArea.width
                val aspectRatioColumnCnt = if (isLandscape()) NUM_ASPECT_RATIO_GRID_COLUMNS_HORIZONTAL else NUM_ASPECT_RATIO_GRID_COLUMNS
                val contentModeColumnCnt = NUM_CONTENT_MODE_GRID_COLUMNS

                // Example: a 1080 px area in portrait gives ratio cells of 270 px, padding cells
                // of 135 px, and content mode cells of 1080 / 3 - 10 = 350 px.
                rvAspectCellWidth = containerWidth / aspectRatioColumnCnt
                rvContentModeCellWidth = containerWidth / contentModeColumnCnt - 10

                initRvAspectRatio()
                initRvContentMode()

                scrollRvsToCenter()
            }
        }
    }

    /**
     * Padding cells per side are one fewer than the visible columns: 3 in portrait, 5 in
     * landscape. At half width they span 1.5 cells in portrait, so 1.5 + 1 + 1.5 fills the 4
     * columns and a real cell scrolled to 1.5 cells from the left edge is centered.
     */
    private fun getRvDummyNumOfAspectCell() : Int {
        return (if (isLandscape()) NUM_ASPECT_RATIO_GRID_COLUMNS_HORIZONTAL else NUM_ASPECT_RATIO_GRID_COLUMNS) - 1
    }

    /**
     * Returns the selection's index among the real cells, which is its list index minus the
     * padding count. Portrait example: SQUARE sits at list index 6, after 3 padding cells,
     * ORIGINAL, INSTA43 and INSTA45, so the result is 3.
     */
    private fun getSelectedAspectRatioPos() : Int {
        var selectedPos = -1

        val selectedType = property.mAspectRatio.type

        for ((index, cellData) in arrAspectRatioCellData.withIndex()) {
            if (cellData.type == selectedType) {
                selectedPos = index
                break
            }
        }

        // dummy
        val pos = (selectedPos - getRvDummyNumOfAspectCell())

        return pos
    }

    private fun initRvAspectRatio() {

        rvAspectRatioAdapter = object : RecyclerView.Adapter<ViewHolder>() {

            private val TYPE_DUMMY = 1000
            private val TYPE_DATA = 2000

            override fun getItemCount(): Int {
                return arrAspectRatioCellData.size
            }

            // Padding cells get their own view type so they are created at half width. Holders are
            // reused only within one view type, so a recycled holder keeps the right width.
            override fun getItemViewType(position: Int): Int {
                val cellData = arrAspectRatioCellData[position]

                return if (cellData.type == ProjectProperty.AspectRatio.NONE.type) {
                    TYPE_DUMMY
                }
                else {
                    TYPE_DATA
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.rv_cell_project_settings_v2, parent, false)

                val lp = view.layoutParams
                lp.width = if (viewType == TYPE_DATA) rvAspectCellWidth else (rvAspectCellWidth / 2)
                lp.height = rvCellHeight

                return ViewHolder(view)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val cellData = arrAspectRatioCellData[position]
                // The highlight follows the held property, so calling notifyDataSetChanged after a
                // selection is enough to move it.
                val isFocused = (property.mAspectRatio.type == cellData.type)

                holder.configure(cellData.icon, cellData.title, isFocused)

                // Padding cells get this listener too. Their NONE type reaches
                // onSelectAspectRatio, and refreshSelectedAspectRatio then keeps the previous
                // numeric ratio.
                holder.itemView.setOnControlledClickListener(LOCK_DURATION_DEFAULT) {
                    onSelectAspectRatio(cellData.type)
                }

                // Tags count list positions, padding included, so in portrait the ORIGINAL cell is
                // ratio_3.
                holder.itemView.contentDescription = "ratio_$position"
            }
        }

        binder?.rvAspectRatio?.apply {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = rvAspectRatioAdapter
        }
    }

    private fun initRvContentMode() {
        rvContentModeAdapter = object : RecyclerView.Adapter<ViewHolder>() {

            override fun getItemCount(): Int {
                return arrContentModeCellData.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.rv_cell_project_settings_v2, parent, false)

                val lp = view.layoutParams
                lp.width = rvContentModeCellWidth
                lp.height = rvCellHeight

                return ViewHolder(view)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val cellData = arrContentModeCellData[position]
                val isFocused = (property.mContentMode.type == cellData.type)

                holder.configure(cellData.icon, cellData.title, isFocused)

                holder.itemView.setOnControlledClickListener(LOCK_DURATION_DEFAULT) {
                    onSelectContentMode(cellData.type)
                }

                holder.itemView.contentDescription = "content_mode_$position"
            }
        }

        binder?.rvContentMode?.apply {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = rvContentModeAdapter
        }
    }

    /**
     * Detaches both adapters before the view is destroyed, so the RecyclerViews stop holding
     * adapter objects that refer back to this controller.
     */
    override fun onDestroyView(view: View) {
        binder?.let {
            it.rvAspectRatio.adapter = null
            it.rvContentMode.adapter = null
        }

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no property, screen size or delegate; it closes.
        if (!::delegate.isInitialized) { router.popController(this); return }

        // configureData must run before configureUI, because configureUI's layout callback builds
        // adapters over the lists it fills.
        configureData()

        configureUI()
        addEventHandlers()
    }

    private fun addEventHandlers() {
        binder?.let {
            it.btnBack.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCancel() }
            it.btnCancel.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnCancel() }
            // Done and Create Project both lead to onBtnDone, with a click lock of 500 in place of
            // LOCK_DURATION_LONG.
            it.btnDone.setOnControlledClickListener(500) { onBtnDone() }
            it.btnCreateProject.setOnControlledClickListener(500) { onBtnDone() }

            // The title view opens a separate editor controller instead of taking input in place.
            it.etProjectTitle.setOnControlledClickListener(LOCK_DURATION_LONG) { showTextEditController() }
        }
    }

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")

        // Only in create mode is makeToDefaultFromJson called on the held property before the
        // cancel is reported.
        if (mode == MODE_CREATE) {
            property.makeToDefaultFromJson()
        }

        delegate.onCancel(this)
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")

        // The title is read back from the view. If the binding is gone or the text is not a
        // String, the default display name is used.
        var text = binder?.etProjectTitle?.text as? String ?: ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME

        // This runs on every completion, before the property is passed on together with the
        // numeric ratio kept by refreshSelectedAspectRatio.
        property.makeToDefaultFromJson()

        delegate.onComplete(this, text, property, this.selectedAspectRatio)
    }

    internal fun onSelectAspectRatio(type: Int) {
        VLUserAnalytics.onEvent("btnAspectRatio", mapOf("value" to type))

        // Types come from cells built from this enum, so a match is found; an unknown type would
        // throw at !!.
        val ratio = ProjectProperty.AspectRatio.values().firstOrNull { it.type == type }!!
        property.mAspectRatio = ratio

        // Updates the numeric ratio first, then redraws every cell so that only the matching type
        // is highlighted.
        refreshSelectedAspectRatio()
        rvAspectRatioAdapter.notifyDataSetChanged()
    }

    internal fun onSelectContentMode(type: Int) {
        VLUserAnalytics.onEvent("btnContentMode", mapOf("value" to type))

        val contentMode = ProjectProperty.ContentMode.values().firstOrNull { it.type == type }!!
        property.mContentMode = contentMode

        // Content mode does not change selectedAspectRatio, so only the list needs redrawing.
        rvContentModeAdapter.notifyDataSetChanged()
    }

    /**
     * Maps the chosen enum to the ratio reported on completion: NONE keeps the current value,
     * ORIGINAL takes the first screen's ratio, and every other value uses its own value.
     */
    private fun refreshSelectedAspectRatio() {
        selectedAspectRatio = when (property.mAspectRatio) {
            ProjectProperty.AspectRatio.NONE ->  this.selectedAspectRatio
            ProjectProperty.AspectRatio.ORIGINAL -> firstScreenSize.aspectRatio
            else                    -> property.mAspectRatio.value
        }
    }

    private fun scrollRvsToCenter() {
        binder?.rvAspectRatio?.let { rv ->
            val sz = getSelectedAspectRatioPos()
            // Scrolls k cell widths from the start, which with the padding places real item k in
            // the middle column. The vertical amount has no effect because the layout manager
            // scrolls only horizontally.
            val pos = sz * rvAspectCellWidth
            rv.scrollBy(pos, rv.scrollY)
        }
    }

    private fun showTextEditController() {
        // The editor opens with the title currently shown, or an empty string when the binding is
        // gone.
        val currText = binder?.let { it.etProjectTitle.text as String } ?: ""

        val textController = CommonTextEditorController(
                R.string.project_change_name,
                currText, object : CommonTextEditorController.Delegate {
            override fun onCancel(controller: CommonTextEditorController) {
                closeController()
            }

            // Only the view is updated here; onBtnDone reads the title back from it later.
            override fun onFinish(controller: CommonTextEditorController, text: String) {
                binder?.etProjectTitle?.text = text
                closeController()
            }

            private fun closeController() {
                popCurrentControllerFromMainRouter()
            }
        })

        pushControllerOnMainRouter(newTransaction(textController, FadeChangeHandler(false), FadeChangeHandler()))
    }

    // RV Adapter. ViewHolder
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Binds the shared cell layout once per holder; both lists use this holder.
         */
        private val bnd = RvCellProjectSettingsV2Binding.bind(view)

        fun configure(iconResId: Int, text: String, focus: Boolean) {
            // An icon id of -1, used by padding cells, clears the image.
            bnd.ivIcon.setImageDrawable(if (iconResId != -1) ContextCompat.getDrawable(bnd.root.context, iconResId) else null)
            bnd.tvTitle.text = text

            // Focused cells tint the icon and title with one shared color. Unfocused cells pass 0
            // to the icon filter and use a separate title color.
            bnd.ivIcon.setColorFilter(if (focus) 0xFF09FBAE.toInt() else 0)
            bnd.tvTitle.setTextColor(if (!focus) 0xFFD1D1D1.toInt() else 0xFF09FBAE.toInt())
        }
    }

    /**
     * If the base class does not consume back, the press is treated as cancel and interaction is
     * locked for LOCK_DURATION_LONG, so repeated presses do not call onCancel again at once.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        // you should consume "back" or the app will close if the user presses back
        return true
    }
}
