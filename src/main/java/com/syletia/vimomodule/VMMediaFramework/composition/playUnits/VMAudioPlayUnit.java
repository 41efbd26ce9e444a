/*
 * Decodes one audio item to PCM with a MediaCodec fed from the item's MediaExtractor, and hands
 * each decoded chunk to a DataReadyCallback with its time mapped onto the display timeline.
 * configure starts the decoder, then confirmReady does a trial decode to the display start and
 * rewinds, leaving a few input samples queued. Seeking and buffering both end in bufferToTime,
 * which alternates between draining one output buffer and feeding one input sample until decoding
 * reaches the target source time or end of stream. decodeThrough instead runs input and output on
 * two threads until the whole stream is decoded. The inherited fields mInputEOS, mEOS and
 * mDecodeTime carry progress between calls.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.syletia.vimomodule.vl_media_framework.composition.items.VMAudioItem;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

public class VMAudioPlayUnit extends VMPlayUnit {
    /**
     * Receives each non-empty decoded buffer as a fresh heap copy positioned at zero, together
     * with its presentation time in display-timeline microseconds.
     */
    public interface DataReadyCallback {
        void onDataReady(final VMAudioPlayUnit aAudioPlayUnit, final ByteBuffer aBuffer, long aPTS);
    }

    private static final int DEFAULT_PCM_BUFFER_SIZE = 40 * 1024;

    public VMAudioPlayUnit() {
        // DECODE_TIME_INVALID lies below any non-negative source time, so bufferToTime's
        // already-decoded check fails until real output arrives.
        mDecodeTime = DECODE_TIME_INVALID;
    }

    public VMAudioItem getAudioItem() {
        return (VMAudioItem)mMediaItem;
    }

    /**
     * Returns false when no item is set or the codec cannot be created, configured or started; on
     * success confirmReady runs while the instance lock is still held.
     */
    public synchronized boolean configure() {
        if (mMediaItem == null) return false;

        MediaFormat tFormat = mMediaItem.getMediaFormat();
        try {
            mDecoder = MediaCodec.createDecoderByType(mMediaItem.getMimeType());
            mDecoder.configure(tFormat, null, null, 0);
            mDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        mIsConfigured = true;

        confirmReady();

        return true;
    }

    public void makeReady() {
        if (!mIsConfigured || mMediaItem == null) return;
        // When the current time already equals the display start, the flush and reseek are
        // skipped.
        if (CMTime.Compare(mCurrentTime,mMediaItem.getDisplayTimeRange().start) == 0) return;

        try {
            resetStatus();

            mDecoder.flush();
            seekSourceToStart();
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
            fillDecoderInput(PREBUFFER_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same rewind as makeReady but without the already-at-start shortcut, so decoder
     * state is rebuilt whatever mCurrentTime holds.
     */
    public void forceReady() {
        if (!mIsConfigured || mMediaItem == null) return;

        try {
            resetStatus();

            mDecoder.flush();
            seekSourceToStart();
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
            fillDecoderInput(PREBUFFER_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekToTime(CMTime aTime) {
        if (!mIsConfigured || mMediaItem == null) {
            return;
        }

        // flush and seek
        float tCurrentTime = (float) mCurrentTime.getSeconds();
        float tNewTime = (float) aTime.getSeconds();
        // This is the window in which decoding forward beats a flush: MIN_TIME_DISTANCE of 2
        // seconds divided by speed. At speed 2, a jump from 10 s to 10.9 s keeps decoding, but a
        // jump to 11.1 s flushes and reseeks.
        float tFlowTime = (float) (MIN_TIME_DISTANCE / getMediaItem().getSpeedScale());
        // Backward jumps and finished streams always need a flush, because the decoder only moves
        // forward.
        if (tNewTime < tCurrentTime || tNewTime > (tCurrentTime + tFlowTime) || mEOS) {
            resetStatus();
            mDecoder.flush();
            seekSourceToTime(aTime);
        }

        // process frames
        bufferToTime(aTime, null);
        mCurrentTime = aTime.copy();
    }

    public void bufferToTime(final CMTime aTime, final DataReadyCallback aCallback) {
        if (!mIsConfigured || mMediaItem == null) return;

        // Clamps the target to the item's display end, then converts it to source microseconds so
        // it can be compared with decoder output times.
        CMTime tCMTime = CMTime.Min(aTime, getMediaItem().getDisplayTimeRange().getEnd());

        long tNotePT = mMediaItem.timeInSource(tCMTime).getMicroseconds();
        // Decoding has already passed the target, so only the input queue is topped up.
        if (mDecodeTime >= tNotePT) {
            fillDecoderInput(PREBUFFER_COUNT);
            return;
        }

        // decoding & caching
        while(!mEOS) {
            // Each pass drains at most one output buffer, which yields -1 when nothing is ready.
            // Only when that falls short of the target is one more sample queued. A failed input
            // dequeue skips advanceSource, so the same sample is retried.
            mDecodeTime = consumeDecoderOutput(tNotePT, aCallback);
            if (mDecodeTime >= tNotePT) break;

            if (feedDecoderInput() < 0) continue;
            advanceSource();
        };

        fillDecoderInput(PREBUFFER_COUNT);

        // Records the clamped time, so a target past the display end leaves mCurrentTime at the
        // end.
        mCurrentTime = tCMTime.copy();
    }

    public void release() {
        super.release();
    }

    private void confirmReady() {
        // The first decode from the display start primes the codec. The second reset, seek and
        // flush discard that output and leave PREBUFFER_COUNT samples queued from the start.
        resetStatus();
        seekSourceToStart();
        mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();
        bufferToTime(mCurrentTime, null);

        resetStatus();
        seekSourceToStart();
        mDecoder.flush();
        fillDecoderInput(PREBUFFER_COUNT);
    }

    // 입력이 다 차있으면 바로 리턴 됨.
    private void fillDecoderInput(int aCount) {
        int tCount = 0;
        while (tCount < aCount) {
            // decoder에 input buffer를 모두 채운다. --> 나중에 먹이기 위해
            if (mEOS || mInputEOS) break;
            if (feedDecoderInput() < 0) break;

            ++tCount;
            advanceSource();
        }
    }

    /**
     * Returns the queued sample's source time in microseconds. It returns -1 when input has
     * already ended, no input slot frees within 500 µs, the extractor is exhausted, or an
     * exception occurs.
     */
    private long feedDecoderInput() {
        int tIndex = -1;
        try {
            MediaExtractor tExtractor = mMediaItem.getExtractor();

            if (mInputEOS) return -1;

            tIndex = mDecoder.dequeueInputBuffer(500L);
            if (tIndex < 0) return -1;

            ByteBuffer tBuffer = mDecoder.getInputBuffer(tIndex);
            int tCount = tExtractor.readSampleData(tBuffer, 0);
            if (tCount < 0) {
                // An exhausted extractor is signalled by an empty end-of-stream buffer, and
                // mInputEOS stops any further feeding.
                mDecoder.queueInputBuffer(tIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mInputEOS = true;
                return -1;
            }
            long tPT = tExtractor.getSampleTime();
            mDecoder.queueInputBuffer(tIndex, 0, tCount, tPT, 0);
            return tPT;
        } catch(Exception e) {
            e.printStackTrace();
            Log.d("vmdev", "feedDecoderInput exception occurred.");
            if (tIndex >= 0) {
                // Hand the dequeued buffer back as end of stream so the decoder can finish.
                try {
                    mDecoder.queueInputBuffer(tIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } catch (Exception ignored) {
                }
                mInputEOS = true;
            }

            return -1;
        }
    }

    // 주의: 무한루프에 빠질 수 있음.
    private long consumeDecoderOutput(long aNoteTime, final DataReadyCallback aCallback) {
        int tDecoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, 500L);
        // The end-of-stream flag is taken only from an actual output buffer, not from status codes
        // such as a timeout.
        if (tDecoderStatus >= 0) mEOS = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

        if (tDecoderStatus >= 0) {
            boolean tIsValid = mBufferInfo.size > 0;
            // Empty buffers, such as a bare end-of-stream marker, report -1 and are not passed to
            // the callback.
            long tPTS = tIsValid ? mBufferInfo.presentationTimeUs : -1;

            if (tIsValid && aCallback != null) {
                final ByteBuffer tBuffer = mDecoder.getOutputBuffer(tDecoderStatus);

                // Maps source time back to display time. With source start 5,000,000 µs, speed 2
                // and display start 1,000,000 µs, a frame at 7,000,000 µs gives 2,000,000 / 2 +
                // 1,000,000 = 2,000,000 µs.
                long tEncodePTS = (long)((tPTS- mMediaItem.getSourceStartTimeUs()) / mMediaItem.getSpeedScale()) + mMediaItem.getDisplayStartTimeUs();

                // The data is copied out because the codec buffer is handed back by
                // releaseOutputBuffer below.
                final ByteBuffer jBuffer = ByteBuffer.allocate(mBufferInfo.size);
                jBuffer.put(tBuffer);

                tBuffer.clear();
                jBuffer.position(0);

                aCallback.onDataReady(this, jBuffer, tEncodePTS);
            }

            mDecoder.releaseOutputBuffer(tDecoderStatus, false);

            return tPTS;
        } else if (tDecoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // A format change is acknowledged but returns -1, the same as a timeout.
            mDecoder.getOutputFormat();
        }

        return -1;
    }

    /**
     * Blocks the caller until the output thread sees end of stream. One thread queues up to 16
     * samples per round while the other drains output with a target of 0 and forwards every
     * non-empty buffer to the callback. Decoding starts from wherever the extractor and decoder
     * currently stand.
     */
    public void decodeThrough(final DataReadyCallback aCallback) {
        if (!mIsConfigured || mMediaItem == null) return;

        final Semaphore outputSema = new Semaphore(0);

        // input process
        Thread inputThread = new Thread(() -> {
            while (!mInputEOS) {
                // decoder에 input buffer를 모두 채운다. --> 나중에 먹이기 위해
                fillDecoderInput(16);
            }
        });
        inputThread.start();

        // output process
        Thread outputThread = new Thread(() -> {
            while (!mEOS) {
                mDecodeTime = consumeDecoderOutput(0, aCallback);
            }

            outputSema.release();
        });
        outputThread.start();

        // wait
        outputSema.acquireUninterruptibly();
    }

    @Override
    public void debugString(StringBuilder sb, int aTabLevel) {
        for (int i = 0; i < aTabLevel; ++i) sb.append("\t");
        sb.append("<AudioPlayUnit configured=");
        sb.append(mIsConfigured);
        sb.append(" iEOS=");
        sb.append(mInputEOS);
        sb.append(" EOS=");
        sb.append(mEOS);
        sb.append("/>\n");
    }

    @Override
    public void reloadDynamicContents() {}
}
