/*
 * Shows the given color items as a grid of square swatches and reports the user's choices to a
 * Delegate. The base class calls connectViewBinding to inflate the layout, then onViewBound, which
 * runs configureUI and then addEventHandlers; configureUI sizes the cells from the screen's
 * shorter side and builds the adapter. onAttach then refreshes the grid through update. Each view
 * holder keeps a copy of its cell's ColorInfo and sends a copy of it to the delegate when tapped.
 * The Done button and back presses go to onComplete and onCancel.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.databinding.ControllerColorItemSelectionBinding
import com.selvatix.vimo.databinding.UiViewColorCellBinding
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.resource_manager.CommonColorItem
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.roundToInt

class ColorItemSelectionController : TAControllerBase {

    interface Delegate {
        fun onCancel(controller: ColorItemSelectionController)
        fun onComplete(controller: ColorItemSelectionController)
        fun onSelect(controller: ColorItemSelectionController, colorItem: ColorInfo)
        fun onPurchase(controller: ColorItemSelectionController)
    }

    // Common
    private var binder: ControllerColorItemSelectionBinding? = null

    // Data
    private var colorList: List<CommonColorItem> = arrayListOf()

    // ui
    private var numColumns: Int = 2
    private var cellSize: Int = 10
    private var adapter: RecyclerView.Adapter<ColorItemViewHolder>? = null;

    // Delegate
    private var delegate: Delegate? = null

    companion object {
        const val CELL_WIDTH_INCH = 0.5f
    }


    // --------------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------------
    constructor(args: Bundle?) : super(args)
    /**
     * Builds a controller that holds the list as given and reads it in the adapter's count and
     * bind calls.
     */
    constructor(colorList: List<CommonColorItem>, delegate: Delegate?) {
        this.delegate = delegate
        this.colorList = colorList
    }


    // --------------------------------------------------------------------------------------------
    // Override
    // --------------------------------------------------------------------------------------------
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerColorItemSelectionBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        configureUI()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroyView(view: View) {
        // Detaches the adapter when the view goes away; the next view binding builds and attaches
        // a new one in configureUI.
        binder?.recyclerView?.adapter = null

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Clearing the delegate makes any later tap, Done or back press do nothing.
        delegate = null

        super.onDestroy()
    }

    /**
     * A back press the base class does not handle is reported as a cancel, and it is still
     * consumed by returning true.
     */
    override fun handleBack(): Boolean {
        return if (super.handleBack()) {
            true
        } else {
            delegate?.onCancel(this)
            true
        }
    }

    override fun update() {
        // Works only after configureUI has created the adapter; otherwise the non-null assertion
        // throws.
        adapter!!.notifyDataSetChanged()
    }


    // --------------------------------------------------------------------------------------------
    // UI methods
    // --------------------------------------------------------------------------------------------
    private fun configureUI() {
        // Number of columns is the screen's shorter side in inches divided by 0.5, rounded; e.g.
        // 2.7 in / 0.5 = 5.4, giving 5 columns.
        numColumns = (DeviceManager.screenMinSideInInch / CELL_WIDTH_INCH).roundToInt()
        // Splits the shorter side in pixels evenly across the columns; e.g. 1080 px / 5 = 216 px
        // per square cell.
        cellSize = (DeviceManager.screenMinSideInPx / numColumns).roundToInt()

        adapter = object: RecyclerView.Adapter<ColorItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ui_view_color_cell, parent, false)
                val lp = view.layoutParams
                // Forces every cell to cellSize in both directions, so each row of numColumns
                // cells spans the screen's shorter side.
                lp.width = cellSize
                lp.height = cellSize
                view.layoutParams = lp

                return ColorItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
                // No description is passed, so the text label stays hidden in every cell.
                holder.setData(colorList[position].getColorValue(), null)
            }

            override fun getItemCount(): Int {
                return colorList.size
            }
        }

        binder?.recyclerView?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            // Column count must match the one used to compute cellSize for the cells to fill the
            // row.
            recyclerView.layoutManager = GridLayoutManager(applicationContext, numColumns)
            recyclerView.adapter = adapter
        }
    }

    private fun addEventHandlers() {
        binder?.btnDone?.setOnClickListener { onBtnDone() }
    }


    // --------------------------------------------------------------------------------------------
    // Event Handler
    // --------------------------------------------------------------------------------------------
    private fun onBtnDone() {
        delegate?.onComplete(this)
    }


    // --------------------------------------------------------------------------------------------
    // View Holder
    // --------------------------------------------------------------------------------------------
    protected inner class ColorItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val binder: UiViewColorCellBinding
        private var colorInfo: ColorInfo? = null

        init {
            binder = UiViewColorCellBinding.bind(view)

            // Clips the cell's content to the container's outline shape.
            binder.itemContainer.clipToOutline = true
            binder.viewContainer.setOnClickListener { onSelect() }
        }

        fun onSelect() {
            // Sends a copy, so the receiver never gets the instance this holder keeps; it throws
            // if the holder was tapped before setData ran.
            delegate?.onSelect(this@ColorItemSelectionController, colorInfo!!.copy())
        }

        fun setData(color: ColorInfo, desc: String?) {
            // Keeps a copy of the bound color so a tap reports the color this cell is showing.
            colorInfo = color.copy()

            // Both views are hidden first because holders are reused; a cell that showed an image
            // must not keep it. A color that is none of the three kinds shows neither view.
            binder.viewColor.visibility = View.GONE
            binder.viewImage.visibility = View.GONE
            if (color.isARGB) {
                binder.viewColor.visibility = View.VISIBLE
                binder.viewColor.setBackgroundColor(color.argb)
            } else if (color.isGradient) {
                binder.viewImage.visibility = View.VISIBLE

                // Looks up the gradient's icon by its identifier; if no item is found, a null path
                // is passed to Glide.
                val cdItem = ColorManager2.getGradientItemWithName(color.gradientInfo!!.identifier)
                Glide.with(itemView).load(cdItem?.iconAssetPath).into(binder.viewImage)
            } else if (color.isPattern) {
                binder.viewImage.visibility = View.VISIBLE

                // Patterns are looked up by name in the same way, and Glide loads the matching
                // icon into the shared image view.
                val pattern = ColorManager2.getPatternItemWithName(color.patternName)
                Glide.with(itemView).load(pattern?.iconAssetPath).into(binder.viewImage)
            }

            if (desc != null) {
                binder.tvDesc.visibility = View.VISIBLE
                binder.tvDesc.text = desc
            } else {
                binder.tvDesc.visibility = View.GONE
            }
        }
    }

}
