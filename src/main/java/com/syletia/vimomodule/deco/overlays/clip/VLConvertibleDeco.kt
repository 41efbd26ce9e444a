/*
 * Adds optional derived video files to an overlay deco, a downscaled one and a reversed one, and
 * chooses from them the path and size the deco uses. appliedPath returns the reversed file when
 * isReversed is set; otherwise it returns the downscaled file if there is one, and the source file
 * if not. appliedSize and appliedContentSignature switch to the stored size and a size-and-reverse
 * suffix only when the inherited usesDerivedResource is true. Only the reversed flag goes to JSON,
 * while copyDataFrom carries over the derived paths, names, flag and applied size.
 */
package com.syletia.vimomodule.deco.overlays.clip

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

open class VLConvertibleDeco: OverlayDecoData()
{
    var downScaledVideoPath: String? = null
    var downScaledVideoName: String? = null

    var reversedVideoPath: String? = null
    var reversedVideoName: String? = null

    private var appliedSizeStored: CGSize = CGSize(1f, 1f)
    open fun setAppliedSize(newSize: CGSize)
    {
        appliedSizeStored = newSize.copy()
    }
    override val appliedSize: CGSize
        get() = when
        {
            usesDerivedResource -> appliedSizeStored
            else -> orgSize
        }

    open fun flipSourceTimeRange()
    {
    }

    override val appliedContentSignature: String
        get() = when {
            // The suffix keeps derived variants apart, e.g. a float height of 720 with reversal
            // gives the base signature plus "_D720.0_Rtrue".
            usesDerivedResource -> super.appliedContentSignature + "_D" + appliedSize.height + "_R" + isReversed
            else -> super.appliedContentSignature
        }

    override val appliedPath: String
        get() = when {
            // A reversed deco with no reversed path yields an empty string; it does not fall back
            // to the normal path.
            isReversed -> reversedVideoPath ?: ""
            else -> usableNormalVideoPath
        }

    val usableNormalVideoPath: String
        get() = downScaledVideoPath ?: sourcePath

    val isDownScaled: Boolean
        get() = downScaledVideoName != null

    var isReversed: Boolean = false

    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Archiving & Copying
    //
    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        // The derived paths and names are not archived, so after unarchiving they stay null until
        // set again.
        jsonObject.put(kDECO_REVERSED, isReversed)
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?)
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        isReversed = JsonUtil.getBoolean(jsonObject, kDECO_REVERSED, false)
    }

    override fun copyDataFrom(other: DecoData)
    {
        super.copyDataFrom(other)

        // If the other deco is not convertible, only the base data copied above is kept.
        val decoData = other as? VLConvertibleDeco ?: return

        isReversed = decoData.isReversed
        downScaledVideoPath = decoData.downScaledVideoPath
        downScaledVideoName = decoData.downScaledVideoName
        reversedVideoPath = decoData.reversedVideoPath
        reversedVideoName = decoData.reversedVideoName
        // This takes the other deco's appliedSize, so when that deco uses no derived resource, its
        // orgSize becomes the stored size here.
        setAppliedSize(decoData.appliedSize)
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  Constants
    //
    companion object
    {
        const val kDECO_REVERSED = "reversed"
    }
}
