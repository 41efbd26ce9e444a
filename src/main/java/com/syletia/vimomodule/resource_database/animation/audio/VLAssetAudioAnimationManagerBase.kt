/*
 * Opens one audio animation track's Room database and writes the user's bookmarks and recently
 * used families into it. onCreate builds the database and keeps only its DAO. daoMain, onUpdate
 * and every add* method go through that DAO, so onCreate has to run before any of them. Each write
 * runs inside runBlocking on the IO dispatcher, so the calling thread waits until the insert
 * returns. Every bookmark or recent row holds the family name and the current time in epoch
 * milliseconds.
 */
package com.syletia.vimomodule.resource_database.animation.audio

import android.content.Context
import androidx.room.Room
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationProviderBase
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * One audio animation track's asset database. Room copies pre_database_files_2/[assetMainDBName]
 * into the app's database [userDBName] the first time; [numRecentNew] is the newest content version
 * bundled, and an older local copy is brought up to it on every load.
 */
abstract class VLAssetAudioAnimationManagerBase(
    val assetMainDBName: String,
    val userDBName: String,
    val numRecentNew: Int,
) : VLAssetAnimationProviderBase() {
    override val category = "audio_animation"
    /**
     * One adapter is made per manager, and resAssetConverter returns that same instance on every
     * call.
     */
    private val resAssetAdapter = VLAudioAnimationResAssetAdapter()

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    /**
     * Set in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResAudioAnimationDao

    override fun daoMain(): IVLResDAOTemplate<VLResAudioAnimationPackage, VLResAudioAnimationFamily, VLResAudioAnimationContent, VLResAudioAnimationBookmark, VLResAudioAnimationRecent, VLResAudioAnimationHot, VLResAudioAnimationNew> {
        return dao
    }

    override fun onCreate(context: Context) {
        // createFromAsset takes a path inside the app's assets, so the bundled file must sit in
        // the prepopulate folder under exactly assetMainDBName.
        dao = Room.databaseBuilder(context, VLResAudioAniDB::class.java, userDBName)
            .createFromAsset("${DBUpdateHelper.PREPOPULATE_ASSET_FOLDER}/$assetMainDBName")
            .addMigrations(migrationToAddBookmarkTag20220928(1, 2))
            .build().dao()
    }

    /**
     * Relies on dao being set. The class and the lambda let the shared helper reach a DAO from a
     * VLResAudioAniDB it is handed.
     */
    override fun onUpdate(context: Context) {
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            numRecentNew,
            VLResAudioAniDB::class.java,
            assetMainDBName
        ) { db: VLResAudioAniDB -> db.dao() }
    }

    override fun addBookmarkFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResAudioAnimationBookmark()
            bookmark.name = familyName
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // map builds one row per name and reads the clock for each, so rows from one call can
            // differ by a millisecond. Duplicate names become separate rows.
            dao.addBookmarkList(familyNameList.map { familyName ->
                VLResAudioAnimationBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResAudioAnimationRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    /**
     * Records the content's family rather than the content, so two contents of one family both end
     * up under the same recent name.
     */
    override fun addNewRecentContent(assetContent: VLAssetContent) {
        addRecentFamily(assetContent.familyName)
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Same per-name clock reading as the bookmark list. An empty list is still passed on
            // to addRecentList.
            dao.addRecentList(familyNameList.map { familyName ->
                VLResAudioAnimationRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }
}
