/*
 * Reads and writes the sticker database's rows through the shared queries of VLResDAOTemplateImpl;
 * this class supplies only the sticker row types and the columns the sticker content table adds.
 * Unlike the effect DAO, it adds no query and no family column, so family lists here are not
 * filtered by content type.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the sticker asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the sticker tables add.
 */
public final class IVLResStickerDao_Impl extends VLResDAOTemplateImpl<VLResStickerPackage, VLResStickerFamily, VLResStickerContent, VLResStickerBookmark, VLResStickerRecent, VLResStickerHot, VLResStickerNew> implements IVLResStickerDao {
    public IVLResStickerDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns the sticker subclass of its table's row, so rows the base class builds
     * are sticker types.
     */
    @Override protected VLResStickerPackage newPackage() { return new VLResStickerPackage(); }
    @Override protected VLResStickerFamily newFamily() { return new VLResStickerFamily(); }
    @Override protected VLResStickerContent newContent() { return new VLResStickerContent(); }
    @Override protected VLResStickerBookmark newBookmark() { return new VLResStickerBookmark(); }
    @Override protected VLResStickerRecent newRecent() { return new VLResStickerRecent(); }
    @Override protected VLResStickerHot newHot() { return new VLResStickerHot(); }
    @Override protected VLResStickerNew newNew() { return new VLResStickerNew(); }

    /**
     * Fills the nullable sticker fields from five ctt_ columns; the names must stay the same as in
     * bindContentExtra.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResStickerContent item) {
        item.setLoopFrame(integer(c, "ctt_loop_frame"));
        item.setTotalFrame(integer(c, "ctt_total_frame"));
        item.setSingleColor(bool(c, "ctt_single_color"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    /**
     * Writes the same five columns that readContentExtra reads, so renaming one means changing
     * both methods.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResStickerContent item) {
        put(v, "ctt_loop_frame", item.getLoopFrame());
        put(v, "ctt_total_frame", item.getTotalFrame());
        put(v, "ctt_single_color", item.getSingleColor());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
