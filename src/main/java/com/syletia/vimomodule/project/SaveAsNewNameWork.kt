package com.syletia.vimomodule.project

import com.syletia.vimoutil.FileUtil
import java.io.File

/**
 *  Deep-copies project. New project will have new name.
 */
internal suspend fun saveAsNewNameWork(prj: Project) : Project? {
    val srcPrjFolder = prj.projectFolderPath();
    val size = FileUtil.getSize(srcPrjFolder);

    // check free space (project size plus 200 MB spare)
    if(FileUtil.checkFreeSpace(File(srcPrjFolder).parent, size + 209715200L) == false) {
        // Returns null before any rename or copy when space is short.
        return null;
    }

    // new name and directory creation
    prj.name = Project.generateNewProjectName();
    val destPrjFolder = prj.projectFolderPath();
    FileUtil.checkAndCreateFolder(destPrjFolder);
    FileUtil.copyFolderRecursive(srcPrjFolder, destPrjFolder, null);

    // rename and save; saving moves it to the top of the list
    prj.displayName = prj.displayName + "_" + ProjectDefs.PROJECT_COPY_SUFFIX;
    ProjectManager.updateProject(prj, null);

    return prj;
}
