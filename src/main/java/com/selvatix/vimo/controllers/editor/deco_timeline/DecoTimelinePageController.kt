/*
 * Hosts one timeline page of decoration layers and connects the page's layer views to the layer
 * specs that DecoUXDef gives for its page number. Setup runs in this order: a constructor stores
 * the page number, margin and delegate, connectViewBinding inflates the layout, and then onSetUpUI
 * calls configureUI. configureUI gathers the layer views, initializes the active ones and then
 * reports didLoad. After that, time and state updates go only to the active layers, and nothing is
 * forwarded once the view is destroyed. Layer events pass through an inner adapter to the outer
 * delegate, which is cleared on destroy or release.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoTimelinePageBinding
import com.selvatix.vimo.editor.deco.DecoUXDef
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

class DecoTimelinePageController : TimedControllerBase {
    /**
     * Callbacks that the page's layers reach through decoLayerDelegate, with this page added as
     * the source.
     */
    interface Delegate {
        fun visibleTimeRange(): CMTimeRange

        fun onSelectDeco(page: DecoTimelinePageController, decoData: DecoData)

        fun requestMoveToTime(page: DecoTimelinePageController, decoData: DecoData, displayTime: CMTime)

        fun didLoad(page: DecoTimelinePageController)
    }

    //// Private Variables

    private lateinit var binder: ControllerDecoTimelinePageBinding
    /**
     * Every DecoNormalLayer child of the container, in child order, matched by position against
     * the page's layer specs.
     */
    private lateinit var allLayers: List<DecoNormalLayer>
    /**
     * The active subset of allLayers; only these layers receive time and state updates and are
     * returned by getDecoLayerList.
     */
    private lateinit var validLayerList: MutableList<DecoNormalLayer>

    private var delegate: Delegate? = null
    var pageNo: Int = 0
    private set
    private var horizontalMargin: Float = 0.0f

    //// Private Logic

    private fun configureUI() {
        // collect the DecoLayers and initialize the active ones

        allLayers = binder.containerLayer.children.toList().filterIsInstance<DecoNormalLayer>()

        // Recreated on every configureUI run, so setting the UI up again does not add duplicate
        // layers.
        validLayerList = mutableListOf()

        val layersInfo = DecoUXDef.getLayerSpecForPage(pageNo)
        // The i-th spec pairs with the i-th layer view, so the container must hold at least as
        // many DecoNormalLayer children as the page has specs or allLayers[idx] throws.
        for ( idx in layersInfo.indices ) {
            val layer = allLayers[idx]
            val layerInfo = layersInfo[idx]

            // Inactive layers are made visible as well, but they are never initialized or updated.
            layer.visibility = View.VISIBLE

            if (layerInfo.isActive) {
                validLayerList.add(layer)
                layer.init(horizontalMargin, layerInfo, decoLayerDelegate)
            }
        }

        // Fires only after validLayerList is filled, so the delegate can already read
        // getDecoLayerList here.
        delegate?.didLoad(this)
    }

    //// Life cycle

    constructor(pageNo: Int, horizMargin: Float, d: Delegate?) {
        this.pageNo = pageNo
        this.horizontalMargin = horizMargin

        delegate = d
    }

    /**
     * This path leaves pageNo and the margin at 0 and the delegate null, so page 0's specs are
     * used and layer callbacks reach no one.
     */
    constructor(args: Bundle?) : super(args)


    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder  = ControllerDecoTimelinePageBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onDestroy() {
        delegate = null
        super.onDestroy()
    }

    override fun onReleaseUI(view: View) {

        // Destroys every collected layer, including the inactive ones that were never initialized.
        allLayers.forEach { it.destroy() }

        super.onReleaseUI(view)
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        configureUI()
    }

    fun release() {
        allLayers.forEach { it?.destroy() }

        delegate = null
    }

    //// Interface API

    fun getDecoLayerList(): List<DecoNormalLayer> {
        return validLayerList
    }

    //// Delegate Handler

    private val decoLayerDelegate = object : DecoLayer.Delegate {
        override fun visibleTimeRange(): CMTimeRange {
            // With no delegate attached, layers receive a zero time range.
            return delegate?.visibleTimeRange() ?: CMTimeRange.kZeroRange()
        }

        override fun onSelectDeco(decoLayer: DecoLayer, decoData: DecoData) {
            delegate?.onSelectDeco(this@DecoTimelinePageController, decoData)
        }

        override fun requestMoveToTime(decoLayer: DecoLayer, decoData: DecoData, displayTime: CMTime) {
            delegate?.requestMoveToTime(this@DecoTimelinePageController, decoData, displayTime)
        }
    }

    //// State Update

    override fun updateState() {
        // Skips the work once the view is gone, since the layers may already have been destroyed
        // in onReleaseUI.
        if (isViewDestroyed) return

        super.updateState()

        validLayerList.forEach { it.updateState() }
    }

    //// Time updates

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed) return

        super.updateToTime(targetTime)

        validLayerList.forEach { it.updateToTime(targetTime) }
    }
}
