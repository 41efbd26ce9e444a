/*
 * Loads the app's asset databases and prepares the GL environment at most once per process, and
 * lets callers wait for both to finish. startLoading runs four groups of manager setups
 * concurrently on the IO dispatcher and waits for all of them. It then sets isDBLoaded, attempts
 * setupGLEnv and clears isLoading. setupGLEnv polls GLContextManager for the ground texture before
 * configuring the GL context and environment. waitUntilComplete runs its callback at once when
 * both flags are set; otherwise it hands WaitingController a task that waits out the load and
 * retries GL setup if that had failed.
 */
package com.selvatix.vimo.manager

import android.content.Context
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.tutorial.model.TutorialDataProvider
import com.selvatix.vimo.controllers.utils.WaitingController
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.renderer.gl_context.GLContextManager
import com.syletia.vimomodule.renderer.gl_env.GLEnvManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.bg.VLAssetBGImageManager
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayoutManager
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.resource_database.overlays.sticker.frame.VLAssetFrameManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateManager
import com.syletia.vimomodule.resource_database.overlays.text.VLAssetTextManager
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager
import com.syletia.vimomodule.resource_database.sound.sound_fx.VLAssetSfxManager
import com.syletia.vimomodule.resource_database.sound.sound_user.VLAssetUserSoundManager
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialManager
import com.syletia.vimomodule.resource_manager.ColorManager
import com.syletia.vimomodule.resource_manager.ImageAssetManager
import com.syletia.vimoutil.customer_data.FBCrash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ResourceLoader {
    /**
     * Sleep interval for the spin loop in waitUntilComplete while a load is in progress.
     */
    private const val CHECK_PERIOD_MILLIS: Long = 50

    /**
     * Set before any loading work starts, so every later call to startLoading returns immediately,
     * even if the first run did not complete.
     */
    private var isAlreadyExecuted = false
    /**
     * Volatile so the background loop in waitUntilComplete sees the write made by the IO coroutine
     * in startLoading.
     */
    @Volatile
    internal var isLoading = false

    internal var isDBLoaded = false
    internal var isGLEnvReady = false
    /**
     * Both phases must be done for waitUntilComplete to skip the waiting task and run the callback
     * directly.
     */
    private fun isLoaded() = isDBLoaded && isGLEnvReady

    /**
     * Blocks the calling thread and returns true at once if already ready. Otherwise it polls up
     * to 100 times at 100 ms, about 10 s in total. On timeout it returns false and leaves
     * isGLEnvReady false, so a later call can try again.
     */
    internal fun setupGLEnv(context: Context): Boolean {
        if (isGLEnvReady) {
            return true
        }

        FBCrash.log("ResourceLoader::setupGL() started.")

        val MAX_TRY_COUNT = 100
        var tryCount = 0
        while (tryCount < MAX_TRY_COUNT) {
            if (GLContextManager.isGroundTexReady()) {
                FBCrash.log("ResourceLoader::setupGL() detected groundSurface ready.")
                break
            }
            Thread.sleep(100)
            tryCount++
        }

        // Rechecked after the loop, so a texture that becomes ready after the last poll still
        // counts as success.
        if (GLContextManager.isGroundTexReady()) {
            // GLContextManager is set up before GLEnvManager, and the ready flag is set only after
            // both calls return.
            GLContextManager.setup(context)
            GLEnvManager.setup()

            isGLEnvReady = true
            FBCrash.log("ResourceLoader::setupGL() successful.")

            return true
        } else {
            FBCrash.log("ResourceLoader::setupGL() fail - ground surface not ready.")
            return false
        }
    }

    suspend fun startLoading(appContext: Context) {
        if (isAlreadyExecuted) {
            FBCrash.log("ResourceLoader::startLoading() - loading ALREADY done.")
            return
        }
        isAlreadyExecuted = true
        isLoading = true

        FBCrash.log("ResourceLoader::startLoading() started.")

        // Cleared here so isLoaded stays false until the DB phase and the GL phase below have both
        // run.
        isDBLoaded = false
        isGLEnvReady = false

        withContext(Dispatchers.IO) {
            // Each launch block runs its setups in order, while the four blocks run concurrently.
            // coroutineScope returns only when all four have finished, so isDBLoaded is set only
            // after every manager setup has returned.
            coroutineScope {
                launch {
                    LocalizationProvider.setUp(appContext)
                    TutorialDataProvider.setUp(appContext)
                    VLAssetTutorialManager.setup(appContext)

                    ImageAssetManager.setup(appContext)
                    ColorManager.setup(appContext)

                    VLAssetBgmManager.setup(appContext)
                    VLAssetSfxManager.setup(appContext)
                    VLAssetUserSoundManager.setup(appContext)

                    VLAssetStickerManager.setup(appContext)
                }

                launch {
                    VLAssetFilterManager.setup(appContext)
                    VLAssetTransitionManager.setup(appContext)
                }

                launch {
                    VLAssetFrameManager.setup(appContext)
                    VLAssetFontManager.setup(appContext)
                    VLAssetTextManager.setup(appContext)
                    VLAssetLabelManager.setup(appContext)
                    VLAssetCaptionManager.setup(appContext)
                    VLAssetEffectManager.setup(appContext)
                }

                launch {
                    VLAssetTemplateManager.setup(appContext)
                    VLAssetBlendManager.setup(appContext)
                    VLClipLayoutManager.setup(appContext)

                    VLAssetClipVisualInAnimationManager.setup(appContext)
                    VLAssetClipVisualOverallAnimationManager.setup(appContext)
                    VLAssetClipVisualOutAnimationManager.setup(appContext)
                    VLAssetDecoVisualInAnimationManager.setup(appContext)
                    VLAssetDecoVisualOverallAnimationManager.setup(appContext)
                    VLAssetDecoVisualOutAnimationManager.setup(appContext)

                    VLAssetAudioInAnimationManager.setup(appContext)
                    VLAssetAudioOutAnimationManager.setup(appContext)

                    VLAssetMediaStockManager.setup(appContext)
                    VLAssetBGImageManager.setup(appContext)
                }
            }
            isDBLoaded = true

            FBCrash.log("ResourceLoader::startLoading() DB loading finished and GL Env init started.")

            // do it on background.
            coroutineScope {
                // The Boolean result is ignored. If the ground texture never became ready,
                // isGLEnvReady stays false, and waitUntilComplete calls setupGLEnv again later.
                setupGLEnv(appContext)
            }

            // Cleared only after the GL attempt, so the spin loop in waitUntilComplete ends only
            // when the whole sequence is over.
            isLoading = false

            FBCrash.log("ResourceLoader::startLoading() ALL finished.")
        }
    }

    /**
     * When both flags are already set, onComplete runs synchronously on the caller's thread.
     * Otherwise a main-scope coroutine passes WaitingController a message, a background task and
     * onComplete. The task polls isLoading every 50 ms, then retries GL setup with the given
     * context if it is still not ready.
     */
    fun waitUntilComplete(context: Context, onComplete: Runnable?) {
        if (isLoaded()) {
            onComplete?.run()
        } else {
            MainScope().launch {
                // The message is read from the module's stored app context rather than from the
                // context parameter.
                val msg = VimoModuleInfo.getAppContext().resources.getString(R.string.project_loading_message)
                WaitingController.performUncancellableTaskInBackground(msg,
                        {
                            while (isLoading) {
                                Thread.sleep(CHECK_PERIOD_MILLIS)
                            }
                            if (!isGLEnvReady) {
                                setupGLEnv(context)
                            }
                        },
                        onComplete)
            }
        }
    }
}
