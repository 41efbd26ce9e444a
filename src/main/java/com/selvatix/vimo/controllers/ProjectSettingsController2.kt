/*
 * Shows an editor for a project's aspect ratio and content mode as two grids of icon-and-title
 * cells, and reports the outcome through a Delegate. The four-argument constructor stores the
 * property, the mode, the first screen size and the delegate. When the view is bound,
 * configureData fills the cell lists, configureUI picks the visible buttons and attaches one
 * adapter per grid, and addEventHandlers wires the buttons. Tapping a cell writes its type into
 * the held property and redraws that grid, which highlights the cell whose type matches the
 * property. Done or Next passes the property to onComplete, while Cancel, Back or the system back
 * key clears it and calls onCancel.
 */
package com.selvatix.vimo.controllers

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerProjectSettingsV2Binding
import com.selvatix.vimo.databinding.RvCellProjectSettingsBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter

class ProjectSettingsController2 : TAControllerBase {

    companion object {
        /**
         * Fixed cell height in pixels for both grids, converted from 100 dp through DpConverter.
         */
        internal val RV_HEIGHT = DpConverter.dpToPx(100)

        /**
         * Column count of each grid, which also sets the cell width: on a 1080-pixel-wide screen
         * an aspect-ratio cell is 270 px wide and a content-mode cell is 360 px wide.
         */
        private const val NUM_ASPECT_RATIO_GRID_COLUMNS = 4
        private const val NUM_CONTENT_MODE_GRID_COLUMNS = 3

        /**
         * Picks the button pair in configureUI: MODE_CREATE shows Back and Next, and MODE_MODIFY
         * shows Cancel and Done; any other value leaves the layout's own visibility.
         */
        const val MODE_CREATE = 0
        const val MODE_MODIFY = 1
    }

    /**
     * Gets the result of the screen: onCancel from Cancel, Back or the system back key, and
     * onComplete with the edited property from Done or Next.
     */
    interface Delegate {
        fun onCancel(controller: ProjectSettingsController2)
        fun onComplete(controller: ProjectSettingsController2, prop: ProjectProperty)
    }

    private var binder: ControllerProjectSettingsV2Binding? = null
    private lateinit var delegate: ProjectSettingsController2.Delegate
    private var property: ProjectProperty? = null
    private var mode: Int = MODE_CREATE
    private lateinit var firstScreenSize: CGSize
    private lateinit var rvAspectRatioAdapter: RecyclerView.Adapter<ViewHolder>
    private lateinit var rvContentModeAdapter: RecyclerView.Adapter<ViewHolder>

    /**
     * One grid cell: type is written into the property on tap and compared with it for the
     * highlight, icon is a drawable id, and title is the shown text.
     */
    internal data class CellData(val type: Int, val icon: Int, val title: String)
    internal val arrAspectRatioCellData = ArrayList<CellData>()
    internal val arrContentModeCellData = ArrayList<CellData>()

    /* ************************************************************************* *
       Life Cycle
     * ************************************************************************* */
    constructor(args: Bundle) : super(args)

    constructor(property: ProjectProperty, mode: Int, firstScreenSize: CGSize, delegate: ProjectSettingsController2.Delegate) : super() {
        // The editor keeps what copy() returns, and every selection and Done acts on that held
        // value.
        this.property = property.copy()
        this.mode = mode
        this.firstScreenSize = firstScreenSize
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectSettingsV2Binding.inflate(inflater, container, false)
        return binder as ViewBinding
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no property, screen size or delegate; it closes.
        if (!::delegate.isInitialized) { router.popController(this); return }

        // configureData must run first, because the adapters made in configureUI read the two
        // lists for their counts and cells.
        configureData()
        configureUI()
        addEventHandlers()
    }

    private fun addEventHandlers() {
        binder?.apply {
            setOnControlledClickListener(btnDone, LOCK_DURATION_LONG) { onBtnDone() }
            setOnControlledClickListener(btnNext, LOCK_DURATION_LONG) { onBtnDone() }
            setOnControlledClickListener(btnBack, LOCK_DURATION_LONG) { onBtnCancel() }
            setOnControlledClickListener(btnCancel, LOCK_DURATION_LONG) { onBtnCancel() }
        }
    }

    override fun handleBack(): Boolean {
        if (super.handleBack())
            return true

        // While lockInteractionForDuration returns false the press is still consumed but does
        // nothing; otherwise it cancels just like the Cancel button.
        if (!lockInteractionForDuration(LOCK_DURATION_LONG))
            return true

        onBtnCancel()
        return true
    }

    /* ************************************************************************* *
       Configuration
     * ************************************************************************* */
    private fun configureData() {
        // Clearing first keeps a later binding of the view from appending the same cells a second
        // time.
        arrAspectRatioCellData.clear()
        arrContentModeCellData.clear()
        configAspectRatioData()
        configContentModeData()
    }

    private fun configAspectRatioData() {
        // Display order of the aspect-ratio types; each index pairs with the icon at the same
        // index, so both arrays must keep the same length and order. Type 3 is left out here and
        // appended last.
        val types = arrayOf(0, 4, 1, 2, 5, 6, 7)

        val icons = arrayOf<Int>(
            R.drawable.create_setting_icon_instagram,
            R.drawable.create_setting_icon_instagram,
            R.drawable.create_setting_icon_youtube,
            R.drawable.create_setting_icon_rectangular,
            R.drawable.create_setting_icon_movie_1,
            R.drawable.create_setting_icon_movie_2,
            R.drawable.create_setting_icon_movie_3
        )

        for (idx in types.indices) {
            val type = types[idx]
            val title = ProjectProperty.aspectRatioStringForType(type)
            val icon = icons[idx]

            val data = CellData(type, icon, title)
            arrAspectRatioCellData.add(data)
        }

        // 원본 비율
        val firstRatio = getOriginalRatioString(firstScreenSize)
        // The type 3 cell takes the reduced first screen size as its title; as the eighth cell it
        // ends the second row of four.
        val cellData = CellData(3, R.drawable.create_setting_icon_first, firstRatio)
        arrAspectRatioCellData.add(cellData)
    }

    private fun configContentModeData() {
        val types = arrayOf(100, 101, 102)

        // Needs an attached context, since applicationContext!! throws if the controller has none.
        val context = applicationContext!!
        val packageName = context.packageName

        for (idx in types.indices) {
            val type = types[idx]
            val typeStr = ProjectProperty.contentModeStringForType(type)
            val resources = resources!!

            // Resource names are built from the type string, so a drawable and a string named
            // after each type must exist; a missing one gives identifier 0, and getString then
            // throws.
            val iconIdentifier = resources.getIdentifier("create_setting_icon_$typeStr", "drawable", packageName)
            val stringIdentifier = resources.getIdentifier("project_setting_content_mode_$typeStr", "string", packageName)
            val title = resources.getString(stringIdentifier)

            val data = CellData(type, iconIdentifier, title)
            arrContentModeCellData.add(data)
        }
    }

    private fun configureUI() {
        if (mode == MODE_CREATE) {
            binder?.apply {
                btnBack.visibility = View.VISIBLE
                btnNext.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                btnDone.visibility = View.GONE
            }

        } else if (mode == MODE_MODIFY) {
            binder?.apply {
                btnBack.visibility = View.GONE
                btnNext.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                btnDone.visibility = View.VISIBLE
            }
        }

        // Both adapters read property on every bind, so property must be set before the grids are
        // laid out.
        initRvAspectRatio()
        initRvContentMode()
    }

    private fun getOriginalRatioString(screenSize: CGSize): String {
        var w = screenSize.width.toInt()
        var h = screenSize.height.toInt()
        // A zero or negative side cannot be reduced, so only the plain label is returned.
        if (w <= 0 || h <= 0) {
            val resources = resources!!
            return resources.getString(R.string.project_setting_aspect_ratio_original)
        }

        // Reduce the ratio by its common small prime factors
        val primes = arrayOf<Int>(2, 3, 5, 7, 11, 13, 17)
        // Each prime divides out for as long as it divides both sides: 1920 x 1080 loses 2 three
        // times to give 240 x 135, then 3 once to give 80 x 45, then 5 once to give 16 x 9. A
        // shared factor that is a larger prime, such as 19, stays in.
        for (idx in primes.indices) {
            val prime = primes[idx]
            while (((w % prime) == 0) && ((h % prime) == 0)) {
                w /= prime
                h /= prime
            }
        }

        val resources = resources!!
        val originalString = resources.getString(R.string.project_setting_aspect_ratio_original)

        // Keep at most two digits per side; a longer side gives only the "original" label
        if (w >= 100 || h >= 100) {
            return originalString
        }

        // The ratio and the label go on two lines, for example "16 : 9" above the original-size
        // label.
        return "$w : $h \n$originalString"
    }

    private fun initRvAspectRatio() {
        rvAspectRatioAdapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                return arrAspectRatioCellData.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val data = arrAspectRatioCellData[position]
                // A cell is highlighted only when its type equals the property's current
                // aspect-ratio type.
                val focus = property!!.mAspectRatioType == data.type

                holder.configure(data.icon, data.title, focus)
                // The listener is set again on every bind, so a recycled holder reports the type
                // of its current position.
                holder.itemView.setOnClickListener { onSelectAspectRatio(data.type) }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val context = parent.context
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.rv_cell_project_settings, parent, false)

                var lp = view.layoutParams
                // The width is set when the cell is created, so each column is a fixed fraction of
                // the screen width rather than of the list's own width.
                lp.width = (DeviceManager.getScreenSizeInPx().width / NUM_ASPECT_RATIO_GRID_COLUMNS).toInt()
                lp.height = RV_HEIGHT

                return ViewHolder(view)
            }
        }

        binder?.rvAspectRatio?.apply {
            // setHasFixedSize tells the list that its size does not depend on its contents; the
            // item counts stay fixed after configureData.
            setHasFixedSize(true)
            layoutManager = (GridLayoutManager(applicationContext, NUM_ASPECT_RATIO_GRID_COLUMNS))
            adapter = rvAspectRatioAdapter
        }
    }

    private fun initRvContentMode() {
        rvContentModeAdapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                return arrContentModeCellData.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val data = arrContentModeCellData[position]
                // Same highlight rule as the aspect-ratio grid, checked against mContentModeType.
                val focus = property!!.mContentModeType == data.type

                holder.configure(data.icon, data.title, focus)
                holder.itemView.setOnClickListener { onSelectContentMode(data.type) }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val context = parent.context
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.rv_cell_project_settings, parent, false)

                var lp = view.layoutParams
                lp.width = (DeviceManager.getScreenSizeInPx().width / NUM_CONTENT_MODE_GRID_COLUMNS).toInt()
                lp.height = RV_HEIGHT

                return ViewHolder(view)
            }
        }

        binder?.rvContentMode?.apply {
            setHasFixedSize(true)
            layoutManager = (GridLayoutManager(applicationContext, NUM_CONTENT_MODE_GRID_COLUMNS))
            adapter = rvContentModeAdapter
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cell layout is bound once per holder and reused each time configure rebinds the
         * holder to a new position.
         */
        private val binder: RvCellProjectSettingsBinding? = RvCellProjectSettingsBinding.bind(view)

        fun configure(drawableId: Int, text: String, focus: Boolean) {
            binder?.apply {
                ivIcon.setImageDrawable(ContextCompat.getDrawable(applicationContext!!, drawableId))
                tvTitle.text = text

                // A focused cell tints both icon and title with the focus color; an unfocused cell
                // clears the icon filter with a transparent color and uses the unfocused color
                // only on the title.
                val focusColor = 0xFF09FBAE.toInt()
                val unFocusColor = 0xFFD1D1D1.toInt()

                ivIcon.setColorFilter(if (focus) focusColor else Color.TRANSPARENT)
                tvTitle.setTextColor(if (focus) focusColor else unFocusColor)
            }
        }
    }

    /* ************************************************************************* *
       Event Handlers
     * ************************************************************************* */
    fun onBtnCancel() {
        // The edited property is dropped before the delegate is told, so the controller holds
        // nothing from this session afterwards.
        property = null
        delegate.onCancel(this)
    }

    fun onBtnDone() {
        val newProps = property!!
        // makeToDefaultFromJson runs on the held property before it is handed on, so the delegate
        // receives the property after that call.
        newProps.makeToDefaultFromJson()
        delegate.onComplete(this, property!!)
    }

    fun onSelectAspectRatio(type: Int) {
        property!!.mAspectRatioType = type
        // Rebinding every cell moves the highlight in one pass: the old cell loses it and the new
        // cell gains it.
        rvAspectRatioAdapter.notifyDataSetChanged()
    }

    fun onSelectContentMode(type: Int) {
        property!!.mContentModeType = type
        // Same as for aspect ratio: every content-mode cell is redrawn so that only the new type
        // stays highlighted.
        rvContentModeAdapter.notifyDataSetChanged()
    }
}
