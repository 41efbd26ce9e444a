package com.syletia.vimomodule.resource_database.font;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the font asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the font tables add.
 */
public final class IVLResFontDao_Impl extends VLResDAOTemplateImpl<VLResFontPackage, VLResFontFamily, VLResFontContent, VLResFontBookmark, VLResFontRecent, VLResFontHot, VLResFontNew> implements IVLResFontDao {
    public IVLResFontDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResFontPackage newPackage() { return new VLResFontPackage(); }
    @Override protected VLResFontFamily newFamily() { return new VLResFontFamily(); }
    @Override protected VLResFontContent newContent() { return new VLResFontContent(); }
    @Override protected VLResFontBookmark newBookmark() { return new VLResFontBookmark(); }
    @Override protected VLResFontRecent newRecent() { return new VLResFontRecent(); }
    @Override protected VLResFontHot newHot() { return new VLResFontHot(); }
    @Override protected VLResFontNew newNew() { return new VLResFontNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResFontContent item) {
        { String v = str(c, "ctt_resource_type"); if (v != null) item.setResourceType(v); }
        { Long v = lng(c, "ctt_date"); if (v != null) item.setDate(v); }
        item.setPostscriptName(str(c, "ctt_postscript_name"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResFontContent item) {
        put(v, "ctt_resource_type", item.getResourceType());
        put(v, "ctt_date", item.getDate());
        put(v, "ctt_postscript_name", item.getPostscriptName());
    }
}
