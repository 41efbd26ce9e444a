package com.syletia.vimomodule.resource_database

/** Row of the `bookmark` table: a bookmarked family name, its date and tag. */
open class VLResBookmark {
    var name: String = ""
    var date: Long? = null
    var tag: Int = 0
}
