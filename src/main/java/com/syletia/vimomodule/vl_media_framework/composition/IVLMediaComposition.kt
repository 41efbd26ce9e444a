package com.syletia.vimomodule.vl_media_framework.composition

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.time.CMTime
import java.nio.ByteBuffer

/**
 * Media Composition 인터페이스 을 정의
 */
interface IVLMediaComposition {
    // ================================================================
    // composition 정보
    // ================================================================
    var totalDuration: CMTime

    // ================================================================
    // Update Layers
    // ================================================================
    fun beginUpdate()
    /**
     * Pairs with beginUpdate. Each entry is an IVLMediaLayer.CommitResult, whose nullable form the
     * layer version may return.
     */
    fun commitUpdate(targetLayer: IVLMediaLayer?): List<IVLMediaLayer.CommitResult>

    fun forceUpdate()

    // ================================================================
    // Layers
    // ================================================================
    fun createLayer(factory: () -> IVLMediaLayer): IVLMediaLayer
    /**
     * Returns an IVLMediaLayer, so callers can chain on the added layer.
     */
    fun addLayer(mediaLayer: IVLMediaLayer): IVLMediaLayer

    /**
     * The result is nullable, so callers must handle a failed lookup.
     */
    fun findLayer(layerID: String): IVLMediaLayer?
    fun removeLayer(layer: IVLMediaLayer?)
    fun removeLayer(layerID: String)

    // ================================================================
    // 재생 타임 정보
    // ================================================================

    var currentTime: CMTime

    // ================================================================
    // 재생 관련
    // ================================================================
    /** 정지상태에서 특정 시간으로 이동 */
    fun seekToTime(time: CMTime)

    /** 이미지 캐시 사용 여부 */
    fun useImageCache(useImageCache: Boolean)

    /** 모든 활성 비디오와 오디오를 초기화 */
    fun reset()

    /** 모든 플레이 유닛의 플레이어 종료 */
    fun stop()

    /** 특정시간에 해당하는 오디오를 초기화 */
    fun resetAudioToTime(time: CMTime)

    /** 비디오 프레임 처리 */
    fun updateVideoFrame()

    /** 특정시간에 해당하는 비디오 처리 */
    fun updateVideoToTime(time: CMTime, loadInBg: Boolean)

    /** 오디오 샘플 처리 */
    fun updateAudioToTime(time: CMTime, playAudio: Boolean, loadInBg: Boolean)

    /** media file에 대한 codec 자원 사용을 중지 */
    fun releaseCodecs()

    /** release, 모든 자원을 정리 */
    fun release()

    // ================================================================
    // MARK: - surface provider
    // ================================================================
    interface ISurfaceProvider {
        // May return null, so callers must cope with getting no texture.
        fun allocSurfaceTexture(): VMSurfaceTexture?
        fun reclaimSurfaceTexture(surfaceTexture: VMSurfaceTexture?)
    }
    /**
     * Unlike IVLMediaLayer.ISurfaceProvider, these calls carry no layer, so the provider cannot
     * tell which layer a texture is for.
     */
    var surfaceProvider: ISurfaceProvider?

    // ================================================================
    // MARK: - output handler
    // ================================================================
    interface IOutputHandler {
        /**
         * 랜더링을 위해서 비디오 프레임 정보를 전달함.
         *
         * @param composition target composition
         * @param time time to process
         * @param playUnits list of VLPlayUnitVideo lists
         */
        fun onReadyVideoFrame(composition: IVLMediaComposition, time: CMTime, playUnits: List<List<VLPlayUnitVideo>>)

        /**
         * 레이어의 처리된 오디오 데이터를 전달함.
         *
         * @param composition target composition
         * @param layer source media layer
         * @param time target time
         * @param playUnit audio play unit
         * @param pcmBuf 처리된 오디오 데이터
         * @param refPTS 처리된 오디오 데이터의 기준 PTS
         */
        fun onReadyAudioData(
            composition: IVLMediaComposition,
            layer: IVLMediaLayer,
            time: CMTime,
            playUnit: VLPlayUnitAudio,
            pcmBuf: ByteBuffer,
            refPTS: Long
        )
    }
    /**
     * Video arrives once per time as a nested list, with one inner list of nullable units for each
     * layer. Audio arrives per layer and play unit, each with its own buffer and refPTS.
     */
    var outputHandler: IOutputHandler?
}
