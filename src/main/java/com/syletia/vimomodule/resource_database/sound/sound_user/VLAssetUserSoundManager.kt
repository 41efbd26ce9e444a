/*
 * Exposes the device's audio files as a sound asset category backed by a Room database kept in
 * memory. onCreate must run before anything else: it builds the database, stores one package named
 * USER_PACKAGE_NAME, then reads every audio row from MediaStore and turns each into a content
 * record plus a matching family keyed by the media ID. The base class reaches this data through
 * daoMain and resAssetConverter, which return the shared dao and adapter. The bookmark and recent
 * methods build timestamped entities from family names and write them through the same dao,
 * blocking the caller on the IO dispatcher.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundProviderBase
import com.syletia.vimoutil.MediaStoreUtil
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLAssetUserSoundManager: VLAssetSoundProviderBase ()
{
    /**
     * The value "none" is copied into the type field of the package, of every family and of every
     * record.
     */
    override val category: String
        get() = "none"
    private val resAssetAdapter = VLUserSoundResAssetAdapter()
    /**
     * Assigned only in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResUserSoundDao
    override fun daoMain(): IVLResDAOTemplate< *, *, *, *, *, *, * >
    {
        return dao
    }
    override fun resAssetConverter() : VLBaseResAssetAdapter
    {
        return resAssetAdapter
    }

    private val MIGRATION_1_2 : Migration = object: Migration(1, 2)
    {
        override fun migrate(database: SupportSQLiteDatabase)
        {
        }
    }
    /**
     * Registered together with MIGRATION_1_2, which gives the builder a path from version 1 up to
     * USER_SOUND_DB_SCHEMA_VERSION (3).
     */
    private val MIGRATION_2_3 : Migration = migrationToAddBookmarkTag20220928(2, 3)


    override fun onCreate(context: Context)
    {
        // Each call builds a new in-memory database and replaces the dao reference, so rows
        // written through an earlier dao are no longer reachable.
        dao = Room.inMemoryDatabaseBuilder(context, VLResUserSoundDB::class.java).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build().dao()
        val userPackage = VLResUserSoundPackage()
        userPackage.name = USER_PACKAGE_NAME
        userPackage.commonAttr.displayName = USER_PACKAGE_NAME
        userPackage.commonAttr.type = category
        userPackage.commonAttr.supportType = "na"
        userPackage.commonAttr.licenseType = "na"
        userPackage.commonAttr.index = 0
        // The package row is inserted on the caller's thread before any items; every record and
        // family later carries the same USER_PACKAGE_NAME.
        dao.addPackage(userPackage)
        loadUserAudioItems(context)
    }
    override fun onUpdate(context: Context)
    {
    }
    override fun onCompleteContentDownload(asset: VLAssetContent)
    {
        TODO("Not yet implemented")
    }

    override fun addNewRecentContent(assetContent: VLAssetContent)
    {
    }

    private fun loadUserAudioItems(context: Context)
    {
        val resolver = context.contentResolver
        val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME)
        val sort = MediaStore.Audio.Media.TITLE
        // With no selection, the query returns every audio row at the URI, ordered by title; a
        // null cursor leaves only the package row stored.
        val cursor: Cursor? = resolver.query(MediaStoreUtil.getExternalAudiosURI(), projection, null, null, sort)
        if (cursor == null)
        {
            return
        }

        // When the query returns no rows, the clear and insert steps are skipped, so families and
        // contents stay as they were.
        if (cursor.moveToFirst())
        {
            val familyList = ArrayList<VLResUserSoundFamily>()
            val recordList = ArrayList<VLResUserSoundContent>()

            do
            {
                // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
                // missing, which ends the scan.
                val id            = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                val duration      = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                val displayName  = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                val externalPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                val record = VLResUserSoundContent()
                record.packageName = USER_PACKAGE_NAME
                // The media ID serves as both the family name and the item name, so each audio
                // file forms its own family; ID "42" gives family "42" with one content named
                // "42".
                record.familyName  = id
                record.name        = id
                // MediaStore gives the duration in milliseconds; 2500 becomes 2.5 seconds.
                record.duration    = duration.toDouble() / 1000.0
                record.externalPath = externalPath
                record.repository  = "user"
                record.commonAttr.type = category
                record.commonAttr.displayName = displayName
                record.commonAttr.supportType = "na"
                record.commonAttr.licenseType = "na"
                val family = VLResUserSoundFamily()
                family.packageName = record.packageName
                family.name        = record.familyName
                family.commonAttr.type = record.commonAttr.type
                family.commonAttr.displayName = record.commonAttr.displayName
                family.commonAttr.supportType = record.commonAttr.supportType
                family.commonAttr.licenseType = record.commonAttr.licenseType
                familyList.add(family)
                recordList.add(record)
            }
            while (cursor.moveToNext())
            // Both tables are emptied before the new lists go in, so they hold exactly the current
            // scan; the caller waits until the IO work finishes.
            runBlocking(Dispatchers.IO)
            {
                dao.clearFamilies()
                dao.clearContents()
                dao.addFamilyList(familyList)
                dao.addContentList(recordList)
            }
        }
        // Reached after both an empty and a non-empty result, so the cursor is closed on both
        // paths.
        cursor.close()
    }
    const val USER_PACKAGE_NAME = "user"

    // Bookmarks/Recents
    // Family --------------------------------------------------------------------------------------
    override fun addBookmarkFamily(familyName: String)
    {
        runBlocking(Dispatchers.IO)
        {
            // Insert new bookmark
            val bookmark = VLResUserSoundBookmark()
            bookmark.name = familyName
            // Date().time is epoch milliseconds and serves as the bookmark's timestamp.
            bookmark.date = Date().time

            dao.addBookmark(bookmark)
        }
    }
    override fun addBookmarkFamilyList(familyNameList: List<String>)
    {
        runBlocking(Dispatchers.IO)
        {
            // Each mapped bookmark reads the clock separately, so timestamps within one list can
            // differ slightly.
            val addBookmarkList = familyNameList.map {
                val bookmark = VLResUserSoundBookmark()
                bookmark.name = it
                bookmark.date = Date().time
                bookmark
            }

            dao.addBookmarkList(addBookmarkList)
        }
    }
    override fun addRecentFamily(familyName: String)
    {
        runBlocking(Dispatchers.IO)
        {
            // Insert new recent
            val recent = VLResUserSoundRecent()
            recent.name = familyName
            recent.date = Date().time

            dao.addRecent(recent)
        }
    }
    override fun addRecentFamilyList(familyNameList: List<String>)
    {
        runBlocking(Dispatchers.IO)
        {
            // As with bookmarks, each recent reads the clock separately.
            val addRecentList = familyNameList.map {
                val recent = VLResUserSoundRecent()
                recent.name = it
                recent.date = Date().time
                recent
            }

            dao.addRecentList(addRecentList)
        }
    }
}
