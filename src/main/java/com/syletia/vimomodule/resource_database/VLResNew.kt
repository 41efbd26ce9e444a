package com.syletia.vimomodule.resource_database

/** Row of the `new` table: a family name shown as new. */
open class VLResNew {
    var name: String = ""
}
