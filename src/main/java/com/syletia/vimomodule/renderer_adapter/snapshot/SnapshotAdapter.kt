/*
 * Builds a Snapshot of a project at one time. Clips whose display range holds the time become
 * ClipSnapshots, while visual decos live at that time and the project's graphic transitions become
 * deco snapshots; the project's aspect ratio goes along. genClipSnapshot and genDecoSnapshot
 * evaluate keyframes, aspect ratio and normalized time at that same time, so every part of the
 * result describes one moment. Each call reads the project anew.
 */
package com.syletia.vimomodule.renderer_adapter.snapshot

import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.VisualDecoData
import com.syletia.vimomodule.deco.overlays.effects.EffectDecoBase
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.time.CMTime

/**
 * 프로젝트 모델로 부터 주어진 시간의 스냅샷 생성
 */
object SnapshotAdapter {

    fun genSnapshot(project: Project, time: CMTime): Snapshot {
        // Clip order follows project.clipList; a time outside every clip's range gives an empty
        // list.
        val clipSnapshots = project.clipList
            .filter { it.displayTimeRange.containsTime(time) }
            .map { genClipSnapshot(it, time) }

        // mapNotNull drops decos that genDecoSnapshot cannot map, so this list can be shorter than
        // the filtered one.
        val decoSnapshots = project.visualDecoDataList
            .filter { it.containsTime(time) }
            .mapNotNull { genDecoSnapshot(it, time) }

        // Transitions go through the same mapping as decos but are kept in their own list.
        val graphicTransitions = project.getGraphicTransitionsAtTime(time)
            .mapNotNull { genDecoSnapshot(it, time) }

        // The background colour is left null here.
        return Snapshot(project.aspectRatio, null, clipSnapshots, decoSnapshots, graphicTransitions)
    }

    private fun genClipSnapshot(clip: VLClip, time: CMTime): ClipSnapshot {
        // The clip itself is passed as decoData, the background image path and bitmap stay null,
        // and the requested time becomes displayTime.
        return ClipSnapshot(
            clip.identifier, clip.layerID, clip.displayTimeRange,
            clip.genKeyFrameProperAtDisplayTime(time), clip.isXFlip, clip.isYFlip, clip.aspectRatio(time),
            clip, clip.chromaKeyInfo, clip.fxApplyInfo, clip.globalToNormTime(time), clip.filterInfo,
            clip.blendModeName, clip.appliedSize,
            clip.bgInfo, null, clip.isBlank, clip.isPhoto, null,
            clip.startTransition, clip.endTransition, time
        )
    }

    fun genDecoSnapshot(deco: DecoData, time: CMTime): DecoSnapshot? {
        // A deco that is not a VisualDecoData gives null.
        val visual = deco as? VisualDecoData ?: return null
        val keyFrameSet = visual.genKeyFrameProperAtDisplayTime(time)
        val aspectRatio = visual.aspectRatio(time)
        // The first matching branch wins: mosaic is checked, then effect, then overlay. An effect
        // that is not an FxFilterData gets an empty filterName, and its colour adjust comes from
        // the keyframe set built for this time.
        return when (visual) {
            is FxMosaicData -> FxMosaicSnapshot(
                visual.identifier, visual.layerID, visual.displayTimeRange, keyFrameSet, visual.isXFlip, visual.isYFlip, aspectRatio,
                visual.mosaicType, visual.mosaicShape, visual.mosaicRadius, visual.mosaicInversion
            )
            is EffectDecoBase -> FxFilterSnapshot(
                visual.identifier, visual.layerID, visual.displayTimeRange, keyFrameSet, visual.isXFlip, visual.isYFlip, aspectRatio,
                visual.type(), (visual as? FxFilterData)?.filterName ?: "", keyFrameSet.colorAdjust
            )
            is OverlayDecoData -> OverlaySnapshot(
                visual.identifier, visual.layerID, visual.displayTimeRange, keyFrameSet, visual.isXFlip, visual.isYFlip, aspectRatio,
                visual, visual.chromaKeyInfo, visual.fxApplyInfo, visual.globalToNormTime(time), visual.filterInfo,
                visual.blendModeName, visual is PIPVideoData, visual.appliedSize, time
            )
            else -> null
        }
    }
}
