/*
 * Overrides only the factory, so blend rows become VLAssetBlendContent with nothing copied beyond
 * the base adapter's work.
 */
package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter

/** Makes VLAssetBlendContent from blend rows. */
class VLBlendResAssetAdapter : VLBaseResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetBlendContent()
}
