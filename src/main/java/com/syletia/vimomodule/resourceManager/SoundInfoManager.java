/*
 * Builds an in-memory catalog of bundled and device audio. setup stores the Context and parses the
 * bgm and effect plists from assets, where each plist maps a pack name to an array of sound
 * dictionaries. For each sound it fills in the category, pack and local path, copies mp3 assets
 * that have no download URL into the files directory, and records string resource ids for sound
 * and pack names. It then queries MediaStore for music tracks to use as user sounds. Bundled and
 * user dictionaries share one name-keyed map, so the getters work on either kind. setup must run
 * on the singleton before any lookup.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SoundInfoManager {
    ///--------------------------------------------------------------------------------
    /// Key value
    ///--------------------------------------------------------------------------------
    public static final String SoundInfoKey_PackName        = "PackName";
    public static final String SoundInfoKey_Name            = "Name";
    /**
     * Holds an absolute file path: for bundled sounds, the lowercased, space-free copy under the
     * files directory; for user sounds, the MediaStore DATA column.
     */
    public static final String SoundInfoKey_Path            = "SoundPath";
    public static final String SoundInfoKey_Category        = "Category";
    public static final String SoundInfoKey_MediaItemID     = "MediaItemID";
    /**
     * Stored in seconds as a plist number. User sounds get milliseconds divided by 1000, so
     * getSoundDuration can convert both kinds back to milliseconds.
     */
    public static final String SoundInfoKey_Duration        = "Duration";
    public static final String SoundInfoKey_Artist          = "Artist";
    /**
     * needPurchase reads this as a boolean; a missing key means no purchase is needed.
     */
    public static final String SoundInfoKey_Paid            = "Paid";
    public static final String SoundInfoKey_License         = "License";
    /**
     * Its presence marks a bundled sound to be fetched rather than copied from assets. The key
     * contains a space and must match the plist exactly.
     */
    public static final String SoundInfoKey_DownloadURL     = "Download URL";
    /**
     * Only the presence of this key is checked, never its value.
     */
    public static final String SoundInfoKey_DownloadComplete= "DownloadComplete";


    ///--------------------------------------------------------------------------------
    /// License type
    ///--------------------------------------------------------------------------------
    public static final String SOUND_LICENSE_CO = "CO";
    public static final String SOUND_LICENSE_BY = "BY";
    public static final String SOUND_LICENSE_NC = "NC";


    ///--------------------------------------------------------------------------------
    /// Sound category
    ///--------------------------------------------------------------------------------
    public static final String CATEGORY_BGM     = "bgm";
    public static final String CATEGORY_EFFECT  = "effect";
    public static final String CATEGORY_USER    = "user";

    /**
     * Only bgm and effect have plist-backed pack lists; getPackNameListForCategory returns null
     * for user.
     */
    public static final String[] CATEGORY_NAMES = {CATEGORY_BGM, CATEGORY_EFFECT, CATEGORY_USER};

    /**
     * The resource-id lookups return this only for names that were never loaded. A loaded name
     * with no matching string resource maps to 0, which getIdentifier returns when nothing is
     * found.
     */
    public static final int NotFound = -1;


    ///--------------------------------------------------------------------------------
    /// Context
    ///--------------------------------------------------------------------------------
    protected  Context mContext;
    
    
    ///--------------------------------------------------------------------------------
    /// Plist file path
    ///--------------------------------------------------------------------------------
    protected               String      SOUND_BASE_PATH         = "music";
    protected       static final String PLIST_ASSET_SOUND_INFO  = "music/assetsoundinfo.plist";
    /**
     * Both plist names are resolved under SOUND_BASE_PATH in assets, giving
     * music/bgmSoundInfo.plist and music/effectSoundInfo.plist when the separator is a slash.
     */
    protected       static final String PLIST_CATEGORY_BGM      = "bgmSoundInfo.plist";
    protected       static final String PLIST_CATEGORY_EFFECT   = "effectSoundInfo.plist";
    

    ///--------------------------------------------------------------------------------
    /// Pack name - category mapping table (Loaded from plist file)
    ///--------------------------------------------------------------------------------
    protected NSDictionary mBgmInfoDic                  = null;
    /**
     * Parsed plist roots keyed by pack name, with each value an NSArray of sound dictionaries.
     * generateSoundInfo adds keys to those dictionaries in place, so these tables and the name map
     * hold the same objects.
     */
    protected NSDictionary mEffectInfoDic               = null;
    /**
     * Maps sound name to dictionary across bgm, effect and user sounds. A later insert with the
     * same name replaces the earlier one, and user sounds load last.
     */
    private NSDictionary mNameToSoundInfo           = new NSDictionary();
    /**
     * Pack names in the order allKeys returned them. loadPlist appends without clearing, so a
     * second setup call adds each pack again.
     */
    protected ArrayList<String> mBgmPackNameList        = new ArrayList<String>();
    protected ArrayList<String> mEffectPackNameList     = new ArrayList<String>();


    ///--------------------------------------------------------------------------------
    /// Name - StringResID table for translation
    ///--------------------------------------------------------------------------------
    private HashMap<String, Integer> mNameToResIDMap    = new HashMap<String, Integer>();
    /**
     * Both tables hold Resources.getIdentifier results for generated string names, so a value of 0
     * means no such string resource exists.
     */
    private HashMap<String, Integer> mPackToResIDMap    = new HashMap<String, Integer>();


    ///--------------------------------------------------------------------------------
    /// User Sound Info
    ///--------------------------------------------------------------------------------
    protected String USER_PACK_NAME = "USER";
    /**
     * Stays null when MediaStore yields no music rows, so callers of getUserSoundInfoList must
     * accept null.
     */
    protected NSArray mUserInfoList;
    
	///--------------------------------------------------------------------------------
	/// Singleton pattern
	///--------------------------------------------------------------------------------
	private static SoundInfoManager gInstance = null;
	/**
	 * Creates the instance on the first call without locking; the instance holds no sounds until
	 * setup is called on it.
	 */
	public static SoundInfoManager shared() {
		if(gInstance == null) {
			gInstance = new SoundInfoManager();
		}
		return gInstance;
	}


    ///--------------------------------------------------------------------------------
    /// Setup
    ///--------------------------------------------------------------------------------
    public void setup(Context context) {
        // Save context
        this.mContext = context;

        // Load info plist and generate sound info
        try {
            // Any exception, such as a missing asset or a plist whose root is not a dictionary, is
            // printed and swallowed, so user sounds still load. A failure in the bgm plist also
            // skips the effect plist, because loadPlist stops at the first throw.
            loadPlist();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //
        // Load user sound
        //
        loadUserSound();
    }


    ///--------------------------------------------------------------------------------
    /// Get StringResID
    ///--------------------------------------------------------------------------------
    public int nameToResID(String name) {
        // Checking containsKey first keeps get from returning null, which would throw when unboxed
        // to int.
        if (mNameToResIDMap.containsKey(name)) {
            return mNameToResIDMap.get(name);
        }
        return NotFound;
    }

    public int packToResID(String pack) {
        if (mPackToResIDMap.containsKey(pack)) {
            return mPackToResIDMap.get(pack);
        }
        return NotFound;
    }


    ///--------------------------------------------------------------------------------
    /// Get pack name list
    ///--------------------------------------------------------------------------------
    public ArrayList<String> getPackNameListForCategory(String category) {
        // A null category throws here, while CATEGORY_USER and unknown names return null. The live
        // list is returned, so changes made by the caller affect this manager.
        if (category.compareTo(CATEGORY_BGM) == 0) {
            return mBgmPackNameList;
        }
        else if (category.compareTo(CATEGORY_EFFECT) == 0) {
            return mEffectPackNameList;
        }
        else {
            return null;
        }
    }


    ///--------------------------------------------------------------------------------
    /// Get sound info
    ///--------------------------------------------------------------------------------
    public NSArray getSoundInfoForPackName(String packName) {
        // Bgm is searched first, so a pack name present in both plists resolves to the bgm array.
        if (mBgmInfoDic != null && mBgmInfoDic.containsKey(packName)) {
            return (NSArray)mBgmInfoDic.get(packName);
        }
        else if (mEffectInfoDic != null && mEffectInfoDic.containsKey(packName)) {
            return (NSArray)mEffectInfoDic.get(packName);
        }
        return null;
    }

    public NSArray getUserSoundInfoList() {
        return mUserInfoList;
    }
    
    public boolean needPurchase(NSDictionary info) {
        // True only when Paid exists and is a true NSNumber; a Paid value of another type throws
        // ClassCastException.
        if (info.containsKey(SoundInfoKey_Paid) && ((NSNumber)info.get(SoundInfoKey_Paid)).boolValue()) {
            return true;
        }
        return false;
    }


    ///--------------------------------------------------------------------------------
    /// Get sound info with sound name
    ///--------------------------------------------------------------------------------
    public NSDictionary getSoundInfoFromName(String name) {
        // Covers bundled and user sounds alike. Returns the stored dictionary itself, so edits
        // show through every other lookup of it.
        if(mNameToSoundInfo.containsKey(name) == false) {
            return null;
        }
        
        return (NSDictionary) mNameToSoundInfo.get(name);
    }


    ///--------------------------------------------------------------------------------
    /// Get sound properties with sound info
    ///--------------------------------------------------------------------------------
    public String getSoundName(NSDictionary info) {
        return info.get(SoundInfoKey_Name).toString();
    }
    
    public long getSoundDuration(NSDictionary info) {
        // Converts seconds to milliseconds, truncating toward zero: 2.5 gives 2500. A dictionary
        // without Duration throws NullPointerException.
        return (long)(((NSNumber)info.get(SoundInfoKey_Duration)).floatValue() * 1000.0f);
    }
    
    /**
     * For example, a sound that has a Download URL but had no local file at the last setup returns
     * true until downloadComplete is called. Sounds without a URL always return false.
     */
    public boolean isNeedDownload(NSDictionary info) {
        if (info.containsKey(SoundInfoKey_DownloadURL) == true
            && info.containsKey(SoundInfoKey_DownloadComplete) == false) {
            return true;
        }
        return false;
    }
    
    public String getSoundPath(NSDictionary info) {
        return info.get(SoundInfoKey_Path).toString();
    }

    public void downloadComplete(NSDictionary info) {
        // Marks the shared dictionary in memory only. On a later setup, generateSoundInfo sets the
        // flag again if the file exists at the sound's path.
        info.put(SoundInfoKey_DownloadComplete, true);
    }

    public String getDownloadURL(NSDictionary info) {
        return info.get(SoundInfoKey_DownloadURL).toString();
    }

    public String getCategory(NSDictionary info) {
        return info.get(SoundInfoKey_Category).toString();
    }

    /**
     * Unlike the other getters, a missing key yields null instead of an exception.
     */
    public String getLicense(NSDictionary info) {
        if (info.containsKey(SoundInfoKey_License)) {
            return info.get(SoundInfoKey_License).toString();
        }
        return null;
    }


    ///--------------------------------------------------------------------------------
    /// Load plist file
    ///--------------------------------------------------------------------------------
    private void loadPlist() throws IOException,
                                    ParserConfigurationException,
                                    ParseException,
                                    SAXException,
                                    PropertyListFormatException {
        // Generate & check folders
        String localMusicRootFolderPath = mContext.getFilesDir().getAbsolutePath();
        // Creates files/music/bgm and files/music/effect before any pack folder or copied file is
        // placed beneath them.
        FileUtil.checkAndCreateFolder(localMusicRootFolderPath + File.separator + SOUND_BASE_PATH + File.separator + CATEGORY_BGM);
        FileUtil.checkAndCreateFolder(localMusicRootFolderPath + File.separator + SOUND_BASE_PATH + File.separator + CATEGORY_EFFECT);

        // Load BGM info
        InputStream bgmInputStream = mContext.getAssets().open(SOUND_BASE_PATH + File.separator + PLIST_CATEGORY_BGM);
        // The cast assumes the plist root is a dictionary that maps pack names to arrays.
        mBgmInfoDic = (NSDictionary)PropertyListParser.parse(bgmInputStream);
        bgmInputStream.close();

        // Generate BGM sound info & local path
        generateSoundInfo(mBgmInfoDic, mBgmPackNameList, CATEGORY_BGM);

        // Load effect info
        InputStream effectInputStream = mContext.getAssets().open(SOUND_BASE_PATH + File.separator + PLIST_CATEGORY_EFFECT);
        mEffectInfoDic = (NSDictionary)PropertyListParser.parse(effectInputStream);
        effectInputStream.close();

        // Generate effect sound info & local path
        generateSoundInfo(mEffectInfoDic, mEffectPackNameList, CATEGORY_EFFECT);
    }

    /**
     * For each pack, makes a lowercased folder, completes each sound dictionary, copies or checks
     * the file, and maps names to string resource ids. A sound's resource name is
     * sound_<category>_<pack>_<name>, with Unicode separators removed from the name and hyphens
     * turned into underscores. For example, category bgm, pack Calm and name Morning-Walk 2 give
     * sound_bgm_Calm_Morning_Walk2, and the pack gets sound_bgm_Calm. The pack name keeps its case
     * in these names. Sounds with the same name in different packs overwrite each other in the
     * name maps.
     */
    private void generateSoundInfo(NSDictionary sourceDic, ArrayList<String> packNameList, String category) {
        // Nothing to generate without a source dictionary
        if(sourceDic == null) {
            return;
        }

        // Get assets path
        String localMusicCategoryPath = mContext.getFilesDir().getAbsolutePath() + File.separator + SOUND_BASE_PATH + File.separator + category + File.separator;
        // Asset paths stay relative because AssetManager opens them from the asset root.
        String assetMusicCategoryPath = SOUND_BASE_PATH + File.separator + category + File.separator;

        // Iterate pack names
        String[] packNameArray = sourceDic.allKeys();
        for(int i = 0; i < packNameArray.length; i++) {
            String packName = packNameArray[i];

            // Make pack folder
            NSArray soundInfoArray = (NSArray)sourceDic.get(packName);
            // The whole path is lowercased, so pack Calm in bgm becomes .../music/bgm/calm.
            String localMusicPackPath = (localMusicCategoryPath + packName).toLowerCase();
            FileUtil.checkAndCreateFolder(localMusicPackPath);

            // Iterate sound info
            for (int j = 0; j < soundInfoArray.count(); j++) {
                // Each dictionary is changed in place, so the parsed plist tables also see the
                // added keys.
                NSDictionary soundInfo = (NSDictionary)soundInfoArray.objectAtIndex(j);
                String soundName = soundInfo.get(SoundInfoKey_Name).toString();
                // Set path & category
                String localPath = (localMusicPackPath + File.separator + soundName + ".mp3").toLowerCase().replace(" ", "");
                soundInfo.put(SoundInfoKey_Category, category);
                soundInfo.put(SoundInfoKey_PackName, packName);
                soundInfo.put(SoundInfoKey_Path, localPath);

                // Check exist
                File file = new File(localPath);

                // Copy asset if not downloadable
                if(soundInfo.containsKey(SoundInfoKey_DownloadURL) == true) {
                    // Check if download complete
                    if(file.exists() == true) {
                        // A downloadable sound whose file already exists is treated as downloaded.
                        soundInfo.put(SoundInfoKey_DownloadComplete, true);
                    }
                }
                else {
                    // Copy assets
                    if(file.exists() == false) {

                        // The asset path lowercases only the pack name and keeps the sound name as
                        // written, giving music/bgm/calm/Morning Walk.mp3 for the example above.
                        // Copying happens only when the local file is missing, so later runs reuse
                        // earlier copies.
                        String assetPath = assetMusicCategoryPath + packName.toLowerCase(Locale.ROOT) + File.separator + soundName + ".mp3";
                        FileUtil.copyAssetToLocal(mContext, assetPath, localPath);
                    }
                }

                // Insert info to dictionary
                mNameToSoundInfo.put(soundName, soundInfo);

                // Remove white spaces from sound name
                String strippedName = soundName.replaceAll("\\p{Z}", "");
                // convert hyphen to underbar
                strippedName = strippedName.replaceAll("-", "_");
                // Make raw string name
                String stringName = "sound_" + category + "_" + packName + "_" + strippedName;

                // Get resource id for string name
                int stringID = mContext.getResources().getIdentifier(stringName, "string", mContext.getPackageName());

                // Insert (sound name) - (resource id) dict
                mNameToResIDMap.put(soundName, stringID);
            }

            // Insert pack name
            packNameList.add(packName);

            // Make raw string name
            String packStringName = "sound_" + category + "_" + packName;

            // Get str resource id
            int stringID = mContext.getResources().getIdentifier(packStringName, "string", mContext.getPackageName());

            // Insert (pack name) - (resource id)
            mPackToResIDMap.put(packName, stringID);
        }
    }

    ///--------------------------------------------------------------------------------
    /// Load user sound
    ///--------------------------------------------------------------------------------
    protected void loadUserSound() {
        // Make query
        Cursor              cursor;
        // Only IS_MUSIC, DURATION, TITLE and DATA are read from each row below.
        String[]            searchProjection = { 
                                                MediaStore.Audio.Media._ID,
                                                MediaStore.Audio.Media.DATA,
                                                MediaStore.Audio.Media.DURATION,
                                                MediaStore.Audio.Media.IS_MUSIC,
                                                MediaStore.Audio.Media.TITLE,
                                                MediaStore.Audio.Media.DISPLAY_NAME
                                               };
        // Sorted by title, so mUserInfoList follows title order. The query may return a null
        // cursor, which the checks below handle.
        cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, searchProjection, null, null, MediaStore.Audio.Media.TITLE);

        ArrayList<NSDictionary> userInfoList = new ArrayList<NSDictionary>();

        // moveToFirst returns false on an empty result, which leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Get sound info
                int isMusic = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
                if (isMusic == 0) {
                    // In a do-while loop, continue jumps to the while condition, so moveToNext
                    // still runs and non-music rows are simply skipped.
                    continue;
                }

                // Sound length
                long soundLength = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                // disply name (subtitle)
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                // sound path
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                // Generate dictionary
                NSDictionary userInfoDic = new NSDictionary();
                userInfoDic.put(SoundInfoKey_PackName, USER_PACK_NAME);
                userInfoDic.put(SoundInfoKey_Name, displayName);
                userInfoDic.put(SoundInfoKey_Path, path);
                userInfoDic.put(SoundInfoKey_Category, SoundInfoManager.CATEGORY_USER);
                // Converts milliseconds to seconds to match the plist unit: 183456 ms is stored as
                // about 183.456.
                userInfoDic.put(SoundInfoKey_Duration, (float) soundLength / 1000.f);
                // The same dictionary also goes into the shared name map, where a title matching
                // an earlier sound, bundled or user, replaces that entry.
                userInfoList.add(userInfoDic);

                // Add info to dictionary
                mNameToSoundInfo.put(displayName, userInfoDic);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Make info array
        if (userInfoList.size() > 0) {
            // The list is copied into a fixed-size NSArray only when tracks were found; otherwise
            // mUserInfoList keeps its previous value.
            mUserInfoList = new NSArray(userInfoList.size());
            for (int i = 0; i < userInfoList.size(); i++) {
                NSDictionary soundInfoDic = userInfoList.get(i);
                mUserInfoList.setValue(i, soundInfoDic);
            }
        }
    }
}
