/*
 * Maps rows of the transition database's tables to their transition row classes and adds the ten
 * columns its content table carries. VLResDAOTemplateImpl runs the shared queries and calls the
 * new... factories for each row type, readContentExtra after reading a content row and
 * bindContentExtra before writing one. The single extra query filters content by resource type and
 * reuses readContent, so its rows get the same extra columns as any other content read.
 */
package com.syletia.vimomodule.resource_database.transition;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.List;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the transition asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the transition tables add.
 */
public final class IVLResTransitionDao_Impl extends VLResDAOTemplateImpl<VLResTransitionPackage, VLResTransitionFamily, VLResTransitionContent, VLResTransitionBookmark, VLResTransitionRecent, VLResTransitionHot, VLResTransitionNew> implements IVLResTransitionDao {
    public IVLResTransitionDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a fresh empty row for the base class to fill.
     */
    @Override protected VLResTransitionPackage newPackage() { return new VLResTransitionPackage(); }
    @Override protected VLResTransitionFamily newFamily() { return new VLResTransitionFamily(); }
    @Override protected VLResTransitionContent newContent() { return new VLResTransitionContent(); }
    @Override protected VLResTransitionBookmark newBookmark() { return new VLResTransitionBookmark(); }
    @Override protected VLResTransitionRecent newRecent() { return new VLResTransitionRecent(); }
    @Override protected VLResTransitionHot newHot() { return new VLResTransitionHot(); }
    @Override protected VLResTransitionNew newNew() { return new VLResTransitionNew(); }

    @Override
    public List<VLResTransitionContent> getContentListByResourceTypeIncludingDeprecated(String resourceType) {
        // Only the resource type and ctt_available_android = 1 filter the rows; there is no
        // condition on deprecation, so deprecated rows come back with the rest. For example "swf"
        // returns every Android-available swf row, ordered by ctt_index from lowest up. A type
        // with no rows gives an empty list.
        return queryList("SELECT * FROM content WHERE ctt_resource_type = ? AND ctt_available_android = 1 ORDER BY ctt_index ASC", this::readContent, resourceType);
    }

    @Override
    protected void readContentExtra(Cursor c, VLResTransitionContent item) {
        // Durations and beforeRatio are read as floating-point numbers, the has/require/adjustable
        // flags as booleans, and the colour as an integer.
        item.setResourceType(str(c, "ctt_resource_type"));
        item.setBeforeRatio(dbl(c, "ctt_before_ratio"));
        item.setDefaultDuration(dbl(c, "ctt_default_duration"));
        item.setMaxDuration(dbl(c, "ctt_max_duration"));
        item.setMinDuration(dbl(c, "ctt_min_duration"));
        item.setHasSound(bool(c, "ctt_has_sound"));
        item.setHasTransparent(bool(c, "ctt_has_transparent"));
        item.setRequireClipOverlap(bool(c, "ctt_require_clip_overlap"));
        // bgColor is read as a plain integer.
        item.setBgColor(integer(c, "ctt_bg_color"));
        item.setAdjustableDuration(bool(c, "ctt_adjustable_duration"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResTransitionContent item) {
        // Writes the same ten columns that readContentExtra reads, so a row written and read back
        // keeps every transition field.
        put(v, "ctt_resource_type", item.getResourceType());
        put(v, "ctt_before_ratio", item.getBeforeRatio());
        put(v, "ctt_default_duration", item.getDefaultDuration());
        put(v, "ctt_max_duration", item.getMaxDuration());
        put(v, "ctt_min_duration", item.getMinDuration());
        put(v, "ctt_has_sound", item.getHasSound());
        put(v, "ctt_has_transparent", item.getHasTransparent());
        put(v, "ctt_require_clip_overlap", item.getRequireClipOverlap());
        put(v, "ctt_bg_color", item.getBgColor());
        put(v, "ctt_adjustable_duration", item.getAdjustableDuration());
    }
}
