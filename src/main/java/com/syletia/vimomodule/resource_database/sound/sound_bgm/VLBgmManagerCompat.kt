package com.syletia.vimomodule.resource_database.sound.sound_bgm

import android.content.Context

object VLBgmManagerCompat {
    /**
     * Called before the content version update, with the version the local database had. No BGM
     * content was renamed or removed between the bundled versions, so no rows need mapping.
     */
    fun ensureCompatibility(
        @Suppress("UNUSED_PARAMETER")
        context: Context,
        @Suppress("UNUSED_PARAMETER")
        dao: IVLResBgmDao,
        @Suppress("UNUSED_PARAMETER")
        prevDBContentVersion: Int
    ) {
    }
}
