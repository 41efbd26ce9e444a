/*
 * A controller lets the user pick an animation for one of up to three tracks and set how long it
 * lasts. The track buttons change selectedTrack, and every adapter callback looks that key up in
 * the SelectorItemSpec maps to find its asset and view-holder providers. updateState reads the
 * current animation back from the DataSource. It then refreshes the buttons, reloads the list when
 * the track or asset changed, and sets up the ruler. Picking a list cell or releasing the ruler
 * only reports a new VLAnimation to the Delegate. Cell size, the adapter and the ruler are set up
 * only after layout, and then updateState runs once.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.controllers.editor.asset_cell_provider.VLAssetContentViewHolder
import com.selvatix.vimo.databinding.ControllerCommonSelectAnimationBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationContent
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationProviderBase
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime

class CommonAnimationSelectionController : TimedControllerBase {
    /**
     * The three lists are parallel by index: trackList[i] goes with the name key and icon at the
     * same index. Both maps are keyed by those same track ids, and the adapter dereferences them
     * with !!, so each track id needs an entry in each map.
     */
    data class SelectorItemSpec(val trackList: List<String>,            // used track

                                val trackDisplayNameList: List<String>, // corresponding track key
                                val trackDisplayIconIdList: List<Int>,

                                val mapAssetProvider: Map<String /*trackId*/, VLAssetAnimationProviderBase>,
                                val mapAssetVHProvider: Map<String /*trackId*/, IVLAssetVHProvider>,

                                val requiresGLRenderer: Boolean = false)

    /**
     * A value of 0 hides the spacer view above the panel; any other value becomes the spacer's
     * height.
     */
    private var topSpace = 0
    private lateinit var selectorSpec: SelectorItemSpec
    /**
     * This is the key into both spec maps and is compared with each button's tag. The main
     * constructor sets it to trackList[0].
     */
    private var selectedTrack = "none"
    /**
     * Cell width and height come from the list height after layout, and every created view holder
     * uses them.
     */
    private var contentDim: Pair<Int, Int> = Pair(1, 1)
    /**
     * Only the horizontal margin is ever computed; the vertical margin stays 0.
     */
    private var contentMargin: Pair<Int, Int> = Pair(0, 0)
    /**
     * Holds the last animation read from the data source or picked in the list. The cell
     * highlight, the list positions to refresh and the ruler range all depend on it.
     */
    private var curAnimation: VLAnimation? = null
    /**
     * The adapter is built in initRecyclerView and set to null in onReleaseUI, so every call on it
     * goes through ?. to survive the released state.
     */
    private var rvAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Set in connectViewBinding; each user reads it through a null check or an early return.
     */
    private var binder: ControllerCommonSelectAnimationBinding? = null

    // MARK: - connections
    interface Delegate {
        /**
         * Receives either a newly built animation from a list tap or a copy with a changed
         * userSetDuration from the ruler.
         */
        fun onChangeAnimation(animation: VLAnimation)
        /**
         * Called when a ruler drag begins, before the final value arrives through
         * onChangeAnimation.
         */
        fun willChangeAnimationDuration(controller: CommonAnimationSelectionController)
        /**
         * The options passed are always the full trackList of the spec.
         */
        fun onApplyToMulti(controller: CommonAnimationSelectionController, options: List<String>)
        /**
         * Reached from Done, from back handling when the base class does not consume it, and from
         * dispatchFinishEvent.
         */
        fun onFinish(controller: CommonAnimationSelectionController)
    }

    private var delegate: Delegate? = null

    interface DataSource {
        /**
         * Queried for the selected track in updateCurAnimation and for every button's track in
         * updateActiveTrack; null or an isNone result marks that track as inactive.
         */
        fun getCurrentAnimation(track: String): VLAnimation?
        val duration: CMTime?
        val decoData: DecoData
    }

    private var dataSource: DataSource? = null

    private lateinit var btnSelectorList: Array<VLIconButtonWithTitle> // initialized in initTrackSelector()

    // MARK: - constructor and initialization
    constructor(topSpace: Int, config: SelectorItemSpec,
                dataSource: DataSource, delegate: Delegate?) : super() {
        this.topSpace = topSpace
        this.delegate = delegate
        this.dataSource = dataSource
        selectorSpec = config
        // An empty trackList throws here, so at least one track is required.
        selectedTrack = config.trackList[0]
    }

    constructor(args: Bundle) : super(args)

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        val binding = ControllerCommonSelectAnimationBinding.inflate(inflater, container, false)
        this.binder = binding

        return binding
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)
        val binder = this.binder
        if (binder != null) {
            if (topSpace == 0) {
                binder.viewTopSpace.visibility = View.GONE
            } else {
                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
                binder.viewTopSpace.layoutParams = layoutParams
            }
        }
        // Buttons get their track tags before the click handlers and the update methods read them.
        initTrackSelector()
        addEventHandlers()

        // This block reads rvAnimation.height, so the list must already be measured before cell
        // sizes are derived from it.
        afterGlobalLayout(vb.root) {
            val assetVHProvider = selectorSpec.mapAssetVHProvider[selectedTrack]!!
            val optimalFamilyViewSize = assetVHProvider.recommendedContentViewSize(0)
            val contentHeight = this.binder!!.rvAnimation.height

            // scale the recommended size so that its height fits the list height
            val heightScale = contentHeight.toFloat() / optimalFamilyViewSize.second
            // Example: a recommended size of (100, 150) and a list height of 300 give heightScale
            // 2 and a cell of 200×300.
            val contentWidth = (optimalFamilyViewSize.first.toFloat() * heightScale).toInt()

            contentDim = Pair(contentWidth, contentHeight)

            val optimalFamilyViewMargin = assetVHProvider.recommendedContentViewMargin(0)

            // The recommended margin is a fraction of the cell width; with a 200 px width and 0.1
            // the margin is 20 px on each side.
            val horizontalMargin = (contentWidth * optimalFamilyViewMargin.first).toInt()
            contentMargin = Pair(horizontalMargin, 0)

            // The adapter and ruler must exist before update() so that its reload, scroll and
            // ruler setup have something to act on.
            initRecyclerView()
            initRulerView()

            update()
        }
    }

    private fun initTrackSelector() {
        val binder = this.binder ?: return

        // Only three buttons exist, so tracks past the third get no button.
        val btnList: Array<VLIconButtonWithTitle> = arrayOf(binder.tvBtnTrack0, binder.tvBtnTrack1, binder.tvBtnTrack2)
        btnSelectorList = btnList

        for (i in btnList.indices) {
            val btn = btnList[i]
            if (i < selectorSpec.trackList.size) {
                btn.visibility = View.VISIBLE
                // The tag carries the track id that onBtnTrack, updateActiveTrack and
                // updateTrackButtons read back.
                btn.tag = selectorSpec.trackList[i]
                // Display names are localization keys, resolved here.
                btn.setTitle(LocalizationProvider.localizedString(selectorSpec.trackDisplayNameList[i]))
                btn.setImageResource(selectorSpec.trackDisplayIconIdList[i])
            } else {
                btn.visibility = View.GONE
            }
        }
    }

    override fun onReleaseUI(view: View) {
        // Detaching the adapter first keeps the list from binding into a released controller.
        binder?.rvAnimation?.adapter = null
        rvAdapter = null

        super.onReleaseUI(view)
    }

    private fun getPositionInRvAnimation(animation: VLAnimation): Int {
        // The list shows one cell per family of package 0, so the family number of the animation's
        // asset is its list position. The !! throws when the track has no provider or the asset
        // does not resolve.
        return selectorSpec.mapAssetProvider[selectedTrack]?.resolveContentPosition(animation.asset as VLAssetContent)!!.familyNo
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    private fun initRulerView() {
        val binder = this.binder ?: return

        val rulerView = binder.rulerAnimationDuration
        rulerView?.setDelegate(object : RulerView.Delegate {
            // Sent once when a drag starts so the delegate can prepare before the value is
            // committed.
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtTimeBegin")
                delegate?.willChangeAnimationDuration(this@CommonAnimationSelectionController)
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {}
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtTimeEnd")
                // Only the result of copy() gets the new duration. curAnimation itself is left for
                // the next updateState to replace, and it must already be set by then.
                val ani = curAnimation!!.copy()
                ani.userSetDuration = value.toDouble()
                delegate?.onChangeAnimation(ani)
            }
        })
    }

    private fun initRecyclerView() {

        // Every callback reads selectedTrack at call time, so after a track switch
        // notifyDataSetChanged rebinds all cells from the new track's providers.
        rvAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                val assetProvider = selectorSpec.mapAssetProvider[selectedTrack]!!
                // There is one row per asset family of the selected track.
                return assetProvider.numFamilies()
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val assetVHProvider = selectorSpec.mapAssetVHProvider[selectedTrack]!!
                return assetVHProvider.createContentVH(parent, contentDim.first, contentDim.second,
                                                       contentMargin.first, contentMargin.second,
                                                       viewType) as RecyclerView.ViewHolder
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val cvh = holder as VLAssetContentViewHolder

                val assetProvider = selectorSpec.mapAssetProvider[selectedTrack]!!
                // Each row shows the first content of the family at that position inside package
                // 0.
                val itemPackage = assetProvider.packageAtIndex(0)!!
                val itemFamily = assetProvider.familyInPackageAtIndex(itemPackage.name, position)!!
                val item = assetProvider.contentInFamilyAtIndex(itemFamily.name, 0)!!

                // The flag from isCurrentFamily marks the cell of the currently applied animation;
                // the other values are fixed for this list.
                val configObject = VLAssetContentViewHolder.ContentVHConfig(itemFamily,
                                                                            item,
                                                                            false,
                                                                            0,
                                                                            1,
                                                                            false,
                                                                            isCurrentFamily(itemFamily),
                                                                            false,
                                                                            0,
                                                                            assetProvider.keyFrameContainerForAnimation(item.name))

                cvh.configure(configObject)
                cvh.setOnSelectListener(object : VLAssetContentViewHolder.OnSelectListener {
                    override fun onSelect(vh: VLAssetContentViewHolder) {
                        this@CommonAnimationSelectionController.onSelectItem(vh)
                    }
                })

                // A stable per-position description lets cells be found by index.
                holder.itemView.contentDescription = "item_$position"
            }

            // The view type comes from the VH provider for each row's representative content, so
            // one list can mix cell layouts.
            override fun getItemViewType(position: Int): Int {
                val assetProvider = selectorSpec.mapAssetProvider[selectedTrack]!!
                val itemPackage = assetProvider.packageAtIndex(0)!!
                val itemFamily = assetProvider.familyInPackageAtIndex(itemPackage.name, position)!!
                val item = assetProvider.contentInFamilyAtIndex(itemFamily.name, 0)!!
                val assetVHProvider = selectorSpec.mapAssetVHProvider[selectedTrack]!!
                return assetVHProvider.viewTypeForContent(item)
            }

            // The three lifecycle overrides pass show, hide and recycle on to the cell.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)
                (holder as VLAssetContentViewHolder).onShow()
            }

            override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
                super.onViewDetachedFromWindow(holder)
                (holder as VLAssetContentViewHolder).onHide()
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                super.onViewRecycled(holder)
                (holder as VLAssetContentViewHolder).onRecycle()
            }
        }

        // The adapter is built even when the view is gone; it is just not attached.
        val binder = this.binder ?: return
        val rv = binder.rvAnimation ?: return

        rv.setHasFixedSize(true)
        // The list scrolls horizontally, which scrollToCenter's offset math relies on.
        rv.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = rvAdapter
    }

    private fun addEventHandlers() {
        val binder = this.binder ?: return

        binder.tvBtnTrack0.setOnClickListener { v ->
            onBtnTrack(v)
        }
        binder.tvBtnTrack1.setOnClickListener { v ->
            onBtnTrack(v)
        }
        binder.tvBtnTrack2.setOnClickListener { v ->
            onBtnTrack(v)
        }

        binder.menuFinish.setListener(object : VLApplyAllDone.Listener {
            override fun onDone() {
                // While the 500 ms interaction lock is held, repeated taps return early without
                // firing the event.
                if (!lockInteractionForDuration(500L)) return

                VLUserAnalytics.onEvent("btnDone")

                this@CommonAnimationSelectionController.delegate?.onFinish(this@CommonAnimationSelectionController)
            }

            override fun onApplyAll() {
                if (!lockInteractionForDuration(500L)) return

                VLUserAnalytics.onEvent("btnApplyAll")

                this@CommonAnimationSelectionController.delegate?.onApplyToMulti(this@CommonAnimationSelectionController, selectorSpec.trackList)
            }
        })
    }

    private fun onBtnTrack(v: View) {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return

        // The tag set in initTrackSelector is the new track; updateState then re-reads that
        // track's animation from the data source.
        selectedTrack = v.tag as String
        updateState()

        VLUserAnalytics.onEvent("btnTrack", mapOf("name" to selectedTrack))
    }

    // MARK: - common update methods
    internal fun onSelectItem(vh: VLAssetContentViewHolder) {
        if (!lockInteractionForDuration(LOCK_DURATION_DEFAULT)) return

        // The tapped cell's content is looked up by name in the selected track's provider.
        val item = vh.configObject.assetContent
        val ani = createAnimation(item.name) ?: return
        // The old position is computed before curAnimation is replaced, so the old cell loses its
        // highlight and the new cell gains it.
        if (curAnimation != null)
            rvAdapter?.notifyItemChanged(getPositionInRvAnimation(curAnimation!!))
        curAnimation = ani
        rvAdapter?.notifyItemChanged(getPositionInRvAnimation(ani))
        delegate?.onChangeAnimation(ani)
    }

    private fun createAnimation(assetName: String): VLAnimation? {
        // Returns null when the track has no provider or the named content is not an animation
        // asset.
        val assetProvider = selectorSpec.mapAssetProvider[selectedTrack] ?: return null
        val asset = assetProvider.contentByName(assetName)
        val assetAni = asset as? VLAssetAnimationContent ?: return null // not an animation asset

        // A new animation always starts with the asset's default duration; the provider must have
        // a key-frame container for the name.
        return VLAnimation(assetAni, assetProvider.keyFrameContainerForAnimation(assetName)!!).also {
            it.userSetDuration = assetAni.defaultDuration // default
        }
    }

    private fun updateCurAnimation() {
        if (isViewDestroyed) return

        // The previous value is kept so a reload happens only when the track or asset actually
        // changed.
        val curOldAni = curAnimation

        curAnimation = dataSource?.getCurrentAnimation(selectedTrack)

        // reload the list and scroll to the current item when the track or the asset changed
        val bStructureChanged = (curOldAni?.track != curAnimation?.track)
                || (curOldAni?.name != curAnimation?.name)
        if (bStructureChanged) {
            rvAdapter?.notifyDataSetChanged()
            // Requires the data source to return an animation for the selected track.
            scrollToCenter(getPositionInRvAnimation(curAnimation!!))
        }
    }

    private fun scrollToCenter(position: Int) {
        if (isViewDestroyed) return
        val binder = this.binder ?: return
        val rv = binder.rvAnimation ?: return

        // Example: a 200 px cell with 20 px margins is 240 px wide; in a 1080 px list the offset
        // is 540 − 120 = 420, which puts the cell in the middle.
        val itemTotalWidth = contentDim.first + contentMargin.first * 2
        val scrollOffset = rv.width / 2 - itemTotalWidth / 2
        val lm = rv.layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(position, scrollOffset)
    }

    private fun isCurrentFamily(assetFamily: VLAssetFamily): Boolean {
        return assetFamily.name == curAnimation?.asset?.familyName
    }

    private fun updateActiveTrack() {
        if (isViewDestroyed) return
        for (btn in btnSelectorList) {
            val track = btn.tag as? String
            if (track != null) {
                val curAni = dataSource?.getCurrentAnimation(track)
                // A track shows the active icon only when its animation exists and is not the
                // "none" animation.
                val isOn = (curAni != null && !curAni.isNone)
                btn.showActiveIcon(isOn)
            }
        }
    }

    /**
     * Update track selection buttons in control panel
     */
    private fun updateTrackButtons() {
        if (isViewDestroyed) return

        for (btn in btnSelectorList) {
            val track = btn.tag
            val bFocus = (track as? String) == selectedTrack
            btn.setFocus(bFocus)
        }
    }

    /**
     * Update ruler control in control panel
     */
    private fun updateRuler(ani: VLAnimation) {
        if (isViewDestroyed) return

        val binder = this.binder ?: return
        val rulerView = binder.rulerAnimationDuration ?: return

        // The none animation has no duration to edit, so the ruler is hidden but keeps its space.
        if (ani.name != "animation_none") {
            rulerView.visibility = View.VISIBLE

            val sliderMaxDuration = dataSource?.duration   // for overall animation, sliderMax won't be used
            // Without a clip duration, a non-overall track returns early and leaves the ruler as
            // it was.
            if (sliderMaxDuration == null && ani.track != "overall") return

            rulerView.beginUpdate()

            // limited by the clip duration, but never below the minimum duration
            val overMaxDur = if (ani.track == "overall") ani.maxDuration else kotlin.math.max(
                kotlin.math.min(sliderMaxDuration!!.seconds, ani.maxDuration), ani.minDuration)
            // default duration limited by the maximum duration
            val overDefaultDur = if (ani.track == "overall") ani.defaultDuration else kotlin.math.min(overMaxDur, ani.defaultDuration)
            // The ruler moves in 0.1 steps between the minimum and the derived maximum.
            rulerView.setValueRange(ani.minDuration, overMaxDur, overDefaultDur, 0.1)

            rulerView.setCurrentValue(ani.userSetDuration)

            rulerView.commitUpdate()
        } else {
            rulerView.visibility = View.INVISIBLE
        }
    }

    override fun updateState() {
        if (isViewDestroyed) return

        super.updateState()

        // The order matters: the ruler needs the curAnimation that updateCurAnimation has just
        // refreshed, and the !! throws if the data source returned null.
        updateActiveTrack()
        updateTrackButtons()
        updateCurAnimation()
        val curAnimation = this.curAnimation!!
        updateRuler(curAnimation)
    }

    override fun controlledHandleBack(): Boolean {
        // When the base class does not handle back, the controller finishes itself; back is
        // consumed in every case.
        if (!super.controlledHandleBack()) {
            delegate?.onFinish(this)
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }
        return true
    }

    /**
     * Reports handled only while a delegate is set; onDestroy clears it, so later calls return
     * false.
     */
    override fun dispatchFinishEvent(): Boolean {
        super.dispatchFinishEvent()
        if (delegate != null) {
            delegate?.onFinish(this)
            return true
        }
        return false
    }
}
