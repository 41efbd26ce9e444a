package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLAssetPackage

/** Package (tab) of text style presets. */
class VLAssetTextPackage : VLAssetPackage("text")
