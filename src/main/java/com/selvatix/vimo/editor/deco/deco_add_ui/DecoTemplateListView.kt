/*
 * Shows every template asset as a thumbnail in a horizontal RecyclerView and tracks one selected
 * index. The adapter reads its items directly from AssetManagerFacade. It reports zero items while
 * hidden or once mDestroy is set, so show() and hide() fill and empty the list by flipping mShow
 * and refreshing the adapter. A tap moves the selection and redraws the old and new rows, so only
 * the selected row shows its focus view. The tapped item's asset dictionary is then passed to the
 * Listener.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.resource_manager.AssetManagerFacade

class DecoTemplateListView: VLFrameLayout {
    //------------------------------------------------------------------------------------------------
    // MARK: Types
    //------------------------------------------------------------------------------------------------
    interface Listener {
        fun onClickTemplateItem(templateListView: DecoTemplateListView, assetInfo: NSDictionary?)
    }

    //------------------------------------------------------------------------------------------------
    // MARK: Properties
    //------------------------------------------------------------------------------------------------
    @BindView(R.id.recycle_view) lateinit var mRecyclerView: RecyclerView
    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null

    /**
     * -1 means no item is selected.
     */
    private var mSelectIndex = -1
    /**
     * Starts false, so the list stays empty until show() is called.
     */
    private var mShow = false
    private var mListener: Listener? = null

    //------------------------------------------------------------------------------------------------
    // MARK: Constructors
    //------------------------------------------------------------------------------------------------
    constructor(context: Context): super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        customInit()
    }

    //------------------------------------------------------------------------------------------------
    // MARK: Methods
    //------------------------------------------------------------------------------------------------
    private fun customInit() {
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return if (mDestroy || !mShow) 0 else AssetManagerFacade.Template_getList().count()
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Only TemplateViewHolder instances are created below, so this cast holds.
                val viewHolder = holder as TemplateViewHolder
                viewHolder.configure(position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.template_item_container, parent, false)
                return TemplateViewHolder(view)
            }
        }
        mRecyclerView.adapter = mRecyclerAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_template_list_view
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    fun hide() {
        mShow = false
        // A full refresh is needed because the item count drops to 0 all at once.
        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    fun selectedItemAtIndex(index: Int){
        // Selecting the index that is already selected does nothing: there is no redraw and no
        // scroll.
        if (mSelectIndex == index) return
        val prevIndex = mSelectIndex
        mSelectIndex = index
        mRecyclerAdapter?.apply {
            // Moving the selection from 2 to 5 redraws row 2 to hide its focus view, then redraws
            // row 5 to show its focus view and scrolls to it. Passing -1 only redraws the previous
            // row.
            notifyItemChanged(prevIndex)
            if (mSelectIndex >= 0) {
                notifyItemChanged(mSelectIndex)
                mRecyclerView.smoothScrollToPosition(mSelectIndex)
            }
        }
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    fun show() {
        mShow = true

        // The count jumps from 0 to the full list, so every row is rebound.
        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    //------------------------------------------------------------------------------------------------
    // MARK: Template View Holder
    //------------------------------------------------------------------------------------------------
    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //------------------------------------------------------------------------------------------------
        // MARK: Properties
        //------------------------------------------------------------------------------------------------
        @BindView(R.id.iv_thumbnail) lateinit var ivThumb: ImageView
        @BindView(R.id.focus_view) lateinit var mFocusView: FrameLayout
        @BindView(R.id.bg_btn) lateinit var btnBg: Button

        /**
         * Adapter position from the last bind, read when the item is tapped.
         */
        var mIndex = 0

        //------------------------------------------------------------------------------------------------
        // MARK: Constructors
        //------------------------------------------------------------------------------------------------
        init {
            ButterKnife.bind(this, itemView)
        }

        //------------------------------------------------------------------------------------------------
        // MARK: Methods
        //------------------------------------------------------------------------------------------------
        fun configure(index: Int){
            // Clears the previous bitmap first, so a recycled row does not show an old thumbnail
            // while Glide loads the new one.
            reset()
            mIndex = index

            // Compared against the outer view's selection, so it is rechecked each time the row is
            // rebound after a selection change.
            mFocusView.setVisibility(if (mIndex == mSelectIndex) View.VISIBLE else View.GONE)

            val item = AssetManagerFacade.Template_getAtIndex(mIndex)
            val thumbUri = Uri.parse("file:///android_asset/" + AssetManagerFacade.getAssetThumbPath(item))

            Glide.with(context).load(thumbUri).into(ivThumb)
        }

        @OnClick(R.id.bg_btn)
        fun onBtnItem() {
            // Ignores taps once mDestroy is set.
            if (mDestroy) return

            // The selection is updated before the listener runs, so the highlight is already in
            // place when the container shows its controls.
            selectedItemAtIndex(mIndex)

            if (mListener != null) {
                val item = AssetManagerFacade.Template_getAtIndex(mIndex)
                mListener!!.onClickTemplateItem(this@DecoTemplateListView, item)
            }
        }

        fun reset() {
            ivThumb.setImageBitmap(null)
        }
    }
}
