package com.syletia.vimomodule.resource_database

/** Row of the `recents` table: a recently used family name and when it was used. */
open class VLResRecent {
    var name: String = ""
    var date: Long? = null
}
