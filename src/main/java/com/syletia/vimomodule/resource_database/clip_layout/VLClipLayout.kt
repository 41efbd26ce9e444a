package com.syletia.vimomodule.resource_database.clip_layout

import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import java.util.UUID

/**
 * A clip layout in the layout list: its key frame (transform and opacity) and the canvas and
 * content aspect ratios it was captured at. Built-in layouts are not deletable.
 */
class VLClipLayout {
    var name: String = "uuid-clip-layout-${UUID.randomUUID()}"
    var displayName: String = ""
    var deletable: Boolean = false
    var canvasAspectRatio: Float = 1f
    var contentAspectRatio: Float = 1f
    var keyFrame: DecoKeyFrameSet = DecoKeyFrameSet()
}
