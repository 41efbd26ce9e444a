/*
 * Reacts to the range-selection control. Cancelling disables the owner's audio player. Tag picks
 * edit the current tag-search controller's tags, but only while the owner's submenu is "vllo". In
 * other submenus, tags read as unselected and picks are ignored.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl

class AudioRangeSelectionDelegate(private val owner: DecoSelectionControllerAudioV2) :
    AudioRangeSelectionControl.Delegate {

    override fun onCancel(controller: AudioRangeSelectionControl) {
        owner.disableAudioPlayer(true)
    }

    override fun isSelectedTag(controller: AudioRangeSelectionControl, targetTag: String): Boolean {
        // A missing tag-search controller makes every tag read as unselected.
        return (owner.curSubmenuName == "vllo" &&
                (owner.audioTagSearchControl?.isIncluded(targetTag) ?: false))
    }

    override fun onSelectTag(controller: AudioRangeSelectionControl, selectedTag: String) {
        if (owner.curSubmenuName == "vllo") {
            // audioTagSearchControl must be set here, otherwise this throws. updateState then
            // refreshes the control to show the change.
            owner.audioTagSearchControl!!.addTag(selectedTag)
            owner.audioRangeControl.updateState()
        }

    }

    override fun onDeselectTag(controller: AudioRangeSelectionControl, selectedTag: String) {
        if (owner.curSubmenuName == "vllo") {
            owner.audioTagSearchControl!!.removeTag(selectedTag)
            owner.audioRangeControl.updateState()
        }
    }

}
