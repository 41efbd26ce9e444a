package com.syletia.vimomodule.resource_database.overlays.effects

/**
 * Runs the same query as allNewResItems, so both give identical unconverted results.
 */
fun allHotResItems() = VLAssetEffectManager.dao.getAllNewFamilies(VLAssetEffectManager.contentType) // hot items are taken from the new-family list
