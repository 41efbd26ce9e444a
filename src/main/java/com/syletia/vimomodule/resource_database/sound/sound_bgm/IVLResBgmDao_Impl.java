/*
 * BGM DAO: it inherits the shared queries, supplies the BGM row classes through the new*
 * factories, and carries the four sound columns between a Cursor and a VLResBgmContent. Its column
 * set is the same as the sound_fx DAO's.
 */
package com.syletia.vimomodule.resource_database.sound.sound_bgm;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the sound_bgm asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the sound_bgm tables add.
 */
public final class IVLResBgmDao_Impl extends VLResDAOTemplateImpl<VLResBgmPackage, VLResBgmFamily, VLResBgmContent, VLResBgmBookmark, VLResBgmRecent, VLResBgmHot, VLResBgmNew> implements IVLResBgmDao {
    public IVLResBgmDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResBgmPackage newPackage() { return new VLResBgmPackage(); }
    @Override protected VLResBgmFamily newFamily() { return new VLResBgmFamily(); }
    /**
     * VLResBgmContent does not override isFile, so every content row built here counts as an asset
     * in VLSoundResAssetAdapter.
     */
    @Override protected VLResBgmContent newContent() { return new VLResBgmContent(); }
    @Override protected VLResBgmBookmark newBookmark() { return new VLResBgmBookmark(); }
    @Override protected VLResBgmRecent newRecent() { return new VLResBgmRecent(); }
    @Override protected VLResBgmHot newHot() { return new VLResBgmHot(); }
    @Override protected VLResBgmNew newNew() { return new VLResBgmNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResBgmContent item) {
        item.setDuration(dbl(c, "ctt_duration"));
        // Both tag columns hold comma-separated lists that VLSoundResAssetAdapter splits and
        // trims, pairing the two by index; an extra comma in one column shifts that pairing.
        item.setTagList(str(c, "ctt_tag_list"));
        item.setTagDisplayNameList(str(c, "ctt_tag_display_name_list"));
        item.setRepository(str(c, "ctt_repository"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResBgmContent item) {
        // These names must equal those read above, or a written value would not be read back.
        put(v, "ctt_duration", item.getDuration());
        put(v, "ctt_tag_list", item.getTagList());
        put(v, "ctt_tag_display_name_list", item.getTagDisplayNameList());
        put(v, "ctt_repository", item.getRepository());
    }
}
