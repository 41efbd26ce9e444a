package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize

import java.util.UUID

/**
 * 한 시점(displayTime)의 오버레이 데코 상태. decoData 는 비트맵 컨텐츠 생성용 원본 데코.
 */
open class OverlaySnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    keyFrameSet: DecoKeyFrameSet,
    isXFlip: Boolean,
    isYFlip: Boolean,
    aspectRatio: Float,
    val decoData: OverlayDecoData?,
    val chromaKeyInfo: OverlayDecoData.ChromaKeyInfo?,
    val effectInfo: OverlayDecoData.VisualEffectInfo?,
    val normTime: CMTime,
    val filterInfo: OverlayDecoData.FilterInfo?,
    val blendModeName: String?,
    val isPIPVideo: Boolean,
    val appliedSize: CGSize,
    val displayTime: CMTime     // 스냅샷 시점 (비트맵 컨텐츠 생성용)
) : VisualDecoSnapshot(identifier, layerID, displayTimeRange, keyFrameSet, isXFlip, isYFlip, aspectRatio)
