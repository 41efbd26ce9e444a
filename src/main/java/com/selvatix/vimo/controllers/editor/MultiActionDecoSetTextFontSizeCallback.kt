/*
 * Builds a transform key frame set from the before value, limited to the "scale" option, and adds
 * a deco key-frame action for targetDeco to the font-size multi-action.
 */
package com.selvatix.vimo.controllers.editor

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame

internal class MultiActionDecoSetTextFontSizeCallback(private val provider: VideoEditorActionProvider,
                                             private val transformKeyFrame: KeyFrame?,
                                             private val size: VideoEditorActionProvider.MultiActionDecoSetTextFontSize,
                                             private val targetDeco: DecoData) : (DecoKeyFrameSet) -> Unit
{
    override fun invoke(beforeValue: DecoKeyFrameSet) {
        // transformKeyFrame may be declared null, but it must be set by the time this runs. A null
        // throws NullPointerException here, before any action is added.
        val keyFrameSet = provider.createNewTransformKeyFrameSetWithOption(beforeValue, transformKeyFrame!!,
                listOf("scale"))

        size.addAction(provider.ActionDecoSetKeyFrame(targetDeco.identifier,
                size.beforeTime,
                beforeValue,
                keyFrameSet))
    }
}
