/*
 * Receives a clip's key frame set as it was before a change. It adds an ActionClipSetKeyFrame to
 * the multi-action that pairs that set with a new one holding frameInLayer on the given layer.
 */
package com.selvatix.vimo.controllers.editor

import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimoutil.time.CMTime

class MultiActionClipSetKeyFrameCallback(private val layer: String,
                                         private val frameInLayer: KeyFrame,
                                         private val setKeyFrame: VideoEditorActionProvider.MultiActionClipSetKeyFrame,
                                         private val provider: VideoEditorActionProvider,
                                         private val targetClip: OverlayDecoData) : (DecoKeyFrameSet) -> Unit
{
    override fun invoke(beforeValue: DecoKeyFrameSet) {
        val keyFrameSet = DecoKeyFrameSet().apply {
            setFrameByLayer(layer, frameInLayer.copy())
            // The new set takes the time of the existing frame on the same layer. If the before
            // set has no frame on that layer, it falls back to CMTime.kZero().
            val time = beforeValue.getFrameByLayer(layer)?.time ?: CMTime.kZero()
            setTimeTo(time)
        }

        // The action's time is setKeyFrame.beforeTime. beforeValue and the built set give its old
        // and new states.
        setKeyFrame.addAction(provider.ActionClipSetKeyFrame(targetClip.identifier,
                setKeyFrame.beforeTime,
                beforeValue,
                keyFrameSet))
    }
}
