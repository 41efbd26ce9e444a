package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.animation.VLAssetAnimationContent

/** A visual animation asset; anchor is the point it moves or turns around. */
class VLAssetVisualAnimationContent : VLAssetAnimationContent("visual_animation") {
    var anchor: String = ""
}
