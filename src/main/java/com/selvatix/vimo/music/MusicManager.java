/*
 * Builds and serves the app's music catalog through one lazily created shared instance.
 * Construction reads the bundled property list of packs into per-pack track lists, copies each
 * bundled track into app storage or marks it for download, starts one background thumbnail fetch
 * per pack that has an image URL, and then lists the music tracks from the device media store.
 * Track downloads start on demand through startDownload. Both download tasks report to the single
 * registered DownloadCallback. The tasks change MusicItemData objects in place, so callers holding
 * an item see its duration and download flags update once a download completes.
 */
package com.selvatix.vimo.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.utils.media.DRMediaDataItem;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MusicManager {
    private String TAG_LOG = "MusicManager";

    private static MusicManager gInstance = null;

    /**
     * Asset path of the catalog. copyMusicfileFromData also builds track paths from it by
     * replacing the file name, so the bundled tracks sit beside it in one folder per pack.
     */
    private static final String PLIST_MUSIC = "music/bgm/bgminfo.plist";
    /**
     * These keys are read from each pack dictionary (PackTitle, Download, ImageURL, BGM, Paid) and
     * from each track dictionary inside BGM.
     */
    protected String KEY_PACK_TITLE = "PackTitle";
    protected String KEY_DOWNLOAD = "Download";
    protected String KEY_BGM = "BGM";
    protected String KEY_BGM_NAME = "BGMName";
    protected String KEY_BGM_ID = "BGMID";
    protected String KEY_BGM_ARTIST = "BGMArtist";
    protected String KEY_IMAGE_URL = "ImageURL";
    protected String KEY_FILE_URL = "BGMDownloadURL";
    protected String KEY_PAID = "Paid";

    private Context mContext = null;
    /**
     * Holds pack titles in plist order, but only for packs that have a BGM list. packNameAtIndex
     * indexes into this list.
     */
    private ArrayList<String> mPackNameList = null;
    /**
     * Track lists keyed by pack title. A later pack with the same title replaces the earlier list,
     * while its title is appended to mPackNameList a second time.
     */
    private HashMap<String, ArrayList> mTracksInfo = null;
    /**
     * Device music tracks from the media store in title order, filled once by the constructor.
     */
    private ArrayList<DRMediaDataItem> mMyMusicList = null;

    /**
     * The tasks read this field when they report, so a listener set after a task has started still
     * receives that task's result.
     */
    protected DownloadCallback mDownloadCallback = null;
    /**
     * Thumbnail requests keyed by pack title. DownloadImageTask writes the decoded bitmap back
     * into the entry, and getThumbnailFromPackTitle reads it from there.
     */
    protected HashMap<String, RequestThumbnailInfo> mRequestList;

    /**
     * Called on the main thread from the tasks' progress and completion steps. Completion is also
     * reported when a download fails, so a listener has to check isNeedDownload or the bitmap.
     */
    public interface DownloadCallback {
        public void OnDownloadMusicProgress(MusicItemData data, int precentage);
        public void OnMusicDownloadComplete(MusicItemData data);
        public void OnThumbnailDownloadComplete(String packTitle);
    }

    /**
     * Downloads one track to itemData.fullPath, taking the URL as the first argument to execute.
     * fullPath and its folder must already exist, which copyMusicfileFromData arranges during the
     * catalog load.
     */
    protected class DownloadFileFromURL extends AsyncTask<String, String, String> {

        public MusicItemData itemData;

        public DownloadFileFromURL(MusicItemData musicItemData) {
            this.itemData = musicItemData;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(conection.getInputStream(), 8192);

                // Output stream
                output = new FileOutputStream(this.itemData.fullPath);

                byte data[] = new byte[1024];

                long total = 0;

                // Example: for a 2048-byte file, after 512 bytes the progress is 512*100/2048 =
                // 25. Because total is a long, the multiplication does not overflow on large
                // files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, only when the total length is known
                    if (lenghtOfFile > 0)
                        publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Failures are logged and the partial file is removed. onPostExecute still runs
                // and decides success by whether the written file can be read.
                Log.e("Error: ", "" + e.getMessage());
                closeQuietly(output);
                closeQuietly(input);
                if (this.itemData.fullPath != null)
                    new File(this.itemData.fullPath).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The progress strings are whole-number percentages built in doInBackground, so
            // parseInt gets only digits here.
            if(mDownloadCallback != null)
                mDownloadCallback.OnDownloadMusicProgress(this.itemData, Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Cleared first so the item leaves the downloading state whether or not the file turns
            // out to be usable.
            this.itemData.isDownloading = false;

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Reading the duration also serves as the success check. A missing or unreadable
                // file either throws here or yields a null duration that parseLong rejects, and
                // the item is then left marked for download.
                retriever.setDataSource(this.itemData.fullPath);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                this.itemData.totalDuration = Long.parseLong(time);

                this.itemData.isNeedDownload = false;

                if(this.itemData.timeRange == null)
                    this.itemData.timeRange = new DRMediaTimeRange(0,0);

                // Resets the range to the whole track. For example, a 180000 ms file gives start 0
                // and duration 180000.
                this.itemData.timeRange.start = 0;
                this.itemData.timeRange.duration = this.itemData.totalDuration;

            } catch(IllegalStateException e) {
                e.printStackTrace();

                this.itemData.totalDuration = 0;
                this.itemData.isNeedDownload = true;
            } catch (Exception e) {
                this.itemData.isNeedDownload = true;

                this.itemData.totalDuration = 0;
            }
            // Releases the retriever after the try, so its resources are freed on both the success
            // and the failure path.
            releaseRetriever(retriever);

            if(mDownloadCallback != null)
                mDownloadCallback.OnMusicDownloadComplete(this.itemData);
        }
    }

    /**
     * Fetches one pack thumbnail. The bitmap is stored on the shared RequestThumbnailInfo instead
     * of being returned, so the result passed to onPostExecute is always null.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        RequestThumbnailInfo thumbnailInfo;

        public DownloadImageTask(RequestThumbnailInfo info) {
            this.thumbnailInfo = info;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            InputStream in = null;
            try {
                in = new java.net.URL(urldisplay).openStream();
                // decodeStream returns null for data it cannot decode, so the bitmap can stay null
                // even when no exception is thrown.
                this.thumbnailInfo.bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("ujin", "" + e.getMessage());
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }

            return null;
        }

        protected void onPostExecute(Bitmap result) {
            // Reports the pack title whether or not a bitmap was obtained. The listener reads the
            // image through getThumbnailFromPackTitle.
            if(mDownloadCallback != null)
                mDownloadCallback.OnThumbnailDownloadComplete(thumbnailInfo.packTitle);
        }
    }

    /**
     * Used on the error paths to close streams that may be null or half-open, without hiding the
     * failure already being handled.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RequestThumbnailInfo
    {
        public String packTitle = null;
        public String imageUrl = null;
        public Bitmap bitmap = null;
    }

    /**
     * Order matters here: loadPlist fills mRequestList before requesThumbnailDownload walks it. A
     * parse or I/O failure is only printed, so the catalog keeps the packs added before the
     * failure and the rest of construction still runs.
     */
    public MusicManager() {
        mContext = VimoApplication.getAppContext();
        mPackNameList = new ArrayList<String>();
        mTracksInfo = new HashMap<String, ArrayList>();
        mMyMusicList = new ArrayList<DRMediaDataItem>();
        mRequestList = new HashMap<String, RequestThumbnailInfo>();

        try {
            loadPlist();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (PropertyListFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        requesThumbnailDownload();

        loadLocalMusic();
    }

    public static MusicManager sharedManager() {
        // The first call does all the loading work, including asset copies, the media store query
        // and starting the thumbnail AsyncTasks. That call therefore belongs on the main thread,
        // where AsyncTask.execute has to be called.
        if(gInstance == null)
            gInstance = new MusicManager();

        return gInstance;
    }

    /**
     * Get local music list from the device media store
     */
    protected void loadLocalMusic()
    {
        // Only IS_MUSIC, DURATION, TITLE and DATA are read below. Columns are looked up by name,
        // so the order in this array is not relied on.
        final String[] projection = new String[]{
                MediaStore.Audio.Media._ID,                 //0
                MediaStore.Audio.Media.DATA,                //1
                MediaStore.Audio.Media.DURATION,            //2
                MediaStore.Audio.Media.IS_MUSIC,            //3
                MediaStore.Audio.Media.TITLE,               //4
                MediaStore.Audio.Media.DISPLAY_NAME,        //5
        };

        final ContentResolver resolver = VimoApplication.getAppContext().getContentResolver();
        Uri uExternalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Sorted by title, so mMyMusicList indexes follow the media store's title order.
        Cursor externalCursor = resolver.query(uExternalUri, projection, null, null, MediaStore.Audio.Media.TITLE);

        if (externalCursor != null) {
            if (externalCursor.moveToFirst()) {
                do {
                    int isMusic = externalCursor.getInt(externalCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
                    // Audio entries not flagged as music are left out.
                    if (isMusic != 0) {
                        long duration = externalCursor.getLong(externalCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        String title = externalCursor.getString(externalCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String path = externalCursor.getString(externalCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                        DRMediaDataItem pDataItem = new DRMediaDataItem(title, path, duration);

                        mMyMusicList.add(pDataItem);
                    }
                } while (externalCursor.moveToNext());
            }
            externalCursor.close();
        }
    }

    /**
     * load music information from plist
     */
    private void loadPlist() throws IOException, ParserConfigurationException, ParseException, SAXException, PropertyListFormatException {

        AssetManager am = mContext.getAssets();
        InputStream is = am.open(PLIST_MUSIC);

        // The root must be an array of pack dictionaries, and each entry is cast to a dictionary.
        NSArray musicPlist = (NSArray)PropertyListParser.parse(is);
        is.close();

        if(musicPlist == null || musicPlist.count() == 0) {
            return;
        }

        // Looked up once for all packs: owning the premium music product clears the paid flag on
        // every track below.
        boolean buyBgm = IAPProduct.sharedManager().isPackageAvailableFromProductName(IAPProduct.sharedManager().getPremiumBgmProductName());

        for(int i = 0; i < musicPlist.count(); i++) {

            NSDictionary musicDic = (NSDictionary)musicPlist.objectAtIndex(i);
            boolean needDownload = false;
            String thumbnailPath = null;
            String packTitle = null;

            // Dictionaries without a pack title are skipped entirely.
            if(musicDic.containsKey(KEY_PACK_TITLE)) {
                packTitle = musicDic.get(KEY_PACK_TITLE).toString();

                if(musicDic.containsKey(KEY_DOWNLOAD)) {
                    // This is only the starting value. copyMusicfileFromData overwrites
                    // isNeedDownload for every track based on the file and the URL.
                    needDownload = ((NSNumber)musicDic.get(KEY_DOWNLOAD)).boolValue();
                }

                if(musicDic.containsKey(KEY_IMAGE_URL)) {
                    thumbnailPath = musicDic.get(KEY_IMAGE_URL).toString();

                    RequestThumbnailInfo thumbnailInfo = new RequestThumbnailInfo();
                    thumbnailInfo.packTitle = packTitle;
                    thumbnailInfo.imageUrl = thumbnailPath;

                    // A thumbnail is requested even for a pack with no BGM list, although such a
                    // pack never appears in mPackNameList.
                    mRequestList.put(packTitle, thumbnailInfo);
                }

                if(musicDic.containsKey(KEY_BGM)) {
                    NSArray bgmList = (NSArray)musicDic.get(KEY_BGM);
                    boolean needPaid = ((NSNumber)musicDic.get(KEY_PAID)).boolValue();

                    if(needPaid && buyBgm)
                        needPaid = false;

                    ArrayList<MusicItemData> tracksInfoItem = new ArrayList<MusicItemData>();
                    for(int j = 0; j < bgmList.count(); j++) {
                        NSDictionary bgmInfo = (NSDictionary)bgmList.objectAtIndex(j);
                        // Tracks missing a name or ID come back null and are left out of the pack.
                        MusicItemData musicData = createBgmMusicData(bgmInfo, packTitle, needDownload, thumbnailPath);

                        if(musicData != null) {
                            musicData.paid = needPaid;

                            // success to copy
                            if (copyMusicfileFromData(musicData)) {
                                // Only tracks already present on disk get their duration now.
                                // Tracks still to download keep 0 until DownloadFileFromURL fills
                                // it in.
                                if (musicData.isNeedDownload == false) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    try {
                                        retriever.setDataSource(musicData.fullPath);
                                        musicData.totalDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();

                                        musicData.totalDuration = 0;
                                    } catch (Exception e) {
                                        musicData.totalDuration = 0;
                                    }
                                    releaseRetriever(retriever);
                                } else {
                                    musicData.totalDuration = 0;
                                }

                                // Tracks whose bundled copy failed never reach this line, so they
                                // are dropped from the pack.
                                tracksInfoItem.add(musicData);
                            }
                        }
                    }

                    // A pack is still listed, with an empty list, when none of its tracks survive.
                    mTracksInfo.put(packTitle, tracksInfoItem);
                    mPackNameList.add(packTitle);
                }
            }
        }
    }

    protected void requesThumbnailDownload() {
        Iterator<String> iter = mRequestList.keySet().iterator();
        while(iter.hasNext()) {
            String key = iter.next();
            RequestThumbnailInfo thumbnailInfo = mRequestList.get(key);

            // One task per pack that has an image URL. Each task reports its own pack through the
            // callback when it finishes.
            new DownloadImageTask(thumbnailInfo).execute(new String[]{thumbnailInfo.imageUrl});
        }
    }

    /**
     * copy local music to directory
     * @param musicData
     */
    protected boolean copyMusicfileFromData(MusicItemData musicData)
    {
        String rootPath = mContext.getFilesDir().getAbsolutePath();
        // Example: pack "Jazz" with track "Blue" gives music/bgm/jazz/blue.mp3 in the assets.
        // fullPath is the same relative path under the app's files folder, so the bundled layout
        // is mirrored on disk.
        String filePath = PLIST_MUSIC.replace("bgminfo.plist", ""+musicData.packTitle.toLowerCase()+"/"+musicData.bgmName.toLowerCase()+".mp3");
        File vimoFolder = new File(rootPath+"/music/bgm/", musicData.packTitle.toLowerCase());

        // create directory
        if(!vimoFolder.exists()) {
            vimoFolder.mkdirs();
        }


        musicData.fullPath = rootPath+"/"+filePath;

        File file = new File(musicData.fullPath);

        // already exist file
        if(file.exists()) {
            // An existing file overrides the pack's Download flag, so a track downloaded or copied
            // on an earlier start is not fetched or copied again.
            musicData.isNeedDownload = false;
        }
        // not exist file
        else {
            // need download.
            if(musicData.bgmUrlStr != null) {
                // A download URL with no file on disk means the track is not bundled. The method
                // still returns true, so the track stays in the list as downloadable.
                musicData.isNeedDownload = true;
            }
            // local file
            else {
                musicData.isNeedDownload = false;

                InputStream inputStream = null;
                FileOutputStream os = null;
                try {
                    // Copies the bundled asset byte for byte. If the asset is missing or the copy
                    // fails, the partial file is deleted and false tells loadPlist to drop the
                    // track.
                    inputStream = mContext.getAssets().open(filePath);
                    os = new FileOutputStream(rootPath+"/"+filePath);

                    int readBytes = 0;
                    byte[] buffer = new byte[1024];
                    while (-1 != (readBytes = inputStream.read(buffer))) {
                        os.write(buffer, 0, readBytes);
                    }

                    inputStream.close();
                    os.flush();
                    os.close();

                    return true;
                } catch (IOException e) {
                    closeQuietly(inputStream);
                    closeQuietly(os);
                    file.delete();
                    return false;
                }
            }
        }

        return true;
    }

    protected MusicItemData createBgmMusicData(NSDictionary bgmInfo, String packTitle, boolean needDownload, String thumbnailPath)
    {
        // Builds a track from one BGM dictionary. A missing name or ID makes the method return
        // null, while artist and download URL are optional and stay null when absent.
        MusicItemData musicData = new MusicItemData();
        musicData.packTitle = packTitle;
        musicData.isBGM = true;
        musicData.isNeedDownload = needDownload;
        musicData.thumbnailUrl = thumbnailPath;

        if(!bgmInfo.containsKey(KEY_BGM_NAME))
            return null;

        musicData.bgmName = bgmInfo.get(KEY_BGM_NAME).toString();

        if(!bgmInfo.containsKey(KEY_BGM_ID))
            return null;

        musicData.bgmID = bgmInfo.get(KEY_BGM_ID).toString();

        if(bgmInfo.containsKey(KEY_BGM_ARTIST))
            musicData.artistName = bgmInfo.get(KEY_BGM_ARTIST).toString();

        if(bgmInfo.containsKey(KEY_FILE_URL))
            musicData.bgmUrlStr = bgmInfo.get(KEY_FILE_URL).toString();

        return musicData;
    }

    /**
     * get thumbnail image from pack name
     * @param packTitle
     * @return
     */
    public Bitmap getThumbnailFromPackTitle(String packTitle) {
        Bitmap bitmap = null;

        // Returns null for an unknown pack, and also while its thumbnail has not been decoded or
        // could not be.
        if(mRequestList != null && mRequestList.containsKey(packTitle)) {
            RequestThumbnailInfo thumbnailInfo = mRequestList.get(packTitle);
            bitmap = thumbnailInfo.bitmap;
        }

        return bitmap;
    }

    /**
     * get pack name list
     * @return
     */
    public ArrayList<String> getTracksPackNameList() { return mPackNameList; }

    /**
     * get pack name from index
     * @param index
     * @return
     */
    public String packNameAtIndex(int index) { return mPackNameList.size() > index?mPackNameList.get(index):null; }

    /**
     * get MusicItemData from pack name
     * @param packTitle
     * @return
     */
    public ArrayList<MusicItemData> getBGMItemListAtPackName(String packTitle) {
        // Returns the stored list itself, so changes made by the caller change the catalog.
        // Returns null for an unknown title.
        return mTracksInfo.containsKey(packTitle)?mTracksInfo.get(packTitle):null;
    }

    /**
     * get count of music in phone
     * @return
     */
    public int getMyMusicCount() {
        // Fixed after construction, since the media store is queried only once.
        return mMyMusicList.size();
    }

    /**
     * get music name from my music
     * @param index
     * @return
     */
    public String getMyMusicNameAtIndex(int index) {
        // get throws for an index outside 0 to count-1. The null test only covers a null element.
        DRMediaDataItem item = mMyMusicList.get(index);
        return item != null?item.getDisplayName():null;
    }

    /**
     * get music path from my music
     * @param index
     * @return
     */
    public String getMyMusicPathAtIndex(int index) {
        DRMediaDataItem item = mMyMusicList.get(index);
        return item != null?item.getPath():null;
    }

    /**
     * get music duration from my music
     * @param index
     * @return
     */
    public long getMyMusicDurationAtIndex(int index) {
        DRMediaDataItem item = mMyMusicList.get(index);
        return item != null?item.getDuration():0;
    }

    /**
     * download bgm music data
     * @param musicItemData
     */
    public void startDownload(MusicItemData musicItemData) {
        // Set before the task starts so the UI can show the downloading state at once.
        // DownloadFileFromURL clears it on completion, and fullPath must already have been set by
        // the catalog load.
        musicItemData.isDownloading = true;

        new DownloadFileFromURL(musicItemData).execute(new String[]{musicItemData.bgmUrlStr});
    }

    /**
     * set download callback
     * @param callback
     */
    public void setDownloadCallback(DownloadCallback callback) {
        // Replaces any earlier listener, because only one is kept.
        mDownloadCallback = callback;
    }
}
