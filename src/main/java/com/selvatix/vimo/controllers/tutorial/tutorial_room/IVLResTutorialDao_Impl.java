/*
 * Adapts VLResDAOTemplateImpl to the tutorial tables. Each factory returns a new, empty tutorial
 * row of its kind. The two content hooks move the tutorial content's description between the
 * cursor or ContentValues and the row object.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the tutorial asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the tutorial tables add.
 */
public final class IVLResTutorialDao_Impl extends VLResDAOTemplateImpl<VLResTutorialPackage, VLResTutorialFamily, VLResTutorialContent, VLResTutorialBookmark, VLResTutorialRecent, VLResTutorialHot, VLResTutorialNew> implements IVLResTutorialDao {
    /**
     * The Room database is passed unchanged to the shared base implementation.
     */
    public IVLResTutorialDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new instance, so rows never share state.
     */
    @Override protected VLResTutorialPackage newPackage() { return new VLResTutorialPackage(); }
    @Override protected VLResTutorialFamily newFamily() { return new VLResTutorialFamily(); }
    @Override protected VLResTutorialContent newContent() { return new VLResTutorialContent(); }
    @Override protected VLResTutorialBookmark newBookmark() { return new VLResTutorialBookmark(); }
    @Override protected VLResTutorialRecent newRecent() { return new VLResTutorialRecent(); }
    @Override protected VLResTutorialHot newHot() { return new VLResTutorialHot(); }
    @Override protected VLResTutorialNew newNew() { return new VLResTutorialNew(); }

    /**
     * This reads the same column name that bindContentExtra writes. If the two names differ, a
     * stored description comes back empty.
     */
    @Override
    protected void readContentExtra(Cursor c, VLResTutorialContent item) {
        item.setDescription(str(c, "ctt_description"));
    }

    /**
     * The description is nullable, so a content row without one passes null to put.
     */
    @Override
    protected void bindContentExtra(ContentValues v, VLResTutorialContent item) {
        put(v, "ctt_description", item.getDescription());
    }
}
