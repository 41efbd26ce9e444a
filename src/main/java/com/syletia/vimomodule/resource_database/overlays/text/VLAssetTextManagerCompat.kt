package com.syletia.vimomodule.resource_database.overlays.text

import android.content.Context
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimomodule.vl_text_engine.VMTextAttribute
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

object VLAssetTextManagerCompat {
    /**
     * Called before the content version update, with the version the local database had. No text
     * content was renamed or removed between the bundled versions, so no rows need mapping.
     */
    fun ensureCompatibility(
        @Suppress("UNUSED_PARAMETER")
        context: Context,
        @Suppress("UNUSED_PARAMETER")
        dao: IVLResTextDao,
        @Suppress("UNUSED_PARAMETER")
        prevDBContentVersion: Int
    ) {
    }

    /**
     * Content info of version 13 has no on/off flags in its text attributes; version 14 adds
     * TextColorEnabled, BGColorEnabled, StrokeEnabled and ShadowEnabled to the default attribute
     * and to each character attribute. The flags are derived from the colour each one guards, as
     * their names say: a flag is on when its colour is present and draws something (not "null"
     * and not opacity 0). This rests only on the flag names and on VMTextAttribute reading each flag
     * beside its colour; no file says how version 13 marked a colour as switched off. Converts in
     * place.
     */
    fun convertContentInfoV13ToV14(json: JSONObject) {
        JsonUtil.getJsonObject(json, kText_DefaultTextAttribute_V13, null)?.let { addEnabledFlags(it) }
        JsonUtil.getJsonArray(json, kText_CharacterAttributesList_V13, null)?.let { charAttributes ->
            for (i in 0 until charAttributes.length()) {
                charAttributes.optJSONObject(i)?.let { addEnabledFlags(it) }
            }
        }
    }

    private fun addEnabledFlags(attr: JSONObject) {
        attr.put(VMTextAttribute.kTEXT_ATTR_TEXT_COLOR_ENABLED, isColorSet(attr, VMTextAttribute.kTEXT_ATTR_TEXT_COLOR))
        attr.put(VMTextAttribute.kTEXT_ATTR_BG_COLOR_ENABLED, isColorSet(attr, VMTextAttribute.kTEXT_ATTR_BG_COLOR))
        attr.put(VMTextAttribute.kTEXT_ATTR_STROKE_ENABLED, isColorSet(attr, VMTextAttribute.kTEXT_ATTR_STROKE_COLOR))
        attr.put(VMTextAttribute.kTEXT_ATTR_SHADOW_ENABLED, isColorSet(attr, VMTextAttribute.kTEXT_ATTR_SHADOW_COLOR))
    }

    private fun isColorSet(attr: JSONObject, key: String): Boolean {
        val colorJson = JsonUtil.getJsonObject(attr, key, null) ?: return false
        return !ColorInfo(colorJson, ColorInfo.NONE()).isTransparent
    }

    private const val kText_DefaultTextAttribute_V13 = "DefaultTextAttribute"
    private const val kText_CharacterAttributesList_V13 = "CharacterAttributesList"
}
