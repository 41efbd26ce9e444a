/*
 * Shared constants for clip submenus. They hold four integer command codes for moving the ends of
 * a time range, a key name for a menu code, and the string codes that identify each submenu item.
 * CommonSubmenuChecker.isActiveMenu matches these codes with a when on string equality, so two
 * constants with the same value would be treated as the same menu.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

object CommonSubmenuDefs {
    /**
     * The values 1 to 4 choose which end of the range moves and to where: the start goes to the
     * first or the current position, and the end goes to the current or the last position.
     */
    const val CMD_TIMERANGE_START_FROM_FIRST = 1
    const val CMD_TIMERANGE_START_FROM_CURRENT = 2
    const val CMD_TIMERANGE_END_TO_CURRENT = 3
    const val CMD_TIMERANGE_END_TO_LAST = 4

    const val KEY_MENU_CODE = "menuCode"

    const val MENU_VALUE = "menu_value"

    const val MENU_REVERSE = "menu_reverse"
    const val MENU_SPEED = "menu_speed"
    const val MENU_TINT_COLOR = "menu_tint_color"
    const val MENU_VOLUME = "menu_volume"

    const val MENU_PAUSE_MOTION = "menu_pause_motion"

    /**
     * The seven codes from here through MENU_SPECIAL_EFFECT are the only ones CommonSubmenuChecker
     * can report as active; every other code reports inactive there.
     */
    const val MENU_FADE = "menu_fade"
    const val MENU_ANIMATION = "menu_animation"
    const val MENU_BLENDING = "menu_blending"
    const val MENU_CHROMA_KEY = "menu_chroma_key"
    const val MENU_ADJUSTMENT = "menu_adjustment"
    const val MENU_FILTER = "menu_filter"
    const val MENU_SPECIAL_EFFECT = "menu_special_effect"

    const val MENU_REPLACE = "menu_replace"
    const val MENU_DUPLICATE = "menu_duplicate"
    const val MENU_DELETE = "menu_delete"

    const val MENU_OPACITY = "menu_opacity"
    const val MENU_INTENSITY = "menu_intensity"
    const val MENU_STRENGTH = "menu_strength"
    const val MENU_BLUR = "menu_blur"
    const val MENU_RENAME = "menu_rename"

    const val MENU_ORDER = "menu_order"
    const val MENU_TEXT_EDIT = "menu_text_edit"
    const val MENU_TEXT_FONT = "menu_text_font"
    const val MENU_TEXT_FONT_SIZE = "menu_text_font_size"
    const val MENU_TEXT_STYLE = "menu_text_style"
    const val MENU_TEXT_COLOR = "menu_text_color"
    const val MENU_CAPTION_FONT_SIZE = "menu_caption_font_size"

    const val MENU_RESIZE = "menu_resize"
    const val MENU_LAYOUT = "menu_layout"

    const val MENU_MOSAIC_TYPE = "menu_mosaic_type"
    const val MENU_MOSAIC_INVERT = "menu_mosaic_invert"
    const val MENU_MOSAIC_SHAPE = "menu_mosaic_shape"
    const val MENU_MOSAIC_FEATHER = "menu_mosaic_feature"

    const val MENU_MUTE = "menu_mute"
    const val MENU_DURATION = "menu_duration"
    const val MENU_BG = "menu_bg"
    const val MENU_AUDIO_DETACH = "menu_audio_detach"
    const val MENU_FREEZE = "menu_freeze"
    const val MENU_MOVE_TO_HERE = "menu_move_to_here"

    const val MENU_INFO = "menu_info"
}
