/*
 * Drives a filter-picking panel: a horizontal list whose first entry means no filter, followed by
 * every asset from AssetFilterManager, along with a strength ruler and lock or done buttons. The
 * current filter, the strength, whether the panel is locked, and what happens on a pick or a ruler
 * drag all come from open hooks that subclasses override. mCurrentIndex is the shared selection:
 * updateState, list taps and row binding all read or move it, and each row takes its highlight
 * from it. onViewBound creates the adapter, so it must run before updateState or updateLockedUI,
 * which both dereference it.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLImageTextButton2
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.iap_module.IAPProduct
import com.syletia.vimomodule.resource_manager.AssetCommonAccess
import com.syletia.vimomodule.resource_manager.AssetFilterManager

open class FxFilterController2 : TimedControllerBase {
    @BindView(R.id.view_top_space)              lateinit var mViewTopSpace: ViewGroup

    @BindView(R.id.recycler_filters)            lateinit var mRecyclerFilters: RecyclerView
    @BindView(R.id.ruler_filter_strength)       lateinit var mRulerStrength: RulerView
    @BindView(R.id.container_lock_menu)         lateinit var mLockContainer: FrameLayout

    @BindView(R.id.btn_done)                    lateinit var mBtnDone: Button
    @BindView(R.id.btn_reset)                   lateinit var mBtnReset: VLImageTextButton2

    /**
     * Height in pixels for the top spacer. A subclass must set it before the view is bound,
     * because it is only read in onViewBound.
     */
    protected var mTopSpace: Int = 0

    /**
     * Adapter position of the highlighted row. Position 0 is the none entry, and position n+1 is
     * filter n of the asset list.
     */
    protected var mCurrentIndex: Int = 0

    private var mRecyclerAdapter: RecyclerView.Adapter<*>? = null

    constructor() : super()
    constructor(args: Bundle) : super(args) { }

    override fun layoutResID(): Int {
        return R.layout.controller_submenu_filter
    }

    override fun onViewBound(v: View) {
        super.onViewBound(v)

        // The spacer height is applied only here, so later changes to mTopSpace do not resize it.
        mViewTopSpace.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace)

        // The ruler works in percentage units from 0 to 100 with a step of 2. The hooks receive
        // these values divided by CONVERT_FACTOR, so a ruler value of 50 arrives as 0.5.
        mRulerStrength.setValueRange(MIN_STRENGTH.toDouble(), MAX_STRENGTH.toDouble(), DEF_STRENGTH.toDouble(), STEP_STRENGTH.toDouble())

        this.initRecyclerView()
        mRulerStrength.delegate = object : RulerView.Delegate {
            // Ruler value at the start of a drag, kept so the final callback can report both the
            // starting and the ending strength.
            private var mStartValue: Float = 0.toFloat()

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                mStartValue = value.toFloat()
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                onStrengthChanging(value.toFloat() / CONVERT_FACTOR)
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                onStrengthChanged(mStartValue / CONVERT_FACTOR, value.toFloat() / CONVERT_FACTOR)
            }
        }

        // Calls update once after the first layout pass, then unregisters itself so later layouts
        // do not call it again.
        v.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                v.viewTreeObserver.removeOnGlobalLayoutListener(this)

                update()
            }
        })
    }

    override fun updateState() {
        // Returns early once the view is destroyed, because the bound views and the adapter are no
        // longer usable.
        if (isViewDestroyed) {
            return
        }

        super.updateState()

        // Re-derives the selected row from the subclass's current filter name. A name that is not
        // found selects the none row.
        selectFilterAtIndex(getFilterIndex(curFilterName()))
        this.updateRuler()

        updateLockedUI()
    }

    fun updateLockedUI() {
        if (isViewDestroyed) {
            return
        }

        updateLockDoneBtns()

        // Rebinds every row so that all lock icons follow the current purchase state, not only the
        // selected rows.
        mRecyclerAdapter!!.notifyDataSetChanged()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun onReleaseUI(view: View) {
        // The ruler is released before the base class tears down the rest of the UI.
        mRulerStrength.destroy()

        super.onReleaseUI(view)
    }

    private fun initRecyclerView() {
        mRecyclerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                val holder = viewHolder as FilterItemViewHolder

                // Row 0 is the synthetic none entry. It is bound with an empty filter name and
                // marked free, so it never shows a lock.
                if (position == 0) {
                    val filterDisplayName = resources!!.getString(R.string.common_none)
                    holder.setData("", filterDisplayName, true)
                } else {
                    // Rows after 0 map to asset list entries shifted back by one.
                    val filterInfo = AssetFilterManager.getAllAssetList()[position - 1] as NSDictionary

                    val filterName = AssetCommonAccess.getName(filterInfo)
                    val filterDisplayName = AssetCommonAccess.getDisplayName(filterInfo)
                    // Any support type other than the exact string Paid counts as free.
                    val isFree = AssetCommonAccess.getSupportType(filterInfo) != "Paid"

                    holder.setData(filterName, filterDisplayName, isFree)
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_item_view, parent, false)
                return FilterItemViewHolder(view)
            }

            override fun getItemCount(): Int {
                AssetFilterManager.getAllAssetList().size
                // Adds one row for the none entry, so an empty asset list still shows a single
                // row.
                return AssetFilterManager.getAllAssetList().size + 1
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        }

        mRecyclerFilters.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerFilters.adapter = mRecyclerAdapter
        mRecyclerFilters.scrollToPosition(mCurrentIndex)
    }

    private fun selectFilterAtIndex(index: Int) {
        // Notifies both the old and the new row so the old highlight clears and the new one
        // appears. Passing the current index does nothing, not even a scroll.
        if (mCurrentIndex != index) {
            mRecyclerAdapter!!.notifyItemChanged(mCurrentIndex)

            mCurrentIndex = index
            mRecyclerAdapter!!.notifyItemChanged(mCurrentIndex)

            mRecyclerFilters.smoothScrollToPosition(mCurrentIndex)
        }
    }

    // Position 0 is the "none" entry, so filter positions are shifted by one.
    protected fun getFilterIndex(filterName: String?): Int {
        // Example: a name at index 2 of the filter names returns 3, while a null or unknown name
        // returns 0.
        var retIndex = if (filterName != null) AssetFilterManager.getAllFilterNames().indexOf(filterName) else -1
        retIndex = if (retIndex < 0) 0 else retIndex + 1

        return retIndex
    }

    inner class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.iv_image)            lateinit var mIvImage: ImageView
        @BindView(R.id.iv_lock)             lateinit var mIvLock: ImageView
        @BindView(R.id.tv_name)             lateinit var mTvName: TextView

        private var mFilterName: String = ""
        private var mFilterDisplayName: String = ""

        init {
            ButterKnife.bind(this, itemView)

            // A tap on the already selected row is ignored. A new pick rebinds the old and new
            // rows and reports the name this holder was last bound with, without scrolling the
            // list.
            itemView.setOnClickListener {
                if (isViewDestroyed) {
                    return@setOnClickListener
                }

                val curIndex = adapterPosition
                if (mCurrentIndex != curIndex) {
                    mRecyclerAdapter!!.notifyItemChanged(mCurrentIndex)

                    mCurrentIndex = adapterPosition
                    mRecyclerAdapter!!.notifyItemChanged(mCurrentIndex)

                    onFilterChanged(mFilterName, mFilterDisplayName)
                }
            }
        }

        fun setData(filterName: String, filterDisplayName: String, isFree: Boolean) {
            mFilterName = filterName
            mFilterDisplayName = filterDisplayName
            mTvName.text = filterDisplayName

            // The highlight is decided at bind time, which is why every selection change must
            // notify the affected rows.
            val isSel = mCurrentIndex == adapterPosition
            // Selected rows use a fixed color, and the others use the translucent color resource.
            val colorBG = if (isSel) -0xd93f45 else ContextCompat.getColor(applicationContext!!, R.color.black_translucent03)
            mTvName.setBackgroundColor(colorBG)

            // Only names the manager recognizes load a thumbnail by path through Glide. All other
            // names show the built-in original image.
            if (AssetFilterManager.checkFilterName(mFilterName)) {
                val filterInfo = AssetFilterManager.assetInfoForName(mFilterName)
                val filterThumbPath = (filterInfo!! as Map<Any, Any>)["thumb_path"].toString()
                Glide.with(applicationContext!!)
                        .load(filterThumbPath)
                        .into(mIvImage)
            } else {
                mIvImage.setImageResource(R.drawable.filter_fx_org)
            }

            // The lock icon appears only for paid items, and only while the all-features product
            // is not available.
            val isLocked = !isFree && !IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures")
            mIvLock.visibility = if (isLocked) View.VISIBLE else View.GONE

        }
    }

    /**
     * Defaults are locked, an empty filter name and full strength. Subclasses override these to
     * describe the actual edit.
     */
    protected open fun isLocked(): Boolean { return true }

    protected open fun curFilterName(): String { return "" }

    private fun updateRuler() {
        // Example: a strength of 0.5 becomes ruler value 50.
        mRulerStrength.setCurrentValue((curStrength() * CONVERT_FACTOR).toDouble())
    }

    protected open fun curStrength(): Float { return 1.0f }

    protected open fun onFilterChanged(filterName: String, filterDisplayName: String) { }

    protected open fun onStrengthChanging(strength: Float) { }
    protected open fun onStrengthChanged(startStrength: Float, finalStrength: Float) { }

    private fun updateLockDoneBtns() {
        val isLocked = isLocked()

        // The lock overlay and the done button are never visible at the same time.
        mLockContainer.visibility = if (isLocked) View.VISIBLE else View.GONE

        mBtnDone.visibility = if (isLocked) View.GONE else View.VISIBLE
    }

    /**
     * A tap on the done button and a tap on the lock overlay both go to the same hook.
     */
    @OnClick(R.id.btn_done, R.id.container_lock_menu)
    open fun onBtnDoneOrLock() { }

    @OnClick(R.id.btn_cancel)
    open fun onBtnCancel() { }

    @OnClick(R.id.btn_reset)
    open fun onBtnReset() { }

    companion object {
        private val MIN_STRENGTH = 0f
        private val MAX_STRENGTH = 100f
        private val DEF_STRENGTH = 100f
        private val STEP_STRENGTH = 2f

        /**
         * Scales between ruler units and the 0 to 1 strength passed to the hooks.
         */
        private val CONVERT_FACTOR = 100f
    }
}
