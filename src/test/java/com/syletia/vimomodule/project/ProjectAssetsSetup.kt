/*
 * Sets up the clip and deco visual animation managers, the audio animation managers and the
 * transition manager against one context. This lets tests build projects and clips, which name
 * these assets, without the splash's loading. The project tests call it from @Before right after
 * setting the module's application context.
 */
package com.syletia.vimomodule.project

import android.content.Context
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager

/** The tests' step before they make projects without the splash. */
object ProjectAssetsSetup {
    /** Clips and decos name their transitions and in/out animations from these, as the splash's ResourceLoader sets them up. */
    @JvmStatic
    fun setupAnimationsAndTransitions(context: Context) {
        // Visual animations come in in, overall and out sets, with one manager for each set, for
        // clips and for decos alike.
        VLAssetClipVisualInAnimationManager.setup(context)
        VLAssetClipVisualOverallAnimationManager.setup(context)
        VLAssetClipVisualOutAnimationManager.setup(context)
        VLAssetDecoVisualInAnimationManager.setup(context)
        VLAssetDecoVisualOverallAnimationManager.setup(context)
        VLAssetDecoVisualOutAnimationManager.setup(context)
        // Audio has only in and out managers, with no overall one.
        VLAssetAudioInAnimationManager.setup(context)
        VLAssetAudioOutAnimationManager.setup(context)
        VLAssetTransitionManager.setup(context)
    }
}
