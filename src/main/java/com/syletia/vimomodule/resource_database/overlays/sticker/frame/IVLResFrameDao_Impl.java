/*
 * Supplies the frame-specific pieces that VLResDAOTemplateImpl needs: factories for the seven
 * frame row types and the mapping of the content table's five extra columns. readContentExtra
 * fills a content row from a cursor, and bindContentExtra writes the same columns into
 * ContentValues. A column added to one method must be added to the other under the same name.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.frame;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the frame asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the frame tables add.
 */
public final class IVLResFrameDao_Impl extends VLResDAOTemplateImpl<VLResFramePackage, VLResFrameFamily, VLResFrameContent, VLResFrameBookmark, VLResFrameRecent, VLResFrameHot, VLResFrameNew> implements IVLResFrameDao {
    public IVLResFrameDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new, empty row of the frame type on every call.
     */
    @Override protected VLResFramePackage newPackage() { return new VLResFramePackage(); }
    @Override protected VLResFrameFamily newFamily() { return new VLResFrameFamily(); }
    @Override protected VLResFrameContent newContent() { return new VLResFrameContent(); }
    @Override protected VLResFrameBookmark newBookmark() { return new VLResFrameBookmark(); }
    @Override protected VLResFrameRecent newRecent() { return new VLResFrameRecent(); }
    @Override protected VLResFrameHot newHot() { return new VLResFrameHot(); }
    @Override protected VLResFrameNew newNew() { return new VLResFrameNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResFrameContent item) {
        // The row fields are nullable. VLFrameResAssetAdapter later maps null frame counts to 0
        // and a null single-colour flag to false.
        item.setLoopFrame(integer(c, "ctt_loop_frame"));
        item.setTotalFrame(integer(c, "ctt_total_frame"));
        item.setSingleColor(bool(c, "ctt_single_color"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResFrameContent item) {
        // Uses the same five column names as readContentExtra, so both methods cover the same
        // columns.
        put(v, "ctt_loop_frame", item.getLoopFrame());
        put(v, "ctt_total_frame", item.getTotalFrame());
        put(v, "ctt_single_color", item.getSingleColor());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
