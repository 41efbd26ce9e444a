package com.syletia.vimomodule.project

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores the named projects from the recycle bin.
 */
internal suspend fun restoreFromRecycleBinWork(nameList: List<String>) {
    // An empty list returns here without switching to the IO dispatcher.
    if (nameList.isEmpty()) {
        return;
    }
    withContext(Dispatchers.IO) {
        restoreFromRecycleBinInner(nameList);
    }
}
