/*
 * Supplies the label-specific pieces that VLResDAOTemplateImpl needs: factories for the seven
 * label row types and the mapping of the content table's ten extra columns. readContentExtra fills
 * a content row from a cursor, and bindContentExtra writes the same columns into ContentValues.
 * Keep the two lists in step when a column changes.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the label asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the label tables add.
 */
public final class IVLResLabelDao_Impl extends VLResDAOTemplateImpl<VLResLabelPackage, VLResLabelFamily, VLResLabelContent, VLResLabelBookmark, VLResLabelRecent, VLResLabelHot, VLResLabelNew> implements IVLResLabelDao {
    public IVLResLabelDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new, empty row of the label type on every call.
     */
    @Override protected VLResLabelPackage newPackage() { return new VLResLabelPackage(); }
    @Override protected VLResLabelFamily newFamily() { return new VLResLabelFamily(); }
    @Override protected VLResLabelContent newContent() { return new VLResLabelContent(); }
    @Override protected VLResLabelBookmark newBookmark() { return new VLResLabelBookmark(); }
    @Override protected VLResLabelRecent newRecent() { return new VLResLabelRecent(); }
    @Override protected VLResLabelHot newHot() { return new VLResLabelHot(); }
    @Override protected VLResLabelNew newNew() { return new VLResLabelNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResLabelContent item) {
        // These five columns describe the label's text slot. Region size and action frame stay raw
        // strings here; VLLabelResAssetAdapter parses them later.
        item.setTextFontName(str(c, "ctt_text_font_name"));
        item.setTextRegionSize(str(c, "ctt_text_region_size"));
        item.setTextColor(integer(c, "ctt_text_color"));
        item.setTextActionFrame(str(c, "ctt_text_action_frame"));
        item.setTextMask(bool(c, "ctt_text_mask"));
        // These are the same five columns, under the same names, that the frame and caption DAOs
        // map.
        item.setLoopFrame(integer(c, "ctt_loop_frame"));
        item.setTotalFrame(integer(c, "ctt_total_frame"));
        item.setSingleColor(bool(c, "ctt_single_color"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResLabelContent item) {
        // Writes exactly the ten columns that readContentExtra reads, under the same names.
        put(v, "ctt_text_font_name", item.getTextFontName());
        put(v, "ctt_text_region_size", item.getTextRegionSize());
        put(v, "ctt_text_color", item.getTextColor());
        put(v, "ctt_text_action_frame", item.getTextActionFrame());
        put(v, "ctt_text_mask", item.getTextMask());
        put(v, "ctt_loop_frame", item.getLoopFrame());
        put(v, "ctt_total_frame", item.getTotalFrame());
        put(v, "ctt_single_color", item.getSingleColor());
        put(v, "ctt_aspect_ratio", item.getAspectRatio());
        put(v, "ctt_scale_mode", item.getScaleMode());
    }
}
