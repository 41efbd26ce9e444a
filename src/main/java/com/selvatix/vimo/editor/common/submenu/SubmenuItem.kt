/*
 * Defines every submenu action the editor can offer and pairs each with a string key. The key is
 * the value written to and matched against the saved menu-order file. An entry's Kotlin name can
 * change freely, but changing its key string cuts it off from lists that were already saved.
 */
package com.selvatix.vimo.editor.common.submenu

/**
 * Lookups by key scan values() in declaration order and take the first match, so each key string
 * has to stay distinct.
 */
enum class SubmenuItem(val key: String) {
    RESIZE("resize"),
    ANIMATION("visual_anim"),
    SPECIAL_EFFECT("special_effect"),
    MUTE("mute"),
    VOLUME("volume"),
    FADE("audio_anim"),
    AUDIO_DETACH("audio_detach"),
    SPEED("speed"),
    OPACITY("opacity"),
    FREEZE("still_cut"),
    CHROMA_KEY("chroma_key"),
    ADJUSTMENT("color_adjustment"),
    FILTER("filter"),
    DUPLICATE("duplicate"),
    REPLACE("replace"),
    INFO("info"),
    LAYOUT("layout"),
    BACKGROUND("background"),
    DURATION("duration"),
    BLUR("blur"),
    REVERSE("reverse"),
    DUPLICATE_AS_PIP("duplicate_as_pip"),
    TEXT_EDIT("text_edit"),
    TEXT_FONT("text_font"),
    TEXT_STYLE("text_style"),
    TEXT_COLOR("text_color"),
    TINT_COLOR("tint_color"),
    TEXT_FONT_SIZE("text_font_size"),
    CAPTION_FONT_SIZE("caption_font_size"),
    ORDER("order"),
    BLENDING("blending"),
    STRENGTH("strength"),
    INTENSITY("intensity"),
    VALUE("value"),
    MOSAIC_TYPE("mosaic_type"),
    MOSAIC_SHAPE("mosaic_shape"),
    MOSAIC_FEATHER("mosaic_feather"),
    MOSAIC_INVERT("mosaic_invert"),
    PAUSE_MOTION("pause_motion"),
    MOVE_TO_HERE("move_to_here"),
    MY_FILTER("my_filter"),
    RENAME("rename")
}
