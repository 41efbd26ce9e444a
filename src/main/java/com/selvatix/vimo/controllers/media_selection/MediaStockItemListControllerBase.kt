/*
 * Holds the settings a media-stock list screen needs and listens for network changes while its
 * view is attached. setup stores the asset provider, the cell provider, the delegate, the minimum
 * video duration and whether videos can be picked, and the getters pass these values to
 * subclasses. onAttach registers a shared observer with ObservingService for connection changes,
 * and that observer forwards each change to onNetworkChanged. onDetach removes the same observer
 * again.
 */
package com.selvatix.vimo.controllers.media_selection

import android.os.Bundle
import android.view.View
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.asset_cell_provider.IVLAssetVHProvider
import com.selvatix.vimo.manager.NetworkStateManager
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimoutil.observe.ObservingService
import com.syletia.vimoutil.time.CMTime
import java.util.Observer

/**
 * The media stock tab of the media selection screen, supplied by ModuleMediaStockListController.
 * setup must run before the view is bound: it hands over the asset provider, the cell provider and
 * the selection limits.
 */
abstract class MediaStockItemListControllerBase : ControllerBase {

    /**
     * Each callback passes this controller, so one delegate can tell apart several lists that
     * report to it.
     */
    interface Delegate {
        fun onSelectItem(controller: MediaStockItemListControllerBase, family: VLAssetFamily, content: VLAssetContent)
        fun onPreviewItem(controller: MediaStockItemListControllerBase, content: VLAssetContent)
    }

    constructor() : super()

    constructor(args: Bundle) : super(args)

    /**
     * Both are lateinit. Reading either one before setup throws
     * UninitializedPropertyAccessException, and so do getAssetProvider, getAssetVHProvider and
     * addRecentFamily.
     */
    private lateinit var assetProvider: VLAssetProviderBase
    private lateinit var assetVHProvider: IVLAssetVHProvider
    private var mDelegate: Delegate? = null
    private var minVideoDuration: CMTime? = null
    /**
     * These defaults hold until setup runs: no minimum duration and videos selectable. setup never
     * sets autoPreviewPlay; only setAutoPreviewPlay changes it.
     */
    private var videoSelectable = true
    private var autoPreviewPlay = false

    val delegate: Delegate? get() = mDelegate

    /**
     * The change arrives as Any and is cast to Boolean, so a payload of any other type throws
     * ClassCastException. The observer is kept in a field so that onDetach can remove the same
     * instance that onAttach added.
     */
    private val networkObserver = Observer { _, status ->
        onNetworkChanged(status as Boolean)
    }

    fun setup(assetProvider: VLAssetProviderBase,
              assetVHProvider: IVLAssetVHProvider,
              delegate: Delegate?,
              minVideoDuration: CMTime?,
              isVideoSelectable: Boolean) {
        this.assetProvider = assetProvider
        this.assetVHProvider = assetVHProvider
        this.mDelegate = delegate
        this.minVideoDuration = minVideoDuration
        this.videoSelectable = isVideoSelectable
    }

    /**
     * Replaces only the delegate and keeps the other values from setup.
     */
    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    fun getAssetProvider(): VLAssetProviderBase = assetProvider

    fun getAssetVHProvider(): IVLAssetVHProvider = assetVHProvider

    fun getMinVideoDuration(): CMTime? = minVideoDuration

    fun isVideoSelectable(): Boolean = videoSelectable

    fun getAutoPreviewPlay(): Boolean = autoPreviewPlay

    fun setAutoPreviewPlay(enable: Boolean) {
        autoPreviewPlay = enable
    }

    /**
     * Records the family as recently used in the asset provider.
     */
    fun addRecentFamily(familyName: String) {
        assetProvider.addRecentFamily(familyName)
    }

    abstract fun enableAutoPreview(enable: Boolean)

    /**
     * Called on every change of the connection state while the view is attached.
     */
    open fun onNetworkChanged(isConnected: Boolean) {}

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Registration happens only while the view is attached, so onNetworkChanged runs only
        // between onAttach and onDetach.
        ObservingService.addObserver(NetworkStateManager.NETWORK_NOTI_CONTEXT, NetworkStateManager.NOTI_NETWORK_CONNECTION_CHANGED, networkObserver)
    }

    override fun onDetach(view: View) {
        // The observer is removed before super.onDetach, in the reverse order of onAttach, so no
        // change is delivered during teardown.
        ObservingService.removeObserver(NetworkStateManager.NETWORK_NOTI_CONTEXT, NetworkStateManager.NOTI_NETWORK_CONNECTION_CHANGED, networkObserver)
        super.onDetach(view)
    }
}
