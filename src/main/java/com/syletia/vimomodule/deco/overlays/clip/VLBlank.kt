/*
 * An overlay deco that turns down every resize, crop, rotate, delete and on-screen edit request,
 * makes fresh instances of its own class, and reports its type as "blank".
 */
package com.syletia.vimomodule.deco.overlays.clip

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData

open class VLBlank: OverlayDecoData()
{
    override fun canResizeFree(): Boolean = false

    override fun canResizeAspect(): Boolean = false

    override fun canCropByControl(): Boolean = false

    override fun canCropByHandle(): Boolean = false

    override fun canRotate(): Boolean = false

    override fun canDelete(): Boolean = false

    override fun isScreenEditable(): Boolean = false

    override fun newInstance(): DecoData
    {
        return VLBlank()
    }

    override fun type(): String
    {
        return "blank"
    }

    override fun info(): String
    {
        // This text is all the info shown for the deco; it has no size, format or source range
        // lines.
        return "Type: Blank\n"
    }
}
