/*
 * Copies bundled resource data from a prebuilt SQLite asset into the app's Room databases when the
 * asset carries a newer content version. Each update opens the asset as a throwaway Room database,
 * reads its rows through a DAO, writes them through the live DAO and then records the asset's
 * version. The generic method gets the temporary DAO from a caller-supplied lambda; the second
 * method does the same for the language database.
 */
package com.syletia.vimomodule.resource_database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.syletia.vimomodule.resource_database.localization.LangDao
import com.syletia.vimomodule.resource_database.localization.LangDatabase
import java.util.UUID

object AssetDBHelper {

    /**
     * Update main db content from asset sqlite3 database.
     */

    fun <T: RoomDatabase, T_Package: VLResPackage, T_Family: VLResFamily, T_Content: VLResContent,
                T_Bookmark: VLResBookmark, T_Recent: VLResRecent, T_Hot: VLResHot, T_New: VLResNew> updateContentOfAppDBFromAsset(
        context: Context,
        mainDao: IVLResDAOTemplate<T_Package, T_Family, T_Content, T_Bookmark, T_Recent, T_Hot, T_New>,
        assetDBLatestContentVersion: Int,
        assetDBType: Class<T>,
        assetDBPath: String,
        assetTempDao: T.() -> IVLResDAOTemplate<T_Package, T_Family, T_Content, T_Bookmark, T_Recent, T_Hot, T_New>,
    ) {
        val internalDBCurrentContentVersion = mainDao.checkContentVersion()
        // Runs only when the stored version is strictly lower: stored 3 with asset 4 updates,
        // while stored 4 with asset 4 does nothing.
        if (internalDBCurrentContentVersion < assetDBLatestContentVersion) {

            // A random name keeps the temporary copy apart from the live database and from any
            // other temporary copy.
            val tempDBName = "${UUID.randomUUID().toString()}.sqlite3"

            val tempDB = Room.databaseBuilder(context, assetDBType, tempDBName)
                .createFromAsset(assetDBPath).build()
            try {

            val tempDao = tempDB.assetTempDao()

            // Packages, families and content are added without clearing first, so existing rows
            // stay; how duplicate rows are treated is decided by the DAO.
            mainDao.addPackageList(tempDao.allPackageListRaw)

            mainDao.addFamilyList(tempDao.allFamilyListRaw)

            mainDao.addContentList(tempDao.allContentListRaw)

            // replace new list
            mainDao.clearNew()
            mainDao.addNewList(tempDao.allNewList)

            // replace hot list
            mainDao.clearHot()
            mainDao.addHotList(tempDao.allHotList)

            // Throws if the asset database has no version row. The temporary database is still
            // closed and deleted below.
            val currentContentVersion = tempDao.currentContentVersion!!
            // Passes the previous version together with the asset's version and description.
            mainDao.updateCurrentContentVersion(
                internalDBCurrentContentVersion,
                currentContentVersion.version,
                currentContentVersion.description
            )

            } finally {
                // Closes and deletes the temporary copy once its rows have been read.
                tempDB.close()
                // Deletes the database file built from the asset, so each update leaves no copy
                // behind, even if copying threw.
                context.deleteDatabase(tempDBName)
            }
        }
    }

    /**
     * Update language db content from asset sqlite3 database.
     */

    fun updateLanguageContentFromAsset(
        context: Context,
        internalDBDao: LangDao,
        assetDBLatestContentVersion: Int,
        assetDBPath: String
    ) {
        val internalDBCurrentContentVersion = internalDBDao.currentContentVersion.version
        // Same strict comparison as the generic method, here against the language database's
        // stored version.
        if (internalDBCurrentContentVersion < assetDBLatestContentVersion) {
            val tempDBName = "${UUID.randomUUID().toString()}.sqlite3"

            val tempDB = Room.databaseBuilder(context, LangDatabase::class.java, tempDBName)
                .createFromAsset(assetDBPath).build()
            try {

            val tempDao: LangDao = tempDB.langDao()

            // Copies every language row from the asset in one insertAll call before the version is
            // recorded.
            internalDBDao.insertAll(tempDao.getAll())

            val currentContentVersion = tempDao.currentContentVersion
            internalDBDao.updateCurrentContentVersion(
                internalDBCurrentContentVersion,
                currentContentVersion.version,
                currentContentVersion.description
            )

            } finally {
                tempDB.close()
                context.deleteDatabase(tempDBName)
            }
        }
    }
}
