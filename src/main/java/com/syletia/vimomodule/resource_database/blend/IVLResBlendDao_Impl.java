/*
 * Gives the generic DAO template the blend row types. Blend tables add no columns, so only the
 * seven factories are overridden and the template's content hooks are left as they are.
 */
package com.syletia.vimomodule.resource_database.blend;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the blend asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the blend tables add.
 */
public final class IVLResBlendDao_Impl extends VLResDAOTemplateImpl<VLResBlendPackage, VLResBlendFamily, VLResBlendContent, VLResBlendBookmark, VLResBlendRecent, VLResBlendHot, VLResBlendNew> implements IVLResBlendDao {
    public IVLResBlendDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new empty object on every call, typed for one of the seven blend
     * tables.
     */
    @Override protected VLResBlendPackage newPackage() { return new VLResBlendPackage(); }
    @Override protected VLResBlendFamily newFamily() { return new VLResBlendFamily(); }
    @Override protected VLResBlendContent newContent() { return new VLResBlendContent(); }
    @Override protected VLResBlendBookmark newBookmark() { return new VLResBlendBookmark(); }
    @Override protected VLResBlendRecent newRecent() { return new VLResBlendRecent(); }
    @Override protected VLResBlendHot newHot() { return new VLResBlendHot(); }
    @Override protected VLResBlendNew newNew() { return new VLResBlendNew(); }
}
