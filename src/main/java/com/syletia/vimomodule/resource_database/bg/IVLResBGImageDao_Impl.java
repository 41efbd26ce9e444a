/*
 * Reads and writes bg_image rows through the generic DAO template. The new* factories give the
 * template a typed object for each table. The two content hooks move the aspect ratio and scale
 * mode columns between the cursor and the content object.
 */
package com.syletia.vimomodule.resource_database.bg;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the bg_image asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the bg_image tables add.
 */
public final class IVLResBGImageDao_Impl extends VLResDAOTemplateImpl<VLResBGImagePackage, VLResBGImageFamily, VLResBGImageContent, VLResBGImageBookmark, VLResBGImageRecent, VLResBGImageHot, VLResBGImageNew> implements IVLResBGImageDao {
    public IVLResBGImageDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each call returns a new empty object, so rows read in one query never share an instance.
     */
    @Override protected VLResBGImagePackage newPackage() { return new VLResBGImagePackage(); }
    @Override protected VLResBGImageFamily newFamily() { return new VLResBGImageFamily(); }
    @Override protected VLResBGImageContent newContent() { return new VLResBGImageContent(); }
    @Override protected VLResBGImageBookmark newBookmark() { return new VLResBGImageBookmark(); }
    @Override protected VLResBGImageRecent newRecent() { return new VLResBGImageRecent(); }
    @Override protected VLResBGImageHot newHot() { return new VLResBGImageHot(); }
    @Override protected VLResBGImageNew newNew() { return new VLResBGImageNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResBGImageContent item) {
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    /**
     * This must write the same two columns that readContentExtra reads, or a saved field will not
     * come back on the next read.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResBGImageContent item) {
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
