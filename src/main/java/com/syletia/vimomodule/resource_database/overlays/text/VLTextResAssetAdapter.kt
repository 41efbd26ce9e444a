/*
 * Supplies the text variants of content, family and package objects by overriding the overlay
 * adapter's three factory methods, each of which returns a new, empty text-typed instance on every
 * call.
 */
package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter

class VLTextResAssetAdapter : VLOverlayResAssetAdapter() {

    override fun newAssetContent(): VLAssetContent = VLAssetTextContent()

    override fun newAssetFamily(): VLAssetFamily = VLAssetTextFamily()

    override fun newAssetPackage(): VLAssetPackage = VLAssetTextPackage()

}
