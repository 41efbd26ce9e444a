/*
 * Base data for picture-in-picture overlays: it exposes the resolved source path and enables
 * cropping by control and by handle, rotation, aspect resizing and on-screen editing, all of which
 * the GIF and image subclasses inherit unchanged.
 */
package com.syletia.vimomodule.deco.overlays.pip

import com.syletia.vimomodule.deco.overlays.OverlayDecoData

open class PIPDecoData: OverlayDecoData() {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Getters

    fun getAppliedSourcePath(): String {
        // sourcePath2 is the path that the subclasses set from resolveSourcePath and load their
        // media from.
        return sourcePath2
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Override

    override fun canCropByControl(): Boolean {
        return true
    }

    override fun canCropByHandle(): Boolean {
        return true
    }

    override fun canRotate(): Boolean {
        return true
    }

    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun isScreenEditable(): Boolean {
        return true
    }
}
