/*
 * Holds a still image's path and size cap. The init block passes the constructor arguments to
 * setup, which marks the item valid without opening the file.
 */
package com.syletia.vimomodule.vl_media_framework.composition.items

import com.syletia.vimoutil.util.CGSize

/** A still image, loaded no larger than maxSizeConstraint. */
class VLImageItem(mediaPath: String, maxSize: CGSize) : VLVisualItem(SUB_TYPE_IMAGE) {

    var maxSizeConstraint: CGSize = maxSize
        private set

    init {
        setup(mediaPath, maxSize)
    }

    fun setup(mediaPath: String, maxSize: CGSize) {
        filePath = mediaPath
        maxSizeConstraint = maxSize
        isValid = true
    }
}
