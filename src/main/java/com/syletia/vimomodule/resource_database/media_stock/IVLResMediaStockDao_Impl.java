/*
 * Fills in VLResDAOTemplateImpl for the media stock tables. The factory methods give the template
 * a new row object of each media stock type. The two hooks read and write the three content
 * columns that media stock adds. readContentExtra and bindContentExtra must name the same columns,
 * or a stored value will not come back on read.
 */
package com.syletia.vimomodule.resource_database.media_stock;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the media_stock asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the media_stock tables add.
 */
public final class IVLResMediaStockDao_Impl extends VLResDAOTemplateImpl<VLResMediaStockPackage, VLResMediaStockFamily, VLResMediaStockContent, VLResMediaStockBookmark, VLResMediaStockRecent, VLResMediaStockHot, VLResMediaStockNew> implements IVLResMediaStockDao {
    public IVLResMediaStockDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResMediaStockPackage newPackage() { return new VLResMediaStockPackage(); }
    @Override protected VLResMediaStockFamily newFamily() { return new VLResMediaStockFamily(); }
    @Override protected VLResMediaStockContent newContent() { return new VLResMediaStockContent(); }
    @Override protected VLResMediaStockBookmark newBookmark() { return new VLResMediaStockBookmark(); }
    @Override protected VLResMediaStockRecent newRecent() { return new VLResMediaStockRecent(); }
    @Override protected VLResMediaStockHot newHot() { return new VLResMediaStockHot(); }
    @Override protected VLResMediaStockNew newNew() { return new VLResMediaStockNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResMediaStockContent item) {
        // These values may be null in the row; VLMediaStockResAssetAdapter turns a null duration
        // into 0.0 and a null aspect ratio into 1.0.
        item.setDuration(dbl(c, "ctt_duration"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResMediaStockContent item) {
        // Column names must match those in readContentExtra, ctt_ prefix included.
        put(v, "ctt_duration", item.getDuration());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
