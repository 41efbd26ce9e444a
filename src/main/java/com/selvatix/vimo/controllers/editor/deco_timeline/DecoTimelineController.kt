/*
 * Builds five timeline pages once and hosts each as the root of a child router in its own pager
 * slot, acting as their delegate: selections and seek requests from a page go up to mDelegate with
 * this controller in place of the page. Deco edits arrive through updateDeco, addDeco and
 * removeDeco and reach only layers of pages whose views exist. A page that loads later gets its
 * layers filled from the project in didLoad, and updateToTime and update fan out to every live
 * page.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.PagerAdapter
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerDecoTimelineBinding
import com.selvatix.vimo.utils.ui.EventViewPager
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

/**
 * The deco rows of the editor timeline: a pager of DecoTimelinePageController pages (audio,
 * graphic, text, PIP, FX) above the deco being edited.
 */
class DecoTimelineController : ControllerBase, DecoTimelinePageController.Delegate {

    interface Delegate {
        fun visibleTimeRange(): CMTimeRange
        fun onSelectDeco(controller: DecoTimelineController, decoData: DecoData)
        fun requestMoveToTime(controller: DecoTimelineController, time: CMTime)
    }

    /** Set by DecoTimelineController_ViewBinding too. */
    @JvmField
    var mDecoPager: EventViewPager? = null

    /**
     * Set only by the project constructor; didLoad reads it, so a controller made from its Bundle
     * has no project to fill pages from.
     */
    private lateinit var mProject: Project
    private var mDelegate: Delegate? = null
    private var binder: ControllerDecoTimelineBinding? = null
    private val pages = mutableListOf<DecoTimelinePageController>()

    /**
     * Before the view is bound the pager is null, so the value is only stored, and onViewBound
     * applies it.
     */
    var currentPageNo: Int = 0
        set(value) {
            field = value
            mDecoPager?.currentItem = value
        }

    constructor(args: Bundle?) : super(args)

    constructor(project: Project, delegate: Delegate?) : super() {
        this.mProject = project
        this.mDelegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerDecoTimelineBinding.inflate(inflater, container, false)
    }

    override fun onViewBound(vb: ViewBinding) {
        val binder = vb as ControllerDecoTimelineBinding
        this.binder = binder
        mDecoPager = binder.viewPagerDeco
        // The pages are made once; a re-bound view finds them in the page routers again.
        if (pages.isEmpty()) {
            for (pageNo in 0 until 5) {
                // Page numbers 0 to 4, each with this controller as its delegate.
                pages.add(DecoTimelinePageController(pageNo, 0f, this))
            }
        }
        // With five pages on each side allowed, the pager keeps every page it has created instead
        // of destroying those off screen.
        binder.viewPagerDeco.offscreenPageLimit = pages.size
        binder.viewPagerDeco.adapter = pageAdapter
        binder.viewPagerDeco.currentItem = currentPageNo
        update()
    }

    /**
     * Each page controller is the root of a child router in its own page container.
     */
    private val pageAdapter = object : PagerAdapter() {
        // One generated view id per position, reused when that position is instantiated again, so
        // getChildRouter finds the same child router and its existing root instead of starting a
        // new one.
        private val pageContainerIds = mutableMapOf<Int, Int>()

        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageContainer = FrameLayout(container.context)
            pageContainer.id = pageContainerIds.getOrPut(position) { View.generateViewId() }
            container.addView(pageContainer)
            val router = getChildRouter(pageContainer)
            if (!router.hasRootController()) {
                router.setRoot(RouterTransaction.with(pages[position]))
            }
            return pageContainer
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val pageContainer = obj as ViewGroup
            // The page's router is removed before its container leaves the pager.
            removeChildRouter(getChildRouter(pageContainer))
            container.removeView(pageContainer)
        }
    }

    /** The loaded layers of every page; a page's layers are there once its view is set up. */
    private fun loadedLayers(): List<DecoNormalLayer> = pages.filter { !it.isViewDestroyed }.flatMap { it.getDecoLayerList() }

    /**
     * Matches on both the layer definition derived from each id and the deco's type. The first
     * loaded layer that fits wins; null means no fitting layer belongs to a loaded page.
     */
    private fun layerFor(decoData: DecoData): DecoNormalLayer? =
            loadedLayers().find { DecoDefs.LayerDefs.fromID(it.getIdentifier()) == DecoDefs.LayerDefs.fromID(decoData.layerID) && it.getDecoTypes().contains(decoData.type()) }

    override fun update() {
        for (page in pages) {
            if (page.isViewDestroyed) continue
            page.updateState()
        }
    }

    fun updateDeco(decoData: DecoData) {
        // With no loaded layer for the deco, every live page is refreshed instead.
        layerFor(decoData)?.updateDeco(decoData) ?: update()
    }

    fun updateToTime(time: CMTime) {
        binder?.decoEditLayer?.updateToTime(time)
        for (page in pages) {
            if (page.isViewDestroyed) continue
            page.updateToTime(time)
        }
    }

    fun addDeco(decoData: DecoData) {
        // A deco with no loaded layer is not kept here; a page loading later sees only what
        // didLoad reads from the project.
        layerFor(decoData)?.addDeco(decoData)
    }

    fun removeDeco(decoData: DecoData) {
        // Every loaded layer is asked, not only the one that matches.
        for (layer in loadedLayers()) layer.removeDeco(decoData)
    }

    fun setVisibilityMode(mode: DecoLayer.VisibilityMode) {
        binder?.decoEditLayer?.changeDecoVisibility(mode)
        update()
    }

    // DecoTimelinePageController.Delegate
    override fun visibleTimeRange(): CMTimeRange = mDelegate?.visibleTimeRange() ?: CMTimeRange.kZeroRange()

    override fun onSelectDeco(page: DecoTimelinePageController, decoData: DecoData) {
        mDelegate?.onSelectDeco(this, decoData)
    }

    override fun requestMoveToTime(page: DecoTimelinePageController, decoData: DecoData, displayTime: CMTime) {
        // The deco is dropped; only the time goes up.
        mDelegate?.requestMoveToTime(this, displayTime)
    }

    // A page's layers are filled with the project's decos of their layer and types.
    override fun didLoad(page: DecoTimelinePageController) {
        for (layer in page.getDecoLayerList()) {
            // The two project lists are joined again for each layer, and each deco is tested
            // against that layer's definition and types.
            for (decoData in mProject.visualDecoDataList + mProject.soundDecoDataList) {
                if (DecoDefs.LayerDefs.fromID(decoData.layerID) == DecoDefs.LayerDefs.fromID(layer.getIdentifier()) && layer.getDecoTypes().contains(decoData.type())) {
                    layer.addDeco(decoData)
                }
            }
        }
        page.updateState()
    }
}
