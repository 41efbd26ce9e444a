package com.syletia.vimomodule.resource_database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialDAO
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialDatabase
import com.syletia.vimomodule.resource_database.localization.LangDao
import kotlinx.coroutines.runBlocking
import java.util.UUID
import kotlin.experimental.ExperimentalTypeInference

/**
 * Brings a copied asset database up to the content version bundled with the app. Room copies the
 * bundled file (pre_database_files_2/<name>) only when the local database does not exist yet;
 * after an app update the bundled file may be newer, and its rows are then merged in here.
 */
object DBUpdateHelper {
    const val PREPOPULATE_ASSET_FOLDER = "pre_database_files_2"

    private fun assetPath(assetName: String) = "$PREPOPULATE_ASSET_FOLDER/$assetName"

    /**
     * When the local content version is older than [latestContentVersion], copies packages,
     * families and contents of the bundled database into [dao], replaces its new and hot lists
     * and stores the bundled version. Bookmarks and recents stay.
     */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @Suppress("UNCHECKED_CAST")
    fun <T : RoomDatabase> updateResourceDBToLatestVersion(
        context: Context,
        dao: IVLResDAOTemplate<*, *, *, *, *, *, *>,
        latestContentVersion: Int,
        dbClass: Class<T>,
        assetName: String,
        tempDao: (T) -> IVLResDAOTemplate<*, *, *, *, *, *, *>
    ) {
        AssetDBHelper.updateContentOfAppDBFromAsset(
            context,
            dao as IVLResDAOTemplate<VLResPackage, VLResFamily, VLResContent, VLResBookmark, VLResRecent, VLResHot, VLResNew>,
            latestContentVersion,
            dbClass,
            assetPath(assetName)
        ) { tempDao(this) as IVLResDAOTemplate<VLResPackage, VLResFamily, VLResContent, VLResBookmark, VLResRecent, VLResHot, VLResNew> }
    }

    /**
     * Form for a database whose bundled file has the database's own name: when the local content
     * version is older than [latestContentVersion], the local database is made anew from the
     * bundled file, the bookmarks, recents and user-made rows of the old one are copied in, and
     * the new database is handed to [onNewDatabase] (the caller's DAO must move to it).
     */
    @JvmName("replaceResourceDBWithLatestVersion")
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @Suppress("UNCHECKED_CAST")
    fun <T : RoomDatabase> updateResourceDBToLatestVersion(
        context: Context,
        dao: IVLResDAOTemplate<*, *, *, *, *, *, *>,
        latestContentVersion: Int,
        dbClass: Class<T>,
        assetName: String,
        onNewDatabase: (T) -> Unit
    ) {
        val oldDao = dao as IVLResDAOTemplate<VLResPackage, VLResFamily, VLResContent, VLResBookmark, VLResRecent, VLResHot, VLResNew>
        if (oldDao.checkContentVersion() >= latestContentVersion) return

        val bookmarks = oldDao.getAllBookmarkList()
        val recents = oldDao.getAllRecentList()
        val userContents = oldDao.getAllContentListRaw().filter { it.commonAttr.userCreated }
        val userFamilies = oldDao.getAllFamilyListRaw().filter { it.commonAttr.userCreated }

        context.deleteDatabase(assetName)
        val newDB = Room.databaseBuilder(context, dbClass, assetName).createFromAsset(assetPath(assetName)).build()
        onNewDatabase(newDB)

        // every asset database class offers its DAO as dao()
        val newDao = dbClass.getMethod("dao").invoke(newDB) as IVLResDAOTemplate<VLResPackage, VLResFamily, VLResContent, VLResBookmark, VLResRecent, VLResHot, VLResNew>
        newDao.addFamilyList(userFamilies)
        newDao.addContentList(userContents)
        newDao.addBookmarkList(bookmarks)
        newDao.addRecentList(recents)
    }

    fun updateLanguageDBToLatestVersion(context: Context, dao: LangDao, latestContentVersion: Int, assetName: String) {
        AssetDBHelper.updateLanguageContentFromAsset(context, dao, latestContentVersion, assetPath(assetName))
    }

    /**
     * Same check for the tutorial list: an older local list is replaced by the bundled one.
     */
    fun updateTutorialToLatestVersion(context: Context, dao: TutorialDAO, latestContentVersion: Int, assetName: String) {
        val current = dao.getCurrentContentVersion()
        if (current.version < latestContentVersion) {
            val tempDBName = "${UUID.randomUUID()}.sqlite3"
            val tempDB = Room.databaseBuilder(context, TutorialDatabase::class.java, tempDBName)
                .createFromAsset(assetPath(assetName)).build()
            val tempDao = tempDB.tutorialDao()

            val rows = runBlocking { tempDao.getAll() }
            dao.deleteContents()
            dao.insertAll(rows)

            val bundled = tempDao.getCurrentContentVersion()
            dao.updateCurrentContentVersion(current.version, bundled.version, bundled.description ?: "")

            tempDB.close()
            context.deleteDatabase(tempDBName)
        }
    }
}
