package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the font database's `content` table. */
open class VLResFontContent : VLResContent("font") {
    var resourceType: String = ""
    var date: Long = 0L
    var postscriptName: String? = null

    /** Where the font file lies; not columns of the table (the manager works them out on load). */
    var targetDir: String? = null
    var filePath: String? = null
}
