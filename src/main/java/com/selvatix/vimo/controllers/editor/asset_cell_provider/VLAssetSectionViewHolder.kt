/*
 * Builds its views in code instead of from a layout and finds them again by tag, so the factory
 * that made the holder decides which parts exist: create makes a full header, createHoriz only a
 * separator. configure always stores the config first, and a horizontal holder stops there. A tap
 * on the row goes to the select listener, while the button runs the config's own callback.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selvatix.vimo.R
import com.syletia.vimoutil.util.DpConverter

/**
 * Header of one asset package in a sectioned list: package icon or name, a lock for a package that
 * is not available, its licence, and for some packages a help line and a button (reset of the
 * recent list). In a horizontal list the section is only a thin separator between packages.
 */
class VLAssetSectionViewHolder private constructor(
    itemView: View,
    private val isHorizontal: Boolean
) : RecyclerView.ViewHolder(itemView), IVLAssetVHLifeCycle {

    class SectionVHConfig(
        val icon: Bitmap? = null,
        val title: String = "",
        val locked: Boolean = false,
        val licenseType: String = "",
        val hideSeparation: Boolean = false,
        val helpStr: String = "",
        val hasButton: Boolean = false,
        val buttonTitle: String = "",
        val onClickButton: () -> Unit = {}
    )

    interface OnSelectListener {
        fun onSelect(vh: VLAssetSectionViewHolder)
    }

    var configObject = SectionVHConfig()
        private set

    private var onSelectListener: OnSelectListener? = null

    /**
     * Views are looked up by tag once, at construction. Each is nullable because a createHoriz
     * holder has only the separator, and the ?. calls in configure skip the views that are absent.
     */
    private val separator: View? = (itemView as? ViewGroup)?.findViewWithTag(TAG_SEPARATOR)
    private val ivIcon: ImageView? = itemView.findViewWithTag(TAG_ICON)
    private val tvTitle: TextView? = itemView.findViewWithTag(TAG_TITLE)
    private val ivLock: ImageView? = itemView.findViewWithTag(TAG_LOCK)
    private val tvLicense: TextView? = itemView.findViewWithTag(TAG_LICENSE)
    private val tvHelp: TextView? = itemView.findViewWithTag(TAG_HELP)
    private val tvButton: TextView? = itemView.findViewWithTag(TAG_BUTTON)

    init {
        itemView.setOnClickListener { onSelectListener?.onSelect(this) }
    }

    fun configure(config: SectionVHConfig) {
        configObject = config
        // A horizontal section leaves its separator as built and ignores the rest of the config,
        // which stays available in configObject for the select listener.
        if (isHorizontal) return

        separator?.visibility = if (config.hideSeparation) View.GONE else View.VISIBLE
        ivIcon?.apply {
            // A null icon clears the image and hides the view, so a recycled holder shows no
            // leftover icon.
            setImageBitmap(config.icon)
            visibility = if (config.icon != null) View.VISIBLE else View.GONE
        }
        tvTitle?.text = config.title
        ivLock?.visibility = if (config.locked) View.VISIBLE else View.GONE
        tvLicense?.apply {
            // Free packages show no licence.
            text = config.licenseType
            // An empty licence type is hidden too; any other value is shown as its raw string.
            visibility = if (config.licenseType.isEmpty() || config.licenseType == "free") View.GONE else View.VISIBLE
        }
        tvHelp?.apply {
            text = config.helpStr
            visibility = if (config.helpStr.isEmpty()) View.GONE else View.VISIBLE
        }
        tvButton?.apply {
            text = config.buttonTitle
            visibility = if (config.hasButton) View.VISIBLE else View.GONE
            // The click listener is replaced on every configure, so a recycled holder runs only
            // the callback of its current config, even while the button is hidden.
            setOnClickListener { config.onClickButton() }
        }
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        onSelectListener = listener
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onRecycle() {}

    companion object {
        private const val TAG_SEPARATOR = "section_separator"
        private const val TAG_ICON = "section_icon"
        private const val TAG_TITLE = "section_title"
        private const val TAG_LOCK = "section_lock"
        private const val TAG_LICENSE = "section_license"
        private const val TAG_HELP = "section_help"
        private const val TAG_BUTTON = "section_button"

        /** A header row of the given size (a width of -1 is MATCH_PARENT). */
        fun create(parent: ViewGroup, width: Int, height: Int): VLAssetSectionViewHolder {
            val context = parent.context
            val padding = DpConverter.dpToPx(8)
            // Vertical root with a 1 px separator line on top, then the icon, title, lock, licence
            // and button row, which takes all remaining height (height 0, weight 1), then the help
            // line below it.
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(width, height)
            }
            root.addView(View(context).apply {
                tag = TAG_SEPARATOR
                setBackgroundColor(ContextCompat.getColor(context, R.color.white_alpha_70))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, 0, padding, 0)
            }
            val iconSize = DpConverter.dpToPx(24)
            row.addView(ImageView(context).apply { tag = TAG_ICON }, LinearLayout.LayoutParams(iconSize, iconSize))
            // Width 0 with weight 1 lets the title fill the row's free space, which pushes the
            // lock, licence and button to the end.
            row.addView(textView(context, TAG_TITLE), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(ImageView(context).apply {
                tag = TAG_LOCK
                setImageResource(R.drawable.common_category_thumb_icon_premium)
            }, LinearLayout.LayoutParams(iconSize, iconSize))
            row.addView(textView(context, TAG_LICENSE))
            row.addView(textView(context, TAG_BUTTON).apply {
                setTextColor(ContextCompat.getColor(context, R.color.vllo_sub_color))
                setPadding(padding, 0, 0, 0)
            })
            root.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            root.addView(textView(context, TAG_HELP).apply { setPadding(padding, 0, padding, 0) })
            return VLAssetSectionViewHolder(root, false)
        }

        /** The separator between two packages in a horizontal list. */
        fun createHoriz(parent: ViewGroup, width: Int, height: Int): VLAssetSectionViewHolder {
            val context = parent.context
            // No orientation is set, so LinearLayout's default of horizontal applies, and centred
            // gravity puts the 1 px line in the middle. The line is half the cell's height; for a
            // 48 px cell it is 24 px tall.
            val root = LinearLayout(context).apply {
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(width, height)
            }
            root.addView(View(context).apply {
                tag = TAG_SEPARATOR
                setBackgroundColor(ContextCompat.getColor(context, R.color.white_alpha_70))
            }, LinearLayout.LayoutParams(1, height / 2))
            return VLAssetSectionViewHolder(root, true)
        }

        /**
         * Shared text view factory: the tag lets the constructor find the view again, and each
         * text starts in the default text colour, which the button then overrides.
         */
        private fun textView(context: Context, viewTag: String) = TextView(context).apply {
            tag = viewTag
            setTextColor(ContextCompat.getColor(context, R.color.text_color_default))
        }
    }
}
