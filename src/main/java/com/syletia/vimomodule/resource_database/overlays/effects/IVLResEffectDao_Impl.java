package com.syletia.vimomodule.resource_database.overlays.effects;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the effect asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the effect tables add.
 */
public final class IVLResEffectDao_Impl extends VLResDAOTemplateImpl<VLResEffectPackage, VLResEffectFamily, VLResEffectContent, VLResEffectBookmark, VLResEffectRecent, VLResEffectHot, VLResEffectNew> implements IVLResEffectDao {
    public IVLResEffectDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    @Override protected VLResEffectPackage newPackage() { return new VLResEffectPackage(); }
    @Override protected VLResEffectFamily newFamily() { return new VLResEffectFamily(); }
    @Override protected VLResEffectContent newContent() { return new VLResEffectContent(); }
    @Override protected VLResEffectBookmark newBookmark() { return new VLResEffectBookmark(); }
    @Override protected VLResEffectRecent newRecent() { return new VLResEffectRecent(); }
    @Override protected VLResEffectHot newHot() { return new VLResEffectHot(); }
    @Override protected VLResEffectNew newNew() { return new VLResEffectNew(); }

    @Override
    protected void readFamilyExtra(Cursor c, VLResEffectFamily item) {
        item.setSupportContentType(str(c, "fml_support_content_type"));
    }

    @Override
    protected void bindFamilyExtra(ContentValues v, VLResEffectFamily item) {
        put(v, "fml_support_content_type", item.getSupportContentType());
    }

    @Override
    protected void readContentExtra(Cursor c, VLResEffectContent item) {
        item.setAvailableIntensity(bool(c, "ctt_available_intensity"));
        item.setMinIntensity(dbl(c, "ctt_min_intensity"));
        item.setMaxIntensity(dbl(c, "ctt_max_intensity"));
        item.setDefaultIntensity(dbl(c, "ctt_default_intensity"));
        item.setAvailableValue(bool(c, "ctt_available_value"));
        item.setValueDisplayName(str(c, "ctt_value_display_name"));
        item.setMinValue(dbl(c, "ctt_min_value"));
        item.setMaxValue(dbl(c, "ctt_max_value"));
        item.setDefaultValue(dbl(c, "ctt_default_value"));
        item.setAvailableResize(bool(c, "ctt_available_resize"));
        item.setAvailableSpeed(bool(c, "ctt_available_speed"));
        item.setAvailableOpacity(bool(c, "ctt_available_opacity"));
        item.setTrack(str(c, "ctt_track"));
        item.setSupportContentType(str(c, "ctt_support_content_type"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResEffectContent item) {
        put(v, "ctt_available_intensity", item.getAvailableIntensity());
        put(v, "ctt_min_intensity", item.getMinIntensity());
        put(v, "ctt_max_intensity", item.getMaxIntensity());
        put(v, "ctt_default_intensity", item.getDefaultIntensity());
        put(v, "ctt_available_value", item.getAvailableValue());
        put(v, "ctt_value_display_name", item.getValueDisplayName());
        put(v, "ctt_min_value", item.getMinValue());
        put(v, "ctt_max_value", item.getMaxValue());
        put(v, "ctt_default_value", item.getDefaultValue());
        put(v, "ctt_available_resize", item.getAvailableResize());
        put(v, "ctt_available_speed", item.getAvailableSpeed());
        put(v, "ctt_available_opacity", item.getAvailableOpacity());
        put(v, "ctt_track", item.getTrack());
        put(v, "ctt_support_content_type", item.getSupportContentType());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
