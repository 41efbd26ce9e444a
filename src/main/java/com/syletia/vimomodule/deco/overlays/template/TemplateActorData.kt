/*
 * Adds a placement code to the ActorData base class: a short string that is copied between
 * instances, saved to JSON under "Position" and read from template assets. The code is set in
 * three ways: it defaults to "CC", it is read back from saved JSON, or it is taken in upper case
 * from a VLAssetTemplateContent asset. When the initial layout is built for a screen, the letters
 * in the code become horizontal and vertical alignment numbers. Those numbers are applied to the
 * first transform key frame after the base class has laid the actor out.
 */
package com.syletia.vimomodule.deco.overlays.template

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateContent
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

class TemplateActorData: ActorData()
{
    companion object {
        const val kTemplate_Position      = "Position"

        const val TemplateActor_DefaultPosition = "CC"
    }

    /**
     * Only the letters l, r, t and b affect layout (matched without regard to case); any other
     * letter, such as the C in the default, leaves that axis centred.
     */
    private var position  = TemplateActor_DefaultPosition


    override fun newInstance(): TemplateActorData { return TemplateActorData() }

    override fun copyDataFrom(other: DecoData)
    {
        super.copyDataFrom(other)

        // When the source is not a TemplateActorData, only the base fields are copied and this
        // position stays as it was.
        val templateData = other as? TemplateActorData ?: return

        position  = templateData.position
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kTemplate_Position, position)
    }
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?)
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // A record with no "Position" key falls back to "CC", which centres the actor on both
        // axes.
        position = JsonUtil.getString(jsonObject, kTemplate_Position, TemplateActor_DefaultPosition)
    }


    override fun isScreenEditable(): Boolean { return true }
    override fun type(): String { return "template" }

    override fun infoType(): String { return "Template" }

    /// Init from resource
    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?)
    {
        super.initFromSourceInfo(sourceInfo, asset)

        if (isSourceAsset()) {
            val assetTemplate = asset as? VLAssetTemplateContent
            if (assetTemplate != null) {
                // Upper-casing does not change the layout, because setupInitialLayoutForScreen
                // lower-cases the code before matching letters.
                position = assetTemplate.position.uppercase()
            }
        }
    }


    override fun defaultKeyFrameSet(): DecoKeyFrameSet
    {
        val kfSet = super.defaultKeyFrameSet()

        // The transform width is set to 1.0; if the base set has no transform, the set is returned
        // unchanged.
        kfSet.transform?.width = 1.0f

        return kfSet
    }

    override fun setupInitialLayoutForScreen(screenAspect: Float)
    {
        super.setupInitialLayoutForScreen(screenAspect)

        val orgAspect = this.orgAspectRatio()

        // Template style: horizontal 0 left / 1 center / 2 right, vertical 3 top / 1 center / 4 bottom
        val poster = position.lowercase()
        // For example, "TL" becomes "tl", giving hAlign 0 and vAlign 3. Because "l" is tested
        // before "r" and "t" before "b", a code holding both letters of one axis resolves to left
        // or top.
        val hAlign = if (poster.contains("l")) { 0 } else if (poster.contains("r")) { 2 } else { 1 }
        val vAlign = if (poster.contains("t")) { 3 } else if (poster.contains("b")) { 4 } else { 1 }

        val kfSet = firstKeyFrame("transform")

        kfSet.transform?.align(hAlign, vAlign, orgAspect, screenAspect)

        // The aligned transform is stored back into the key frames with setKeyFrame.
        setKeyFrame(kfSet)
    }
}
