/*
 * Holds one editing project in memory: an ordered list of clips laid end to end on the timeline, a
 * visual deco list and a sound deco list, and identifier lookup tables for both. It reads and
 * writes the project as project.json inside a per-project folder. Edits are wrapped in beginUpdate
 * and commitUpdate. beginUpdate records display ranges and which clip each deco starts in.
 * commitUpdate then re-clamps transitions, recomputes every clip's timeline range and the project
 * duration, moves or drops decos so they follow their clips, and reports which of clips, sounds
 * and PIP videos changed. JSON snapshots and clip copies back the undo helpers, and a project with
 * an ownerProject shares its context and resolves converted-media mappings through that owner.
 */
package com.syletia.vimomodule.project

import android.util.Log
import com.selvatix.vimo.editor.EditorNotiHelper
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs
import com.syletia.vimomodule.deco.DecoFactory
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.deco.overlays.clip.VLVideo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimomodule.deco.overlays.pip.PIPVideoData
import com.syletia.vimomodule.deco.overlays.template.TemplateActorData
import com.syletia.vimomodule.deco.sound.SoundData
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import java.io.File
import java.util.LinkedList
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The no-argument constructor leaves type and name uninitialised, so reading either throws until
 * loadFromJson (via loadByName) or the type constructor assigns them.
 */
class Project() {
    /**
     * Loading overwrites this with the stored number and archiveToJsonObject writes it back as is,
     * so a loaded project keeps whatever version its file carried.
     */
    var version: Int = 19
        private set
    lateinit var type: String
        private set
    lateinit var name: String
    /**
     * Set only by computeClipTimeRange (end of the last clip's display range, zero when there are
     * no clips) or read from file; addDeco, relationRearrange and the slot finders all clamp
     * against it.
     */
    var duration = CMTime.kZero()
        private set

    /**
     * Any value at or below zero means "not computed yet". The getter then fills it from
     * updateAspectRatio, while archiveToJsonObject writes the raw field, so a ratio never read is
     * stored as -1.0.
     */
    private var mAspectRatio: Float = -1.0f
    var aspectRatio: Float
        get() {
            if (mAspectRatio <= 0.0f) updateAspectRatio()
            return mAspectRatio
        }
        set(value) {
            mAspectRatio = value
        }

    var displayName = ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME
    /**
     * Built from the default property file at construction; loadProjectDefaultInfoFromJson
     * replaces it with the stored properties.
     */
    var properties: ProjectProperty = ProjectProperty.createDefaultFromJsonFile()

    /**
     * Clip order is timeline order, and index positions here become clipIndex and posInLayer in
     * computeClipTimeRange. clipList is a read-only view of this same list, not a copy.
     */
    private val mClipList: MutableList<VLClip> = LinkedList()
    val clipList: List<VLClip> get() = mClipList

    // overlay decos (PIP, sticker, text, ...) and filter/effect decos share one list since v14
    val visualDecoDataList: MutableList<DecoData> = LinkedList()
    /**
     * Decos are routed to this list or the visual one by decoDataListByType on their type()
     * string; a type it does not know belongs to neither list.
     */
    val soundDecoDataList: MutableList<DecoData> = LinkedList()

    // colour tag shown in the project list ("purple", "yellow", ...), or none
    var tag: String? = null
    // timeline position (seconds) and zoom of the last edit session
    var lastEditTime: Double = 0.0
    var pixelsPerSec: Float = 0.0f

    // source path -> file name under converted_video/, per kind of derived resource
    data class ResourceMappingTable(
            var mapDownConverted: MutableMap<String, String> = HashMap(),
            var mapPIPConverted: MutableMap<String, String> = HashMap(),
            var mapReversed: MutableMap<String, String> = HashMap()) {

        // reads the three maps of a project.json object (ProjectHelper reads another project's)
        @Throws(JSONException::class)
        fun unarchiveFromJsonObject(projectInfo: JSONObject) {
            if (projectInfo.has("converted_video_map")) {
                loadMediaMappingFromJson(projectInfo.getJSONObject("converted_video_map"), mapDownConverted)
            }
            if (projectInfo.has("pip_converted_video_map")) {
                loadMediaMappingFromJson(projectInfo.getJSONObject("pip_converted_video_map"), mapPIPConverted)
            }
            if (projectInfo.has("reversed_video_map")) {
                loadMediaMappingFromJson(projectInfo.getJSONObject("reversed_video_map"), mapReversed)
            }
        }

        @Throws(JSONException::class)
        private fun loadMediaMappingFromJson(mapJson: JSONObject, dest: MutableMap<String, String>) {
            val keys = mapJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                dest[key] = mapJson.getString(key)
            }
        }
    }

    /**
     * Most mapping accessors go through getOwnerProjectRef, so on a project with an owner, they
     * read and write the owner's table. This instance's own table is still what
     * archiveToJsonObject saves, what loadFromJson fills, and what removeUnusedFileMappings and
     * importResourceMappingsFrom edit.
     */
    var mapMedia = ResourceMappingTable()

    // what a commitUpdate changed, so an undoable action knows what to reload
    data class SimpleCheckPointResult(
            var changedClip: Boolean = true,
            var changedAudio: Boolean = true,
            var changedPipVideo: Boolean = true)

    // display ranges of the clips, sounds and PIPs recorded by beginUpdate, compared by commitUpdate
    private var checkPoint: List<Map<UUID, CMTimeRange>>? = null

    /**
     * Filled by relationMark during beginUpdate and emptied by relationRearrange or
     * beginUpdateWithoutRelationBackup; it is empty outside an update.
     */
    private var mDecoClipRelationList: MutableList<DecoClipRelation> = LinkedList()

    /**
     * Must list exactly the clips in mClipList; addClipListRaw, addClipNoUpdate, removeClipRaw and
     * replaceClipAtIndex change both together, while moveClipRaw reorders only the list.
     */
    private val mMapIDtoClip: MutableMap<UUID, VLClip> = HashMap()
    /**
     * Filled by addDeco and emptied by removeDeco; restoreDecoList decides between restoring in
     * place and rebuilding from JSON by looking here.
     */
    private val mMapID2Deco: MutableMap<UUID, DecoData> = HashMap()

    /**
     * A null owner is ignored, so once set the owner cannot be cleared. Taking the owner's
     * projectContext object means everything later handed this.projectContext shares the owner's
     * context. loadByName therefore sets the owner before loading.
     */
    var ownerProject: Project? = null
        set(value) {
            if (value == null) return
            field = value
            projectContext = value.projectContext
        }

    var projectContext = ProjectContext()

    /**
     * Picks a fresh UUID name whose folder does not exist yet and points the context at that
     * folder path. The folder itself is created only by checkAndConstructProjectFolderStructure,
     * which saving and loading call.
     */
    constructor(type: String): this() {
        this.type = type
        name = generateNewProjectName()
        projectContext.path = projectFolderPath()
    }

    /**
     * Snapshot used by projectRestore: clip copies plus the decos as JSON.
     */
    class ProjectBackup(
            val clipList: List<VLClip>,
            val decoState: DecoState)

    /**
     * Clip copies keep their original identifiers so findClipById and deco relations still match
     * after a restore; decos are captured through decoStateBackup as JSON.
     */
    fun projectBackup(): ProjectBackup {
        val clipBackup = mClipList.map { it.copy().also { cp -> cp.identifier = it.identifier } }
        val decoState = decoStateBackup()

        val projectBackup = ProjectBackup(clipList = clipBackup, decoState = decoState)
        return projectBackup
    }

    /**
     * Any deco that the clip removal's commitUpdate drops for losing its owner clip is rebuilt
     * from JSON by decoStateRestore, keeping its identifier, and then shows up in the first list
     * of the result. The backup's clip objects themselves become the project's clips; they are not
     * copied again.
     */
    fun projectRestore(backup: ProjectBackup): Pair<List<DecoData>, List<DecoData>> {
        // remove all current clips
        removeClipList(mClipList.map { it.copy().also { cp -> cp.identifier = it.identifier } })
        // Clearing both the list and the ID table after removeClipList guarantees an empty
        // timeline before the backed-up clips go in at index 0.
        mClipList.clear()
        mMapIDtoClip.clear()

        // restore clips
        addClipList(backup.clipList, 0)

        // then the decos of the backup: (decos put back, decos taken out)
        return decoStateRestore(backup.decoState)
    }

    /**
     * Each list holds one archived JSON object per deco in list order; decoStateRestore uses that
     * order to reorder the live lists.
     */
    class DecoState(
            val mSoundDecoList: List<JSONObject>,
            val mVisualDecoList: List<JSONObject>)

    /**
     * Anchors a deco to the clip its start fell in, with that start expressed in the clip's source
     * time, so relationRearrange can follow the same source frame after trims, speed changes or
     * moves.
     */
    private class DecoClipRelation(
            var mDecoData: DecoData,
            var mOwnerClip: VLClip,
            var mInClipSrcTimePos: CMTime)

    /**
     * Registers identifiers only; the visual and sound lists are left untouched.
     */
    private fun addDecoToLookupTable(decoList: List<DecoData>) {
        for (decoData in decoList) {
            mMapID2Deco[decoData.identifier] = decoData
        }
    }

    private fun archiveClipListToJsonArray(list: List<VLClip>): JSONArray {
        return JSONArray(list.map { it.archiveToJsonObject() })
    }

    private fun archiveDecoListToJsonArray(list: List<DecoData>): JSONArray {
        return JSONArray(list.map { it.archiveToJsonObject() })
    }

    /**
     * The key names here must match what loadProjectDefaultInfoFromJson, loadFromJson and
     * ResourceMappingTable read back. Example: a null tag is written as JSONObject.NULL, which the
     * loader's isNull check turns back into null.
     */
    fun archiveToJsonObject(): JSONObject {
        val projectInfo = JSONObject()
        projectInfo.put("platform", "android")
        projectInfo.put("version", version)
        projectInfo.put("type", type)
        projectInfo.put("Duration", CMTimeUtil.timeToJsonArray(duration))
        projectInfo.put("Property", properties.archiveToJsonObject())
        projectInfo.put("AspectRatio", mAspectRatio)
        projectInfo.put("display_name", displayName)
        projectInfo.put("visual_clip_data_list", archiveClipListToJsonArray(mClipList))
        projectInfo.put("visual_deco_data_list", archiveDecoListToJsonArray(visualDecoDataList))
        projectInfo.put("sound_deco_data_list", archiveDecoListToJsonArray(soundDecoDataList))
        projectInfo.put("tag", tag ?: JSONObject.NULL)
        projectInfo.put("last_edit_time", lastEditTime)
        // Stored as a double and read back with optDouble, then narrowed to Float, so a missing
        // key loads as 0.
        projectInfo.put("pixels_per_sec", pixelsPerSec.toDouble())
        projectInfo.put("converted_video_map", JSONObject(mapMedia.mapDownConverted as Map<*, *>))
        projectInfo.put("pip_converted_video_map", JSONObject(mapMedia.mapPIPConverted as Map<*, *>))
        projectInfo.put("reversed_video_map", JSONObject(mapMedia.mapReversed as Map<*, *>))
        return projectInfo
    }

    private fun backupDecoList(srcList: List<DecoData>): List<JSONObject> {
        return srcList.map { it.archiveToJsonObject() }
    }

    /**
     * Captures every deco in both lists as JSON, in list order, including its Identifier, which
     * decoStateRestore uses to match live decos.
     */
    fun decoStateBackup(): DecoState {
        val decoBackup = DecoState(
                mSoundDecoList = backupDecoList(soundDecoDataList),
                mVisualDecoList = backupDecoList(visualDecoDataList))
        return decoBackup
    }

    /**
     * A deco still found in the lookup table is updated in place, so the same object stays in its
     * list. Only decos missing from the table have their JSON queued in addList to be rebuilt.
     */
    @Throws(JSONException::class)
    private fun restoreDecoList(decoList: List<JSONObject>, addList: MutableList<JSONObject>) {
        for (decoDataState in decoList) {
            val id = UUID.fromString(decoDataState.getString("Identifier"))
            val matchingDecoData = findDecoByID(id)
            if (matchingDecoData != null) {
                matchingDecoData.restoreFromBackup(decoDataState)
            } else {
                // add decoData that were deleted
                addList.add(decoDataState)
            }
        }
    }

    @Throws(JSONException::class)
    fun decoStateRestore(decoState: DecoState): Pair<List<DecoData>, List<DecoData>> {
        // Existing decos are restored in place. Backed-up decos that no longer exist are built
        // again from their JSON, decos added since the backup are taken out, and each list gets
        // the backed-up order back. Returns (decos put back, decos taken out).
        val addList = LinkedList<JSONObject>()
        restoreDecoList(decoState.mVisualDecoList, addList)
        restoreDecoList(decoState.mSoundDecoList, addList)

        // The backed-up identifier order per list, reused below to sort; each entry's JSON must
        // carry a parsable Identifier or UUID.fromString throws.
        val visualOrder = decoState.mVisualDecoList.map { UUID.fromString(it.getString("Identifier")) }
        val soundOrder = decoState.mSoundDecoList.map { UUID.fromString(it.getString("Identifier")) }
        val backupIDs = (visualOrder + soundOrder).toSet()

        // Decos that exist now but were absent from the backup are taken out without notification.
        // After this step every remaining deco's identifier is in visualOrder or soundOrder.
        val removed = (visualDecoDataList + soundDecoDataList).filter { it.identifier !in backupIDs }
        removed.forEach { removeDeco(it, false) }

        // unarchiving gives a new identifier; the rebuilt deco keeps its backed-up one
        val added = addList.map { json ->
            DecoFactory.createDecoDataFromJsonObject(json, projectContext).also {
                it.identifier = UUID.fromString(json.getString("Identifier"))
            }
        }
        // addDeco appends each rebuilt deco to the end of its type's list and clamps its range
        // into the current duration; the sorts below then put it back in its backed-up place.
        added.forEach { addDeco(it) }

        // Example: backed-up order [A, B, C], live list [C, D, A]. D is removed, B is rebuilt and
        // appended giving [C, A, B], and sorting by position in [A, B, C] yields [A, B, C].
        visualDecoDataList.sortBy { visualOrder.indexOf(it.identifier) }
        soundDecoDataList.sortBy { soundOrder.indexOf(it.identifier) }

        return Pair(added, removed)
    }

    /**
     * Chains transitions by sharing objects. Each clip's start transition is the previous clip's
     * end transition object, and the first clip gets a fresh none transition. Example: clips X, Y,
     * Z make Y.start the same object as X.end and Z.start the same object as Y.end. Display ranges
     * are not recomputed here; duration comes from the file instead.
     */
    @Throws(JSONException::class)
    private fun constructClipListFromJson(clipDataList: JSONArray) {
        var prevTransition = TransitionData.createTransitionNone()
        for (i in 0 until clipDataList.length()) {
            val clipInfo = clipDataList.getJSONObject(i)
            val clip = VLClip()
            clip.projectContext = projectContext
            clip.reloadFromJsonObject(clipInfo)
            clip.startTransition = prevTransition
            prevTransition = clip.endTransition
            addClipNoUpdate(clip)
        }
    }

    @Throws(JSONException::class)
    private fun constructDecoDataListFromJson(decoDataInfoList: JSONArray) {
        for (i in 0 until decoDataInfoList.length()) {
            val decoInfo = decoDataInfoList.getJSONObject(i)
            addDeco(DecoFactory.createDecoDataFromJsonObject(decoInfo, projectContext))
        }
    }

    /**
     * Order matters. The name comes first because every path derives from it, and the context path
     * is set before clips and decos are built with that context. The project defaults, including
     * duration, are read before the decos because addDeco clamps each deco into duration; loading
     * them later would clamp against zero.
     */
    @Throws(Exception::class)
    private fun loadFromJson(name: String) {
        this.name = name
        checkAndConstructProjectFolderStructure()
        projectContext.path = getOwnerProjectRef().projectFolderPath()

        val projectMainPath = projectCompPath("project.json")
        val projectBackupPath = projectCompPath("project_backup.json")
        val projectInfo = loadInformationFromJson(projectMainPath, projectBackupPath)
                ?: throw Exception("Error: project loadInformation() fail")

        loadProjectDefaultInfoFromJson(projectInfo)

        // A file without this key makes getJSONArray throw, failing the whole load, while the two
        // deco lists are optional.
        val clipDataList = projectInfo.getJSONArray("visual_clip_data_list")
        constructClipListFromJson(clipDataList)

        if (projectInfo.has("visual_deco_data_list")) {
            constructDecoDataListFromJson(projectInfo.getJSONArray("visual_deco_data_list"))
        }

        if (projectInfo.has("sound_deco_data_list")) {
            constructDecoDataListFromJson(projectInfo.getJSONArray("sound_deco_data_list"))
            // Every deco in the sound list is cast to SoundData here, so any other class in that
            // list makes the load throw. fitDuration receives the duration just read from the
            // file.
            for (decoData in soundDecoDataList) {
                (decoData as SoundData).fitDuration(duration)
            }
        }

        mapMedia.unarchiveFromJsonObject(projectInfo)
    }

    /**
     * version, type, Duration, AspectRatio and Property are required and throw when absent.
     * display_name, tag, last_edit_time and pixels_per_sec fall back to defaults.
     */
    @Throws(JSONException::class)
    private fun loadProjectDefaultInfoFromJson(projectInfo: JSONObject) {
        version = projectInfo.getInt("version")
        type = projectInfo.getString("type")
        duration = CMTimeUtil.jsonArrayToTime(projectInfo.getJSONArray("Duration"))
        mAspectRatio = projectInfo.getDouble("AspectRatio").toFloat()
        properties = ProjectProperty.createFrom(projectInfo.getJSONObject("Property"))
        displayName = JsonUtil.getString(projectInfo, "display_name", ProjectDefs.PROJECT_DEFAULT_DISPLAY_NAME)
        tag = if (projectInfo.isNull("tag")) null else projectInfo.getString("tag")
        lastEditTime = projectInfo.optDouble("last_edit_time", 0.0)
        pixelsPerSec = projectInfo.optDouble("pixels_per_sec", 0.0).toFloat()
    }

    /**
     * Runs inside beginUpdate, before any change. Each deco whose start lies inside some clip's UI
     * range is anchored to the earliest-starting such clip, with its start converted to that
     * clip's source time. Example: a clip on the UI timeline at 4–10 s with speed 1 and source
     * starting at 0 anchors a deco starting at 6 s at source 2 s. Decos starting outside every
     * clip get no relation, so relationRearrange leaves them as they are.
     */
    private fun relationMark() {
        mDecoClipRelationList = LinkedList()

        // sorted copy of the clip list
        val _clipList = ArrayList<VLClip>(clipList)
        // Sorting by UI start makes firstOrNull below pick the earliest clip when two UI ranges
        // share the deco's start time.
        _clipList.sortWith(Comparator { lhs, rhs -> lhs.uiTimeRange.start.compareTo(rhs.uiTimeRange.start) })

        for(decoData in visualDecoDataList + soundDecoDataList){
            val decoTime = decoData.displayTimeRange.start
            val hitClip = _clipList.firstOrNull { it.uiTimeRange.containsTime(decoTime) }
            if (hitClip != null) {
                val decoClipRelation = DecoClipRelation(decoData, hitClip, hitClip.globalToSourceTime(decoTime))
                mDecoClipRelationList.add(decoClipRelation)
            }
        }
    }

    /**
     * Runs at the end of commitUpdate, after clip ranges and duration are recomputed. Each
     * anchored deco is moved, shortened or removed (with notification) to follow its source frame.
     * When there were no relations, it returns before postAdjustUnoverlapableDecos, so PIP
     * overlaps are only cut after a marked update.
     */
    private fun relationRearrange() {
        if (mDecoClipRelationList.isEmpty())
            return

        for(relation in mDecoClipRelationList){
            val ownerClip = relation.mOwnerClip

            // check if the owner clip exists
            if (mClipList.contains(ownerClip)) {
                val ownerClipUIRange = ownerClip.uiTimeRange
                // The owner's current UI range turned back into source time gives the bounds the
                // anchor is checked against.
                val ownerClipUISrcStart = ownerClip.globalToSourceTime(ownerClipUIRange.start)
                val ownerClipUISrcEnd = ownerClip.globalToSourceTime(ownerClipUIRange.endExclusive)
                val decoTimeRange = relation.mDecoData.displayTimeRange
                val newDecoTimeRange = decoTimeRange.copy()

                // Anchor now before the clip's visible source start (left part trimmed). Example:
                // speed 2, anchor at source 3 s, visible source start now 5 s. The deco starts at
                // the clip's UI start and loses (5−3)/2 = 1 s of display duration.
                if (relation.mInClipSrcTimePos.compareTo(ownerClipUISrcStart) < 0) {
                    // left side deleted
                    newDecoTimeRange.start = ownerClipUIRange.start.copy()

                    // The source-time gap is divided by the clip speed to turn it into timeline
                    // duration.
                    val deltaTime = CMTimeRange.newFromTo(relation.mInClipSrcTimePos, ownerClipUISrcStart).duration.div(ownerClip.speed)
                    newDecoTimeRange.duration = decoTimeRange.duration.minus(deltaTime)

                } else if (ownerClipUISrcEnd.compareTo(relation.mInClipSrcTimePos) <= 0) {
                    // right side deleted
                    removeDeco(relation.mDecoData, true)
                    continue

                } else {
                    // want to keep this overlay
                    newDecoTimeRange.start = ownerClip.sourceToGlobalTime(relation.mInClipSrcTimePos)
                }

                // A deco running past the new project end is cut to end exactly at duration.
                if (newDecoTimeRange.endExclusive.compareTo(duration) > 0) {
                    newDecoTimeRange.duration = duration.minus(newDecoTimeRange.start)
                }

                // Anything left shorter than the module's minimum deco duration is removed with
                // notification rather than kept as a sliver.
                if (newDecoTimeRange.duration < VimoModuleConfig.DECO_MIN_DURATION_CMTIME) {
                    removeDeco(relation.mDecoData, true)
                    continue
                }
                relation.mDecoData.displayTimeRange = newDecoTimeRange

            } else {
                // The owner clip left the clip list, so its decos are removed and the editor is
                // notified.
                removeDeco(relation.mDecoData, true)
            }
        }

        postAdjustUnoverlapableDecos()
        mDecoClipRelationList.clear()
    }

    /**
     * Only PIP videos are kept from overlapping. Example: sorted A 0–5 s and B 3–8 s becomes A 0–3
     * s. Only neighbours in start order are compared.
     */
    private fun postAdjustUnoverlapableDecos() {
        val pipList = pipVideoList.sortedBy { it.displayTimeRange.start.seconds }

        val size = pipList.size
        if (size <= 1)
            return

        // cut each PIP video short where the next one starts
        var lastDeco = pipList[0]
        for (i in 1 until size) {
            val deco = pipList[i]
            if (lastDeco.displayTimeRange.intersectsWith(deco.displayTimeRange))
                lastDeco.displayTimeRange = CMTimeRange.newFromTo(lastDeco.displayTimeRange.start, deco.displayTimeRange.start)

            lastDeco = deco
        }
    }

    /**
     * Returns the lookup table's live key set, so it changes as clips are added or removed.
     */
    fun clipIDSet(): Set<UUID> = mMapIDtoClip.keys

    /**
     * Must be paired with commitUpdate. A second call before the commit replaces both the check
     * point and the relations recorded by the first.
     */
    fun beginUpdate() {
        checkPoint = recordCheckPoint()
        // record deco - clip relations
        relationMark()
    }

    /**
     * Produces three maps in a fixed order that commitUpdate relies on: index 0 clips, 1 sounds, 2
     * PIP videos. Ranges are copied because the items' ranges are changed in place during the
     * update.
     */
    private fun recordCheckPoint(): List<Map<UUID, CMTimeRange>> {
        return listOf(mClipList, soundDecoDataList, pipVideoList).map { items ->
            val map = HashMap<UUID, CMTimeRange>()
            for (item in items) map[item.identifier] = item.displayTimeRange.copy()
            map
        }
    }

    // true when the items differ from the recorded ones in number, identity or display range
    private fun changedSince(before: Map<UUID, CMTimeRange>, items: List<DecoData>): Boolean {
        // Example: recorded {A, B} and now only A with an unchanged range. No range differs, but
        // the sizes are 2 and 1, so this is true. Replacing B with a new C of the same count is
        // caught by the first check, because C has no recorded range.
        if (items.any { before[it.identifier] != it.displayTimeRange }) return true
        return before.size != items.size
    }

    /**
     * Order matters. Transitions are clamped first because their overlap shifts clip starts.
     * computeClipTimeRange then sets the clip ranges and duration, which relationRearrange reads.
     */
    fun commitUpdate(): SimpleCheckPointResult {
        // re-arrange transitions
        arrangeClipTransition()

        // compute display time range of clips and get duration
        computeClipTimeRange()

        // re-arrange decos
        relationRearrange()

        // without a recorded check point everything counts as changed
        val before = checkPoint ?: return SimpleCheckPointResult()
        // Cleared so a later commit without a beginUpdate reports everything as changed instead of
        // comparing against a stale record.
        checkPoint = null
        return SimpleCheckPointResult(
                changedClip = changedSince(before[0], mClipList),
                changedAudio = changedSince(before[1], soundDecoDataList),
                changedPipVideo = changedSince(before[2], pipVideoList))
    }

    /**
     * For changes where decos should keep their absolute timeline times. With no relations,
     * relationRearrange does nothing, including the PIP overlap cut.
     */
    fun beginUpdateWithoutRelationBackup() {
        checkPoint = recordCheckPoint()
        // remove deco - clip relation
        mDecoClipRelationList.clear()
    }

    /**
     * Copies keyed by each clip's identifier, meant for clipStateRestore, which only restores paid
     * features from them.
     */
    fun clipStateBackup(): Map<UUID, VLClip> {
        val decoBackup = HashMap<UUID, VLClip>()

        for(clip in mClipList)
            decoBackup[clip.identifier] = clip.copy()

        return decoBackup
    }

    /**
     * Clips removed since the backup are skipped. Clips added since are untouched, and only their
     * paid features are put back; the surrounding update then recomputes times and moves decos.
     */
    fun clipStateRestore(mapClips: Map<UUID, VLClip>) {
        beginUpdate()
        for(decoDataState in mapClips) {
            val matchingClip = findClipById(decoDataState.key)
            matchingClip?.restorePaidFeaturesFrom(decoDataState.value)
        }
        commitUpdate()
    }

    /**
     * Only end transitions are saved. arrangeClipTransition in commitUpdate makes each clip's
     * start transition the same object as its left neighbour's end, so restoring ends is enough.
     */
    fun transitionStateBackup(): Map<UUID, TransitionData> {
        return mClipList.associate { Pair(it.identifier, it.endTransition.copy()) }
    }

    /**
     * Values are copied again so the same backup map can be restored more than once without
     * sharing objects with live clips.
     */
    fun transitionStateRestore(mapTrans: Map<UUID, TransitionData>) {
        beginUpdate()
        for (transData in mapTrans) {
            val hitClip = findClipById(transData.key)
            hitClip?.endTransition = transData.value.copy()
        }
        commitUpdate()
    }

    /**
     * Available decos only lose their paid features. Unavailable ones are collected first and
     * removed afterwards, because removeDeco edits the very list being iterated.
     */
    private fun removePaidItemsIn(decoList: List<DecoData>, removedDecoList: MutableList<DecoData>) {
        val removeList = LinkedList<DecoData>()
        for (decoData in decoList) {
            if (decoData.isDecoAvailable()) {
                if (decoData.containsPaidFeatures())
                    decoData.removePaidFeatures()
            } else {
                removeList.add(decoData)
            }
        }

        for(decoData in removeList) {
            removedDecoList.add(decoData)
            removeDeco(decoData, false)
        }
    }

    /**
     * Clip changes run inside an update so times and decos follow. Deco removals happen afterwards
     * without notification, and are reported through removedDecoList, sounds first and then
     * visuals.
     */
    fun removePaidItems(removedDecoList: MutableList<DecoData>) {
        beginUpdate()
        for (clip in mClipList) {
            clip.removePaidFeatures()
        }
        commitUpdate()

        removePaidItemsIn(soundDecoDataList, removedDecoList)
        removePaidItemsIn(visualDecoDataList, removedDecoList)
    }

    /**
     * Items whose isAvailable() is false, ordered clips first, then sounds, then visual decos.
     */
    fun getAllPaidItems(): List<DecoData> {
        val paidList = ArrayList<DecoData>()

        paidList.addAll(findPaidItemsIn(mClipList))

        paidList.addAll(findPaidItemsIn(soundDecoDataList))
        paidList.addAll(findPaidItemsIn(visualDecoDataList))

        return paidList
    }

    fun containsPaidItems(): Boolean {
        if(checkContainsPaidItem(mClipList)) return true
        if(checkContainsPaidItem(soundDecoDataList)) return true
        if(checkContainsPaidItem(visualDecoDataList)) return true

        return false
    }

    /**
     * Example: clip A with a speed-scaled duration of 5 s, then B of 4 s with a transition
     * overlapping 1 s. A is displayed 0–5 s. B starts at 5−1 = 4 s and is displayed 4–8 s, and
     * duration becomes 8 s. noTransitionTimeRange trims off the parts of the transitions lying
     * inside each clip.
     */
    fun computeClipTimeRange() {
        var timeLinePosition = CMTime.kZero()

        if(mClipList.size > 0) {
            // The first clip has nothing on its left, so its start transition is pinned to time
            // zero.
            mClipList[0].startTransition.startTime = CMTime.kZero()
        }

        var internalClipIndex = 0

        for (clip in mClipList) {
            val startTransition = clip.startTransition
            val endTransition = clip.endTransition

            // display time range
            val displayStartTime = timeLinePosition.minus(startTransition.overlapDuration())
            val displayDuration = clip.getSpeedScaledDuration(clip.speed)
            clip.displayTimeRange = CMTimeRange(displayStartTime, displayDuration)

            // ui display time range: OverlayDecoData.uiTimeRange follows from these and the transitions

            // time range without transitions
            val updatedStartTime = clip.displayTimeRange.start.plus(startTransition.durationInAfterClip())
            val updatedEndTime = clip.displayTimeRange.endExclusive.minus(endTransition.durationInBeforeClip())
            clip.noTransitionTimeRange = CMTimeRange.newFromTo(updatedStartTime, updatedEndTime)

            // Because the next clip's start transition is this same object, setting its start time
            // here also positions it for that clip.
            endTransition.startTime = updatedEndTime.copy()

            // update position
            timeLinePosition = clip.displayTimeRange.endExclusive

            clip.clipIndex = internalClipIndex
            // a clip's place in the clip layer is its place in the project
            clip.posInLayer = internalClipIndex
            ++internalClipIndex
        }

        // update duration
        duration = if(mClipList.isEmpty()) CMTime.kZero() else mClipList.last().displayTimeRange.endExclusive
    }

    /**
     * A constant-time lookup that only finds clips registered through the add methods.
     */
    fun findClipById(uuid: UUID): VLClip? {
        return mMapIDtoClip[uuid]
    }

    /**
     * Can return more than one clip where neighbouring display ranges overlap under a transition;
     * the result is in timeline order.
     */
    fun findClipAtDisplayTime(time: CMTime): List<VLClip> {
        val hitClips = ArrayList<VLClip>(2)
        for (clip in mClipList) {
            if (clip.containsDisplayTime(time))
                hitClips.add(clip)
        }
        return hitClips
    }

    /**
     * Uses UI ranges, so at most the first matching clip in list order is returned.
     */
    fun findClipAtUITime(time: CMTime): VLClip? {
        return mClipList.firstOrNull { it.uiTimeRange.containsTime(time) }
    }

    /**
     * Swaps the lookup entry as well as the list entry. The update runs without relation backup,
     * so decos keep their absolute times while the new clip's length may differ.
     */
    fun replaceClipAtIndex(index: Int, replaceClip: VLClip) {
        val src = clipList[index]

        mMapIDtoClip.remove(src.identifier)
        mMapIDtoClip[replaceClip.identifier] = replaceClip

        beginUpdateWithoutRelationBackup()
        mClipList.removeAt(index)
        mClipList.add(index, replaceClip)
        commitUpdate()
    }

    /**
     * A raw edit like the other *Raw methods: it neither recomputes times nor moves decos, so it
     * belongs between beginUpdate and commitUpdate.
     */
    fun addClipRaw(clip: VLClip, index: Int) {
        addClipListRaw(listOf(clip), index)
    }

    fun addClipListRaw(clipList: List<VLClip>, index: Int) {
        // Out-of-range indexes are clamped. Example: with 3 clips, index 10 appends at 3 and −1
        // inserts at 0. The given clips keep their relative order.
        val insertPosition = max(0, min(clipCount, index))
        for ((i, clip) in clipList.withIndex()) {
            clip.projectContext = this.projectContext
            mClipList.add(i + insertPosition, clip)
            mMapIDtoClip[clip.identifier] = clip
        }
    }

    fun addClipNoUpdate(clip: VLClip) {
        clip.projectContext = this.projectContext
        // appended: its place is the end of the clip list (no time update recomputes it)
        clip.clipIndex = mClipList.size
        clip.posInLayer = mClipList.size
        mClipList.add(clip)
        mMapIDtoClip[clip.identifier] = clip
    }

    /**
     * The default index appends at the end.
     */
    @JvmOverloads
    fun addClip(clip: VLClip, index: Int = clipList.count()) {
        addClipList(listOf(clip), index)
    }

    fun addClipList(clipList: List<VLClip>, index: Int) {
        beginUpdate()
        addClipListRaw(clipList, index)
        commitUpdate()
    }

    /**
     * Removal is by equality; a clip that is not in the list leaves the list unchanged and only
     * its identifier entry is dropped.
     */
    fun removeClipRaw(clip: VLClip?) {
        if (clip == null)
            return

        mClipList.remove(clip)
        mMapIDtoClip.remove(clip.identifier)
    }

    /**
     * Decos anchored to the removed clip are removed with notification during commitUpdate.
     */
    fun removeClip(clip: VLClip?) {
        if (clip == null)
            return

        beginUpdate()
        removeClipRaw(clip)
        commitUpdate()
    }

    fun removeClipListRaw(clipList: List<VLClip>?) {
        if (clipList.isNullOrEmpty()) return
        for (clip in clipList) {
            removeClipRaw(clip)
        }
    }

    fun removeClipList(clipList: List<VLClip>?) {
        if (clipList.isNullOrEmpty()) return
        beginUpdate()
        removeClipListRaw(clipList)
        commitUpdate()
    }

    /**
     * The target index refers to the list after the clip is taken out. Example: [A, B, C] moving A
     * to 2 gives [B, C, A]. An index past the shortened list throws.
     */
    @Synchronized fun moveClipRaw(clip: VLClip?, afterIndex: Int) {
        if (clip == null)
            return

        mClipList.remove(clip)
        mClipList.add(afterIndex, clip)
    }

    /**
     * Decos anchored to the moved clip follow it to its new place through relationRearrange.
     */
    fun moveClip(clip: VLClip?, index: Int) {
        if (clip == null)
            return

        beginUpdate()
        moveClipRaw(clip, index)
        commitUpdate()
    }

    /**
     * Decos keep their absolute timeline positions rather than moving with the clip.
     */
    fun moveClipOnly(clip: VLClip, toIndex: Int) {
        beginUpdateWithoutRelationBackup()
        moveClipRaw(clip, toIndex)
        commitUpdate()
    }

    /**
     * Only the clip's end transition is set; the next clip picks it up as its start transition in
     * arrangeClipTransition.
     */
    fun setTransitionRaw(clip: VLClip?, type: String?, duration: CMTime?) {
        if (clip == null || duration == null) return

        // type must not be null once clip and duration are; the !! throws otherwise.
        clip.endTransition.setValues(type = type!!, duration = duration)
    }

    fun setTransition(clip: VLClip?, type: String?, duration: CMTime?) {
        if (clip == null || duration == null) return

        beginUpdate()
        setTransitionRaw(clip, type, duration)
        commitUpdate()
    }

    /**
     * Copies the same values into every end transition. The commit then clamps each one against
     * its own neighbours and resets the last clip's transition to none.
     */
    fun changeTransitionAll(transition: TransitionData) {
        beginUpdate()
        clipList.forEach { it.endTransition.setFrom(transition) }
        commitUpdate()
    }

    /**
     * Rebuilds the transition chain so that each right clip's start transition is the same object
     * as its left neighbour's end transition, clamping durations on the way.
     */
    fun arrangeClipTransition() {
        if(mClipList.size == 0) return

        mClipList.first().startTransition = TransitionData.createTransitionNone()

        for (i in 0 until clipCount - 1) {
            val clipLeft = mClipList[i]
            val clipRight = mClipList[i + 1]

            val leftTransition = clipLeft.endTransition

            // The limit comes from the speed-scaled durations of the two neighbours, computed with
            // the 0.4 argument; the shorter one wins.
            val durationLeft = clipLeft.getSpeedScaledDuration(clipLeft.speed, 0.4)
            val durationRight = clipRight.getSpeedScaledDuration(clipRight.speed, 0.4)
            var allowedMaxDuration = CMTime.min(durationLeft, durationRight)

            // A transition that does not overlap the clips gets twice the allowance.
            if (!leftTransition.overlap()) {
                allowedMaxDuration = allowedMaxDuration.times(2.0)
            }

            val mediaItemMaxDuration = CMTime.newWithSeconds(leftTransition.asset.maxDuration)
            allowedMaxDuration = CMTime.min(allowedMaxDuration, mediaItemMaxDuration)

            // Example: scaled limits of 4 s and 2 s give 2 s, doubled to 4 s when the transition
            // does not overlap, then capped by an asset maximum of 3 s to 3 s. A 5 s transition
            // becomes 3 s while a 1 s one stays. SWF transitions are always set to the computed
            // maximum.
            if (leftTransition.isResourceSWF || allowedMaxDuration < leftTransition.duration) {
                leftTransition.duration = allowedMaxDuration
            }

            clipRight.startTransition = leftTransition
        }

        // The last clip has no right neighbour, so its end transition is always reset to none.
        mClipList.last().endTransition = TransitionData.createTransitionNone()
    }

    fun debugPrint() {
        val builder = StringBuilder()
        builder.append("----------------Project List------------------\n")
        debugString(builder, 0)
        Log.d("dev-project", builder.toString())
    }

    /**
     * Writes one line per clip, with start, duration and end in seconds, indented by tab depth.
     */
    fun debugString(builder: StringBuilder, depth: Int) {
        for (i in 0 until depth)
            builder.append("\t")
        builder.append("<Project>\n")

        for (i in mClipList.indices) {
            val clip = mClipList[i]

            val nextDepth = depth + 1
            for (j in 0 until nextDepth)
                builder.append("\t")
            builder.append("<Clip ")
                    .append(i)
                    .append(", s").append(clip.displayTimeRange.start.seconds)
                    .append(", d").append(clip.displayTimeRange.duration.seconds)
                    .append(", e").append(clip.displayTimeRange.endExclusive.seconds)
                    .append(">\n")
        }

        for (i in 0 until depth)
            builder.append("\t")
        builder.append("</Project>\n")
    }

    /**
     * For the original type the ratio is the first clip's original width over height. Example:
     * 1920×1080 gives about 1.78. It therefore needs at least one clip; other types take a fixed
     * value per type.
     */
    fun updateAspectRatio() {
        mAspectRatio = if (properties.mAspectRatioType == ProjectProperty.ASPECT_RATIO_ORIGINAL) mClipList[0].orgSize.width / mClipList[0].orgSize.height
        else {
            ProjectProperty.aspectRatioValueForType(properties.mAspectRatioType)
        }
    }

    /**
     * Only video clips are checked; photos and blanks never appear in the result.
     */
    fun videoClipsExceedingSize(size: CGSize): List<VLClip> {
        return mClipList.filter { clip -> clip.isVideo && !clip.checkNotExceedSize(size) }
    }

    fun numOfVideoClips(): Int {
        return mClipList.count { it.isVideo }
    }

    private fun checkContainsPaidItem(decoList: List<DecoData>): Boolean {
        for (decoData in decoList) {
            if (!decoData.isAvailable()) {
                return true
            }
        }

        return false
    }

    /**
     * Creates the project folder and its converted_video and still_cut subfolders. Any failure is
     * printed and swallowed, so callers continue even when the folders are missing.
     */
    private fun checkAndConstructProjectFolderStructure() {
        try {
            FileUtil.checkAndCreateFolder(projectFullPath(name))
            FileUtil.checkAndCreateFolder(projectCompPath("converted_video"))
            FileUtil.checkAndCreateFolder(projectCompPath("still_cut"))
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The archive is written to project_backup.json first and then copied over project.json. If
     * the write throws, project.json keeps its previous content, and loadInformationFromJson can
     * fall back to the backup file.
     */
    fun saveToJsonObject() {
        checkAndConstructProjectFolderStructure()
        val projectInfo = archiveToJsonObject()
        try {
            val projectBackupPath = projectCompPath("project_backup.json")
            val projectMainPath = projectCompPath("project.json")
            // write to the backup file first, then copy it over the main file
            FileUtil.writeJsonObjectToFile(projectInfo, projectBackupPath)
            if (FileUtil.checkFileExists(projectBackupPath)) {
                FileUtil.copyFile(projectBackupPath, projectMainPath)
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Photo and blank clips get the default photo duration, and all transitions are set to none.
     * No times are recomputed, so a commitUpdate or computeClipTimeRange must follow before ranges
     * are read.
     */
    fun composeDefaultStructure() {
        val builtInClear = TransitionData.createTransitionNone()
        for (clip in mClipList) {

            if(clip.isPhoto || clip.isBlank){
                clip.sourceTimeRange = CMTimeRange(CMTime.kZero(), VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME)
            }

            // Every clip's start transition is the same none object, while each end transition is
            // a fresh one.
            clip.startTransition = builtInClear
            clip.endTransition = TransitionData.createTransitionNone()
        }
    }

    val lastClip: VLClip? get() = if(mClipList.isEmpty()) null else mClipList.last()

    val firstClip: VLClip? get() = if(mClipList.isEmpty()) null else mClipList.first()

    fun isEmpty(): Boolean = mClipList.size == 0

    fun isNotEmpty(): Boolean = mClipList.size > 0

    val clipCount get() = mClipList.size

    /**
     * Returns null at or past the clip count instead of throwing.
     */
    fun getClipAtIndex(index: Int): VLClip? {
        if (clipCount <= index) return null
        return mClipList[index]
    }

    /**
     * Clips whose isValid is false, in timeline order.
     */
    val invalidClipList: List<VLClip> get() = mClipList.filter { !it.isValid }

    /**
     * Each clip and deco whose range does not contain time drops its cache; items shown at that
     * time keep theirs.
     */
    fun clearCache(time: CMTime) {
        mClipList.forEach { clip ->
            if (!clip.containsTime(time))
                clip.clearCache()
        }
        visualDecoDataList.forEach { deco ->
            if (!deco.containsTime(time))
                deco.clearCache()
        }
        soundDecoDataList.forEach { deco ->
            if (!deco.containsTime(time))
                deco.clearCache()
        }
    }

    /**
     * Clips start at zero or later and addDeco clamps deco starts to zero, so −1 s lies outside
     * every item that went through those paths and their caches are all cleared.
     */
    fun clearCacheAll() {
        clearCache(CMTime.newWithSeconds(-1.0))
    }

    /**
     * Compares appliedSize areas of video clips only. A strict comparison keeps the first of equal
     * areas, and the result is null when no video clip has a positive area.
     */
    fun getMaxSizeVideoClip(): VLClip? {
        var maxSizeClip: VLClip? = null
        var maxSize = 0.0f

        mClipList.forEach { clip ->
            if (clip.isVideo) {
                val rect = clip.appliedSize
                val area = rect.width * rect.height

                if (maxSize < area) {
                    maxSize = area
                    maxSizeClip = clip
                }
            }
        }

        return maxSizeClip
    }

    /**
     * Returns −1 for a null deco, an unknown type or a deco not found in its list.
     */
    fun getDecoIndexOf(decoData: DecoData?): Int {
        return decoDataListByType(decoData?.type())?.indexOf(decoData) ?: -1
    }

    /**
     * The index is a position in the deco's type list. For an unknown type the deco joins no list
     * but still gets the context and a lookup entry.
     */
    fun addDeco(decoData: DecoData?, index: Int) {
        if (decoData == null) return
        // Clamping uses the current duration, so decos added to an empty project collapse to zero
        // length.
        adjustDecoTimeRange(decoData)
        decoData.projectContext = this.projectContext

        decoDataListByType(decoData.type())?.add(index, decoData)
        mMapID2Deco[decoData.identifier] = decoData
    }

    /**
     * Example: a deco at −1–12 s in a 10 s project becomes 0–10 s. If it is ranged with
     * orgDuration 6 s at speed 2, it is then cut to 0–3 s.
     */
    fun adjustDecoTimeRange(decoData: DecoData) {
        // clamp into the project duration
        decoData.displayTimeRange = CMTimeRange.newFromTo(
                CMTime.max(decoData.displayTimeRange.start, CMTime.kZero()),
                CMTime.min(decoData.displayTimeRange.endExclusive, duration))

        if (decoData is IVLRangedComp) {
            val maxDuration = CMTime.min(decoData.displayTimeRange.duration, decoData.orgDuration.div(decoData.speed))
            decoData.displayTimeRange = CMTimeRange(decoData.displayTimeRange.start, maxDuration)
        }
    }

    /**
     * The new deco takes the old one's index. When the old deco is not found in its list, neither
     * list changes.
     */
    fun replaceDeco(oldDecoData: DecoData, newDecoData: DecoData) {
        if (oldDecoData == newDecoData) return
        val savedIndex = getDecoIndexOf(oldDecoData)
        if (savedIndex != -1) {
            removeDeco(oldDecoData, false)
            addDeco(newDecoData, savedIndex)
        }
    }

    /**
     * Checks clips, then sounds, then visual decos, and stops at the first invalid item.
     */
    fun isValid(): Boolean {
        for (clip in mClipList) {
            if (!clip.isValid) {
                Log.d("dev", "영상 파일을 찾을 수 없습니다..")
                return false
            }
        }
        for (decoData in soundDecoDataList) {
            if (!decoData.isValid) {
                return false
            }
        }

        for (decoData in visualDecoDataList) {
            if (!decoData.isValid) {
                return false
            }
        }

        return true
    }

    /**
     * Returns snap points as start and inclusive end of every clip, using display or UI ranges,
     * plus decos on the listed layers. Duplicates are kept and points are sorted by seconds.
     */
    fun collectMagnetPoints(useClipDisplayTime: Boolean, decoLayers: List<String>): List<CMTime> {
        val magnetPoints = mutableListOf<CMTime>()

        for (clip in mClipList) {
            if (useClipDisplayTime) {
                magnetPoints.add(clip.displayTimeRange.start.copy())
                magnetPoints.add(clip.displayTimeRange.endInclusive.copy())
            } else { // UI time range
                magnetPoints.add(clip.uiTimeRange.start.copy())
                magnetPoints.add(clip.uiTimeRange.endInclusive.copy())
            }
        }

        val funCollectItemTime = { decoData: DecoData ->
            if (decoLayers.contains(decoData.layerID)) {
                magnetPoints.add(decoData.displayTimeRange.start.copy())
                magnetPoints.add(decoData.displayTimeRange.endInclusive.copy())
            }
        }
        visualDecoDataList.forEach {
            funCollectItemTime(it)
        }
        soundDecoDataList.forEach {
            funCollectItemTime(it)
        }

        if (magnetPoints.size > 1) {
            magnetPoints.sortBy { it.seconds }
        }

        return magnetPoints
    }

    /**
     * The items whose isAvailable() is false.
     */
    private fun findPaidItemsIn( decoList: List<DecoData> ): List<DecoData> = decoList.filter { !it.isAvailable() }

    /**
     * The mapping accessors below store converted file names keyed by source path. Paths are built
     * under the owner's converted_video folder, and the *Path getters throw on a missing mapping
     * (!!), so contains* should be checked first.
     */
    fun getDownScaledNameFor( sourcePath : String) : String? = getOwnerProjectRef().mapMedia.mapDownConverted[sourcePath]

     fun containsDownScaledPathFor( sourcePath : String ) : Boolean = getOwnerProjectRef().mapMedia.mapDownConverted.containsKey( sourcePath )

     fun getDownScaledPathFor( sourcePath : String ) : String {
        return generateDownScaledPath(getOwnerProjectRef().mapMedia.mapDownConverted[sourcePath]!!)
    }

     /**
      * Down-scaled, PIP and reversed files all live in the same converted_video folder of the
      * owner project.
      */
     fun generateDownScaledPath( convertedName : String ): String {
        return getOwnerProjectRef().projectCompPath("converted_video") + File.separator + convertedName
    }

     fun containsReversedPathFor( sourcePath : String ) : Boolean = getOwnerProjectRef().mapMedia.mapReversed.containsKey(sourcePath)

     fun getReversedNameFor(sourcePath: String) : String? = getOwnerProjectRef().mapMedia.mapReversed[sourcePath]

     fun getReversedPathFor( sourcePath : String ): String {
        return generateReversedPath(getOwnerProjectRef().mapMedia.mapReversed[sourcePath]!!)
    }

     fun generateReversedPath( convertedName : String ): String {
        return generateDownScaledPath(convertedName)
    }

     fun getPIPDownScaledNameFor( sourcePath : String ) : String? = getOwnerProjectRef().mapMedia.mapPIPConverted[sourcePath]

    /**
     * Every accessor that goes through this resolves to the owner project when one is set,
     * otherwise to this project.
     */
    private fun getOwnerProjectRef() = ownerProject ?: this

     fun containsPIPDownScaledPathFor( sourcePath : String ) : Boolean = getOwnerProjectRef().mapMedia.mapPIPConverted.containsKey( sourcePath )

     fun getPIPDownScaledPathFor( sourcePath : String ) : String {
        return generatePIPDownScaledPath(getOwnerProjectRef().mapMedia.mapPIPConverted[sourcePath]!!)
    }

     fun generatePIPDownScaledPath( convertedName : String ): String {
        return generateDownScaledPath(convertedName)
    }

    /**
     * These shorter names forward one-to-one to the accessors above, with the same owner
     * resolution and the same exceptions.
     */
    fun hasDownScaledResource(sourcePath: String): Boolean = containsDownScaledPathFor(sourcePath)
    fun getDownScaledName(sourcePath: String): String? = getDownScaledNameFor(sourcePath)
    fun getDownScaledPath(sourcePath: String): String = getDownScaledPathFor(sourcePath)
    fun hasPIPScaledResource(sourcePath: String): Boolean = containsPIPDownScaledPathFor(sourcePath)
    fun getPIPScaledName(sourcePath: String): String? = getPIPDownScaledNameFor(sourcePath)
    fun getPIPScaledPath(sourcePath: String): String = getPIPDownScaledPathFor(sourcePath)
    fun generatePIPScaledPath(convertedName: String): String = generatePIPDownScaledPath(convertedName)
    fun putPIPScaledName(sourcePath: String, convertedName: String) = putPIPDownScaledName(sourcePath, convertedName)
    fun hasReversedResource(sourcePath: String): Boolean = containsReversedPathFor(sourcePath)
    fun getReversedName(sourcePath: String): String? = getReversedNameFor(sourcePath)
    fun getReversedPath(sourcePath: String): String = getReversedPathFor(sourcePath)

     fun putDownScaledName( sourcePath : String, convertedName : String ) {
        getOwnerProjectRef().mapMedia.mapDownConverted[sourcePath] = convertedName
    }

     fun putReversedName(sourcePath: String, convertedName: String) {
        getOwnerProjectRef().mapMedia.mapReversed[sourcePath] = convertedName
    }

     fun putPIPDownScaledName(sourcePath: String, convertedName: String) {
        getOwnerProjectRef().mapMedia.mapPIPConverted[sourcePath] = convertedName
    }

    /**
     * An invalid clip that still has a source file becomes an error clip; an invalid clip without
     * one stays as it is. Decos without a source file are removed straight from their lists,
     * without notification.
     */
    fun recoverMissingResources() {
        for (clip in mClipList) {
            if (clip.isValid) continue

            if (clip.hasSourceFile()) {
                Log.d("dev", "원본 미디어 파일이 없습니다.")
                clip.convertToErrorClip()
            }
        }

        soundDecoDataList.removeAll { ele ->  !ele.hasSourceFile() }
        visualDecoDataList.removeAll { ele -> !ele.hasSourceFile() }
    }

    /**
     * An entry is kept while its converted file name (the map value) is in usedSet. Keys are
     * collected first because removing while iterating the map would break the iteration.
     */
    private fun removeUnusedSetIn( table: MutableMap<String, String>, usedSet: Set<String> ) {
        val unusedSet = HashSet<String>()

        for ( pair in table ) {
            if (!usedSet.contains(pair.value)) {
                unusedSet.add(pair.key)
            }
        }

        for ( key in unusedSet )
            table.remove( key )
    }

    /**
     * Meant to receive collectConvertedFileNamesInUse; it prunes this instance's own tables rather
     * than the owner's.
     */
    fun removeUnusedFileMappings(usedSet : Set<String>) {
        removeUnusedSetIn( mapMedia.mapDownConverted, usedSet )
        removeUnusedSetIn( mapMedia.mapPIPConverted, usedSet )
        removeUnusedSetIn( mapMedia.mapReversed, usedSet )
    }

    /**
     * Gathers converted file names still referenced: clips and wrapped PIP clips (movie clips
     * only), VLVideo decos, and internal sound sources.
     */
    fun collectConvertedFileNamesInUse(): Set<String> {
        val convertedNameSet = HashSet<String>()

        for ( clip in clipList + getPIPVideoClipList() ) {
            if (!clip.isMovieClip) continue

            clip.downScaledVideoName?.apply {
                convertedNameSet.add(this)
            }
            clip.reversedVideoName?.apply {
                convertedNameSet.add(this)
            }
        }

        // since v19 a PIP video is a VLVideo deco, which carries its own converted names
        for ( video in visualDecoDataList.filterIsInstance<VLVideo>() )
            convertedNameSet.addAll( listOfNotNull( video.downScaledVideoName, video.reversedVideoName ) )

        for ( decoData in soundDecoDataList ) {
            if (decoData.sourceInfo.isSourceInternal()) {
                val srcStr = decoData.sourceInfo.sourceIntRelPath
                // Keeps only the part after the last separator. Example: "a/b/c.m4a" gives
                // "c.m4a", and a path without a separator stays whole.
                val idx = srcStr.lastIndexOf(File.separator) + 1
                convertedNameSet.add(srcStr.substring(idx))
            }
        }

        return convertedNameSet
    }

    /**
     * Entries already present win; only source paths missing here are copied in.
     */
    fun importResourceMappingsFrom( otherMap: ResourceMappingTable ) {
        importMediaMappingTable( otherMap.mapDownConverted, mapMedia.mapDownConverted )
        importMediaMappingTable( otherMap.mapPIPConverted, mapMedia.mapPIPConverted )
        importMediaMappingTable( otherMap.mapReversed, mapMedia.mapReversed )
    }

    private fun importMediaMappingTable(from : Map<String, String>, to : MutableMap<String, String>) {
        for ( fromPair in from ) {
            if ( !to.containsKey( fromPair.key ) )
                to[fromPair.key] = fromPair.value
        }
    }

    /**
     * Mosaic effects whose range contains time, in visual-list (z) order.
     */
    fun getMosaicDataList( time: CMTime): List<FxMosaicData> {
        val decoDataList = arrayListOf<FxMosaicData>()
        for (deco in visualDecoDataList) {
            if (deco.containsTime(time) && deco is FxMosaicData)
                decoDataList.add(deco)
        }

        return decoDataList
    }

    /**
     * False for a null deco or an unknown type.
     */
    fun containsDeco(decoData: DecoData?): Boolean = decoDataListByType(decoData?.type())?.contains(decoData) ?: false

    /**
     * Starts from the free slot around the deco in its layer. A ranged deco is further limited to
     * where its source media begins and ends on the timeline.
     */
    fun findDecoAdjustableTimeRange(decoData: DecoData): CMTimeRange {
        var timeRange = findAvailableDecoTimeRange(decoData.type(), decoData.layerID, decoData.displayTimeRange.start, decoData.displayTimeRange.endExclusive, decoData.identifier)

        if (decoData is IVLRangedComp) {
            timeRange = CMTimeRange.newFromTo(
                    CMTime.max(timeRange.start, decoData.sourceToGlobalTime(CMTime.kZero())),
                    CMTime.min(decoData.sourceToGlobalTime(decoData.orgDuration), timeRange.endExclusive)
            )
        }

        return timeRange
    }

    /**
     * The deco itself is excluded, so the slot spans from the end of its previous neighbour to the
     * start of its next one.
     */
    fun findDecoMovableTimeRange(decoData: DecoData): CMTimeRange {
        return findAvailableDecoTimeRange(decoData.type(), decoData.layerID, decoData.displayTimeRange.start, decoData.displayTimeRange.endExclusive, decoData.identifier)
    }

    /**
     * Example: duration 20 s and decos 2–5 s and 8–12 s in the layer give points 0, 2, 5, 8, 12,
     * 20, i.e. gaps 0–2, 5–8 and 12–20. startTime 6 returns 5–8, and 9 (inside a deco) returns
     * 12–20. Types that may overlap get the whole project.
     */
    private fun findAvailableDecoTimeRange(decoType: String, decoLayer: String?, startTime: CMTime, endTime: CMTime, excludedDecoID: UUID?): CMTimeRange {
        if (DecoDefs.overlapAllowedFor(decoType)) {
            return CMTimeRange.newFromTo(CMTime.kZero(), duration)
        }

        // Throws for a type decoDataListByType does not know.
        val targetDecoList : MutableList<DecoData> = decoDataListByType(decoType)!!

        // collect the start/end points of the decos in the same layer, as pairs of free slots
        val breakPointsList = LinkedList<CMTime>().apply {
            add(CMTime.kZero())

            targetDecoList.forEach {
                // for the case of movableRange - 자기 clip자신은 포함하지 않는다.
                if (excludedDecoID != null && it.identifier == excludedDecoID) return@forEach
                // 레이어가 같은 containDeco만 포함시킨다.
                if (decoLayer != null && it.layerID != decoLayer) return@forEach

                add(it.displayTimeRange.start.copy())
                add(it.displayTimeRange.endExclusive.copy())
            }

            add(duration.copy())
        }

        // The list always holds an even number of points, so stepping by two below never reads
        // past its end.
        if (breakPointsList.size > 1) {
            breakPointsList.sortBy { it.seconds }
        }

        // Returned when startTime lies after the last gap's end.
        val startRange = CMTimeRange.kZeroRange()
        var j = 0
        while(j < breakPointsList.size) {
            val start = breakPointsList[j]
            val end = breakPointsList[j+1]

            // The first gap whose end is at or after startTime wins, even if startTime lies before
            // that gap's start.
            if ( end >= startTime) {
                return CMTimeRange.newFromTo(start, end)
            }

            j += 2
        }

        return startRange
    }

    // overlay, sound, filter 중에 해당하는 키가 포함된 컬렉션 반환
    fun decoDataListByType(decoType: String?): MutableList<DecoData>? = when (decoType) {
        "sticker", "template", "pip_gif", "text", "frame", "label", "caption",
        "fx_mosaic", "pip_image", "pip_video", "filter_adjust", "filter_fx",
        // since v19 a PIP is the clip class of its media (DecoFactory)
        "image", "gif", "video" ->
            visualDecoDataList

        "sound_bgm", "sound_record", "sound_fx" ->
            soundDecoDataList

        else -> null
    }

    /**
     * Example: slot 5–8 s, start 6 s, default 4 s gives 6–8 s, so the deco never runs into the
     * next one.
     */
    fun allocTimeRangeForNewDeco(decoType: String, layerID: String, startTime: CMTime, defDuration: CMTime): CMTimeRange {
        val slotTimeRange = findNewDecoTimeRangeSlot(decoType, layerID, startTime)
        val reqDuration = CMTime.min(defDuration, slotTimeRange.endExclusive.minus(startTime))

        return CMTimeRange(startTime, reqDuration)
    }

    /**
     * Inside a clip the deco spans to the clip's display end and defDuration is ignored. The start
     * is pulled back so at least the minimum deco duration remains before that end. Outside every
     * clip it gets startTime plus defDuration.
     */
    fun allocTimeRangeForNewDecoWithinClip(decoType: String, layerID: String, startTime: CMTime, defDuration: CMTime): CMTimeRange {
        val clip = findClipAtUITime(startTime)
        if (clip != null) {
            val clipEnd = clip.displayTimeRange.endExclusive
            val decoStart = CMTime.min(startTime, clipEnd.minus(VimoModuleConfig.DECO_MIN_DURATION_CMTIME))
            return CMTimeRange.newFromTo(decoStart, clip.displayTimeRange.endExclusive)
        }

        return CMTimeRange(startTime, defDuration)
    }

    fun canAddDeco(decoType: String, layerID: String, currentTime: CMTime): Boolean {
        val minDuration = VimoModuleConfig.DECO_MIN_DURATION_CMTIME
        // No deco can start within the minimum duration of the project end.
        if (currentTime.compareTo(duration.minus(minDuration)) > 0) return false

        if (DecoDefs.overlapAllowedFor(decoType)) return true

        val list = decoDataListByType(decoType) ?: return false
        for (decoData in list) {
            if (decoData.layerID == null) continue
            if (decoData.layerID!! != layerID) continue

            // keep a minimum gap around the existing deco
            val range = decoData.displayTimeRange.copy()
            // Only the start is pushed back by the minimum; start minus it and duration plus it
            // leave the end unchanged. Example: an existing deco at 3–6 s blocks times from 3 s
            // minus the minimum up to 6 s.
            range.start = range.start.minus(minDuration)
            range.duration = range.duration.plus(minDuration)
            if (range.containsTime(currentTime)) return false
        }
        return true
    }

    /**
     * A pure slot query for a new deco; nothing is excluded and all decos of the layer count.
     */
    fun findNewDecoTimeRangeSlot(decoType: String, layer: String, startTime: CMTime): CMTimeRange {
        return findAvailableDecoTimeRange(decoType, layer, startTime, startTime, null)
    }

    /**
     * Removes the deco from its list and lookup table; notify also tells the editor through
     * EditorNotiHelper.
     */
    fun removeDeco(decoData: DecoData?, notify: Boolean) {
        if (decoData == null) return
        decoDataListByType(decoData.type())?.remove(decoData)

        if (notify) {
            EditorNotiHelper.decoDeleted(decoData)
        }
        mMapID2Deco.remove(decoData.identifier)
    }

    /**
     * Z-order change made on the decos shown at time (the deco order list): targetDeco goes right
     * next to arrivalDeco on the side it came from, in front of it when it moved forward and
     * behind it when it moved back. The decos in between keep their order.
     */
    fun moveAllAffectedDeco(time: CMTime, targetDeco: DecoData, arrivalDeco: DecoData) {
        val list = decoDataListByType(targetDeco.type()) ?: return
        val fromIndex = list.indexOf(targetDeco)
        if (fromIndex < 0 || !list.contains(arrivalDeco)) return

        // Example: [A, B, C, D] moving A onto D counts as forward and gives [B, C, D, A]. Moving D
        // onto B counts as back and gives [A, D, B, C].
        val movesForward = fromIndex < list.indexOf(arrivalDeco)
        list.removeAt(fromIndex)
        val arrivalIndex = list.indexOf(arrivalDeco)
        list.add(if (movesForward) arrivalIndex + 1 else arrivalIndex, targetDeco)
    }

    /**
     * The index applies to the list after the deco is taken out, and visual-list order is the
     * drawing order.
     */
    fun moveDeco(decoData: DecoData?, index: Int) {
        if (decoData == null) return
        val list = decoDataListByType(decoData.type())
        if (list != null) {
            list.remove(decoData)
            list.add(index, decoData)
        }
    }

    /**
     * Covers only PIPVideoData wrappers, not VLVideo PIPs, and each must have a videoClip or the
     * !! throws.
     */
    fun getPIPVideoClipList(): List<VLClip> = getPIPVideoList().map { it.videoClip!! }
    fun getPIPVideoClipIDSet(): Set<UUID> {
        val idSet = HashSet<UUID>()
        for (clip in getPIPVideoClipList()) {
            idSet.add(clip.identifier)
        }

        return idSet
    }

    /**
     * Paths hang off the app's files directory: project/<name>/<compName>.
     */
    fun projectCompPath(compName: String): String {
        return projectFullPath(name) + File.separator + compName
    }

    fun projectFolderPath(): String = projectFullPath(name)

    // since v19 a PIP video is a VLVideo on a PIP layer (ProjectCompatV18toV19); PIPVideoData
    // wrapping a clip (DecoFactory.createPIPVideoDataFromClip) counts too
    val pipVideoList: List<DecoData>
        get() = visualDecoDataList.filter { (it is VLVideo && DecoDefs.isForPIP(it)) || it is PIPVideoData }
    /**
     * The explicit JVM name keeps this getter from clashing with the function getPIPVideoList() in
     * the JVM signature.
     */
    @get:JvmName("PIPVideoListValue")
    val PIPVideoList: List<DecoData> get() = pipVideoList
    /**
     * Identifiers of both kinds of PIP video, as in pipVideoList.
     */
    val PIPVideoIDSet: Set<UUID> get() = pipVideoList.map { it.identifier }.toSet()

    // everything that may sound: the clips, the audible visual decos (PIP videos) and the sounds
    val allAudioItems: List<DecoData>
        get() = mClipList + visualDecoDataList.filter { it is IVLAudibleComp } + soundDecoDataList

    // frees the dynamic resources of the items not shown at time (export, frame by frame)
    fun clearDynamicResources(time: CMTime) {
        // Items whose range contains time keep their dynamic resources.
        for (item in mClipList + visualDecoDataList + soundDecoDataList) {
            if (!item.containsTime(time)) item.clearDynamicResource()
        }
    }

    fun clearAllDynamicResources() {
        for (item in mClipList + visualDecoDataList + soundDecoDataList) item.clearDynamicResource()
    }

    /**
     * Puts a visual deco back into the z-ordered visual list (DecoDefs.isDecoToInsert): after every
     * deco of a lower layer (LayerDefs order), and among the decos of its own layer before the
     * first one that starts after time.
     */
    fun insertDecoByPriority(decoData: DecoData, time: CMTime) {
        // Example: layers L0 < L1 < L2 and list [a(L0), b(L1, 2 s), c(L1, 8 s), d(L2)]. An L1 deco
        // inserted at time 5 s lands after b, giving [a, b, new, c, d].
        val priority = DecoDefs.LayerDefs.fromID(decoData.layerID).ordinal
        var index = 0
        for ((i, deco) in visualDecoDataList.withIndex()) {
            val other = DecoDefs.LayerDefs.fromID(deco.layerID).ordinal
            // The loop keeps the last qualifying position, so the deco lands after every
            // lower-layer deco and every same-layer deco that started at or before time.
            if (other < priority || (other == priority && deco.displayTimeRange.start <= time)) index = i + 1
        }
        addDeco(decoData, index)
    }

    /**
     * Only PIPVideoData wrappers; pipVideoList also counts VLVideo decos on PIP layers.
     */
    fun getPIPVideoList():List<PIPVideoData> {
        return visualDecoDataList.filterIsInstance<PIPVideoData>()
    }

    /**
     * Every wrapper must carry a videoClip, otherwise the !! throws.
     */
    fun findPIPVideoByClipID(clipID: UUID): PIPVideoData? = getPIPVideoList().firstOrNull { it.videoClip!!.identifier == clipID }

    fun findPIPVideoClipByID(clipID: UUID): VLClip? {
        return findPIPVideoByClipID(clipID)?.videoClip
    }

    fun findFirstTemplateActorData(): TemplateActorData? {
        return visualDecoDataList.filterIsInstance<TemplateActorData>().firstOrNull()
    }

    /**
     * Returns decos drawing the SWF transitions showing at time. Each covers the transition's
     * duration starting where the left clip's untransitioned range ends.
     */
    fun getGraphicTransitionsAtTime(time: CMTime): List<DecoData> {
        val graphicTrans = LinkedList<DecoData>()

        for (clip in clipList) {
            val trans = clip.endTransition

            // SWF type only
            if (!trans.isResourceSWF) continue

            // time range for display this transition
            val transitionTimeRange = CMTimeRange(clip.noTransitionTimeRange.endExclusive, trans.duration)
            if (!transitionTimeRange.containsTime(time)) continue

            val oldOverlayDecoData = trans.assocObj as? OverlayDecoData
            val oldSourceAssetName = oldOverlayDecoData?.sourceAssetName

            // The deco stored on the transition is reused while its asset name matches; otherwise
            // a new one is built from the SWF asset and stored for later calls.
            val transDecoData: DecoData? = if (oldSourceAssetName == trans.asset.name) {
                oldOverlayDecoData
            } else {
                // create new SWF TransData
                val swfAsset = VLAssetTransitionManager.getSWFAsset(trans.type)
                val newDecoData = DecoFactory.createDecoDataFromVLAsset(swfAsset!!, this.projectContext)

                // save in the origin long-term transition object
                trans.assocObj = newDecoData
                newDecoData
            }

            if (transDecoData != null) {
                // The range is set again on every call because clip times may have changed since
                // the deco was cached.
                transDecoData.displayTimeRange = transitionTimeRange
                graphicTrans.add(transDecoData)
            }
        }

        return graphicTrans
    }

    /**
     * Only decos added through addDeco are found here.
     */
    fun findDecoByID(decoID: UUID): DecoData?
    {
        return mMapID2Deco[decoID]
    }

    /**
     * Appends to the end of the deco's list, i.e. on top in z-order for visual decos; an unknown
     * type throws on the !!.
     */
    fun addDeco(decoData: DecoData?) {
        if (decoData == null) return
        val list = decoDataListByType(decoData.type())!!
        addDeco(decoData, list.count())
    }

    companion object {
        /**
         * Draws random UUIDs until one has no existing project folder.
         */
        fun generateNewProjectName(): String {
            var projectName: String
            while (true) {
                projectName = UUID.randomUUID().toString()
                val file = File(projectFullPath(projectName))
                if (file.exists() && file.isDirectory) continue
                else break
            }

            return projectName
        }

        /**
         * The owner is set before loading so every clip and deco built during the load gets the
         * owner's shared context.
         */
        @Throws(Exception::class)
        fun loadByName(name: String, ownerProject: Project? = null): Project {
            val project = Project()
            project.ownerProject = ownerProject
            project.loadFromJson(name)

            return project
        }

        /**
         * Tries project.json and then project_backup.json. A readable backup is also copied over
         * the main file, and null means neither file could be read.
         */
        fun loadInformationFromJson(projectMainPath: String, projectBackupPath: String): JSONObject? {
            var result: JSONObject?
            // 1. if the project json exist load from it
            if (FileUtil.checkFileExists(projectMainPath)) {
                result = JsonUtil.loadJson(projectMainPath)
                if (result != null) return result
            }

            // 2. if the backup project json exist load from it
            if (FileUtil.checkFileExists(projectBackupPath)) {
                result = JsonUtil.loadJson(projectBackupPath)
                if (result != null) {
                    FileUtil.copyFile(projectBackupPath, projectMainPath)
                    return result
                }
            }

            return null
        }

        /**
         * Every project folder lives directly under "project" in the app's internal files
         * directory.
         */
        fun projectRootPath(): String {
            return VimoModuleInfo.appContext.filesDir.path + File.separator + "project"
        }

        fun projectFullPath(name: String): String {
            return projectRootPath() + File.separator + name
        }
    }
}
