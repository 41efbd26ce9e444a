package com.syletia.vimomodule.resource_database.blend

import com.syletia.vimomodule.resource_database.VLAssetContent

/** A blend mode; its name selects the shader that mixes an overlay into the video. */
class VLAssetBlendContent : VLAssetContent("blend")
