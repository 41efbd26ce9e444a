package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * 한 시점의 모자이크 fx 상태
 */
class FxMosaicSnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    keyFrameSet: DecoKeyFrameSet,
    isXFlip: Boolean,
    isYFlip: Boolean,
    aspectRatio: Float,
    val mosaicType: Int,
    val mosaicShape: Int,
    val mosaicRadius: Float,
    val mosaicInversion: Boolean
) : VisualDecoSnapshot(identifier, layerID, displayTimeRange, keyFrameSet, isXFlip, isYFlip, aspectRatio)
