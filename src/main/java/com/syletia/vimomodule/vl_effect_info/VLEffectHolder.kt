package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

/**
 * One effect asset (the contentInfo JSON of an effect content): its effect tree and how it plays.
 * An empty JSON gives a holder with no tree, which renders nothing.
 */
class VLEffectHolder : IJsonArchiver {
    companion object {
        private const val kROOT = "root"
        private const val kCLIP_TO_BOUNDS = "clipToBounds"
        private const val kREPEATING = "repeating"
        private const val kDEFAULT_PLAY_TIME = "defaultPlayTime"
    }

    /**
     * Builds a tree node from its JSON by the name under VLEffectBase.kTYPE. An unknown name gives
     * a plain VLEffectItem, which draws nothing.
     */
    object ElementParser : IJsonParser {
        const val TYPE_GROUP = "group"

        private val types: Map<String, Class<out VLEffectBase>> = mapOf(
            TYPE_GROUP to VLEffectGroup::class.java,
            VLEffectNormal.NAME to VLEffectNormal::class.java,
            VLEffectBlurGaussian.NAME to VLEffectBlurGaussian::class.java,
            VLEffectBlurZoom.NAME to VLEffectBlurZoom::class.java,
            VLEffectBrushHalfTone.NAME to VLEffectBrushHalfTone::class.java,
            VLEffectColorAdjustment.NAME to VLEffectColorAdjustment::class.java,
            VLEffectColorBalanceRGB.NAME to VLEffectColorBalanceRGB::class.java,
            VLEffectColorRGBShift.NAME to VLEffectColorRGBShift::class.java,
            VLEffectDistortConvexLens.NAME to VLEffectDistortConvexLens::class.java,
            VLEffectDistortDivide.NAME to VLEffectDistortDivide::class.java,
            VLEffectDistortPixellate.NAME to VLEffectDistortPixellate::class.java,
            VLEffectDistortWave.NAME to VLEffectDistortWave::class.java,
            VLEffectNoiseCrt.NAME to VLEffectNoiseCrt::class.java,
            VLEffectNoiseGrain.NAME to VLEffectNoiseGrain::class.java,
            VLEffectNoiseVignette.NAME to VLEffectNoiseVignette::class.java,
        )

        fun typeNameOf(effect: VLEffectBase): String? =
            types.entries.firstOrNull { it.value == effect.javaClass }?.key

        override fun parse(jsonObject: JSONObject): VLEffectBase {
            val typeName = JsonUtil.getString(jsonObject, VLEffectBase.kTYPE, "")
            val effect = types[typeName]?.getDeclaredConstructor()?.newInstance() ?: VLEffectItem()
            effect.unarchiveFromJsonObject(jsonObject, this)
            return effect
        }
    }

    var rootEffect: VLEffectBase? = null

    /**
     * When true, effects draw within the input's bounds and no padding is added.
     */
    var clipToBounds: Boolean = false

    /**
     * A repeating effect loops every defaultPlayTime seconds; any other runs once over the deco's
     * duration.
     */
    var isRepeating: Boolean = false

    /** Seconds of one play of the effect. */
    var defaultPlayTime: Double = 1.0

    /**
     * The root's in-to-out ratio after preprocess; 1 without a root.
     */
    var inToOutExtRatio: Float = 1.0f
        private set

    fun preprocess() {
        val root = rootEffect
        root?.preprocess()
        inToOutExtRatio = root?.inToOutExtRatio ?: 1.0f
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        rootEffect?.let { jsonObject.put(kROOT, it.archiveToJsonObject()) }
        jsonObject.put(kCLIP_TO_BOUNDS, clipToBounds)
        jsonObject.put(kREPEATING, isRepeating)
        jsonObject.put(kDEFAULT_PLAY_TIME, defaultPlayTime)
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        val parser = elementParser ?: ElementParser
        rootEffect = JsonUtil.getJsonObject(jsonObject, kROOT, null)?.let { parser.parse(it) as VLEffectBase }
        clipToBounds = JsonUtil.getBoolean(jsonObject, kCLIP_TO_BOUNDS, false)
        isRepeating = JsonUtil.getBoolean(jsonObject, kREPEATING, false)
        defaultPlayTime = JsonUtil.getDouble(jsonObject, kDEFAULT_PLAY_TIME, 1.0)
    }
}
