/*
 * Hosts the grid lines and the fill-mode control drawn over the edit area. connectViewBinding
 * creates the binding. addEventHandlers, run from init, attaches the fill button's click handler
 * only if the binding already exists by then. Every other method does nothing while the binding is
 * null. A fill-button click is forwarded to the listener.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ViewOverlayEditLayerBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.util.CGRect

class VisualEditLayerView(context: Context) : VLFrameLayout(context) {
    private var binder: ViewOverlayEditLayerBinding? = null

    /**
     * INVISIBLE keeps the controls' layout space. Set before the binding exists, only the flag is
     * stored.
     */
    var controlEnabled = true
        set(value) {
            field = value
            binder?.containerControls?.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }
    var listener: Listener? = null

    interface Listener {
        fun onToggleFillMode()
    }

    init {
        addEventHandlers()
    }

    private fun addEventHandlers() {
        val binder = this.binder ?: return

        binder.btnFillMode?.setOnClickListener {
            onBtnToggleFillMode()
        }
    }

    private fun onBtnToggleFillMode() {
        listener?.onToggleFillMode()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ViewOverlayEditLayerBinding.inflate(inflater, this)

        // Not null here, because it was assigned on the line above.
        return binder!!
    }

    fun changeGridLineColor(gridEnabled: Boolean) {
        binder?.gridView?.changeLineColor(gridEnabled)
    }

    /**
     * Sizes and places the grid to rect. The section counts are applied only after the next global
     * layout, so the grid uses its new size; note that ySections is passed before xSections.
     */
    fun configureLayout(rect: CGRect, xSections: Int, ySections: Int) {
        val binder = this.binder ?: return

        binder.gridView?.let { grid ->
            grid.run {
                layoutParams = FrameLayout.LayoutParams(rect.width.toInt(), rect.height.toInt())
                x = rect.x
                y = rect.y

                afterGlobalLayout {
                    grid.setGridParams(ySections, xSections)
                }
            }
        }
    }

    fun highlightGridLines(x: Int, y: Int) {
        val binder = this.binder ?: return
        binder.gridView?.highlightGridLines(x, y)
    }

    /**
     * The button, its icon and its label always share one visibility, and INVISIBLE keeps their
     * space.
     */
    fun showFillBtn(show : Boolean) {
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        binder?.run {
            btnFillMode?.visibility = visibility
            ibtnFillMode?.visibility = visibility
            tvFillMode?.visibility = visibility
        }
    }

    fun showGridLines(show: Boolean) {
        val grid = binder?.gridView
        grid?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    val fillModeDisplayName: String?
        get() {
            return binder?.tvFillMode?.text?.toString()
        }

    fun updateGridUI(enabled: Boolean) {
        val binder = this.binder ?: return

        binder.run {
            gridView?.changeLineColor(enabled)
        }
    }

    /**
     * Mode 0 selects fill, 1 selects fit, and any other value selects center. The resources are
     * chosen before the binding check, so nothing changes when the binding is absent.
     */
    fun updateFillMode(mode: Int) {
        var iconResId: Int
        var labelResId: Int
        when (mode) {
            0 -> {
                iconResId = R.drawable.edit_common_icon_mediamode_fill_2
                labelResId = R.string.project_setting_content_mode_fill
            }

            1 -> {
                iconResId = R.drawable.edit_common_icon_mediamode_fit_2
                labelResId = R.string.project_setting_content_mode_fit
            }

            else -> {
                iconResId = R.drawable.edit_common_icon_mediamode_center_2
                labelResId = R.string.common_center
            }
        }

        val binder = this.binder ?: return
        binder.run {
            ibtnFillMode?.setImageResource(iconResId)
            tvFillMode?.setText(labelResId)
        }
    }
}
