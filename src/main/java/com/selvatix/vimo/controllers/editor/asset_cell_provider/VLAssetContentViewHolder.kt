/*
 * Holds the state that every asset cell shares: the last config, whether the cell is on screen,
 * and the tap, long-press and delete listeners. Subclasses call super.configure before they read
 * configObject, then fill in their own views. The list drives onShow, onHide and onRecycle, which
 * here only flip isShowing.
 */
package com.selvatix.vimo.controllers.editor.asset_cell_provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily

/**
 * Base of every asset cell. configure() keeps the config in configObject; a tap on the cell goes to
 * the select listener and a long press to the long-press listener.
 */
open class VLAssetContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IVLAssetVHLifeCycle {

    open class ContentVHConfig(
        val assetFamily: VLAssetFamily? = null,
        val assetContent: VLAssetContent,
        val isRewardExpired: Boolean = false,
        val curIndexInFamily: Int = 0,
        val totalCountInFamily: Int = 1,
        val isBookmarked: Boolean = false,
        val isSelected: Boolean = false,
        val isDownloading: Boolean = false,
        val downloadProgress: Int = 0,
        val userObject: Any? = null
    )

    interface OnSelectListener {
        fun onSelect(vh: VLAssetContentViewHolder)
    }

    interface OnLongPressListener {
        fun onLongPress(vh: VLAssetContentViewHolder)
    }

    interface OnDeleteListener {
        fun onDelete(vh: VLAssetContentViewHolder)
    }

    /**
     * Only configure sets this, so reading it before the first configure throws, as with any unset
     * lateinit property.
     */
    lateinit var configObject: ContentVHConfig
        private set

    /** True between onShow and onHide/onRecycle. */
    var isShowing = false
        private set

    private var selectListener: OnSelectListener? = null
    private var longPressListener: OnLongPressListener? = null
    /**
     * Lets subclasses read the long-press listener; it can only be set through
     * setOnLongPressListener.
     */
    protected val onLongPressListener: OnLongPressListener?
        get() = longPressListener
    var onDeleteListener: OnDeleteListener? = null

    /**
     * Both handlers look up their listener when the event happens, so setting or clearing a
     * listener after construction applies from the next tap.
     */
    init {
        itemView.setOnClickListener { selectListener?.onSelect(this) }
        itemView.setOnLongClickListener {
            // With no long-press listener the event is not consumed (false), so the view's default
            // long-click handling carries on; with a listener it returns true.
            val listener = longPressListener ?: return@setOnLongClickListener false
            listener.onLongPress(this)
            true
        }
    }

    open fun configure(config: ContentVHConfig) {
        configObject = config
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        selectListener = listener
    }

    fun setOnLongPressListener(listener: OnLongPressListener?) {
        longPressListener = listener
    }

    override fun onShow() {
        isShowing = true
    }

    override fun onHide() {
        isShowing = false
    }

    override fun onRecycle() {
        isShowing = false
    }
}
