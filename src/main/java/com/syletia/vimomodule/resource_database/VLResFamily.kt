package com.syletia.vimomodule.resource_database

/** Row of the `family` table (fml_ columns). */
open class VLResFamily(type: String = "none") {
    var name: String = ""
    var packageName: String = ""
    var commonAttr = VLResCommonAttr().apply { this.type = type }

    /** The asset family this row was made from, when it was made from one. */
    var assetFamily: VLAssetFamily? = null

    constructor(assetFamily: VLAssetFamily) : this(assetFamily.commonAttr.type) {
        this.assetFamily = assetFamily
        name = assetFamily.name
        packageName = assetFamily.packageName
        commonAttr.copyFrom(assetFamily.commonAttr)
    }
}
