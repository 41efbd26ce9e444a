/*
 * Template DAO: it inherits the shared queries and supplies the template row classes through the
 * new* factories. readContentExtra and bindContentExtra carry the six template-only content
 * columns between a Cursor and a VLResTemplateContent, the first when reading and the second when
 * writing.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.template;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the template asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the template tables add.
 */
public final class IVLResTemplateDao_Impl extends VLResDAOTemplateImpl<VLResTemplatePackage, VLResTemplateFamily, VLResTemplateContent, VLResTemplateBookmark, VLResTemplateRecent, VLResTemplateHot, VLResTemplateNew> implements IVLResTemplateDao {
    public IVLResTemplateDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each call builds a new, empty row of the template type for the generic parameter it stands
     * for.
     */
    @Override protected VLResTemplatePackage newPackage() { return new VLResTemplatePackage(); }
    @Override protected VLResTemplateFamily newFamily() { return new VLResTemplateFamily(); }
    @Override protected VLResTemplateContent newContent() { return new VLResTemplateContent(); }
    @Override protected VLResTemplateBookmark newBookmark() { return new VLResTemplateBookmark(); }
    @Override protected VLResTemplateRecent newRecent() { return new VLResTemplateRecent(); }
    @Override protected VLResTemplateHot newHot() { return new VLResTemplateHot(); }
    @Override protected VLResTemplateNew newNew() { return new VLResTemplateNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResTemplateContent item) {
        // These column names must equal the ones in bindContentExtra, or a value written under one
        // name is not read back.
        item.setPosition(str(c, "ctt_position"));
        item.setLoopFrame(integer(c, "ctt_loop_frame"));
        item.setTotalFrame(integer(c, "ctt_total_frame"));
        // singleColor is the only Boolean column here; VLTemplateResAssetAdapter later treats null
        // as false.
        item.setSingleColor(bool(c, "ctt_single_color"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResTemplateContent item) {
        put(v, "ctt_position", item.getPosition());
        put(v, "ctt_loop_frame", item.getLoopFrame());
        put(v, "ctt_total_frame", item.getTotalFrame());
        put(v, "ctt_single_color", item.getSingleColor());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
