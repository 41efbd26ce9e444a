/*
 * Overlay controls for the editor: a layer with buttons for decoration visibility, grid, magnet
 * and fill mode, plus a grid view placed over the content. Button clicks go through private
 * handlers to the Listener, which decides what to toggle. The owner then pushes the new state back
 * through the update methods, so this view keeps no on/off state for the four toggles. The binding
 * is created in connectViewBinding, and every member reaches it through a null-safe call, so calls
 * made while it is null do nothing. configureLayout gives the grid its size and position before
 * its section counts are applied.
 */
package com.selvatix.vimo.editor.overlay_edit_layer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ViewOverlayEditLayerBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.util.CGRect

class OverlayEditLayerView(context: Context) : VLFrameLayout(context) {
    /**
     * Callbacks for the four toggle buttons; each reports only that a click happened and leaves
     * working out the new state to the receiver.
     */
    interface Listener {
        fun onToggleDecoVisibility()
        fun onToggleGrid()
        fun onToggleMagnetic()
        fun onToggleFillMode()
    }

    private var binder: ViewOverlayEditLayerBinding? = null
    var listener: Listener? = null

    init {
        addEventHandlers()
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = ViewOverlayEditLayerBinding.inflate(inflater, this)
        return binder as ViewBinding
    }

    private fun addEventHandlers() {
        binder?.apply {
            ibtnDecoVisibility.setOnClickListener{ onBtnToggleDecoVisibility() }
            ibtnGrid.setOnClickListener{ onBtnToggleGrid() }
            ibtnMagnet.setOnClickListener{ onBtnToggleMagnet() }

            // btnFillMode is the clickable area for fill mode, while ibtnFillMode and tvFillMode
            // show its icon and label, as updateFillMode and showFillBtn use them.
            btnFillMode.setOnClickListener { onBtnToggleFillMode() }
        }
    }

    private fun onBtnToggleDecoVisibility() {
        listener?.onToggleDecoVisibility()
    }

    private fun onBtnToggleGrid() {
        listener?.onToggleGrid()
    }

    private fun onBtnToggleMagnet() {
        listener?.onToggleMagnetic()
    }

    private fun onBtnToggleFillMode() {
        listener?.onToggleFillMode()
    }

    // mode: 0 = fill, 1 = fit, anything else = center
    fun updateFillMode(mode: Int) {
        val iconRes: Int
        val textResId: Int

        // For example, mode 2 or a negative value falls to the else branch and shows the center
        // icon with the common center label.
        when (mode) {
            0 -> {
                iconRes = R.drawable.clip_icon_fill
                textResId = R.string.project_setting_content_mode_fill
            }
            1 -> {
                iconRes = R.drawable.clip_icon_fit
                textResId = R.string.project_setting_content_mode_fit
            }
            else -> {
                iconRes = R.drawable.clip_icon_center
                textResId = R.string.common_center
            }
        }

        binder?.apply {
            ibtnFillMode.setImageResource(iconRes)
            tvFillMode.text = resources.getString(textResId)
        }
    }

    fun updateGridUI(enabled: Boolean) {
        binder?.apply {
            // The enabled flag is passed to the grid view to choose its line color, and the button
            // icon switches to its on variant.
            gridView.changeLineColor(enabled)
            ibtnGrid.setImageResource(if(enabled) R.drawable.clip_top_icon_grid_on else R.drawable.clip_top_icon_grid)
        }
    }

    fun updateDecoVisibilityUI(enabled: Boolean) {
        binder?.ibtnDecoVisibility?.setImageResource(if(enabled) R.drawable.clip_top_icon_eye_on else R.drawable.clip_top_icon_eye)
    }

    fun updateMagnetUI(enabled: Boolean) {
        binder?.ibtnMagnet?.setImageResource(if(enabled) R.drawable.clip_top_icon_magnet_on else R.drawable.clip_top_icon_magnet)
    }

    /**
     * Uses INVISIBLE rather than GONE, so the controls keep their layout space; the field stores
     * the value even when binder is null.
     */
    var controlEnabled: Boolean = true
        set(value) {
            field = value
            binder?.containerControls?.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    fun configureLayout(rect: CGRect, xSections: Int, ySections: Int) {
        binder?.gridView?.let { view ->
            view.layoutParams = FrameLayout.LayoutParams(rect.width.toInt(), rect.height.toInt())
            view.x = rect.x.toFloat()
            view.y = rect.y.toFloat()

            // grid parameters need the laid-out size, so apply them once after layout
            val viewTreeObserver = view.viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener before applying the params keeps later layout passes
                    // from applying them again.
                    view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Arguments go in as ySections then xSections, the reverse of this method's
                    // parameter order.
                    view.setGridParams(ySections, xSections)
                }
            })
        }
    }

    fun showGridLines(show: Boolean) {
        binder?.gridView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun showFillBtn(show: Boolean) {
        // All three fill-mode views get one visibility, so the button, icon and label appear or
        // hide together.
        val state = if (show) View.VISIBLE else View.INVISIBLE
        binder?.apply {
            btnFillMode.visibility = state
            ibtnFillMode.visibility = state
            tvFillMode.visibility = state
        }
    }

    fun showMagnetBtn(show: Boolean) {
        binder?.ibtnMagnet?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun showGridBtn(show: Boolean) {
        binder?.ibtnGrid?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun showDecoVisibilityBtn(show: Boolean) {
        binder?.ibtnDecoVisibility?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun highlightGridLines(x: Int, y: Int) {
        binder?.gridView?.highlightGridLines(x, y)
    }

    fun changeGridLineColor(gridEnabled: Boolean) {
        binder?.gridView?.changeLineColor(gridEnabled)
    }

    fun getFillModeDisplayName() : String? {
        // Returns the label last set by updateFillMode, or whatever text the label holds before
        // that, or null when binder is null.
        return binder?.tvFillMode?.text?.toString()
    }
}
