package com.syletia.vimomodule.vl_media_framework;

/**
 * Ring buffer of interleaved 16-bit samples for the ATU range mStartATU..mEndATU. Positions and
 * lengths passed in are frames; buffer indices are samples.
 */
public class VMAudioPCMBuffer {
    public static final int MIN_BUFFER_SIZE = 480000;
    private int mChannelCount;
    private int mStartOffset, mEndIndex, mBufferSize;
    private int mStartATU, mEndATU;
    private short[] mBuffer;

    public VMAudioPCMBuffer(int size, int channelCount, int startPosition, int duration) {
        mStartATU = startPosition;
        mEndATU = mStartATU + duration;

        mChannelCount = channelCount;

        // Never smaller than MIN_BUFFER_SIZE samples.
        mBufferSize = Math.max(size, MIN_BUFFER_SIZE);
        mBuffer = new short[mBufferSize];

        // Data starts mid-buffer, rounded down to a whole frame: 480000 samples in stereo start at
        // 240000.
        mStartOffset = mBufferSize >> 1;
        mStartOffset -= mStartOffset % mChannelCount;

        mEndIndex = mStartOffset;
    }

    /**
     * True only when the interval lies wholly outside the range; partial overlaps pass.
     */
    private boolean isInvalidRange(int position, int length) {
        if (position + length < mStartATU) {
            return true;
        }

        if (mEndATU < position) {
            return true;
        }

        return false;
    }

    public int accInterval(short[] buffer, int position, int length, float baseVolume) {
        if (isInvalidRange(position, length)) {
            return 0;
        }

        // Frame offset times channels, wrapped into the ring: mStartATU + 10 in stereo maps to
        // mStartOffset + 20.
        int bufferStartIndex = mStartOffset + (position - mStartATU) * mChannelCount;
        bufferStartIndex = bufferStartIndex % mBufferSize;

        length = Math.min(length, mEndATU - position);
        length *= mChannelCount;

        int value;


        // Zero volume mixes nothing and returns 0. A volume within 0.01 of 1 mixes without
        // scaling.
        if (baseVolume == 0) {
            return 0;
        } else if (0.99f <= baseVolume && baseVolume <= 1.01f) {
            for (int i = 0; i < length; i++) {
                value = buffer[i] + mBuffer[(bufferStartIndex + i) % mBufferSize];

                // Clamped to ±32767 so the short cast cannot wrap the sign.
                value = Math.max(value, -32767);
                value = Math.min(value, 32767);

                buffer[i] = (short) value;
            }
        } else {
            for (int i = 0; i < length; i++) {
                value = (int) (baseVolume * mBuffer[(bufferStartIndex + i) % mBufferSize]);
                value +=  buffer[i];

                value = Math.max(value, -32767);
                value = Math.min(value, 32767);

                buffer[i] = (short) value;
            }
        }

        // The count is in samples, not frames.
        return length;
    }

    /**
     * Input is little-endian byte pairs and size is in bytes. Each pair writes one sample at
     * mEndIndex, overwriting old data once the ring wraps.
     */
    public void addData(byte[] buffer, int size) {
        int value;
        for (int i = 0; i < size; i += 2) {
            value = (buffer[i + 1] << 8) | (buffer[i] & 0xFF);

            mBuffer[mEndIndex] = (short) value;
            mEndIndex = (mEndIndex + 1) % mBufferSize;
        }
    };

    /**
     * Here size is in frames, so size * mChannelCount samples are copied.
     */
    public void addData(short[] buffer, int size) {
        size *= mChannelCount;
        int value;
        for (int i = 0; i < size; i += 1) {
            value = buffer[i];

            mBuffer[mEndIndex] = (short) value;
            mEndIndex = (mEndIndex + 1) % mBufferSize;
        }
    };

    public void clearInterval(int position, int length) {
        if (isInvalidRange(position, length)) {
            return;
        }

        int bufferStartIndex = mStartOffset + (position - mStartATU) * mChannelCount;
        bufferStartIndex = bufferStartIndex % mBufferSize;

        length *= mChannelCount;

        for (int i = 0; i < length; i++) {
            mBuffer[(bufferStartIndex + i) % mBufferSize] = 0;
        }
    }

    public boolean containsTimeATU(int ATU) {
        return ATU >= mStartATU && ATU <= mEndATU;
    }

    public int getDurationATU() {
        return mEndATU - mStartATU;
    }

    public int getEndATU() {
        return mEndATU;
    }

    public int getStartATU() {
        return mStartATU;
    }

    public int readInterval(short[] buffer, int position, int length) {
        if (isInvalidRange(position, length)) {
            return 0;
        }

        int bufferStartIndex = mStartOffset + (position - mStartATU) * mChannelCount;
        bufferStartIndex = bufferStartIndex % mBufferSize;

        length = Math.min(length, mEndATU - position);
        length *= mChannelCount;

        for (int i = 0; i < length; i++) {
            buffer[i] = mBuffer[(bufferStartIndex + i) % mBufferSize];
        }

        return length;
    }
}
