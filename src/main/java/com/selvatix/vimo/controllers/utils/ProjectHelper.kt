/*
 * Builds projects and their clips from picked media items and from other saved projects.
 * addNewClipsFromSourceItems walks the picked items in order. It turns each run of media items
 * into VLClips through createClipFromMediaSource. At each project item, it copies that project's
 * folder contents and resource mapping table, then its clips and decos. All of these additions
 * happen between beginUpdateWithoutRelationBackup and commitUpdate on the target project.
 */
package com.selvatix.vimo.controllers.utils

import com.selvatix.vimo.controllers.media_selection.MediaSourceItem
import com.selvatix.vimo.controllers.media_selection.ProjectSourceItem
import com.selvatix.vimo.controllers.media_selection.SourceItemBase
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.project.ProjectDefs
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.ProjectProperty
import com.syletia.vimomodule.resource_database.sound.sound_bgm.VLAssetBgmManager
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.FileUtil
import java.io.FilenameFilter
import org.json.JSONObject

object ProjectHelper {
    /**
     * Returns null when the item has none of the four source kinds, or when mediaType is outside
     * 0..3, because clip then stays null. Each clip made gets an unloaded resource policy, the
     * given context, a black background, and a supportType of "free", "paid" or "na"; any other
     * value, such as "trial", becomes "na".
     */
    fun createClipFromMediaSource(mediaItem: MediaSourceItem, projectContext: ProjectContext? = null): VLClip? {
        var clip: VLClip? = null

        val sourceInfo = when {
            mediaItem.isSourceNone -> DecoSourceInfo.newNoneInfo()

            mediaItem.isSourceExternal -> DecoSourceInfo.newExternalInfo(mediaItem.sourceAssetID, mediaItem.filePath)

            mediaItem.isSourceAppInternal -> DecoSourceInfo.newAppInternalInfo(mediaItem.sourceRelativePath)

            mediaItem.isSourceProjectInternal -> DecoSourceInfo.newInternalInfo(mediaItem.sourceRelativePath)

            else -> return null
        }

        // 0: blank, 1: video, 2: photo, 3: gif. The project's timeline holds VLClips, which load
        // their media info as they are made from the source info.
        when (mediaItem.mediaType) {
            // A blank clip ignores sourceInfo, but the item must still have one of the source
            // kinds above to get here.
            0 -> {
                clip = VLClip.createBlankClip()
            }

            1 -> clip = VLClip.createFromSourceInfo(VLClipBase.ClipType_Video, sourceInfo, projectContext)

            2 -> clip = VLClip.createFromSourceInfo(VLClipBase.ClipType_Photo, sourceInfo, projectContext)

            3 -> clip = VLClip.createFromSourceInfo(VLClipBase.ClipType_GIF, sourceInfo, projectContext)
        }

        if (clip != null) {
            clip.setResourcePolicyUnloaded()

            clip.projectContext = projectContext

            clip.bgInfo = BGInfo(ColorInfo.BLACK())

            clip.supportType = when (mediaItem.supportType) {
                "free" -> "free"
                "paid" -> "paid"
                else -> "na"
            }
        }

        return clip
    }

    /**
     * Copies each standard sub folder in full, then copies from the project folder twice more,
     * keeping only names ending in .m4a and then in .wfm2, in any case. A null file name counts as
     * no match. Any exception ends the copy with false, and files already copied stay in place.
     */
    private fun copyProjectResourcesForImport(fromProjectPath: String, toProjectPath: String): Boolean {
        try {
            // 프로젝트의 서브 폴더들을 복사한다.
            for (subFolder in ProjectDefs.PROJECT_SUB_FOLDER_LIST) {
                val fromFolder = "$fromProjectPath/$subFolder"
                val toFolder = "$toProjectPath/$subFolder"

                FileUtil.copyFolderRecursive(fromFolder, toFolder, null)
            }

            // .m4a 파일만 복사한다.
            val audioFilter = FilenameFilter { _, filename -> filename?.endsWith(".m4a", true) ?: false}
            FileUtil.copyFolderRecursive(fromProjectPath, toProjectPath, audioFilter)

            // .wfm2 파일만 복사한다.
            val waveFilter = FilenameFilter { _, filename -> filename?.endsWith(".wfm2", true) ?: false}
            FileUtil.copyFolderRecursive(fromProjectPath, toProjectPath, waveFilter)

            return true
        }
        catch (e: Exception) {
            e.printStackTrace()

            return false
        }
    }

    /**
     * Loads project.json, with project_backup.json passed as the fallback. When loading throws or
     * gives null, the result is null, which copyProjectResources treats as failure.
     */
    private fun extractMediaMappingTable(projectPath: String): Project.ResourceMappingTable? {
        var projectJsonObject: JSONObject? = null

        try {
            val path = "$projectPath/project.json"
            val backupPath = "$projectPath/project_backup.json"

            projectJsonObject = Project.loadInformationFromJson(path, backupPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (projectJsonObject == null)
            return null
        else {
            val table = Project.ResourceMappingTable()
            table.unarchiveFromJsonObject(projectJsonObject)
            return table
        }
    }

    /**
     * Always uses the project type "great_video". A blank title gives the default display name.
     */
    fun createEmptyProject(property: ProjectProperty, title: String = "", ownerProject: Project? = null): Project {
        val project = Project("great_video")

        project.properties = property
        project.ownerProject = ownerProject
        project.displayName = if (title.isEmpty()) ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME else title

        return project
    }

    /**
     * A new project of the given type whose clips are the picked items, in the order given.
     */
    fun createProject(itemList: List<SourceItemBase>, projectType: String, property: ProjectProperty, title: String = ""): Project {
        val project = Project(projectType)

        project.properties = property
        project.displayName = if (title.isEmpty()) ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME else title
        // The original ratio is the first clip's. The clips are fitted to the ratio as they are
        // added, so it is taken from the first picked item before any clip is in.
        if (property.mAspectRatio == ProjectProperty.AspectRatio.ORIGINAL) {
            (itemList.firstOrNull() as? MediaSourceItem)?.let { createClipFromMediaSource(it) }?.let { project.aspectRatio = it.orgAspectRatio() }
        }
        // When the first item is a project item or gives no clip, the aspect ratio is left as the
        // Project constructor set it. The clip made above is only read for its ratio and is never
        // added.
        addNewClipsFromSourceItems(project, itemList)

        return project
    }

    /**
     * Items that give no clip are dropped, so the list can be shorter than the input.
     */
    private fun createClipsFromMediaSourceList(mediaItems: List<MediaSourceItem>, projectContext: ProjectContext? = null): List<VLClip> {
        return mediaItems.mapNotNull {
            createClipFromMediaSource(it, projectContext)
        }
    }

    /**
     * The index is capped at the clip count, so an index of 10 into a project with 4 clips inserts
     * at 4, which appends. Each sound and visual deco of srcProject is shifted by the display
     * start of srcProject's first clip as it now sits in destProject, and is then added to
     * destProject.
     */
    private fun copyProjectClipAndDeco(srcProject: Project, destProject: Project, index: Int) {
        val realIndex = index.coerceAtMost(destProject.clipCount)

        destProject.addClipList(srcProject.clipList, realIndex)

        // Throws when srcProject has no clips; addNewClipsFromSourceItems skips empty projects
        // before calling this.
        val firstClip = srcProject.firstClip!!

        // The inserted clip has to be found by the identifier it had in srcProject, or this
        // throws.
        val firstClipInSrcProject = destProject.findClipById(firstClip.identifier)!!

        val displayTimeOffset = firstClipInSrcProject.displayTimeRange.start

        // copy decos
        for (deco in srcProject.soundDecoDataList) {
            deco.shiftDisplayTime(displayTimeOffset)
            destProject.addDeco(deco)
        }

        for (deco in srcProject.visualDecoDataList) {
            deco.shiftDisplayTime(displayTimeOffset)
            destProject.addDeco(deco)
        }
    }

    /**
     * Files are copied before the mapping table is read, so a false from a missing table can leave
     * the copied files in destProject.
     */
    fun copyProjectResources(srcProject: Project, destProject: Project): Boolean {
        val srcProjectPath = srcProject.projectFolderPath()

        if (!copyProjectResourcesForImport(srcProjectPath, destProject.projectFolderPath()))
            return false

        val sourceMappingTable = extractMediaMappingTable(srcProjectPath) ?: return false

        destProject.importResourceMappingsFrom(sourceMappingTable)

        return true
    }

    /**
     * Media items are buffered and flushed as one batch whenever a project item is reached, which
     * keeps the picked order. For example, [m1, m2, P, m3] gives clips for m1 and m2, then P's
     * clips, then m3's clip. A project that fails to load or has no clips adds nothing. If copying
     * its resources fails, its clips and decos are not added either.
     */
    fun addNewClipsFromSourceItems(project: Project, itemList: List<SourceItemBase>) {
        val currentMediaList = mutableListOf<MediaSourceItem>()

        project.beginUpdateWithoutRelationBackup()

        var itr = itemList.iterator()
        while (itr.hasNext()) {
            val item = itr.next()

            if (item is MediaSourceItem)
                currentMediaList.add(item)
            else {
                // 1. 현재 Media List 로 부터 클립을 생성해 넣어준다.
                val clipList = createClipsFromMediaSourceList(currentMediaList, project.projectContext)
                addNewClipsToProjectAndConfigure(project, clipList)
                currentMediaList.clear()

                // 2. 다른 프로젝트로 부터, 클립과 자원, 데코를 가져와서 붙여넣는다.
                item as ProjectSourceItem

                // Any item that is not a MediaSourceItem is cast to ProjectSourceItem above. Its
                // summary must be set, or these lines throw.
                val srcProjectSummary = item.projectSummary!!
                val copiedProject = ProjectManager.loadProjectByName(srcProjectSummary.name)

                if (copiedProject != null) {
                    if (copiedProject.isEmpty()) {
                        continue
                    }

                    if (ProjectHelper.copyProjectResources(copiedProject, project))
                        // Uses the current clip count as the index, so the copied clips go after
                        // everything added so far.
                        ProjectHelper.copyProjectClipAndDeco(copiedProject, project, project.clipCount)
                }
            }
        }

        // 생성된 클립을 붙여 넣어준다.
        val clipList = createClipsFromMediaSourceList(currentMediaList, project.projectContext)
        // Flushes the media items after the last project item, or all of them when there was no
        // project item.
        addNewClipsToProjectAndConfigure(project, clipList)

        project.commitUpdate()
    }

    /**
     * Invalid clips are skipped. Each valid clip goes on the clip layer and is appended with
     * addClipRaw. The content mode is turned into the first argument of scaleToFillMode: FIT gives
     * 1, FILL gives 0 and any other mode gives 2. That call also gets the clip's own ratio and the
     * project ratio, so the first "transform" key frame is fitted to the project frame before it
     * is written back.
     */
    private fun addNewClipsToProjectAndConfigure(project: Project, clips: List<VLClip>) {
        val properties = project.properties
        val aspectRatio = project.aspectRatio

        for (clip in clips) {
            if (!clip.isValid)
                continue

            clip.layerID = DecoDefs.TARGET_LAYER_FOR_CLIP.id

            project.addClipRaw(clip, project.clipCount)

            val adjustIndex = when (properties.mContentMode) {
                ProjectProperty.ContentMode.FIT -> 1
                ProjectProperty.ContentMode.FILL -> 0
                else -> 2
            }

            val keyFrame = clip.firstKeyFrame("transform")
            // When the key frame has no transform, it is written back unchanged.
            keyFrame.transform?.scaleToFillMode(adjustIndex, clip.orgAspectRatio(), aspectRatio)
            clip.setKeyFrame(keyFrame)
        }
    }

    /**
     * Returns the project's sound decos whose source asset name matches a deprecated BGM content
     * name. The list is empty when none match.
     */
    fun getDeprecatedBGMDecoList(project: Project): List<DecoData> {
        val deprecatedContentNames = VLAssetBgmManager.allDeprecatedContents().map { it.name }
        val allBgmDeco = project.soundDecoDataList
        return allBgmDeco.filter { it.sourceAssetName in deprecatedContentNames }
    }
}
