/*
 * Text DAO: it inherits the shared queries, supplies the text row classes through the new*
 * factories, and carries the text-only content columns between a Cursor and a VLResTextContent.
 */
package com.syletia.vimomodule.resource_database.overlays.text;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the text asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the text tables add.
 */
public final class IVLResTextDao_Impl extends VLResDAOTemplateImpl<VLResTextPackage, VLResTextFamily, VLResTextContent, VLResTextBookmark, VLResTextRecent, VLResTextHot, VLResTextNew> implements IVLResTextDao {
    public IVLResTextDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each call builds a new, empty row of the text type for the generic parameter it stands for.
     */
    @Override protected VLResTextPackage newPackage() { return new VLResTextPackage(); }
    @Override protected VLResTextFamily newFamily() { return new VLResTextFamily(); }
    @Override protected VLResTextContent newContent() { return new VLResTextContent(); }
    @Override protected VLResTextBookmark newBookmark() { return new VLResTextBookmark(); }
    @Override protected VLResTextRecent newRecent() { return new VLResTextRecent(); }
    @Override protected VLResTextHot newHot() { return new VLResTextHot(); }
    @Override protected VLResTextNew newNew() { return new VLResTextNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResTextContent item) {
        // There are only two extra columns, aspect ratio and scale mode, and their names match the
        // template database's.
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResTextContent item) {
        // These names must equal those read in readContentExtra, or a written value would not be
        // read back.
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
