/*
 * Serves font content through the generic DAO template and adds font-specific queries: package and
 * resource-type listings, name lookups, a LIKE search, and aliases that route the font manager's
 * insert, update and delete calls to the template's own methods. The content hooks carry the
 * resource type, date and PostScript name columns.
 */
package com.syletia.vimomodule.resource_database.font;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.List;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the font asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the font tables add.
 */
public final class IVLResFontDao_Impl extends VLResDAOTemplateImpl<VLResFontPackage, VLResFontFamily, VLResFontContent, VLResFontBookmark, VLResFontRecent, VLResFontHot, VLResFontNew> implements IVLResFontDao {
    public IVLResFontDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Returns the rows of one package in ascending display-name order.
     */
    @Override public List<VLResFontContent> getContentListByPackage(String packageName) { return queryList("SELECT * FROM content WHERE ctt_package_name = ? ORDER BY ctt_display_name ASC", this::readContent, packageName); }
    /**
     * Returns the same rows, oldest ctt_date first.
     */
    @Override public List<VLResFontContent> getContentListByPackageSortByDate(String packageName) { return queryList("SELECT * FROM content WHERE ctt_package_name = ? ORDER BY ctt_date ASC", this::readContent, packageName); }
    /**
     * Returns a list because the query can match more than one row.
     */
    @Override public List<VLResFontContent> getContentByPackageAndDisplayName(String packageName, String displayName) { return queryList("SELECT * FROM content WHERE ctt_package_name = ? AND ctt_display_name = ?", this::readContent, packageName, displayName); }
    /**
     * Spans every package and filters only by resource type.
     */
    @Override public List<VLResFontContent> getContentListByResourceType(String resourceType) { return queryList("SELECT * FROM content WHERE ctt_resource_type = ? ORDER BY ctt_display_name ASC", this::readContent, resourceType); }
    /**
     * Returns one row or null via getContentByNameIncludingDeprecated. getContentListById below
     * filters on ctt_name alone and returns every match.
     */
    @Override public VLResFontContent getContentById(String name) { return getContentByNameIncludingDeprecated(name); }
    @Override public List<VLResFontContent> getContentListById(String name) { return queryList("SELECT * FROM content WHERE ctt_name = ?", this::readContent, name); }
    /**
     * The pattern is bound as given, so the caller supplies the wildcards. For example, "%Sans%"
     * matches any display name containing Sans, with ASCII case ignored by SQLite's LIKE.
     */
    @Override public List<VLResFontContent> searchAsset(String pattern, String packageName) { return queryList("SELECT * FROM content WHERE ctt_display_name LIKE ? AND ctt_package_name = ?", this::readContent, pattern, packageName); }
    /**
     * Insert and update both call addContent, so they behave the same on an existing row.
     */
    @Override public void insertContent(VLResFontContent content) { addContent(content); }
    @Override public void updateContent(VLResFontContent content) { addContent(content); }
    /**
     * These four only rename template methods for the font manager.
     */
    @Override public void insertRecent(VLResFontRecent recent) { addRecent(recent); }
    @Override public void deleteRecent(String name) { deleteRecentByName(name); }
    @Override public void insertBookmark(VLResFontBookmark bookmark) { addBookmark(bookmark); }
    @Override public void deleteBookmark(String name) { deleteBookmarkByName(name); }

    @Override protected VLResFontPackage newPackage() { return new VLResFontPackage(); }
    @Override protected VLResFontFamily newFamily() { return new VLResFontFamily(); }
    @Override protected VLResFontContent newContent() { return new VLResFontContent(); }
    @Override protected VLResFontBookmark newBookmark() { return new VLResFontBookmark(); }
    @Override protected VLResFontRecent newRecent() { return new VLResFontRecent(); }
    @Override protected VLResFontHot newHot() { return new VLResFontHot(); }
    @Override protected VLResFontNew newNew() { return new VLResFontNew(); }

    /**
     * Resource type and date are set only when their column is not null, so otherwise the item
     * keeps its defaults. The PostScript name is set even when null.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResFontContent item) {
        { String v = str(c, "ctt_resource_type"); if (v != null) item.setResourceType(v); }
        { Long v = lng(c, "ctt_date"); if (v != null) item.setDate(v); }
        item.setPostscriptName(str(c, "ctt_postscript_name"));
    }

    /**
     * Writes the same three columns that readContentExtra reads, so a new column needs both hooks.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResFontContent item) {
        put(v, "ctt_resource_type", item.getResourceType());
        put(v, "ctt_date", item.getDate());
        put(v, "ctt_postscript_name", item.getPostscriptName());
    }
}
