package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.overlays.sticker.getStickerCttNameMapV24toV28
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 프로젝트 json 변환 클래스 (v17 -> v18)
 */
object ProjectCompatV17toV18 {

    /** private 상수 */
    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_JSON = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON = "project_backup.json"

    private const val PROJECT_INFO_KEY_VERSION = "version"
    private const val PROJECT_VISUAL_DECO_LIST = "visual_deco_data_list"

    private const val kDECO_TYPE = "Type"

    private const val kDECO_SOURCE_ORIGIN = "source_origin"
    private const val DECO_SOURCE_ORIGIN_ASSET = "asset"

    private const val kDECO_SOURCE_ASSET_NAME= "source_asset_name"

    private const val DECO_TYPE_ACTOR = "sticker"

    /** v17 -> v18 변환 함수 */
    fun convert(projectName: String): Boolean {
        // 1. 프로젝트 json 파일 불러오기
        val path = projectFilePath(projectName, PROJECT_INFORMATION_JSON)
        val path_bk = projectFilePath(projectName, PROJECT_INFORMATION_BACKUP_JSON)
        var json = loadProjectFromJsonFile(path)
        if (json == null) {
            json = loadProjectFromJsonFile(path_bk)
            // Neither file exists, so nothing is written. A missing required key below throws
            // before either file is written.
            if (json == null) {
                // 두 파일다 없을 경우 실패 return
                return false
            }
        }

        // 2. 프로젝트 버전 18로 업데이트
        json.put(PROJECT_INFO_KEY_VERSION, 18)

        // 3. 스티커 에셋 이름 변경 (v24 -> v28)
        convertStickerCttName(json)

        // convert(ong) 완료된 후 json 파일 백업
        FileUtil.writeJsonObjectToFile(json, path_bk)

        // convert(ong) 완료된 후 json 파일 정상 저장
        if (FileUtil.checkFileExists(path_bk)) {
            // The backup is written first and then copied over project.json, so project.json is
            // only replaced from a complete file.
            FileUtil.copyFile(path_bk, path)
        }

        // True whenever a project was loaded; the write and copy results are not checked.
        return true
    }

    // -------- (v17 -> v18) 새로 추가된 항목 보완 함수 정의 --------

    // 스티커 에셋 이름 변경 (v24 -> v28)
    private fun convertStickerCttName(jsonObject: JSONObject) {
        // visual deco 들 순회
        val jsonVisualDecoArray: JSONArray = jsonObject.getJSONArray(PROJECT_VISUAL_DECO_LIST)
        // visual_deco_data_list must exist, since getJSONArray throws otherwise.
        val visualDecoLength = jsonVisualDecoArray.length()
        for (i in 0 until visualDecoLength) {
            val jsonItem = jsonVisualDecoArray.getJSONObject(i)
            // Every visual deco needs a Type; only stickers are renamed.
            val decoType = jsonItem.getString(kDECO_TYPE)
            if (decoType == DECO_TYPE_ACTOR) {
                convertStickerDecoCttName(jsonItem)
            }
        }
    }

    // 에셋 출처 스티커만 매핑 테이블의 새 이름으로 치환
    private fun convertStickerDecoCttName(jsonItem: JSONObject) {
        // source_origin is required on stickers; only stickers whose origin is "asset" are looked
        // up in the table.
        val decoSourceOrigin = jsonItem.getString(kDECO_SOURCE_ORIGIN)
        if(decoSourceOrigin == DECO_SOURCE_ORIGIN_ASSET) {
            val deco_source_asset_name = jsonItem.getString(kDECO_SOURCE_ASSET_NAME)
            // Names not in the table keep their value; mapped names are replaced by the table's
            // string as is.
            val newAssetName = getStickerCttNameMapV24toV28()[deco_source_asset_name] ?: return
            jsonItem.put(kDECO_SOURCE_ASSET_NAME, newAssetName)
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
        if (FileUtil.checkFileExists(path)) {
            return JsonUtil.loadJson(path)
        } else {
            return null
        }
    }
}
