/*
 * Saves, loads, deletes and upgrades projects in the Robolectric app's files directory. Each test
 * gives the module its context and sets up the animation and transition managers and then
 * ProjectManager, which the save, load and recycle-bin calls go through. The recycle-bin tests
 * start from a saved project and read the active and deleted lists by count and index. The upgrade
 * tests write old-format plist files by hand into project folders and run the converters on them.
 */
package com.syletia.vimomodule.project

import org.robolectric.RuntimeEnvironment
import android.graphics.Color
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.compat_module.ProjectCompat6_7
import com.syletia.vimoutil.FileUtil
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
import com.syletia.vimomodule.utils.ColorInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectManagerTest {
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        ProjectAssetsSetup.setupAnimationsAndTransitions(context)
        ProjectManager.setup()
    }

    /**
     * Gives the recycle-bin tests a project that already exists on disk.
     */
    private fun savedProject(): Project {
        val project = Project("great_video")
        project.addClip(VLClip.createBlankClip())
        project.displayName = "trip"
        project.properties.mAspectRatio = ProjectProperty.AspectRatio.WIDE
        ProjectManager.saveProject(project, true)
        return project
    }

    @Test
    fun savedProjectLoadsAgainWithItsClipsDecosAndSettings() {
        val project = Project("great_video")
        project.addClip(VLClip.createBlankClip())
        val deco = FxAdjustData()
        project.addDeco(deco)
        project.displayName = "trip"
        project.properties.mAspectRatio = ProjectProperty.AspectRatio.WIDE
        project.properties.mBgColor = ColorInfo(Color.BLACK)
        // The deco, display name, aspect ratio and background color are each checked after
        // loading, so each must pass through the saved form.
        ProjectManager.saveProject(project, true)

        // The project is loaded by its name, not by its display name.
        val loaded = ProjectManager.loadProjectByName(project.name)
        assertNotNull(loaded)
        assertEquals(1, loaded!!.clipCount)
        assertEquals(listOf("filter_adjust"), loaded.visualDecoDataList.map { it.type() })
        assertEquals("trip", loaded.displayName)
        assertEquals(ProjectProperty.AspectRatio.WIDE, loaded.properties.mAspectRatio)
        assertEquals(ColorInfo(Color.BLACK), loaded.properties.mBgColor)
    }

    @Test
    fun deletedProjectGoesToTheRecycleBinAndRestoreBringsItBack() {
        val project = savedProject()

        ProjectManager.moveToRecycleBin(listOf(project.name))
        // After the move the project leaves the active list and is the first name in the deleted
        // list.
        assertEquals(0, ProjectManager.getActiveCount())
        assertEquals(project.name, ProjectManager.getDeletedNameAtIndex(0))

        // Restore does the reverse: the deleted list empties and the project is first among the
        // active ones.
        ProjectManager.restoreFromRecycleBin(listOf(project.name))
        assertEquals(0, ProjectManager.getDeletedCount())
        assertEquals(project.name, ProjectManager.getActiveNameAtIndex(0))
    }

    @Test
    fun deletingForGoodRemovesTheProjectFiles() {
        val project = savedProject()
        ProjectManager.moveToRecycleBin(listOf(project.name))
        // Moving a project to the recycle bin leaves its files on disk; only the wipe below
        // removes them.
        assertTrue(File(Project.projectFullPath(project.name)).exists())

        ProjectManager.wipeFromRecycleBin(listOf(project.name))
        assertEquals(0, ProjectManager.getDeletedCount())
        assertFalse(File(Project.projectFullPath(project.name)).exists())
    }

    @Test
    fun v6FilterDecoGetsItsV7TypeWhenUpgraded() {
        // Writes a version 6 project plist by hand that holds one filter deco with the old type
        // name.
        val folder = File(VimoModuleInfo.appContext.filesDir, "project/p6").apply { mkdirs() }
        val filter = NSDictionary().apply { put("Type", "FilterFX") }
        val plist = NSDictionary().apply {
            put("version", 6)
            put("filter_deco_data_list", NSArray(filter))
        }
        FileUtil.writeNSObjectToFile(plist, File(folder, "project.plist").path)

        // convert returns true here and rewrites project.plist in place, so the file is parsed
        // again to read the result.
        assertTrue(ProjectCompat6_7.convert("p6"))

        val upgraded = PropertyListParser.parse(File(folder, "project.plist")) as NSDictionary
        val upgradedFilter = (upgraded["filter_deco_data_list"] as NSArray).objectAtIndex(0) as NSDictionary
        // The old type FilterFX becomes filter_fx.
        assertEquals("filter_fx", upgradedFilter["Type"].toString())
    }

    @Test
    fun v0ProjectWithAStickerWhoseAssetIsMissingStillUpgrades() {
        val context = VimoModuleInfo.appContext
        // ProjectCompat is set up with the context before the check runs.
        ProjectCompat.shared().setup(context)
        val folder = File(context.filesDir, "project/p0").apply { mkdirs() }
        // One key frame at frame 0 holding a point, rotation, scale and alpha, in the old string
        // and number forms.
        val frame = NSDictionary().apply {
            put("frame", 0); put("point", "{160, 90}"); put("rotate", 0); put("scale", 1.5); put("alpha", 1)
        }
        val sticker = NSDictionary().apply {
            // The sticker names an asset that does not exist and has an empty asset path.
            put("Type", "StickerActorData"); put("Name", "no_such_sticker"); put("AssetPath", "")
            put("LoopFrame", 0); put("YFlip", false); put("Duration", "0,2000")
            put("Animation", NSArray(NSNumber(0), NSNumber(0))); put("Color", NSArray(NSNumber(0), NSNumber(0), NSNumber(0)))
            put("FrameList", NSArray(NSArray(frame)))
        }
        val assets = NSDictionary().apply {
            put("original", true); put("size", "320x180"); put("bgColor", 0)
            put("VimoAssetList", NSArray()); put("SceneAssetList", NSArray()); put("ActorDataList", NSArray(sticker))
        }
        val info = NSDictionary().apply {
            put("projecttype", 2); put("duration", 2000); put("vimoassetlist.plist", assets)
        }
        // The old layout keeps everything in infomation.plist, with the asset list nested under
        // the vimoassetlist.plist key.
        FileUtil.writeNSObjectToFile(info, File(folder, "infomation.plist").path)

        // The upgrade reports success even though the sticker's asset cannot be found.
        assertTrue(ProjectCompat.shared().checkAndConvertProjectInfo("p0"))
    }
}
