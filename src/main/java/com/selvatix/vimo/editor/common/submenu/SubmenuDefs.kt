/*
 * Defines which submenu items each kind of clip or deco offers, as read-only sets built by
 * combining shared base sets. The private COMMON_* sets hold items shared by several kinds, and
 * each public set adds or removes items with Set plus and minus, which build a new set that keeps
 * first-insertion order and drops duplicates. Properties are initialized in declaration order, so
 * a set must stay below every set it is built from. The sound FX, frame and template sets are the
 * same instance as another set rather than copies, so editing the source set changes them too.
 */
package com.selvatix.vimo.editor.common.submenu

object SubmenuDefs {

    const val KEY_MENU_NAME = "menuName"

    /**
     * Four distinct Int codes, 1 through 4, one for each way of setting a time range's start or
     * end.
     */
    const val CMD_TIMERANGE_START_FROM_FIRST = 1
    const val CMD_TIMERANGE_START_FROM_CURRENT = 2
    const val CMD_TIMERANGE_END_TO_CURRENT = 3
    const val CMD_TIMERANGE_END_TO_LAST = 4

    // common sub menus
    private val COMMON_AUDIO_MENU: Set<SubmenuItem> = setOf(
        SubmenuItem.MUTE,
        SubmenuItem.VOLUME,
        SubmenuItem.FADE,
    )

    /**
     * Every item here has its own check in SubmenuChecker; the PIP image, GIF and video sets join
     * it with the 8 common overlay items, giving 13, 15 and 18 items.
     */
    private val COMMON_EFFECT_MENU: Set<SubmenuItem> = setOf(
        SubmenuItem.SPECIAL_EFFECT,
        SubmenuItem.ADJUSTMENT,
        SubmenuItem.FILTER,
        SubmenuItem.CHROMA_KEY,
    )

    /**
     * Holds 14 items, the 4 effect items first; the video clip set grows it to 21 by adding the 3
     * common audio items and 4 more, the GIF set to 17 and the photo set to 15.
     */
    private val COMMON_CLIP_MENU = COMMON_EFFECT_MENU + setOf(
        SubmenuItem.RESIZE,
        SubmenuItem.LAYOUT,
        SubmenuItem.BACKGROUND,
        SubmenuItem.ANIMATION,
        SubmenuItem.OPACITY,
        SubmenuItem.BLUR,
        SubmenuItem.DUPLICATE,
        SubmenuItem.DUPLICATE_AS_PIP,
        SubmenuItem.REPLACE,
        SubmenuItem.INFO,
    )

    /**
     * Yields MUTE, VOLUME, FADE and AUDIO_DETACH in that order.
     */
    val CLIP_AUDIO_MENU = COMMON_AUDIO_MENU + setOf(
        SubmenuItem.AUDIO_DETACH
    )

    /**
     * Minus builds a new set, so CLIP_AUDIO_MENU keeps MUTE; this one holds only VOLUME, FADE and
     * AUDIO_DETACH.
     */
    val CLIP_AUDIO_MENU_EXCEPT_MUTE = CLIP_AUDIO_MENU - setOf(SubmenuItem.MUTE)

    // Video clip
    val CLIP_MENU_FOR_VIDEO = COMMON_CLIP_MENU + COMMON_AUDIO_MENU + setOf(
        SubmenuItem.AUDIO_DETACH,
        SubmenuItem.SPEED,
        SubmenuItem.FREEZE,
        SubmenuItem.REVERSE
    )

    // GIF clip
    val CLIP_MENU_FOR_GIF = COMMON_CLIP_MENU + setOf(
        SubmenuItem.SPEED,
        SubmenuItem.FREEZE,
        SubmenuItem.REVERSE
    )

    // Image clip
    val CLIP_MENU_FOR_PHOTO = COMMON_CLIP_MENU + setOf(
        SubmenuItem.DURATION,
    )

    // Blank clip
    val CLIP_MENU_FOR_BLANK: Set<SubmenuItem> = setOf(
            SubmenuItem.BACKGROUND,
            SubmenuItem.DURATION,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
    )

    // BGM sound
    val DECO_MENU_FOR_SOUND_BGM = COMMON_AUDIO_MENU + setOf(
        SubmenuItem.SPEED,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
        SubmenuItem.REPLACE,
        SubmenuItem.INFO
    )

    // FX sound
    val DECO_MENU_FOR_SOUND_FX = DECO_MENU_FOR_SOUND_BGM

    // Recorded sound
    val DECO_MENU_FOR_SOUND_RECORD = COMMON_AUDIO_MENU + setOf(
        SubmenuItem.SPEED,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
        SubmenuItem.RENAME,
        SubmenuItem.INFO
    )

    // common sub menus
    private val COMMON_OVERLAY_MENU: Set<SubmenuItem> = setOf(
        SubmenuItem.RESIZE,
        SubmenuItem.OPACITY,
        SubmenuItem.ANIMATION,
        SubmenuItem.ORDER,
        SubmenuItem.BLENDING,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.REPLACE,
        SubmenuItem.INFO
    )

    // Sticker
    val DECO_MENU_FOR_STICKER = COMMON_OVERLAY_MENU + setOf(
        SubmenuItem.TINT_COLOR,
        SubmenuItem.SPEED,
        SubmenuItem.PAUSE_MOTION,
        SubmenuItem.DUPLICATE,
    )

    // Frame
    val DECO_MENU_FOR_FRAME = DECO_MENU_FOR_STICKER

    // Template
    val DECO_MENU_FOR_TEMPLATE = DECO_MENU_FOR_FRAME

    // Text
    val DECO_MENU_FOR_TEXT = COMMON_OVERLAY_MENU + setOf(
            SubmenuItem.TEXT_EDIT,
            SubmenuItem.TEXT_FONT,
            SubmenuItem.TEXT_STYLE,
            SubmenuItem.TEXT_FONT_SIZE,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.DUPLICATE,
    )

    // Label
    val DECO_MENU_FOR_LABEL = COMMON_OVERLAY_MENU + setOf(
        SubmenuItem.TEXT_EDIT,
        SubmenuItem.TEXT_FONT,
        SubmenuItem.TEXT_COLOR,
        SubmenuItem.TINT_COLOR,
        SubmenuItem.SPEED,
        SubmenuItem.PAUSE_MOTION,
        SubmenuItem.DUPLICATE,
    )

    // Caption
    val DECO_MENU_FOR_CAPTION = COMMON_OVERLAY_MENU + setOf(
        SubmenuItem.TEXT_EDIT,
        SubmenuItem.TEXT_FONT,
        SubmenuItem.TEXT_COLOR,
        SubmenuItem.TINT_COLOR,
        SubmenuItem.CAPTION_FONT_SIZE,
        SubmenuItem.SPEED,
        SubmenuItem.PAUSE_MOTION,
        SubmenuItem.DUPLICATE,
    )

    // Picture in Picture (Image)
    val DECO_MENU_FOR_PIP_IMAGE = COMMON_OVERLAY_MENU + COMMON_EFFECT_MENU + setOf(
        SubmenuItem.DUPLICATE,
    )

    // Picture in Picture (GIF)
    val DECO_MENU_FOR_PIP_GIF = COMMON_OVERLAY_MENU + COMMON_EFFECT_MENU + setOf(
        SubmenuItem.SPEED,
        SubmenuItem.FREEZE,
        SubmenuItem.DUPLICATE,
    )

    // Picture in Picture (Video)
    val DECO_MENU_FOR_PIP_VIDEO = COMMON_AUDIO_MENU + COMMON_OVERLAY_MENU + COMMON_EFFECT_MENU + setOf(
        SubmenuItem.AUDIO_DETACH,
        SubmenuItem.SPEED,
        SubmenuItem.FREEZE,
    )

    // FX filter
    val DECO_MENU_FOR_EFFECT_FILTER = setOf(
        SubmenuItem.STRENGTH,
        SubmenuItem.ORDER,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
        SubmenuItem.REPLACE,
        SubmenuItem.INFO
    )

    // FX adjustment
    val DECO_MENU_FOR_EFFECT_ADJUST = setOf(
        SubmenuItem.ADJUSTMENT,
        SubmenuItem.ORDER,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
        SubmenuItem.MY_FILTER,
        SubmenuItem.INFO
    )

    // FX special effect
    val DECO_MENU_FOR_EFFECT_SPECIAL = setOf(
        SubmenuItem.ORDER,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
        SubmenuItem.INFO
    )

    // FX mosaic
    val DECO_MENU_FOR_FX_MOSAIC = setOf(
        SubmenuItem.RESIZE,
        SubmenuItem.MOSAIC_TYPE,
        SubmenuItem.MOSAIC_SHAPE,
        SubmenuItem.MOSAIC_FEATHER,
        SubmenuItem.MOSAIC_INVERT,
        SubmenuItem.ORDER,
        SubmenuItem.MOVE_TO_HERE,
        SubmenuItem.DUPLICATE,
    )

}
