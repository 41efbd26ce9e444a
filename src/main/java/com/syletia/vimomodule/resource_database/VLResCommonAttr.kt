/*
 * Holds the attributes that package, family and content rows share, and copies them between rows
 * and assets. isPaidContent and isRewardContent compare supportType exactly, so "Paid" or ""
 * counts as neither.
 */
package com.syletia.vimomodule.resource_database

/**
 * Columns shared by package, family and content rows (embedded with the table's prefix:
 * pkg_, fml_ or ctt_). supportType "paid" or "reward" drives the purchase check.
 */
class VLResCommonAttr {
    var type: String = ""
    var index: Long = 0
    var displayName: String? = null
    var supportType: String = "free"
    var licenseType: String = "free"
    var iconName: String? = null
    var thumbnail: ByteArray? = null
    var availableIOS: Boolean = true
    var availableAndroid: Boolean = true
    var deprecatedIOS: Boolean = false
    var deprecatedAndroid: Boolean = false
    var userCreated: Boolean = false
    var deletable: Boolean = false

    val isPaidContent: Boolean
        get() = supportType == "paid"

    val isRewardContent: Boolean
        get() = supportType == "reward"

    /**
     * Copies every field one by one. thumbnail is assigned by reference, so after the copy both
     * objects hold the same byte array.
     */
    fun copyFrom(other: VLResCommonAttr) {
        type = other.type
        index = other.index
        displayName = other.displayName
        supportType = other.supportType
        licenseType = other.licenseType
        iconName = other.iconName
        thumbnail = other.thumbnail
        availableIOS = other.availableIOS
        availableAndroid = other.availableAndroid
        deprecatedIOS = other.deprecatedIOS
        deprecatedAndroid = other.deprecatedAndroid
        userCreated = other.userCreated
        deletable = other.deletable
    }
}
