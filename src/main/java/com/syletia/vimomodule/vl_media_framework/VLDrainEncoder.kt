package com.syletia.vimomodule.vl_media_framework

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.Surface

import com.syletia.vimomodule.vl_media_framework.composition.IVLMediaComposition
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize

/**
 * Steps a composition through its duration frame by frame, with a video encoder's input surface
 * as the frame target, and drains what the encoder writes without keeping it. Used where the
 * frames themselves are the product (GIF): the output handler takes each frame as it is drawn.
 * The delegate hears progress and then one of onCancel, onError or onComplete.
 */
class VLDrainEncoder(private val spec: Specification, private var delegate: Delegate?) {

    class Specification {
        var mOutputFormat: Int = 0
        var mHasVideoTrack: Boolean = false
        var mHasAudioTrack: Boolean = false
        var mFPS: Int = 0
        var mVideoMimeType: String? = null
        var mVideoSize: CGSize? = null
        var mAudioMimeType: String? = null
        var mAudioChannelCount: Int = 0
        var mAudioSamplingRate: Int = 0
        var mAudioBitRate: Int = 0
    }

    interface Delegate {
        fun onPrepareAudioMixing(encoder: VLDrainEncoder, bufferSize: Int)
        fun requestAudioDataInRange(encoder: VLDrainEncoder, buffer: ShortArray, startATU: Int, durationATU: Int)
        fun onVideoProgress(encoder: VLDrainEncoder, progress: Float)
        fun onAudioProgress(encoder: VLDrainEncoder, progress: Float)
        fun onError(encoder: VLDrainEncoder, errorMsg: String)
        fun onCancel(encoder: VLDrainEncoder)
        fun onComplete(encoder: VLDrainEncoder)
    }

    companion object {
        const val TIMEOUT_USEC: Long = 300
    }

    private var mEncoder: MediaCodec? = null
    private val mBufferInfo = MediaCodec.BufferInfo()
    private var mComposition: IVLMediaComposition? = null
    private var mFrameInterval = CMTime.kZero()
    @Volatile
    private var mCancel = false

    var videoInputSurface: Surface? = null
        private set

    fun setComposition(composition: IVLMediaComposition?) {
        mComposition = composition
    }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    /** Creates the encoder and its input surface; must return true before start(). */
    fun setup(): Boolean {
        if (!spec.mHasVideoTrack || spec.mFPS <= 0 || spec.mVideoMimeType == null || spec.mVideoSize == null) {
            return false
        }
        try {
            val size = spec.mVideoSize!!
            val format = MediaFormat.createVideoFormat(spec.mVideoMimeType!!, size.width.toInt(), size.height.toInt())
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            format.setInteger(MediaFormat.KEY_BIT_RATE, (size.width * size.height * spec.mFPS * 0.15f).toInt())
            format.setInteger(MediaFormat.KEY_FRAME_RATE, spec.mFPS)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            val codec = VLMediaUtil.createRegularEncoder(format) ?: return false
            mEncoder = codec
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            videoInputSurface = codec.createInputSurface()
            codec.start()
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.log("VLDrainEncoder::setup() fail with exception $e")
            releaseEncoder()
            return false
        }
        mFrameInterval = CMTime.newWithSeconds(1.0 / spec.mFPS, 1000000L)
        return true
    }

    private fun drainEncoder() {
        val codec = mEncoder ?: return
        while (!mCancel) {
            val index = codec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC)
            if (index < 0) break
            val eos = mBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            codec.releaseOutputBuffer(index, false)
            if (eos) break
        }
    }

    private fun runVideoLoop() {
        val composition = mComposition
        if (composition == null) {
            delegate?.onError(this, "no composition")
            return
        }
        val totalDuration = composition.totalDuration
        var frameTime = CMTime.kZero()
        try {
            // One frame per interval from zero while the time lies inside the composition.
            while (!mCancel && frameTime < totalDuration) {
                composition.updateVideoToTime(frameTime, loadInBg = false)
                drainEncoder()
                frameTime += mFrameInterval
                delegate?.onVideoProgress(this, (frameTime.seconds / totalDuration.seconds).coerceAtMost(1.0).toFloat())
            }
            if (!mCancel) {
                mEncoder?.signalEndOfInputStream()
                drainEncoder()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FBCrash.log("VLDrainEncoder video loop error: $e")
            delegate?.onError(this, "VLDrainEncoder video loop error: $e")
            return
        }
        if (mCancel) {
            delegate?.onCancel(this)
        } else {
            delegate?.onComplete(this)
        }
    }

    fun start() {
        Thread {
            runVideoLoop()
        }.start()
    }

    /** Only sets a flag; the loop stops at its next frame and reports onCancel. */
    fun cancel() {
        mCancel = true
    }

    private fun releaseEncoder() {
        try {
            mEncoder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mEncoder?.release()
        mEncoder = null
        videoInputSurface?.release()
        videoInputSurface = null
    }

    /** Frees the encoder and drops the delegate, so no callback comes after this. */
    fun release() {
        releaseEncoder()
        delegate = null
    }
}
