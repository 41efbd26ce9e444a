/*
 * Supplies the range-selection control with related-tag support and localized tag names, both read
 * directly from the owner's asset provider.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl

class AudioRangeSelectionDataSource(private val owner: DecoSelectionControllerAudioV2) :
    AudioRangeSelectionControl.DataSource {

    override fun supportRelatedTag(): Boolean {
        return owner.assetProvider.supportsRecommendedTag
    }

    override fun localizedTagName(tagName: String): String {
        return owner.assetProvider.localizedTagNameFor(tagName)
    }
}
