package com.syletia.vimoutil

import android.net.Uri

/**
 * One export into the shared media collection. The generator writes the file at absPath; commit()
 * publishes it and sets newUri, cancel() drops it. isValid is false when no place to write exists.
 */
abstract class VLMediaSessionBase(val type: Type) {

    enum class Type {
        TYPE_VIDEO,
        TYPE_GIF,
    }

    var absPath: String? = null
        protected set

    var newUri: Uri? = null
        protected set

    val isValid: Boolean
        get() = absPath != null

    abstract fun commit()

    abstract fun cancel()
}
