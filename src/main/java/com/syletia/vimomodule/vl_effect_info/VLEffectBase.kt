package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser

import org.json.JSONObject

/**
 * A node of an effect tree: one effect (VLEffectItem) or a group of nodes (VLEffectGroup). The
 * archived JSON names the node's kind under kTYPE, so VLEffectHolder.ElementParser can build it
 * back.
 */
abstract class VLEffectBase : IJsonArchiver {
    companion object {
        const val kTYPE = "type"
    }

    var isGroup: Boolean = false
        protected set

    /**
     * How much larger than its input this node draws its output (1 = the same size). preprocess
     * computes it from the node's own ratio, or from its children's.
     */
    var inToOutExtRatio: Float = 1.0f

    open fun preprocess() {
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        VLEffectHolder.ElementParser.typeNameOf(this)?.let { jsonObject.put(kTYPE, it) }
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
    }

    open fun visitPostOrder(op: ((VLEffectBase) -> Unit)?) {
        op?.invoke(this)
    }

    open fun visitPreOrder(op: ((VLEffectBase) -> Unit)?) {
        op?.invoke(this)
    }
}
