/*
 * Adds editable text and font to the SWF actor and stores both in LabelActorData. Each setter
 * writes the data and then calls invalidate. invalidate applies the tint through Actor and lets
 * the data rebuild only once the container has a parent.
 */
package com.syletia.vimomodule.deco.overlays.label

import android.content.Context
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.Actor

/**
 * Captioned SWF Effect
 */
open class LabelActor(context: Context) : Actor(context) {

    val labelActorData:  LabelActorData?
        get() = decoData as LabelActorData?

    override var decoData: OverlayDecoData?
        get() = super.decoData
        set(value) {
            // Actor builds the SWF view first. invalidate and update then run so the label
            // reflects the new data at the current time.
            super.decoData = value
            invalidate()
            update()
        }

    override fun invalidate() {
        super.invalidate()
        // While the container is detached, the data is not rebuilt; a later invalidate after
        // attaching does it.
        if (containerView.parent==null) return
        labelActorData!!.invalidate()
    }

    fun setFontName(fontName: String?) {
        fontName?.let { labelActorData!!.textFontName = fontName} ?: run {labelActorData!!.textFontName=null  }
        invalidate()
    }

    fun fontName(): String? {
        return labelActorData!!.textFontName
    }

    fun setText(text: String?) {
        text?.let { labelActorData!!.text = text} ?: run {labelActorData!!.text=null}
        invalidate()
    }

    fun text(): String? {
        return labelActorData!!.text
    }

    /**
     * Returns false while the data holds placeholder text.
     */
    fun isTextSet(): Boolean {
        return !labelActorData!!.isTempText
    }
}
