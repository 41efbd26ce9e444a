/*
 * A selectable palette view that shows color families as square cells, either in a grid or in one
 * horizontal row, and can put a "default" cell at position 0. Each cell shows a solid color, a
 * gradient or a pattern image. Setup waits for the first global layout: configureUI sizes the
 * cells from the screen, builds the adapter and sets the layout manager, and updateState then
 * rebinds every cell. setContents and setCurrentColor store the data and the selection, then
 * refresh. A tap goes from the view holder to onSelectItem, which updates the selection, redraws
 * the affected cells and passes the chosen sub content to the delegate.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.UiViewColorCellBinding
import com.selvatix.vimo.databinding.ViewColorItemSelectCompBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.roundToInt

class ColorItemSelectComp2 : VLFrameLayout {

    var delegate : Delegate? = null

    private var layoutType = LAYOUT_GRID
    /**
     * Families shown after the optional default cell, so adapter positions are offset by one
     * whenever defaultColor is set.
     */
    private var colorList: List<ColorInfo> = mutableListOf()
    private var defaultColor : ColorInfo? = null
    /**
     * Selection is held as a copy and matched with ==, so any family equal to it counts as
     * selected.
     */
    private var selectedFamily: ColorInfo? = null
    /**
     * Which sub content of the selected family is active; unselected cells use their own
     * subContentIndex instead.
     */
    private var selectedContentNo = 0

    /**
     * Placeholder values; configureUI replaces both before any cell is created.
     */
    private var numGridColumns = 2
    private var gridCellSize = 10

    private var binder : ViewColorItemSelectCompBinding? = null

    private var adapter : RecyclerView.Adapter<ColorItemViewHolder>? = null

    constructor(context: Context) : super(context) {
        // The listener removes itself first, so setup runs only once. Until then the adapter is
        // null and updateState does nothing.
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                configureUI()
                updateState()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                configureUI()
                updateState()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                configureUI()
                updateState()
            }
        })
    }

    private fun changeCurrentColor(currentColor: ColorInfo?) {
        // A null current color clears the selection and resets the sub content number to 0.
        val selectedContentNo = currentColor?.subContentIndex ?: 0
        this.selectedFamily = currentColor?.copy()
        this.selectedContentNo = selectedContentNo
    }

    private fun changeToLayout(layoutType : String) {
        // Returning early avoids replacing the layout manager and clearing the view pool when
        // nothing changes.
        if (this.layoutType == layoutType) return
        this.layoutType = layoutType

        setupRecyclerLayout()
        updateState()
    }

    private fun configureUI() {
        // Example: a 2.6 inch shortest side / 0.5 = 5.2 gives 5 columns; 1080 px / 5 = 216 px per
        // cell.
        this.numGridColumns = (DeviceManager.getScreenMinSideInInch() / CELL_WIDTH_INCH).roundToInt()
        this.gridCellSize = (DeviceManager.getScreenMinSideInPx() / this.numGridColumns).roundToInt()

        val adapter = object : RecyclerView.Adapter<ColorItemViewHolder>() {
            override fun getItemCount(): Int {
                // The default color adds one extra cell in front of the list.
                return colorList.size + if (usesDefaultColor()) 1 else 0
            }

            override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
                // With a default and three families there are four items; position 0 is the
                // default and position 2 shows colorList[1].
                val colorInfo = if (usesDefaultColor()) {
                    if (position == 0) { defaultColor!! }
                    else { colorList[position - 1] }
                } else {
                    colorList[position]
                }

                val desc = if (usesDefaultColor() && (position == 0)) {
                    resources.getString(R.string.common_default)
                } else {
                    null
                }

                holder.setData(colorInfo, subContentNo(colorInfo), desc, isSelectedItem(colorInfo))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
                // Cells are square. In the grid they use the computed size; in the linear row they
                // take the parent's height, so they fill the row.
                val cellSize = if (layoutType == LAYOUT_GRID) { gridCellSize } else { parent.height }

                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ui_view_color_cell, parent, false)
                val layoutParams = itemView.layoutParams
                layoutParams.width = cellSize
                layoutParams.height = cellSize
                itemView.layoutParams = layoutParams

                return ColorItemViewHolder(itemView)
            }
        }
        this.adapter = adapter

        with(binder?.recyclerView) {
            this?.setHasFixedSize(true)
            this?.adapter = adapter
        }

        setupRecyclerLayout()
    }

    private fun isSelectedItem(colorInfo: ColorInfo?) : Boolean {
        if (colorInfo == null) return false
        return colorInfo == selectedFamily
    }

    private fun onSelectItem(colorInfo: ColorInfo) {
        // Positions are taken before the selection changes, so both the old and the new cells get
        // redrawn.
        val prevSelectedPositions = selectedPositions()
        val newSelectedPositions = if (selectedFamily == colorInfo) {
            // tapping the selected family again cycles through its sub contents
            selectedContentNo = (selectedContentNo + 1) % colorInfo.subContentCount
            setOf<Int>()
        } else {
            selectedFamily = colorInfo
            // A newly chosen family starts from its own sub content index.
            selectedContentNo = colorInfo.subContentIndex

            selectedPositions()
        }

        (prevSelectedPositions + newSelectedPositions).forEach { position ->
            adapter?.notifyItemChanged(position)
        }

        selectedFamily?.let { colorFamily ->
            val colorItem = colorFamily.generateSubContent(selectedContentNo)
            if (colorItem != null) delegate?.onSelect(this, colorItem)
        }
    }

    /**
     * Can return more than one position if several entries equal the selected family, including
     * both the default cell and a list entry.
     */
    private fun selectedPositions() : Set<Int> {
        // the default color, if any, occupies position 0
        val displayOffset = if (usesDefaultColor()) { 1 } else { 0 }

        val positions = mutableSetOf<Int>()
        if (usesDefaultColor() && (defaultColor == selectedFamily)) { positions.add(0) }

        colorList.forEachIndexed() { index, colorFamily ->
            if (colorFamily == selectedFamily) {
                positions.add(index + displayOffset)
            }
        }

        return positions
    }

    private fun setupRecyclerLayout() {
        binder?.recyclerView?.layoutManager = if (layoutType == LAYOUT_GRID) {
            GridLayoutManager(context, numGridColumns)
        } else {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // Holders in the pool were sized for the old layout in onCreateViewHolder, so they are
        // discarded instead of reused.
        binder?.recyclerView?.recycledViewPool?.clear()
    }

    private fun subContentNo(colorInfo: ColorInfo) : Int {
        // Only the selected cell shows the cycled sub content.
        return if (isSelectedItem(colorInfo)) { selectedContentNo } else { colorInfo.subContentIndex }
    }

    private fun usesDefaultColor() : Boolean {
        return defaultColor != null
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        // Inflated straight into this view; the binding is kept for the recycler view.
        binder = ViewColorItemSelectCompBinding.inflate(inflater, this, true)
        return binder!!
    }

    override fun destroy() {
        // The recycler view lets go of the adapter, and with it the holders that refer to this
        // component.
        binder?.recyclerView?.adapter = null
        adapter = null
        super.destroy()
    }

    fun layoutGrid() {
        changeToLayout(LAYOUT_GRID)
    }

    fun layoutLinear() {
        changeToLayout(LAYOUT_LINEAR)
    }

    /**
     * The position counts the default cell, if there is one.
     */
    fun scrollToPosition(pos: Int) {
        binder?.recyclerView?.scrollToPosition(pos)
    }

    /**
     * The list is stored as given; the current and default colors are copied.
     */
    fun setContents(colorList: List<ColorInfo>, currentColor: ColorInfo?, defaultColor: ColorInfo?) {
        this.colorList = colorList
        changeCurrentColor(currentColor)
        this.defaultColor = defaultColor?.copy()

        updateState()
    }

    fun setCurrentColor(currentColor: ColorInfo?) {
        changeCurrentColor(currentColor)

        updateState()
    }

    fun update() {
        updateState()
    }

    fun updateState() {
        // Rebinds every cell, because a change of data or selection can affect any position.
        adapter?.notifyDataSetChanged()
    }

    interface Delegate {
        fun onSelect(controller: ColorItemSelectComp2, colorItem: ColorInfo)
    }

    private inner class ColorItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binder = UiViewColorCellBinding.bind(view)

        private var colorInfo : ColorInfo? = null

        init {
            // Clips the cell's children to the container's outline.
            binder.itemContainer.clipToOutline = true

            binder.viewContainer.setOnClickListener { onSelect() }
        }

        private fun onSelect() {
            // setData runs before a holder is shown, so colorInfo is set by the time it can be
            // tapped.
            onSelectItem(colorInfo!!)
        }

        fun setData(color: ColorInfo, subContentNo: Int, desc: String?, isSelected: Boolean) {
            this.colorInfo = color.copy()

            with(binder) {
                // Holders are reused, so every content view is hidden before the one for this
                // color is shown.
                viewColor.visibility = View.GONE
                viewImage.visibility = View.GONE
                viewGradient.visibility = View.GONE
                viewSubContent.visibility = View.GONE

                vBorderSelectedItem.visibility = if (isSelected) { View.VISIBLE } else { View.GONE }

                if (color.isARGB) {
                    viewColor.visibility = View.VISIBLE
                    viewColor.setBackgroundColor(color.argb)
                } else if (color.isGradient) {
                    val specificColorInfo = color.generateSubContent(subContentNo)

                    viewGradient.visibility = View.VISIBLE
                    viewGradient.setGradient(specificColorInfo.gradientInfo)

                    if (isSelected) {
                        viewSubContent.visibility = View.VISIBLE

                        // Works out to 90 − 45 × n degrees: sub content 0 gives 90°, 2 gives 0°
                        // and 4 gives −90°.
                        val subContentAngle = - ( -90.0f + 45.0f * subContentNo)
                        viewSubContent.rotation = subContentAngle
                    }
                } else if (color.isPattern) {
                    viewImage.visibility = View.VISIBLE

                    // The pattern's icon is found by its name through ColorManager2 and loaded
                    // into the image view.
                    Glide.with(itemView)
                        .load(ColorManager2.getPatternItemWithName(color.patternName)?.iconContentPath)
                        .into(viewImage)
                }

                if (desc != null) {
                    tvDesc.visibility = View.VISIBLE
                    tvDesc.text = desc
                } else {
                    tvDesc.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        const val LAYOUT_GRID = "grid"
        const val LAYOUT_LINEAR = "linear"

        /**
         * Target physical width of one grid cell; configureUI uses it to pick the column count.
         */
        private const val CELL_WIDTH_INCH = 0.5f
    }
}
