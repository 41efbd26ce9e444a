package com.syletia.vimomodule.conveter

/**
 * The timeline's shared converter. Kotlin calls it as an object; Java reaches it by shared().
 */
object TimePixelConverter : VLTimePixelConverterBase() {
    @JvmStatic
    fun shared(): TimePixelConverter = this
}
