/*
 * Shows a grid of sticker or label assets and, for stickers only, a horizontal row of tags that
 * filters the grid. showSticker sets the category, picks a tag, loads the list from
 * AssetManagerFacade and creates the adapters on first use. Tapping a tag replaces the list and
 * refreshes both adapters. Each grid cell builds its SWF animation controller only when attached
 * while playSwf is in effect, and destroys it on detach, rebind, recycle or destroy. Item taps are
 * forwarded to the Listener.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvatix.vimo.R
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.dd.plist.NSDictionary
import com.syletia.swfinterface.SWFController
import com.syletia.swfinterface.SWFView
import com.syletia.vimomodule.extended_swf.SWFControllerWithText
import com.syletia.vimomodule.extended_swf.SWFTextUnit
import com.syletia.vimomodule.iap_module.IAPProduct
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.resource_manager.AssetCommonAccess
import com.syletia.vimomodule.resource_manager.AssetManagerFacade
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize

import java.util.ArrayList
import java.util.Random

class DecoStickerListView : VLFrameLayout {
    /**
     * True while the tag row is visible; onBtnTagHide flips it.
     */
    private var mUpTag = true
    private var mCategory: String? = null
    /**
     * The grid adapter reads this with !!; showSticker sets it before it creates the adapter.
     */
    private var mCurrentStickerList: List<NSDictionary>? = null

    /**
     * While false, getItemCount returns 0, so hideSticker empties the grid but keeps the loaded
     * list.
     */
    private var mShow = false
    /**
     * Read only in onShow, so it takes effect as cells are attached.
     */
    private var mPlaySwf = false

    /**
     * Stays null until the first showSticker or tag tap, and is kept across later showSticker
     * calls.
     */
    private var mSelectedTag: String? = null

    private var mNumGridColumns = 0
    /**
     * A square cell, set in customInit before any adapter needs it.
     */
    private lateinit var mGridCellSize: CGSize

    @BindView(R.id.rv_items)
    lateinit var mRvItems: RecyclerView

    private var mRvItemsAdapter: RecyclerView.Adapter<*>? = null


    @BindView(R.id.tag_recyclerView)
    lateinit var mRvTags: RecyclerView

    /**
     * Created only the first time the category is "sticker".
     */
    private var mTagAdapter: RecyclerView.Adapter<*>? = null

    @BindView(R.id.tag_menu_container)
    lateinit var mTagContainer: ViewGroup

    @BindView(R.id.tag_hide_btn)
    lateinit var mTagHideBtn: Button

    @BindView(R.id.tag_hide_icon)
    lateinit var mTagHideIcon: ImageView

    private var mListener: Listener? = null

    inner class StickerItemViewHolder(itemView: View) : ViewHolder(itemView) {
        @BindView(R.id.view_swf)
        lateinit var mSwfView: SWFView

        @BindView(R.id.iv_lock_icon)
        lateinit var mIvLockIcon: ImageView

        private var mSWFControl: SWFController? = null
        private var mItemInfo: NSDictionary? = null

        private fun randomDelay(): Int {
            // nextFloat is in [0,1), so the delay falls between 300 and 799; for example, 0.5
            // gives 300 + 250 = 550.
            return 300 + (Random().nextFloat() * (800 - 300)).toInt()
        }

        /**
         * Builds a looping controller for mItemInfo. If the asset type is "label", it uses a text
         * controller with placeholder text; otherwise it uses a plain movie controller.
         */
        private fun prepareSWFController() {
            if (mItemInfo == null) return
            val isLabel =
                AssetManagerFacade.getAssetType(mItemInfo) == "label"
            try {
                val movie =
                    AssetCacheManager.getMovieForAssetPath(
                        AssetCommonAccess.getFilePath(mItemInfo)
                    )
                mSWFControl = if (isLabel) {
                    val actionFrameArray =
                        AssetManagerFacade.getLabelActionFrameSet(
                            mItemInfo
                        )
                    val textRegionSize =
                        AssetManagerFacade.getLabelTextRegionSize(
                            mItemInfo
                        )
                    val masked =
                        AssetManagerFacade.getLabelMasked(mItemInfo)
                    val fontName =
                        AssetManagerFacade.getLabelFontName(mItemInfo)

                    val textColorInfo = ColorInfo(
                        AssetManagerFacade.getLabelTextColor(mItemInfo),
                        ColorInfo.WHITE()
                    )

                    val textUnit = SWFTextUnit(
                        actionFrameArray,
                        fontName,
                        textRegionSize,
                        masked
                    )
                    // Label previews show the shared placeholder string, because there is no user
                    // text yet.
                    textUnit.text = resources.getString(R.string.editor_common_placeholder)
                    textUnit.setTextColor(textColorInfo)

                    val unitList: MutableList<SWFTextUnit> = ArrayList()
                    unitList.add(textUnit)

                    val txtSWFController = SWFControllerWithText(
                        movie,
                        unitList,
                        null
                    )
                    txtSWFController.setFlipped(false)
                    txtSWFController
                } else {
                    SWFController.Builder()
                        .withMovie(movie)
                        .withDelegate(null)
                        .build()
                }
                mSWFControl!!.setRepeat(true)
                // Each controller gets its own random pause between loops.
                mSWFControl!!.setRepeatDelay(randomDelay())
                mSWFControl!!.setTargetView(mSwfView)
            } catch (e: Exception) {
                e.printStackTrace()
                mSWFControl = null
            }
        }

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Called on every bind. reset destroys the previous item's controller first. The new
         * controller is built later, in onShow, not here.
         */
        fun configure(itemInfo: NSDictionary?) {
            reset()
            mItemInfo = itemInfo
            val purchased =
                IAPProduct.shared().isAssetAvailable(mItemInfo)
            // The lock icon is shown when IAPProduct reports the asset as unavailable.
            mIvLockIcon.visibility = if (purchased) View.GONE else View.VISIBLE
        }

        @OnClick(R.id.btn_select)
        fun onBtnItem() {
            // Taps are ignored once mDestroy is set.
            if (mDestroy) return
            if (mListener != null) {
                mListener!!.onClickDecoItem(this@DecoStickerListView, mItemInfo)
            }
        }

        /**
         * Runs on detach, so cells that scroll off screen do not keep their controllers.
         */
        fun onHide() {
            if (mSWFControl != null) mSWFControl!!.destroy()
            mSWFControl = null
        }

        /**
         * Runs on attach; when the play flag is off, the cell stays without a controller.
         */
        fun onShow() {
            if (mPlaySwf) {
                prepareSWFController()
                if (mSWFControl != null) mSWFControl!!.start()
            }
        }

        fun reset() {
            if (mSWFControl != null) {
                mSWFControl!!.destroy()
            }
            mSWFControl = null
            mItemInfo = null
        }
    }

    // TagView
    inner class TagViewHolder(itemView: View) : ViewHolder(itemView) {
        @BindView(R.id.title_tv)
        lateinit var mTitleTv: TextView

        @BindView(R.id.focus_view)
        lateinit var mFocusView: FrameLayout

        @BindView(R.id.item_btn)
        lateinit var mItemBtn: Button

        private var mIndex = 0

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Reads the tag at this index from the live tag list. The selected tag gets a 0x26C0BB
         * fill and the others get grey (40,40,40).
         */
        fun bindAtIndex(index: Int) {
            mIndex = index
            val tag = AssetManagerFacade.Sticker_getTagList()[index]
            mTitleTv.text = AssetManagerFacade.Sticker_getTagDisplayName(tag)
            val backgroundColor = if (mSelectedTag != null && mSelectedTag == tag) Color.argb(
                255,
                0x26,
                0xC0,
                0xBB
            ) else Color.argb(255, 40, 40, 40)
            mFocusView.setBackgroundColor(backgroundColor)
        }

        @OnClick(R.id.item_btn)
        fun onBtnSelect() {
            val tagList = AssetManagerFacade.Sticker_getTagList()
            val selectedTag =
                if (mSelectedTag == null) tagList[mIndex] else if (mSelectedTag!!.compareTo(
                        tagList[mIndex]
                    ) == 0
                ) tagList[0] else tagList[mIndex]
            mSelectedTag = selectedTag
            mCurrentStickerList =
                getStickerList(mCategory, mSelectedTag)
            if (mTagAdapter != null) mTagAdapter!!.notifyDataSetChanged()
            if (mRvItemsAdapter != null) mRvItemsAdapter!!.notifyDataSetChanged()
            mRvItems.smoothScrollToPosition(0)
        }

    }

    interface Listener {
        fun onClickDecoItem(decoStickerListView: DecoStickerListView?, assetInfo: NSDictionary?)
    }

    /**
     * Every constructor calls customInit, so the grid size is set before showSticker can build the
     * adapter.
     */
    constructor(context: Context) : super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        customInit()
    }

    /**
     * Cell side = the screen's shorter side in px divided by the column count; for example, 1080
     * and 5 columns gives 216×216 cells.
     */
    private fun customInit() {
        mNumGridColumns =
            if (DeviceManager.isBigScreenDevice()) GRID_NUM_COLUMNS_BIG else GRID_NUM_COLUMNS_NORMAL
        val itemSize =
            DeviceManager.getScreenMinSideInPx() / mNumGridColumns
        mGridCellSize = CGSize.CGSizeMake(itemSize, itemSize)
    }

    /**
     * "label" returns the whole label list and ignores the tag. Any other category, null included,
     * returns the stickers for the tag.
     */
    private fun getStickerList(category: String?, tag: String?): List<NSDictionary> {
        return when (category) {
            "sticker" -> AssetManagerFacade.Sticker_getStickerForTag(tag)
            "label" -> AssetManagerFacade.Label_getList()
            else -> AssetManagerFacade.Sticker_getStickerForTag(tag)
        }
    }

    private fun setupStickerRecyclerView() {
        mRvItemsAdapter = object : Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                // mDestroy takes priority, then mShow; only when both allow does the count come
                // from the current list.
                return if (mDestroy) 0 else if (mShow) mCurrentStickerList!!.size else 0
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val context = parent.context
                val view =
                    LayoutInflater.from(context).inflate(R.layout.actor_item_cell, parent, false)
                // Forces each cell to the square size from customInit, whatever the layout
                // declares.
                val params = view.layoutParams
                params.width = mGridCellSize.width.toInt()
                params.height = mGridCellSize.height.toInt()
                view.layoutParams = params
                return StickerItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                ((holder as StickerItemViewHolder).configure(
                    mCurrentStickerList!![position]
                ))
            }

            // Attach and detach tie the controller's lifetime to the cell's time on screen.
            override fun onViewAttachedToWindow(holder: ViewHolder) {
                super.onViewAttachedToWindow(holder)
                ((holder as StickerItemViewHolder).onShow())
            }

            override fun onViewDetachedFromWindow(holder: ViewHolder) {
                super.onViewDetachedFromWindow(holder)
                (holder as StickerItemViewHolder).onHide()
            }

            // A recycled cell also forgets its item, so a stale asset cannot be reported by a tap
            // before the next bind.
            override fun onViewRecycled(holder: ViewHolder) {
                super.onViewRecycled(holder)
                (holder as StickerItemViewHolder).reset()
            }
        }
        mRvItems.adapter = mRvItemsAdapter
        val gridLayoutManager = GridLayoutManager(
            context,
            mNumGridColumns
        )
        mRvItems.layoutManager = gridLayoutManager
    }

    private fun updateDecoList() {
        if (mRvItemsAdapter != null) mRvItemsAdapter!!.notifyDataSetChanged()
    }

    /**
     * Destroys the controllers of cells still attached, clears the listener, then hands over to
     * the base destroy.
     */
    override fun destroy() {
        val childCount = mRvItems.childCount
        for (i in 0 until childCount) {
            val viewItem = mRvItems.getChildAt(i)
            val holder = mRvItems.getChildViewHolder(viewItem) as StickerItemViewHolder?
            holder?.reset()
        }
        mListener = null
        super.destroy()
    }

    override fun hasLayoutResource(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.deco_sticker_list_view
    }

    /**
     * The item count is read from the tag list on every call, so a refresh picks up changes to
     * that list.
     */
    protected fun setupTagRecyclerView() {
        mTagAdapter = object : Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                return AssetManagerFacade.Sticker_getTagList().size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val context = parent.context
                val view =
                    LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent, false)
                return TagViewHolder(view)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder as TagViewHolder).bindAtIndex(
                    position
                )
            }
        }
        mRvTags.adapter = mTagAdapter
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRvTags.layoutManager = linearLayoutManager
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    /**
     * Category must be non-null, because it is read with !! below. Without a selected tag, the
     * first tag is used, which fails if the tag list is empty. stopSwf runs first and clears the
     * play flag, so cells attached by this refresh do not animate until playSwf is called.
     */
    fun showSticker(category: String?) {
        stopSwf()
        mCategory = category
        mShow = true
        if (mSelectedTag == null) {
            mSelectedTag = AssetManagerFacade.Sticker_getTagList()[0]
        }
        mCurrentStickerList = getStickerList(mCategory, mSelectedTag)
        if (mRvItemsAdapter == null) setupStickerRecyclerView()
        if (mCategory!! == "sticker" && mTagAdapter == null) setupTagRecyclerView()
        // The tag row is shown only for "sticker" categories.
        mTagContainer.visibility = if (mCategory!! == "sticker") View.VISIBLE else View.GONE
        mRvItemsAdapter!!.notifyDataSetChanged()
    }

    fun hideSticker() {
        mShow = false
        updateDecoList()
    }

    fun updateDecoUI() {
        updateDecoList()
    }

    /**
     * The refresh rebinds cells, and configure's reset destroys their controllers. New controllers
     * are built only when cells attach while the flag is true.
     */
    fun playSwf() {
        mPlaySwf = true
        updateDecoList()
    }

    fun stopSwf() {
        mPlaySwf = false
        updateDecoList()
    }

    @OnClick(R.id.tag_hide_btn)
    fun onBtnTagHide() {
        // Ignores the tap when allowsInteraction returns false.
        if (!allowsInteraction()) return

        // toggle tag list visibility
        mUpTag = !mUpTag
        if (mUpTag) {
            mTagHideIcon.rotation = 0f
            mRvTags.visibility = View.VISIBLE
        } else {
            // Turning the icon 180 degrees marks the collapsed state.
            mTagHideIcon.rotation = 180f
            mRvTags.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Eight columns on devices DeviceManager reports as big-screen, five otherwise.
         */
        private const val GRID_NUM_COLUMNS_NORMAL = 5
        private const val GRID_NUM_COLUMNS_BIG = 8
        private const val SWF_MIN_DELAY = 300
        private const val SWF_MAX_DELAY = 800
    }
}
