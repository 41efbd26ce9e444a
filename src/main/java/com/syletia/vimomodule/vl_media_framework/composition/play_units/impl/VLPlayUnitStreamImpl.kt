package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import android.media.MediaCodec
import android.media.MediaExtractor
import android.util.Log

import com.syletia.vimoutil.time.CMTime

/**
 * 스트림 기반 플레이 유닛 구현 클래스
 */
open class VLPlayUnitStreamImpl : VLPlayUnitImpl() {

    // region Fields
    /**
     * 디코딩 완료 여부
     */
    protected var mEOS: Boolean = false

    /**
     * 인풋 스트림 처리 완료 여부
     */
    protected var mInputEOS: Boolean = false

    /**
     * 최근 디코딩 프레임 데이터의 재생 시간
     */
    protected var mDecodeTime: Long = -9999999

    /**
     * 디코딩 엔진
     */
    protected var mDecoder: MediaCodec? = null

    // endregion

    /**
     * 미디어 디코더 자원 해제.
     */
    protected fun releaseDecoder() {
        try {
            mDecoder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("choi", "ERROR: FATAL when releasing media decoder.")
        } finally {
            mDecoder?.release()
            mDecoder = null
        }
    }

    protected fun resetDecodingStatus() {
        // -9999999 marks that no frame has been decoded yet.
        mDecodeTime = -9999999
        mEOS = false
        mInputEOS = false
    }

    override fun resetInternal() {
        super.resetInternal()
        resetDecodingStatus()
        // After a reset the decoder is gone and must be created again before decoding.
        releaseDecoder()
    }

    override fun releaseInternal() {
        releaseDecoder()
        super.releaseInternal()
    }

    override fun moveToStart() {
    }

    override fun forceMoveToStart() {
    }

    override fun seekToTime(targetTime: CMTime) {
    }

    /**
     * 소스 트랙 데이터 읽기 포지션을 시작 포지션으로 변경.
     */
    protected fun seekSourceToStart() {
        mMediaItem ?: return

        // A null item returns early, but an item without a display range throws here.
        val mediaTimeRange = mMediaItem!!.displayTimeRange!!

        seekSourceToTime(mediaTimeRange.start)
    }

    /**
     * 소스 트랙 데이터 읽기 포지션을 변경.
     * @param time  목표 타임.
     */
    protected fun seekSourceToTime(time: CMTime) {

        if (mMediaItem!!.extractor == null) {
            Log.e("choi", "critical")
            return
        }

        // Converts composition time to source time. The extractor lands on the sync frame at or
        // before it, so reading may start earlier than requested.
        val seekTimeInSource = mMediaItem!!.timeInSource(time)
        mMediaItem!!.extractor?.seekTo(seekTimeInSource.microseconds, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
    }

    /**
     * 소스 트랙 데이터 읽기 포지션 다음 프레임으로 변경.
     */
    protected fun advanceSource() {
        // Does nothing when the item has no extractor, and throws when there is no item.
        mMediaItem!!.extractor?.advance()
    }
}
