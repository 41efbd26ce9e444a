/*
 * Reacts to the audio package list. The license action asks the owner to show the common license
 * title and description, and choosing a package opens a tag search screen that starts from that
 * package name.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioPackageListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController

class DecoAddAudioPackageListDelegate(val owner : DecoAddControllerAudioV2) : AudioPackageListController.Delegate {

    override fun onLicense(controller: AudioPackageListController) {
        owner.showLicense(R.string.common_license_title, R.string.common_license_desc)
    }

    override fun onSelect(controller: AudioPackageListController, packageName: String) {
        // A new tag search controller is built on each selection and stored on the owner, so the
        // other delegates reach it through owner.audioTagSearchControl.
        owner.audioTagSearchControl = AudioTagSearchController(
                owner.assetVHProvider,
                owner.audioTagSearchControllerDataSource,
                owner.audioTagSearchDelegate)

        // Needs the owner's view binding; the search is pushed into the tag search container's
        // child router with horizontal transitions.
        val childRouter = owner.getChildRouter(owner.binder!!.containerTagSearch)
        childRouter.pushController(ControllerBase.newTransaction(owner.audioTagSearchControl!!, HorizontalChangeHandler(), HorizontalChangeHandler()))

        // The package name becomes the only starting tag, so a package "x" loads the tag list [x].
        owner.audioTagSearchControl!!.reloadWithTags(arrayListOf(packageName))
    }
}
