package com.syletia.vimomodule.resource_manager

import com.flagstone.transform.Movie
import com.syletia.vimomodule.VimoModuleInfo

/**
 * Decoded SWF movies, kept by asset path or asset name so each movie is decoded once and shared by
 * every player that shows it.
 */
object AssetCacheManager {
    private val movieCache = HashMap<String, Movie>()

    /** The movie of an SWF file in the app's assets, e.g. "indicator/vllo_logo.swf". */
    @Synchronized
    fun getMovieForAssetPath(assetPath: String): Movie =
        movieCache.getOrPut(assetPath) {
            VimoModuleInfo.getAppContext().assets.open(assetPath).use { Movie().apply { decodeFromStream(it) } }
        }

    /** The movie of an asset whose SWF data comes from its database row. */
    @Synchronized
    fun getMovieForAssetName(assetName: String, assetData: ByteArray): Movie =
        movieCache.getOrPut(assetName) { Movie().apply { decodeFromStream(assetData.inputStream()) } }
}
