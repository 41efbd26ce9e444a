/*
 * Describes a frame overlay, an actor that differs from ActorData only in its type strings, in
 * being screen-editable, and in a default transform width of 1.
 */
package com.syletia.vimomodule.deco.overlays.frame

import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet

class FrameActorData : ActorData() {


    // ----------------------------------------------------
    // region DecoData override
    // ----------------------------------------------------
    override fun infoType(): String {
        return "Frame"
    }

    override fun type(): String {
        return "frame"
    }

    override fun newInstance(): FrameActorData {
        return FrameActorData()
    }

    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        val defaultKfSet =  super.defaultKeyFrameSet()
        // Frame은 기본값으로 화면 꽉차게 들어가야 한다!!
        defaultKfSet.transform?.let { it.width = 1f }
        return defaultKfSet
    }

    override fun isScreenEditable(): Boolean {
        return true
    }
    // endregion


}
