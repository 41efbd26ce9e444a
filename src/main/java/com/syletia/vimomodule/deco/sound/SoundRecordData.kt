/*
 * Recorded-sound deco. Every construction names its source file internally as a random UUID with
 * ".m4a". createNew then sets the project context and resolves the path from that name.
 * Unarchiving marks the deco invalid when the file is missing or orgDuration is not valid.
 * getTempPath gives a separate temp file in the project's comp folder.
 */
package com.syletia.vimomodule.deco.sound

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimoutil.FileUtil
import java.util.UUID
import org.json.JSONObject

class SoundRecordData : SoundData() {

    companion object {
        const val RECORD_FILE_EXT = ".m4a"

        /**
         * The init block runs before init(), so the UUID name already exists when the path is
         * resolved.
         */
        fun createNew(projectContext: ProjectContext): SoundRecordData {
            return SoundRecordData().apply {
                init(projectContext)
            }
        }
    }

    fun init(projectContext: ProjectContext) {
        this.projectContext = projectContext
        sourcePath2 = resolveSourcePath()
    }

    init {
        // A new random name on every construction, including instances made through newInstance.
        sourceInfo = DecoSourceInfo.newInternalInfo("${UUID.randomUUID()}$RECORD_FILE_EXT")
    }

    override fun type(): String = "sound_record"

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // A recording needs both an existing file and a valid length to stay usable.
        if (!FileUtil.checkFileExists(sourcePath2) || !orgDuration.isValid) {
            isValid = false
            return
        }
    }

    override fun newInstance(): DecoData = SoundRecordData()

    override fun copyDataFrom(other: DecoData) {
        this.projectContext = other.projectContext
        this.reloadFromJsonObject(other.archiveToJsonObject())
        this.layerID = other.layerID
    }

    /**
     * Needs a project context and a non-null comp path, or the !! throws; the name is "temp_" plus
     * uniqueContentID plus ".m4a".
     */
    fun getTempPath(): String {
        val fileName = "temp_$uniqueContentID$RECORD_FILE_EXT"
        return projectContext!!.compPath(fileName)!!
    }
}
