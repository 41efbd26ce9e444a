/*
 * Keeps an ordered list of bookmarked font names and mirrors it to fonts/bookmark.plist under the
 * app's files directory. The constructor loads the plist into mBookmarkList once, through the
 * singleton. setItem and deleteFontName change the list and then rewrite the whole file, so memory
 * and disk match after each change. Index 0 is the most recently added name.
 */
package com.selvatix.vimo.fontManager;

import android.content.Context;
import android.util.Log;

import com.selvatix.vimo.VimoApplication;
import com.dd.plist.NSArray;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FontBookmarkManager {


    /**
     * Read once when the class loads; the constructor calls getFilesDir on it.
     */
    private static Context mContext = VimoApplication.getAppContext();
    //////////////////////////////////////////////////////////////////////////////////
    // Singleton
    private static FontBookmarkManager gInstance = null;

    public static FontBookmarkManager sharedManager() {
        if (gInstance==null) {
            gInstance = new FontBookmarkManager();
        }

        return gInstance;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Life cycle
    public FontBookmarkManager() {

        // PLIST_FILE sits inside the fonts folder, so the folder is created before the plist is
        // read or written.
        String rootPath = mContext.getFilesDir().getAbsolutePath();
        File fontFolder = new File(rootPath + File.separator + "fonts");
        if(!fontFolder.exists()){
            fontFolder.mkdirs();
        }

        File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + PLIST_FILE);
        NSArray bookmarkPlist = null;

        // A missing file, or any read or parse error (only printed), leaves bookmarkPlist null,
        // and the list starts empty.
        if( file.exists() ){
            try {
                bookmarkPlist = (NSArray)PropertyListParser.parse(file);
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

        mBookmarkList = new ArrayList<String>();

        if( bookmarkPlist != null )
            convertPlistToArray(bookmarkPlist, mBookmarkList);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // Bookmarks
    protected String PLIST_FILE = "fonts/bookmark.plist";		// 북마크 할 폰트의 목록
    /**
     * setItem removes an existing copy before inserting, so names added through it are not
     * duplicated.
     */
    protected ArrayList<String> mBookmarkList;							// 북마크 할 폰트의 목록

    protected void convertPlistToArray(NSArray plist, ArrayList<String> list) {

        for (int i = 0; i < plist.count(); i++) {

            String item = plist.objectAtIndex(i).toString();

            list.add(item);
        }

    }


    public int count()
    {
        return mBookmarkList.size();
    }

    public String getFontNameAtIndex(int index)
    {
        // An index at or past the end yields null.
        return mBookmarkList.size() > index ? mBookmarkList.get(index) : null;
    }

    /**
     * Moves a name to the front: the first equal entry is dropped, then the name is inserted at
     * index 0. For example, [A, B, C] with C becomes [C, A, B], and a new D gives [D, A, B, C].
     */
    public void setItem(String addFontName)
    {
        for(int i = 0 ; i < mBookmarkList.size(); i++ )
        {
            String item = mBookmarkList.get(i);

            if( item.compareTo(addFontName) == 0)
            {
                mBookmarkList.remove(item);
                break;
            }
        }

        mBookmarkList.add(0,addFontName);

        save();
    }

    /**
     * Removes only the first exact, case-sensitive match, and saves even when no name matched.
     */
    public void deleteFontName(String fontName)
    {
        for(int i = 0 ; i < mBookmarkList.size(); i++ )
        {
            String item = mBookmarkList.get(i);

            if( item.compareTo(fontName) == 0)
            {
                mBookmarkList.remove(item);
                break;
            }
        }

        save();
    }

    protected void save()
    {
        // With no bookmarks left the plist is deleted, so the next load starts empty instead of
        // restoring the last non-empty list.
        if( mBookmarkList.size() == 0 ) {
            new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + PLIST_FILE).delete();
            return;
        }


        NSArray saveList = new NSArray(mBookmarkList.size());

        for( int i = 0; i <  mBookmarkList.size(); i ++ )
        {
            String item = mBookmarkList.get(i);

            saveList.setValue(i, item);
        }

        File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + PLIST_FILE);

        try {
            // Overwrites the file with the whole list; a write failure is only logged, leaving
            // memory ahead of disk.
            PropertyListParser.saveAsXML(saveList, file);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("devuser", "Error save = " + e.toString());
        }

    }

}
