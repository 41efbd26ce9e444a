/*
 * Sound effect DAO: it inherits the shared queries, supplies the sound_fx row classes through the
 * new* factories, and carries the same four sound columns as the BGM DAO between a Cursor and a
 * VLResSfxContent.
 */
package com.syletia.vimomodule.resource_database.sound.sound_fx;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the sound_fx asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the sound_fx tables add.
 */
public final class IVLResSfxDao_Impl extends VLResDAOTemplateImpl<VLResSfxPackage, VLResSfxFamily, VLResSfxContent, VLResSfxBookmark, VLResSfxRecent, VLResSfxHot, VLResSfxNew> implements IVLResSfxDao {
    public IVLResSfxDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResSfxPackage newPackage() { return new VLResSfxPackage(); }
    @Override protected VLResSfxFamily newFamily() { return new VLResSfxFamily(); }
    /**
     * VLResSfxContent keeps isFile false, so every content row built here maps to an asset, never
     * a file.
     */
    @Override protected VLResSfxContent newContent() { return new VLResSfxContent(); }
    @Override protected VLResSfxBookmark newBookmark() { return new VLResSfxBookmark(); }
    @Override protected VLResSfxRecent newRecent() { return new VLResSfxRecent(); }
    @Override protected VLResSfxHot newHot() { return new VLResSfxHot(); }
    @Override protected VLResSfxNew newNew() { return new VLResSfxNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResSfxContent item) {
        // Duration is in seconds, as VLResSoundContent states; VLSoundResAssetAdapter turns a null
        // here into 0.0 and a null repository into an empty string.
        item.setDuration(dbl(c, "ctt_duration"));
        item.setTagList(str(c, "ctt_tag_list"));
        item.setTagDisplayNameList(str(c, "ctt_tag_display_name_list"));
        item.setRepository(str(c, "ctt_repository"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResSfxContent item) {
        // These are the same four names as in readContentExtra; renaming one in only one method
        // would lose that value on the next read.
        put(v, "ctt_duration", item.getDuration());
        put(v, "ctt_tag_list", item.getTagList());
        put(v, "ctt_tag_display_name_list", item.getTagDisplayNameList());
        put(v, "ctt_repository", item.getRepository());
    }
}
