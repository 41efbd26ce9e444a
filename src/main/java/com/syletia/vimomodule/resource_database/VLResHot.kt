package com.syletia.vimomodule.resource_database

/** Row of the `hot` table: a family name shown as hot. */
open class VLResHot {
    var name: String = ""
}
