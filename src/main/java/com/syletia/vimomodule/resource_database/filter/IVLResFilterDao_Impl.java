/*
 * Gives the generic DAO template the filter row types. Filter tables add no columns, so only the
 * seven factories are overridden and the template's content hooks keep their own behaviour.
 */
package com.syletia.vimomodule.resource_database.filter;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the filter asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the filter tables add.
 */
public final class IVLResFilterDao_Impl extends VLResDAOTemplateImpl<VLResFilterPackage, VLResFilterFamily, VLResFilterContent, VLResFilterBookmark, VLResFilterRecent, VLResFilterHot, VLResFilterNew> implements IVLResFilterDao {
    public IVLResFilterDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new empty object on every call, one for each of the seven filter
     * tables.
     */
    @Override protected VLResFilterPackage newPackage() { return new VLResFilterPackage(); }
    @Override protected VLResFilterFamily newFamily() { return new VLResFilterFamily(); }
    @Override protected VLResFilterContent newContent() { return new VLResFilterContent(); }
    @Override protected VLResFilterBookmark newBookmark() { return new VLResFilterBookmark(); }
    @Override protected VLResFilterRecent newRecent() { return new VLResFilterRecent(); }
    @Override protected VLResFilterHot newHot() { return new VLResFilterHot(); }
    @Override protected VLResFilterNew newNew() { return new VLResFilterNew(); }
}
