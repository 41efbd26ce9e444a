/*
 * Keeps up to ten most recently used font names, newest first, and mirrors them to
 * fonts/recent.plist in the app's files directory. The constructor loads the saved list once
 * through the singleton. setItem moves or inserts a name at the front, trims the tail and rewrites
 * the whole file.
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

public class FontRecentManager {


    /**
     * Read when the class loads; the constructor calls getFilesDir on it.
     */
    private static Context mContext = VimoApplication.getAppContext();
    //////////////////////////////////////////////////////////////////////////////////
    // Singleton
    private static FontRecentManager gInstance = null;

    public static FontRecentManager sharedManager() {
        if (gInstance==null) {
            gInstance = new FontRecentManager();
        }

        return gInstance;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Life cycle
    public FontRecentManager() {
        // The plist lives inside fonts, so that folder is created before the first read or write.
        String rootPath = mContext.getFilesDir().getAbsolutePath();
        File fontFolder = new File(rootPath + File.separator + "fonts");
        if(!fontFolder.exists()){
            fontFolder.mkdirs();
        }

        File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + PLIST_FILE);
        NSArray bookmarkPlist = null;

        // A missing or unreadable file (errors are only printed) leaves the list empty.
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

        mRecentList = new ArrayList<String>();

        if( bookmarkPlist != null )
            convertPlistToArray(bookmarkPlist, mRecentList);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // Recent fonts
    protected String PLIST_FILE = "fonts/recent.plist";		// 최근 사용한 폰트의 목록
    protected ArrayList<String> mRecentList;							// 최근 사용한 폰트의 목록
    /**
     * Cap applied by setItem; a list loaded from disk is not trimmed until the next setItem.
     */
    protected  int MAX_COUNT = 10;

    protected void convertPlistToArray(NSArray plist, ArrayList<String> list) {

        for (int i = 0; i < plist.count(); i++) {

            String item = plist.objectAtIndex(i).toString();

            list.add(item);
        }

    }


    public int count()
    {
        return mRecentList.size();
    }

    public String getFontNameAtIndex(int index)
    {
        return mRecentList.size() > index ? mRecentList.get(index) : null;
    }

    /**
     * An existing copy is dropped first, so reusing a name just moves it. With ten names [A..J],
     * setItem("J") gives [J, A..I] without losing anything, while a new K drops J and gives [K,
     * A..I].
     */
    public void setItem(String addFontName)
    {
        for(int i = 0 ; i < mRecentList.size(); i++ )
        {
            String item = mRecentList.get(i);

            // The comparison is exact and case-sensitive, and only the first match is removed.
            if( item.compareTo(addFontName) == 0)
            {
                mRecentList.remove(item);
                break;
            }
        }

        // Trimming happens before the add and leaves room for the new name, so the list holds at
        // most MAX_COUNT entries.
        while( mRecentList.size() >= MAX_COUNT )
            mRecentList.remove(mRecentList.size() - 1);

        mRecentList.add(0,addFontName);

        save();
    }


    protected void save()
    {
        // An empty list writes nothing and leaves any existing file in place.
        if( mRecentList.size() == 0 )
            return;


        // Index order is kept, so element 0 in the plist is the most recent font.
        NSArray saveList = new NSArray(mRecentList.size());

        for( int i = 0; i <  mRecentList.size(); i ++ )
        {
            String item = mRecentList.get(i);

            saveList.setValue(i, item);
        }

        File file = new File(VimoApplication.getAppContext().getFilesDir().getPath() + File.separator + PLIST_FILE);

        try {
            // Replaces the file with the whole list; a failure is only logged, and the in-memory
            // list keeps the change.
            PropertyListParser.saveAsXML(saveList, file);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("devuser", "Error save = " + e.toString());
        }

    }

}
