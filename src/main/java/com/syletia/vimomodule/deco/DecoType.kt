package com.syletia.vimomodule.deco

/**
 * 그래픽 효과 유형 상수 선언
 *
 */
class DecoType {
    /**
     * These values are compared against the "Type" entry in DecoHelper. Changing a value stops
     * dictionaries that already hold the old string from mapping to any class.
     */
    companion object {
        /** 효과 없음 */
        const val DECO_TYPE_NONE = "none"

        /** PIP Video */
        const val DECO_TYPE_PIP_VIDEO = "pip_video"

        /** PIP GIF */
        const val DECO_TYPE_PIP_GIF = "pip_gif"

        /** PIP Image */
        const val DECO_TYPE_PIP_IMAGE = "pip_image"

        /** 텍스트 */
        const val DECO_TYPE_TEXT = "text"

        /** 스티커 */
        const val DECO_TYPE_ACTOR = "sticker"

        /** 장면전환 */
        const val DECO_TYPE_TRANSITION = "transition"

        /** 전면템플릿 */
        const val DECO_TYPE_TEMPLATE = "template"

        /** 자막 */
        const val DECO_TYPE_CAPTION = "caption"

        /** 자막 팩 */
        const val DECO_TYPE_LABEL = "label"

        /** 배경음악 */
        const val DECO_TYPE_SOUND_BGM = "sound_bgm"

        /** 효과음 */
        const val DECO_TYPE_SOUND_FX = "sound_fx"

        /** 음성녹음 */
        const val DECO_TYPE_SOUND_RECORD = "sound_record"

        /** 영상필터 */
        const val DECO_TYPE_FILTER_FX = "filter_fx"

        /** 영상조정 */
        const val DECO_TYPE_FILTER_ADJUST = "filter_adjust"

        /** 모자이크 */
        const val DECO_TYPE_FX_MOSAIC = "fx_mosaic"
    }
}
