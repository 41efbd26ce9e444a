package com.syletia.vimomodule.renderer_adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix

import com.syletia.vimomodule.base_definitions.CommonEffectDefs
import com.syletia.vimomodule.clip.transition.TransitionUnitApplication
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.renderer.input_data.ClipRenderInfo
import com.syletia.vimomodule.renderer.input_data.FxAdjustApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxApplyInfoBase
import com.syletia.vimomodule.renderer.input_data.FxEffectApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxFilterApplyInfo
import com.syletia.vimomodule.renderer.input_data.FxMosaicApplyInfo
import com.syletia.vimomodule.renderer.input_data.OverlayDecoRenderInfo
import com.syletia.vimomodule.renderer.input_data.RenderControlStateManager.ControlProperties
import com.syletia.vimomodule.renderer.input_data.RenderControlStateManager.ControlState
import com.syletia.vimomodule.renderer.input_data.RenderInputDataV2
import com.syletia.vimomodule.renderer.input_data.TransitionApplyOption
import com.syletia.vimomodule.renderer.input_data.VisualDecoRenderInfo
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.renderer_adapter.snapshot.ClipSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.DecoSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.FxEffectSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.FxFilterSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.FxMosaicSnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.OverlaySnapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.Snapshot
import com.syletia.vimomodule.renderer_adapter.snapshot.VisualDecoSnapshot
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CGSize

import java.util.UUID

import kotlin.math.roundToInt

/**
 * ## 기능:
 *
 *  - 활성화된 데코 스냅샷 목록 생성
 *  - 렌더링 입력 데이터 생성
 *  - UI 입력 파라메터로 부터 적용 (실시간 UI 제어 반영)
 */
object VLRendererAdapterV3 {

    // ==================================================================================================================
    // region! [Render Input] 렌더러 초기화용 데이터 생성
    // ------------------------------------------------------------------------------------------------------------------

    // .TIME_SLICE 모드 [렌더링 입력 데이터 생성] 메쏘드
    // ------------------------------------------------------------------------------------------------------------------

    /**
     * 주어진 시간의 스냅샷으로 부터 렌더링 입력 데이터 생성
     */
    fun genRenderInput(
        time: CMTime,
        snapshot: Snapshot,
        clip2Tex: Map<UUID, VMSurfaceTexture>,  // : [clip id:texture] map
        bitmapForOverlaySnapshot: (OverlaySnapshot) -> Pair<Bitmap, Boolean>?, // 데코 오버레이용 Bitmap 생성# [주의] Return pair-> anBitmap(.first), recycleAfterUse(.second)
        renderControlState: ControlState = ControlState()
    ): RenderInputDataV2 {

        val prjAspectRatio = snapshot.aspectRatio
        // Without a project background colour, transparent is used.
        val prjBgColor = snapshot.bgColor ?: ColorInfo.TRANSPARENT()

        val renderInput = RenderInputDataV2().also {

            // The input keeps its own copy of the time rather than the caller's instance.
            it.time = time.copy()

            // [1] 메인 클립들 렌더링 데이터
            for (clipSS in snapshot.clipSnapshots) {
                val clipTexture = clip2Tex[clipSS.identifier]
                // Only hasBitmap and the texture map are checked, so a blank clip is also skipped
                // when it has neither. Clips that pass keep their snapshot order in mainClips.
                if (!clipSS.hasBitmap && clipTexture == null) {
                    // 비트맵 없고 && surface texture 도 없으면 skip.
                    continue
                }

                val clipInfo = generateClipRenderInfo(time, clipSS, clipTexture, renderControlState, prjBgColor, prjAspectRatio)
                it.mainClips.add(clipInfo)
            }

            // [2] 레이어 데코 or 클립 fx 들 렌더링 데이터 (전체 RenderControlState 적용)
            val activeDecoSnapshots = getActiveDecoSnapshots(snapshot, renderControlState)
            for (decoSS in activeDecoSnapshots) {
                val decoRenderInfo: VisualDecoRenderInfo? = when (decoSS) {
                    is FxFilterSnapshot -> genFxApplyInfo(decoSS, prjAspectRatio)

                    is FxMosaicSnapshot -> genFxMosaicApplyInfo(decoSS, prjAspectRatio)

                    is FxEffectSnapshot -> genFxEffectApplyInfo(decoSS, prjAspectRatio)

                    is OverlaySnapshot -> {
                        // Only overlays get per-deco UI control properties. Fx decos are filtered
                        // by layer enablement alone.
                        val renderControlProps = renderControlState.getControlPropertiesForDeco(decoSS.identifier, decoSS.layerID)
                        genOverlayApplyInfo(decoSS, clip2Tex, bitmapForOverlaySnapshot, prjAspectRatio, renderControlProps)
                    }

                    else -> null
                }
                if (decoRenderInfo != null) {
                    it.visualDecoList.add(decoRenderInfo)
                }
            }
        }

        return renderInput
    }

    /**
     * 활성화된 레이어의 데코들 + (클립 이펙트 활성시) 그래픽 전환들
     */
    private fun getActiveDecoSnapshots(snapshot: Snapshot, renderControlState: ControlState): List<DecoSnapshot> {
        val activeDecoSnapshots = ArrayList<DecoSnapshot>()
        for (decoSS in snapshot.decoSnapshots) {
            if (renderControlState.isLayerEnabled(decoSS.layerID)) {
                activeDecoSnapshots.add(decoSS)
            }
        }
        // Graphic transitions bypass the layer check and are appended after the layer decos, so
        // they come later in visualDecoList.
        if (renderControlState.isClipEffectsEnabled) {
            activeDecoSnapshots.addAll(snapshot.graphicTransitions)
        }
        return activeDecoSnapshots
    }


    // [Render Input Data 생성] Sub routines : Clip, OverlayDeco, FxDeco
    // ------------------------------------------------------------------------------------------------------------------

    /**
     * [clip xx] 렌더링 입력 데이터 생성
     */
    private fun generateClipRenderInfo(
        time: CMTime,
        clipSnapshot: ClipSnapshot,
        surfaceTexture: VMSurfaceTexture?,
        renderControlState: ControlState,       // UI 파라메터 적용 땜시
        defaultBackgroundColor: ColorInfo,
        prjAspectRatio: Float
    ): ClipRenderInfo {

        val clipRenderInfo = ClipRenderInfo()

        // [1] Data inject
        clipRenderInfo.globalBg = determineClipBgColor(time, clipSnapshot, defaultBackgroundColor) // .color
        clipRenderInfo.bgOption = clipSnapshot.bgInfo             // .bgInfo
        clipRenderInfo.bgImageAbsPath = clipSnapshot.bgImageAbsPath

        // [2] 컨텐츠 타입에 따른 상태 설정 (inputType: 0 = blank, 1 = bitmap, 2 = surface texture)
        if (clipSnapshot.isBlank) {
            clipRenderInfo.inputType = 0
            clipRenderInfo.inputSurfaceTexture = null

        } else {
            if (clipSnapshot.hasBitmap) {
                clipSnapshot.bitmap!!.also {
                    clipRenderInfo.inputType = 1
                    clipRenderInfo.inputBitmap = it
                    clipRenderInfo.sourceSize = CGSize(it.width, it.height)
                    // The bitmap stays owned by the clip snapshot, so the renderer must not
                    // recycle it.
                    clipRenderInfo.recycleInputBitmapAfterUse = false
                }
            } else {
                clipRenderInfo.inputType = 2
                clipRenderInfo.inputSurfaceTexture = surfaceTexture
                // surfaceTexture is non-null here because genRenderInput skips any clip that has
                // neither a bitmap nor a texture entry. Photos take the texture's own size, while
                // other clips use appliedSize.
                clipRenderInfo.sourceSize = if (clipSnapshot.isPhoto) surfaceTexture!!.size.copy() else clipSnapshot.appliedSize
            }

            // [3] Clip 구성 데코 정보 생성
            setupOverlayDecoRenderInfo(clipSnapshot, prjAspectRatio, renderControlState.clipControlProperties, clipRenderInfo)
        }

        // [4] (전환 타입 존재시) 전환 데이터 입력 설정
        clipRenderInfo.transitionOption = setupTransitionApplyInfo(time, clipSnapshot, renderControlState)

        return clipRenderInfo
    }

    /**
     * [Overlay 컨텐츠] 렌더링 입력 데이터 생성 (Bitmap 형태의 이미지)
     * - [draw 단계] Bitmap 타입 데코는 이녀석이 생성한다. ㄴ recycleBitmapAfterUse
     */
    private fun generateOverlayDecoRenderInfo (
        decoSnapshot: OverlaySnapshot,
        anBitmap: Bitmap,                      // 비트맵 타입 컨텐츠 (Sticker, text, mask, shape..)
        recycleBitmapAfterUse: Boolean,
        prjAspectRatio: Float,
        renderControlProps: ControlProperties  // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
    ): OverlayDecoRenderInfo {

        val renderInfo = OverlayDecoRenderInfo()
        renderInfo.inputType = 1    // bitmap
        renderInfo.inputBitmap = anBitmap
        renderInfo.sourceSize = CGSize(anBitmap.width, anBitmap.height)
        renderInfo.recycleInputBitmapAfterUse = recycleBitmapAfterUse

        setupOverlayDecoRenderInfo(decoSnapshot, prjAspectRatio, renderControlProps, renderInfo)  // OverlayDecoRenderInfo 의 Transform, Alpha, Blur 셋업

        return renderInfo
    }

    /**
     * [PiP video] 렌더링 입력 데이터 생성
     */
    private fun generatePIPVideoRenderInfo(
        pipVideoSnapshot: OverlaySnapshot,
        aSurfaceTexture: VMSurfaceTexture,       // "PIP 비디오" 타입 컨텐츠 (texture)
        prjAspectRatio: Float,
        renderControlProps: ControlProperties  // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
    ): OverlayDecoRenderInfo {

        val renderInfo = OverlayDecoRenderInfo()
        renderInfo.inputType = 2    // surface texture
        renderInfo.inputSurfaceTexture = aSurfaceTexture
        renderInfo.sourceSize = pipVideoSnapshot.appliedSize

        setupOverlayDecoRenderInfo(pipVideoSnapshot, prjAspectRatio, renderControlProps, renderInfo)   // OverlayDecoRenderInfo 의 Transform, Alpha, Blur 셋업

        return renderInfo
    }


    // [Render Input] 데코 구분별 Render Input Data 생성 (Overlay or Fx)
    // ------------------------------------------------------------------------------------------------------------------

    /**
     * [OverlayDeco 컨텐츠] 렌더링 입력 데이터 생성
     */
    private fun genOverlayApplyInfo(
        overlaySnapshot: OverlaySnapshot,
        clip2Tex: Map<UUID, VMSurfaceTexture>,
        bitmapForOverlaySnapshot: (OverlaySnapshot) -> Pair<Bitmap, Boolean>?,
        prjAspectRatio: Float,
        renderControlProps: ControlProperties, // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
    ): VisualDecoRenderInfo? {

        val renderInfo = if (overlaySnapshot.isPIPVideo) {
            // [1] 클립 texture 를 사용하는 PiP 비디오
            val aSurfaceTexture = clip2Tex[overlaySnapshot.identifier] ?: return null
            generatePIPVideoRenderInfo(overlaySnapshot, aSurfaceTexture, prjAspectRatio, renderControlProps) // texture 컨텐츠
        } else {
            // [2] 일반 데코
            val bitmapOutput = bitmapForOverlaySnapshot(overlaySnapshot) ?: return null   // bitmap 컨텐츠
            generateOverlayDecoRenderInfo(overlaySnapshot, bitmapOutput.first, bitmapOutput.second, prjAspectRatio, renderControlProps) // recycle 유무
        }
        return renderInfo
    }

    /**
     * [FxFilter] 렌더링 입력 데이터 생성
     * ㄴ 필터 fx 나 색상 조절 fx..
     */
    private fun genFxApplyInfo(filterSnapshot: FxFilterSnapshot, prjAspectRatio: Float) : FxApplyInfoBase? {

        // [1] 필터의 type 분류 (자체 필터 fx 인지 or 색상 조절(adjust) fx 인지에 따라, 모자이크는 별도 메쏘드로 분리됨)
        val fxFilterRenderInfo: FxApplyInfoBase? = when (filterSnapshot.type) {
            // (a) 자체 제공되는 필터 fx
            "filter_fx" -> run {
                val myFilterName = filterSnapshot.filterName
                // [필터 강도] 적용 : 필터 fx 의 keyframeSet intensity 속성을 필터 강도 값으로 사용
                val intensity = filterSnapshot.keyFrameSet.intensity!!.value
                val colorAdjust = filterSnapshot.colorAdjust
                // This writes to the snapshot's own colorAdjust object. It runs before the
                // intensity test, so it is set even when no info is returned.
                colorAdjust?.intensity = FxFilterData.convertStrengthToAdjustIntensity(intensity)

                // Intensity 0 or below yields no fx. A filter name the asset manager accepts takes
                // precedence over the colour adjustment.
                if (intensity <= 0f) {
                    null     // 효과 안먹는 필터..
                } else if (VLAssetFilterManager.isApplicable(myFilterName)) {
                    FxFilterApplyInfo(myFilterName, intensity) // 자체 정의 Filter 적용 info 생성
                } else if (colorAdjust != null && colorAdjust.needApply) {
                    FxAdjustApplyInfo(colorAdjust)
                } else null
            }
            // (b) 색상 조절 fx
            "filter_adjust" -> run {
                val appliedState = filterSnapshot.keyFrameSet.colorAdjust!!
                if (appliedState.needApply) {
                    FxAdjustApplyInfo(appliedState)
                } else null // 효과 안먹는 필터..
            }
            else -> null    // 이런 타입은 없어야 함..
        }

        if (fxFilterRenderInfo != null) {
            // [2] FxFilterRenderInfo 의 Transform 셋업
            setupVisualDecoRenderInfo(fxFilterRenderInfo, filterSnapshot, prjAspectRatio)
        }
        return fxFilterRenderInfo
    }

    /**
     * [FxEffect] 렌더링 입력 데이터 생성
     * ㄴ 일반 이펙트
     */
    private fun genFxEffectApplyInfo(effectSnapshot: FxEffectSnapshot, prjAspectRatio: Float): FxEffectApplyInfo {

        val effectFxRenderInfo = FxEffectApplyInfo(
            effectSnapshot.keyFrameSet.intensity?.value ?: 1.0f,   // 'effect fx 에 대한 KF 값의 intensity' 를 사용
            effectSnapshot.keyFrameSet.value?.value?.roundToInt() ?: 1,     // 정수 값으로 반올림 변환한다
            effectSnapshot.normTime,
            effectSnapshot.effectHolder!!
        )
        setupVisualDecoRenderInfo(effectFxRenderInfo, effectSnapshot, prjAspectRatio)

        return effectFxRenderInfo
    }

    /**
     * [FxMosaic] 렌더링 입력 데이터 생성
     * ㄴ 모자이크 fx 데코 렌더링정보 생성
     */
    private fun genFxMosaicApplyInfo(mosaicSnapshot: FxMosaicSnapshot, prjAspectRatio: Float): FxMosaicApplyInfo {
        val fxMosaicApplyInfo = FxMosaicApplyInfo(
            mosaicSnapshot.mosaicType,
            mosaicSnapshot.mosaicShape,
            mosaicSnapshot.mosaicRadius,
            mosaicSnapshot.mosaicInversion,
            mosaicSnapshot.keyFrameSet,     // mosaic KF set
            prjAspectRatio
        )
        setupVisualDecoRenderInfo(fxMosaicApplyInfo, mosaicSnapshot, prjAspectRatio)

        return fxMosaicApplyInfo
    }


    // [Render Input] Sub routines
    // ------------------------------------------------------------------------------------------------------------------

    /**
     * [공통] 비주얼 데코 렌더링 정보 생성 : Transform 속성
     */
    private fun setupVisualDecoRenderInfo(renderInfo: VisualDecoRenderInfo, decoSnapshot: VisualDecoSnapshot, prjAspectRatio: Float) {
        // [1] Transform 속성 적용
        applyTransform(renderInfo, decoSnapshot.keyFrameSet, decoSnapshot.isXFlip, decoSnapshot.isYFlip, decoSnapshot.aspectRatio, prjAspectRatio)
    }

    /**
     * [Overlay 데코] 렌더링 정보 생성
     * ㄴ Visual 데코 속성 + Alpha, Blur, 크로마키, 이펙트, 필터, 블렌드 속성
     */
    private fun setupOverlayDecoRenderInfo(decoSnapshot: OverlaySnapshot, prjAspectRatio: Float, renderControlProps: ControlProperties, renderInfo: OverlayDecoRenderInfo) {
        // [1] Parent 속성 적용
        setupVisualDecoRenderInfo(renderInfo, decoSnapshot, prjAspectRatio)

        // [2] 'OverlayDecoRenderInfo 고유' 속성들
        // (a) Alpha
        applyAlphaAndBlur(renderInfo, decoSnapshot.keyFrameSet, renderControlProps)
        // (b) chromaKey 정보
        decoSnapshot.chromaKeyInfo?.also {
            applyChromaKey(renderInfo, it)
        }
        // (c) Effect(FxEffectData) 데코 레벨 이펙트
        decoSnapshot.effectInfo?.also { fxEffectData ->
            if (renderControlProps.effectsEnabled) {     // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
                // Effect data without a holder adds no effect info.
                fxEffectData.getEffectHolder()?.also { effectHolder ->
                    val intensity = fxEffectData.intensity.toFloat()
                    // The general value is rounded the same way as for standalone effect fx, e.g.
                    // 2.5 becomes 3.
                    val generalValue = fxEffectData.generalValue.roundToInt()
                    val normTime = decoSnapshot.normTime
                    renderInfo.effectApplyInfo = FxEffectApplyInfo(intensity, generalValue, normTime, effectHolder)
                }
            }
        }
        // (d) filterInfo & colorAdjust 필터 정보
        if (renderControlProps.effectsEnabled) {     // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
            decoSnapshot.filterInfo?.also { filterInfo ->
                // Intensity parameter
                renderInfo.filterStrength = decoSnapshot.keyFrameSet.intensity?.value ?: 0f

                // filter info
                if (filterInfo.filterName != null) {
                    // A named filter takes precedence. The colour-adjust-only filter is used only
                    // when filterName is null, and it must then carry myFilterColorAdjust.
                    renderInfo.filterName = filterInfo.filterName!!

                } else if(filterInfo.myFilterName != null) {  // [컬러 조절 적용 전용 필터]
                    filterInfo.myFilterColorAdjust!!.also {
                        // This depends on filterStrength being assigned above. A missing intensity
                        // keyframe gives strength 0.
                        it.intensity = FxFilterData.convertStrengthToAdjustIntensity(renderInfo.filterStrength)
                        renderInfo.filterAdjust = FxAdjustApplyInfo(it)
                    }
                }
            }
            // colorAdjust 파라메터 (colorAdjust 가 null -> 색상 조절 적용 안함)
            renderInfo.colorAdjust = decoSnapshot.keyFrameSet.colorAdjust?.let { FxAdjustApplyInfo(it) }

            // (e) blend info
            val internalBlendName = decoSnapshot.blendModeName!!
            BlendNameMapping.internalBlendNameOf(internalBlendName).also {
                renderInfo.blendNameInternal = it ?: "normal"
            }
        }
    }

    /**
     * [공통] 데코의 Alpha, Blur 속성 적용
     */
    fun applyAlphaAndBlur(renderInfo: OverlayDecoRenderInfo, keyFrameSet: DecoKeyFrameSet, renderControlProps: ControlProperties) {
        // [1] Alpha 속성 적용
        var alpha = 1f
        var blurValue = 0f
        // With effects disabled, keyframes are ignored: alpha stays 1 and blur stays 0. Otherwise
        // alpha is opacity times the UI alpha, e.g. 0.8 * 0.5 = 0.4.
        if (renderControlProps.effectsEnabled) {  // UI 파라메터 적용 땜시.. ControlState.xxx 속성들..
            keyFrameSet.opacity?.also {
                alpha = it.value
            }
            alpha *= renderControlProps.alpha

            keyFrameSet.blur?.also {
                blurValue = it.value
            }
        }
        renderInfo.alpha = alpha
        // [2] Blur 속성 적용
        val blurSigma = CommonEffectDefs.blurPercentToSigma(blurValue.toDouble() * 100f.toDouble())
        renderInfo.blurSigma = blurSigma
    }

    private fun applyChromaKey(renderInfo: OverlayDecoRenderInfo, chromaKeyInfo: OverlayDecoData.ChromaKeyInfo) {
        // [1] HSV 색상 배열에 할당
        val hsv = FloatArray(3)
        // colorToHSV ignores the alpha byte and gives hue in 0..360 and saturation and value in
        // 0..1.
        Color.colorToHSV(chromaKeyInfo.argb, hsv)
        renderInfo.chromaKeyHsv = hsv

        // [2] hue 값 [0~360] -> [0~1] 로 정규화
        renderInfo.chromaKeyHsv?.let { it[0] = it[0] / 360f }

        // [3] threshold 들 ㄴ (H,S,V) 각 [0~1] 의 임계치임.
        renderInfo.chromaKeyHsvThreshold = floatArrayOf(
            chromaKeyInfo.hueThreshold.toFloat(),
            chromaKeyInfo.saturationThreshold.toFloat(),
            chromaKeyInfo.valueThreshold.toFloat()
        )
    }


    /**
     * [공통] Transform 속성 적용
     * ㄴ [return] renderInfo 의 imageSize, cropRect, position, rotation, flip
     */
    fun applyTransform(renderInfo: VisualDecoRenderInfo, keyFrameSet: DecoKeyFrameSet, isXFlip: Boolean, isYFlip: Boolean, contentAspectRatio: Float, prjAspectRatio: Float) {

        // Every visual deco must carry a transform keyframe or this throws.
        val transform = keyFrameSet.transform!!

        // [1] image preferredSize
        // ※ width 를 기준으로 아래의 size 를 설정한다.
        val absoluteWidth = transform.width * prjAspectRatio
        // Width is scaled by the project aspect ratio and height follows the content ratio.
        // Example: width 0.5 at 16:9 gives 0.889, and a square content gives height 0.889. A
        // content ratio of 0 divides by zero.
        val absoluteHeight = absoluteWidth / contentAspectRatio
        val imageSize = CGSize(absoluteWidth, absoluteHeight)

        // [2] Rotation
        val rotation: Matrix = Matrix().apply {
            // The keyframe angle is negated before going into the Matrix.
            postRotate( -transform.rotateDegree)   // Positive: clockwise, Negative: counter clockwise
        }

        // [3] Position
        val position = transform.position.newByOffset(-0.5f, -0.5f).newByScale(prjAspectRatio, -1f)

        // [4] Flip
        val flip = Matrix().apply {
            // isXFlip negates y and isYFlip negates x, matching the existing note. Both together
            // equal a 180 degree turn.
            if (isXFlip) {
                postScale(1f, -1f)  // Y 축 뒤집기
            }
            if (isYFlip) {
                postScale(-1f, 1f)
            }
        }

        // [5] Crop rect
        // Y 축 반전 : minY 대신 (1 - maxY) 를 사용한다.
        val cropRect = CGRect(transform.cropRect.x,
            1f - transform.cropRect.maxY,
            transform.cropRect.width,
            transform.cropRect.height)

        // [6] 속성 할당
        renderInfo.imageSize = imageSize
        renderInfo.position = position
        renderInfo.rotation = rotation
        renderInfo.flip = flip
        renderInfo.cropRect = cropRect
    }

    /**
     * [render input] (전환 타입 존재시) 전환 데이터 입력 설정
     */
    private fun setupTransitionApplyInfo(time: CMTime, clipSnapshot: ClipSnapshot, renderControlState: ControlState): TransitionApplyOption {

        val transitionOption = TransitionApplyOption()

        // With clip effects off, every clip still gets exactly one default unit and both
        // transitions are ignored.
        if (!renderControlState.isClipEffectsEnabled) {
            // double draw 하는 형태로 렌더 동작 되기 위해서는 아래 데이터를 넣어야 한다.
            transitionOption.units.add(TransitionUnitApplication())
            return transitionOption
        }

        // [1] 현재 클립의 .startTransition, .endTransition 검사
        var isAppliedStartTransition = false
        var isAppliedEndTransition = false
        val clipDisplayStartTime = clipSnapshot.displayTimeRange.start

        // (a) 클립의 시작 전환 검사
        val startTransition = clipSnapshot.startTransition!!
        // Both transitions must be present on every clip when clip effects are on, even if they
        // are none.
        val endTransition = clipSnapshot.endTransition!!
        // The window runs from the clip's display start for durationInAfterClip. Only
        // JSON-resource transitions produce units here, although determineClipBgColor also applies
        // non-JSON ones.
        if (!startTransition.isNone
            && CMTimeRange(clipDisplayStartTime, startTransition.durationInAfterClip())
                .containsTime(time)
            && startTransition.isResourceJSON
        ) {
            transitionOption.units = startTransition.jsonSpec!!
                .applyBackUnit(startTransition.normalizedPos(time).toFloat()
                )
            isAppliedStartTransition = true
        }

        // (b) 클립의 끝 전환 검사
        if (!endTransition.isNone
            && CMTimeRange(endTransition.startTime, endTransition.durationInBeforeClip())
                .containsTime(time)
            && endTransition.isResourceJSON
        ) {
            // If both the start and end windows contain the time, the end transition's units
            // replace the start's, because units is assigned, not appended.
            transitionOption.units = endTransition.jsonSpec!!
                .applyFrontUnit(endTransition.normalizedPos(time).toFloat()
                )
            isAppliedEndTransition = true
        }

        // [2] 적용된 전환이 없는 경우
        if (!isAppliedStartTransition && !isAppliedEndTransition && transitionOption.units.isEmpty()) {
            // double draw 하는 형태로 렌더 동작되기 위해 기본 유닛을 넣는다.
            transitionOption.units.add(TransitionUnitApplication())
            return transitionOption
        }

        // [3] 리턴
        return transitionOption
    } //! setupTransitionApplyInfo(...)


    // ------------------------------------------------------------------------------------------------------------------
    // endregion: [Render Input] 렌더러 초기화용 데이터 생성
    // ==================================================================================================================


    /**
     * [Render Input] 클립 (전환 타입 존재시) 전환 구간의 배경색 결정
     */
    private fun determineClipBgColor(time: CMTime, clipSnapshot: ClipSnapshot, defBgColor: ColorInfo) : ColorInfo {

        // [1] 클립 배경색 결정
        var determinedBgColor: ColorInfo = defBgColor   // 기본은 전달된 global bg color

        val startTransition = clipSnapshot.startTransition!!
        // Both transitions must be present on every clip, even if they are none.
        val endTransition = clipSnapshot.endTransition!!

        // (a) 시작 전환에 대한 검사
        startTransition.also { startTransition ->
            if (!startTransition.isNone && CMTimeRange(clipSnapshot.displayTimeRange.start, startTransition.durationInAfterClip()).containsTime(time)) {
                determinedBgColor = startTransition.bgColor()

            }
        }

        // (b) 끝 전환에 대한 검사 --> 끝 전환이 우선한다.
        endTransition.also { endTransition ->
            if (!endTransition.isNone && CMTimeRange(endTransition.startTime, endTransition.durationInBeforeClip()).containsTime(time)) {
                // The end transition is checked last, so it wins when both windows contain the
                // time. Unlike the units, isResourceJSON is not required for the colour.
                determinedBgColor = endTransition.bgColor()
            }
        }

        // [2] 결과값 리턴
        return determinedBgColor

    } //! determineClipBgColor
}
