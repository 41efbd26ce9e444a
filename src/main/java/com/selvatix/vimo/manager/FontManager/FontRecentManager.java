/*
 * Keeps the names of up to 20 recently used fonts and stores them as a JSON string array in
 * fonts/font_recents_v2.json under the app files directory. The constructor makes sure the folder
 * exists, then loads the JSON file and, only when that file is missing or unreadable, the older
 * recent.plist array. Each setItem call updates the list and rewrites the JSON file, which is also
 * the first point at which names read from the plist are written out as JSON.
 */
package com.selvatix.vimo.manager.FontManager;

import android.util.Log;

import com.syletia.vimoutil.data_collection.HistoryQueue;
import com.dd.plist.NSArray;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FontRecentManager {

    private static final String FONT_DIR_NAME = "fonts";
    private static final String PLIST_FILE_V1 = "recent.plist";
    private static final String JSON_FILE_V2 = "font_recents_v2.json";
    private static final int MAX_COUNT = 20;

    private static FontRecentManager gInstance = null;

    private String mFontDirPath;
    private String mJsonPathV2;

    private HistoryQueue<String> mQueue = new HistoryQueue<>();

    /**
     * VimoModuleInfo.context must be set before the first sharedManager call, since both paths are
     * built from its files directory.
     */
    public FontRecentManager() {
        mFontDirPath = VimoModuleInfo.context.getFilesDir().getPath() + File.separator + FONT_DIR_NAME;
        mJsonPathV2 = mFontDirPath + File.separator + JSON_FILE_V2;

        checkDirectory();
        loadAndConvert();
    }

    /**
     * A missing plist, a parse failure or a root that is not an array all leave the queue
     * unchanged; the result is always true.
     */
    private boolean checkAndLoadV1() {
        String path = mFontDirPath + File.separator + PLIST_FILE_V1;
        File file = new File(path);

        if (!file.exists()) {
            return true;
        }

        NSArray array = null;

        try {
            array = (NSArray)PropertyListParser.parse(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (array != null) {
            for (int i = 0; i < array.count(); i++) {
                mQueue.push(array.objectAtIndex(i).toString());
            }
        }

        return true;
    }

    /**
     * Returns false when the JSON file is absent or cannot be read, which makes loadAndConvert
     * fall back to the plist.
     */
    private boolean checkAndLoadV2() {
        File jsonFile = new File(mJsonPathV2);
        if (!jsonFile.exists()) {
            return false;
        }

        try (FileReader reader = new FileReader(mJsonPathV2)) {
            ArrayList<String> recents = new Gson().fromJson(new JsonReader(reader),
                                                            new TypeToken<ArrayList<String>>() {}.getType());

            mQueue.setList(recents);

        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    private void checkDirectory() {
        File dir = new File(mFontDirPath);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("dev", "Cannot create path " + mFontDirPath);
            }
        }
    }


    private void loadAndConvert() {
        if (checkAndLoadV2() == false) {
            checkAndLoadV1();
        }
    }

    /**
     * Replaces the whole JSON file; failures are logged and reported as false, which setItem
     * ignores.
     */
    private boolean save() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mQueue.getList());

            File file = new File(mJsonPathV2);

            FileOutputStream fOut = new FileOutputStream(file, false);
            OutputStreamWriter writer = new OutputStreamWriter(fOut, "UTF-8");
            writer.write(json);

            writer.close();

        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static FontRecentManager sharedManager() {
        if (gInstance == null) {
            gInstance = new FontRecentManager();
        }

        return gInstance;
    }

    public int count() { return mQueue.count(); }
    public String getFontNameAtIndex(int itemIndex) {
        return itemIndex < mQueue.count() ? mQueue.getAt(itemIndex) : null;
    }

    /**
     * The name is removed before being enqueued again, so a reused font is not listed twice;
     * entries are then dequeued until at most MAX_COUNT (20) remain, and the result is saved at
     * once.
     */
    public void setItem(String fontName) {
        if (fontName == null) {
            return;
        }

        mQueue.remove(fontName);
        mQueue.enqueue(fontName);

        while (mQueue.count() > MAX_COUNT) {
            mQueue.dequeue();
        }

        save();
    }
}
