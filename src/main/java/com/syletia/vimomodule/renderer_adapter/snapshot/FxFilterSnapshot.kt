package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * 한 시점의 필터 fx ("filter_fx") 또는 색상 조절 fx ("filter_adjust") 상태
 */
class FxFilterSnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    keyFrameSet: DecoKeyFrameSet,
    isXFlip: Boolean,
    isYFlip: Boolean,
    aspectRatio: Float,
    val type: String,
    val filterName: String,
    val colorAdjust: KeyFrameWrapperColorAdjust?
) : VisualDecoSnapshot(identifier, layerID, displayTimeRange, keyFrameSet, isXFlip, isYFlip, aspectRatio)
