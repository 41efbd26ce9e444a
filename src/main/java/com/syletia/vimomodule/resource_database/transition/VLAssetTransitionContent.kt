package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * A transition between two clips. resourceType is "none", "json" (a TransitionSpec in the content
 * info) or "swf" (a movie in the content data); beforeRatio is the share of the duration played
 * before the cut.
 */
open class VLAssetTransitionContent() : VLAssetContent("transition") {
    var resourceType: String = "none"
    var beforeRatio: Double = 0.5
    var defaultDuration: Double = 0.0
    var maxDuration: Double = 0.0
    var minDuration: Double = 0.0
    var hasSound: Boolean = false
    var hasTransparent: Boolean = false
    var requireClipOverlap: Boolean = false
    var bgColor: Int = 0
    var adjustableDuration: Boolean = false

    /** The transition plays a movie (resourceType "swf"). */
    fun isSwfResource(): Boolean = resourceType == "swf"

    constructor(other: VLAssetTransitionContent) : this() {
        id = other.id
        name = other.name
        packageName = other.packageName
        familyName = other.familyName
        needDownload = other.needDownload
        downloadURL = other.downloadURL
        extraDownloadURL = other.extraDownloadURL
        fileName = other.fileName
        contentData = other.contentData
        contentInfo = other.contentInfo
        targetDir = other.targetDir
        filePath = other.filePath
        isSingleColor = other.isSingleColor
        commonAttr.copyFrom(other.commonAttr)

        resourceType = other.resourceType
        beforeRatio = other.beforeRatio
        defaultDuration = other.defaultDuration
        maxDuration = other.maxDuration
        minDuration = other.minDuration
        hasSound = other.hasSound
        hasTransparent = other.hasTransparent
        requireClipOverlap = other.requireClipOverlap
        bgColor = other.bgColor
        adjustableDuration = other.adjustableDuration
    }
}
