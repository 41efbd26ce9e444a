/*
 * Shows ColorInfo families in a grid and reports picks to a Delegate. Tapping a new family selects
 * it at its own subContentIndex, and tapping the selected family again advances selectedContentNo
 * cyclically. Each tap sends the generated sub content to onSelect and rebinds only the cells
 * whose state changed. The grid is built after the first global layout, because the column count
 * comes from the RecyclerView's measured width. Back reports onCancel when the base class does not
 * handle it, and Done reports onComplete.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerColorItemSelectionV2Binding
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.utils.ui.ColorItemViewHolder
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.util.DpConverter

class ColorItemSelectionControllerV2 : ControllerBase {

    internal var colorList: List<ColorInfo> = emptyList()
    private var binder: ControllerColorItemSelectionV2Binding? = null

    /**
     * This constructor leaves colorList empty and delegate null, so the grid shows nothing unless
     * colorList is assigned later.
     */
    constructor(args: Bundle) : super(args)
    constructor(colorList: List<ColorInfo>, selectedColor: ColorInfo?, delegate: Delegate?) : super() {
        this.delegate = delegate
        this.selectedFamily = selectedColor
        this.colorList = colorList
    }

    private var delegate: Delegate? = null
    private var adapter: RecyclerView.Adapter<ColorItemViewHolder>? = null

    private var selectedFamily: ColorInfo? = null
    private var selectedContentNo: Int = 0

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerColorItemSelectionV2Binding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Always returns true, so back is consumed here even when no delegate is set.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            delegate?.onCancel(this)
        }
        return true
    }

    /**
     * After these are cleared, the null-safe calls in selection and Done skip notifications and
     * callbacks.
     */
    override fun onDestroy() {
        delegate = null
        adapter = null
        super.onDestroy()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Deferred until layout so configureUI reads a measured RecyclerView width.
        vb.root.afterGlobalLayout {
            configureUI()
            addEventHandlers()
        }
    }

    private fun addEventHandlers() {
        binder?.btnDone?.setOnClickListener { this.onBtnDone() }
    }

    private fun configureUI() {
        // Example: a 1080 px wide grid with a 255 px cell width gives 4 columns, and each square
        // cell becomes 1080/4 = 270 px, which fills the width exactly.
        val cellWidth = if (DeviceManager.isBigScreenDevice()) (CELL_WIDTH_PX * BIG_DEVICE_SCALE).toInt() else CELL_WIDTH_PX
        val columnCount = binder!!.colorRecyclerView.width / cellWidth
        val gridCellSize = binder!!.colorRecyclerView.width / columnCount

        adapter = object : RecyclerView.Adapter<ColorItemViewHolder>() {

            override fun getItemCount(): Int {
                return colorList.size
            }

            override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
                val colorInfo = colorList[position]

                // The selected family shows the live selectedContentNo, and every other cell shows
                // its default subContentIndex.
                val no = subContentNo(colorInfo)
                val isSelectd = isSelectedItem(colorInfo)
                holder.setData(colorInfo, no, isSelectd)
                // The listener captures the ColorInfo bound at this position, and binding the
                // holder again replaces it.
                holder.setOnClickListener {
                    VLUserAnalytics.onEvent("clkItem")
                    this@ColorItemSelectionControllerV2.onSelectItem(colorInfo)
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ui_view_color_cell, parent, false)

                val lp = view.layoutParams
                lp.width = gridCellSize
                lp.height = gridCellSize

                return ColorItemViewHolder(view)
            }
        }

        binder!!.colorRecyclerView.apply {
            setHasFixedSize(true)
            adapter = this@ColorItemSelectionControllerV2.adapter
            layoutManager = GridLayoutManager(context, columnCount)
        }
    }

    override fun updateState() {
        adapter?.notifyDataSetChanged()
    }

    internal fun isSelectedItem(colorInfo: ColorInfo?): Boolean {
        // Relies on ColorInfo.equals; a null argument counts as not selected.
        return colorInfo?.equals(selectedFamily) ?: false
    }

    private fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")
        delegate?.onComplete(this)
    }


    internal fun onSelectItem(colorInfo: ColorInfo) {
        // Positions are taken before the change so that the previously selected cells are also
        // rebound.
        val beforePositions = selectedPositions()

        // selecting the same family again cycles through its sub contents
        if (selectedFamily == colorInfo) {
            // Example: with subContentCount 3 and selectedContentNo 2, the next tap wraps the
            // number to 0.
            selectedContentNo = (selectedContentNo + 1) % colorInfo.subContentCount

        }
        else {
            selectedFamily = colorInfo
            selectedContentNo = colorInfo.subContentIndex
        }

        val afterPositions = selectedPositions()

        // Re-tapping the same family yields its own positions; switching families yields both the
        // old and the new positions.
        val changedSet = beforePositions + afterPositions
        for (pos in changedSet) {
            adapter?.notifyItemChanged(pos)
        }

        // If generateSubContent returns null, the delegate is not notified, although the selection
        // has still changed.
        selectedFamily?.generateSubContent(selectedContentNo)?.let {
            delegate?.onSelect(this, it)
        }
    }

    private fun selectedPositions(): Set<Int> {
        // A set is used because equal families may sit at several indices, and every one of them
        // must be rebound.
        val selectedPositons: MutableSet<Int> = HashSet()
        colorList.forEachIndexed { index, colorInfo ->
            if (colorInfo == selectedFamily) {
                selectedPositons.add(index)
            }
        }

        return selectedPositons
    }

    internal fun subContentNo(colorInfo: ColorInfo): Int {
        return if (isSelectedItem(colorInfo)) selectedContentNo else colorInfo.subContentIndex
    }


    companion object {
        private val CELL_WIDTH_PX = DpConverter.dpToPx(85)
        private const val BIG_DEVICE_SCALE = 1.3f
    }

    interface Delegate {
        fun onSelect(controller: ColorItemSelectionControllerV2, colorItem: ColorInfo)
        fun onCancel(controller: ColorItemSelectionControllerV2)
        fun onComplete(controller: ColorItemSelectionControllerV2)
    }


}
