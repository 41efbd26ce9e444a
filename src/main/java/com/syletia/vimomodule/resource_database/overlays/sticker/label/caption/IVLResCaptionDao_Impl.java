/*
 * Supplies the caption-specific pieces that VLResDAOTemplateImpl needs: factories for the seven
 * caption row types and the mapping of seventeen extra content columns. Those columns are the
 * name-slot columns, the label text-slot columns and the sticker columns. readContentExtra fills a
 * content row from a cursor, and bindContentExtra writes the same columns into ContentValues. A
 * column added or renamed must change in both methods.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.syletia.vimomodule.resource_database.VLResDAOTemplateImpl;

/**
 * DAO of the caption asset database: the shared queries of VLResDAOTemplateImpl, plus the columns
 * the caption tables add.
 */
public final class IVLResCaptionDao_Impl extends VLResDAOTemplateImpl<VLResCaptionPackage, VLResCaptionFamily, VLResCaptionContent, VLResCaptionBookmark, VLResCaptionRecent, VLResCaptionHot, VLResCaptionNew> implements IVLResCaptionDao {
    public IVLResCaptionDao_Impl(RoomDatabase __db) {
        super(__db);
    }

    /**
     * Each factory returns a new, empty row of the caption type on every call.
     */
    @Override protected VLResCaptionPackage newPackage() { return new VLResCaptionPackage(); }
    @Override protected VLResCaptionFamily newFamily() { return new VLResCaptionFamily(); }
    @Override protected VLResCaptionContent newContent() { return new VLResCaptionContent(); }
    @Override protected VLResCaptionBookmark newBookmark() { return new VLResCaptionBookmark(); }
    @Override protected VLResCaptionRecent newRecent() { return new VLResCaptionRecent(); }
    @Override protected VLResCaptionHot newHot() { return new VLResCaptionHot(); }
    @Override protected VLResCaptionNew newNew() { return new VLResCaptionNew(); }

    @Override
    protected void readContentExtra(Cursor c, VLResCaptionContent item) {
        // The text font size, the support flag and the five name columns are what a caption adds
        // over a label. The name region size and action frame stay raw strings until
        // VLCaptionResAssetAdapter parses them.
        item.setTextFontSize(integer(c, "ctt_text_font_size"));
        item.setSupportName(bool(c, "ctt_support_name"));
        item.setNameFontSize(integer(c, "ctt_name_font_size"));
        item.setNameFontName(str(c, "ctt_name_font_name"));
        item.setNameRegionSize(str(c, "ctt_name_region_size"));
        item.setNameColor(integer(c, "ctt_name_color"));
        item.setNameActionFrame(str(c, "ctt_name_action_frame"));
        // These five text-slot columns use the same names as in the label table.
        item.setTextFontName(str(c, "ctt_text_font_name"));
        item.setTextRegionSize(str(c, "ctt_text_region_size"));
        item.setTextColor(integer(c, "ctt_text_color"));
        item.setTextActionFrame(str(c, "ctt_text_action_frame"));
        item.setTextMask(bool(c, "ctt_text_mask"));
        // These five sticker columns match those of the frame and label DAOs.
        item.setLoopFrame(integer(c, "ctt_loop_frame"));
        item.setTotalFrame(integer(c, "ctt_total_frame"));
        item.setSingleColor(bool(c, "ctt_single_color"));
        item.setAspectRatio(dbl(c, "ctt_aspect_ratio"));
        item.setScaleMode(str(c, "ctt_scale_mode"));
    }

    @Override
    protected void bindContentExtra(ContentValues v, VLResCaptionContent item) {
        // Writes the same seventeen columns that readContentExtra reads, in the same order and
        // under the same names.
        put(v, "ctt_text_font_size", item.getTextFontSize());
        put(v, "ctt_support_name", item.getSupportName());
        put(v, "ctt_name_font_size", item.getNameFontSize());
        put(v, "ctt_name_font_name", item.getNameFontName());
        put(v, "ctt_name_region_size", item.getNameRegionSize());
        put(v, "ctt_name_color", item.getNameColor());
        put(v, "ctt_name_action_frame", item.getNameActionFrame());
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
