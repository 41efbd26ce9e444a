/*
 * Static table of the editor's deco pages and the lookups built on it. Five pages each hold four
 * DecoLayerSpec rows that pair one deco type with a layer ID, icon and title resources, an
 * availability flag and a paid flag; unused slots are inactive LAYER_ID_NONE rows. At class load a
 * static block maps every row's layer ID to its page number. The timeline helpers find a row by
 * deco type instead, scanning pages in order and taking the first match. Ranges, defaults and step
 * sizes for volume, opacity, filter strength and font size close the file.
 */
package com.selvatix.vimo.editor.deco;

import android.content.Context;

import com.selvatix.vimo.R;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoUXDef {
    /**
     * Equals the five rows of gDecoPageSpec, though getDecoPageCount reads the table's length
     * rather than this constant.
     */
    public static final int NUM_DECO_PAGES = 5;

    /**
     * Layer IDs are the keys of gMapDecoLayerID2PageNo, so each maps to one page; an ID listed on
     * several pages, as LAYER_ID_NONE is, maps to the last of them.
     */
    public static final String LAYER_ID_SOUND_BGM0			= "layer_id_sound_bgm0";
    public static final String LAYER_ID_SOUND_FX0			= "layer_id_sound_fx0";
    public static final String LAYER_ID_SOUND_RECORD0		= "layer_id_sound_record0";

    public static final String LAYER_ID_STICKER0			= "layer_id_sticker0";
    public static final String LAYER_ID_FRAME0			    = "layer_id_frame0";
    public static final String LAYER_ID_TEMPLATE0			= "layer_id_template0";

    public static final String LAYER_ID_TEXT0				= "layer_id_text0";
    public static final String LAYER_ID_LABEL0				= "layer_id_label0";
    public static final String LAYER_ID_CAPTION0			= "layer_id_caption0";

    public static final String LAYER_ID_PIP_IMAGE           = "layer_id_pip_image0";
    public static final String LAYER_ID_PIP_GIF             = "layer_id_pip_gif0";
    public static final String LAYER_ID_PIP_VIDEO           = "layer_id_pip_video0";

    public static final String LAYER_ID_FILTER_FX0			= "layer_id_filter_fx0";
    public static final String LAYER_ID_FILTER_ADJUST0	    = "layer_id_filter_adjust0";
    public static final String LAYER_ID_FX_MOSAIC0			= "layer_id_fx_mosaic0";

    public static final String LAYER_ID_NONE			= "none";

    /**
     * One slot of a deco page, supporting exactly one deco type; its fields are public and the
     * table keeps one static instance per slot, so any change to a field is seen by every later
     * lookup.
     */
    public static class DecoLayerSpec {
        public DecoLayerSpec(String decoType, String layerID, int iconResID, int titleResID, boolean available, boolean isPaid) {
            mDecoType = decoType;
            mLayerID = layerID;
            mIconResID = iconResID;
            mTitleResID = titleResID;
            mAvailable = available;
            this.isPaid = isPaid;
        }

        public String	mDecoType;
        public String	mLayerID;
        public int		mIconResID;
        public int      mTitleResID;
        public boolean	mAvailable;
        public boolean  isPaid;

        /**
         * A singleton list, so it always has one element and cannot be added to.
         */
        public List<String> getSupportDecoTypes() { return Collections.singletonList(mDecoType); }
        /**
         * Compares from the row's side; every row in the table has a non-null type, so a null
         * argument gives false rather than throwing.
         */
        public boolean supportsDecoType(String decoType) { return mDecoType.equals(decoType); }
        public String getLayerID() { return mLayerID; }
        public int getIconResID() { return mIconResID; }
        public int getTitleResID() { return mTitleResID; }
        /**
         * False only for the LAYER_ID_NONE filler rows in the table.
         */
        public boolean isActive() { return mAvailable; }
    }


    // decoUI

    // Each page has four slots, as the add buttons (DecoAddButtonListView) and the timeline page's
    // layers do; a slot the page does not use is an inactive LAYER_ID_NONE entry.
    private static DecoLayerSpec[][] gDecoPageSpec = {
        { // 0 page Sound
                new DecoLayerSpec("sound_bgm", LAYER_ID_SOUND_BGM0, R.drawable.editor_decotimeline_icon_bgm, R.string.editor_layer_menu_sound_bgm, true, false),
                new DecoLayerSpec("sound_fx", LAYER_ID_SOUND_FX0, R.drawable.editor_decotimeline_icon_sfx, R.string.editor_layer_menu_sound_effect, true, false),
                new DecoLayerSpec("sound_record", LAYER_ID_SOUND_RECORD0, R.drawable.editor_decotimeline_icon_voice, R.string.editor_layer_menu_sound_voice, true, false),
                new DecoLayerSpec("none", LAYER_ID_NONE, 0, 0, false, false),
        },
        { // 1 page Actor
                new DecoLayerSpec("sticker", LAYER_ID_STICKER0, R.drawable.editor_decotimeline_icon_sticker, R.string.editor_menu_motion_sticker, true, false),
                new DecoLayerSpec("frame", LAYER_ID_FRAME0, R.drawable.editor_decotimeline_icon_frame, R.string.editor_layer_menu_actor_frame, true, false),
                new DecoLayerSpec("template", LAYER_ID_TEMPLATE0, R.drawable.editor_decotimeline_icon_template, R.string.common_template, true, false),
                new DecoLayerSpec("none", LAYER_ID_NONE, 0, 0, false, false),
        },
        { // 2 page Caption
                new DecoLayerSpec("text", LAYER_ID_TEXT0, R.drawable.editor_decotimeline_icon_text, R.string.common_text, true, false),
                new DecoLayerSpec("label", LAYER_ID_LABEL0, R.drawable.editor_decotimeline_icon_label, R.string.editor_layer_menu_actor_label, true, false),
                new DecoLayerSpec("caption", LAYER_ID_CAPTION0, R.drawable.editor_decotimeline_icon_caption, R.string.editor_common_caption, true, false),
                new DecoLayerSpec("none", LAYER_ID_NONE, 0, 0, false, false),
        },
        { // 3 pip (since v19 a PIP is stored as the clip class of its media: image, gif, video)
                new DecoLayerSpec("image", LAYER_ID_PIP_IMAGE, R.drawable.editor_decotimeline_icon_image, R.string.editor_layer_menu_pip_image, true, false),
                new DecoLayerSpec("gif", LAYER_ID_PIP_GIF, R.drawable.editor_decotimeline_icon_gif, R.string.common_gif, true, false),
                new DecoLayerSpec("video", LAYER_ID_PIP_VIDEO, R.drawable.editor_decotimeline_icon_video, R.string.common_video, true, true),
                new DecoLayerSpec("none", LAYER_ID_NONE, 0, 0, false, false),
        },
        { // 4 filter page
                new DecoLayerSpec("filter_fx", LAYER_ID_FILTER_FX0, R.drawable.editor_decotimeline_icon_filter, R.string.common_filter_fx, true, false),
                new DecoLayerSpec("filter_adjust", LAYER_ID_FILTER_ADJUST0, R.drawable.editor_decotimeline_icon_adjustment, R.string.common_filter_adjust, true, true),
                new DecoLayerSpec("fx_mosaic", LAYER_ID_FX_MOSAIC0, R.drawable.editor_decotimeline_icon_mosaic, R.string.common_mosaic, true, true),
                new DecoLayerSpec("none", LAYER_ID_NONE, 0, 0, false, false),
        },
    };

    /**
     * Five, the number of rows in gDecoPageSpec.
     */
    public static int getDecoPageCount() {
        return gDecoPageSpec.length;
    }

    /**
     * Returns the table's own row, not a copy, so a change to it or its specs reaches every later
     * lookup; pageNo must be 0 to 4 or the array access throws.
     */
    public static DecoLayerSpec[] getLayerSpecForPage(int pageNo) {
        return gDecoPageSpec[pageNo];
    }


    /**
     * Layer ID to page number, filled once by the static block below and only read after that.
     */
    private static Map<String, Integer> gMapDecoLayerID2PageNo = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < gDecoPageSpec.length; i++) {
            DecoLayerSpec[] aLayerSpec = gDecoPageSpec[i];
            for (int j = 0; j < aLayerSpec.length; j++) {
                // Later pages overwrite earlier ones, so "none" ends up mapped to 4, the last
                // page.
                gMapDecoLayerID2PageNo.put(aLayerSpec[j].mLayerID, i);
            }
        }
    }

    /**
     * The ID must be in the table: otherwise get returns null and unboxing it to int throws a
     * NullPointerException. Example: LAYER_ID_FRAME0 gives 1.
     */
    public static int getDecoPageNoForLayerID(String layerID) {
        return gMapDecoLayerID2PageNo.get(layerID);
    }


    // decoUI for the deco timeline

    /**
     * The first page row whose deco type matches, or null for a type no page lists.
     */
    private static DecoLayerSpec decoUILayerSpecFor(String decoType) {
        // Pages 0 to 4 in order, slots left to right, so a type on several rows resolves to the
        // earliest; "none" resolves to the filler on page 0.
        for (DecoLayerSpec[] aLayerSpec : gDecoPageSpec) {
            for (DecoLayerSpec spec : aLayerSpec) {
                if (spec.supportsDecoType(decoType)) {
                    return spec;
                }
            }
        }
        return null;
    }

    /**
     * The deco's own display name; a deco without one is named by the title of its layer.
     */
    public static String decoUIDisplayNameFor(Context context, DecoData decoData) {
        String displayName = decoData.getDisplayName();
        // An empty name falls through to the layer title.
        if (!displayName.isEmpty()) {
            return displayName;
        }
        DecoLayerSpec spec = decoUILayerSpecFor(decoData.type());
        // A type no page lists keeps the empty name, so the caller gets "".
        return spec != null ? context.getString(spec.mTitleResID) : displayName;
    }

    /**
     * Icon of the layer that holds the deco type; 0 (no image) for a type no page lists.
     */
    public static int decoUITypeIconResIDFor(String decoType) {
        DecoLayerSpec spec = decoUILayerSpecFor(decoType);
        // Example: "gif" finds the page 3 row and returns its icon; "blank" finds no row and
        // returns 0.
        return spec != null ? spec.mIconResID : 0;
    }

    /**
     * Width of the duration bar's preview in units of its height: the decos of the actor and PIP
     * pages show their thumbnail as a square, sounds, texts and filters show none.
     */
    public static int decoUIPreviewRatioFor(DecoData decoData) {
        DecoLayerSpec spec = decoUILayerSpecFor(decoData.type());
        if (spec == null) {
            return 0;
        }
        // The page comes from the row's layer ID through the map. Example: "sticker" gives
        // LAYER_ID_STICKER0, page 1, ratio 1; "caption" gives page 2, ratio 0.
        int pageNo = getDecoPageNoForLayerID(spec.mLayerID);
        return (pageNo == 1 || pageNo == 3) ? 1 : 0;
    }

    /**
     * The content type the effect assets are filtered by: every main clip (video, image, GIF, blank)
     * is "clip", every PIP is "pip", and any other deco goes by its own type.
     */
    public static String decoTypeToContentType(String decoType) {
        // Cases are matched with String.equals, so the case of each letter must match; an unlisted
        // type such as "sticker" comes back as "sticker".
        switch (decoType) {
            case "video": case "image": case "gif": case "blank": case "media_clip":
                return "clip";
            case DecoType.DECO_TYPE_PIP_VIDEO: case DecoType.DECO_TYPE_PIP_GIF: case DecoType.DECO_TYPE_PIP_IMAGE:
                return "pip";
            // Any other type, "none" included, passes through unchanged.
            default:
                return decoType;
        }
    }


    // Deco Layer Default Const

    public static final double CLIP_MIN_AUDIO_VOLUME 	= 0.0;
    /**
     * 5.0 / 0.02 gives 250 volume steps from the minimum to the maximum.
     */
    public static final double CLIP_MAX_AUDIO_VOLUME 	= 5.0;
    public static final double CLIP_DEFAULT_AUDIO_VOLUME = 1.0;
    public static final double CLIP_STEP_AUDIO_VOLUME	= 0.02;// 2%


    /**
     * 1.0 / 0.02 gives 50 steps, and the default sits at the top of the range.
     */
    public static final double DECO_MIN_OPACITY 		= 0.0;
    public static final double DECO_MAX_OPACITY 		= 1.0;
    public static final double DECO_DEFAULT_OPACITY 	= 1.0;
    public static final double DECO_STEP_OPACITY		= 0.02;	// 2%

    /**
     * Tops out at 1.0, unlike clip volume's 5.0, in the same 0.02 steps, 50 over the range.
     */
    public static final double DECO_MIN_SOUND_VOLUME 	= 0.0;
    public static final double DECO_MAX_SOUND_VOLUME 	= 1.0;
    public static final double DECO_DEFAULT_SOUND_VOLUME = 1.0;
    public static final double DECO_STEP_SOUND_VOLUME	= 0.02;

    public static final double DECO_FILTER_MIN_STRENGTH 		= 0.0;
    public static final double DECO_FILTER_MAX_STRENGTH 		= 1.0;
    /**
     * The default is 30 steps of 0.02 up from the minimum.
     */
    public static final double DECO_FILTER_DEFAULT_STRENGTH 	= 0.6;
    public static final double DECO_FILTER_STEP_STRENGTH		= 0.02;	// 2%

    /**
     * A floor and a step for font size, with no maximum given here.
     */
    public static final double DECO_FONT_MIN_SIZE 				= 1.0;
    public static final double DECO_FONT_STEP_SIZE 				= 1.0;
}
