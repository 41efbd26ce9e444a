package com.syletia.vimomodule.resource_database

/** Row of the `content` table (ctt_ columns common to every asset kind). */
open class VLResContent(type: String = "none") {
    var name: String = ""
    var packageName: String = ""
    var familyName: String = ""
    var needDownload: Boolean = false
    var downloadURL: String? = null
    var extraDownloadURL: String? = null
    var fileName: String? = null
    var contentData: ByteArray? = null
    var contentInfo: ByteArray? = null
    var commonAttr = VLResCommonAttr().apply { this.type = type }
}
