/*
 * Connects tag selection in the range selection control to the owner's tag search controller. When
 * that control is cancelled, it clears the owner's current asset and hides the audio player.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import android.view.View
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioRangeSelectionControl

class DecoAddAudioRangeSelectionDelegate(val owner : DecoAddControllerAudioV2) : AudioRangeSelectionControl.Delegate {

    override fun isSelectedTag(controller: AudioRangeSelectionControl, targetTag: String): Boolean {
        // A tag counts as selected only while the owner's submenu is "vllo" and a tag search
        // controller is open; otherwise every tag reads as unselected.
        val audioDecoSubmenuName = "vllo"
        if (owner.curSubmenuName == audioDecoSubmenuName) {
            val tsControl = owner.audioTagSearchControl
            if (tsControl != null) {
                return tsControl.isIncluded(targetTag)
            }

        }

        return false
    }

    override fun onSelectTag(controller: AudioRangeSelectionControl, selectedTag: String) {
        if (owner.curSubmenuName == "vllo") {
            // Needs an open tag search controller. After the tag is added, the range control's
            // state is refreshed so it shows the new tag list.
            owner.audioTagSearchControl!!.addTag(selectedTag)
            owner.getAudioRangeControl().updateState()
        }
    }

    override fun onDeselectTag(controller: AudioRangeSelectionControl, selectedTag: String) {
        if (owner.curSubmenuName == "vllo") {
            owner.audioTagSearchControl!!.removeTag(selectedTag)
            owner.getAudioRangeControl().updateState()
        }
    }

    /**
     * Clears the current asset first so that the owner's update runs with nothing selected. The
     * player container is hidden only while the view binding exists.
     */
    override fun onCancel(controller: AudioRangeSelectionControl) {
        owner.curAssetData = null
        if (owner.binder != null) {
            owner.binder!!.containerAudioPlayer.visibility = View.GONE
        }
        owner.update()
    }
}
