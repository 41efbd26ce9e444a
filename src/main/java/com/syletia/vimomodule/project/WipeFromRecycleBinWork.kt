package com.syletia.vimomodule.project

import com.syletia.vimoutil.FileUtil

/**
 * wipeFromRecycleBin: wipes the project out of filesystem and removes the item (DB row) from DB.
 */
internal suspend fun wipeFromRecycleBinWork(nameList: List<String>) {
    // The DB rows are deleted and the list reloads before the files are removed from disk.
    ProjectManager.dao.deleteByNameList(nameList);
    ProjectManager.reload();

    // remove project itself from filesystem
    for(name in nameList) {
        FileUtil.removeFilePath(Project.projectFullPath(name));
    }
}
