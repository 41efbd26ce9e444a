/*
 * Common base for the asset managers: each subclass fills mNameToAssetInfo in setup, and it is
 * read by name here.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSDictionary

import java.util.HashMap

abstract class AssetManagerBase {

    // Mapping assets of name
    protected val mNameToAssetInfo: MutableMap<String, NSDictionary> = HashMap()

    abstract fun setup()


    /**
     * Returns null for unknown names and before setup has run.
     */
    fun assetInfoForName(name: String): NSDictionary? {
        return mNameToAssetInfo[name];
    }

}
