/*
 * Maps the visual_animation tables onto their own Kotlin row types for the shared DAO base. The
 * new* methods give the base a fresh row of each of the seven types. The read and bind hooks cover
 * the columns only these tables add: pkg_track, fml_track, and for contents an anchor, a track and
 * three durations. Every read hook uses the same column names as its bind hook, so a field added
 * to one must be added to the other under the same name, or it will not survive a round trip.
 */
package com.syletia.vimomodule.resource_database.animation.visual;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the visual_animation asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the visual_animation tables add.
 */
public final class IVLResVisualAnimationDao_Impl extends VLResDAOTemplateImpl<VLResVisualAnimationPackage, VLResVisualAnimationFamily, VLResVisualAnimationContent, VLResVisualAnimationBookmark, VLResVisualAnimationRecent, VLResVisualAnimationHot, VLResVisualAnimationNew> implements IVLResVisualAnimationDao {
    /**
     * Room passes in the database this DAO belongs to, and it goes straight to the base.
     */
    public IVLResVisualAnimationDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResVisualAnimationPackage newPackage() { return new VLResVisualAnimationPackage(); }
    @Override protected VLResVisualAnimationFamily newFamily() { return new VLResVisualAnimationFamily(); }
    @Override protected VLResVisualAnimationContent newContent() { return new VLResVisualAnimationContent(); }
    @Override protected VLResVisualAnimationBookmark newBookmark() { return new VLResVisualAnimationBookmark(); }
    @Override protected VLResVisualAnimationRecent newRecent() { return new VLResVisualAnimationRecent(); }
    @Override protected VLResVisualAnimationHot newHot() { return new VLResVisualAnimationHot(); }
    @Override protected VLResVisualAnimationNew newNew() { return new VLResVisualAnimationNew(); }

    /**
     * A null from str keeps the package's empty-string track instead of overwriting it.
     */
    @Override
    protected void readPackageExtra(Cursor c, VLResVisualAnimationPackage item) {
        { String v = str(c, "pkg_track"); if (v != null) item.setTrack(v); }
    }

    @Override
    protected void bindPackageExtra(ContentValues v, VLResVisualAnimationPackage item) {
        put(v, "pkg_track", item.getTrack());
    }

    @Override
    protected void readFamilyExtra(Cursor c, VLResVisualAnimationFamily item) {
        { String v = str(c, "fml_track"); if (v != null) item.setTrack(v); }
    }

    /**
     * The column name must match readFamilyExtra so a stored family track reads back.
     */
    @Override
    protected void bindFamilyExtra(ContentValues v, VLResVisualAnimationFamily item) {
        put(v, "fml_track", item.getTrack());
    }

    /**
     * ctt_anchor is the column visual contents add. Each of the five columns is applied only when
     * non-null, so a missing anchor leaves an empty string while the durations still load.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResVisualAnimationContent item) {
        { String v = str(c, "ctt_anchor"); if (v != null) item.setAnchor(v); }
        { String v = str(c, "ctt_track"); if (v != null) item.setTrack(v); }
        { Double v = dbl(c, "ctt_min_duration"); if (v != null) item.setMinDuration(v); }
        { Double v = dbl(c, "ctt_max_duration"); if (v != null) item.setMaxDuration(v); }
        { Double v = dbl(c, "ctt_default_duration"); if (v != null) item.setDefaultDuration(v); }
    }

    /**
     * All five fields go to put, including an anchor that was never set, which is passed as an
     * empty string.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResVisualAnimationContent item) {
        put(v, "ctt_anchor", item.getAnchor());
        put(v, "ctt_track", item.getTrack());
        put(v, "ctt_min_duration", item.getMinDuration());
        put(v, "ctt_max_duration", item.getMaxDuration());
        put(v, "ctt_default_duration", item.getDefaultDuration());
    }
}
