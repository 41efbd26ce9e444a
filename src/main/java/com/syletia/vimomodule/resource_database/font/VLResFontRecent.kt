package com.syletia.vimomodule.resource_database.font

import com.syletia.vimomodule.resource_database.VLResRecent
import java.util.Date

/** Row of the font database's `recents` table. */
class VLResFontRecent() : VLResRecent() {
    /** A recent entry for [name], used now. */
    constructor(name: String) : this() {
        this.name = name
        this.date = Date().time
    }
}
