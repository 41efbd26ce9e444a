/*
 * Holds a still image as a picture-in-picture overlay. Loading checks the photo info, records the
 * original size, and caches a bitmap that is downscaled to fit 1024×1024 and kept in ARGB_8888.
 * The thumbnail is that cached bitmap, so setting it replaces the image that is used. Both
 * initFromSourceInfo and unarchiving reload the bitmap from the resolved path.
 */
package com.syletia.vimomodule.deco.overlays.pip

import com.syletia.vimomodule.base_definitions.IJsonParser
import android.graphics.Bitmap

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize

import org.json.JSONObject

class PIPImageData : PIPDecoData() {

    companion object {
        val PIP_MAX_SIZE = CGSize(1024, 1024)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Member variables

    private var imageSize = CGSize(1f, 1f)

    // Cached bitmap
    var bitmap : Bitmap? = null
        private set

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Life cycle

    private fun loadResource() : Boolean {
        val photoInfo = MediaUtil.getPhotoInfo(sourcePath2)

        return if (photoInfo != null && photoInfo.mAvailable) {
            // orgSize comes from the photo info rather than from the bitmap, so it keeps the
            // source dimensions even when the bitmap is downscaled.
            orgSize = photoInfo.mSize

            bitmap = BitmapUtil.loadBitmap(sourcePath2, PIP_MAX_SIZE, false)
            // A bitmap decoded in any other config is copied to ARGB_8888.
            if (bitmap != null && bitmap!!.config != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, false)
            }

            // Validity depends only on the photo info being available.
            true
        } else {
            false
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // DecoData Override

    override fun newInstance(): DecoData = PIPImageData()

    override fun copyDataFrom(other: DecoData) {
        projectContext = other.projectContext
        reloadFromJsonObject(other.archiveToJsonObject())
        layerID = other.layerID
    }

    override fun type() : String = "pip_image"

    override var thumbnail: Bitmap?
        get() {
            return bitmap
        }
        set(value) {
            // This writes the same field that loadResource fills, so the new value replaces the
            // cached image.
            bitmap = value
        }

    fun initFromSourceInfo(sourceInfo: DecoSourceInfo, projectContext: ProjectContext?) {
        this.sourceInfo = sourceInfo.copy()

        if (projectContext != null) {
            this.projectContext = projectContext
        }

        this.sourcePath2 = resolveSourcePath()
        this.isValid = loadResource()
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // The bitmap is reloaded from the path left by the superclass's unarchive.
        this.isValid = loadResource()
    }
}
