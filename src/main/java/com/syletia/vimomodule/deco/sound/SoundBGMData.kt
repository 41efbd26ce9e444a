/*
 * Background-music sound deco. initWithSourceInfo copies the source info and resolves sourcePath2.
 * It then lets checkAndLoadResource read the media length into orgDuration, and finally spans both
 * the source and display ranges over that whole length. Unarchiving marks the deco invalid when
 * the file is missing, and otherwise re-reads the length the same way. paidItemsInfo adds the
 * source kind, paired with "audio_detach".
 */
package com.syletia.vimomodule.deco.sound

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.helper.VLAssetSoundFacade
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import org.json.JSONObject

class SoundBGMData : SoundData() {
    override fun type(): String {
        return "sound_bgm"
    }

    override val paidItemsInfo: DecoData.PaidItemsInfo
        get() = super.paidItemsInfo.apply {
            // The first matching kind wins; when none match, paidSourceInfo keeps whatever super
            // set.
            val sourceInfo = when {
                isSourceInternal() -> "internal"
                isSourceExternal() -> "external"
                isSourceAppInternal() -> "app_internal"
                else -> null
            }
            if (sourceInfo != null) {
                paidSourceInfo = (Pair(sourceInfo, "audio_detach"))
            }
        }

    fun initWithSourceInfo(sourceInfo: DecoSourceInfo, projectContext: ProjectContext? = null) {
        // A null argument keeps the current context.
        projectContext?. let { this.projectContext = it }
        this.sourceInfo = sourceInfo.copy()
        // The path must be resolved before checkAndLoadResource, because the duration is read from
        // that file.
        this.sourcePath2 = this.resolveSourcePath()

        this.checkAndLoadResource()

        // If loading marked the deco invalid, orgDuration was not updated, so these ranges use its
        // prior value.
        this.sourceTimeRange = CMTimeRange(CMTime.kZero(), this.orgDuration)
        this.displayTimeRange = CMTimeRange(CMTime.kZero(), this.orgDuration)
    }

    private fun checkAndLoadResource() {
        when {
            // An asset source must still exist in the BGM catalogue (deprecated entries included);
            // otherwise the deco is invalid and keeps its old duration.
            this.sourceInfo.isSourceAsset() -> {
                val assetName = this.sourceInfo.sourceAssetName
                val assetContent = VLAssetSoundFacade.getBgmContentIncludingDeprecated(assetName)
                if (assetContent == null) {
                    this.isValid = (false)
                    return
                }

                // The media length is divided by 1000 and treated as seconds, e.g. 183500 becomes
                // 183.5 s.
                val duration = MediaUtil.getMediaDuration(sourcePath2) / 1000.0
                this.orgDuration = (CMTime.newWithSeconds(duration))
                // A missing catalogue display name becomes an empty string.
                this.displayName = assetContent.commonAttr.displayName ?: ""
            }
            this.sourceInfo.isSourceExternal() || this.sourceInfo.isSourceInternal() || this.sourceInfo.isSourceAppInternal() -> {
                val duration = MediaUtil.getMediaDuration(sourcePath2) / 1000.0
                this.orgDuration = (CMTime.newWithSeconds(duration))
            }
            else -> {
                // Any other source kind cannot be loaded, so the deco is invalid.
                this.isValid = (false)
            }
        }
    }

    override fun resolveSourcePathFromAsset(asset: VLAssetContent?): String {
        if (asset != null) {
            // An explicit asset must be a sound asset, or the cast throws; without one, the name
            // is looked up in the BGM catalogue, and no match gives an empty path.
            return (asset as VLAssetSoundContent).localFullPath()
        }

        val assetName = this.sourceInfo.sourceAssetName
        val assetContent = VLAssetSoundFacade.getBgmContentIncludingDeprecated(assetName)
        return assetContent?.localFullPath() ?: ""
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // The file check runs before checkAndLoadResource so a missing file is never measured.
        if (!FileUtil.checkFileExists(this.sourcePath2)) {
            this.isValid = (false)
            return
        }

        this.checkAndLoadResource()
    }

    override fun newInstance(): DecoData = SoundBGMData()

    override fun copyDataFrom(other: DecoData) {
        // Copies by archiving the other deco and reloading from that JSON, with the context set
        // first; layerID is carried over separately.
        this.projectContext = other.projectContext
        this.reloadFromJsonObject(other.archiveToJsonObject())
        this.layerID = other.layerID
    }
}
