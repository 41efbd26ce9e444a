package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.time.CMTimeRange

import java.util.UUID

/**
 * 한 시점의 비주얼 데코 상태: 그 시점의 키프레임 + 뒤집기 + 컨텐츠 비율
 */
open class VisualDecoSnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    val keyFrameSet: DecoKeyFrameSet,
    val isXFlip: Boolean,
    val isYFlip: Boolean,
    val aspectRatio: Float
) : DecoSnapshot(identifier, layerID, displayTimeRange)
