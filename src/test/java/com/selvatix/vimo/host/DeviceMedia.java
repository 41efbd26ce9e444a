/*
 * Fakes the device's photo and video album for Robolectric tests by writing real files under the
 * public DCIM/Camera folder and registering each one through the content resolver into the nested
 * Provider, which keeps them in an in-memory SQLite database. install has to run first, because it
 * registers the provider that every add method and fileOf talk to. Each add method writes its file
 * and then calls insert, which takes the next second from the shared clock field. addVideo also
 * registers the video's metadata, first frame, extractor track and player info with Robolectric
 * shadows keyed by the file's path, and writes a thumbnail JPEG that Provider.openTypedAssetFile
 * serves back.
 */
package com.selvatix.vimo.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's album under Robolectric. {@link #install} registers a MediaStore provider (authority
 * "media", SQLite behind it, so the app's own selections and sort orders apply), and the add*
 * methods write files made for the run into DCIM/Camera and enter them in MediaStore, as the
 * device's media scanner would. A video has no codec here: its file holds no frames, and its
 * duration, size and first frame are registered with Robolectric's MediaMetadataRetriever,
 * MediaExtractor and MediaPlayer, which stand in for the device's media framework; its thumbnail is
 * served as the media provider serves it.
 */
public final class DeviceMedia {
    private final Context context;
    private final File dir;
    /**
     * Counted in seconds and shared by all add calls on this instance; insert pre-increments it,
     * so the first file gets 1_700_000_001, the next 1_700_000_002, and so on.
     */
    private long clock = 1_700_000_000L;

    private DeviceMedia(Context context) {
        this.context = context;
        // The result of mkdirs is not checked; if the folder already exists, it simply returns
        // false.
        this.dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
    }

    public static DeviceMedia install(Context context) {
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        return new DeviceMedia(context);
    }

    /** A JPEG photo of one colour. */
    public Uri addImage(String name, int width, int height, int color) throws IOException {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is exactly width by height, so the WIDTH and HEIGHT recorded by insert
            // match the decoded image.
            solid(width, height, color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return insert(imagesUri(), file, "image/jpeg", width, height, 0);
    }

    /** An animated GIF: one colour per frame, 100 ms each. */
    public Uri addGif(String name, int width, int height, int... frameColors) throws IOException {
        File file = new File(dir, name);
        writeGif(file, width, height, frameColors);
        return insert(imagesUri(), file, "image/gif", width, height, 0);
    }

    /** A file listed as a photo that no decoder can read, as a broken download would be. */
    public Uri addBrokenImage(String name) throws IOException {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // Width and height are 0 because nothing decodable was written, and a duration of 0 leaves
        // the DURATION column null.
        return insert(imagesUri(), file, "image/jpeg", 0, 0, 0);
    }

    /** A short H.264 video of one colour. */
    public Uri addVideo(String name, int width, int height, long durationMs, int color) throws IOException {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Only these 12 bytes are written, so insert records 12 as SIZE; every property the
            // app reads about the video comes from the shadow registrations below.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        String path = file.getAbsolutePath();
        // The shadows look registrations up by this data source, so the app must open the video by
        // this same absolute path; the player is also registered by its uri further down.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // A rotation of 0 means the registered width and height are reported as they stand,
        // without being swapped.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "no");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // The frame is registered at time 0, so a request for the first frame gets a solid bitmap
        // of the same colour as the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(source, 0, solid(width, height, color));
        // the media provider's thumbnail of the video: its first frame, kept beside it
        File thumbnail = thumbnailOf(file);
        // The .thumbnails folder does not exist before the first video, so it has to be created
        // before the stream is opened.
        thumbnail.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // MediaFormat counts duration in microseconds while the metadata above uses milliseconds:
        // 2000 ms becomes 2_000_000 µs.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The track's sample data is 1024 zero bytes; the extractor hands these out in place of
        // encoded frames.
        ShadowMediaExtractor.addTrack(source, format, new byte[1024]);

        // Insertion comes before the player registration because the second registration needs the
        // row's uri.
        Uri uri = insert(videosUri(), file, "video/mp4", width, height, durationMs);
        // the device's player plays it, by path or by its MediaStore uri
        ShadowMediaPlayer.MediaInfo playable = new ShadowMediaPlayer.MediaInfo((int) durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(source, playable);
        // Both keys are needed, because the app may hand the player either the path or the content
        // uri, and the shadow matches only a registered data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), playable);
        return uri;
    }

    public File fileOf(Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            // This returns null when the resolver gives no cursor or the uri matches no row.
            return c != null && c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    /** Where the media provider keeps a video's thumbnail: DCIM/Camera/.thumbnails/<name>.jpg. */
    static File thumbnailOf(File video) {
        // For example, …/Camera/clip.mp4 maps to …/Camera/.thumbnails/clip.mp4.jpg; the full file
        // name is kept, extension included.
        return new File(new File(video.getParentFile(), ".thumbnails"), video.getName() + ".jpg");
    }

    private static Uri imagesUri() {
        return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    private static Uri videosUri() {
        return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    /** Each new file is a second newer than the one before, so the album lists the latest first. */
    private Uri insert(Uri table, File file, String mime, int width, int height, long durationMs) {
        // Pre-incrementing gives every row a distinct, strictly increasing value, even when
        // several files are added within the same test millisecond.
        long added = ++clock;
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.WIDTH, width);
        v.put(MediaStore.MediaColumns.HEIGHT, height);
        v.put(MediaStore.MediaColumns.DATE_ADDED, added);
        // DATE_TAKEN is in milliseconds while DATE_ADDED is in seconds: 1_700_000_001 becomes
        // 1_700_000_001_000.
        v.put(MediaStore.MediaColumns.DATE_TAKEN, added * 1000L);
        // The directory never changes, so every file gets the same bucket id, the hash of its
        // lower-cased path stored as text, and they all land in one album bucket.
        v.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        if (durationMs > 0) v.put(MediaStore.MediaColumns.DURATION, durationMs);
        // Provider.insert returns the table uri with the new row id appended.
        return context.getContentResolver().insert(table, v);
    }

    private static Bitmap solid(int width, int height, int color) {
        // The colour is an ARGB int, so its alpha byte is kept in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    private static void writeGif(File file, int width, int height, int[] colors) throws IOException {
        // Bitmap.compress has no GIF format, so the frames are encoded with the JVM's
        // javax.imageio GIF writer.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // ImageWriter requires prepareWriteSequence before any writeToSequence, and
            // endWriteSequence after the last one to finish the file.
            writer.prepareWriteSequence(null);
            for (int color : colors) {
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < height; y++) {
                    // TYPE_INT_RGB has no alpha, so the mask drops it: 0xFFFF0000 is stored as
                    // 0xFF0000.
                    for (int x = 0; x < width; x++) image.setRGB(x, y, color & 0xFFFFFF);
                }
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                // GIF delays are in hundredths of a second, so 10 gives the 100 ms per frame.
                gce.setAttribute("delayTime", "10");
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                // The edited tree, with the new GraphicControlExtension, has to be written back
                // into the metadata object, or the writer would use the default timing.
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            writer.endWriteSequence();
        } finally {
            // The writer is released even when encoding throws.
            writer.dispose();
        }
    }

    /** MediaStore's images, video and audio tables, as the device's media provider serves them. */
    public static final class Provider extends ContentProvider {
        private SQLiteOpenHelper helper;

        @Override
        public boolean onCreate() {
            // A null database name makes SQLite keep the data in memory, so the rows last only as
            // long as this provider instance.
            helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String table : new String[] {"images", "video", "audio"}) {
                        // The column names are the values of the MediaStore.MediaColumns
                        // constants, so insert's ContentValues map straight onto them; a key with
                        // no matching column makes insertOrThrow fail.
                        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                                + " _display_name TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER,"
                                + " date_added INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                                + " duration INTEGER, title TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            // Returning true tells the framework that the provider loaded.
            return true;
        }

        /** content://media/<volume>/images|video|audio/media[/<id>] */
        private static String table(Uri uri) {
            List<String> seg = uri.getPathSegments();
            if (seg.size() < 3 || !"media".equals(seg.get(2))) throw new IllegalArgumentException("Unknown URI " + uri);
            if ("images".equals(seg.get(1))) return "images";
            if ("video".equals(seg.get(1))) return "video";
            if ("audio".equals(seg.get(1))) return "audio";
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table(uri));
            // A fourth segment is the row id; the builder ANDs this clause with the caller's
            // selection, so /video/media/7 plus a filter matches only row 7.
            if (uri.getPathSegments().size() > 3) qb.appendWhere("_id = " + ContentUris.parseId(uri));
            // The caller's sort order is passed through unchanged, so the app's own ordering, such
            // as by date_added, runs in SQLite.
            return qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                // The mime type comes from the stored row, and a uri matching no row gives null.
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // An app's own new entry names its folder and file; the provider places the file there.
            if (!values.containsKey(MediaStore.MediaColumns.DATA) && values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)) {
                // A RELATIVE_PATH such as "Movies/Clips/" resolves under the external storage
                // root.
                File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
                folder.mkdirs();
                // Only the path is recorded here; the file itself appears when the app opens the
                // uri for writing.
                values.put(MediaStore.MediaColumns.DATA, new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
            }
            // insertOrThrow raises an SQLException instead of returning -1, so a bad row fails the
            // test at this point.
            long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Only rows are removed; the files on disk stay where they are.
            return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                // parseMode turns "w" into write, create and truncate flags, so writing to an
                // app-inserted row creates the file at the path insert placed there.
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        /** An image of a video (ContentResolver.loadThumbnail asks "image/*") is its thumbnail. */
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
            if (!"video".equals(table(uri)) || !mimeTypeFilter.startsWith("image/")) {
                // Other tables and non-image requests get ContentProvider's default typed-open
                // behaviour.
                return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
            }
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                // The path is derived exactly as addVideo wrote it, so a video row added any other
                // way has no thumbnail, and the open below throws FileNotFoundException.
                File thumbnail = thumbnailOf(new File(c.getString(0)));
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY);
                // Starting at offset 0 with an unknown length hands the reader the whole thumbnail
                // file.
                return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
    }
}
