/*
 * Checks the choices DecoUXDef makes for a deco's bar on the deco timeline. The display name falls
 * back to the layer's string when the deco has none. The preview ratio is 1 for an actor and 0 for
 * background music or a bare DecoData. The type icon is 0 for a type no page lists. The tests only
 * construct decos and call these lookups, with no views involved.
 */
package com.selvatix.vimo.editor.deco

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.actor_swf.ActorData
import com.syletia.vimomodule.deco.sound.SoundBGMData
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioInAnimationManager
import com.syletia.vimomodule.resource_database.animation.audio.VLAssetAudioOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualInAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOutAnimationManager
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetDecoVisualOverallAnimationManager
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What a deco's duration bar on the deco timeline shows: its name, its layer icon, its preview width. */
@RunWith(RobolectricTestRunner::class)
class DecoTimelineUXTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // a new deco reads its default animations (and a clip-like deco its transitions) from the bundled asset databases
        VLAssetTransitionManager.setup(context)
        VLAssetDecoVisualInAnimationManager.setup(context)
        VLAssetDecoVisualOverallAnimationManager.setup(context)
        VLAssetDecoVisualOutAnimationManager.setup(context)
        VLAssetAudioInAnimationManager.setup(context)
        VLAssetAudioOutAnimationManager.setup(context)
    }

    @Test
    fun aDecoWithoutANameIsNamedByItsLayer() {
        // A new background-music deco has no display name, so the layer menu's string for
        // background music is used.
        val music = SoundBGMData()
        assertEquals(context.getString(R.string.editor_layer_menu_sound_bgm), DecoUXDef.decoUIDisplayNameFor(context, music))

        // Once the deco has its own name, that name is used instead.
        music.displayName = "Intro"
        assertEquals("Intro", DecoUXDef.decoUIDisplayNameFor(context, music))
    }

    @Test
    fun onlyActorAndPipDecosShowAPreview() {
        assertEquals(1, DecoUXDef.decoUIPreviewRatioFor(ActorData()))
        assertEquals(0, DecoUXDef.decoUIPreviewRatioFor(SoundBGMData()))
        // A type no page lists has neither preview nor icon.
        assertEquals(0, DecoUXDef.decoUIPreviewRatioFor(DecoData()))
        // An icon of 0 means no drawable. A known type such as "sticker" maps to its own icon.
        assertEquals(0, DecoUXDef.decoUITypeIconResIDFor(DecoData().type()))
        assertEquals(R.drawable.editor_decotimeline_icon_sticker, DecoUXDef.decoUITypeIconResIDFor("sticker"))
    }
}
