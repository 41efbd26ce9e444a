/*
 * Unlike the section header, the selector keeps direct references to the three views made in
 * create, so configure never looks them up. configure sets visibility and styling from scratch
 * each time, so a recycled tab carries nothing over from its previous package. The licence type is
 * stored in the config but not drawn.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.R
import com.syletia.vimoutil.util.DpConverter

/**
 * One tab of the package selector above an asset list: the package icon, or its name when it has
 * no icon, with a lock when the package is not available. The selected tab is drawn in the accent
 * colour, the others dimmed.
 */
class VLAssetSelectorViewHolder private constructor(
    itemView: View,
    private val ivIcon: ImageView,
    private val tvTitle: TextView,
    private val ivLock: ImageView
) : RecyclerView.ViewHolder(itemView), IVLAssetVHLifeCycle {

    class SelectorVHConfig(
        val icon: Bitmap? = null,
        val title: String = "",
        val locked: Boolean = false,
        val licenseType: String = "",
        val isSelected: Boolean = false
    )

    interface OnSelectListener {
        fun onSelect(vh: VLAssetSelectorViewHolder)
    }

    var configObject = SelectorVHConfig()
        private set

    private var onSelectListener: OnSelectListener? = null

    init {
        itemView.setOnClickListener { onSelectListener?.onSelect(this) }
    }

    fun configure(config: SelectorVHConfig) {
        configObject = config
        ivIcon.setImageBitmap(config.icon)
        // Icon and title are shown independently. A package with both shows both, centred on top
        // of each other in the FrameLayout; a package with neither leaves the tab blank apart from
        // the lock.
        ivIcon.visibility = if (config.icon != null) View.VISIBLE else View.GONE
        tvTitle.text = config.title
        tvTitle.visibility = if (config.title.isEmpty()) View.GONE else View.VISIBLE
        ivLock.visibility = if (config.locked) View.VISIBLE else View.GONE

        // Selection changes only colours: the title switches between the accent colour and the
        // default text colour, and the icon switches between full and half opacity.
        val context = itemView.context
        tvTitle.setTextColor(ContextCompat.getColor(context,
            if (config.isSelected) R.color.vllo_sub_color else R.color.text_color_default))
        ivIcon.alpha = if (config.isSelected) 1.0f else 0.5f
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        onSelectListener = listener
    }

    /**
     * A tab has nothing to start or stop, so the lifecycle calls do nothing.
     */
    override fun onShow() {}
    override fun onHide() {}
    override fun onRecycle() {}

    companion object {
        /**
         * Builds a fixed-size tab with a 32 dp icon and a wrap-content title, both centred, and a
         * 12 dp lock pinned to the top-end corner inside the 8 dp side padding.
         */
        fun create(parent: ViewGroup, width: Int, height: Int): VLAssetSelectorViewHolder {
            val context = parent.context
            val padding = DpConverter.dpToPx(8)
            val root = FrameLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(width, height)
                setPadding(padding, 0, padding, 0)
            }
            val iconSize = DpConverter.dpToPx(32)
            val ivIcon = ImageView(context)
            root.addView(ivIcon, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
            val tvTitle = TextView(context).apply { gravity = Gravity.CENTER }
            root.addView(tvTitle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            val lockSize = DpConverter.dpToPx(12)
            val ivLock = ImageView(context).apply { setImageResource(R.drawable.common_category_thumb_icon_premium) }
            root.addView(ivLock, FrameLayout.LayoutParams(lockSize, lockSize, Gravity.TOP or Gravity.END))
            return VLAssetSelectorViewHolder(root, ivIcon, tvTitle, ivLock)
        }
    }
}
