package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.VLAssetFamily

/** Family of text style presets. */
class VLAssetTextFamily : VLAssetFamily("text")
