/*
 * Declares the query set each asset database DAO implements, so update code can work on any of
 * them through one generic type. DBUpdateHelper uses it this way: checkContentVersion decides
 * whether an update is due. The raw getters read bookmarks, recents and user-made families and
 * contents out of the old database, and the list adders write them into the new one.
 */
package com.syletia.vimomodule.resource_database;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Queries every asset database offers. Each database has the same eight tables (version, package,
 * family, content, bookmark, recents, hot, new); the type arguments are its row classes, in this
 * order. "Available" rows are those with available_android = 1 and deprecated_android = 0; lists
 * are in index order, recents and bookmarks newest first.
 */
public interface IVLResDAOTemplate<T_Package extends VLResPackage, T_Family extends VLResFamily,
        T_Content extends VLResContent, T_Bookmark extends VLResBookmark, T_Recent extends VLResRecent,
        T_Hot extends VLResHot, T_New extends VLResNew> {

    // version
    int checkContentVersion();
    /**
     * Returns the version row as an object, while checkContentVersion gives the int that
     * DBUpdateHelper compares with the bundled version.
     */
    VLResVersion getCurrentContentVersion();
    int getUserVersion(SupportSQLiteQuery query);
    void updateCurrentContentVersion(int oldVersion, int newVersion, String description);

    // raw tables (everything, deprecated too)
    List<T_Package> getAllPackageListRaw();
    /**
     * Raw lists include deprecated rows too; DBUpdateHelper filters these by
     * commonAttr.userCreated to carry user-made rows across a rebuild.
     */
    List<T_Family> getAllFamilyListRaw();
    List<T_Content> getAllContentListRaw();
    List<T_New> getAllNewList();
    List<T_Hot> getAllHotList();
    /**
     * Read in full before a database is replaced, then written back with addBookmarkList and
     * addRecentList.
     */
    List<T_Bookmark> getAllBookmarkList();
    List<T_Recent> getAllRecentList();

    // writes
    void addPackage(T_Package item);
    void addPackageList(List<T_Package> list);
    void addFamily(T_Family item);
    /**
     * When user-made rows are restored, DBUpdateHelper adds families first and contents after
     * them.
     */
    void addFamilyList(List<T_Family> list);
    void addContent(T_Content item);
    void addContentList(List<T_Content> list);
    void addNewList(List<T_New> list);
    void addHotList(List<T_Hot> list);
    void clearFamilies();
    void clearContents();
    void clearNew();
    void clearHot();
    void addBookmark(T_Bookmark item);
    /**
     * Taking whole lists lets the rows read out of an old database be written back in one call
     * each.
     */
    void addBookmarkList(List<T_Bookmark> list);
    void addRecent(T_Recent item);
    void addRecentList(List<T_Recent> list);
    void clearRecents();
    void clearExceedingOutdatedRecentItems(int maxCount);
    void clearDeprecatedRecentItems();
    void clearDeprecatedBookmarkItems();
    void deleteRecentByName(String name);
    void deleteRecentsByNameList(List<String> nameList);
    void deleteBookmarkByName(String name);
    void deleteBookmarksByNameList(List<String> nameList);
    void deleteContentByName(String name);
    void deleteFamilyByName(String name);
    void forceDeleteContentByNameList(List<String> nameList);
    void forceDeleteFamilyByNameList(List<String> nameList);

    // counts
    int packageCount();
    int familyCount();
    int familyCountInPackage(String packageName);
    int contentCountInFamily(String familyName);
    int rewardFamilyCount();
    int rewardContentCount();
    int rewardContentCountInFamily(String familyName);
    int newCount();
    int hotCount();
    int recentsCount();
    int bookmarkCount();

    // packages
    List<T_Package> getAllPackageList();
    T_Package getPackageAtIndex(int index);
    T_Package getPackageByName(String name);

    // families
    List<T_Family> getAllFamilyList();
    List<T_Family> getFamilyListInPackage(String packageName);
    List<String> getFamilyNameListInPackage(String packageName);
    T_Family getFamilyInPackageAtIndex(String packageName, int index);
    T_Family getFamilyByName(String name);
    /**
     * Looks up many families by name in one call; getContentsInFamilyList does the same for
     * contents of several families.
     */
    List<T_Family> getFamilyByNameList(List<String> nameList);
    List<T_Family> getAllRewardFamilyList();
    T_Family rewardFamilyAtIndex(int index);
    List<T_Family> getAllNewFamilies();
    List<T_Family> getAllHotFamilies();
    List<String> getAllNewFamilyNames();
    List<String> getAllHotFamilyNames();
    T_Family getNewFamilyAtIndex(int index);
    T_Family getHotFamilyAtIndex(int index);
    T_Family getNewFamilyByName(String name);
    T_Family getHotFamilyByName(String name);

    // contents
    List<T_Content> getAllContentList();
    List<T_Content> getAllDeprecatedContentList();
    /**
     * The IncludingDeprecated forms also return deprecated rows, which the plain forms leave out.
     */
    List<T_Content> getAllContentListIncludingDeprecated();
    List<T_Content> getAllRewardContentList();
    List<T_Content> getContentListInFamily(String familyName);
    List<T_Content> getContentsInFamilyList(List<String> familyNameList);
    T_Content getContentInFamilyAtIndex(String familyName, int index);
    T_Content getRewardContentInFamilyAtIndex(String familyName, int index);
    T_Content getContentByName(String name);
    T_Content getContentByNameIncludingDeprecated(String name);
    List<T_Content> searchContentsByDisplayName(String pattern);
    List<T_Content> searchContentsByDisplayNameIncludingDeprecated(String pattern);
    /**
     * Runs a query the caller builds, for filters the fixed search methods do not cover; rows come
     * back as the content type.
     */
    List<T_Content> searchContentsByQuery(SupportSQLiteQuery query);

    // recents
    List<T_Recent> getRecentList(int maxCount);
    T_Recent getRecentByName(String name);
    List<T_Family> getRecentFamilies(int maxCount);
    List<String> getRecentFamilyNames(int maxCount);
    T_Family getRecentFamilyAtIndex(int index);
    T_Family getRecentFamilyByName(String name);

    // bookmarks
    List<T_Bookmark> getBookmarkList(int maxCount);
    T_Bookmark getBookmarkByName(String name);
    /**
     * getAllBookmarkFamilies has no cap, while getBookmarkFamilies takes maxCount like the recent
     * lists.
     */
    List<T_Family> getAllBookmarkFamilies();
    List<String> getAllBookmarkFamilyNames();
    List<T_Family> getBookmarkFamilies(int maxCount);
    T_Family getBookmarkFamilyAtIndex(int index);
    T_Family getBookmarkFamilyByName(String name);
}
