package com.syletia.vimomodule.project

import org.robolectric.RuntimeEnvironment
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.overlays.effects.FxAdjustData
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
        ProjectManager.saveProject(project, true)

        val loaded = ProjectManager.loadProjectByName(project.name)
        assertNotNull(loaded)
        assertEquals(1, loaded!!.clipCount)
        assertEquals(listOf("filter_adjust"), loaded.visualDecoDataList.map { it.type() })
        assertEquals("trip", loaded.displayName)
        assertEquals(ProjectProperty.AspectRatio.WIDE, loaded.properties.mAspectRatio)
    }

    @Test
    fun deletedProjectGoesToTheRecycleBinAndRestoreBringsItBack() {
        val project = savedProject()

        ProjectManager.moveToRecycleBin(listOf(project.name))
        assertEquals(0, ProjectManager.getActiveCount())
        assertEquals(project.name, ProjectManager.getDeletedNameAtIndex(0))

        ProjectManager.restoreFromRecycleBin(listOf(project.name))
        assertEquals(0, ProjectManager.getDeletedCount())
        assertEquals(project.name, ProjectManager.getActiveNameAtIndex(0))
    }

    @Test
    fun deletingForGoodRemovesTheProjectFiles() {
        val project = savedProject()
        ProjectManager.moveToRecycleBin(listOf(project.name))
        assertTrue(File(Project.projectFullPath(project.name)).exists())

        ProjectManager.wipeFromRecycleBin(listOf(project.name))
        assertEquals(0, ProjectManager.getDeletedCount())
        assertFalse(File(Project.projectFullPath(project.name)).exists())
    }
}
