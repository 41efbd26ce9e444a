/*
 * Receives a deco's key frame set as it was before a change. It builds a new set from that set
 * with the provider's createNewTransformKeyFrameSetWithOption, using transformFrame and options.
 * It then adds a deco key-frame action for targetDeco to the transform multi-action.
 */
package com.selvatix.vimo.controllers.editor

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame

class MultiActionDecoMicroTransformCallback(private val provider: VideoEditorActionProvider,
                                            private val transformFrame: KeyFrame,
                                            private val options: List<String>,
                                            private val transform: VideoEditorActionProvider.MultiActionDecoMicroTransform,
                                            private val targetDeco: DecoData) : (DecoKeyFrameSet) -> Unit
{
    override fun invoke(beforeValue: DecoKeyFrameSet) {
        val keyFrameSet = provider.createNewTransformKeyFrameSetWithOption(beforeValue, transformFrame, options)
        // The action takes transform.beforeTime as its time, with beforeValue as the old state and
        // the new set as the new state.
        transform.addAction(provider.ActionDecoSetKeyFrame(targetDeco.identifier,
                transform.beforeTime,
                beforeValue,
                keyFrameSet))
    }
}
