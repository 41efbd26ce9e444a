/*
 * Builds SWFController instances from an asset path. The movie comes from AssetCacheManager, and
 * the asset name is the file name without its extension. Repeat and the target view are also set
 * on the builder, and the two indicator helpers only supply fixed asset paths.
 */
package com.syletia.vimomodule.extended_swf

import com.syletia.swfinterface.SWFController
import com.syletia.swfinterface.SWFView
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import java.io.File

object SWFControllerFactory {
    /**
     * For example, "indicator/indicator_switching.swf" gets the asset name "indicator_switching".
     */
    fun createSWFController(assetPath :String, targetView: SWFView?): SWFController {
        return SWFController.Builder()
            .withMovie(AssetCacheManager.getMovieForAssetPath(assetPath))
            .withAssetName(File(assetPath).nameWithoutExtension)
            .withRepeat(true, 0)
            .withTargetView(targetView)
            .build()
    }

    fun createDownloadingController(targetView: SWFView): SWFController {
        return createSWFController("indicator/indicator_download_loading.swf", targetView)
    }

    fun createWaitingController(targetView: SWFView?): SWFController {
        return createSWFController("indicator/indicator_switching.swf", targetView)
    }
}
