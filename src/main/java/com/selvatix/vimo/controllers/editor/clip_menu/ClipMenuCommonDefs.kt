/*
 * Holds four integer command codes, one through four, for moving a clip time range's start or end.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

object ClipMenuCommonDefs {

    const val CLIP_CMD_TIMERANGE_START_FROM_FIRST = 1
    const val CLIP_CMD_TIMERANGE_START_FROM_CURRENT = 2
    const val CLIP_CMD_TIMERANGE_END_TO_CURRENT = 3
    const val CLIP_CMD_TIMERANGE_END_TO_LAST = 4

}
