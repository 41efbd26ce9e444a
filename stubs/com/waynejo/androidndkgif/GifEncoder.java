// Stand-in for android-ndk-gif's GifEncoder (com.waynejo.androidndkgif), a native library that no
// registry serves. Same calls; writes a real animated GIF89a in Java: each frame is mapped to a
// fixed 252-colour palette (6 red x 7 green x 6 blue levels) and LZW-compressed.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private OutputStream out;
    private int width;
    private int height;

    /**
     * The encoding type is ignored in this stub: every frame takes the same fixed-palette path. In
     * android-ndk-gif, the type selects which native encoder builds the palette and frames.
     */
    public boolean init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            writeShort(width);
            writeShort(height);
            out.write(0x00); // no global colour table
            out.write(0x00); // background colour index
            out.write(0x00); // pixel aspect ratio
            // loop forever
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private static int paletteIndex(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return ((r * 5 + 127) / 255) * 42 + ((g * 6 + 127) / 255) * 6 + ((b * 5 + 127) / 255);
    }

    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (out == null) return false;
        try {
            Bitmap frame = bitmap;
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            if (frame != bitmap) frame.recycle();
            byte[] indices = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                indices[i] = (byte) paletteIndex(pixels[i]);
            }

            // graphic control extension: delay in hundredths of a second
            out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
            writeShort(Math.max(0, delayMs / 10));
            out.write(new byte[]{0x00, 0x00});

            // image descriptor with a 256-entry local colour table
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            for (int i = 0; i < 256; i++) {
                if (i < 252) {
                    out.write((i / 42) * 255 / 5);
                    out.write(((i / 6) % 7) * 255 / 6);
                    out.write((i % 6) * 255 / 5);
                } else {
                    out.write(new byte[]{0, 0, 0});
                }
            }
            writeLzw(indices);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // GIF LZW with 8-bit symbols, packed least significant bit first into sub-blocks.
    private void writeLzw(byte[] data) throws IOException {
        final int minCodeSize = 8;
        final int clear = 1 << minCodeSize;
        final int eoi = clear + 1;
        out.write(minCodeSize);

        ByteSink sink = new ByteSink(out);
        Map<Integer, Integer> dict = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = eoi + 1;
        sink.put(clear, codeSize);
        int prefix = data.length > 0 ? (data[0] & 0xFF) : -1;
        for (int i = 1; i < data.length; i++) {
            int c = data[i] & 0xFF;
            int key = (prefix << 8) | c;
            Integer code = dict.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            sink.put(prefix, codeSize);
            if (next < 4096) {
                dict.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) codeSize++;
            } else {
                sink.put(clear, codeSize);
                dict.clear();
                codeSize = minCodeSize + 1;
                next = eoi + 1;
            }
            prefix = c;
        }
        if (prefix >= 0) sink.put(prefix, codeSize);
        sink.put(eoi, codeSize);
        sink.finish();
        out.write(0x00); // block terminator
    }

    private static final class ByteSink {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLen = 0;
        private int bitBuf = 0;
        private int bitCount = 0;

        ByteSink(OutputStream out) {
            this.out = out;
        }

        void put(int code, int size) throws IOException {
            bitBuf |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                addByte(bitBuf & 0xFF);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
        }

        private void addByte(int b) throws IOException {
            block[blockLen++] = (byte) b;
            if (blockLen == 255) flushBlock();
        }

        private void flushBlock() throws IOException {
            if (blockLen == 0) return;
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }

        void finish() throws IOException {
            if (bitCount > 0) addByte(bitBuf & 0xFF);
            bitBuf = 0;
            bitCount = 0;
            flushBlock();
        }
    }

    public void close() {
        if (out == null) return;
        try {
            out.write(0x3B);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
