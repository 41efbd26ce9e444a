/*
 * Upgrades a project document from version 12 to 13 by recording on each recognised clip and deco
 * where its content comes from. convert loads project.json, stamps version 13, and then runs four
 * passes: over the clip list and over the overlay, sound and filter deco lists. Each pass reads
 * and writes only its own array, so their order does not change the result. Each pass classifies
 * an element by its type string and hands it to one of the markSource helpers, which between them
 * define the five source_* keys. The result is written to project_backup.json and copied to
 * project.json only if that backup path exists.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/*
    각 deco의 content source 정보를 아래와 같은 형태로 기록한다.
        {
            source_origin : "none, external, internal, asset",
            source_external_asset_id: (id or -1),
            source_external_abs_path: (path or ""),
            source_internal_rel_path: (relative path or ""),
            source_asset_name : (string or ""),
        }

    1. main clip
        : blank, none -> none
        : 그 외 -> external (asset_id, sourcepath 값을 그대로 넣음)

    2. sound deco
        : sound_bgm, sound_fx -> asset (Name 값)
        : sound_record -> internal (Name에 확장자 .m4a를 붙인 상대 경로)

    3. effect filter
        : filter_fx -> asset (Name 값)
        : filter_adjust -> none

    4. overlay deco
        : sticker, transition, template, text, frame, label, caption -> asset (Name 값)
        : pip_gif, pip_image -> external (AssetID 값)
        : pip_video -> pip_video_clip_info는 external, deco 자체는 none
        : fx_mosaic -> none
 */

internal object ProjectCompatV12toV13 {
    /**
     * Returns false only when project.json is missing or loadJson yields null. After that it
     * returns true regardless of how the save goes.
     */
    fun convert(projectName: String): Boolean {
        val jsonObject = loadProjectFromJsonFileV12(projectFilePathV12(projectName, PROJECT_INFORMATION_JSON_V12))
            ?: return false

        jsonObject.put(PROJECT_INFO_KEY_VERSION_V13, 13) // set latest version

        convertClipList(jsonObject)
        convertOverlayDecoList(jsonObject)
        convertSoundDecoList(jsonObject)
        convertEffectDecoList(jsonObject)

        val backupPath = projectFilePathV13(projectName, PROJECT_INFORMATION_BACKUP_JSON_V13)
        val savePath = projectFilePathV13(projectName, PROJECT_INFORMATION_JSON_V13)

        FileUtil.writeJsonObjectToFile(jsonObject, backupPath)
        if (FileUtil.checkFileExists(backupPath)) {
            // project.json is only produced by copying the backup, never written directly.
            FileUtil.copyFile(backupPath, savePath)
        }

        return true
    }

    private fun convertClipList(jsonProject: JSONObject) {
        // A project without a clip list skips this pass. Each clip must carry a "type" string,
        // because getString throws JSONException otherwise and aborts convert before saving.
        val clipList = JsonUtil.getJsonArray(jsonProject, kPROJECT_CLIP_LIST_V12, null) ?: return
        for (i in 0 until clipList.length()) {
            val clip = clipList.getJSONObject(i) ?: continue
            val clipType = clip.getString(kCLIP_TYPE_V12)
            if (clipType == ClipType_Blank_V12 || clipType == ClipType_None_V12) {
                markSourceNone(clip)
            } else {
                // Every clip type other than blank or none, including unknown ones, becomes
                // external. A missing asset_id gives -1 and a missing sourcepath gives "", which
                // are the same values the none case writes.
                val sourceExAssetID = JsonUtil.getLong(clip, kDECO_CLIP_ASSET_ID_V12, -1)
                val sourceExAbsPath = JsonUtil.getString(clip, kDECO_CLIP_SOURCE_PATH_V12, "")
                markSourceExternal(clip, sourceExAssetID, sourceExAbsPath)
            }
        }
    }

    private fun convertSoundDecoList(jsonProject: JSONObject) {
        val soundDecoList = JsonUtil.getJsonArray(jsonProject, kPROJECT_SOUND_DECO_LIST_V12, null) ?: return

        for (i in 0 until soundDecoList.length()) {
            val soundDeco = soundDecoList.getJSONObject(i) ?: continue

            // 알 수 없는 type은 무시한다.
            when (soundDeco.getString(kDECO_TYPE_V12)) {
                DECO_TYPE_SOUND_BGM_V12, DECO_TYPE_SOUND_FX_V12 -> {
                    // For BGM and sound effects the asset name is the deco's "Name", or "" when it
                    // is absent.
                    val decoAssetName = JsonUtil.getString(soundDeco, kDECO_ASSET_NAME_V12, "")
                    markSourceAsset(soundDeco, decoAssetName)
                }
                DECO_TYPE_SOUND_RECORD_V12 -> {
                    // Example: a recording whose Name is "rec1" gets the internal relative path
                    // "rec1.m4a". With no Name the path is just ".m4a".
                    val fileName = JsonUtil.getString(soundDeco, kDECO_ASSET_NAME_V12, "") + RECORD_FILE_EXT_V12
                    markSourceInternal(soundDeco, fileName)
                }
            }
        }
    }

    private fun convertEffectDecoList(jsonProject: JSONObject) {
        val effectDecoList = JsonUtil.getJsonArray(jsonProject, kPROJECT_FILTER_DECO_LIST_V12, null) ?: return
        for (i in 0 until effectDecoList.length()) {
            val decoFilter = effectDecoList.getJSONObject(i) ?: continue
            // Filter types other than filter_fx and filter_adjust receive no source keys at all.
            when(decoFilter.getString(kDECO_TYPE_V12)) {
                DECO_TYPE_FILTER_FX_V12 -> {
                    val decoAssetName = JsonUtil.getString(decoFilter, kDECO_ASSET_NAME_V12, "")
                    markSourceAsset(decoFilter, decoAssetName)
                }
                DECO_TYPE_FILTER_ADJUST_V12 -> {
                    // Adjust filters have no content source, so all five fields get their empty
                    // values.
                    markSourceNone(decoFilter)
                }
            }
        }
    }

    private fun convertOverlayDecoList(jsonProject: JSONObject) {
        val overlayList =  JsonUtil.getJsonArray(jsonProject, kPROJECT_OVERLAY_DECO_LIST_V12, null) ?: return
        for (i in 0 until overlayList.length()) {
            val overlay = overlayList.getJSONObject(i) ?: continue
            // Overlay types not listed below fall through the when and get no source keys.
            // Overlays use the key "Type", while clips use "type".
            when(overlay.getString(kDECO_TYPE_V12)) {
                // asset.
                DECO_TYPE_ACTOR_V12, DECO_TYPE_TRANSITION_V12, DECO_TYPE_TEMPLATE_V12, DECO_TYPE_TEXT_V12, DECO_TYPE_FRAME_V12,
                DECO_TYPE_LABEL_V12, DECO_TYPE_CAPTION_V12 -> {
                    val decoAssetName = JsonUtil.getString(overlay, kDECO_ASSET_NAME_V12, "")
                    markSourceAsset(overlay, decoAssetName)
                }

                // external - Pip
                DECO_TYPE_PIP_GIF_V12, DECO_TYPE_PIP_IMAGE_V12 -> {
                    // For PIP images and GIFs only AssetID is read, defaulting to -1. The absolute
                    // path is always written as "".
                    val pipAssetId = JsonUtil.getLong(overlay, kDECO_PIP_ASSET_ID_V12, -1)
                    markSourceExternal(overlay, pipAssetId, "")
                }
                // external - Pip Video(Main Asset)
                DECO_TYPE_PIP_VIDEO_V12  -> {
                    // The nested clip info receives external asset_id and sourcepath, just as a
                    // main clip does, while the pip_video overlay itself is marked none. If
                    // pip_video_clip_info is absent, only the overlay is marked.
                    val pipVideoClipInfo = JsonUtil.getJsonObject(overlay, kDECO_PIP_VIDEO_CLIP_INFO_V12, null)
                    pipVideoClipInfo?.let {
                        // 100% external(pip info -> external에 넣어줌)
                        val clipAssetID = JsonUtil.getLong(pipVideoClipInfo, kDECO_CLIP_ASSET_ID_V12, -1)
                        val clipAbsPath = JsonUtil.getString(pipVideoClipInfo, kDECO_CLIP_SOURCE_PATH_V12, "")
                        markSourceExternal(pipVideoClipInfo, clipAssetID, clipAbsPath)
                    }

                    // none
                    markSourceNone(overlay)
                }

                // none
                DECO_TYPE_FX_MOSAIC_V12 -> {
                    markSourceNone(overlay)
                }
            }
        }
    }

    private fun loadProjectFromJsonFileV12(path: String): JSONObject? {
        return if (FileUtil.checkFileExists(path)) {
            JsonUtil.loadJson(path)
        } else {
            null
        }
    }

    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_JSON_V12 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V12 = "project_backup.json"
    private const val PROJECT_INFORMATION_JSON_V13 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V13 = "project_backup.json"

    private fun projectRootPath(): String {
        return "${VimoModuleInfo.appContext.filesDir.path}/$PROJECT_ROOT_DIR"
    }
    private fun projectRootPathV12(): String {
        return projectRootPath()
    }
    private fun projectRootPathV13(): String {
        return projectRootPath()
    }
    private fun projectPathV12(projectName: String): String {
        return "${projectRootPathV12()}/$projectName"
    }
    private fun projectPathV13(projectName: String): String {
        return "${projectRootPathV13()}/$projectName"
    }
    private fun projectFilePathV12(projectName: String, filename: String): String {
        return "${projectPathV12(projectName)}/$filename"
    }
    private fun projectFilePathV13(projectName: String, filename: String): String {
        return "${projectPathV13(projectName)}/$filename"
    }

    private const val PROJECT_INFO_KEY_VERSION_V12 = "version"
    private const val PROJECT_INFO_KEY_VERSION_V13 = "version"

    private const val ClipType_Blank_V12 = "blank"
    private const val ClipType_None_V12 = "none"

    private const val RECORD_FILE_EXT_V12 = ".m4a"

    private const val kPROJECT_CLIP_LIST_V12 = "visual_clip_data_list"
    private const val kCLIP_TYPE_V12 = "type"
    private const val kDECO_CLIP_ASSET_ID_V12 = "asset_id"
    private const val kDECO_CLIP_SOURCE_PATH_V12 = "sourcepath"

    private const val kDECO_SOURCE_ORIGIN_V13 = "source_origin"
    private const val kDECO_SOURCE_EXTERNAL_ASSET_ID_V13 = "source_external_asset_id"
    private const val kDECO_SOURCE_EXTERNAL_ABS_PATH_V13 = "source_external_abs_path"
    private const val kDECO_SOURCE_INTERNAL_REL_PATH_V13 = "source_internal_rel_path"
    private const val kDECO_SOURCE_ASSET_NAME_V13 = "source_asset_name"

    private const val kPROJECT_OVERLAY_DECO_LIST_V12 = "overlay_deco_data_list"
    private const val kPROJECT_SOUND_DECO_LIST_V12 = "sound_deco_data_list"
    private const val kPROJECT_FILTER_DECO_LIST_V12 = "filter_deco_data_list"
    private const val kDECO_TYPE_V12 = "Type"
    private const val DECO_TYPE_ACTOR_V12 = "sticker"
    private const val DECO_TYPE_TRANSITION_V12 = "transition"
    private const val DECO_TYPE_TEMPLATE_V12 = "template"
    private const val DECO_TYPE_FX_MOSAIC_V12 = "fx_mosaic"
    private const val DECO_TYPE_TEXT_V12 = "text"
    private const val DECO_TYPE_FRAME_V12 = "frame"
    private const val DECO_TYPE_LABEL_V12 = "label"
    private const val DECO_TYPE_CAPTION_V12 = "caption"
    private const val DECO_TYPE_SOUND_BGM_V12 = "sound_bgm"
    private const val DECO_TYPE_SOUND_RECORD_V12 = "sound_record"
    private const val DECO_TYPE_SOUND_FX_V12 = "sound_fx"
    private const val DECO_TYPE_FILTER_FX_V12 = "filter_fx"
    private const val DECO_TYPE_FILTER_ADJUST_V12 = "filter_adjust"
    private const val DECO_TYPE_PIP_GIF_V12 = "pip_gif"
    private const val DECO_TYPE_PIP_IMAGE_V12 = "pip_image"
    private const val DECO_TYPE_PIP_VIDEO_V12 = "pip_video"
    private const val kDECO_PIP_VIDEO_CLIP_INFO_V12 = "pip_video_clip_info"
    private const val kDECO_PIP_ASSET_ID_V12 = "AssetID"
    private const val kDECO_ASSET_NAME_V12 = "Name"


    private const val DECO_SOURCE_ORIGIN_NONE_V13 = "none"
    private const val DECO_SOURCE_ORIGIN_EXTERNAL_V13 = "external"
    private const val DECO_SOURCE_ORIGIN_INTERNAL_V13 = "internal"
    private const val DECO_SOURCE_ORIGIN_ASSET_V13 = "asset"

    /**
     * Each of the four markers writes all five source_* keys and fills the ones that don't apply
     * to the chosen origin with -1 or "". As a result, every marked element has the complete key
     * set, and any earlier values under those keys are replaced.
     */
    private fun markSourceNone(deco: JSONObject) {
        deco.put(kDECO_SOURCE_ORIGIN_V13, DECO_SOURCE_ORIGIN_NONE_V13)
        deco.put(kDECO_SOURCE_EXTERNAL_ASSET_ID_V13, -1)
        deco.put(kDECO_SOURCE_EXTERNAL_ABS_PATH_V13, "")
        deco.put(kDECO_SOURCE_INTERNAL_REL_PATH_V13, "")
        deco.put(kDECO_SOURCE_ASSET_NAME_V13, "")
    }

    /**
     * The asset ID and path are stored as given, including the -1 and "" defaults the callers pass
     * for missing input.
     */
    private fun markSourceExternal(deco: JSONObject, externalAssetID: Long, externalAbsPath: String) {
        deco.put(kDECO_SOURCE_ORIGIN_V13, DECO_SOURCE_ORIGIN_EXTERNAL_V13)
        deco.put(kDECO_SOURCE_EXTERNAL_ASSET_ID_V13, externalAssetID)
        deco.put(kDECO_SOURCE_EXTERNAL_ABS_PATH_V13, externalAbsPath)
        deco.put(kDECO_SOURCE_INTERNAL_REL_PATH_V13, "")
        deco.put(kDECO_SOURCE_ASSET_NAME_V13, "")
    }

    private fun markSourceInternal(deco: JSONObject, internalRelPath: String) {
        deco.put(kDECO_SOURCE_ORIGIN_V13, DECO_SOURCE_ORIGIN_INTERNAL_V13)
        deco.put(kDECO_SOURCE_EXTERNAL_ASSET_ID_V13, -1)
        deco.put(kDECO_SOURCE_EXTERNAL_ABS_PATH_V13, "")
        deco.put(kDECO_SOURCE_INTERNAL_REL_PATH_V13, internalRelPath)
        deco.put(kDECO_SOURCE_ASSET_NAME_V13, "")
    }

    private fun markSourceAsset(deco: JSONObject, assetName: String) {
        deco.put(kDECO_SOURCE_ORIGIN_V13, DECO_SOURCE_ORIGIN_ASSET_V13)
        deco.put(kDECO_SOURCE_EXTERNAL_ASSET_ID_V13, -1)
        deco.put(kDECO_SOURCE_EXTERNAL_ABS_PATH_V13, "")
        deco.put(kDECO_SOURCE_INTERNAL_REL_PATH_V13, "")
        deco.put(kDECO_SOURCE_ASSET_NAME_V13, assetName)
    }
}
