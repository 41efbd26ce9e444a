// Stand-in for the Sonic audio speed/pitch library's Java class (org.vinuxproject.sonic.Sonic),
// which is not served by a registry. Same calls; 16-bit interleaved PCM in and out.
// Speed without pitch change is an overlap-add time-stretch, pitch is a resampling, volume a gain.
package org.vinuxproject.sonic;

public class Sonic {
    private int sampleRate;
    private int numChannels;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    private float rate = 1.0f;
    private float volume = 1.0f;

    // input not yet time-stretched, in frames of numChannels samples
    private short[] inBuf = new short[0];
    private int inFrames = 0;
    private double inPos = 0.0;
    // overlap-add accumulator, one window long
    private float[] ola = new float[0];
    // time-stretched frames waiting for the resampler
    private short[] midBuf = new short[0];
    private int midFrames = 0;
    private double resamplePos = 0.0;
    // finished output
    private short[] outBuf = new short[0];
    private int outFrames = 0;

    public Sonic(int sampleRate, int numChannels) {
        this.sampleRate = sampleRate;
        this.numChannels = Math.max(1, numChannels);
    }

    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    public int getNumChannels() { return numChannels; }
    public void setNumChannels(int numChannels) { this.numChannels = Math.max(1, numChannels); inFrames = midFrames = outFrames = 0; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getPitch() { return pitch; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public float getRate() { return rate; }
    public void setRate(float rate) { this.rate = rate; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }

    private int window() {
        // 40 ms windows, hop of half a window
        return Math.max(64, sampleRate / 25) & ~1;
    }

    private static short[] grow(short[] buf, int neededSamples) {
        if (buf.length >= neededSamples) return buf;
        short[] n = new short[Math.max(neededSamples, buf.length * 2)];
        System.arraycopy(buf, 0, n, 0, buf.length);
        return n;
    }

    public void putBytes(byte[] buffer, int lenBytes) {
        int frames = lenBytes / (2 * numChannels);
        inBuf = grow(inBuf, (inFrames + frames) * numChannels);
        for (int i = 0; i < frames * numChannels; i++) {
            inBuf[inFrames * numChannels + i] = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
        }
        inFrames += frames;
        process(false);
    }

    public void writeBytesToStream(byte[] buffer, int lenBytes) { putBytes(buffer, lenBytes); }

    private void toMid(short[] src, int offFrame, int frames) {
        midBuf = grow(midBuf, (midFrames + frames) * numChannels);
        System.arraycopy(src, offFrame * numChannels, midBuf, midFrames * numChannels, frames * numChannels);
        midFrames += frames;
    }

    /**
     * In this stub, tempo changes by overlap-adding fixed 40 ms Hann windows at a shifted hop. The
     * Sonic library instead finds the pitch period of the input and skips or inserts whole
     * periods.
     */
    private void stretch(boolean flushing) {
        double tempo = speed / pitch;
        if (Math.abs(tempo - 1.0) < 1e-4) {
            toMid(inBuf, 0, inFrames);
            inFrames = 0;
            return;
        }
        int n = window();
        int hs = n / 2;
        double ha = hs * tempo;
        if (ola.length != n * numChannels) ola = new float[n * numChannels];
        if (flushing && inFrames > 0) {
            // pad with silence so the last input passes a whole window
            inBuf = grow(inBuf, (inFrames + n) * numChannels);
            java.util.Arrays.fill(inBuf, inFrames * numChannels, (inFrames + n) * numChannels, (short) 0);
            inFrames += n;
        }
        short[] out = new short[hs * numChannels];
        while ((int) inPos + n <= inFrames) {
            int start = (int) inPos;
            for (int f = 0; f < n; f++) {
                float w = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * f / n));
                for (int c = 0; c < numChannels; c++) {
                    ola[f * numChannels + c] += w * inBuf[(start + f) * numChannels + c];
                }
            }
            for (int i = 0; i < hs * numChannels; i++) {
                out[i] = clip(ola[i]);
            }
            toMid(out, 0, hs);
            System.arraycopy(ola, hs * numChannels, ola, 0, (n - hs) * numChannels);
            java.util.Arrays.fill(ola, (n - hs) * numChannels, n * numChannels, 0f);
            inPos += ha;
        }
        int drop = Math.min((int) inPos, inFrames);
        System.arraycopy(inBuf, drop * numChannels, inBuf, 0, (inFrames - drop) * numChannels);
        inFrames -= drop;
        inPos -= drop;
        if (flushing) {
            inFrames = 0;
            inPos = 0;
        }
    }

    private void resample(boolean flushing) {
        double step = pitch * rate;
        if (Math.abs(step - 1.0) < 1e-4) {
            outBuf = grow(outBuf, (outFrames + midFrames) * numChannels);
            for (int i = 0; i < midFrames * numChannels; i++) {
                outBuf[outFrames * numChannels + i] = clip(midBuf[i] * volume);
            }
            outFrames += midFrames;
            midFrames = 0;
            return;
        }
        int need = flushing ? 1 : 2;
        while ((int) resamplePos + need <= midFrames) {
            int i0 = (int) resamplePos;
            int i1 = Math.min(i0 + 1, midFrames - 1);
            double frac = resamplePos - i0;
            outBuf = grow(outBuf, (outFrames + 1) * numChannels);
            for (int c = 0; c < numChannels; c++) {
                double v = midBuf[i0 * numChannels + c] * (1 - frac) + midBuf[i1 * numChannels + c] * frac;
                outBuf[outFrames * numChannels + c] = clip((float) (v * volume));
            }
            outFrames++;
            resamplePos += step;
        }
        int drop = Math.min((int) resamplePos, midFrames);
        System.arraycopy(midBuf, drop * numChannels, midBuf, 0, (midFrames - drop) * numChannels);
        midFrames -= drop;
        resamplePos -= drop;
        if (flushing) {
            midFrames = 0;
            resamplePos = 0;
        }
    }

    private void process(boolean flushing) {
        stretch(flushing);
        resample(flushing);
    }

    private static short clip(float v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }

    public int availableBytes() { return outFrames * numChannels * 2; }

    public int samplesAvailable() { return outFrames; }

    public int receiveBytes(byte[] buffer, int maxBytes) {
        int frames = Math.min(outFrames, maxBytes / (2 * numChannels));
        for (int i = 0; i < frames * numChannels; i++) {
            buffer[2 * i] = (byte) outBuf[i];
            buffer[2 * i + 1] = (byte) (outBuf[i] >> 8);
        }
        System.arraycopy(outBuf, frames * numChannels, outBuf, 0, (outFrames - frames) * numChannels);
        outFrames -= frames;
        return frames * numChannels * 2;
    }

    public int readBytesFromStream(byte[] buffer, int maxBytes) { return receiveBytes(buffer, maxBytes); }

    /** Processes what input is left, so it can be received. */
    public void flush() { process(true); }

    public void close() {
        inFrames = midFrames = outFrames = 0;
        inPos = resamplePos = 0;
    }
}
