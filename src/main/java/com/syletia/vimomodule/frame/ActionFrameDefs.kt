/*
 * Type tags written under "type" in frame JSON and matched by the container factory.
 */
package com.syletia.vimomodule.frame

object ActionFrameDefs
{
    const val ACTION_FRAME_TYPE_DEFAULT = "default"
    const val ACTION_FRAME_TYPE_CLIP = "clip"
    const val ACTION_FRAME_TYPE_OVERLAY = "overlay"
    const val ACTION_FRAME_TYPE_FILTER_ADJUST = "filter_adjust"
}
