package com.syletia.vimomodule.utils

import com.dd.plist.NSDictionary
import com.syletia.vimoutil.util.JsonUtil
import com.syletia.vimoutil.util.PlistJsonConverter
import org.json.JSONObject

/**
 * The background of a clip: either a fill (a ColorInfo: color, gradient, pattern or image) or the
 * clip itself blurred ("self").
 */
class BGInfo {
    companion object {
        const val MODE_FILL = "fill"
        const val MODE_SELF = "self"

        private const val kMODE = "mode"
        private const val kFILL_INFO = "fillInfo"
        private const val kBLUR_INFO = "blurInfo"

        @JvmField val DEFAULT_FILL_COLOR: ColorInfo = ColorInfo.BLACK()
        @JvmField val DEFAULT_SELF_BLUR: BlurInfo = BlurInfo(10.0, 30.0)

        @JvmStatic
        fun withColorInfo(colorInfo: ColorInfo) = BGInfo(colorInfo)
    }

    var mode: String = MODE_FILL
    var fillInfo: ColorInfo = DEFAULT_FILL_COLOR.copy()
    var blurInfo: BlurInfo = DEFAULT_SELF_BLUR.copy()

    /** A fill background. */
    constructor(fillInfo: ColorInfo) {
        this.mode = MODE_FILL
        this.fillInfo = fillInfo.copy()
    }

    /** The clip itself, blurred. */
    constructor(blurInfo: BlurInfo) {
        this.mode = MODE_SELF
        this.blurInfo = blurInfo.copy()
    }

    constructor(jsonObject: JSONObject) {
        mode = JsonUtil.getString(jsonObject, kMODE, MODE_FILL)
        JsonUtil.getJsonObject(jsonObject, kFILL_INFO, null)?.let { fillInfo = ColorInfo(it, DEFAULT_FILL_COLOR) }
        JsonUtil.getJsonObject(jsonObject, kBLUR_INFO, null)?.let { blurInfo = BlurInfo(it) }
    }

    constructor(dictionary: NSDictionary) : this(PlistJsonConverter.convertNSDictionaryToJsonObject(dictionary))

    val isFill: Boolean get() = mode == MODE_FILL
    val isSelf: Boolean get() = mode == MODE_SELF
    fun isBlur(): Boolean = isSelf

    val isImageFromGallery: Boolean get() = isFill && fillInfo.isImage && fillInfo.imageInfo?.isFromGallery() == true
    val isImageFromAsset: Boolean get() = isFill && fillInfo.isImage && fillInfo.imageInfo?.isFromAsset() == true

    fun copy(): BGInfo = BGInfo(fillInfo).also {
        it.mode = mode
        it.blurInfo = blurInfo.copy()
    }

    fun archiveToJsonObject(): JSONObject = JSONObject().apply {
        put(kMODE, mode)
        put(kFILL_INFO, fillInfo.archiveToJsonObject())
        put(kBLUR_INFO, blurInfo.archiveToJsonObject())
    }

    fun representation(): NSDictionary = NSDictionary().apply {
        put(kMODE, mode)
        put(kFILL_INFO, fillInfo.representation())
        put(kBLUR_INFO, NSDictionary().apply {
            put("sigma", blurInfo.sigma)
            put("radius", blurInfo.radius)
        })
    }

    override fun equals(other: Any?): Boolean =
        other is BGInfo && mode == other.mode && fillInfo == other.fillInfo && blurInfo == other.blurInfo

    override fun hashCode(): Int = mode.hashCode()
}
