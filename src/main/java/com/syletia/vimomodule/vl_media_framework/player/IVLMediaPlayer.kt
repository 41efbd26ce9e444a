package com.syletia.vimomodule.vl_media_framework.player

import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaLayer
import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitVideo
import com.syletia.vimoutil.time.CMTime
import java.nio.ByteBuffer

/**
 * @interface <IVLMediaPlayer>
 * @description IVLMediaComposition 을 입력 받아 재생하는 Player 인터페이스.
 */

interface IVLMediaPlayer {

    enum class StateDefs {
        UNINITIALIZED,
        READY,
        LOADING,
        /**
         * Neither PLAYING nor READY yet, so isPlaying() and isReady() are both false here.
         */
        STOPPING, // 멈추는 과정에 있는 상태.
        PLAYING,
        DESTROYED
    }

    interface Delegate {

        /**
         * IVLMediaPlayer 가 현재 프레임에 해당하는 frame을 draw하라고 요청함.
         * @parameter player: IVLMediaPlayer 객체.
         * @parameter playUnits : 레이어별 VLPlayUnitVideo 리스트를 담고 있는 리스트.
         */
        fun onDrawVideoFrame(player: IVLMediaPlayer, time: CMTime, playUnits: List<List<VLPlayUnitVideo>>)

        fun onReachEOS(player: IVLMediaPlayer)

        // 오디오 데이터가 준비되면 호출됨. VMAudioItem 별로 추출된 오디오 데이터 리스트를 담고 있음.
        fun onAudioDataReady(player: IVLMediaPlayer, audioData: Map<VMAudioItem, List<Triple<Long, Long, ByteBuffer>>>)

        fun onFinishAudioUnit(player: IVLMediaPlayer, playUnit: VLPlayUnitAudio)

        fun willStartPlayback(player: IVLMediaPlayer)

        fun willFinish(player: IVLMediaPlayer)

        /**
         * IVLMediaPlayer 의 재생 시간이 갱신될 때 호출
         * @param player
         * @param time
         * @param nextTime
         * @param frameDelay
         */
        fun onUpdateTime(player: IVLMediaPlayer, time: CMTime, nextTime: CMTime, frameDelay: CMTime)

        /**
         * VLMediaPlayer 가 현재 재생되는 composition 의 각 audio item 낸 주어야 하는 오디오 볼륨.
         * @param         audioItem - 볼륨을 구할 VMAudioItem 객체.
         * @return        VMAudioPlayer 에서 재생되는 오디오 볼륨.
         */
        fun audioGainForItem(player: IVLMediaPlayer, time: CMTime, audioItem: VMAudioItem): Float
    }

    /**
     * 재생할 IVLMediaComposition.
     */
    val mediaComposition: IVLMediaComposition

    /**
     * Player 이벤트 호출 받는 delegate 세팅.
     */
    var delegate: Delegate?

    var currentTime: CMTime

    /**
     * Player 의 상태.
     */
    var state: StateDefs

    /**
     * Only READY counts. UNINITIALIZED, LOADING and STOPPING make isReady(), isPlaying() and
     * isDestroyed() all return false.
     */
    fun isReady(): Boolean {
        return state == StateDefs.READY
    }

    fun isPlaying(): Boolean {
        return state == StateDefs.PLAYING
    }

    fun isDestroyed(): Boolean {
        return state == StateDefs.DESTROYED
    }

    /**
     * 현재 재생위치에 맞추어 업데이트
     */
    fun update()

    /**
     * Player 재생/정지 후 VMMediaComposition에 변경이 생겼을때 업데이트하기 위해 필요한 과정
     * 준비 과정: MediaPlayer 정지 -> 상태 LOADING -> MediaComposition 업데이트 시작
     */
    fun beginUpdate() {
        // stop() runs before the state becomes LOADING. Between here and commitUpdate, isReady()
        // and isPlaying() both return false.
        stop()
        state = StateDefs.LOADING
        mediaComposition.beginUpdate()
    }
    /**
     * 업데이트 완료 후 준비과정: MediaComposition 업데이트 종료 -> Player 상태 READY
     * @parameter targetLayer: MediaComposition 업데이트 종료 시 전달되는 레이어
     */
    fun commitUpdate(targetLayer: IVLMediaLayer?) {
        // The composition update is closed before the state is set, so isReady() turns true only
        // after commitUpdate has finished. targetLayer is passed through as is, including null.
        mediaComposition.commitUpdate(targetLayer)
        state = StateDefs.READY
    }

    /**
     * 재생 시작.
     */
    fun play()

    /**
     * 재생 정지.
     */
    fun stop()

    fun release()

    /**
     * 재생 위치 이동.
     * @parameter targetTime : 이동할 위치
     */
    fun seekToTime(targetTime: CMTime, onComplete: (() -> Unit)? = null)
}
