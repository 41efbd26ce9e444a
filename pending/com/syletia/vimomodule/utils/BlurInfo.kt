package com.syletia.vimomodule.utils

import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/** A gaussian blur: sigma, and the kernel radius derived from it. */
class BlurInfo(var sigma: Double = 0.0, var radius: Double = 0.0) {
    companion object {
        private const val kSIGMA = "sigma"
        private const val kRADIUS = "radius"
    }

    constructor(jsonObject: JSONObject) : this(
        JsonUtil.getDouble(jsonObject, kSIGMA, 0.0),
        JsonUtil.getDouble(jsonObject, kRADIUS, 0.0)
    )

    fun copy() = BlurInfo(sigma, radius)

    fun archiveToJsonObject(): JSONObject = JSONObject().apply {
        put(kSIGMA, sigma)
        put(kRADIUS, radius)
    }

    override fun equals(other: Any?): Boolean = other is BlurInfo && sigma == other.sigma && radius == other.radius

    override fun hashCode(): Int = sigma.hashCode()
}
