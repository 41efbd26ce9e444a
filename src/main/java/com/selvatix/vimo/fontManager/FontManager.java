/*
 * Builds one catalogue of selectable fonts and a name-to-Typeface map when the singleton is first
 * created. It takes five platform typefaces, the bundled English and Japanese asset fonts, and,
 * for a KR or JP country locale, entries read from a locale plist in assets, some of which must be
 * downloaded. The catalogue is then sorted case-insensitively by name and flagged from
 * FontBookmarkManager, so every index-based getter reads the sorted order. startDownload queues
 * entries in mDownloadList, and DownloadFileFromURL runs them one after another, loading each
 * finished file into the map and reporting to the registered DownloadCallback.
 */
package com.selvatix.vimo.fontManager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.selvatix.vimo.VimoApplication;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FontManager {
	
	private static final  String LOG_TAG  = "FontManager";
	
	/**
	 * Read when the class loads; the constructor uses it for getFilesDir and getAssets.
	 */
	private static Context mContext = VimoApplication.getAppContext();
	private static FontManager mSharedManager = null;
	
	public static FontManager sharedManager() {
		
		if (mSharedManager == null) {
			mSharedManager = new FontManager();
		}
		
		return mSharedManager;
	}
	
	/**
	 * Used as a map key, as the fallback in fontInfoAtFontNameFromAllFontList, and as the name
	 * half of a pair in the English table.
	 */
	private static String AppDefaultFont = "PoetsenOne-Regular";
	private static String DIR_KOREAN = "ko";
	private static String DIR_ENGLISH = "en";
	private static String DIR_JAPANESE = "ja";

	/**
	 * Each table is a flat list of pairs: even indexes hold the font name used as the map key, and
	 * odd indexes hold the file name under assets/fonts/<language>/. This is why loadTypefaces
	 * steps by two.
	 */
	private static String[] mKoreanFontInfo = new String[] {
																"NanumBrush", "NanumBrush.ttf", 
																"NanumPen", "NanumPen.ttf"
															};
	
	private static String[] mJapaneseFontInfo = new String[] {
																"Aiko-Bold", "Aiko-B.otf", 
																"KFhimajiSUMI", "KFhimajiFUDE.otf",
																"KodomoRounded", "KodomoRounded.otf", 
																"mini-wakuwaku", "mini-wakuwaku.otf",
																"Rion-W4", "RionW4.otf"
															};
	
	
	private static String[] mEnglishFontInfo = new String[] {
																"ADayinSeptember", "ADayinSeptember.otf", 
																"BDCartoonShout", "BD_Cartoon_Shout.ttf", 
																"Bicho Plumon", "bicho plumon.ttf",
																"BLOCK_CARTOON", "Block Cartoon.ttf", 
																"BradleyGratis", "Bradley Gratis.ttf",
																"Bubblegum", "Bubblegum.ttf", 
																"CardenioModern", "Cardenio Modern.ttf",
																"ChopinScript", "ChopinScript.otf", 
																"DaisyScript", "daisy.ttf",
																"indie_queen", "indie queen.ttf", 
																"KomikaTitle", "KOMTIT__.ttf",
																"KomikaTitle-Axis", "KOMTITA_.ttf", 
																"KomikaTitle-Brush", "KOMTITBR.ttf",
																"KomikaTitle-Emboss", "KOMTITE_.ttf",
																"KomikaTitle-Ghost", "KOMTITG_.ttf",
																"KomikaTitle-Kaps", "KOMTITK_.ttf",
																"KomikaTitle-Paint","KOMTITP_.ttf", 
																"KomikaTitle-Shadow","KOMTITS_.ttf",
																"KomikaTitle-Tall", "KOMTITT_.ttf", 
																"KomikaTitle-Tilt","KOMTITTL.ttf",
																"KomikaTitle-Wide", "KOMTITW_.ttf",
																"KomikaTitle-Wired","KOMTITWR.ttf", 
																"LisbonScript-Regular","Lisbon-Script.otf", 
																"LittleDays", "Little days.ttf",
																"LittleDaysAlt", "Little Days Alt.ttf", 
																"Maharani", "Maharani.otf", 
																"PirataOne-Regular", "PirataOne-Regular.ttf",
																"PizzabyAlfredo", "Pizza by Alfredo.ttf", 
																AppDefaultFont, 		"PoetsenOneRegular.ttf",
																"PWPerspective", "PWPerspective.ttf", 
																"SkinnyChick", "SkinnyChick.ttf",
																"SPOOKYHOUSE_", "SPOOKYHOUSE_.ttf",
																"The-quick-brown-fox", "The_quick_brown_fox.ttf"
															};
	
	/**
	 * Appended to "fonts" by getFontInfoFromPlisPath, so the Korean list is read from the asset
	 * fonts/ko/locale_ko_font_list.plist.
	 */
	protected String mKoreaPlist = "/ko/locale_ko_font_list.plist";
	protected String mJapanPlist = "/ja/locale_ja_font_list.plist";
    protected String mChinaPlist = "/cn/locale_cn_font_list.plist";
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//  Download
	public static final int DOWNLOAD_NEED = 0;
	/**
	 * These are the values of FontInfo.downloadState; a new FontInfo starts at 0, which is
	 * DOWNLOAD_NEED.
	 */
	public static final int DOWNLOAD_DOWNLOADING = 1;
	public static final int DOWNLOAD_COMPLETE = 2;
    
    /**
     * Country part of the default locale captured at construction, e.g. "KR"; it only picks which
     * locale plist is read.
     */
    protected String mLocalCode;
	
	/**
	 * Both methods are called from AsyncTask's main-thread callbacks, with progress as an integer
	 * percentage.
	 */
	public interface DownloadCallback
	{
		public void OnDownloadProgress(FontInfo fontInfo, int progress);
		
		public void OnFontDownloadComplete(FontInfo fontInfo);
	}
	
	/**
	 * One listener at a time, replaced by setDownloadCallback; while it is null, progress and
	 * completion are not reported.
	 */
	protected DownloadCallback mDownloadCallback = null;
	 
	
	public FontManager() {

        // to Gobal font
		String[] mDefaultFontNames = {"Default", "Default-Bold", "Default-Sans-Serif", "Default-Serif", "Default-Monospace"};
		// Parallel to mDefaultFontNames: the name at index i maps to the typeface at index i.
		Typeface[] mDefaultTypefaces = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};
		
		// The collections must exist before loadTypefaces and the locale loop, which add to them.
		mAllFontInfoList = new ArrayList<FontInfo>();
		mMapTypeface = new HashMap<String, Typeface>();
        mCurrentLocalFontInfoList = new ArrayList<FontInfo>();
		mDownloadList = new ArrayList<FontInfo>();

        int i;
        // Platform typefaces have no file, so they are marked complete and never enter the
        // download path.
        for( i = 0; i < mDefaultFontNames.length; i ++)
        {
            FontInfo fontInfo = new FontInfo();

            fontInfo.downloadState = DOWNLOAD_COMPLETE;
            fontInfo.fontName = mDefaultFontNames[i];

            mAllFontInfoList.add(fontInfo);
            mMapTypeface.put(mDefaultFontNames[i], mDefaultTypefaces[i]);
        }

        // English and Japanese asset fonts are loaded for every locale; the locale block below
        // only adds plist-driven fonts.
        loadTypefaces(DIR_ENGLISH, mEnglishFontInfo);
        loadTypefaces(DIR_JAPANESE, mJapaneseFontInfo);


        String countryPlist = null;
        String countryFolderName = null;

        // Upper-casing makes the match case-insensitive. A null or empty code, or any country
        // other than KR or JP, leaves countryPlist null and skips the locale block.
        mLocalCode = Locale.getDefault().getCountry();

        if ( mLocalCode != null && mLocalCode.toUpperCase().compareTo("KR") == 0) {

            countryPlist = mKoreaPlist;
            countryFolderName = DIR_KOREAN;

        } else if ( mLocalCode != null && mLocalCode.toUpperCase().compareTo("JP") == 0) {

            countryPlist = mJapanPlist;
            countryFolderName = DIR_JAPANESE;

        }

        if( countryPlist != null && countryFolderName != null ) {

            // 해당 국가의 폰트 정보 가져온다.
            NSArray localInfo = getFontInfoFromPlisPath(countryPlist);

            if (localInfo != null) {

                String rootPath = mContext.getFilesDir().getAbsolutePath();

                for (i = 0; i < localInfo.count(); i++) {
                    NSDictionary itemDic = (NSDictionary) localInfo.objectAtIndex(i);
                    FontInfo fontInfo = new FontInfo();

                    // url 을 가지고 있으면 다운로드가 안된 것이고..
                    if (itemDic.containsKey("URL")) {
                        // An entry with a URL is a downloadable font and starts as needed; one
                        // without a URL is treated as bundled in assets and marked complete.
                        fontInfo.downloadUrl = new String(itemDic.objectForKey("URL").toString());
                        fontInfo.downloadState = FontManager.DOWNLOAD_NEED;
                    } else
                        fontInfo.downloadState = FontManager.DOWNLOAD_COMPLETE;

                    if (itemDic.containsKey("FontName"))
                        fontInfo.fontName = new String(itemDic.objectForKey("FontName").toString());

                    if (itemDic.containsKey("FontType"))
                        fontInfo.fontType = new String(itemDic.objectForKey("FontType").toString());

                    // 파일의 path 저장.
                    fontInfo.filePath = rootPath + File.separator + "fonts" + File.separator + countryFolderName + File.separator + fontInfo.fontName + "." + fontInfo.fontType;

                    // filePath, e.g. <files>/fonts/ja/Sample.otf for FontName Sample and FontType
                    // otf, is both the download target and the place loadTypefaceCurrentLocalFont
                    // checks later. The same FontInfo object goes into both lists, so state
                    // changes show in each.
                    mAllFontInfoList.add(fontInfo);
                    mCurrentLocalFontInfoList.add(fontInfo);
                }
            }

            // 해당 국가의 폰트를 로딩.
            loadTypefaceCurrentLocalFont(countryFolderName);
        }

        // Sorting happens after every source is added, so positions used by getTypefaceNameAt and
        // fontInfoAtIndexFromAllFontList are alphabetical, ignoring case.
        Collections.sort(mAllFontInfoList, new Comparator<FontInfo>() {
            @Override
            public int compare(FontInfo o1, FontInfo o2) {
                return o1.fontName.compareToIgnoreCase(o2.fontName) ;
            }
        });

        // bookmark check
        for( i = 0 ; i < mAllFontInfoList.size(); i ++ )
        {
            // Each font is compared with every bookmark by exact, case-sensitive name; a match
            // sets the flag, and nothing here clears it. The first call also creates
            // FontBookmarkManager and loads its plist.
            FontInfo fontInfo = mAllFontInfoList.get(i);

            for( int j = 0 ; j < FontBookmarkManager.sharedManager().count(); j++ )
            {
                String bookmarkName = FontBookmarkManager.sharedManager().getFontNameAtIndex(j);

                if(bookmarkName.compareTo(fontInfo.fontName) == 0)
                {
                    fontInfo.bookmark = true;
                }
            }
        }
    }


	/**
	 * Fonts that still need a download are in mAllFontInfoList but absent from mMapTypeface until
	 * their file loads, so getTypeface returns null for them.
	 */
	protected ArrayList<FontInfo> mAllFontInfoList = null;
	private HashMap<String, Typeface> mMapTypeface = null;
    protected ArrayList<FontInfo> mCurrentLocalFontInfoList;
	protected ArrayList<FontInfo> mDownloadList;

	/**
	 * Non-static inner class, so instances are made through a FontManager instance; fontType and
	 * filePath are set only for plist-driven entries.
	 */
	public class FontInfo
	{
		public String fontName = null;
		public String fontType = null;
		public String downloadUrl = null;
		public boolean bookmark = false;
        public String filePath = null;
        public int  downloadState = 0;
	}

    
	
	public String getTypefaceNameAt(int index) {
		
		// Reads the sorted list; an index at or past the end returns null.
		return index < mAllFontInfoList.size() ? mAllFontInfoList.get(index).fontName : null;
	}

	public Typeface getTypeface(String fontName) {
		return mMapTypeface.get(fontName);
	}
	
	public Typeface getAppDefaultTypeface() {
		return mMapTypeface.get(FontManager.AppDefaultFont);
	}

    public String getAppDefaultFontName() {
        return FontManager.AppDefaultFont;
    }

	public int getTotalFontCount() {
		return mAllFontInfoList.size();
	}
	
	
	/**
	 * Builds asset paths such as fonts/en/Bubblegum.ttf; a font whose typeface comes back null is
	 * logged and left out of both the list and the map.
	 */
	private void loadTypefaces(String dir_lang, String[] fontInfo) {
		
		for (int i = 0; i < fontInfo.length; i += 2) {
			String fontName = fontInfo[i];

            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts" + File.separator + dir_lang + File.separator + fontInfo[i + 1]);

			if (tf != null) {

                FontInfo itemFontInfo = new FontInfo();

                itemFontInfo.downloadState = DOWNLOAD_COMPLETE;
                itemFontInfo.fontName = fontName;

				mAllFontInfoList.add(itemFontInfo);
				mMapTypeface.put(fontName, tf);
				
			} else {
				Log.i(LOG_TAG, "Exception: Loading failed - " + fontInfo[i] + ", " + fontInfo[i + 1]);
			}
		}
	}

    protected NSArray getFontInfoFromPlisPath(String pilstPath)
    {
        NSArray fontImnfo = null;

        try {
            // asset 에서 file 을 읽어온다.
            InputStream is = mContext.getAssets().open("fonts"+ pilstPath);
            // The root is cast to an array whose items the constructor reads as dictionaries with
            // optional URL, FontName and FontType keys. Any read or parse error is printed and
            // null is returned, so no locale fonts are added.
            fontImnfo  = (NSArray)PropertyListParser.parse(is);

            is.close();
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

        return fontImnfo;
    }

    public int getCurrentLocalFontListCount()
    {
       return mCurrentLocalFontInfoList != null ? mCurrentLocalFontInfoList.size() : 0;
    }

    public FontInfo currentLocalFontInfoAtIndex(int index)
    {
        return mCurrentLocalFontInfoList != null && mCurrentLocalFontInfoList.size() > index ? mCurrentLocalFontInfoList.get(index) : null;
    }

    public FontInfo fontInfoAtIndexFromAllFontList(int index)
    {
        return mAllFontInfoList != null && mAllFontInfoList.size() > index ? mAllFontInfoList.get(index) : null;
    }

    /**
     * Tries an exact, case-sensitive match first; if there is none, it falls back to the app
     * default font's entry, so an unknown name like "Missing" still gets PoetsenOne-Regular. Null
     * comes back only for an empty list or when the default font itself is absent.
     */
    public FontInfo fontInfoAtFontNameFromAllFontList(String fontName)
    {
        if( mAllFontInfoList != null && mAllFontInfoList.size() > 0)
        {
            for( FontInfo info : mAllFontInfoList)
            {
                if( info.fontName.compareTo(fontName) == 0)
                {
                    return info;
                }
            }
            // 못 찾았다면.. default font name 을 리턴해주자.
            // default font name 은 로컬에서 관리하기 때문에 항상 있다.
            for( FontInfo info : mAllFontInfoList)
            {
                if( info.fontName.compareTo(FontManager.AppDefaultFont) == 0)
                {
                    return info;
                }
            }
        }

        return null;
    }

    protected void loadTypefaceCurrentLocalFont(String floder)
    {
        // 폴더가 있는지 확인하고, 없으면 만들자.
        // 다운로드시 저장하고, local folder 에서 읽기 위해.
        String rootPath = mContext.getFilesDir().getAbsolutePath();
        // The per-language folder under files/fonts must exist before a download writes to a
        // filePath inside it.
        File vimoFolder = new File(rootPath+ File.separator +"fonts"+File.separator + floder);

        if(!vimoFolder.exists()){
            vimoFolder.mkdirs();
        }

        for (int i = 0; i < mCurrentLocalFontInfoList.size(); i++) {

            FontInfo fontInfo = mCurrentLocalFontInfoList.get(i);

            // Complete entries here are plist fonts without a URL, loaded from assets at
            // fonts/<folder>/<name>.<type>.
            if( fontInfo.downloadState == DOWNLOAD_COMPLETE )
            {
                Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts" + File.separator + floder + File.separator + fontInfo.fontName + "." + fontInfo.fontType);
                if( tf != null)
                    mMapTypeface.put(fontInfo.fontName, tf);
            }
            else
            {
                // A downloadable font counts as installed when its file is already at filePath
                // from an earlier download; then it is loaded and marked complete, and otherwise
                // it stays DOWNLOAD_NEED.
                File file = new File(fontInfo.filePath );

                if( file.exists() )
                {
                    Typeface tf  = null;

                    try {
                        tf = Typeface.createFromFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if( tf != null )
                    {
                        mMapTypeface.put(fontInfo.fontName, tf);
                        fontInfo.downloadState = DOWNLOAD_COMPLETE;
                    }
                }

            }
        }
    }

    public void startDownload(FontInfo fontInfo)
    {
        // download start.
        fontInfo.downloadState = DOWNLOAD_DOWNLOADING;

        // Acts as a queue: only the call that leaves the list holding one entry starts a task, and
        // later calls wait until onPostExecute starts them in order. For example, starting A runs
        // A, starting B during A only queues B, and A's completion starts B.
        mDownloadList.add(fontInfo);

        if( mDownloadList.size() == 1 )
        {
            new DownloadFileFromURL(fontInfo).execute(fontInfo.downloadUrl);
        }
    }

    /**
     * doInBackground runs on a worker thread and writes the file. onProgressUpdate and
     * onPostExecute run on the main thread, where FontInfo state, the typeface map and the queue
     * are changed.
     */
    protected class DownloadFileFromURL extends AsyncTask<String, String, String> {

        public FontInfo itemData;

        public DownloadFileFromURL(FontInfo fontInfo)
        {
            itemData = fontInfo;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            URLConnection conection = null;
            try {
                // f_url[0] is the downloadUrl passed to execute.
                URL url = new URL(f_url[0]);
                conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                output = new FileOutputStream(itemData.filePath);

                // Copies in 1 KB chunks straight to filePath, overwriting any earlier file there.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long so total * 100 cannot overflow. With a 51200-byte length and
                    // 10240 bytes read, it publishes "20"; an unknown length of -1 publishes
                    // nothing.
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Failures are only logged; onPostExecute still runs and judges the result by
                // whether the file exists and loads.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                try {
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Closes the HTTP connection in every case, including after an exception.
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {

            if( mDownloadCallback != null )
                mDownloadCallback.OnDownloadProgress(itemData, Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {

            // The final state depends on loading the file: success keeps DOWNLOAD_COMPLETE and
            // adds the typeface, while a missing or unloadable file resets it to DOWNLOAD_NEED so
            // the font can be started again.
            itemData.downloadState = DOWNLOAD_COMPLETE;

            File file = new File(itemData.filePath );

            if( file.exists() )
            {
                try {
                    Typeface tf  = Typeface.createFromFile(file);

                    if( tf != null )
                    {
                        mMapTypeface.put(itemData.fontName, tf);
                        itemData.downloadState = DOWNLOAD_COMPLETE;
                    }
                    else
                        itemData.downloadState = DOWNLOAD_NEED;
                } catch (Exception e) {
                    e.printStackTrace();
                    itemData.downloadState = DOWNLOAD_NEED;
                }
            }
            else
                itemData.downloadState = DOWNLOAD_NEED;


            // The callback fires after the state is settled, so a listener sees complete or need,
            // never downloading.
            if( mDownloadCallback != null )
                mDownloadCallback.OnFontDownloadComplete(itemData);

            // This item is removed before the head of the queue is started, which keeps one task
            // running while entries remain.
            mDownloadList.remove(itemData);

            if( mDownloadList.size() > 0 )
            {
                FontInfo nextItem = mDownloadList.get(0);

                new DownloadFileFromURL(nextItem).execute(nextItem.downloadUrl);
            }
        }
    }

    public void setDownloadCallback(DownloadCallback callback)
    {
        // Pass null to stop notifications; a running task reads the field at each callback and
        // picks up the change.
        this.mDownloadCallback = callback;
    }
    
    
}
