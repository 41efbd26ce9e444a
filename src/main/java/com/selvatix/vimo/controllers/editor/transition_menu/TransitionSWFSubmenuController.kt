/*
 * Shows the transitions of one pack as a horizontal row of looping animated previews and reports
 * the one the user taps through Delegate. Once the view is bound, configureRecyclerView installs
 * an adapter that reads curPack for the rows and curTransition for which row is highlighted. Each
 * holder builds and starts its SWF player when attached to the window and destroys it when
 * detached, recycled or when the controller view is destroyed. A tap rebinds the old and new rows
 * and hands the item's name and default duration to the delegate. updateState rebinds all rows and
 * scrolls to the current transition.
 */
package com.selvatix.vimo.controllers.editor.transition_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvatix.swfinterface.SWFController
import com.selvatix.swfinterface.SWFView
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.syletia.vimomodule.clip.transition.VisualClipTransition
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.resourceManager.AssetCommonAccess
import com.syletia.vimomodule.resource_manager.TransitionInfo
import com.syletia.vimomodule.resource_manager.TransitionManager
import com.syletia.vimomodule.resourceManager.TransitionPack

class TransitionSWFSubmenuController : TimedControllerBase, TransitionSubmenuInterface{

    /**
     * Receives the tapped item's name together with the default duration stored for it in the
     * pack.
     */
    interface Delegate {
        fun didSelectTransition(type: String, duration: Float)
    }


    @BindView(R.id.rv_trans_items) protected lateinit var rvItems: RecyclerView

    /**
     * Gates onShow: previews are built and started only while this is true.
     */
    private var playSWF     : Boolean = true

    private var curTransition: VisualClipTransition? = null
    private var curPack: TransitionPack? = null
    /**
     * Null until configureRecyclerView runs, so the notify in updateState does nothing before the
     * view is bound.
     */
    private var rvAdapter: RecyclerView.Adapter<TransSWFItemViewHolder>? = null

    private var delegate: TransitionSWFSubmenuController.Delegate? = null

    //==============================================================================================================================================================================
    constructor()

    /**
     * Sets the pack and transition that the adapter and updateState dereference with !!. Both must
     * be set before the view is bound or updated; made without them, it closes when bound.
     */
    constructor(pack: TransitionPack, transition: VisualClipTransition, delegate: TransitionSWFSubmenuController.Delegate) {
        this.curPack = pack
        this.curTransition = transition
        this.delegate = delegate
    }

    constructor(bundle: Bundle) : super(bundle)


    override fun layoutResID(): Int {
        return R.layout.controller_transition_submenu_swf
    }

    //==============================================================================================================================================================================
    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroyView(view: View) {
        // Holders still attached as children are reset so their SWF players are destroyed before
        // the view is torn down; holders already recycled were reset in onViewRecycled.
        val childCount = rvItems.getChildCount()
        for (i in 0 until childCount) {
            val childView = rvItems.getChildAt(i)
            val childVH = rvItems.getChildViewHolder(childView)
            if (childVH is TransSWFItemViewHolder) {
                childVH.reset()
            }
        }

        super.onDestroyView(view)
    }

    override fun onViewBound(v: View) {
        super.onViewBound(v)

        // Made again from its Bundle, it has no pack, transition or delegate; it closes.
        if (curPack == null) { router.popController(this); return }
        configureRecyclerView()
    }

    //==============================================================================================================================================================================
    override fun setTransitionObject(transition: VisualClipTransition) {
        curTransition = transition
    }

    //==============================================================================================================================================================================
    override fun updateState() {
        // With the view gone there are no rows to refresh or scroll.
        if (isViewDestroyed) {
            return
        }

        super.updateState()

        // Rebinds every row, so each compares its name with the possibly changed curTransition and
        // shows or hides its focus frame.
        rvAdapter?.notifyDataSetChanged()

        // Example: if the current type is the third entry of the pack, index is 2 and the row
        // scrolls there; a negative index leaves the scroll position unchanged.
        val index = curPack!!.indexOfItem(curTransition!!.mType)
        if (index >= 0) {
            rvItems.smoothScrollToPosition(index)
        }
    }

    //==============================================================================================================================================================================
    fun configureRecyclerView() {
        rvAdapter = object : RecyclerView.Adapter<TransSWFItemViewHolder>() {
            override fun getItemCount() = curPack!!.transitionList.size

            override fun getItemId(position: Int) = position.toLong()

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransSWFItemViewHolder {
                val layoutInflate = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches item views itself.
                val convertView = layoutInflate.inflate(R.layout.transition_graphic_item, parent, false)

                return TransSWFItemViewHolder(convertView)
            }

            override fun onBindViewHolder(holder: TransSWFItemViewHolder, position: Int) {
                val transInfo = curPack!!.transitionList[position]
                // Selection is by name: only the row whose TransitionInfo name equals the current
                // transition's type is highlighted.
                val selected = curTransition!!.mType == transInfo.name

                holder.configure(transInfo, selected)
            }

            override fun onViewRecycled(holder: TransSWFItemViewHolder) {
                // Destroys the player and drops the item info before the holder is reused for
                // another position.
                holder.reset()
                super.onViewRecycled(holder)
            }

            override fun onViewAttachedToWindow(holder: TransSWFItemViewHolder) {
                super.onViewAttachedToWindow(holder)
                // Previews play only while their row is attached, so off-screen rows hold no
                // running player.
                holder.onShow()
            }

            override fun onViewDetachedFromWindow(holder: TransSWFItemViewHolder) {
                super.onViewDetachedFromWindow(holder)
                holder.onHide()
            }

        }

        rvItems.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rvItems.adapter = rvAdapter
    }

    //==============================================================================================================================================================================
    protected inner class TransSWFItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.swf_view)    lateinit var mSwfView: SWFView
        @BindView(R.id.focus_view)  lateinit var    mFocusView     : FrameLayout

        protected var transInfo2: TransitionInfo? = null
        var swfControl: SWFController? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        @OnClick(R.id.button)
        protected fun onBtnClickItem() {
            // When lockInteractionForDuration refuses, the tap is dropped, so rapid repeated taps
            // report once.
            if (!lockInteractionForDuration(100)) { return }

            // Both the previously selected row and the tapped row are rebound; the rebind runs on
            // a later layout pass, so it sees curTransition as it is by then.
            rvAdapter?.notifyItemChanged(curPack!!.indexOfItem(curTransition!!.mType))
            rvAdapter?.notifyItemChanged(curPack!!.indexOfItem(transInfo2!!.name))

            transInfo2?.let { delegate?.didSelectTransition(it.name, it.defaultDuration) }
        }

        fun configure(transInfo: TransitionInfo, selected: Boolean) {
            // Clears any player and item info left from the holder's previous position.
            reset()

            transInfo2 = transInfo
            mFocusView.visibility = if (selected) View.VISIBLE else View.GONE
        }

        fun onShow() {
            if (playSWF) {
                prepareSWFController()
                swfControl?.start()
            }
        }

        fun onHide() {
            // Unlike reset, transInfo2 is kept, so reattaching the same row builds a fresh player
            // from it.
            swfControl?.destroy()
            swfControl = null
        }

        fun reset() {
            swfControl?.destroy()
            swfControl = null

            transInfo2 = null
        }

        private fun prepareSWFController() {
            // A holder that was reset and not configured again has no item and builds nothing.
            if (transInfo2 == null) {
                return;}

            // The transition name leads to its asset info, then a file path, then a cached movie
            // for that path.
            val assetInfo = TransitionManager.getSWFAssetInfo(transInfo2!!.name)
            val assetPath = AssetCommonAccess.getFilePath(assetInfo)

            val movie = AssetCacheManager.getMovieForAssetPath(assetPath)
            // The preview loops, with a repeat delay of 200 between runs.
            val swfController = SWFController.build(movie, null).withRepeat(true).withRepeatDelay(200)

            this.swfControl = swfController.withTargetView(mSwfView)
            swfControl!!.testName = assetPath
        }
    }
}
