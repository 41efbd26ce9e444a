package com.syletia.vimomodule.resource_database.sound

import com.syletia.vimomodule.resource_database.VLResContent

/**
 * Content row of the sound databases (bgm, sfx, device audio): length in seconds, the tags the
 * search matches against, and where the sound comes from.
 */
open class VLResSoundContent(type: String) : VLResContent(type) {
    var duration: Double? = null
    var tagList: String? = null
    var tagDisplayNameList: String? = null
    var repository: String? = null

    /** True when the sound is a file on the device rather than a bundled asset. */
    open val isFile: Boolean
        get() = false

    /** A bundled sound: its file ships in the app's assets. */
    val isAsset: Boolean
        get() = !isFile
}
