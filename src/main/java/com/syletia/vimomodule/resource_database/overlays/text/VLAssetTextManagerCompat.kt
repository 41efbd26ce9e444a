package com.syletia.vimomodule.resource_database.overlays.text

import android.content.Context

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
}
