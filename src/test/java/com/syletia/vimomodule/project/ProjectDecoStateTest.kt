/*
 * Each test gives the module its context and sets up the animation and transition managers first,
 * because projects and clips name those assets. It then builds a project with one blank clip and
 * the given decos, and calls the project's deco operations directly on it.
 */
package com.syletia.vimomodule.project

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.deco.overlays.effects.FxFilterData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.sound.SoundEffectData
import com.syletia.vimoutil.time.CMTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The deco state backup and restore the editor's undo runs on, the deco order list's move, and what
// an update reports as changed.
@RunWith(RobolectricTestRunner::class)
class ProjectDecoStateTest {
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        ProjectAssetsSetup.setupAnimationsAndTransitions(context)
    }

    private fun projectWithDecos(vararg decos: DecoData): Project {
        // Decos are added after the clip, in the order given, and that order is their starting
        // order in the visual deco list.
        val project = Project("great_video")
        project.addClip(VLClip.createBlankClip())
        decos.forEach { project.addDeco(it) }
        return project
    }

    @Test
    fun restoreRebuildsDeletedDecosInPlaceAndTakesOutNewOnes() {
        val first = FxAdjustData()
        val second = FxFilterData()
        val project = projectWithDecos(first, second)
        // The backup is taken while both decos are present, so the later removal and addition are
        // what the restore has to undo.
        val backup = project.decoStateBackup()

        project.removeDeco(first, false)
        val later = FxAdjustData()
        project.addDeco(later)

        // The restore returns the decos it rebuilt and the ones it took out. Here first comes back
        // and later goes, and first regains its place ahead of second.
        val (added, removed) = project.decoStateRestore(backup)

        // Rebuilt decos are compared by identifier, and findDecoByID then shows that the rebuilt
        // one still has the adjust type.
        assertEquals(listOf(first.identifier), added.map { it.identifier })
        assertEquals(listOf(later), removed)
        assertEquals(listOf(first.identifier, second.identifier), project.visualDecoDataList.map { it.identifier })
        assertEquals("filter_adjust", project.findDecoByID(first.identifier)!!.type())
    }

    @Test
    fun updateThatRemovesTheOnlySoundReportsTheAudioChanged() {
        val sound = SoundEffectData()
        val project = projectWithDecos(sound)

        // Changes made between beginUpdate and commitUpdate are gathered into one result. Removing
        // the only sound deco marks audio as changed but not the picture-in-picture video.
        project.beginUpdate()
        project.removeDeco(sound, false)
        val result = project.commitUpdate()

        assertTrue(result.changedAudio)
        assertFalse(result.changedPipVideo)
    }

    @Test
    fun movedDecoLandsNextToTheArrivalDecoOnTheSideItCameFrom() {
        val a = FxAdjustData()
        val b = FxFilterData()
        val c = FxAdjustData()
        val project = projectWithDecos(a, b, c)

        // forward: a goes in front of c
        project.moveAllAffectedDeco(CMTime.kZero(), a, c)
        // Moving a toward c, which lies after it, places a just after c.
        assertEquals(listOf(b, c, a), project.visualDecoDataList)

        // back: a goes behind b
        project.moveAllAffectedDeco(CMTime.kZero(), a, b)
        // Moving a back toward b places it just before b, which restores the starting order.
        assertEquals(listOf(a, b, c), project.visualDecoDataList)
    }

    @Test
    fun downScaledPipVideoKeepsItsMappingWhenUnusedOnesAreCleaned() {
        // The video sits on a picture-in-picture video layer and names the downscaled file it
        // uses.
        val video = VLVideo().apply { layerID = DecoDefs.LayerDefs.GROUP3_L2_VID.id; downScaledVideoName = "small.mp4" }
        val project = projectWithDecos(video)
        project.putPIPDownScaledName("big.mp4", "small.mp4")

        // The in-use names collected from the project include the video's downscaled file, and the
        // big.mp4 mapping survives cleaning against those names.
        project.removeUnusedFileMappings(project.collectConvertedFileNamesInUse())

        assertEquals("small.mp4", project.getPIPDownScaledNameFor("big.mp4"))
    }

    @Test
    fun sameTypeDecoWithoutLayerIDIsLeftOutOfTheMovableRange() {
        val unlayered = FxMosaicData()
        // Both decos are mosaics, but only this one has a layer ID.
        val layered = FxMosaicData().apply { layerID = "group2_l0" }
        val project = projectWithDecos(unlayered, layered)

        val range = project.findDecoMovableTimeRange(layered)

        // The range runs to the project's end, so the unlayered mosaic does not limit it.
        assertEquals(project.duration.seconds, range.endExclusive.seconds, 0.0)
    }
}
