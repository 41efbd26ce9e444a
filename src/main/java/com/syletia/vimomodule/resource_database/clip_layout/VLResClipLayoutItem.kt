package com.syletia.vimomodule.resource_database.clip_layout

import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.VLResInterpolation
import com.syletia.vimomodule.resource_database.VLResPoint
import com.syletia.vimomodule.resource_database.VLResRect

/**
 * Row of the clip layout database's `recent_table`: a saved place of a clip on the canvas
 * (centre, width, rotation, crop and opacity) and the aspect ratios it was taken at. date orders
 * the list, newest first.
 */
class VLResClipLayoutItem : VLResContent("clip_layout") {
    var canvasAspectRatio: Float = 1f
    var contentAspectRatio: Float = 1f
    var alpha: Float = 1f
    var rotate: Float = 0f
    var width: Float = 1f
    var date: Long = 0L
    var translate: VLResPoint? = null
    var crop: VLResRect? = null
    var interpolation: VLResInterpolation? = null
}
