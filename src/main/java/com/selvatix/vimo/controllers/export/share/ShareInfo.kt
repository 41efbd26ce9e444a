package com.selvatix.vimo.controllers.export.share

import android.net.Uri

/** The exported file handed to the share screens: where it is and what type it has. */
data class ShareInfo(val outputUri: Uri, val mimeType: String)
