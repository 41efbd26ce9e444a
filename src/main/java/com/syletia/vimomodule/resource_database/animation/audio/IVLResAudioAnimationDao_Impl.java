/*
 * Maps the audio_animation tables onto their own Kotlin row types for the shared DAO base. The
 * seven new* methods give the base a fresh row of each table's type. Three pairs of hooks handle
 * the columns only these tables have: pkg_track for packages, fml_track for families, and
 * ctt_track plus three durations for contents. Each read hook fills a row from a Cursor, and its
 * bind hook puts the same fields into ContentValues under the same column names, so a row that is
 * written and then read back keeps its values.
 */
package com.syletia.vimomodule.resource_database.animation.audio;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the audio_animation asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the audio_animation tables add.
 */
public final class IVLResAudioAnimationDao_Impl extends VLResDAOTemplateImpl<VLResAudioAnimationPackage, VLResAudioAnimationFamily, VLResAudioAnimationContent, VLResAudioAnimationBookmark, VLResAudioAnimationRecent, VLResAudioAnimationHot, VLResAudioAnimationNew> implements IVLResAudioAnimationDao {
    /**
     * Room passes in the database this DAO belongs to, and it goes straight to the base.
     */
    public IVLResAudioAnimationDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResAudioAnimationPackage newPackage() { return new VLResAudioAnimationPackage(); }
    @Override protected VLResAudioAnimationFamily newFamily() { return new VLResAudioAnimationFamily(); }
    @Override protected VLResAudioAnimationContent newContent() { return new VLResAudioAnimationContent(); }
    @Override protected VLResAudioAnimationBookmark newBookmark() { return new VLResAudioAnimationBookmark(); }
    @Override protected VLResAudioAnimationRecent newRecent() { return new VLResAudioAnimationRecent(); }
    @Override protected VLResAudioAnimationHot newHot() { return new VLResAudioAnimationHot(); }
    @Override protected VLResAudioAnimationNew newNew() { return new VLResAudioAnimationNew(); }

    /**
     * When str gives null, track keeps its empty-string default instead of being overwritten.
     */
    @Override
    protected void readPackageExtra(Cursor c, VLResAudioAnimationPackage item) {
        { String v = str(c, "pkg_track"); if (v != null) item.setTrack(v); }
    }

    @Override
    protected void bindPackageExtra(ContentValues v, VLResAudioAnimationPackage item) {
        // The column name must match readPackageExtra, or a stored track would never read back.
        put(v, "pkg_track", item.getTrack());
    }

    @Override
    protected void readFamilyExtra(Cursor c, VLResAudioAnimationFamily item) {
        { String v = str(c, "fml_track"); if (v != null) item.setTrack(v); }
    }

    @Override
    protected void bindFamilyExtra(ContentValues v, VLResAudioAnimationFamily item) {
        put(v, "fml_track", item.getTrack());
    }

    /**
     * Each column is applied on its own and only when non-null. A content row whose
     * ctt_max_duration is null keeps maxDuration 0.0, while the other three fields still load.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResAudioAnimationContent item) {
        { String v = str(c, "ctt_track"); if (v != null) item.setTrack(v); }
        { Double v = dbl(c, "ctt_min_duration"); if (v != null) item.setMinDuration(v); }
        { Double v = dbl(c, "ctt_max_duration"); if (v != null) item.setMaxDuration(v); }
        { Double v = dbl(c, "ctt_default_duration"); if (v != null) item.setDefaultDuration(v); }
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResAudioAnimationContent item) {
        // All four fields go to put, defaults included, so a content that was never given a track
        // still passes an empty string for ctt_track.
        put(v, "ctt_track", item.getTrack());
        put(v, "ctt_min_duration", item.getMinDuration());
        put(v, "ctt_max_duration", item.getMaxDuration());
        put(v, "ctt_default_duration", item.getDefaultDuration());
    }
}
