package com.syletia.vimomodule.resource_database.sound

import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.resource_database.VLAssetContent

import java.util.LinkedList

// resourceType: sound 내용 정보
open class VLAssetSoundContent : VLAssetContent {

    companion object {
        const val RESOURCE_TYPE_ASSET = "asset"
        const val RESOURCE_TYPE_FILE = "file"
    }

    var duration = 0.0
    /**
     * New content starts as RESOURCE_TYPE_ASSET; RESOURCE_TYPE_FILE is the only other type this
     * class defines.
     */
    var resourceType = RESOURCE_TYPE_ASSET
    var tagList: List<String> = LinkedList()
    var tagDisplayNameList: List<String> = LinkedList()
    var repository = ""

    // the content's identity as a deco made from it has it (the signature of its asset source),
    // so the asset and such a deco share one waveform
    val uniqueContentID: String
        get() = DecoSourceInfo.ORIGIN_ASSET + ":" + name

    constructor() : super(){}
    constructor(type: String) : super(type){}

}
