/*
 * Builds the app's font catalogue and serves typefaces by font name. setup adds five platform
 * typefaces, then reads a plist asset of font packs and loads the English pack followed by the
 * pack chosen from the device country, caching a Typeface for every bundled font and every file
 * font already on disk. The index getters read sorted lists and the name lookups read maps that
 * setup replaces, so setup must run before them. Downloads of file fonts queue in mDownloadList
 * and run one AsyncTask at a time; each task updates the shared FontInfo and typeface cache,
 * reports through DownloadCallback, then starts the next queued font.
 */
package com.selvatix.vimo.manager.FontManager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.selvatix.vimo.manager.font_manager.FontBookmarkManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetPackAccess;
import com.syletia.vimoutil.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontManager {
    public static final String APP_DEFAULT_FONT_NAME = "Default";
    public static final String APP_STRONG_FONT_NAME = "PoetsenOne-Regular";

    /**
     * Invoked from onProgressUpdate and onPostExecute, which AsyncTask runs on the main thread;
     * progress is a whole percentage from 0 to 100 and is reported only when the server sends a
     * content length.
     */
    public interface DownloadCallback {
        void OnFontDownloadComplete(FontInfo fontInfo);
        void OnFailFontDownload(FontInfo fontInfo);
        void OnDownloadProgress(FontInfo fontInfo, int progress);
    }

    public static final String FONT_ASSET_DIR = "fonts";
    private static final String FONT_PLIST_ASSET_PATH = FONT_ASSET_DIR + File.separator + "font_asset_list.plist";

    /**
     * Parallel to mDefaultTypefaces: setup pairs the name at index i with the typeface at index i,
     * so both arrays must keep the same length and order.
     */
    private static final String[] mDefaultFontNames = {
            APP_DEFAULT_FONT_NAME,
            "Default-Bold",
            "Default-Sans-Serif",
            "Default-Serif",
            "Default-Monospace"
    };
    private static final Typeface[] mDefaultTypefaces = {
            Typeface.DEFAULT,
            Typeface.DEFAULT_BOLD,
            Typeface.SANS_SERIF,
            Typeface.SERIF,
            Typeface.MONOSPACE
    };

    public static final String LANG_PACK_NONE = "none";
    public static final String LANG_PACK_ENGLISH = "en";
    public static final String LANG_PACK_KOREAN = "ko";
    public static final String LANG_PACK_JAPANESE = "ja";
    private static final String DEFAULT_FONT_PACK = LANG_PACK_ENGLISH;

    private static final String FONT_THUMB_ASSET_PREFIX = "font_";

    private static final String COUNTRY_CODE_NONE = "none";
    private static final String COUNTRY_CODE_KOREA = "kr";
    private static final String COUNTRY_CODE_JAPAN = "jp";

    private static FontManager mSharedManager = null;

    /**
     * Maps the default locale's country, not its language, to a pack key: "KR" gives "ko", "JP"
     * gives "ja", and anything else, such as "US", gives "none", which normally matches no pack,
     * so loadFonts returns an empty list. It never returns "en", so setup loads the English pack
     * only once.
     */
    public static String getLocalLanguageCode() {
        String curLocale;
        if (Locale.getDefault().getCountry() != null) {
            curLocale = Locale.getDefault().getCountry().toLowerCase();
        } else {
            curLocale = COUNTRY_CODE_NONE;
        }

        String lang = LANG_PACK_NONE;

        switch (curLocale) {
            case COUNTRY_CODE_KOREA:
                lang = FontManager.LANG_PACK_KOREAN;
                break;

            case COUNTRY_CODE_JAPAN:
                lang = FontManager.LANG_PACK_JAPANESE;
                break;
        }

        return lang;
    }

    private static final String FONT_TYPE_DEFAULT = "FONT_DEFAULT";
    private static final String FONT_TYPE_ASSET = "FONT_ASSET";
    private static final String FONT_TYPE_FILE = "FONT_FILE";

    /**
     * Storage kinds read by isDefaultFont, isAssetFont and isFileFont; loadFonts derives them from
     * the plist's fontType string, and the availability and download checks look only at this
     * code.
     */
    private static final int FONT_DEFAULT = 0x00;
    private static final int FONT_ASSET = 0x01;
    private static final int FONT_FILE = 0x02;


    /**
     * A failed download puts a font back to DOWNLOAD_NEED, so startDownload will accept it again.
     */
    private static final int DOWNLOAD_NEED = 0;
    private static final int DOWNLOAD_DOWNLOADING = 1;
    private static final int DOWNLOAD_COMPLETE = 2;

    /**
     * One mutable record per font. The same instance can sit in mMapAllFont, the sorted lists and
     * mDownloadList, so a state change made by a download task shows through all of them.
     */
    public static class FontInfo {
        public String fontType = FONT_TYPE_ASSET;
        public String fontName = null;
        public String displayName = "";
        public String supportType = null;
        public String licenseType = null;

        public boolean needsDownload = false;
        public String downloadUrl = null;
        public String downloadUrl2 = null;
        public String fileName = null;

        /**
         * Defaults to FONT_FILE, so an entry whose plist type matches none of the three cases in
         * loadFonts stays a file font with a null filePath.
         */
        public int fileType = FONT_FILE;
        public String filePath = null;

        public int fontThumbID = -1;

        // ui use
        public boolean bookmark = false;
        public int downloadState = DOWNLOAD_NEED;
        public int downloadProgress = 0;

        public boolean isDefaultFont() { return fileType == FONT_DEFAULT; }
        public boolean isAssetFont() { return fileType == FONT_ASSET; }
        public boolean isFileFont() { return fileType == FONT_FILE; }
        public boolean isAvailable() {
            // Only file fonts depend on downloadState; default and asset fonts count as available
            // whatever their state, including the default fonts that setup leaves at
            // DOWNLOAD_NEED.
            return isDefaultFont() || isAssetFont() || (isFileFont() && downloadState == DOWNLOAD_COMPLETE);
        }
        public boolean isDownloading() {
            return isFileFont() && downloadState == DOWNLOAD_DOWNLOADING;
        }
        public boolean needDownload() {
            return isFileFont() && downloadState == DOWNLOAD_NEED;
        }
    }

    private List<FontInfo> mAllFontList = new ArrayList<>();
    private List<FontInfo> mLocalFontList = new ArrayList<>();
    private Map<String, FontInfo> mMapAllFont = new HashMap<>();
    private Map<String, Typeface> mMapTypeface = new HashMap<>();

    private List<FontInfo> mDownloadList = new ArrayList<>();

    private DownloadCallback mDownloadCallback = null;

    /**
     * Turns one pack dictionary into FontInfo records in plist order and, as a side effect, stores
     * a Typeface in mMapTypeface for each asset font and each file font already on disk. A null
     * dictionary gives an empty list.
     */
    private List<FontInfo> loadFonts(Context context, NSDictionary assetPackDic) {
        String docPath = context.getFilesDir().getAbsolutePath();

        ArrayList<FontInfo> pack = new ArrayList<>();

        if (assetPackDic == null) {
            return pack;
        }

        String packPath = AssetPackAccess.getName(assetPackDic);
        NSArray assetList = AssetPackAccess.getAssetList(assetPackDic);

        {
            // The download task opens a FileOutputStream directly on filePath, so the pack's
            // folder under the app files directory has to exist before any download starts.
            String p = docPath + File.separator + FONT_ASSET_DIR + File.separator + packPath;
            FileUtil.checkAndCreateFolder(p);
        }

        for (int j=0; j<assetList.count(); j++) {

            FontInfo fi = new FontInfo();

            NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(j);
            fi.fontType = AssetCommonAccess.getType(assetInfo);
            fi.fontName = AssetCommonAccess.getName(assetInfo);
            fi.displayName = AssetCommonAccess.getDisplayName(assetInfo);
            fi.supportType = AssetCommonAccess.getSupportType(assetInfo);
            fi.licenseType = AssetCommonAccess.getLicenseType(assetInfo);
            fi.needsDownload = AssetCommonAccess.needDownload(assetInfo);
            // Entries not flagged for download keep null URLs, which tryDownload treats as a
            // failed attempt.
            fi.downloadUrl = fi.needsDownload ? AssetCommonAccess.getDownloadURL(assetInfo) : null;
            fi.downloadUrl2 = fi.needsDownload ? AssetCommonAccess.getExtraDownloadURL(assetInfo) : null;
            fi.fileName = AssetCommonAccess.getFileName(assetInfo);

            switch (fi.fontType) {
                case FONT_TYPE_ASSET: {
                    fi.fileType = FONT_ASSET;
                    fi.filePath = FONT_ASSET_DIR + File.separator + packPath + File.separator + fi.fileName;

                    Typeface tf = Typeface.createFromAsset(context.getAssets(), fi.filePath);
                    mMapTypeface.put(fi.fontName, tf);
                    fi.downloadState = DOWNLOAD_COMPLETE;
                } break;
                case FONT_TYPE_FILE: {
                    fi.fileType = FONT_FILE;
                    fi.filePath = docPath + File.separator + FONT_ASSET_DIR + File.separator + packPath + File.separator + fi.fileName;

                    // A file font downloaded in an earlier session is loaded here and marked
                    // complete; if the file is missing or fails to load, the entry stays at
                    // DOWNLOAD_NEED.
                    if (FileUtil.checkFileExists(fi.filePath)) {
                        try {
                            Typeface tf = Typeface.createFromFile(fi.filePath);
                            if (tf != null) {
                                mMapTypeface.put(fi.fontName, tf);
                                fi.needsDownload = false;
                                fi.downloadState = DOWNLOAD_COMPLETE;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } break;
                case FONT_TYPE_DEFAULT: {
                    fi.filePath = null;
                    fi.fileType = FONT_DEFAULT;
                } break;
            }

            // For a pack named "en" and a font "Lobster" the drawable name is "font_en_lobster";
            // getIdentifier returns 0 when no such drawable exists, replacing the -1 default.
            String thumbResName = FONT_THUMB_ASSET_PREFIX + packPath + "_" + fi.fontName.toLowerCase();
            fi.fontThumbID = context.getResources().getIdentifier(thumbResName, "drawable", context.getPackageName());

            pack.add(fi);
        }

        return pack;
    }

    /**
     * Creates the single instance on first call; it holds no fonts until setup runs.
     */
    public static FontManager shared() {
        if (mSharedManager == null) {
            mSharedManager = new FontManager();
        }

        return mSharedManager;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        mDownloadCallback = callback;
    }

    /**
     * Rebuilds every list and map, so cached typefaces are discarded while queued downloads in
     * mDownloadList are kept. Fonts go in as platform fonts, then the English pack, then the local
     * pack; a later entry with the same name replaces the earlier one in both maps, so local fonts
     * win.
     */
    public void setup(final Context context) {

        mAllFontList = new ArrayList<>();
        mLocalFontList = new ArrayList<>();

        mMapTypeface = new HashMap<>();
        mMapAllFont = new HashMap<>();

        // The recent manager reads its saved list from disk in its constructor, so creating both
        // singletons here does that loading during setup.
        FontBookmarkManager.sharedManager();
        FontRecentManager.sharedManager();

        // 1. setup deafult font
        for (int i = 0; i < mDefaultFontNames.length; i++) {
            FontInfo defaultFontInfo = new FontInfo();
            defaultFontInfo.fontType = FONT_TYPE_DEFAULT;
            defaultFontInfo.fontName = mDefaultFontNames[i];
            defaultFontInfo.displayName = defaultFontInfo.fontName;
            defaultFontInfo.fileType = FONT_DEFAULT;
            defaultFontInfo.filePath = null;
            defaultFontInfo.supportType = "Free";
            defaultFontInfo.licenseType = "CO";
            defaultFontInfo.needsDownload = false;

            mMapAllFont.put(defaultFontInfo.fontName, defaultFontInfo);
            mMapTypeface.put(mDefaultFontNames[i], mDefaultTypefaces[i]);
        }

        // 2. load font asset list from plist
        {
            Map<String, NSDictionary> langPacks = AssetPackAccess.generateMap(AssetPackAccess.readInfoListFromAsset(context, FONT_PLIST_ASSET_PATH));

            // 2.1 load default font pack
            {
                List<FontInfo> fontList = loadFonts(context, langPacks.get(DEFAULT_FONT_PACK));
                for (FontInfo fi : fontList) {
                    mMapAllFont.put(fi.fontName, fi);
                }
            }

            // 2.2 load local language pack
            {
                String lang = getLocalLanguageCode();
                // Kept as its own list for the local-pack view; the same records also go into
                // mMapAllFont.
                mLocalFontList = loadFonts(context, langPacks.get(lang));
                for (FontInfo fi : mLocalFontList) {
                    mMapAllFont.put(fi.fontName, fi);
                }
            }

            // mAllFontList 정렬
            mAllFontList.addAll(mMapAllFont.values());
            
            // HashMap values come out in no defined order, so both lists are sorted by name
            // ignoring case to give the index getters a stable order.
            Collections.sort(mAllFontList, (o1, o2) -> o1.fontName.compareToIgnoreCase(o2.fontName));
            Collections.sort(mLocalFontList, (o1, o2) -> o1.fontName.compareToIgnoreCase(o2.fontName));

            // 3. 북마크 확인
            for (int i = 0; i < mAllFontList.size(); i++) {
                FontInfo fi = mAllFontList.get(i);
                // Bookmark flags are copied once, as of this call.
                fi.bookmark = FontBookmarkManager.sharedManager().hasFontName(fi.fontName);
            }
        }
    }

    public int getTotalFontCount() {
        return mAllFontList.size();
    }

    public int getLocalFontCount() {
        return (mLocalFontList != null) ? mLocalFontList.size() : 0;
    }

    public FontInfo getFontInfoAtIndex(int index) {
        // An index at or past the end gives null instead of throwing.
        return mAllFontList.size() > index ? mAllFontList.get(index) : null;
    }

    public FontInfo getLocalFontInfoAtIndex(int index) {
        return (mLocalFontList != null && mLocalFontList.size() > index) ? mLocalFontList.get(index) : null;
    }

    /**
     * An unknown or null name falls back to the "Default" entry, which setup always adds, so after
     * setup the result is not null.
     */
    public FontInfo getFontInfoByName(String fontName) {
        if (mMapAllFont.containsKey(fontName)) {
            return mMapAllFont.get(fontName);
        }
        else {
            return mMapAllFont.get(getAppDefaultFontName());
        }
    }

    public String getAppDefaultFontName() {
        return APP_DEFAULT_FONT_NAME;
    }

    public Typeface getAppDefaultTypeface() {
        return mMapTypeface.get(getAppDefaultFontName());
    }

    /**
     * Null unless a loaded pack lists a font with exactly this name and its typeface was created.
     */
    public Typeface getAppStrongTypeface() {
        return mMapTypeface.get(APP_STRONG_FONT_NAME);
    }

    public Typeface getTypeface(String fontName) {
        return mMapTypeface.get(fontName);
    }

    /**
     * Ignores fonts that are not file fonts or are already downloading or complete, so repeated
     * requests never queue a font twice. A task starts only when the queue was empty before this
     * item; otherwise the running task's onPostExecute starts it. AsyncTask.execute must be called
     * on the main thread.
     */
    public void startDownload(FontInfo item) {
        if (!item.needDownload()) {
            return;
        }

        // 0. make download item
        mDownloadList.add(item); // add to queue
        item.downloadState = DOWNLOAD_DOWNLOADING;

        if(mDownloadList.size() == 1) {
            // The URL argument is not read; doInBackground takes both URLs from the FontInfo.
            new DownloadFileFromURL(item).execute(item.downloadUrl);
        }
    }

    protected class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {
        private static final int BUFFER_SIZE = 1024 * 256;

        public FontInfo mItemData;

        public DownloadFileFromURL(FontInfo fontInfo) {
            mItemData = fontInfo;
        }

        /**
         * Streams one URL into filePath, overwriting any earlier file, and returns false for a
         * null URL or on any exception.
         */
        protected boolean tryDownload(String urlStr) {
            if (urlStr == null) {
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            URLConnection conection = null;
            try {
                URL url = new URL(urlStr);
                conection = url.openConnection();
                conection.connect();

                // getContentLength gives -1 when the server sends no length, which turns off
                // progress reporting below.
                int fileLength = conection.getContentLength();

                inputStream = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
                outputStream = new FileOutputStream(mItemData.filePath);
                byte data[] = new byte[BUFFER_SIZE];
                long total = 0;
                int count = 0;
                while ((count = inputStream.read(data)) != -1) {
                    // total is a long so total * 100 cannot overflow on large files; with 500,000
                    // of 2,000,000 bytes read, progress is 500,000 * 100 / 2,000,000 = 25.
                    total += count;

                    // publishing the progress....
                    if (fileLength > 0)
                        publishProgress("" + (int) ((total * 100) / fileLength));
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return false;
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
            }

            return true;
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            // font url exists
            {
                // Tries the primary URL, then the extra one; the second attempt opens filePath
                // without append, replacing any partial data from the first.
                if (tryDownload(mItemData.downloadUrl)) {
                    return true;
                }
                else {
                    if (tryDownload(mItemData.downloadUrl2)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Success needs ret and a file that exists and loads.
         * OnFontDownloadComplete fires whenever that file exists, even if loading it failed, so
         * callers should check downloadState.
         */
        @Override
        protected void onPostExecute(Boolean ret) {
            mItemData.downloadState = DOWNLOAD_COMPLETE;

            File file = new File(mItemData.filePath);
            if (Boolean.TRUE.equals(ret) && file.exists()) {
                try {
                    Typeface tf = Typeface.createFromFile(file);
                    if (tf != null) {
                        mMapTypeface.put(mItemData.fontName, tf);
                        mItemData.downloadState = DOWNLOAD_COMPLETE;
                    }
                    else {
                        mItemData.downloadState = DOWNLOAD_NEED;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    mItemData.downloadState = DOWNLOAD_NEED;
                }

                if (mDownloadCallback != null) {
                    mDownloadCallback.OnFontDownloadComplete(mItemData);
                }
            } else {
                mItemData.downloadState = DOWNLOAD_NEED;
                if (mDownloadCallback != null) {
                    mDownloadCallback.OnFailFontDownload(mItemData);
                }
            }

            // check more download to queue
            mDownloadList.remove(mItemData);
            // The finished item was just removed, so the head of the queue is the next waiting
            // font; starting it here keeps a single download task running.
            if (mDownloadList.size() > 0) {
                FontInfo item = mDownloadList.get(0);
                new DownloadFileFromURL(item).execute(item.downloadUrl);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (mDownloadCallback != null) {
                // Progress travels as a string because the task's progress type is String, and is
                // parsed back to a percentage here.
                mDownloadCallback.OnDownloadProgress(mItemData, Integer.parseInt(progress[0]));
            }
        }
    }

}
