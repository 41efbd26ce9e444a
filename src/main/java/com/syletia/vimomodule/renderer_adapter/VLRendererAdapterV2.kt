/*
 * Builds the renderer's per-frame input, a RenderInputDataV2, from a project at one display time.
 * genRenderInput turns each main-layer play unit that maps to a clip into a ClipRenderInfo. It
 * then adds the filter, adjust and mosaic effect lists, and finally one RenderInfoContainer per
 * active overlay deco. PIP video decos take their input from a surface texture in the aux layer.
 * Other decos take a bitmap from a caller-supplied function, either right away or deferred inside
 * the container. Clips and decos share setupCommonRenderInfo, which turns the keyframe values at
 * that time into transform, chroma-key and blend settings. The object keeps no state of its own;
 * everything comes from the arguments and the project.
 */
package com.syletia.vimomodule.renderer_adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix

import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.clip.transition.TransitionUnitApplication
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimomodule.deco.overlays.transition.TransitionActorData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.renderer.input_data.ClipRenderInfo
import com.syletia.vimomodule.renderer.input_data.OverlayDecoRenderInfo
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoBase
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo
import com.syletia.vimomodule.renderer.input_data.RenderControlStateManager
import com.syletia.vimomodule.renderer.input_data.RenderInfoContainer
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

import java.util.LinkedList

object VLRendererAdapterV2 {

    /**
     * These are per-frame transform values for one overlay deco, copied into OverlayDecoRenderInfo by
     * setupTransformInfo.
     */
    data class RenderTransform (
        var alpha: Float,
        var size: CGSize,
        var rotate: Matrix,
        var translate: CGPoint,
        var cropRect: CGRect,
        var blurSigma: Float,
        var flip: Matrix
    )


    // 시작/끝 전환 구간에 있으면 해당 전환의 배경색을 사용 (끝 전환이 우선)
    private fun determineClipBgColor(time: CMTime, clip: VLClip, defaultBgColor: ColorInfo): ColorInfo {
        /**
         * Works on a copy of the default, so the color object passed in is never the one returned.
         */
        var bgColor = defaultBgColor.copy()
        val startTransition = clip.startTransition
        val endTransition = clip.endTransition

        /**
         * The start window begins at the clip's display start and lasts durationInAfterClip; the
         * end window begins at endTransition.startTime and lasts durationInBeforeClip.
         */
        val timeRangeAfterStartTransition = CMTimeRange(clip.displayTimeRange.start, startTransition.durationInAfterClip())
        val timeRangeBeforeEndTransition = CMTimeRange(endTransition.startTime, endTransition.durationInBeforeClip())

        if(timeRangeAfterStartTransition.containsTime(time)) bgColor = startTransition.bgColor()
        /**
         * This check runs after the start-window check, so when both windows contain the time, the
         * end transition's color wins.
         */
        if(timeRangeBeforeEndTransition.containsTime(time)) bgColor = endTransition.bgColor()

        return bgColor
    }


    private fun findSurfaceTextureForPIPVideo(pipVideo: PIPVideoData, auxLayer: List<VLPlayUnitVideo>?,
        playUnitToPIPVideo: (playUnit: VLPlayUnitVideo) -> PIPVideoData?): VMSurfaceTexture? {

        // A null result makes genRenderInput skip the PIP deco for this frame, so without
        // aux-layer support no PIP video is drawn.
        if(!DeviceManager.canSupportAuxLayer) return null
        if (auxLayer == null) return null
        for(playUnit in auxLayer) {
            val foundPIPVideo = playUnitToPIPVideo.invoke(playUnit)
            // Matches on identifier rather than object identity, and returns the first matching
            // unit. That unit's surfaceTexture may itself be null.
            if(foundPIPVideo != null && pipVideo.identifier == foundPIPVideo.identifier) return playUnit.surfaceTexture
        }
        return null
    }


    /**
     * Scans every visual deco in list order and keeps only those that cover the time and sit on an
     * enabled layer. It then dispatches on the type string; decos of any other type add nothing.
     */
    private fun genFxApplyInfo(time: CMTime, filterDataList: List<DecoData>, renderControlState: RenderControlStateManager.ControlState): List<FxApplyInfoBase> {
        val fxList = LinkedList<FxApplyInfoBase>()

        for (filterDeco in filterDataList) {
            if(filterDeco.containsTime(time) && renderControlState.isLayerEnabled(filterDeco.layerID)) {
                when(filterDeco.type()) {
                    "filter_fx" -> {
                        val fxFilter = filterDeco as FxFilterData
                        val filterName = fxFilter.filterName
                        // The intensity keyframe must be present, or the !! throws. A filter is
                        // added only when the asset manager accepts its name and the intensity is
                        // above zero, so an intensity of 0 adds no entry.
                        val fxAction = fxFilter.genKeyFrameProperAtDisplayTime(time).intensity!!
                        if (VLAssetFilterManager.isApplicable(filterName) && (fxAction.value > 0f)) {
                            fxList.add(FxFilterApplyInfo(filterName, fxAction.value))
                        }
                    }

                    "filter_adjust" -> {
                        // Adjust decos must carry a colorAdjust keyframe. Entries whose needApply
                        // is false are dropped, so neutral adjustments cost nothing at render
                        // time.
                        val adjustAction = filterDeco.genKeyFrameProperAtDisplayTime(time).colorAdjust!!

                        if(adjustAction.needApply) {
                            val applyInfo = FxAdjustApplyInfo(adjustAction)
                            fxList.add(applyInfo)
                        }
                    }
                }
            }
        }

        return fxList
    }


    private fun genFxMosaicApplyInfo(time: CMTime, mosaicDataList: List<FxMosaicData>, prjAspectRatio: Float,
        renderControlState: RenderControlStateManager.ControlState): List<FxMosaicApplyInfo> {

        val ret = LinkedList<FxMosaicApplyInfo>()

        // Only the first entry's layerID is checked. When that layer is disabled the whole list is
        // dropped; otherwise every entry is kept.
        if(mosaicDataList.isEmpty() || !renderControlState.isLayerEnabled(mosaicDataList[0].layerID)) {
            return ret
        }

        // There is no containsTime check here; time filtering is left to
        // project.getMosaicDataList(time).
        mosaicDataList.forEach {
            val actionFrame = it.genKeyFrameProperAtDisplayTime(time)
            val mosaicApplyInfo = FxMosaicApplyInfo(it.mosaicType, it.mosaicShape, it.mosaicRadius,
                it.mosaicInversion, actionFrame, prjAspectRatio)
            ret.add(mosaicApplyInfo)
        }

        return ret
    }


    private fun genRenderTransform(overlayDeco: OverlayDecoData, keyFrameSet: DecoKeyFrameSet,
        contentAspectRatio: Float, prjAspectRatio: Float,
        renderControlProps: RenderControlStateManager.ControlProperties): RenderTransform {
        // The transform keyframe must be present, or the !! throws.
        val actionFrame = keyFrameSet.transform!!

        // Width is scaled by the project ratio, and height is that width divided by the content
        // ratio. Example: width 0.5, project ratio 1.6, content ratio 2.0 gives a size of (0.8,
        // 0.4).
        val size = CGSize(actionFrame.width * prjAspectRatio, actionFrame.width * prjAspectRatio / contentAspectRatio)
        // The keyframe angle is negated before it goes into the matrix, so the rotation runs
        // opposite to the sign stored in the keyframe.
        val rotate = Matrix().apply { postRotate(-actionFrame.rotateDegree) }

        // Offsets the position by -0.5 on both axes, then scales x by the project aspect ratio and
        // y by -1, which reverses the vertical direction.
        val trans = actionFrame.position.newByOffset(-0.5f, -0.5f).newByScale(prjAspectRatio, -1f)

        var flip = Matrix()
        // isXFlip scales y by -1 and isYFlip scales x by -1. With both set, the result is a
        // combined scale of (-1, -1).
        if(overlayDeco.isXFlip) flip.postScale(1f, -1f)
        if(overlayDeco.isYFlip) flip.postScale(-1f, 1f)

        // Mirrors the crop rect vertically by taking 1 - maxY as the new y, with width and height
        // unchanged. Example: y 0.1 and height 0.3 give maxY 0.4, so the new y is 0.6.
        val actionFrameCropRectFlipped = CGRect(actionFrame.cropRect.x, 1f - actionFrame.cropRect.maxY, actionFrame.cropRect.width, actionFrame.cropRect.height)

        // With effects enabled, alpha is the opacity keyframe (1 when absent) times the control
        // alpha; for example 0.5 × 0.8 gives 0.4. With effects disabled it is 1, and the control
        // alpha is ignored too.
        val alpha = if (renderControlProps.effectsEnabled) (keyFrameSet.opacity?.value ?: 1f) * renderControlProps.alpha else 1f
        // The blur keyframe fraction becomes a percent before conversion; for example 0.25 becomes
        // 25.0. A missing keyframe or disabled effects give 0.
        val blurPercent = if (renderControlProps.effectsEnabled) (keyFrameSet.blur?.value ?: 0f) * 100.0 else 0.0
        val blurSigma = CommonEffectDefs.blurPercentToSigma(blurPercent).toFloat()

        return RenderTransform(alpha, size, rotate, trans, actionFrameCropRectFlipped, blurSigma, flip)
    }


    private fun generateClipRenderInfo(time: CMTime, project: Project, clip: VLClip, videoTexture: VMSurfaceTexture,
        renderControlState: RenderControlStateManager.ControlState,
    ): ClipRenderInfo {
        val clipRenderInfo = ClipRenderInfo()

        // The background is resolved even for blank clips, so a blank stretch still shows the
        // project or transition color.
        val globalBg = determineClipBgColor(time, clip, project.properties.mBgColor)
        clipRenderInfo.globalBg = globalBg.copy()
        clipRenderInfo.bgOption = clip.bgInfo.copy()

        // Blank clips get no input texture and skip transform and filter setup, but still receive
        // a background and a transition option below.
        if(clip.isBlank) {
            clipRenderInfo.inputType = 0        // 입력 없음
            clipRenderInfo.inputSurfaceTexture = null
        } else {
            clipRenderInfo.inputType = 2        // surface texture 입력
            clipRenderInfo.inputSurfaceTexture = videoTexture
            // Photos take their size from the texture, while video clips use appliedSize.
            clipRenderInfo.sourceSize = (if(clip.isPhoto) videoTexture.size else clip.appliedSize).copy()

            val clipRenderControlProps = renderControlState.clipControlProperties
            // ClipRenderInfo and VLClip are passed where OverlayDecoRenderInfo and OverlayDecoData
            // are expected. Clips therefore get the same transform, chroma-key and blend setup as
            // overlay decos.
            setupCommonRenderInfo(clipRenderInfo, time, project, clip, clipRenderControlProps)

            // When clip effects are disabled, filterName, filterStrength and colorAdjust keep
            // whatever defaults ClipRenderInfo sets.
            if(renderControlState.isClipEffectsEnabled) {
                val clipKeyFrameSet = clip.combinedVisualKeyFrameAtDisplayTime(time)
                clipRenderInfo.filterName = clip.filterInfo?.filterName ?: ""
                clipRenderInfo.filterStrength = clipKeyFrameSet.intensity?.value ?: 0f
                clipRenderInfo.colorAdjust = clipKeyFrameSet.colorAdjust?.let { FxAdjustApplyInfo(it) }
            }
        }

        clipRenderInfo.transitionOption  = setupTransitionApplyInfo(time, clip, renderControlState)

        return clipRenderInfo
    }


    internal fun generateDecoRenderInfo(time: CMTime, project: Project, overlayDeco: OverlayDecoData, decoBitmap: Bitmap,
        recycleBitmapAfterUse: Boolean, renderControlProps: RenderControlStateManager.ControlProperties): OverlayDecoRenderInfo {

        val decoRenderInfo = OverlayDecoRenderInfo()

        decoRenderInfo.inputType = 1        // bitmap 입력
        decoRenderInfo.inputBitmap = decoBitmap
        decoRenderInfo.sourceSize = CGSize(decoBitmap.width.toFloat(), decoBitmap.height.toFloat())
        // The flag is copied unchanged from the second element of the pair returned by
        // bitmapForOverlayDeco.
        decoRenderInfo.recycleInputBitmapAfterUse = recycleBitmapAfterUse

        setupCommonRenderInfo(decoRenderInfo, time, project, overlayDeco, renderControlProps)

        return decoRenderInfo
    }


    // PIP 비디오 데코는 aux layer 의 surface texture 를 입력으로 사용
    private fun generateDecoRenderInfoForPIPVideo(time: CMTime, project: Project, overlayDecoPIPVideo: PIPVideoData, videoTexture: VMSurfaceTexture,
        renderControlProps: RenderControlStateManager.ControlProperties): OverlayDecoRenderInfo {

        val decoRenderInfo = OverlayDecoRenderInfo()

        decoRenderInfo.inputType = 2        // surface texture 입력
        decoRenderInfo.inputSurfaceTexture = videoTexture
        // The PIP deco must have a videoClip, or the !! throws. Its appliedSize, not the texture
        // size, becomes the source size.
        decoRenderInfo.sourceSize = overlayDecoPIPVideo.videoClip!!.appliedSize.copy()

        setupCommonRenderInfo(decoRenderInfo, time, project, overlayDecoPIPVideo, renderControlProps)

        return decoRenderInfo
    }


    private fun getActiveOverlayDecoList(time: CMTime, project: Project,
        renderControlState: RenderControlStateManager.ControlState): List<DecoData> {

        val decoList = LinkedList<DecoData>()

        // Keeps only overlay decos on enabled layers that cover the time; order follows
        // project.visualDecoDataList.
        project.visualDecoDataList.filter { it is OverlayDecoData }.forEach { deco ->
            if (renderControlState.isLayerEnabled(deco.layerID) && deco.containsTime(time)) decoList.add(deco)
        }

        if(renderControlState.isClipEffectsEnabled) {
            // Graphic transitions are appended after the overlay decos without a layer check, and
            // only when clip effects are enabled. genRenderInput casts each entry to
            // OverlayDecoData, so these must be overlay decos too.
            decoList.addAll(project.getGraphicTransitionsAtTime(time))
        }

        return decoList
    }


    private fun setupChromaKeyInfo(renderInfo: OverlayDecoRenderInfo, chromaInfo: OverlayDecoData.ChromaKeyInfo) {
        renderInfo.chromaKeyHsv = FloatArray(3) { 0f }
        // colorToHSV writes hue in degrees and saturation and value in the 0–1 range into the
        // three-slot array.
        Color.colorToHSV(chromaInfo.argb, renderInfo.chromaKeyHsv)

        // hue (0 - 360) 를 0 - 1 범위로 정규화
        renderInfo.chromaKeyHsv?.set(0, renderInfo.chromaKeyHsv!![0] / 360f)

        // Thresholds are converted to Float without any scaling, unlike the hue.
        renderInfo.chromaKeyHsvThreshold = floatArrayOf(
            chromaInfo.hueThreshold.toFloat(),
            chromaInfo.saturationThreshold.toFloat(),
            chromaInfo.valueThreshold.toFloat(),
        )
    }


    private fun setupCommonRenderInfo(renderInfo: OverlayDecoRenderInfo, time: CMTime, project: Project,
        overlayDeco: OverlayDecoData, renderControlProps: RenderControlStateManager.ControlProperties) {

        // Every transform value for this frame comes from this one combined keyframe set.
        val actionFrame = overlayDeco.combinedVisualKeyFrameAtDisplayTime(time)
        val contentAspectRatio = overlayDeco.aspectRatio(time)
        val renderTransform = genRenderTransform(overlayDeco,  actionFrame, contentAspectRatio,
                                                    project.aspectRatio, renderControlProps)
        setupTransformInfo(renderInfo, renderTransform)

        overlayDeco.chromaKeyInfo?.let { chromaKey ->
            setupChromaKeyInfo(renderInfo, chromaKey)
        }

        // With effects disabled the deco's own blend mode is replaced by the normal blend name.
        renderInfo.blendName = if (renderControlProps.effectsEnabled) overlayDeco.blendModeName else "blend_mode_normal_normal"
    }


    private fun setupTransformInfo(renderInfo: OverlayDecoRenderInfo, renderTransform: RenderTransform) {
        // Each value is copied, and the matrices use Matrix's copy constructor, so the render info
        // does not share matrix objects with the RenderTransform.
        renderInfo.imageSize = renderTransform.size.copy()
        renderInfo.position = renderTransform.translate.copy()
        renderInfo.rotation = Matrix(renderTransform.rotate)
        renderInfo.flip = Matrix(renderTransform.flip)
        renderInfo.cropRect = renderTransform.cropRect.copy()
        renderInfo.alpha = renderTransform.alpha
        renderInfo.blurSigma = renderTransform.blurSigma.toDouble()
    }


    ////////////////////////////////////////////////////////////////////////
    // Private for generate RenderInputData

    private fun setupTransitionApplyInfo(time: CMTime, clip: VLClip, renderControlState: RenderControlStateManager.ControlState): TransitionApplyOption {
        val transitionOption = TransitionApplyOption()
        // With clip effects disabled, the clip gets a single default TransitionApplyOption unit,
        // the same as a clip outside any transition.
        if (!renderControlState.isClipEffectsEnabled) {
            transitionOption.units.add(TransitionUnitApplication())
            return transitionOption
        }

        val startTransition = clip.startTransition
        val endTransition = clip.endTransition

        val timeRangeAfterStartTransition = CMTimeRange(clip.displayTimeRange.start, startTransition.durationInAfterClip())
        val timeRangeBeforeEndTransition = CMTimeRange(endTransition.startTime, endTransition.durationInBeforeClip())

        var inTransition = false

        if(timeRangeAfterStartTransition.containsTime(time)) {
            if (startTransition.isResourceJSON) {
                // Inside the start window the clip is the back side of its start transition.
                // normalizedPos gives the progress passed to applyBackUnit.
                transitionOption.units = startTransition.jsonSpec!!.applyBackUnit(startTransition.normalizedPos(time).toFloat())
                inTransition = true
            }
        }

        if(timeRangeBeforeEndTransition.containsTime(time)) {
            if (endTransition.isResourceJSON) {
                // Inside the end window the clip is the front side of its end transition. If both
                // windows contain the time, these units replace the start units.
                transitionOption.units = endTransition.jsonSpec!!.applyFrontUnit(endTransition.normalizedPos(time).toFloat())
                inTransition = true
            }
        }

        // Non-JSON transitions and times outside both windows fall through to one default unit.
        // Units that come from a JSON spec are kept as returned, even when the list is empty.
        if (!inTransition && transitionOption.units.isEmpty()) {
            transitionOption.units.add(TransitionUnitApplication())
        }

        return transitionOption
    }


    ////////////////////////////////////////////////////////////////////////
    // Public

    fun genRenderInput(time: CMTime, project: Project, playLayers: List<List<VLPlayUnitVideo>>,
        playUnitToClip: (playUnit: VLPlayUnitVideo) -> VLClip?, playUnitToPIPVideo: (playUnit: VLPlayUnitVideo) -> PIPVideoData?,
        bitmapForOverlayDeco: (time: CMTime, overlayDeco: OverlayDecoData) -> Pair<Bitmap, Boolean>?,
        lazyBitmap: Boolean = false, renderControlState: RenderControlStateManager.ControlState = RenderControlStateManager.ControlState() ): RenderInputDataV2? {

        // With no layers there is no frame to describe, so null is returned instead of an empty
        // input.
        if(playLayers.isEmpty()) return null

        // Layer 0 holds the main clips; layer 1, if present, is the aux layer used for PIP video
        // textures.
        val mainLayer = playLayers[0]
        val renderInput = RenderInputDataV2().apply {
            this.time = time.copy()
        }

        mainLayer.forEach { playUnitVideo ->
            val clip = playUnitToClip.invoke(playUnitVideo)
            if (clip != null) {
                // Play units with no mapped clip or no surface texture are skipped without any
                // error.
                playUnitVideo.surfaceTexture?.let { videoTexture ->
                    val clipRenderInfo = generateClipRenderInfo(time, project, clip, videoTexture, renderControlState)
                    renderInput.mainClips.add(clipRenderInfo)
                }
            }
        }

        // 필터 이펙트 적용
        renderInput.fxList = genFxApplyInfo(time, project.visualDecoDataList, renderControlState)

        // Mosaics are kept apart from fxList because each one needs the project aspect ratio and
        // its own keyframe.
        renderInput.fxMosaicList = genFxMosaicApplyInfo(time, project.getMosaicDataList(time), project.aspectRatio, renderControlState)

        // 데코 렌더 인풋 만들기 (pip, 전환 애니메이션 데코 등)
        val activeDecos = getActiveOverlayDecoList(time, project, renderControlState)

        activeDecos.forEach { anyTypeDeco ->
            if (!anyTypeDeco.containsTime(time)) return@forEach

            // Control properties are looked up per deco by identifier and layer, so alpha and
            // effect switches can differ between decos.
            val decoProps = renderControlState.getControlPropertiesForDeco(anyTypeDeco.identifier, anyTypeDeco.layerID)

            val overlayDeco = anyTypeDeco as OverlayDecoData

            val decoRenderInfoContainer = if(overlayDeco is PIPVideoData) {
                // A PIP deco is dropped for this frame when there is no aux layer or no matching
                // texture.
                if(playLayers.size < 2) return@forEach
                val auxLayer = playLayers[1]
                val videoTexture = findSurfaceTextureForPIPVideo(overlayDeco, auxLayer, playUnitToPIPVideo) ?: return@forEach
                val decoRenderInfo = generateDecoRenderInfoForPIPVideo(time, project, overlayDeco, videoTexture, decoProps)
                RenderInfoContainer(decoRenderInfo)
            } else {
                (overlayDeco as? TransitionActorData)?.let {
                    // The transition actor's action frame is refreshed for the current aspect
                    // ratio before its bitmap is requested.
                    it.updateActionFrame(project.aspectRatio)       // 갱신해줘야됨.
                }

                // In lazy mode the bitmap callback runs only when the container's lambda is
                // invoked, and it may yield null there. In eager mode a null bitmap drops the deco
                // right away.
                if (lazyBitmap) {
                    RenderInfoContainer {
                        val lambdaBmp = bitmapForOverlayDeco.invoke(time, overlayDeco)
                        if(lambdaBmp != null) generateDecoRenderInfo(time, project, overlayDeco, lambdaBmp.first, lambdaBmp.second, decoProps)
                        else null
                    }
                } else {
                    val decoBmp = bitmapForOverlayDeco.invoke(time, overlayDeco) ?: return@forEach
                    val decoRenderInfo = generateDecoRenderInfo(time, project, overlayDeco, decoBmp.first, decoBmp.second, decoProps)
                    RenderInfoContainer(decoRenderInfo)
                }
            }
            // Containers are added in activeDecos order: regular overlay decos first, then graphic
            // transitions.
            renderInput.overlayDecoContainers.add(decoRenderInfoContainer)
        }

        return renderInput
    }


}
