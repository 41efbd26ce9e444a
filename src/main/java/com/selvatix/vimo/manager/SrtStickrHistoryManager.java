/*
 * Keeps three most-recent-first histories of picked items (sticker, stamp and text), each a list
 * of dictionaries holding a pack name and an item index. The histories are stored as XML plists
 * under the app's files directory. The shared instance loads all three files once when it is
 * constructed. setItem moves an entry to the front or inserts a new one there, trims the list to
 * forty entries and rewrites that category's file. The getters map a category index and a history
 * position back to an entry, and two of them resolve the pack name through StoreStickerManager to
 * pack or item data. Category indexes 0, 1 and 2 mean sticker, stamp and text throughout.
 */
package com.selvatix.vimo.manager;

import android.util.Log;

import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.store.StoreStickerManager;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// 스티커, 스탬프, 텍스트 히스토리 (최근에 추가한 항목이 맨 앞)
// stickerhistory.plist 형식 아래를 참고.
//
//        <array>
//        <dict>
//        <key>packname</key>
//        <string>name</string>
//        <key>itemindex</key>
//        <integer>1</integer>
//        </dict>
//
//        <dict>
//        <key>packname</key>
//        <string>name2</string>
//        <key>itemindex</key>
//        <integer>0</integer>
//        </dict>
//
//        </array>
public class SrtStickrHistoryManager {
    /**
     * Created on the first sharedManager call and reused afterwards.
     */
    private static SrtStickrHistoryManager gInstance = null;

    /**
     * These paths are relative to the app's files directory; loadFile and save prepend that
     * directory.
     */
    protected String STICKER_PLIST_FILE = "srt/stickerhistory.plist";
    protected String STAMP_PLIST_FILE = "srt/stamphistory.plist";
    protected String TEXT_PLIST_FILE = "srt/texthistory.plist";
    protected String PACK_NAME = "packname";
    public static String SELECT_ITEM_INDEX = "itemindex";
    /**
     * Upper bound on entries per category; setItem drops the oldest entries beyond it.
     */
    protected int MAX_SIZE = 40;

    protected ArrayList<NSDictionary> mStcikerHistoryList = new ArrayList<>();
    protected ArrayList<NSDictionary> mStampHistoryList   = new ArrayList<>();
    protected ArrayList<NSDictionary> mTextHistoryList    = new ArrayList<>();

    public SrtStickrHistoryManager() {
        loadFile(STICKER_PLIST_FILE, mStcikerHistoryList);
        loadFile(STAMP_PLIST_FILE, mStampHistoryList);
        loadFile(TEXT_PLIST_FILE, mTextHistoryList);
    }

    public static SrtStickrHistoryManager sharedManager() {
        if (gInstance == null)
            gInstance = new SrtStickrHistoryManager();
        return gInstance;
    }

    /**
     * A missing file or a caught parse exception leaves the list as it was (empty at
     * construction), so that history simply starts fresh.
     */
    protected void loadFile(String plist, ArrayList<NSDictionary> list) {
        File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + plist);
        NSArray historyPlist = null;
        if (file.exists()) {
            try {
                historyPlist = (NSArray) PropertyListParser.parse(file);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PropertyListFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }

        if (historyPlist != null)
            convertPlistToArray(historyPlist, list);
    }

    /**
     * Entries are appended in file order, so the first plist element stays the most recent entry.
     */
    protected void convertPlistToArray(NSArray plist, ArrayList<NSDictionary> list) {
        for (int i = 0; i < plist.count(); i++) {
            NSDictionary item = (NSDictionary) plist.objectAtIndex(i);
            list.add(item);
        }
    }

    // category: 0 sticker, 1 stamp, 2 text
    public int count(int category) {
        if(category == 0) {
            return mStcikerHistoryList.size();
        } else if(category == 1) {
            return mStampHistoryList.size();
        } else if(category == 2) {
            return mTextHistoryList.size();
        }
        return 0;
    }

    /**
     * Returns null for an unknown category; each public method turns that into null, 0 or a no-op.
     */
    protected ArrayList<NSDictionary> getListFromCategory(int category) {
        if(category == 0) {
            return mStcikerHistoryList;
        } else if(category == 1) {
            return mStampHistoryList;
        } else if(category == 2) {
            return mTextHistoryList;
        }
        return null;
    }

    /**
     * Takes the history entry at the given position and finds its pack in the store by category
     * name and pack name. It then returns the element at the recorded item index of that pack's
     * sticker list. It returns null when the category is unknown, the position is past the end, or
     * either key is missing.
     */
    public NSDictionary getStickerInfoFromIndex(int catetoryIndex, int index) {
        String mCategory;
        ArrayList<NSDictionary> historyList = getListFromCategory(catetoryIndex);
        if(historyList == null) {
            return null;
        }
        if(historyList.size() > index) {
            // The category index also indexes StoreStickerManager.CATEGORY_NAMES, so both must
            // keep the same category order.
            mCategory = StoreStickerManager.CATEGORY_NAMES[catetoryIndex];
            NSDictionary item = historyList.get(index);
            if(item.containsKey(PACK_NAME)) {
                String packName = item.get(PACK_NAME).toString();
                if(item.containsKey(SELECT_ITEM_INDEX)) {
                    int selectIndex = ((NSNumber)item.get(SELECT_ITEM_INDEX)).intValue();
                    NSDictionary packInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, packName);
                    NSArray itemList = StoreStickerManager.sharedManager().getPackageStickers(packInfo);
                    return (NSDictionary)itemList.objectAtIndex(selectIndex);
                }
            }
        }
        return null;
    }

    /**
     * Returns the entry's stored item index, or 0 when the category, position or keys are missing.
     * Because 0 is also a valid item index, a 0 result does not by itself show that the entry is
     * absent.
     */
    public int getSelectInextFromIndex(int catetoryIndex, int index) {
        String mCategory;
        ArrayList<NSDictionary> historyList = getListFromCategory(catetoryIndex);
        if(historyList == null) {
            return 0;
        }
        if(historyList.size() > index) {
            mCategory = StoreStickerManager.CATEGORY_NAMES[catetoryIndex];
            NSDictionary item = historyList.get(index);
            if(item.containsKey(PACK_NAME)) {
                String packName = item.get(PACK_NAME).toString();
                if(item.containsKey(SELECT_ITEM_INDEX)) {
                    return ((NSNumber)item.get(SELECT_ITEM_INDEX)).intValue();
                }
            }
        }
        return 0;
    }

    /**
     * Works like getStickerInfoFromIndex but stops at the pack record and needs only the pack name
     * key.
     */
    public NSDictionary getPackInfoFromIndex(int catetoryIndex, int index) {
        String mCategory;
        ArrayList<NSDictionary> historyList = getListFromCategory(catetoryIndex);
        if(historyList == null) {
            return null;
        }
        if(historyList.size() > index) {
            mCategory = StoreStickerManager.CATEGORY_NAMES[catetoryIndex];
            NSDictionary item = historyList.get(index);
            if(item.containsKey(PACK_NAME)) {
                String packName = item.get(PACK_NAME).toString();
                NSDictionary packInfo = StoreStickerManager.sharedManager().getPackageInfo(mCategory, packName);
                return packInfo;
            }
        }
        return null;
    }

    /**
     * Example: with history [B:0, A:3], calling setItem for pack "A" with index 3 removes the
     * matching A:3 entry and inserts a fresh one, giving [A:3, B:0]. A pair that is not yet in the
     * history is simply prepended.
     */
    public void setItem(int catetoryIndex, String packName, int selectIndex) {
        ArrayList<NSDictionary> historyList = getListFromCategory(catetoryIndex);
        if(historyList == null) {
            return;
        }

        for(int i=0; i<historyList.size(); i++) {
            NSDictionary item = historyList.get(i);
            if(item.containsKey(PACK_NAME)) {
                String oldPackName = item.get(PACK_NAME).toString();
                if (item.containsKey(SELECT_ITEM_INDEX)) {
                    int oldSelectIndex = ((NSNumber) item.get(SELECT_ITEM_INDEX)).intValue();
                    // Only the first entry matching both pack name and item index is removed, and
                    // the break stops the loop right after the list shrinks.
                    if (oldPackName.compareTo(packName) == 0 && selectIndex == oldSelectIndex) {
                        historyList.remove(item);
                        break;
                    }
                }
            }
        }
        NSDictionary addItem = new NSDictionary();
        addItem.put(PACK_NAME, packName);
        addItem.put(SELECT_ITEM_INDEX, selectIndex);
        // Index 0 is the newest. When 40 entries are already present, the new one makes 41 and the
        // loop drops the oldest, at the end.
        historyList.add(0, addItem);
        while (historyList.size() > MAX_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
        // Every change rewrites that category's whole file.
        save(historyList, catetoryIndex);
    }

    protected void save(ArrayList<NSDictionary> list, int catetoryIndex) {
        String plist = null;
        if(catetoryIndex == 0) {
            plist = STICKER_PLIST_FILE;
        } else if(catetoryIndex == 1) {
            plist = STAMP_PLIST_FILE;
        } else if(catetoryIndex == 2) {
            plist = TEXT_PLIST_FILE;
        } else {
            return;
        }

        if (list != null) {
            // An empty list is never written, so any earlier file stays on disk.
            if (list.size() == 0)
                return;
            // Entries are copied into the NSArray in order, so the file keeps the
            // most-recent-first order.
            NSArray saveList = new NSArray(list.size());
            for (int i = 0; i < list.size(); i++) {
                NSDictionary item = list.get(i);
                saveList.setValue(i, item);
            }
            File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + plist);
            try {
                // A write failure is only logged, and the in-memory list keeps the change anyway.
                PropertyListParser.saveAsXML(saveList, file);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ujin", "Error save = " + e.toString());
            }
        }
    }
}
