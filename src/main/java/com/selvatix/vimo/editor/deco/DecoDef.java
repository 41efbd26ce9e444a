/*
 * Shared constants for decorations: integer group identifiers, plus minimum, maximum, step and
 * default values for opacity, sound volume and font size.
 */
package com.selvatix.vimo.editor.deco;

public class DecoDef {
    /**
     * Group identifiers are the distinct ints 0, 1 and 2.
     */
    public static final int DECO_GROUP_SOUND	= 0;
    public static final int DECO_GROUP_ACTOR 	= 1;
    public static final int DECO_GROUP_CAPTION 	= 2;

    /**
     * From 0.0 to 1.0 in steps of 0.02 gives 50 steps, so 51 positions including both ends.
     */
    public static final float DECO_MIN_OPACITY 		= 0.0f;
    public static final float DECO_MAX_OPACITY 		= 1.0f;
    public static final float DECO_STEP_OPACITY 	= 0.02f;
    public static final float DECO_DEFAULT_OPACITY 	= 1.0f;

    public static final float DECO_MIN_SOUND_VOLUME 	= 0.0f;
    public static final float DECO_MAX_SOUND_VOLUME 	= 1.0f;
    public static final float DECO_STEP_SOUND_VOLUME 	= 0.02f;
    public static final float DECO_DEFAULT_SOUND_VOLUME = 1.0f;

    /**
     * Font size has only a minimum and a step here, with no maximum or default.
     */
    public static final float DECO_FONT_MIN_SIZE = 1.0f;
    public static final float DECO_FONT_STEP_SIZE = 1.0f;
}
