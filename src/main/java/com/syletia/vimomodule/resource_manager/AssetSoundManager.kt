/*
 * Builds the catalogs of bundled sound effects and background music from plist lists in the app
 * assets, and of device audio found through MediaStore. setup runs the steps in a fixed order. It
 * first sets the local folders under filesDir and parses the plists, stamping each asset
 * dictionary with SoundPath, Available and DisplayName. It then loads device audio, migrates old
 * v6 files and copies missing bundled files. Last, it marks availability, collects non-deprecated
 * packs and strips deprecated effects. The same dictionary objects sit in the pack arrays, the
 * available lists and mNameToSoundInfo, so a change made through one shows in all. Any exception
 * during setup is printed and swallowed, and the steps after it do not run.
 */
package com.syletia.vimomodule.resource_manager

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.syletia.vimomodule.project.ProjectCompat6_7
import com.syletia.vimoutil.FileUtil
import java.io.File
import java.util.LinkedList

object AssetSoundManager
{
    // These category strings also serve as the asset folder names and the local subfolder names,
    // so renaming one moves where files are read and written.
    const val CATEGORY_SOUND_BGM = "sound_bgm"
    const val CATEGORY_SOUND_FX = "sound_fx"
    const val CATEGORY_SOUND_RECORD = "sound_record"

    //
    // Static
    //
    private val SOUND_FX_PLIST_ASSET_PATH = CATEGORY_SOUND_FX + File.separator + "sound_fx_asset_list.plist"
    private val SOUND_BGM_PLIST_ASSET_PATH = CATEGORY_SOUND_BGM + File.separator + "sound_bgm_asset_list.plist"

    // Stamped as PackName on every MediaStore sound, which separates device audio from bundled
    // packs.
    private val USER_PACK_NAME = "USER"
    private val kSOUND_V2_FORMAT_APPLIED = "soundV2Applied"
    private val kSOUND_V2_SOUND_BGM_APPLIED = "soundV2BgmApplied"
    private val kSOUND_V2_SOUND_FX_APPLIED = "soundV2FxApplied"

    // Assigned only by constructLocalPaths, so reading either folder before setup throws
    // UninitializedPropertyAccessException.
    private lateinit var mSoundBgmLocalDir: String
    private lateinit var mSoundFxLocalDir: String

    // Full parsed pack arrays, deprecated packs included; they stay null until setup, and later
    // steps dereference them with !!.
    private var mBgmPackList: NSArray? = null
    private var mFxPackList: NSArray? = null

    // Non-deprecated packs only, rebuilt by updateSoundInfo on each call.
    private val mAvailableBgmPackList: MutableList<NSDictionary> = LinkedList()
    private val mAvailableFxPackList: MutableList<NSDictionary> = LinkedList()

    private val mBgmPackToAssets: MutableMap<String, NSArray> = HashMap()
    private val mFxPackToAssets: MutableMap<String, NSArray> = HashMap()

    // Device audio entries, cleared and refilled on every loadExternalSoundInfo call.
    private val mUserSoundInfoList: MutableList<NSDictionary> = LinkedList()
    // When titles repeat, the entry put last replaces the earlier ones.
    private val mTitleToUserSoundInfo: MutableMap<String, NSDictionary> = HashMap()
    // Looks up bundled sounds by asset name and device sounds by MediaStore _ID. Fx is loaded
    // before bgm, so a name found in both categories resolves to the bgm entry.
    private val mNameToSoundInfo = NSDictionary()

    //
    // Private
    //
    private fun constructLocalPaths(context: Context)
    {
        val baseFolder = context.filesDir.absolutePath
        mSoundFxLocalDir = baseFolder + File.separator + CATEGORY_SOUND_FX
        mSoundBgmLocalDir = baseFolder + File.separator + CATEGORY_SOUND_BGM
    }

    // Copies each asset from the APK folder category/packName/fileName to the SoundPath set by
    // loadSoundInfoList. For example, sound_fx plus pack P plus file a.m4a gives the asset path
    // sound_fx/P/a.m4a.
    private fun copySoundAsset(context: Context, category: String, soundInfoList: NSArray?)
    {
        val packs = soundInfoList!!.count()
        for(pi in 0 until packs)
        {
            val pack = soundInfoList.objectAtIndex(pi) as NSDictionary
            val packFolder = category + File.separator + AssetPackAccess.getName(pack)
            val assets = AssetPackAccess.getAssetList(pack)

            val assetCount = assets!!.count()
            for(ai in 0 until assetCount)
            {
                val asset = assets.objectAtIndex(ai) as NSDictionary
                val localPath = asset["SoundPath"].toString()

                // Existing files are kept, so migrated v6 files are not replaced and later
                // launches copy nothing again. Assets that need a download have no bundled file to
                // copy.
                if(FileUtil.checkFileExists(localPath) || AssetCommonAccess.needDownload(asset))
                    continue

                val assetPath = packFolder + File.separator + AssetCommonAccess.getFileName(asset)
                FileUtil.copyAssetToLocal(context, assetPath, localPath)
            }
        }
    }

    // Maps v6 ids to v7 names through ProjectCompat6_7 and copies each old local file to the v7
    // SoundPath. It needs mNameToSoundInfo to be filled first, so it must run after
    // loadInternalSoundInfo.
    private fun copySoundFilesFromV1ToV2(context: Context, categoryV6: String, overwrite: Boolean)
    {
        val assetMapList = ProjectCompat6_7.getSoundMapV6ToV7(categoryV6)
        for(assetMap in assetMapList)
        {
            // Old Path
            val oldAssetPath = ProjectCompat6_7.getSoundLocalPathV6(context, categoryV6, assetMap)
            if(!FileUtil.checkFileExists(oldAssetPath))
                continue

            // New Path
            val assetV2 = mNameToSoundInfo[assetMap.mIdV7] as NSDictionary? ?: continue
            val newAssetPath = assetV2["SoundPath"].toString()

            // Overwrite?
            if(!overwrite && FileUtil.checkFileExists(newAssetPath))
                continue

            // Copy the asset
            FileUtil.copyFile(oldAssetPath, newAssetPath)
        }
    }

    // Fx is parsed before bgm; the folders are created first so the pack subfolders can be made
    // inside them.
    private fun loadInternalSoundInfo(context: Context)
    {
        FileUtil.checkAndCreateFolder(mSoundFxLocalDir)
        FileUtil.checkAndCreateFolder(mSoundBgmLocalDir)

        mFxPackList = loadSoundInfoList(context, SOUND_FX_PLIST_ASSET_PATH, mSoundFxLocalDir, mFxPackToAssets)
        mBgmPackList = loadSoundInfoList(context, SOUND_BGM_PLIST_ASSET_PATH, mSoundBgmLocalDir, mBgmPackToAssets)
    }

    // Changes the parsed dictionaries in place and registers every asset in mNameToSoundInfo. The
    // returned array is the same object that was annotated.
    private fun loadSoundInfoList(context: Context, infoListAssetPath: String, localPath: String, packToAssetList: MutableMap<String, NSArray>): NSArray
    {
        val packageName = context.packageName
        val resources = context.resources

        val packs = AssetPackAccess.readInfoListFromAsset(context, infoListAssetPath)!!
        val packCount = packs.count()

        // Loop through the packs
        for(pi in 0 until packCount)
        {
            val pack = packs.objectAtIndex(pi) as NSDictionary
            val packName = AssetPackAccess.getName(pack)
            val assets = AssetPackAccess.getAssetList(pack)

            val packPath = localPath + File.separator + packName

            // Each pack and each asset name needs a title_<name> string resource. If one is
            // missing, getIdentifier returns 0, getString throws, and setup stops at this point.
            pack.put("DisplayName", resources.getString(resources.getIdentifier("title_$packName", "string", packageName)))

            FileUtil.checkAndCreateFolder(packPath)
            packToAssetList[packName] = assets!!

            val assetCount = assets.count()
            for(ai in 0 until assetCount)
            {
                val asset = assets.objectAtIndex(ai) as NSDictionary

                val assetName = AssetCommonAccess.getName(asset)
                val fileName = AssetCommonAccess.getFileName(asset)

                val assetPath = packPath + File.separator + fileName
                val displayName = resources.getString(resources.getIdentifier("title_$assetName", "string", packageName))

                asset.put("SoundPath", assetPath)
                // Starts as false; updateSoundInfo sets the real value once the files have been
                // copied.
                asset.put("Available", false)
                asset.put("DisplayName", displayName)

                mNameToSoundInfo.put(assetName, asset)
            }
        }

        return packs
    }

    private fun prepareSoundBgmFilesV2(context: Context)
    {
        // The migration runs with overwrite before the bundled copy, so old user files take
        // precedence and the bundled copy only fills gaps.
        copySoundFilesFromV1ToV2(context, "bgm", true)
        copySoundAsset(context, CATEGORY_SOUND_BGM, mBgmPackList)
    }

    private fun prepareSoundFiles(context: Context)
    {
        prepareSoundFxFilesV2(context)
        prepareSoundBgmFilesV2(context)
        // Deletes the v6 root once both categories are handled, so later launches find no old
        // files to migrate.
        FileUtil.removeFilePath(ProjectCompat6_7.soundLocalRootDirV6(context))
    }

    private fun prepareSoundFxFilesV2(context: Context)
    {
        copySoundAsset(context, CATEGORY_SOUND_FX, mFxPackList)
    }

    // Checks effect packs only. Each asset array is walked backward, so removing an item does not
    // shift the indices still to be visited.
    private fun removeInappropriateContent()
    {
        for(i in mAvailableFxPackList.indices)
        {
            val pack = mAvailableFxPackList[i]
            val assetList = AssetPackAccess.getAssetList(pack)
            if(assetList == null || assetList.count() == 0)
                continue

            for(ai in assetList.count() - 1 downTo 0)
            {
                val asset = assetList.objectAtIndex(ai) as NSDictionary
                if(!AssetCommonAccess.isDeprecated(asset))
                    continue

                assetList.remove(ai)
            }
        }
    }

    private fun updateInternalSoundInfo(context: Context)
    {
        updateSoundInfo(context, mBgmPackList, mAvailableBgmPackList)
        updateSoundInfo(context, mFxPackList, mAvailableFxPackList)
    }

    // Clears and refills availList. Deprecated packs are left out of it, but their assets still
    // get Available updated from whether the file exists on disk.
    private fun updateSoundInfo(context: Context, infoList: NSArray?, availList: MutableList<NSDictionary>)
    {
        availList.clear()
        val packCount = infoList!!.count()

        for(packIndex in 0 until packCount)
        {
            val pack = infoList.objectAtIndex(packIndex) as NSDictionary
            val assetList = AssetPackAccess.getAssetList(pack)

            // Record the pack as part of available packs if it is a valid pack.
            if(!AssetPackAccess.isDeprecated(pack))
                availList.add(pack)

            // mark the children sounds as being available if their local file exists
            val assetCount = assetList!!.count()
            for(assetIndex in 0 until assetCount)
            {
                val asset = assetList.objectAtIndex(assetIndex) as NSDictionary
                val assetPath = asset["SoundPath"].toString()

                asset.put("Available", FileUtil.checkFileExists(assetPath))
            }
        }
    }

    //
    // Public
    //
    fun findUserSoundByTitle(title: String?): String
    {
        // Returns the MediaStore id of the device sound with this title, or the title itself when
        // there is none. For example, title X loaded with id 42 gives 42. A null title with no
        // match throws through !!.
        val sound = if(mTitleToUserSoundInfo.containsKey(title)) mTitleToUserSoundInfo[title] else null
        return if(sound != null) AssetCommonAccess.getName(sound) else title!!
    }

    // Returns the live internal list, not a copy; the record category and any other value give
    // null.
    fun getAvailablePackInfoListForCategory(category: String?): MutableList<NSDictionary>?
    {
        if(category == CATEGORY_SOUND_FX)
            return mAvailableFxPackList
        else if(category == CATEGORY_SOUND_BGM)
            return mAvailableBgmPackList
        return null
    }

    fun getPackInfoListForCategory(category: String?): NSArray?
    {
        if(category == CATEGORY_SOUND_FX)
            return mFxPackList
        else if(category == CATEGORY_SOUND_BGM)
            return mBgmPackList
        return null
    }

    fun getSoundDurationMillis(soundInfo: NSDictionary?): Long
    {
        // Converts seconds to milliseconds: 2.5 s gives 2500, and a missing Duration gives 0.
        return (1000.0f * getSoundDurationSec(soundInfo)).toLong()
    }

    fun getSoundDurationSec(soundInfo: NSDictionary?): Float
    {
        // Device sounds store Duration in seconds, converted in loadExternalSoundInfo, so bundled
        // and device durations use the same unit.
        val durationNumber = AssetCommonAccess.getAttribute(soundInfo, "Duration") as NSNumber?
        return durationNumber?.floatValue() ?: 0.0f
    }

    fun getSoundInfoFromName(name: String?): NSDictionary?
    {
        return if(mNameToSoundInfo.containsKey(name)) mNameToSoundInfo[name] as NSDictionary? else null
    }

    fun getSoundPath(soundInfo: NSDictionary?): String?
    {
        return AssetCommonAccess.getAttribute(soundInfo, "SoundPath")?.toString()
    }

    // The returned list is live and is cleared on the next loadExternalSoundInfo call.
    fun getUserSoundInfoList(): MutableList<NSDictionary>
    {
        return mUserSoundInfoList
    }

    // Queries MediaStore audio sorted by title and rebuilds the device sound entries. If the
    // cursor is null, the device lists are left empty.
    fun loadExternalSoundInfo(context: Context)
    {
        val resolver = context.contentResolver
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DISPLAY_NAME
        )
        val selection = null
        val selectionArgs = null
        val sortOrder = MediaStore.Audio.AudioColumns.TITLE
        val adjustedUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = resolver.query(adjustedUri, projection, selection, selectionArgs, sortOrder)

        // Old device ids are removed from the shared name map before the list is cleared;
        // otherwise stale entries would outlive a reload.
        for(oldSound in mUserSoundInfoList)
            mNameToSoundInfo.remove(AssetCommonAccess.getName(oldSound))
        mUserSoundInfoList.clear()
        mTitleToUserSoundInfo.clear()
        if(cursor == null)
            return

        if(cursor.moveToFirst())
        {
            do
            {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                val duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION))
                val title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE))
                val location = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA))

                val sound = NSDictionary()

                sound.put("PackName", USER_PACK_NAME)
                sound.put("Name", id)
                sound.put("DisplayName", title)
                // MediaStore gives milliseconds; 185000 becomes 185.0 seconds.
                sound.put("Duration", duration / 1000.0f)
                sound.put("Available", true)
                sound.put("SupportType", "Free")
                sound.put("SoundPath", location)
                sound.put("SoundSource", "EXTERNAL")

                mUserSoundInfoList.add(sound)
                mTitleToUserSoundInfo[title] = sound
                mNameToSoundInfo[id] = sound
            } while(cursor.moveToNext())
        }

        cursor.close()
    }

    fun needDownload(soundInfo: NSDictionary?): Boolean
    {
        return AssetCommonAccess.needDownload(soundInfo) && !AssetCommonAccess.isAvailable(soundInfo)
    }

    // Device sounds are stamped Free, so this is never true for them.
    fun needPurchase(soundInfo: NSDictionary?): Boolean
    {
        return AssetCommonAccess.getSupportType(soundInfo) == "Paid"
    }

    fun setup(context: Context)
    {
        try
        {
            // Construct paths and load asset lists
            constructLocalPaths(context)
            loadInternalSoundInfo(context)
            // Device audio loads before prepareSoundFiles, so a failure in the later file copying
            // does not leave the device list empty.
            loadExternalSoundInfo(context)

            // Move old sound files, then copy all sound files from asset if not existing
            prepareSoundFiles(context)

            // Update the information of the available sound files and packs
            updateInternalSoundInfo(context)

            // Remove sound that is deprecated, thus inappropriate for new UI.
            removeInappropriateContent()
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
    }
}
