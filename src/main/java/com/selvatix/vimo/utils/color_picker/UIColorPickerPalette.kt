/*
 * Holds the picked colour in mCurrentColor and the chosen main colour group in mMainIndex, both
 * taken from ColorManager2's palette. Touching the strip changes mMainIndex and refreshes the grid
 * without changing the colour. Tapping a grid cell replaces the colour, keeps its opacity and
 * reports onColorChanged. update moves the handle, retints the opacity bar and rebinds the grid
 * after each change. setColor finds the group that holds a colour but reports nothing.
 */
package com.selvatix.vimo.utils.color_picker

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.UiColorPickerPaletteBinding
import com.selvatix.vimo.utils.ui.ColorItemViewHolder
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.ColorInfo

/**
 * Palette mode of the colour picker: a strip of the palette's main colours with a handle on the
 * chosen one, the grid of that main colour's detail colours, and an opacity bar.
 */
class UIColorPickerPalette : VLFrameLayout, IColorPicker {
    companion object {
        /**
         * Used both by the grid's GridLayoutManager and by the cell sizing in onCreateViewHolder.
         */
        private const val DETAIL_COLUMN_COUNT = 7
    }

    private var binder: UiColorPickerPaletteBinding? = null
    private var mDelegate: IColorPickerDelegate? = null

    /**
     * Used only by setColor, as the colour shown for a non-ARGB input.
     */
    private var mDefaultColor: ColorInfo = ColorInfo.WHITE()
    private var mCurrentColor: ColorInfo = ColorInfo.WHITE()
    private var mMainIndex = 0

    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = UiColorPickerPaletteBinding.inflate(inflater, this)
        return binder!!
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun customInit() {
        val b = binder ?: return

        b.recyclerDetailColors.layoutManager = GridLayoutManager(context, DETAIL_COLUMN_COUNT)
        b.recyclerDetailColors.adapter = object : RecyclerView.Adapter<ColorItemViewHolder>() {
            // Read from the palette on each call, so after mMainIndex changes, a full rebind shows
            // the new group's cells.
            override fun getItemCount(): Int = ColorManager2.getPaletteDetailColorCount(mMainIndex)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ui_view_color_cell, parent, false)
                // Rows round up: 12 detail colours in 7 columns give (12 + 6) / 7 = 2 rows, each
                // half the grid's height.
                val rows = (itemCount + DETAIL_COLUMN_COUNT - 1) / DETAIL_COLUMN_COUNT
                view.layoutParams.apply {
                    width = parent.width / DETAIL_COLUMN_COUNT
                    height = if (rows > 0) parent.height / rows else 0
                }
                return ColorItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
                val color = ColorManager2.getPaletteDetailColorAt(mMainIndex, position)
                holder.setData(color, 0, isSameColor(color, mCurrentColor))
                // The listener is set again on each bind, so a reused holder selects the colour of
                // its current position.
                holder.setOnClickListener { onSelectDetailColor(color) }
            }
        }

        // The main colour under the finger is chosen while it moves along the strip.
        b.containerPrimaryColorList.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                // ACTION_UP also picks, so lifting the finger over another cell selects it; other
                // actions, such as ACTION_CANCEL, are not consumed.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    val count = ColorManager2.getPaletteMainColorCount()
                    if (count > 0 && v.width > 0) {
                        // A strip 700 px wide with 10 colours maps x = 355 to 355 / 700 * 10 =
                        // 5.07, which gives index 5. Touches past either end are clamped to the
                        // first or last cell.
                        val index = (event.x / v.width * count).toInt().coerceIn(0, count - 1)
                        // Moving inside one cell does no work, and choosing a new group never
                        // changes mCurrentColor or calls mDelegate.
                        if (index != mMainIndex) {
                            mMainIndex = index
                            update()
                        }
                    }
                    true
                }
                else -> false
            }
        }

        b.pickerOpacity.setDelegate(object : UIOpacityPicker.Delegate {
            override fun onOpacityChanged(picker: UIOpacityPicker, opacity: Int, color: ColorInfo) {
                mCurrentColor.setOpacity(opacity)
                mDelegate?.onColorChanged(this@UIColorPickerPalette, mCurrentColor.copy())
            }

            override fun onOpacityChanging(picker: UIOpacityPicker, opacity: Int, color: ColorInfo) {
                mCurrentColor.setOpacity(opacity)
                mDelegate?.onColorChanging(this@UIColorPickerPalette, mCurrentColor.copy())
            }
        })

        // Both steps divide view widths by the main colour count and would get 0-wide cells on an
        // unmeasured view, so they are handed to afterGlobalLayout instead of running here.
        afterGlobalLayout {
            setUpPrimaryColors()
            update()
        }
    }

    private fun setUpPrimaryColors() {
        val container = binder?.containerPrimaryColors ?: return
        container.removeAllViews()

        val count = ColorManager2.getPaletteMainColorCount()
        if (count == 0) return
        // Uses integer division: 1000 px over 7 colours gives 142 px cells and leaves 6 px
        // unfilled at the right.
        val cellWidth = container.width / count
        for (i in 0 until count) {
            val cell = View(context)
            cell.setBackgroundColor(ColorManager2.getPaletteMainColorAt(i).getArgb())
            cell.layoutParams = FrameLayout.LayoutParams(cellWidth, FrameLayout.LayoutParams.MATCH_PARENT)
            cell.x = (cellWidth * i).toFloat()
            container.addView(cell)
        }
    }

    /** Colours match on red, green and blue; opacity is set apart. */
    private fun isSameColor(a: ColorInfo, b: ColorInfo): Boolean {
        // The mask keeps the low 24 bits (red, green and blue) and drops the alpha byte.
        return a.isARGB() && b.isARGB() && (a.getArgb() and 0xffffff) == (b.getArgb() and 0xffffff)
    }

    private fun onSelectDetailColor(color: ColorInfo) {
        val opacity = mCurrentColor.getOpacity()
        mCurrentColor = color.copy()
        mCurrentColor.setOpacity(opacity)
        update()
        mDelegate?.onColorChanged(this, mCurrentColor.copy())
    }

    private fun update() {
        val b = binder ?: return
        val count = ColorManager2.getPaletteMainColorCount()
        if (count > 0) {
            val cellWidth = b.containerPrimaryColors.width / count
            // Centres the handle on the chosen cell: a cell width of 100, index 3 and a handle
            // width of 20 give 300 + 50 - 10 = 340.
            b.viewHandle.x = (cellWidth * mMainIndex + cellWidth / 2 - b.viewHandle.width / 2).toFloat()
        }
        b.pickerOpacity.setColor(mCurrentColor)
        b.recyclerDetailColors.adapter?.notifyDataSetChanged()
    }

    fun setDelegate(delegate: IColorPickerDelegate?) {
        mDelegate = delegate
    }

    fun setDefaultColor(color: ColorInfo) {
        mDefaultColor = color.copy()
    }

    fun enableOpacity(enable: Boolean) {
        binder?.pickerOpacity?.setEnabled(enable)
    }

    override fun getColor(): ColorInfo {
        return mCurrentColor.copy()
    }

    /**
     * Shows the detail grid that holds the colour, if the palette has it. A colour that is not
     * ARGB is shown as the default colour.
     */
    override fun setColor(color: ColorInfo) {
        mCurrentColor = if (color.isARGB()) color.copy() else mDefaultColor.copy()

        for (main in 0 until ColorManager2.getPaletteMainColorCount()) {
            // The first group that holds a colour with the same red, green and blue wins; if none
            // does, mMainIndex keeps its previous value.
            val found = (0 until ColorManager2.getPaletteDetailColorCount(main)).any {
                isSameColor(ColorManager2.getPaletteDetailColorAt(main, it), mCurrentColor)
            }
            if (found) {
                mMainIndex = main
                break
            }
        }
        // Only refreshes the view; mDelegate is not called.
        update()
    }
}
