package com.syletia.vimomodule.resource_database.transition

/**
 * An SWF transition played as an actor over the cut: how the movie is fitted and where it is
 * placed (two letters, e.g. "cc" for centre).
 */
class VLAssetTransitionSWF : VLAssetTransitionContent() {
    var scaleMode: String = "aspect_fill"
    var position: String = "cc"
}
