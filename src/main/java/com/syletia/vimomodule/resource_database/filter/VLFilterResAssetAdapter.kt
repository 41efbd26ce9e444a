/*
 * Overrides only the factory, so filter rows become VLAssetFilterContent, with every copied field
 * coming from the base adapter.
 */
package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter

/** Makes VLAssetFilterContent from filter rows. */
class VLFilterResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetFilterContent()
}
