/*
 * Reads and writes the effect database's rows through the shared code of VLResDAOTemplateImpl, and
 * adds what is specific to effects. The new* factories give that base class the effect row types,
 * and the *Extra hooks map the columns that the effect family and content tables add. The queries
 * below implement the content-type filtered forms that IVLResEffectDao declares. Each one splices
 * the FML_CT condition into its SQL and passes the content type twice, once per placeholder,
 * followed by any LIMIT or OFFSET value.
 */
package com.syletia.vimomodule.resource_database.overlays.effects;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.List;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the effect asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the effect tables add.
 */
public final class IVLResEffectDao_Impl extends VLResDAOTemplateImpl<VLResEffectPackage, VLResEffectFamily, VLResEffectContent, VLResEffectBookmark, VLResEffectRecent, VLResEffectHot, VLResEffectNew> implements IVLResEffectDao {
    /**
     * The Room database goes to the base class, and every query below runs through the inherited
     * queryList, queryOne, queryInt and queryNames helpers.
     */
    public IVLResEffectDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns the effect subclass of its table's row, so rows the base class builds
     * through them are effect types; VLEffectResAssetAdapter's as? cast to VLResEffectContent
     * relies on newContent returning that type.
     */
    @Override protected VLResEffectPackage newPackage() { return new VLResEffectPackage(); }
    @Override protected VLResEffectFamily newFamily() { return new VLResEffectFamily(); }
    @Override protected VLResEffectContent newContent() { return new VLResEffectContent(); }
    @Override protected VLResEffectBookmark newBookmark() { return new VLResEffectBookmark(); }
    @Override protected VLResEffectRecent newRecent() { return new VLResEffectRecent(); }
    @Override protected VLResEffectHot newHot() { return new VLResEffectHot(); }
    @Override protected VLResEffectNew newNew() { return new VLResEffectNew(); }

    /**
     * This is the only family column effects add, and it feeds the FML_CT filter: a family whose
     * value is null, or does not contain the requested type, drops out of every filtered query
     * unless the requested type is empty.
     */
    @Override
    protected void readFamilyExtra(Cursor c, VLResEffectFamily item) {
        item.setSupportContentType(str(c, "fml_support_content_type"));
    }

    /**
     * This writes the same column that readFamilyExtra reads, so renaming it means changing both
     * methods and the FML_CT text.
     */
    @Override
    protected void bindFamilyExtra(ContentValues v, VLResEffectFamily item) {
        put(v, "fml_support_content_type", item.getSupportContentType());
    }

    /**
     * Maps the sixteen ctt_ columns of an effect content row onto VLResEffectContent;
     * bindContentExtra writes the same names, so a column added to one must be added to the other.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResEffectContent item) {
        // The target fields are nullable; VLEffectResAssetAdapter later turns a null flag into
        // false and a null bound or default into 0.0 or 1.0.
        item.setAvailableIntensity(bool(c, "ctt_available_intensity"));
        item.setMinIntensity(dbl(c, "ctt_min_intensity"));
        item.setMaxIntensity(dbl(c, "ctt_max_intensity"));
        item.setDefaultIntensity(dbl(c, "ctt_default_intensity"));
        item.setAvailableValue(bool(c, "ctt_available_value"));
        item.setValueDisplayName(str(c, "ctt_value_display_name"));
        item.setMinValue(dbl(c, "ctt_min_value"));
        item.setMaxValue(dbl(c, "ctt_max_value"));
        item.setDefaultValue(dbl(c, "ctt_default_value"));
        item.setAvailableResize(bool(c, "ctt_available_resize"));
        item.setAvailableSpeed(bool(c, "ctt_available_speed"));
        item.setAvailableOpacity(bool(c, "ctt_available_opacity"));
        item.setTrack(str(c, "ctt_track"));
        // This per-content type is not used by the filtered queries below, which test only
        // fml_support_content_type.
        item.setSupportContentType(str(c, "ctt_support_content_type"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    /**
     * Column names here must match readContentExtra one for one, or a row that is written and then
     * read back loses the value.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResEffectContent item) {
        put(v, "ctt_available_intensity", item.getAvailableIntensity());
        put(v, "ctt_min_intensity", item.getMinIntensity());
        put(v, "ctt_max_intensity", item.getMaxIntensity());
        put(v, "ctt_default_intensity", item.getDefaultIntensity());
        put(v, "ctt_available_value", item.getAvailableValue());
        put(v, "ctt_value_display_name", item.getValueDisplayName());
        put(v, "ctt_min_value", item.getMinValue());
        put(v, "ctt_max_value", item.getMaxValue());
        put(v, "ctt_default_value", item.getDefaultValue());
        put(v, "ctt_available_resize", item.getAvailableResize());
        put(v, "ctt_available_speed", item.getAvailableSpeed());
        put(v, "ctt_available_opacity", item.getAvailableOpacity());
        put(v, "ctt_track", item.getTrack());
        put(v, "ctt_support_content_type", item.getSupportContentType());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }

    // ---- queries filtered by the families' support content type (empty type: every family)

    private static final String FML_CT = "(? = '' OR fml_support_content_type LIKE '%' || ? || '%')";

    /**
     * FML_CT holds two placeholders, so ct is bound twice, and maxCount follows for LIMIT. With an
     * empty ct the first test is true and every joined family passes. Otherwise LIKE does a
     * substring match, so ct "video" keeps a family typed "photo,video" and any type that merely
     * contains "video"; a % or _ inside ct acts as a wildcard. Bookmarks come newest first by
     * bmk_date, and the INNER JOIN drops a bookmark whose family row is missing.
     */
    @Override public List<VLResEffectBookmark> getBookmarkList(int maxCount, String ct) { return queryList("SELECT bookmark.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_CT + " ORDER BY bmk_date DESC LIMIT ?", this::readBookmark, ct, ct, maxCount); }
    /**
     * Uses the same join, filter and order as getBookmarkList but has no LIMIT, so the whole
     * filtered bookmark list comes back.
     */
    @Override public List<VLResEffectBookmark> getAllBookmarkList(String ct) { return queryList("SELECT bookmark.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_CT + " ORDER BY bmk_date DESC", this::readBookmark, ct, ct); }
    /**
     * Counts with the same join and filter as getAllBookmarkList, without FML_AVAILABLE. It
     * therefore equals that list's length but can exceed the length of getAllBookmarkFamilies,
     * which also applies FML_AVAILABLE.
     */
    @Override public int bookmarkCount(String ct) { return queryInt("SELECT count(*) FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_CT, ct, ct); }
    /**
     * OFFSET is zero-based: index 0 gives the newest bookmarked family, and index 2 skips the two
     * newer ones. Arguments follow the placeholders in order: ct, ct, then index.
     */
    @Override public VLResEffectFamily getBookmarkFamilyAtIndex(int index, String ct) { return queryOne("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY bmk_date DESC LIMIT 1 OFFSET ?", this::readFamily, ct, ct, index); }
    @Override public List<VLResEffectFamily> getAllBookmarkFamilies(String ct) { return queryList("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY bmk_date DESC", this::readFamily, ct, ct); }
    @Override public List<String> getAllBookmarkFamilyNames(String ct) { return queryNames("SELECT fml_name FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY bmk_date DESC", ct, ct); }
    @Override public List<VLResEffectFamily> getBookmarkFamilies(int maxCount, String ct) { return queryList("SELECT family.* FROM bookmark INNER JOIN family ON fml_name = bmk_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY bmk_date DESC LIMIT ?", this::readFamily, ct, ct, maxCount); }
    /**
     * Returns every family that passes FML_AVAILABLE and the content-type filter, ordered by
     * fml_index ascending; the bookmark and recent tables play no part.
     */
    @Override public List<VLResEffectFamily> getAllFamilyList(String ct) { return queryList("SELECT * FROM family WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", this::readFamily, ct, ct); }
    /**
     * packageName is bound first because its placeholder comes before FML_CT in the SQL; moving
     * the condition means reordering the arguments.
     */
    @Override public List<VLResEffectFamily> getFamilyListInPackage(String packageName, String ct) { return queryList("SELECT * FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", this::readFamily, packageName, ct, ct); }
    @Override public List<String> getFamilyNameListInPackage(String packageName, String ct) { return queryNames("SELECT fml_name FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", packageName, ct, ct); }
    /**
     * Here index comes after the content type in both the signature and the bindings, while the
     * other index queries take index first in their signatures.
     */
    @Override public VLResEffectFamily getFamilyInPackageAtIndex(String packageName, String ct, int index) { return queryOne("SELECT * FROM family WHERE fml_package_name = ? AND " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", this::readFamily, packageName, ct, ct, index); }
    /**
     * New and hot families are ordered by fml_index, not by a date, so index n picks the nth
     * family in fml_index order among those listed in the new table.
     */
    @Override public VLResEffectFamily getNewFamilyAtIndex(int index, String ct) { return queryOne("SELECT family.* FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", this::readFamily, ct, ct, index); }
    @Override public VLResEffectFamily getHotFamilyAtIndex(int index, String ct) { return queryOne("SELECT family.* FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC LIMIT 1 OFFSET ?", this::readFamily, ct, ct, index); }
    @Override public List<VLResEffectFamily> getAllNewFamilies(String ct) { return queryList("SELECT family.* FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", this::readFamily, ct, ct); }
    @Override public List<VLResEffectFamily> getAllHotFamilies(String ct) { return queryList("SELECT family.* FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", this::readFamily, ct, ct); }
    @Override public List<String> getAllNewFamilyNames(String ct) { return queryNames("SELECT fml_name FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", ct, ct); }
    @Override public List<String> getAllHotFamilyNames(String ct) { return queryNames("SELECT fml_name FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY fml_index ASC", ct, ct); }
    /**
     * Unlike getRecentFamilies, this list skips FML_AVAILABLE, so with the same maxCount it can
     * hold entries whose family that query leaves out.
     */
    @Override public List<VLResEffectRecent> getRecentList(int maxCount, String ct) { return queryList("SELECT recents.* FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_CT + " ORDER BY rct_date DESC LIMIT ?", this::readRecent, ct, ct, maxCount); }
    /**
     * Recents come newest first by rct_date, and LIMIT applies maxCount in SQL after filtering. A
     * family named in several recents rows appears once per row.
     */
    @Override public List<VLResEffectFamily> getRecentFamilies(int maxCount, String ct) { return queryList("SELECT family.* FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY rct_date DESC LIMIT ?", this::readFamily, ct, ct, maxCount); }
    @Override public List<String> getRecentFamilyNames(int maxCount, String ct) { return queryNames("SELECT fml_name FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT + " ORDER BY rct_date DESC LIMIT ?", ct, ct, maxCount); }
    /**
     * Counts recents with only the content-type filter, the same rows that getRecentList can
     * return without a limit.
     */
    @Override public int recentsCount(String ct) { return queryInt("SELECT count(*) FROM recents INNER JOIN family ON fml_name = rct_family_name WHERE " + FML_CT, ct, ct); }
    /**
     * The new, hot and family counts apply FML_AVAILABLE as their list queries do, so each equals
     * the length of the matching getAll list.
     */
    @Override public int newCount(String ct) { return queryInt("SELECT count(*) FROM new INNER JOIN family ON fml_name = new_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT, ct, ct); }
    @Override public int hotCount(String ct) { return queryInt("SELECT count(*) FROM hot INNER JOIN family ON fml_name = hot_family_name WHERE " + FML_AVAILABLE + " AND " + FML_CT, ct, ct); }
    @Override public int familyCount(String ct) { return queryInt("SELECT count(*) FROM family WHERE " + FML_AVAILABLE + " AND " + FML_CT, ct, ct); }
}
