/*
 * Builds the catalogue of built-in sound effects and background music from bundled plists, giving
 * each asset a local file path and a localized display name, and adds sounds from the device's
 * music library. Every built-in and user sound is indexed by name in the one shared dictionary
 * mNameToSoundInfo. setup runs the steps in a fixed order: make the local folders, parse both
 * plists, query the music library, copy legacy and bundled sound files into place, mark each asset
 * Available by checking its file, then strip deprecated assets from the available effect packs.
 * Callers then read pack lists, paths, durations and download or purchase status from the results.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.syletia.vimomodule.project.ProjectCompat6_7;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DecoSoundManager2
{
	public static final String CATEGORY_SOUND_FX = "sound_fx";
	public static final String CATEGORY_SOUND_BGM = "sound_bgm";
	public static final String CATEGORY_SOUND_RECORD = "sound_record";

	private static final String USER_PACK_NAME = "USER";

	private static final String SOUND_BGM_PLIST_ASSET_PATH = CATEGORY_SOUND_BGM + File.separator + "sound_bgm_asset_list.plist";
	private static final String SOUND_FX_PLIST_ASSET_PATH = CATEGORY_SOUND_FX + File.separator + "sound_fx_asset_list.plist";

	private static final String kSOUND_V2_FORMAT_APPLIED = "soundV2Applied";

	private static final String kSOUND_V2_SOUND_FX_APPLIED = "soundV2FxApplied";
	private static final String kSOUND_V2_SOUND_BGM_APPLIED = "soundV2BgmApplied";

	/**
	 * Full pack lists as parsed from the plists, deprecated packs included; the mAvailable lists
	 * below hold only the non-deprecated packs and are rebuilt by updateSoundInfo.
	 */
	private NSArray mFxPackList;
	private NSArray mBgmPackList;

	private List<NSDictionary> mAvailableBgmPackList = new LinkedList<NSDictionary>();
	private List<NSDictionary> mAvailableFxPackList = new LinkedList<NSDictionary>();

	/**
	 * Pack name to that pack's asset array, filled while each plist is parsed.
	 */
	private Map<String, NSArray> mBgmPackToAssets = new HashMap<String, NSArray>();
	private Map<String, NSArray> mFxPackToAssets = new HashMap<String, NSArray>();

	private String mSoundFxLocalDir;
	private String mSoundBgmLocalDir;

	/**
	 * Sounds from the device's music library; in the title map, when two rows share a title, the
	 * later one in title sort order replaces the earlier.
	 */
	private List<NSDictionary> mUserSoundInfoList = new ArrayList<>();
	private Map<String, NSDictionary> mTitleToUserSoundInfo = new HashMap();

	/**
	 * Keyed by the asset Name for built-in sounds and by the MediaStore _ID for user sounds, so
	 * both kinds share one key space and a later put under the same key replaces the earlier
	 * entry.
	 */
	private NSDictionary mNameToSoundInfo = new NSDictionary();

	private static DecoSoundManager2 gInstance = null;


	/**
	 * Must run before loadInternalSoundInfo, which creates these folders and builds every
	 * SoundPath under them; for example, a files dir of /data/x/files gives
	 * /data/x/files/sound_fx.
	 */
	private void constructLocalPaths(Context context)
	{
		String rootPath = context.getFilesDir().getAbsolutePath();

		mSoundFxLocalDir = rootPath + File.separator + CATEGORY_SOUND_FX;
		mSoundBgmLocalDir = rootPath + File.separator + CATEGORY_SOUND_BGM;
	}

	/**
	 * Copies each bundled asset from the APK's assets at category/packName/fileName to the
	 * SoundPath set during parsing; assets marked as needing download are left alone.
	 */
	private void copySoundAsset(Context context, String category, NSArray packList)
	{
		for(int i = 0; i < packList.count(); i++)
		{
			NSDictionary pack = (NSDictionary)packList.objectAtIndex(i);
			String packSubPath = category + File.separator + AssetPackAccess.getName(pack);

			NSArray assetList = AssetPackAccess.getAssetList(pack);
			for(int j = 0; j < assetList.count(); j++)
			{
				NSDictionary asset = (NSDictionary)assetList.objectAtIndex(j);
				String dstFilePath = asset.get("SoundPath").toString();
				// An existing file is kept, so files already migrated from the legacy layout are
				// not replaced by the bundled copy; this is why bgm migration runs before this
				// copy.
				if(FileUtil.checkFileExists(dstFilePath))
					continue;

				if(!AssetCommonAccess.needDownload(asset))
				{
					String srcAssetPath = packSubPath + File.separator + AssetCommonAccess.getFileName(asset);
					FileUtil.copyAssetToLocal(context, srcAssetPath, dstFilePath);
				}
			}
		}
	}

	/**
	 * For each legacy-to-current id mapping, copies the old local file to the SoundPath of the
	 * current asset found by its id; mNameToSoundInfo must already be filled, so this runs after
	 * the plists are parsed.
	 */
	private void copySoundFilesFromV1ToV2(Context context, String oldCategory, boolean overwrite)
	{
		for(ProjectCompat6_7.SoundIDMap idMap : ProjectCompat6_7.getSoundMapV6ToV7(oldCategory))
		{
			// Check source sound file exists
			String srcFilePath = ProjectCompat6_7.getSoundLocalPathV6(context, oldCategory, idMap);
			if(!FileUtil.checkFileExists(srcFilePath))
				continue;

			// Find asset path to copy to
			NSDictionary soundInfo = (NSDictionary)mNameToSoundInfo.get(idMap.mIdV7);
			if(soundInfo == null)
				continue;

			String dstFilePath = soundInfo.get("SoundPath").toString();
			// Check overwrite option
			if(!overwrite) // Copy source only in case of dest is not available
			{
				if(FileUtil.checkFileExists(dstFilePath))
					continue;
			}

			FileUtil.copyFile(srcFilePath, dstFilePath);
		}
	}

	private void loadInternalSoundInfo(Context context)
	{
		FileUtil.checkAndCreateFolder(mSoundFxLocalDir);
		FileUtil.checkAndCreateFolder(mSoundBgmLocalDir);

		// Effects are parsed before music, so if an asset name appears in both lists, the music
		// entry is the one left in mNameToSoundInfo.
		mFxPackList = loadSoundInfoList(context, SOUND_FX_PLIST_ASSET_PATH, mSoundFxLocalDir, mFxPackToAssets);
		mBgmPackList = loadSoundInfoList(context, SOUND_BGM_PLIST_ASSET_PATH, mSoundBgmLocalDir, mBgmPackToAssets);
	}

	/**
	 * Parses one plist of packs and, for each asset, stores SoundPath as
	 * localDir/packName/fileName, sets Available to false and sets a localized DisplayName, then
	 * indexes the asset by name.
	 */
	private NSArray loadSoundInfoList(Context context, String plistFilename, String localDir, Map<String, NSArray> packToAsset)
	{
		String packageName = context.getPackageName();
		Resources res = context.getResources();

		NSArray packList = AssetPackAccess.readInfoListFromAsset(context, plistFilename);

		for(int i = 0; i < packList.count(); i++)
		{
			NSDictionary pack = (NSDictionary)packList.objectAtIndex(i);

			String packName = AssetPackAccess.getName(pack);
			NSArray assetList = AssetPackAccess.getAssetList(pack);
			String packSubPath = localDir + File.separator + packName;

			// Get Title in the language
			String titleId = "title_" + packName;
			// A string resource named title_<name> is needed for every pack and asset; when one is
			// missing, getIdentifier gives 0, getString throws, and setup's catch stops the
			// remaining steps.
			String titleInLanguage = res.getString(res.getIdentifier(titleId, "string", packageName));
			pack.put("DisplayName", titleInLanguage);

			FileUtil.checkAndCreateFolder(packSubPath);
			packToAsset.put(packName, assetList);

			// Add sound file path
			for(int j = 0; j < assetList.count(); j++)
			{
				NSDictionary asset = (NSDictionary)assetList.objectAtIndex(j);

				// Add useful attribute info
				String assetName = AssetCommonAccess.getName(asset);
				String filename = AssetCommonAccess.getFileName(asset);
				String filepath = packSubPath + File.separator + filename;

				titleId = "title_" + assetName;
				titleInLanguage = res.getString(res.getIdentifier(titleId, "string", packageName));

				asset.put("SoundPath", filepath);
				// Starts as false; updateSoundInfo later sets it from whether the file exists.
				asset.put("Available", false);
				asset.put("DisplayName", titleInLanguage);

				// Map string ID to sound info
				mNameToSoundInfo.put(assetName, asset);
			}
		}

		return packList;
	}

	private void prepareSoundBgmFilesV2(Context context)
	{
		// With overwrite set to true, a legacy music file replaces any file already at the current
		// path; effects have no legacy migration step.
		copySoundFilesFromV1ToV2(context, "bgm", true);

		copySoundAsset(context, CATEGORY_SOUND_BGM, mBgmPackList);
	}

	private void prepareSoundFiles(Context context)
	{
		prepareSoundFxFilesV2(context);
		prepareSoundBgmFilesV2(context);

		// The legacy sound root is deleted only after both categories have been prepared, so
		// migration has already read its files.
		FileUtil.removeFilePath(ProjectCompat6_7.soundLocalRootDirV6(context));
	}

	private void prepareSoundFxFilesV2(Context context)
	{
		copySoundAsset(context, CATEGORY_SOUND_FX, mFxPackList);
	}

	private void removeInappropriateContent()
	{
		// Only the available effect packs are filtered, and only at their asset level; music packs
		// and the Available flags keep their deprecated entries.
		for(int i = 0; i < mAvailableFxPackList.size(); i++)
		{
			NSArray assetList = AssetPackAccess.getAssetList(mAvailableFxPackList.get(i));
			if(assetList == null || assetList.count() == 0)
				continue;

			// Walks the list backward so that removing index j leaves indexes 0..j-1 unchanged;
			// for example, removing index 3 of 5 does not shift the entries still to be checked.
			for(int j = assetList.count() - 1 ; j >= 0 ; j--)
			{
				NSDictionary soundInfo = (NSDictionary)assetList.objectAtIndex(j);
				if(AssetCommonAccess.isDeprecated(soundInfo))
					assetList.remove(j);
			}
		}
	}

	/**
	 * Created lazily on first call; the lists stay empty until setup(Context) has run.
	 */
	public static DecoSoundManager2 shared()
	{
		if(gInstance == null)
			gInstance = new DecoSoundManager2();

		return gInstance;
	}

	private void updateInternalSoundInfo(Context context)
	{
		updateSoundInfo(context, mBgmPackList, mAvailableBgmPackList);
		updateSoundInfo(context, mFxPackList, mAvailableFxPackList);
	}

	/**
	 * Must run after prepareSoundFiles so that freshly copied files count as present; assets
	 * inside deprecated packs are still flagged, even though those packs are left out of
	 * availPackList.
	 */
	private void updateSoundInfo(Context context, NSArray packList, List<NSDictionary> availPackList)
	{
		availPackList.clear();

		for(int i = 0; i < packList.count(); i++)
		{
			NSDictionary pack = (NSDictionary)packList.objectAtIndex(i);
			NSArray assetList = AssetPackAccess.getAssetList(pack);

			if(!AssetPackAccess.isDeprecated(pack))
				availPackList.add(pack);

			for(int j = 0; j < assetList.count(); j++)
			{
				NSDictionary asset = (NSDictionary)assetList.objectAtIndex(j);

				String filePath = asset.get("SoundPath").toString();
				boolean assetAvailable = FileUtil.checkFileExists(filePath);
				asset.put("Available", assetAvailable);
			}
		}
	}

	/**
	 * Returns the Name (the MediaStore id) of the user sound with this exact title, or the title
	 * unchanged when none matches.
	 */
	public String findUserSoundByTitle(String title)
	{
		NSDictionary soundInfo = mTitleToUserSoundInfo.containsKey(title) ? mTitleToUserSoundInfo.get(title) : null;

		return soundInfo != null ? AssetCommonAccess.getName(soundInfo) : title;
	}

	/**
	 * The record category and any unknown category give null; a null category makes the String
	 * switch throw.
	 */
	public List<NSDictionary> getAvailablePackInfoListForCategory(String category)
	{
		List<NSDictionary> packList = null;
		switch(category)
		{
			case CATEGORY_SOUND_BGM: packList = mAvailableBgmPackList; break;
			case CATEGORY_SOUND_FX: packList = mAvailableFxPackList; break;
			case CATEGORY_SOUND_RECORD: break;
		}
		return packList;
	}

	public NSArray getPackInfoListForCategory(String category)
	{
		NSArray packList = null;
		switch(category)
		{
			case CATEGORY_SOUND_BGM: packList = mBgmPackList; break;
			case CATEGORY_SOUND_FX: packList = mFxPackList; break;
			case CATEGORY_SOUND_RECORD: break;
		}
		return packList;
	}

	public long getSoundDurationMillis(NSDictionary assetInfo)
	{
		// The cast truncates, so 2.5 s gives 2500 ms and 0.0019 s gives 1 ms.
		return (long)(getSoundDurationSec(assetInfo) * 1000);
	}

	/**
	 * A missing Duration gives 0; user sounds store seconds as a float, for example 183456 ms
	 * becomes 183.456.
	 */
	public float getSoundDurationSec(NSDictionary assetInfo)
	{
		NSNumber duration = (NSNumber)AssetCommonAccess.getAttribute(assetInfo, "Duration");

		return duration != null ? duration.floatValue() : 0;
	}

	public NSDictionary	getSoundInfoFromName(String name)
	{
		return mNameToSoundInfo.containsKey(name) ? (NSDictionary)mNameToSoundInfo.get(name) : null;
	}

	public String getSoundPath(NSDictionary soundInfo)
	{
		String keySoundPath = "SoundPath";

		NSObject obj = AssetCommonAccess.getAttribute(soundInfo, keySoundPath);

		// Returns null when the entry has no SoundPath.
		return obj != null? obj.toString(): null;
	}

	public List<NSDictionary> getUserSoundInfoList()
	{
		return mUserSoundInfoList;
	}


	/**
	 * Rebuilds the user list on every call. Ids from earlier calls are removed from
	 * mNameToSoundInfo first.
	 */
	public void loadExternalSoundInfo(Context context)
	{
		// The DISPLAY_NAME column is requested but is never read in the loop below.
		final String[] cursor_cols = {MediaStore.Audio.Media._ID,
									  MediaStore.Audio.Media.DATA,
									  MediaStore.Audio.Media.DURATION,
									  MediaStore.Audio.Media.IS_MUSIC,
									  MediaStore.Audio.Media.TITLE,
									  MediaStore.Audio.Media.DISPLAY_NAME
		};

		// Sort order of the query
		String where = MediaStore.Audio.Media.TITLE;

		// No selection is passed, so every external audio row is returned; the IS_MUSIC check in
		// the loop does the filtering.
		Cursor itemCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
															   cursor_cols,
															   null,
															   null,
															   where);

		// Old ids are removed using the previous list before it is cleared; after clear, their
		// keys could no longer be found.
		for(NSDictionary oldSound : mUserSoundInfoList)
			mNameToSoundInfo.remove(AssetCommonAccess.getName(oldSound));
		mUserSoundInfoList.clear();
		mTitleToUserSoundInfo.clear();

		// A null cursor leaves all three user collections empty.
		if(itemCursor != null)
		{
			if(itemCursor.moveToFirst())
			{
				do
				{
					if(itemCursor.getInt(itemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0)
					{
						// Add only music file
						String id = itemCursor.getString(itemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
						long durationMillis = itemCursor.getLong(itemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						String title = itemCursor.getString(itemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						String filePath = itemCursor.getString(itemCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

						NSDictionary userSoundInfo = new NSDictionary();
						userSoundInfo.put("PackName", USER_PACK_NAME);
						userSoundInfo.put("Name", id);
						userSoundInfo.put("DisplayName", title);
						// Converts milliseconds to float seconds, for example 200500 ms gives
						// 200.5.
						userSoundInfo.put("Duration", durationMillis / 1000.f);
						userSoundInfo.put("Available", true);
						userSoundInfo.put("SupportType", "Free");
						userSoundInfo.put("SoundPath", filePath);
						userSoundInfo.put("SoundSource", "EXTERNAL");

						mUserSoundInfoList.add(userSoundInfo);
						mTitleToUserSoundInfo.put(title, userSoundInfo);
						mNameToSoundInfo.put(id, userSoundInfo);
					}

				}
				while(itemCursor.moveToNext());
			}

			itemCursor.close();
		}
	}

	public boolean needDownload(NSDictionary assetInfo)
	{
		// True only when the asset is marked as needing download and is not yet Available, meaning
		// no file was found at its SoundPath.
		return AssetCommonAccess.needDownload(assetInfo) && !AssetCommonAccess.isAvailable(assetInfo);
	}

	public boolean needPurchase(NSDictionary assetInfo)
	{
		String contentType = AssetCommonAccess.getSupportType(assetInfo);
		// Only the exact string "Paid" counts as a purchase.
		return contentType.equals("Paid");
	}

	public void setup(Context context)
	{
		// Any exception is printed and the remaining steps are skipped, so lists can be partly
		// filled.
		try
		{
			constructLocalPaths(context);
			loadInternalSoundInfo(context);
			loadExternalSoundInfo(context);

			prepareSoundFiles(context);

			updateInternalSoundInfo(context);
			removeInappropriateContent();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
