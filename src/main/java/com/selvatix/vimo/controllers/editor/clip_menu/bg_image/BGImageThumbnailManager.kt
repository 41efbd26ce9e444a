/*
 * Caches small background-image thumbnails, keyed by each image's internal relative path. On the
 * first request for an image, request builds its thumbnail and then returns the cached bitmap.
 * Gallery images load from a path resolved through the stored project context. Asset images first
 * use the family's embedded thumbnail bytes, then fall back to the file under the app files
 * directory. Call setup before requesting gallery images.
 */
package com.selvatix.vimo.controllers.editor.clip_menu.bg_image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_database.bg.VLAssetBGImageManager
import com.syletia.vimomodule.utils.ImageInfo
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize

object BGImageThumbnailManager {
    // relPath To Thumbnail BMPs
    private val relPathToThumbnail: HashMap<String, Bitmap?> = HashMap()
    private var projectContext: ProjectContext? = null

    private fun createThumbnail(absPath: String): Bitmap? {
        return BitmapUtil.loadBitmap(absPath, CGSize(80, 80), true)
    }

    private fun createThumbnail(byteArray: ByteArray): Bitmap? {
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    private fun createThumbnailFromAsset(imageInfo: ImageInfo): Bitmap? {
        val relPath = imageInfo.sourceInfo.sourceIntRelPath
        val absPath = VimoModuleInfo.appContext.filesDir.absolutePath + "/" + relPath

        var ret: Bitmap? = null

        // Prefer the thumbnail embedded in the asset family, fall back to loading the file
        VLAssetBGImageManager.familyByName(imageInfo.assetFamilyName)?.commonAttr?.thumbnail?.let {
            ret = createThumbnail(it)
            if (ret != null) {
                return ret
            }
        }

        ret = createThumbnail(absPath)
        return ret
    }

    private fun createThumbnailFromGallery(imageInfo: ImageInfo): Bitmap? {
        val relPath = imageInfo.sourceInfo.sourceIntRelPath
        // Both non-null assertions throw if setup has not run or compPath finds no path.
        return createThumbnail(projectContext!!.compPath(relPath)!!)
    }

    private fun ensureThumbnailExist(imageInfo: ImageInfo) {
        val relPath = imageInfo.sourceInfo.sourceIntRelPath

        // A stored null counts as missing, so a failed load is tried again on every request.
        if (relPathToThumbnail.containsKey(relPath) && relPathToThumbnail[relPath] != null) {
            return
        }

        var thumbnailBMP: Bitmap? = null
        if (imageInfo.isFromGallery()) {
            thumbnailBMP = createThumbnailFromGallery(imageInfo)
        } else if (imageInfo.isFromAsset()) {
            thumbnailBMP = createThumbnailFromAsset(imageInfo)
        }

        // Stays null when the image is neither from the gallery nor from an asset, or when
        // decoding fails.
        relPathToThumbnail[relPath] = thumbnailBMP  // Can be null
    }

    fun request(imageInfo: ImageInfo): Bitmap? {
        ensureThumbnailExist(imageInfo)
        return relPathToThumbnail[imageInfo.sourceInfo.sourceIntRelPath]
    }

    /**
     * Clearing keeps a previous project's thumbnail from being served for the same relative path.
     */
    fun setup(project: Project) {
        projectContext = project.projectContext
        relPathToThumbnail.clear()
    }
}
