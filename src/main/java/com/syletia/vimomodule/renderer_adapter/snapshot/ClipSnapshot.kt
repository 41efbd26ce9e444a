/*
 * Holds the state of one main clip at one moment as an overlay snapshot whose PIP flag is fixed to
 * false. It adds what only clips carry: background info and background image path, blank and photo
 * flags, an optional bitmap, and the start and end transitions.
 */
package com.syletia.vimomodule.renderer_adapter.snapshot

import android.graphics.Bitmap

import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize

import java.util.UUID

/**
 * 한 시점의 메인 클립 상태
 */
class ClipSnapshot(
    identifier: UUID,
    layerID: String?,
    displayTimeRange: CMTimeRange,
    keyFrameSet: DecoKeyFrameSet,
    isXFlip: Boolean,
    isYFlip: Boolean,
    aspectRatio: Float,
    decoData: OverlayDecoData?,
    chromaKeyInfo: OverlayDecoData.ChromaKeyInfo?,
    effectInfo: OverlayDecoData.VisualEffectInfo?,
    normTime: CMTime,
    filterInfo: OverlayDecoData.FilterInfo?,
    blendModeName: String?,
    appliedSize: CGSize,
    val bgInfo: BGInfo?,
    val bgImageAbsPath: String?,
    val isBlank: Boolean,
    val isPhoto: Boolean,
    val bitmap: Bitmap?,
    val startTransition: TransitionData?,
    val endTransition: TransitionData?,
    displayTime: CMTime = CMTime.kZero()    // 클립은 비트맵 / texture 로 그려지므로 미리보기 등에서는 생략 가능
) : OverlaySnapshot(identifier, layerID, displayTimeRange, keyFrameSet, isXFlip, isYFlip, aspectRatio,
    decoData, chromaKeyInfo, effectInfo, normTime, filterInfo, blendModeName, false, appliedSize, displayTime) {

    /**
     * True only when a bitmap was supplied; genClipSnapshot in SnapshotAdapter passes null for it,
     * so snapshots built there report false.
     */
    val hasBitmap: Boolean get() = (bitmap != null)
}
