/*
 * Draws a fixed-width button for a clip's end transition. Assigning clipView reads that
 * transition's asset, shows its thumbnail and refreshes the background, and setting isEditing
 * switches the background between on and off. The host places the button with setStartPixelPos and
 * reads its span back as the start plus WIDTH. A tap reaches listener only while the view is
 * enabled.
 */
package com.selvatix.vimo.editor.clip.timeline

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.ClipTransitionViewBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.util.DpConverter

class ClipTransitionView: VLFrameLayout {

    constructor(context: Context) : super(context) {
        // Registers the tap handler once the base constructor has inflated the content; if there
        // is no child, binder is null and no handler is set.
        binder?.containerMain?.setOnClickListener { onBtnTransition() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binder?.containerMain?.setOnClickListener { onBtnTransition() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binder?.containerMain?.setOnClickListener { onBtnTransition() }
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        return ClipTransitionViewBinding.inflate(inflater, this, true)
    }
    var clipView: ClipView? = null
        set(targetView) {
            field = targetView
            // Expects a non-null view. The asset is cast to VLAssetContent and may be null, in
            // which case setupUI leaves the image unchanged.
            assetTrans = targetView!!.clip.endTransition.asset as VLAssetContent?
            setupUI()
            updateUI()
        }

    fun getStartPixelPos(): Float {
        return startPixelPos
    }
    /**
     * For example, with startPixelPos 100 and a WIDTH of 90 px, the button ends at 190.
     */
    fun getEndPixelPos(): Float {
        return startPixelPos + WIDTH
    }

    var isEditing: Boolean
        get() = isEditingValue
        set(editing){
            isEditingValue = editing
            updateUI()
        }

    fun setStartPixelPos(pixcelPos: Float) {
        this.startPixelPos = pixcelPos
    }

    /*-----------------------------------------------------------------------------
    @ NAME    : override setEnabled
    @ PURPOSE : if disable, alpha 0.5f.
    ------------------------------------------------------------------------------*/
    private var mEnabled: Boolean = true

    override fun setEnabled(enabled : Boolean)
    {
        super.setEnabled(enabled)
        mEnabled = enabled
        alpha = if( enabled ) 1f else 0.5f
    }

    /**
     * Taps are dropped while the view is disabled, and they are ignored when no listener is set.
     */
    internal fun onBtnTransition() {
        if (!mEnabled) return
        listener?.onClickTransitionView(this)
    }

    // Shows the transition asset's thumbnail.
    private fun setupUI() {
        assetTrans?.let { assetContent ->
            assetContent.commonAttr?.thumbnail?.let { thumbnailData ->
                val btm = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.size)
                // Set only when the asset has thumbnail bytes, so an asset without them keeps the
                // previous bitmap.
                binder?.ivTransition?.setImageBitmap(btm)
            }
        }
    }

    private fun updateUI() {
        binder?.apply {
            // The black filter is reapplied on every refresh; only the background changes,
            // choosing the on or off drawable from isEditingValue.
            ivTransition?.setColorFilter(Color.BLACK)
            ivBg?.setImageResource(if (isEditingValue) { R.drawable.editor_cliptimeline_icon_transition_on } else { R.drawable.editor_cliptimeline_icon_transition_off })
        }
    }

    interface Listener {
        fun onClickTransitionView(transitionView: ClipTransitionView)
    }

    // Read from the inflated child: a stored field would be reset to null after the base
    // constructor inflated the content.
    private val binder: ClipTransitionViewBinding?
        get() = if (childCount > 0) ClipTransitionViewBinding.bind(getChildAt(0)) else null
    var listener: Listener? = null
    private var assetTrans: VLAssetContent? = null
    private var isEditingValue: Boolean = false
    private var startPixelPos: Float = 0f

    companion object {
        @JvmField
        val WIDTH = DpConverter.dpToPx(30)
    }
}
