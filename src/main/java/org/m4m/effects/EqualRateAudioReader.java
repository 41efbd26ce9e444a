/*
 * Plays a background audio track as an endless loop. start rewinds the extractor to bgStartTime
 * and builds the decoder. start must run before read, because read uses the decoder and the buffer
 * arrays that start creates. Each read call feeds compressed samples into the decoder and copies
 * one decoded chunk into the caller's buffer. The extractor is rewound whenever it runs out of
 * samples or moves past bgEndTime, so noEOS is true when each read returns and playback keeps
 * going.
 */
package org.m4m.effects;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.m4m.AudioFormat;

public class EqualRateAudioReader extends AudioReader {

    public EqualRateAudioReader(MediaExtractor extractor, MediaFormat inputFormat) {
        audioExtractor = extractor;
        this.inputFormat = inputFormat;
    }

    @Override
    public void start(Context context, AudioFormat mediaFormat) {
        audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        audioDecoder = createAudioDecoder(inputFormat);
        audioDecoderInputBuffers = audioDecoder.getInputBuffers();
        audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();

        audioDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
    }

    // Decodes the next chunk into audioBuf, looping back to bgStartTime at end of stream or past bgEndTime.
    @Override
    public boolean read(ByteBuffer audioBuf) {

        // Stays true until a decoded chunk is copied, so the loop keeps running until it has
        // produced output.
        boolean encodeDone = true;
        // Counts passes in a row that got no free input buffer.
        int countFail = 0;

        while (encodeDone && noEOS) {

            countFail++;

            int inputBufIndex = audioDecoder.dequeueInputBuffer(10L);
            if (inputBufIndex >= 0) {


                ByteBuffer inputBuf = audioDecoderInputBuffers[inputBufIndex];

                int chunkSize = audioExtractor.readSampleData(inputBuf, 0);

                // A negative size means the extractor has no more samples, so it is rewound and
                // the read is tried again, which lets this pass still queue data.
                if (chunkSize < 0) {
                    audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                    chunkSize = audioExtractor.readSampleData(inputBuf, 0);
                }

                long presentationTimeUs = audioExtractor.getSampleTime();

                if (chunkSize >= 0) {


                    audioDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, audioExtractor.getSampleFlags());
                }

                // When advance fails, the extractor is rewound and noEOS is set back to true, so
                // the loop does not stop at the end of the file.
                noEOS = audioExtractor.advance();

                if (!noEOS) {
                    audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                    noEOS = true;
                }

                // Samples past bgEndTime are never queued; the next read starts again from
                // bgStartTime.
                if (audioExtractor.getSampleTime() > bgEndTime) {
                    audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                }

                countFail = 0;
            } else {

                // For example, after 15 passes in a row with no input buffer and no output, the
                // loop stops, and read returns false.
                if(countFail == 15){
                    Log.d("audiodebug", "bg sound read break");
                    break ;
                }
            }

            int outputBufIndex = audioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, 10L);
            // Refreshes the cached output buffer array after the codec replaces it.
            if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();

            }

            if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                decoderOutputAudioFormat = audioDecoder.getOutputFormat();
            }

            if (outputBufIndex >= 0) {

                ByteBuffer outputBuf = audioDecoder.getOutputBuffers()[outputBufIndex];

                ((Buffer) audioBuf).limit(audioDecoderOutputBufferInfo.size);
                ((Buffer) audioBuf).position(0);


                ((Buffer) outputBuf).limit(audioDecoderOutputBufferInfo.size);
                ((Buffer) outputBuf).position(0);

                // Both buffers are limited to the decoded size at position 0, so put copies
                // exactly that many bytes; audioBuf's capacity must be at least that size, or
                // setting its limit throws.
                audioBuf.put(outputBuf);

                // Gives the buffer back to the codec once its data has been copied.
                audioDecoder.releaseOutputBuffer(outputBufIndex, false);
                encodeDone = false;
            }

        }

        if (!noEOS) {
            audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            noEOS = true;
        }

        if (audioExtractor.getSampleTime() > bgEndTime) {
            audioExtractor.seekTo(bgStartTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        }

        // Returns true only when a chunk was copied into audioBuf.
        return !encodeDone;
    }

}
