package com.syletia.vimomodule.resource_database.tutorial

import com.syletia.vimomodule.resource_database.VLAssetContent

/** A tutorial video with its description text. */
class VLAssetTutorialContent : VLAssetContent("tutorial") {
    var description: String? = null
}
