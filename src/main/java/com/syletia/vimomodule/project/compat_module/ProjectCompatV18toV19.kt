/*
 * Migrates one saved project's JSON from format version 18 to 19 by editing its object tree in
 * place. convert loads project.json, or project_backup.json if that fails, and stamps version 19.
 * It then rewrites animation names on clips and visual decos, and after that restructures sound
 * decos, clips and visual decos, one list at a time through forEachItemOfProject. Every edit is a
 * put on the shared JSONObject, so V18 keys stay beside the new V19 keys. The result is written to
 * the backup path and then copied over project.json.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.animation.visual.visualAnimCttNameMapV0toV1
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 프로젝트 V18 -> V19 변환: Animation/Deco Data 가 변경 되었습니다.
 * PIP_video Clip Struct 와 SoundDeco 타입의 변화가 있습니다.
 *
 * 최상위 구조에 따라서 아래와 같이 3가지로 나뉩니다.
 * [아래 순서대로 처리해야 합니다.]
 *
 * - animation 구조 변경
 *   - Clip Animation 처리
 *   - Deco Animation 처리
 * - Deco Struct 변경
 *   - SoundDeco
 *   - VisualClip
 *   - VisualDeco
 */

@Suppress("ClassName")
internal object ProjectCompatV18toV19 {

    // Project Info Keys
    private const val PROJECT_INFO_KEY_VERSION = "version"
    private const val kPROJECT_VISUAL_DECO_LIST = "visual_deco_data_list"
    private const val kPROJECT_SOUND_DECO_LIST = "sound_deco_data_list"
    private const val kPROJECT_CLIP_DATA_LIST = "visual_clip_data_list"

    /**
     * Together these give <filesDir>/project/<projectName>/project.json and project_backup.json,
     * built by projectFilePath below.
     */
    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_JSON = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON = "project_backup.json"


    @Suppress("SpellCheckingInspection")
    fun convert(projectName: String): Boolean {
        val projectJsonPath = projectFilePath(projectName, PROJECT_INFORMATION_JSON)
        val projectBackupJsonPath = projectFilePath(projectName, PROJECT_INFORMATION_BACKUP_JSON)

        // The backup is read only when project.json is missing or loads as null. If neither loads,
        // nothing is written and false is returned.
        val jsonProject = loadProjectFromJsonFile(projectJsonPath)
            ?: loadProjectFromJsonFile(projectBackupJsonPath)
            ?: return false

        // Update project version
        jsonProject.put(PROJECT_INFO_KEY_VERSION, 19)

        // convertAnimation touches only the three animation sub-objects, while
        // convertDecoStructure rewrites Type and adds the layer, source, mute and reversed keys.
        convertAnimation(jsonProject)

        convertDecoStructure(jsonProject)

        // Save project data to json file
        FileUtil.writeJsonObjectToFile(jsonProject, projectBackupJsonPath)
        // project.json is never written directly. The converted tree goes to the backup file, and
        // when that file exists afterwards it is copied over project.json.
        if (FileUtil.checkFileExists(projectBackupJsonPath)) {
            FileUtil.copyFile(projectBackupJsonPath, projectJsonPath)
        }

        return true
    }

    // Macro for Clip

    @Suppress("SpellCheckingInspection")
    private const val kCLIP_TYPE_V18 = "type"
    private const val kCLIP_REVERSED_V18 = "reverseVideo"
    private const val kCLIP_SOURCE_TIME_RANGE_V18 = "sourceTimeRange"
    private const val kCLIP_GIF_ORG_DURATION_V18 = "gifOrgDuration"
    /**
     * org_duration and org_size use the same key in V18 clip info and in V19 decos, so
     * convertVisualDecoStructure reuses these constants when copying them.
     */
    private const val kCLIP_ORG_DURATION_V18 = "org_duration"
    private const val kCLIP_ORG_SIZE_V18 = "org_size"

    private const val kANIMATION_NAME = "animationName"

    @Suppress("SpellCheckingInspection")
    private const val kVISUAL_ANIM_IN_V18 = "videoInAnimation"
    private const val kVISUAL_ANIM_OVERALL_V18 = "videoOverallAnimation"
    private const val kVISUAL_ANIM_OUT_V18 = "videoOutAnimation"


    // VisualDecoSoundDeco_v19
    private const val kDeco_Type = "Type"
    /**
     * Type is read as the V18 tag and then overwritten with the V19 tag. LayerID is added to every
     * clip, and to decos whose V18 type is a key of mapTypeV18ToNewLayer.
     */
    private const val kDeco_LayerID = "LayerID"

    // SoundDeco_v19
    private const val kSoundDeco_SourceTimeRange_V18 = "soundSourceTimeRange"
    private const val kDECO_SOURCE_TIME_RANGE_V19 = "sourceTimeRange"
    private const val kDecoSoundMute_V18 = "soundMute"
    private const val kDECO_MUTE_V19 = "mute"


    // VisualDeco
    @Suppress("SpellCheckingInspection")
    private const val kPIP_VIDEO_CLIP_INFO_V18 = "pip_video_clip_info"

    private const val kDECO_SOURCE_ORIGIN = "source_origin"
    private const val kDECO_SOURCE_ASSET_NAME = "source_asset_name"
    private const val kDECO_SOURCE_INTERNAL_REL_PATH = "source_internal_rel_path"
    private const val kDECO_SOURCE_EXTERNAL_ASSET_ID = "source_external_asset_id"
    private const val kDECO_SOURCE_EXTERNAL_ABS_PATH = "source_external_abs_path"

    @Suppress("SpellCheckingInspection")
    private const val kDECO_REVERSED_V19 = "reversed"
    private const val kDECO_ORG_SIZE_V19 = "org_size"
    private const val kDECO_ORG_DURATION_V19 = "org_duration"

    @Suppress("SpellCheckingInspection")
    private const val kPIP_VIDEO_MUTE_V18 = "pip_video_mute"


    // Macro for TypeTag Name Changed

    @Suppress("SpellCheckingInspection")
    private const val ClipType_Video_V18 = "video"
    private const val ClipType_GIF_V18 = "gif"
    private const val ClipType_Photo_V18 = "photo"
    private const val ClipType_Blank_V18 = "blank"

    @Suppress("SpellCheckingInspection")
    private const val DECO_TYPE_PIP_VIDEO_V18 = "pip_video"
    private const val DECO_TYPE_PIP_GIF_V18 = "pip_gif"
    private const val DECO_TYPE_PIP_IMAGE_V18 = "pip_image"
    private const val DECO_TYPE_BLANK_V19 = "blank"
    private const val DECO_TYPE_GIF_V19 = "gif"
    private const val DECO_TYPE_IMAGE_V19 = "image"
    private const val DECO_TYPE_VIDEO_V19 = "video"

    // Animation Not-applied Default Resource Name
    private const val ANIMATION_NAME_NONE = "animation_none"

    /**
     * Every timeline clip shares this layer, while decos get a per-type group layer from
     * mapTypeV18ToNewLayer below. In that map, filter_fx and filter_adjust both map to group4_l0.
     */
    private const val LAYER_CLIP_TIMELINE = "timeline_l0"


    // Convert Data

    private val mapTypeV18ToNewLayer = mapOf(
        "sound_bgm" to "group0_l0",
        "sound_fx" to "group0_l1",
        "sound_record" to "group0_l2",

        "sticker" to "group1_l0",
        "frame" to "group1_l1",
        "template" to "group1_l2",

        "text" to "group2_l0",
        "label" to "group2_l1",
        "caption" to "group2_l2",

        "pip_image" to "group3_l0",
        "pip_gif" to "group3_l1",
        "pip_video" to "group3_l2",

        "filter_fx" to "group4_l0",
        "filter_adjust" to "group4_l0",
        "effect" to "group4_l1",
        "fx_mosaic" to "group4_l2",

        )


    /**
     * Only the clip list and the visual deco list are visited, so sound decos keep their data
     * untouched in this pass. A missing list is skipped.
     */
    private fun convertAnimation(jsonProject: JSONObject) {
        // 1. Clip Data Animation

        // 2. Deco Data Animation
        val decoKeyList = listOf(kPROJECT_CLIP_DATA_LIST, kPROJECT_VISUAL_DECO_LIST)
        decoKeyList.forEach { key ->
            forEachItemOfProject(jsonProject, key) { decoJsonObject ->
                // 모든 Deco 들이 동일한 구조와 key 를 가짐.
                convertAnimationName(decoJsonObject)
            }
        }
    }

    /**
     * The in, overall and out animations are converted independently. Any of the three sub-objects
     * may be absent and is then left alone.
     */
    internal fun convertAnimationName(decoJsonObject: JSONObject) {
        with(decoJsonObject) {
            convertEachAnimationName(decoJsonObject, kVISUAL_ANIM_IN_V18)
            convertEachAnimationName(decoJsonObject, kVISUAL_ANIM_OVERALL_V18)
            convertEachAnimationName(decoJsonObject, kVISUAL_ANIM_OUT_V18)
        }
    }

    private fun convertEachAnimationName(decoJsonObject: JSONObject, animationKey: String) {
        val animationInfoObject =
            JsonUtil.getJsonObject(decoJsonObject, animationKey, null) ?: return
        // A present animation object must hold a string animationName, since org.json's getString
        // throws otherwise and the exception propagates out of convert.
        val originalAnimationName = animationInfoObject.getString(kANIMATION_NAME)

        // animation_none is kept as is. Any other name is replaced by its entry in
        // visualAnimCttNameMapV0toV1, and a name with no entry becomes animation_none.
        if (originalAnimationName == ANIMATION_NAME_NONE) {
            // 시작 버전은 V0
        } else {
            // same or convert
            val newAnimTypeName = visualAnimCttNameMapV0toV1[originalAnimationName]
            animationInfoObject.put(kANIMATION_NAME, newAnimTypeName ?: ANIMATION_NAME_NONE)
        }
    }

    private fun convertDecoStructure(jsonProject: JSONObject) {

        forEachItemOfProject(jsonProject, kPROJECT_SOUND_DECO_LIST) { soundDecoObj ->
            convertAudioDecoStructure(soundDecoObj)
        }

        forEachItemOfProject(jsonProject, kPROJECT_CLIP_DATA_LIST) { visualClipObj ->
            convertClipStructure(visualClipObj)
        }

        forEachItemOfProject(jsonProject, kPROJECT_VISUAL_DECO_LIST) { visualDecoObj ->
            convertVisualDecoStructure(visualDecoObj)
        }
    }

    // VisualClip Data
    internal fun convertClipStructure(clip: JSONObject): Unit = with(clip) {
        // reverseVideo -> reversed
        put(kDECO_REVERSED_V19, JsonUtil.getBoolean(this, kCLIP_REVERSED_V18, false))

        // Layer (New)
        put(kDeco_LayerID, LAYER_CLIP_TIMELINE)

        // type is required on a clip, because getString throws when it is absent. A type outside
        // the four V18 tags leaves Type unset, while reversed and LayerID are still added.
        // Example: {type: photo, reverseVideo: true} gains reversed true, LayerID timeline_l0 and
        // Type image.
        val clipType = getString(kCLIP_TYPE_V18)

        when (clipType) {
            ClipType_Blank_V18 -> put(kDeco_Type, DECO_TYPE_BLANK_V19)
            ClipType_Photo_V18 -> put(kDeco_Type, DECO_TYPE_IMAGE_V19)
            ClipType_GIF_V18 -> {
                // gifOrgDuration is copied to org_duration only when it is present as an array;
                // otherwise org_duration is not written.
                JsonUtil.getJsonArray(this, kCLIP_GIF_ORG_DURATION_V18, null)?.let {
                    // copy: gifOrgDuration -> org_duration
                    put(kDECO_ORG_DURATION_V19, it)
                }
                put(kDeco_Type, DECO_TYPE_GIF_V19)
            }
            ClipType_Video_V18 -> put(kDeco_Type, DECO_TYPE_VIDEO_V19)
        }
    }

    // Audio Data
    internal fun convertAudioDecoStructure(soundDeco: JSONObject): Unit = with(soundDeco) {
        // Type defaults to an empty string, which matches no map entry, so such a deco gets no
        // LayerID. Example: Type sound_fx gets LayerID group0_l1, and a missing soundMute becomes
        // mute false.
        val type = JsonUtil.getString(this, kDeco_Type, "")
        // soundSourceTimeRange is copied under sourceTimeRange only when present; the old key is
        // kept.
        var sourceTimeRange = JsonUtil.getJsonArray(this, kSoundDeco_SourceTimeRange_V18, null)
        if (sourceTimeRange != null) {
            put(kDECO_SOURCE_TIME_RANGE_V19, sourceTimeRange)
        }
        put(kDECO_MUTE_V19, JsonUtil.getBoolean(this, kDecoSoundMute_V18, false))

        // Layer (New)
        mapTypeV18ToNewLayer[type]?.let { put(kDeco_LayerID, it) }
    }

    internal fun convertVisualDecoStructure(deco: JSONObject): Unit = with(deco) {
        // The layer is looked up with the V18 type before the when block rewrites Type, because
        // V19 tags such as video are not keys of mapTypeV18ToNewLayer. Example: pip_video gets
        // LayerID group3_l2 and then Type video.
        val decoType = JsonUtil.getString(deco, kDeco_Type, "")
        // Layer (New)
        mapTypeV18ToNewLayer[decoType]?.let { put(kDeco_LayerID, it) }

        // Only the three pip types are rewritten. Every other visual deco keeps its Type and gets
        // at most a LayerID, and pip images and GIFs get reversed false.
        when (decoType) {
            DECO_TYPE_PIP_IMAGE_V18 -> {
                put(kDECO_REVERSED_V19, false)
                put(kDeco_Type, DECO_TYPE_IMAGE_V19)
            }
            DECO_TYPE_PIP_GIF_V18 -> {
                put(kDECO_REVERSED_V19, false)
                put(kDeco_Type, DECO_TYPE_GIF_V19)
            }
            DECO_TYPE_PIP_VIDEO_V18 -> {
                // The V18 pip_video_clip_info object is flattened onto the deco itself. If it is
                // missing, no source fields are written, but mute, reversed false and Type video
                // still are.
                val videoSourceInfo = JsonUtil.getJsonObject(this, kPIP_VIDEO_CLIP_INFO_V18, null)

                videoSourceInfo?.let { source ->
                    put(kDECO_SOURCE_ORIGIN, JsonUtil.getString(source, kDECO_SOURCE_ORIGIN, "none"))
                    // Source fields missing from the clip info get defaults: source_origin none,
                    // empty strings for the name and paths, and -1 for source_external_asset_id.
                    put(kDECO_SOURCE_ASSET_NAME, JsonUtil.getString(source, kDECO_SOURCE_ASSET_NAME, ""))
                    put(
                        kDECO_SOURCE_INTERNAL_REL_PATH,
                        JsonUtil.getString(source, kDECO_SOURCE_INTERNAL_REL_PATH, "")
                    )
                    put(
                        kDECO_SOURCE_EXTERNAL_ASSET_ID,
                        JsonUtil.getLong(source, kDECO_SOURCE_EXTERNAL_ASSET_ID, -1)
                    )
                    put(
                        kDECO_SOURCE_EXTERNAL_ABS_PATH,
                        JsonUtil.getString(source, kDECO_SOURCE_EXTERNAL_ABS_PATH, "")
                    )

                    // sourceTimeRange
                    JsonUtil.getJsonArray(source, kCLIP_SOURCE_TIME_RANGE_V18, null)?.let { range ->
                        put(kDECO_SOURCE_TIME_RANGE_V19, range)
                    }

                    // org_duration
                    JsonUtil.getJsonArray(source, kCLIP_ORG_DURATION_V18, null)?.let { duration ->
                        put(kCLIP_ORG_DURATION_V18, duration)
                    }

                    // org_size
                    JsonUtil.getJsonArray(source, kCLIP_ORG_SIZE_V18, null)?.let { size ->
                        put(kCLIP_ORG_SIZE_V18, size)
                    }
                }

                // mute
                put(kDECO_MUTE_V19, JsonUtil.getBoolean(this, kPIP_VIDEO_MUTE_V18, false))

                // reversed
                put(kDECO_REVERSED_V19, false)

                put(kDeco_Type, DECO_TYPE_VIDEO_V19)
            }
        }
    }

    /**
     * Runs action on each object of the list under keyOfList, in index order, so the objects are
     * changed in place. When getJsonArray yields null, nothing runs.
     */
    private fun forEachItemOfProject(projectJsonObject: JSONObject, keyOfList: String, action: (JSONObject) -> Unit) {
        JsonUtil.getJsonArray(projectJsonObject, keyOfList, null)?.let { jsonArray ->
            for (idx in 0 until jsonArray.length()) {
                action(jsonArray.getJSONObject(idx) ?: continue)
            }
        }
    }

    /**
     * A missing file gives null, which lets convert fall back to the backup. Otherwise the result
     * is whatever JsonUtil.loadJson returns, which convert also treats as possibly null.
     */
    private fun loadProjectFromJsonFile(path: String): JSONObject? {
        return if (FileUtil.checkFileExists(path)) {
            JsonUtil.loadJson(path)
        } else {
            null
        }
    }

    // Path for Project
    private fun projectFilePath(projectName: String, filename: String): String {
        return projectPath(projectName) + '/' + filename
    }

    private fun projectPath(projectName: String): String {
        return projectRootPath() + '/' + projectName
    }

    private fun projectRootPath(): String {
        return VimoModuleInfo.appContext.filesDir.path + '/' + PROJECT_ROOT_DIR
    }

}
