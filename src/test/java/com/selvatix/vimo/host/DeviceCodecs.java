package com.selvatix.vimo.host;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's codecs under Robolectric: an H.264 decoder and encoder in MediaCodecList (Robolectric's
 * MediaCodec opens them), and, as the device's MediaExtractor would read them, the video tracks of the
 * sample videos that the program copies from its assets (sample_videos/) to filesDir/sample_vid/ to
 * probe how many decoders it can open at each resolution. Each track's size is read from the file's
 * track header. The bundled media stock videos, which the program copies from its assets
 * (media_stock/) to filesDir/media_stock/, are read as a device reads them: their video track (size,
 * length and frame rate from the file's boxes), their metadata (MediaMetadataRetriever) and their
 * length (the media player). {@link Extractor} reads the tracks as a device's MediaExtractor does.
 * The AAC encoder (MediaCodec.createEncoderByType, as the audio mixer, the video generator and the
 * voice recorder get it) takes a device's input size (the format's max input size, a frame of PCM:
 * Robolectric's codecs take 512 bytes) and, as Robolectric's codecs do, gives out what it takes: an
 * audio track written by it holds 16-bit PCM, which the decoders (Robolectric's) give back as it is.
 */
public final class DeviceCodecs {
    static final String ASSET_DIR = "sample_videos";
    static final String SAMPLE_DIR = "sample_vid";
    static final String STOCK_DIR = "media_stock";
    private static final int AUDIO_BUFFER_BYTES = 64 * 1024;

    private DeviceCodecs() {}

    public static void install(Context context) throws IOException {
        addCodec("c2.android.avc.decoder", false);
        addCodec("c2.android.avc.encoder", true);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(AUDIO_BUFFER_BYTES, AUDIO_BUFFER_BYTES, (in, out) -> out.put(in)));
        // as a device's, the H.264 decoder without an output surface says in its output format in
        // which colour format it gives out its frames (by its name and by its type)
        ShadowMediaCodec.CodecConfig avcDecoder = new ShadowMediaCodec.CodecConfig(512, 512, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                if (surface == null) format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            }
        });
        ShadowMediaCodec.addDecoder("c2.android.avc.decoder", avcDecoder);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, avcDecoder);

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

        for (String name : context.getAssets().list(STOCK_DIR)) {
            byte[] mp4;
            try (InputStream in = context.getAssets().open(STOCK_DIR + "/" + name)) {
                mp4 = in.readAllBytes();
            }
            int[] size = videoSize(mp4);
            long[] timing = videoTiming(mp4);
            if (size == null || timing == null) continue;
            DataSource source = DataSource.toDataSource(new File(new File(context.getFilesDir(), STOCK_DIR), name).getAbsolutePath());
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size[0], size[1]);
            format.setLong(MediaFormat.KEY_DURATION, timing[0]);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.round(timing[1] * 1_000_000.0 / timing[0]));
            ShadowMediaExtractor.addTrack(source, format, new byte[1024]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(size[0]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size[1]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(timing[0] / 1000));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "no");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) (timing[0] / 1000), 0));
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
     * a device reads it: one sample per frame, each holding the track's bytes with its frame's
     * time in the first 8 (so that frames can be told apart wherever they go) and stamped with
     * that time, and seekTo goes to the frame the mode asks for (every frame is a sync frame). A
     * video track that {@link Muxer} wrote is read so too, its samples and times as written.
     * An audio track (16-bit PCM, see the class comment) is read as many samples as the reader's
     * buffers take, each stamped with the time of its first PCM frame; a WAV file is read as such
     * a track. Other tracks are one sample at time 0. Registered in robolectric.properties.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private int track = -1;
        private int frame;
        private List<Muxer.Track> written;

        @Implementation
        protected void setDataSource(String path) {
            try {
                addWave(path);
                written = Muxer.writtenTo(path);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            super.setDataSource(path);
        }

        @Implementation
        protected void selectTrack(int index) {
            super.selectTrack(index);
            track = index;
            frame = 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (track < 0) return super.readSampleData(buffer, offset);
            if (!pcm() && frame >= frames()) return -1;
            // the track's bytes at offset: a video track's read position stays at the start, as
            // only this advance() moves on; an audio track's moves on with Robolectric's
            ByteBuffer at = buffer.duplicate();
            at.position(offset);
            Muxer.Track video = writtenVideo();
            if (video != null) {
                byte[] sample = video.samples.get(frame);
                int read = Math.min(sample.length, at.remaining());
                at.put(sample, 0, read);
                return read;
            }
            int read = super.readSampleData(at.slice(), 0);
            if (!pcm() && read >= 8) at.putLong(offset, getSampleTime());
            return read;
        }

        @Implementation
        protected boolean advance() {
            if (track >= 0 && pcm()) return super.advance() && position()[track] < pcmBytes();
            if (track < 0 || frame >= frames()) return false;
            return ++frame < frames();
        }

        @Implementation
        protected long getSampleTime() {
            if (track >= 0 && pcm()) {
                return position()[track] >= pcmBytes() ? -1L : position()[track] / frameBytes() * 1_000_000L / sampleRate();
            }
            if (track < 0 || frame >= frames()) return -1L;
            return writtenVideo() != null ? writtenVideo().times.get(frame) : frame * 1_000_000L / frameRate();
        }

        private Muxer.Track writtenVideo() {
            return written != null && track >= 0 && written.get(track).video() ? written.get(track) : null;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (track < 0) return;
            if (pcm()) {
                long at = timeUs * sampleRate() / 1_000_000L * frameBytes();
                position()[track] = (int) Math.max(0, Math.min(pcmBytes(), at));
                return;
            }
            double at = timeUs * (double) frameRate() / 1_000_000L;
            double index = mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? Math.ceil(at)
                    : mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC ? Math.rint(at) : Math.floor(at);
            frame = (int) Math.max(0, Math.min(frames() - 1, index));
        }

        private int frameRate() {
            MediaFormat format = super.getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
        }

        private boolean pcm() {
            MediaFormat format = super.getTrackFormat(track);
            return format.getString(MediaFormat.KEY_MIME).startsWith("audio/") && format.containsKey(MediaFormat.KEY_SAMPLE_RATE);
        }

        private int sampleRate() {
            return super.getTrackFormat(track).getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        private int frameBytes() {
            MediaFormat format = super.getTrackFormat(track);
            return 2 * (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1);
        }

        /** Robolectric's read position in each track's bytes. */
        private int[] position() {
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }

        private int pcmBytes() {
            List<?> tracks = ReflectionHelpers.getField(this, "tracks");
            return ((byte[]) ReflectionHelpers.getField(tracks.get(track), "sampleData")).length;
        }

        private int frames() {
            if (writtenVideo() != null) return writtenVideo().samples.size();
            MediaFormat format = super.getTrackFormat(track);
            if (!format.containsKey(MediaFormat.KEY_DURATION) || !format.containsKey(MediaFormat.KEY_FRAME_RATE)) return 1;
            return (int) Math.max(1, format.getLong(MediaFormat.KEY_DURATION) * frameRate() / 1_000_000L);
        }
    }

    /** Registers a WAV file's samples as its audio track, as a device's extractor reads the file. */
    static void addWave(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        Map<DataSource, ?> registered = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
        File file = new File(path);
        if (registered.containsKey(source) || !file.isFile()) return;
        byte[] wav = Files.readAllBytes(file.toPath());
        if (wav.length < 12 || !new String(wav, 0, 4, "US-ASCII").equals("RIFF") || !new String(wav, 8, 4, "US-ASCII").equals("WAVE")) return;
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = 0, rate = 0;
        for (int at = 12; at + 8 <= wav.length; ) {
            String id = new String(wav, at, 4, "US-ASCII");
            int size = in.getInt(at + 4);
            if (id.equals("fmt ")) {
                channels = in.getShort(at + 10);
                rate = in.getInt(at + 12);
            } else if (id.equals("data") && rate > 0) {
                byte[] pcm = java.util.Arrays.copyOfRange(wav, at + 8, Math.min(wav.length, at + 8 + size));
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                format.setLong(MediaFormat.KEY_DURATION, pcm.length / (2L * channels) * 1_000_000L / rate);
                ShadowMediaExtractor.addTrack(source, format, pcm);
                return;
            }
            at += 8 + size + (size & 1);
        }
    }

    /**
     * The device's MediaMuxer: Robolectric's writes every sample into the file; this also keeps each
     * track's format and samples and, when the muxer stops, registers them with the extractor for the
     * file, so the program can read back what it wrote (as the audio mixer's passes and the video
     * generator read the mixer's file). A video track gets the length of its samples, and
     * {@link Extractor} reads it sample by sample; what was written goes with the file when it is
     * renamed. Register with {@code @Config(shadows = DeviceCodecs.Muxer.class)}.
     */
    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        private static final Map<Long, String> PATH = new ConcurrentHashMap<>();
        private static final Map<Long, List<Track>> TRACKS = new ConcurrentHashMap<>();
        /** The tracks written to each file, by the file's key, size and time (which a rename keeps). */
        private static final Map<Object, List<Track>> WRITTEN = new ConcurrentHashMap<>();
        @RealObject private MediaMuxer muxer;

        /** A written track: its format, and its samples and their times in the order written. */
        static final class Track {
            final MediaFormat format;
            final List<byte[]> samples = new ArrayList<>();
            final List<Long> times = new ArrayList<>();

            Track(MediaFormat format) {
                this.format = format;
            }

            boolean video() {
                return format.containsKey(MediaFormat.KEY_MIME) && format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            }
        }

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            long handle = ReflectionHelpers.<Long>getField(muxer, "mNativeObject");
            PATH.put(handle, path);
            TRACKS.put(handle, new ArrayList<>());
        }

        @Implementation
        protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
            int index = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
            MediaFormat format = new MediaFormat();
            for (int i = 0; i < keys.length; i++) {
                Object v = values[i];
                if (v instanceof Integer) format.setInteger(keys[i], (Integer) v);
                else if (v instanceof Long) format.setLong(keys[i], (Long) v);
                else if (v instanceof Float) format.setFloat(keys[i], (Float) v);
                else if (v instanceof String) format.setString(keys[i], (String) v);
                else if (v instanceof ByteBuffer) format.setByteBuffer(keys[i], (ByteBuffer) v);
            }
            if (TRACKS.containsKey(handle)) {
                TRACKS.get(handle).add(new Track(format));
            }
            return index;
        }

        @Implementation
        protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long presentationUs, int flags) {
            if (TRACKS.containsKey(handle)) {
                ByteBuffer sample = buffer.duplicate();
                sample.limit(offset + size).position(offset);
                byte[] bytes = new byte[size];
                sample.get(bytes);
                TRACKS.get(handle).get(track).samples.add(bytes);
                TRACKS.get(handle).get(track).times.add(presentationUs);
            }
            ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, presentationUs, flags);
        }

        @Implementation
        protected static void nativeStop(long handle) {
            ShadowMediaMuxer.nativeStop(handle);
            String path = PATH.remove(handle);
            List<Track> tracks = TRACKS.remove(handle);
            if (path == null) return;
            for (Track t : tracks) {
                if (!t.video() || t.times.isEmpty() || t.format.containsKey(MediaFormat.KEY_DURATION)) continue;
                int rate = t.format.containsKey(MediaFormat.KEY_FRAME_RATE) ? t.format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
                t.format.setLong(MediaFormat.KEY_DURATION, java.util.Collections.max(t.times) + 1_000_000L / rate);
            }
            Object key = fileKey(path);
            if (key != null) WRITTEN.put(key, tracks);
            register(path, tracks);
        }

        /** The tracks a muxer wrote to the file at path (registering them for the path), or null. */
        static List<Track> writtenTo(String path) throws IOException {
            Object key = fileKey(path);
            List<Track> tracks = key == null ? null : WRITTEN.get(key);
            Map<DataSource, ?> registered = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
            if (tracks != null && !registered.containsKey(DataSource.toDataSource(path))) register(path, tracks);
            return tracks;
        }

        private static void register(String path, List<Track> tracks) {
            for (Track t : tracks) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (byte[] sample : t.samples) bytes.write(sample, 0, sample.length);
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), t.format, bytes.toByteArray());
            }
        }

        private static Object fileKey(String path) {
            try {
                java.nio.file.attribute.BasicFileAttributes file = Files.readAttributes(new File(path).toPath(), java.nio.file.attribute.BasicFileAttributes.class);
                return java.util.Arrays.asList(file.fileKey(), file.size(), file.lastModifiedTime());
            } catch (IOException e) {
                return null;
            }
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

    /**
     * The movie's length in microseconds (movie header, 'mvhd') and the sample count of the first
     * sample size table ('stsz', a video-only file's frames), or null.
     */
    static long[] videoTiming(byte[] mp4) {
        int mvhd = find(mp4, "mvhd"), stsz = find(mp4, "stsz");
        if (mvhd < 0 || stsz < 0 || stsz + 16 > mp4.length) return null;
        boolean v1 = mp4[mvhd + 4] == 1;
        long scale = readInt(mp4, mvhd + (v1 ? 24 : 16)) & 0xFFFFFFFFL;
        long duration = v1 ? (long) readInt(mp4, mvhd + 28) << 32 | readInt(mp4, mvhd + 32) & 0xFFFFFFFFL
                : readInt(mp4, mvhd + 20) & 0xFFFFFFFFL;
        int frames = readInt(mp4, stsz + 12);
        if (scale <= 0 || duration <= 0 || frames <= 0) return null;
        return new long[] {duration * 1_000_000L / scale, frames};
    }

    private static int find(byte[] b, String type) {
        for (int i = 4; i + 4 <= b.length; i++) {
            if (b[i] == type.charAt(0) && b[i + 1] == type.charAt(1) && b[i + 2] == type.charAt(2) && b[i + 3] == type.charAt(3)) return i;
        }
        return -1;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }
}
