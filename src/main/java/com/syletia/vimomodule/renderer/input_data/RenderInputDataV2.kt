package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimoutil.time.CMTime

/**
 * Everything needed to draw one frame: the main clips (bottom up) and the visual decos drawn over
 * them in order. fxList, fxMosaicList and overlayDecoContainers are what the renderer adapter V2
 * fills for VLRendererGL.
 */
class RenderInputDataV2 {
    var time: CMTime = CMTime.kZero()

    val mainClips: MutableList<ClipRenderInfo> = mutableListOf()

    val visualDecoList: MutableList<VisualDecoRenderInfo> = mutableListOf()

    var fxList: List<FxApplyInfoBase> = listOf()

    var fxMosaicList: List<FxMosaicApplyInfo> = listOf()

    val overlayDecoContainers: MutableList<RenderInfoContainer> = mutableListOf()
}
