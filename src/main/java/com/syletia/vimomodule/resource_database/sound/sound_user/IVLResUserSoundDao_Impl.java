/*
 * Maps rows of the user sound database's tables to their own row classes and adds the columns its
 * content table carries beyond the shared ones. VLResDAOTemplateImpl runs the queries and calls
 * the new... factories for each row type, then readContentExtra after reading a content row and
 * bindContentExtra before writing one. The two extra methods must name the same columns, or a
 * field written by one is not read back by the other.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the none asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the none tables add.
 */
public final class IVLResUserSoundDao_Impl extends VLResDAOTemplateImpl<VLResUserSoundPackage, VLResUserSoundFamily, VLResUserSoundContent, VLResUserSoundBookmark, VLResUserSoundRecent, VLResUserSoundHot, VLResUserSoundNew> implements IVLResUserSoundDao {
    public IVLResUserSoundDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a fresh empty row, so every row the base class reads gets its own
     * object.
     */
    @Override protected VLResUserSoundPackage newPackage() { return new VLResUserSoundPackage(); }
    @Override protected VLResUserSoundFamily newFamily() { return new VLResUserSoundFamily(); }
    @Override protected VLResUserSoundContent newContent() { return new VLResUserSoundContent(); }
    @Override protected VLResUserSoundBookmark newBookmark() { return new VLResUserSoundBookmark(); }
    @Override protected VLResUserSoundRecent newRecent() { return new VLResUserSoundRecent(); }
    @Override protected VLResUserSoundHot newHot() { return new VLResUserSoundHot(); }
    @Override protected VLResUserSoundNew newNew() { return new VLResUserSoundNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResUserSoundContent item) {
        // Column names must match the content table exactly; the path is the device file the asset
        // adapter later plays.
        item.setExternalPath(str(c, "ctt_ext_path"));
        // Duration is read as a floating-point number and written back by the matching put below.
        item.setDuration(dbl(c, "ctt_duration"));
        item.setTagList(str(c, "ctt_tag_list"));
        item.setTagDisplayNameList(str(c, "ctt_tag_display_name_list"));
        item.setRepository(str(c, "ctt_repository"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResUserSoundContent item) {
        // Same five columns, in the same order, as readContentExtra.
        put(v, "ctt_ext_path", item.getExternalPath());
        put(v, "ctt_duration", item.getDuration());
        put(v, "ctt_tag_list", item.getTagList());
        put(v, "ctt_tag_display_name_list", item.getTagDisplayNameList());
        put(v, "ctt_repository", item.getRepository());
    }
}
