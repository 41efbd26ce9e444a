/*
 * Lists every clip and deco kind that has its own submenu, each paired with a string key.
 */
package com.selvatix.vimo.editor.common.submenu

/**
 * Each key is the constant's name in lower case, for example DECO_FX_MOSAIC carries
 * "deco_fx_mosaic", so all keys are distinct.
 */
enum class SubmenuGroup(val key: String) {
    CLIP_VIDEO("clip_video"),
    CLIP_GIF("clip_gif"),
    CLIP_IMAGE("clip_image"),
    CLIP_BLANK("clip_blank"),

    DECO_SOUND_BGM("deco_sound_bgm"),
    DECO_SOUND_FX("deco_sound_fx"),
    DECO_SOUND_RECORD("deco_sound_record"),

    DECO_STICKER("deco_sticker"),
    DECO_FRAME("deco_frame"),
    DECO_TEMPLATE("deco_template"),
    DECO_TEXT("deco_text"),
    DECO_LABEL("deco_label"),
    DECO_CAPTION("deco_caption"),
    DECO_PIP_IMAGE("deco_pip_image"),
    DECO_PIP_GIF("deco_pip_gif"),
    DECO_PIP_VIDEO("deco_pip_video"),

    DECO_FX_FILTER_ADJUST("deco_fx_filter_adjust"),
    DECO_FX_EFFECT("deco_fx_effect"),
    DECO_FX_MOSAIC("deco_fx_mosaic"),
}
