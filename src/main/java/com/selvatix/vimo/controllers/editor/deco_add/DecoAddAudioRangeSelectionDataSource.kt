/*
 * Gives the range selection control localized tag names and the related-tag support flag, and
 * reads both from the owner's asset provider.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl

class  DecoAddAudioRangeSelectionDataSource(val owner : DecoAddControllerAudioV2) : AudioRangeSelectionControl.DataSource {

    override fun localizedTagName(tagName: String): String {
        return owner.getAssetProvider().localizedTagNameFor(tagName)
    }
    override fun supportRelatedTag(): Boolean {
        return owner.getAssetProvider().supportsRecommendedTag
    }
}
