package com.syletia.vimomodule.resource_database.overlays.text

import com.syletia.vimomodule.resource_database.overlays.VLAssetOverlayContent

/** A text style preset; contentInfo holds its JSON attributes. */
class VLAssetTextContent : VLAssetOverlayContent("text")
