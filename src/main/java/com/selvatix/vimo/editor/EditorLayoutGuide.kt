/*
 * Computes editor layout positions and heights in pixels once, when the object is first accessed,
 * from dimension resources. Most values build on earlier ones, so a change to one dimension shifts
 * every value derived from it. The menu-area heights subtract the clip timeline's end and the deco
 * timeline's shrinking height from the full menu height.
 */
package com.selvatix.vimo.editor

import com.selvatix.vimo.R
import com.selvatix.vimo.editor.deco.timelines.DecoTimelineView
import com.syletia.vimoutil.util.DpConverter

object EditorLayoutGuide {
    const val Y_EDIT_START = 0

    private val HEIGHT_WAVEFORM_AREA_FULL = DpConverter.getDimensionPixelSize(R.dimen.waveform_layer_height)
    val HEIGHT_CLIP_TIMELINE_FULL = DpConverter.getDimensionPixelSize(R.dimen.clip_timeline_container_height)
    val HEIGHT_CLIP_TIMELINE_NET = DpConverter.getDimensionPixelSize(R.dimen.clip_timeline_upper_height)

    private val HEIGHT_QUICK_MENU = DpConverter.getDimensionPixelSize(R.dimen.quick_menu_height)

    val Y_CLIP_TIMELINE_START = DpConverter.getDimensionPixelSize(R.dimen.clip_timeline_container_y)
    /**
     * The clip timeline's end without the container's extra space, using the upper height instead
     * of the full container height.
     */
    val Y_CLIP_TIMELINE_END_NO_MARGIN = HEIGHT_CLIP_TIMELINE_NET + Y_CLIP_TIMELINE_START
    val Y_CLIP_TIMELINE_END_WITH_MARGIN = HEIGHT_CLIP_TIMELINE_FULL + Y_CLIP_TIMELINE_START

    val Y_DECO_TIMELINE_START = DpConverter.getDimensionPixelSize(R.dimen.deco_timeline_y)

    val Y_WAVEFORM_START = DpConverter.getDimensionPixelSize(R.dimen.waveform_layer_y)
    val Y_WAVEFORM_END = Y_WAVEFORM_START + HEIGHT_WAVEFORM_AREA_FULL

    /**
     * The quick menu sits directly below the waveform area with no gap.
     */
    val Y_QUICK_MENU_START = Y_WAVEFORM_END
    val Y_QUICK_MENU_END = Y_QUICK_MENU_START + HEIGHT_QUICK_MENU

    /**
     * Vertical distance to move from the clip timeline's top to the deco timeline's top; negative
     * if the deco timeline starts higher.
     */
    val OFFSET_CLIP_TIMELINE_TO_DECO_TIMELINE = Y_DECO_TIMELINE_START - Y_CLIP_TIMELINE_START

    val MENU_AREA_HEIGHT = DpConverter.getDimensionPixelSize(R.dimen.editor_menu_height)
    /**
     * Space left in the menu area below the clip timeline's margin-free end.
     */
    val MENU_AREA_HEIGHT_BELOW_CLIP_TIMELINE = MENU_AREA_HEIGHT - Y_CLIP_TIMELINE_END_NO_MARGIN

    /**
     * Further reduced by the deco timeline's height in its shrinking mode.
     */
    val MENU_AREA_HEIGHT_BELOW_PREVIEW =
        MENU_AREA_HEIGHT_BELOW_CLIP_TIMELINE - DecoTimelineView.MODE_SHRINKING_HEIGHT
}
