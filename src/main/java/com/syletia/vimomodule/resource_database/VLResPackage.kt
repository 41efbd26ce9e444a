package com.syletia.vimomodule.resource_database

/** Row of the `package` table (pkg_ columns). */
open class VLResPackage(type: String = "none") {
    var name: String = ""
    var commonAttr = VLResCommonAttr().apply { this.type = type }
}
