package com.selvatix.vimo.host;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's codecs under Robolectric: an H.264 decoder and encoder in MediaCodecList (Robolectric's
 * MediaCodec opens them), and, as the device's MediaExtractor would read them, the video tracks of the
 * sample videos that the program copies from its assets (sample_videos/) to filesDir/sample_vid/ to
 * probe how many decoders it can open at each resolution. Each track's size is read from the file's
 * track header. {@link Extractor} reads the tracks as a device's MediaExtractor does.
 */
public final class DeviceCodecs {
    static final String ASSET_DIR = "sample_videos";
    static final String SAMPLE_DIR = "sample_vid";

    private DeviceCodecs() {}

    public static void install(Context context) throws IOException {
        addCodec("c2.android.avc.decoder", false);
        addCodec("c2.android.avc.encoder", true);

        for (String name : context.getAssets().list(ASSET_DIR)) {
            int[] size;
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name)) {
                size = videoSize(in.readAllBytes());
            }
            if (size == null) continue;
            String path = new File(new File(context.getFilesDir(), SAMPLE_DIR), name).getAbsolutePath();
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size[0], size[1]);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[1024]);
        }
    }

    private static void addCodec(String name, boolean encoder) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    /**
     * The device's MediaExtractor over the tracks registered with Robolectric's (here and by
     * DeviceMedia). Robolectric's serves a track's bytes as one sample, reports no sample time (0
     * for every sample) and does not seek, so a decoder fed from it gets every frame at time 0. A
     * track whose format gives a duration and a frame rate (DeviceMedia's videos) is read here as
     * a device reads it: one sample per frame, each holding the track's bytes and stamped with its
     * frame's time, and seekTo goes to the frame the mode asks for (every frame is a sync frame).
     * Other tracks are one sample at time 0. Registered in robolectric.properties.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private int track = -1;
        private int frame;

        @Implementation
        protected void selectTrack(int index) {
            super.selectTrack(index);
            track = index;
            frame = 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (track < 0) return super.readSampleData(buffer, offset);
            if (frame >= frames()) return -1;
            // the track's bytes at offset: Robolectric's read position stays at the start, as
            // only this advance() moves on
            ByteBuffer at = buffer.duplicate();
            at.position(offset);
            return super.readSampleData(at.slice(), 0);
        }

        @Implementation
        protected boolean advance() {
            if (track < 0 || frame >= frames()) return false;
            return ++frame < frames();
        }

        @Implementation
        protected long getSampleTime() {
            return track < 0 || frame >= frames() ? -1L : frame * 1_000_000L / frameRate();
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (track < 0) return;
            double at = timeUs * (double) frameRate() / 1_000_000L;
            double index = mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? Math.ceil(at)
                    : mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC ? Math.rint(at) : Math.floor(at);
            frame = (int) Math.max(0, Math.min(frames() - 1, index));
        }

        private int frameRate() {
            MediaFormat format = super.getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        }

        private int frames() {
            MediaFormat format = super.getTrackFormat(track);
            if (!format.containsKey(MediaFormat.KEY_DURATION) || !format.containsKey(MediaFormat.KEY_FRAME_RATE)) return 1;
            return (int) Math.max(1, format.getLong(MediaFormat.KEY_DURATION) * frameRate() / 1_000_000L);
        }
    }

    /** Width and height of the first track header ('tkhd' box) with a picture, or null. */
    static int[] videoSize(byte[] mp4) {
        for (int i = 4; i + 4 <= mp4.length; i++) {
            if (mp4[i] != 't' || mp4[i + 1] != 'k' || mp4[i + 2] != 'h' || mp4[i + 3] != 'd') continue;
            int at = i + 4 + (mp4[i + 4] == 1 ? 88 : 76);
            if (at + 8 > mp4.length) break;
            int width = readInt(mp4, at) >>> 16;
            int height = readInt(mp4, at + 4) >>> 16;
            if (width > 0 && height > 0) return new int[] {width, height};
        }
        return null;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }
}
