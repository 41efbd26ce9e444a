/*
 * Upgrades one saved project's JSON from version 16 to 17 and writes it back to disk. convert
 * loads project.json, or project_backup.json if the first is absent, and sets version to 17. It
 * then changes that one JSONObject in three passes, in this order: font names are remapped for
 * label, text and caption decos; each non-empty filterName is copied into a nested filterInfo
 * object on clips and visual decos; and a LayerID is stamped on every clip, sound deco and visual
 * deco. The only state the passes share is the JSON object passed between them.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.font.getFontCttNameMapV7toV8
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 프로젝트 json 변환 클래스 (v16 -> v17)
 */
object ProjectCompatV16toV17 {

    /** private 상수 */
    private const val PROJECT_ROOT_DIR = "project"
    /**
     * Both files live in the same project folder; the backup name is both a fallback source for
     * loading and the staging target for the converted result.
     */
    private const val PROJECT_INFORMATION_JSON = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON = "project_backup.json"

    private const val PROJECT_INFO_KEY_VERSION = "version"
    /**
     * Key of the visual deco array, read by all three passes; getJSONArray throws a JSONException
     * if it is missing, so conversion stops there rather than returning false.
     */
    private const val PROJECT_VISUAL_DECO_LIST = "visual_deco_data_list"

    /**
     * Every clip gets this id directly in fillLayerIdentifiers, whatever its Type.
     */
    private const val LAYER_ID_TIMELINE_L0_V17 = "timeline_l0"
    private const val LAYER_ID_G0L0_BGM_V17 = "group0_l0"
    private const val LAYER_ID_G0L1_SFX_V17 = "group0_l1"
    private const val LAYER_ID_G0L2_REC_V17 = "group0_l2"
    private const val LAYER_ID_G0L3_TTS_V17 = "group0_l3"
    private const val LAYER_ID_G1L0_STK_V17 = "group1_l0"
    private const val LAYER_ID_G1L1_FRM_V17 = "group1_l1"
    private const val LAYER_ID_G1L2_TPL_V17 = "group1_l2"
    private const val LAYER_ID_G1L3_SHP_V17 = "group1_l3"
    private const val LAYER_ID_G2L0_TXT_V17 = "group2_l0"
    private const val LAYER_ID_G2L1_LBL_V17 = "group2_l1"
    private const val LAYER_ID_G2L2_CAP_V17 = "group2_l2"
    private const val LAYER_ID_G2L3_NON_V17 = "group2_l3"
    private const val LAYER_ID_G3L0_IMG_V17 = "group3_l0"
    private const val LAYER_ID_G3L1_GIF_V17 = "group3_l1"
    private const val LAYER_ID_G3L2_VID_V17 = "group3_l2"
    private const val LAYER_ID_G3L3_NON_V17 = "group3_l3"
    private const val LAYER_ID_G4L0_FIL_V17 = "group4_l0"
    private const val LAYER_ID_G4L1_SFX_V17 = "group4_l1"
    private const val LAYER_ID_G4L2_MOS_V17 = "group4_l2"
    private const val LAYER_ID_G4L3_NON_V17 = "group4_l3"
    /**
     * Serves twice: as the default Type when an item has no Type key, and as the LayerID for any
     * Type not found in mapDecoType2Layer.
     */
    private const val LAYER_ID_NONE_V17 = "none"

    /**
     * Its map entry points to the timeline layer, but clips are stamped without a map lookup.
     */
    private const val COMP_TYPE_CLIP = "media_clip"
    private const val kPROJECT_CLIP_DATA_LIST = "visual_clip_data_list"

    private const val DECO_TYPE_SOUND_BGM = "sound_bgm"
    private const val DECO_TYPE_SOUND_FX = "sound_fx"
    private const val DECO_TYPE_SOUND_RECORD = "sound_record"
    /**
     * Only fillLayerIdentifiers touches sound decos; fonts and filters are left alone there.
     */
    private const val kPROJECT_SOUND_DECO_LIST = "sound_deco_data_list"
    private const val DECO_TYPE_ACTOR = "sticker"
    private const val DECO_TYPE_FRAME = "frame"
    private const val DECO_TYPE_TEMPLATE = "template"
    private const val DECO_TYPE_TEXT = "text"
    private const val DECO_TYPE_LABEL = "label"
    private const val DECO_TYPE_CAPTION = "caption"
    private const val DECO_TYPE_PIP_IMAGE = "pip_image"
    private const val DECO_TYPE_PIP_GIF = "pip_gif"
    private const val DECO_TYPE_PIP_VIDEO = "pip_video"
    private const val DECO_TYPE_EFFECT_FILTER = "filter_fx"
    /**
     * filter_adjust and filter_fx both map to group4_l0, so the two kinds share one layer.
     */
    private const val DECO_TYPE_EFFECT_ADJUST = "filter_adjust"
    private const val DECO_TYPE_EFFECT_SPECIAL = "effect"
    private const val DECO_TYPE_FX_MOSAIC = "fx_mosaic"

    //  decoType 과 layerID 매핑 테이블
    private val mapDecoType2Layer = mapOf(
        COMP_TYPE_CLIP to LAYER_ID_TIMELINE_L0_V17,

        DECO_TYPE_SOUND_BGM to LAYER_ID_G0L0_BGM_V17,
        DECO_TYPE_SOUND_FX to LAYER_ID_G0L1_SFX_V17,
        DECO_TYPE_SOUND_RECORD to LAYER_ID_G0L2_REC_V17,

        DECO_TYPE_ACTOR to LAYER_ID_G1L0_STK_V17,
        DECO_TYPE_FRAME to LAYER_ID_G1L1_FRM_V17,
        DECO_TYPE_TEMPLATE to LAYER_ID_G1L2_TPL_V17,

        DECO_TYPE_TEXT to LAYER_ID_G2L0_TXT_V17,
        DECO_TYPE_LABEL to LAYER_ID_G2L1_LBL_V17,
        DECO_TYPE_CAPTION to LAYER_ID_G2L2_CAP_V17,

        DECO_TYPE_PIP_IMAGE to LAYER_ID_G3L0_IMG_V17,
        DECO_TYPE_PIP_GIF to LAYER_ID_G3L1_GIF_V17,
        DECO_TYPE_PIP_VIDEO to LAYER_ID_G3L2_VID_V17,

        DECO_TYPE_EFFECT_FILTER to LAYER_ID_G4L0_FIL_V17,
        DECO_TYPE_EFFECT_ADJUST to LAYER_ID_G4L0_FIL_V17,
        DECO_TYPE_EFFECT_SPECIAL to LAYER_ID_G4L1_SFX_V17,
        DECO_TYPE_FX_MOSAIC to LAYER_ID_G4L2_MOS_V17,
    )


    // ---------------------------------------------- (v16) 항목 관련 ------------------------------------------------------

    private const val kASSET_CAPTION_NAME_FONT_NAME = "NameFontName"
    /**
     * Caption holds a nested object whose NameFontName is remapped separately from the deco's own
     * FontName.
     */
    private const val kASSET_CAPTION_CAPTION = "Caption"

    private const val kDECO_TYPE = "Type"
    /**
     * The same FontName key is used on label decos, caption decos and every text attribute object.
     */
    private const val kASSET_LABEL_FONT_NAME = "FontName"

    private const val kTEXT_DEFAULT_ATTR_V16 = "DefaultTextAttribute"
    private const val kTEXT_CHARACTER_ATTR_LIST_V16 = "CharacterAttributesList"

    private const val kOVERLAY_DECO_FILTER_NAME_V16 = "filterName"
    /**
     * The old and new filterName keys are the same string, and the top-level filterName is not
     * removed, so after conversion the name appears both at top level and inside filterInfo.
     */
    private const val kOVERLAY_DECO_FILTER_INFO_V17 = "filterInfo"
    private const val kOVERLAY_DECO_FILTER_NAME_V17 = "filterName"

    // (v17) 정보
    private const val kDeco_LayerID_V17 = "LayerID"

    /** v16 -> v17 변환 함수 */
    fun convert(projectName: String): Boolean {
        // 1. 프로젝트 json 파일 불러오기
        val path = projectFilePath(projectName, PROJECT_INFORMATION_JSON)
        // For a project named "p1" the two paths are <filesDir>/project/p1/project.json and
        // <filesDir>/project/p1/project_backup.json; the name is joined into the path as it is.
        val path_bk = projectFilePath(projectName, PROJECT_INFORMATION_BACKUP_JSON)
        // Returns null only when the file does not exist, which is what triggers the fallback
        // below.
        var json = loadProjectFromJsonFile(path)
        if (json == null) {
            json = loadProjectFromJsonFile(path_bk)
            // Neither file exists, so nothing is changed on disk.
            if (json == null) {
                // 두 파일다 없을 경우 실패 return
                return false
            }
        }

        // 2. 프로젝트 버전 17로 업데이트
        json.put(PROJECT_INFO_KEY_VERSION, 17)

        // 4. font 치환
        convertFontName(json)

        // 5. 각 clip / deco 의 filterName -> filterInfo 객체로 변환
        convertFilter(json)

        // 6. layer id 식별자 부여 (v16 -> v17)
        fillLayerIdentifiers(json)

        // convert(ong) 완료된 후 json 파일 백업
        FileUtil.writeJsonObjectToFile(json, path_bk)

        // convert(ong) 완료된 후 json 파일 정상 저장
        if (FileUtil.checkFileExists(path_bk)) {
            // The main file is overwritten only by copying from the backup after the converted
            // JSON has been written there; if no backup file exists at this point, project.json is
            // left as it was.
            FileUtil.copyFile(path_bk, path)
        }

        // Once a file has been loaded, true is returned whatever the write and copy did.
        return true
    }

    // ------ (v16 -> v17) 새로 추가된 항목 보완 함수 정의 -----

    private fun fillLayerIdentifiers(jsonProject : JSONObject) {
        // (v17) 클립
        val jsonClipArray = jsonProject.getJSONArray(kPROJECT_CLIP_DATA_LIST)
        // Every clip must be a JSON object; org.json's getJSONObject throws instead of returning
        // null, so the let block runs for each element.
        val clipLength = jsonClipArray.length()
        for (i in 0 until clipLength) {
            val jsonItem = jsonClipArray.getJSONObject(i)
            jsonItem?.let {
                it.put(kDeco_LayerID_V17, LAYER_ID_TIMELINE_L0_V17)
            }
        }

        // (v17) 사운드 deco
        val jsonDecoSoundArray = jsonProject.getJSONArray(kPROJECT_SOUND_DECO_LIST)
        val decoSoundLength = jsonDecoSoundArray.length()
        for (i in 0 until decoSoundLength) {
            val jsonItem = jsonDecoSoundArray.getJSONObject(i)
            jsonItem?.let {
                // A missing Type reads as "none", which has no map entry and so also gives the
                // LayerID "none"; for example "sound_fx" gives group0_l1.
                val decoType = JsonUtil.getString(it, kDECO_TYPE, LAYER_ID_NONE_V17)
                val layerId = mapDecoType2Layer[decoType] ?: LAYER_ID_NONE_V17
                it.put(kDeco_LayerID_V17, layerId)
            }
        }

        // (v17) 오버레이 deco
        val jsonDecoVisualArray = jsonProject.getJSONArray(PROJECT_VISUAL_DECO_LIST)
        val decoVisualLength = jsonDecoVisualArray.length()
        for (i in 0 until decoVisualLength) {
            val jsonItem = jsonDecoVisualArray.getJSONObject(i)
            jsonItem?.let {
                val decoType = JsonUtil.getString(it, kDECO_TYPE, LAYER_ID_NONE_V17)
                // For example "pip_gif" gives group3_l1, "filter_adjust" gives group4_l0, and an
                // unlisted Type such as "shape" gives "none".
                val layerId = mapDecoType2Layer[decoType] ?: LAYER_ID_NONE_V17
                it.put(kDeco_LayerID_V17, layerId)
            }
        }
    }

    // ------ (v16 -> v17) font / filter 변환 함수 정의 -----

    // caption deco 의 font 이름 치환
    private fun convertCaptionDecoFontName(jsonItem: JSONObject) {
        // render text
        replaceFontName(jsonItem, kASSET_LABEL_FONT_NAME)

        // attribute text (Caption 내 textAttr)
        if (jsonItem.has(kASSET_CAPTION_CAPTION)) {
            // Only a caption that has a Caption object gets its NameFontName remapped; without
            // one, only the deco-level FontName is changed.
            val jsonTextAttrCaptionObject = jsonItem.getJSONObject(kASSET_CAPTION_CAPTION)
            replaceFontName(jsonTextAttrCaptionObject, kASSET_CAPTION_NAME_FONT_NAME)
        }
    }

    // filterName 값 -> filterInfo 객체로 변환
    private fun convertEachFilterName(decoJsonObject: JSONObject) {
        // filter name 값 획득 (빈 값인 경우 넣지 않음)
        if (decoJsonObject.has(kOVERLAY_DECO_FILTER_NAME_V16) == false) {
            // Items with no filterName key are left without a filterInfo.
            return
        }

        val filterName = decoJsonObject.getString(kOVERLAY_DECO_FILTER_NAME_V16)
        // An empty name is treated the same as a missing one, so filterName "" adds nothing.
        if (filterName.isEmpty()) {
            return
        }

        // filterInfo 객체 생성
        var jsonItem = JSONObject()
        // For filterName "x" the item gains filterInfo {"filterName":"x"}.
        jsonItem.put(kOVERLAY_DECO_FILTER_NAME_V17, filterName)

        // deco 에 filterInfo 객체로 주입
        decoJsonObject.put(kOVERLAY_DECO_FILTER_INFO_V17, jsonItem)
    }

    // clip / overlay deco 의 filterName -> filterInfo 객체로 변환하는 convert 함수
    private fun convertFilter(jsonProject: JSONObject) {
        // clip
        val jsonClipArray: JSONArray = jsonProject.getJSONArray(kPROJECT_CLIP_DATA_LIST)
        // Clips come first and visual decos second; the order does not matter, since each item is
        // handled on its own.
        val clipLength = jsonClipArray.length()
        for (i in 0 until clipLength) {
            val jsonObject = jsonClipArray.getJSONObject(i)
            jsonObject?.let {
                convertEachFilterName(it)
            }
        }
        // overlay deco
        val jsonVisualDecoArray: JSONArray = jsonProject.getJSONArray(PROJECT_VISUAL_DECO_LIST)
        val visualDecoLength = jsonVisualDecoArray.length()
        for (i in 0 until visualDecoLength) {
            val jsonObject = jsonVisualDecoArray.getJSONObject(i)
            jsonObject?.let {
                convertEachFilterName(it)
            }
        }
    }

    // font 이름을 매핑 테이블의 새 이름으로 치환 (매핑이 없으면 그대로 둠)
    private fun replaceFontName(jsonItem: JSONObject, keyName: String) {
        // getString throws if the key is missing, so every object passed here must carry the font
        // key, or the whole conversion aborts.
        val oldFontName = jsonItem.getString(keyName)

        // Font names with no entry in the map are kept unchanged; when there is a match, only the
        // pair's first element is written, and the second is not read here.
        val pairValue: Pair<String, String> = getFontCttNameMapV7toV8()[oldFontName] ?: return

        val newFontName = pairValue.first
        jsonItem.put(keyName, newFontName)
    }

    // font name 변경 처리 함수
    private fun convertFontName(jsonObject: JSONObject) {

        // visual deco 들 순회
        val jsonVisualDecoArray: JSONArray = jsonObject.getJSONArray(PROJECT_VISUAL_DECO_LIST)
        val visualDecoLength = jsonVisualDecoArray.length()
        for (i in 0 until visualDecoLength) {
            val jsonObject = jsonVisualDecoArray.getJSONObject(i)

            // Unlike fillLayerIdentifiers, this read has no default, so a visual deco without a
            // Type throws; Types other than the three below are skipped.
            val decoType = jsonObject.getString(kDECO_TYPE)

            // deco 별 처리
            when (decoType) {
                DECO_TYPE_LABEL -> {
                    convertLabelDecoFontName(jsonObject)
                }

                DECO_TYPE_TEXT -> {
                    convertTextDecoFontName(jsonObject)
                }

                DECO_TYPE_CAPTION -> {
                    convertCaptionDecoFontName(jsonObject)
                }
            }
        }
    }

    // label deco 의 font 이름 치환
    private fun convertLabelDecoFontName(jsonItem: JSONObject) {
        replaceFontName(jsonItem, kASSET_LABEL_FONT_NAME)
    }

    // text deco 의 font 이름 치환
    private fun convertTextDecoFontName(jsonObject: JSONObject) {
        // default attribute set
        val jsonDefaultTextAttrObject: JSONObject = jsonObject.getJSONObject(kTEXT_DEFAULT_ATTR_V16)
        // The text deco must have a DefaultTextAttribute object, and its FontName is remapped
        // first.
        replaceFontName(jsonDefaultTextAttrObject, kASSET_LABEL_FONT_NAME)

        // text attribute set (range list)
        val jsonDecoTextAttrArray = jsonObject.getJSONArray(kTEXT_CHARACTER_ATTR_LIST_V16)
        // Each entry of CharacterAttributesList, which holds the per-range attributes, is remapped
        // the same way; an empty list changes nothing.
        val textAttrLength = jsonDecoTextAttrArray.length()
        for (i in 0 until textAttrLength) {
            val jsonItem = jsonDecoTextAttrArray.getJSONObject(i)
            jsonItem?.let {
                replaceFontName(it, kASSET_LABEL_FONT_NAME)
            }
        }
    }

    /** 공통 함수들 **/
    // 01. 프로젝트 루트 경로
    private fun projectRootPath() = VimoModuleInfo.appContext.filesDir.path + "/" + PROJECT_ROOT_DIR

    // 02. 프로젝트 경로
    private fun projectPath(projectName: String) = projectRootPath() + "/" + projectName

    // 03. 프로젝트 파일 경로
    private fun projectFilePath(projectName: String, filename: String) =
        projectPath(projectName) + "/" + filename

    // 04. 프로젝트 json 파일 가져오는 함수
    private fun loadProjectFromJsonFile(path: String): JSONObject? {
        // Only the file's existence is checked before handing the path to JsonUtil.loadJson.
        if (FileUtil.checkFileExists(path)) {
            return JsonUtil.loadJson(path)
        } else {
            return null
        }
    }

}
