package com.syletia.vimomodule.resource_database.sound

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase

import androidx.sqlite.db.SimpleSQLiteQuery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// resourceType = sound 계열의 기본 자산 제공자가 상속받아야 하는 추상 클래스
abstract class VLAssetSoundProviderBase : VLAssetProviderBase() {

    // 음원 저작권 정보를 보여줄 것인지
    open val showLicenseInfo = true

    override val maxRecentItemCount: Int
        get() = 60

    // 입력된 tag들을 모두 포함하는 사용 가능한 content를 index 순으로 리턴
    open fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent> = runBlocking(Dispatchers.IO) {
        // The calling thread is blocked while the query runs on the IO dispatcher. Each tag adds
        // an AND-ed LIKE clause, so content must match every tag. With an empty list, all
        // available non-deprecated content is returned.
        var s = "SELECT * FROM content WHERE (ctt_available_android = 1) AND (ctt_deprecated_android = 0)"
        val args = ArrayList<Any?>()
        // expand sql query
        tagList.map { conditionalTag ->
            s += " AND (ctt_tag_list LIKE ?)"
            // Wrapping the tag in % makes a substring match on the tag list text, e.g. "rock" also
            // matches "rockabilly". Binding it as an argument keeps quotes in a tag out of the SQL
            // text.
            args.add("%$conditionalTag%")
        }
        s += "ORDER BY ctt_index ASC"

        val removeSpec = daoMain().searchContentsByQuery(SimpleSQLiteQuery(s, args.toTypedArray()))
        // content[] 리스트로 정리해서 리턴
        removeSpec.map { resAssetConverter().assetContentFromResContent(it) }

    }

    // deprecated 된 content도 포함하여 입력된 tag들을 모두 포함하는 content를 index 순으로 리턴
    open fun searchContentsByTagListIncludingDeprecated(tagList: List<String>): List<VLAssetContent> = runBlocking(Dispatchers.IO) {
        //#memo deprecated 여부 구분안함
        var s = "SELECT * FROM content WHERE (ctt_available_android = 1)"
        val args = ArrayList<Any?>()
        // expand sql query
        tagList.map { conditionalTag ->
            s += " AND (ctt_tag_list LIKE ?)"
            // Same substring matching as the non-deprecated search. Only availability is filtered
            // here, not deprecation.
            args.add("%$conditionalTag%")
        }
        s += "ORDER BY ctt_index ASC"

        var resContentList = daoMain().searchContentsByQuery(SimpleSQLiteQuery(s, args.toTypedArray()))
        // content[] 리스트로 정리해서 리턴
        resContentList.map { resAssetConverter().assetContentFromResContent(it) }
    }

    // 기본 구현은 빈 문자열을 리턴한다
    open fun tagDisplayNameFor(tagName: String) = ""

    // 기본 구현은 빈 문자열을 리턴한다
    open fun tagLocalizedNameFor(tagName: String) = ""

}
