package com.syletia.vimomodule.resource_database.overlays

import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter

/**
 * Base adapter of the overlay kinds (sticker, frame, label, caption, template, text, BG image);
 * each makes its own asset objects in newAsset*().
 */
open class VLOverlayResAssetAdapter : VLBaseResAssetAdapter()
