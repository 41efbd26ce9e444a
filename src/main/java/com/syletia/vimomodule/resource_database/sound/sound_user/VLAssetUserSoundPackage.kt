/*
 * Asset package type for the user sound category, with ignoreLocalize set to true.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLAssetPackage

class VLAssetUserSoundPackage : VLAssetPackage("none")
{
    override var ignoreLocalize = true
}
