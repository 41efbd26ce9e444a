/*
 * Handles picks in the audio package list by building an AudioTagSearchController, pushing it onto
 * the owner's child router for the tag-search container with horizontal transitions, and then
 * loading it. A package pick loads results using the package name as a tag. The reward entry uses
 * the rewarded data source, loads by title and shows the watch-ad button. Both paths store the new
 * controller in owner.audioTagSearchControl, which the range-selection delegate later reads and
 * edits.
 */
package com.selvatix.vimo.controllers.editor.deco_add

import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioPackageListController
import com.selvatix.vimo.controllers.editor.deco_add.audio_sub_controllers.AudioTagSearchController

class AudioPackageListDelegate(private val owner: DecoSelectionControllerAudioV2) :
    AudioPackageListController.Delegate {

    override fun showRewardPackage(controller: AudioPackageListController): Boolean {
        // With no reward delegator the reward package is not shown.
        return owner.rewardDelegator?.isFreeUser() ?: false
    }

    override fun onSelect(controller: AudioPackageListController, packageName: String) {
        owner.audioTagSearchControl = AudioTagSearchController(
            owner.assetVHProvider, owner.audioTagSearchDataSource,
            owner.audioTagSearchDelegate
        ).also {
            // The tag records which kind of list this controller holds.
            it.setTag("controller_type", "type_package")
        }
        owner.run {
            // binder must be non-null here or this throws.
            getChildRouter(binder!!.containerTagSearch).pushController(
                ControllerBase.newTransaction(audioTagSearchControl!!, HorizontalChangeHandler(), HorizontalChangeHandler())
            )

            // The package name becomes the only starting tag.
            audioTagSearchControl!!.reloadWithTags(arrayListOf(packageName))

            showWatchAdButton(false)
            // Related tags are shown only if the tag-search data source supports recommended tags.
            audioRangeControl.showRelatedTag(audioTagSearchDataSource.supportRecommendedTag())
        }
    }

    override fun onSelectReward(controller: AudioPackageListController) {
        owner.audioTagSearchControl = AudioTagSearchController(
            owner.assetVHProvider, owner.rewardedAudioDataSource,
            owner.audioTagSearchDelegate
        ).also {
            it.setTag("controller_type", "type_reward")
        }

        owner.run {
            getChildRouter(binder!!.containerTagSearch).pushController(
                ControllerBase.newTransaction(audioTagSearchControl!!, HorizontalChangeHandler(), HorizontalChangeHandler())
            )

            // Throws if resources is null at this point.
            audioTagSearchControl!!.reloadWithTitle(resources!!.getString(R.string.reward_watch_ad_and_use_premium_bgms_2))

            // The watch-ad button is shown for the reward list and hidden for package lists.
            showWatchAdButton(true)
            audioRangeControl.showRelatedTag(rewardedAudioDataSource.supportRecommendedTag())
        }
    }

    override fun onLicense(controller: AudioPackageListController) {
        owner.showLicense()
    }
}
