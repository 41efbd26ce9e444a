package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResBookmark
import java.util.Date

/** Row of the font database's `bookmark` table. */
class VLResFontBookmark() : VLResBookmark() {
    /** A bookmark of [name], made now. */
    constructor(name: String) : this() {
        this.name = name
        this.date = Date().time
    }
}
