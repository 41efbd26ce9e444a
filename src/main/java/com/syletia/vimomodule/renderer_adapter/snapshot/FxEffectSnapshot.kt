package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.vl_effect_info.VLEffectHolder
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * 한 시점의 이펙트 fx 상태
 */
class FxEffectSnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    keyFrameSet: DecoKeyFrameSet,
    isXFlip: Boolean,
    isYFlip: Boolean,
    aspectRatio: Float,
    val normTime: CMTime,
    val effectHolder: VLEffectHolder?
) : VisualDecoSnapshot(identifier, layerID, displayTimeRange, keyFrameSet, isXFlip, isYFlip, aspectRatio)
