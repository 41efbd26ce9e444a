/*
 * Sound-effect deco that looks up its asset by name in the effects catalogue, deprecated entries
 * included. On unarchive, orgDuration comes from the catalogue's own duration rather than from
 * measuring the file. If the asset is no longer listed, the deco is marked invalid.
 */
package com.syletia.vimomodule.deco.sound

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.helper.VLAssetSoundFacade
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimoutil.time.CMTime
import org.json.JSONObject

class SoundEffectData : SoundData() {
    override fun type(): String {
        return "sound_fx"
    }

    /**
     * Same resolution as background music, except the name is looked up among effects; no match
     * gives an empty path.
     */
    override fun resolveSourcePathFromAsset(asset: VLAssetContent?): String {
        if (asset != null) {
            return (asset as VLAssetSoundContent).localFullPath()
        }
        val assetName = this.sourceInfo.sourceAssetName
        val assetContent = VLAssetSoundFacade.getSfxContentIncludingDeprecated(assetName)
        return assetContent?.localFullPath() ?: ""
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)
        val assetName = this.sourceInfo.sourceAssetName
        val assetContent = VLAssetSoundFacade.getSfxContentIncludingDeprecated(assetName)
        // When invalid, orgDuration keeps whatever super read from JSON.
        if (assetContent == null) {
            this.isValid = (false)
            return
        }

        // only sound source: set orgDuration from vlasset
        this.orgDuration = CMTime.newWithSeconds(assetContent.duration, CMTime.DEFAULT_TIMESCALE)
    }

    override fun newInstance(): DecoData = SoundEffectData()

    override fun copyDataFrom(other: DecoData) {
        // Duplicates through a JSON round trip with the source's context; layerID is copied
        // separately.
        this.projectContext = other.projectContext
        this.reloadFromJsonObject(other.archiveToJsonObject())
        this.layerID = other.layerID
    }
}
