package com.syletia.vimomodule.resource_database.sound

import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.sound.sound_user.VLAssetUserSoundManager

import java.util.LinkedList

// sound 컬렉션의 기본 자산 제공자, 사용자 오디오 자산 제공자를 같이 운용할 때 유용한 기능 통합 클래스
class VLAssetSoundManagerExt (
    category: String,
    assetProvider: VLAssetSoundProviderBase,
    supportsNameSearch: Boolean,  // 이름에 의한 자산 검색 지원 여부
    supportsRecommendedTag: Boolean,  // 자산 추천 태그 지원 여부
) {
    var targetCategory = category
    var mainAssetProvider = assetProvider
    var userAssetProvider: VLAssetSoundProviderBase = VLAssetUserSoundManager
    var supportsNameSearch = supportsNameSearch
    var supportsRecommendedTag = supportsRecommendedTag

    /**
     * This block must stay below the property declarations, because Kotlin runs initializers in
     * order and the cleanup reads both providers.
     */
    init {
        // bookmark, recent에 이미 deprecate 된 family가 포함되어 있는 경우 삭제해준다
        cleanUpRedundantItems()
    }

    /**
     * private methods
     */

    // bookmark, recent에 이미 deprecate 된 family가 포함되어 있는 경우 삭제해준다
    private fun cleanUpRedundantItems() {
        // Only the main provider's bookmarks and recents are pruned. A name counts as obsolete
        // only when neither the main nor the user provider knows it.
        val checked = mainAssetProvider

        val obsoleteBookmarks = resolveObsoleteItems(checked.allBookmarkFamilyNames())
        val obsoleteRecents = resolveObsoleteItems(checked.allRecentFamilyNames())

        // The deletes are skipped when nothing is obsolete, so a clean store is never written to.
        if (obsoleteBookmarks.isNotEmpty()) checked.deleteBookmarksByNameList(obsoleteBookmarks)
        if (obsoleteRecents.isNotEmpty()) checked.deleteRecentsByNameList(obsoleteRecents)
    }

    // 리스트 안의 family name들에 해당하는 content item들을 리턴한다
    private fun getContentsInFamilyList(familyNameList: List<String>): List<VLAssetContent> {
        // 기본 자산에서의 contentList
        val contentMapByFamilyName =  HashMap<String, VLAssetContent>()
        val assetProviderContentList = mainAssetProvider.contentListInFamilyList(familyNameList)
        assetProviderContentList.map {  contentMapByFamilyName[it.familyName] = it }

        // 사용자 오디오 자산에서의 contentList (같은 family name이면 사용자 자산이 우선한다)
        val userProviderContentList = userAssetProvider.contentListInFamilyList(familyNameList)
        userProviderContentList.map { contentMapByFamilyName[it.familyName] = it }

        // content 리스트 재구성
        val contentList: MutableList<VLAssetContent> = LinkedList()
        // The result keeps the input name order and drops names that have content in neither
        // provider. A repeated name gives repeated entries, e.g. ["a","b","a"] returns three
        // items.
        familyNameList.map {
            val itemContent = contentMapByFamilyName[it]
            if (itemContent != null) contentList.add(itemContent)
        }
        return contentList
    }

    // 입력된 family name들 중 기본 자산, 사용자 오디오 자산 어디에도 없는 name들을 돌려준다
    private fun resolveObsoleteItems(srcNames: List<String>): List<String> {
        // The set removes duplicate input names, so the returned list has no order tied to
        // srcNames.
        val obsolete = HashSet<String>()
        obsolete.addAll(srcNames)

        // sound 기본 리소스에 존재하는 item을 제외한다
        val contractProvider = mainAssetProvider
        val items2 = contractProvider.familyItemsByNameList(srcNames)
        val itemNames2 = items2.map { it.name }
        obsolete.removeAll(itemNames2)

        // 사용자 오디오에 존재하는 item을 제외한다
        val userItems1 = userAssetProvider.familyItemsByNameList(srcNames)
        val itemNames1 = userItems1.map { it.name }
        obsolete.removeAll(itemNames1)
        return obsolete.toList()
    }

    /**
     * class public methods
     */

    // bookmark에 family name 추가
    fun addBookmark(familyName: String) = mainAssetProvider.addBookmarkFamily(familyName)

    // recent에 family name 추가
    fun addRecentFamily(familyName: String) = mainAssetProvider.addRecentFamily(familyName)

    // bookmark된 content 리스트
    fun getBookmarkContents(): List<VLAssetContent> {
        // (bookmarkItem[] 리턴)
        val bookmarks = mainAssetProvider.allBookmarkItems()
        val familyNameList = bookmarks.map { it.name }

        return getContentsInFamilyList(familyNameList)
    }

    fun getRecentContents(): List<VLAssetContent> {
        // (recentItem[] 리턴)
        val recents = mainAssetProvider.allRecentItems()
        val familyNameList = recents.map { it.name }

        return getContentsInFamilyList(familyNameList)
    }

    // 보상형 content 리스트
    fun getRewardedContents(): List<VLAssetContent> = mainAssetProvider.allRewardContents()

    // 음원 저작권 정보 보여줄 것인지
    fun getShowLicenseInfo(): Boolean = mainAssetProvider.showLicenseInfo

    // 사용자 등록 오디오 리스트 로드
    fun getUserContents(): List<VLAssetContent> = userAssetProvider.allContents()

    // VLLO Sound 패키지 리스트 로드
    fun getVLLOPackages(): List<VLAssetPackage> = mainAssetProvider.allPackages()

    // 입력된 family name의 bookmark 여부
    fun isBookmarked(familyName: String): Boolean {
        // bookmark 테이블에서 입력된 item family의 정보를 갖고 있는 item을 리턴한다
        val bookmarkItem = mainAssetProvider.bookmarkItemByName(familyName)

        return bookmarkItem !== null
    }

    // 입력된 tag에 대한 현지의 tag 표시 이름 (스포츠 / Sports)
    fun localizedTagNameFor(tagName: String): String = mainAssetProvider.tagLocalizedNameFor(tagName)

    fun onCompleteContentDownload(assetContent: VLAssetContent) = mainAssetProvider.onCompleteContentDownload(assetContent)

    fun removeBookmark(familyName: String) = mainAssetProvider.removeBookmark(familyName)

    // content name으로 content 정보 검색
    fun searchContentsByDisplayName(pattern: String): List<VLAssetContent> {
        // An empty pattern returns an empty list and queries neither provider.
        return if (pattern.isEmpty()) { listOf(); } else {
            val resultFromSound = mainAssetProvider.searchContentsByDisplayName(pattern)
            val resultFromUser = userAssetProvider.searchContentsByDisplayName(pattern)
            (resultFromSound + resultFromUser).sortedBy { content -> content.commonAttr.displayName }
        }
    }

    /**
     * Same merge as the search above, but deprecated content is included. sortedBy is stable, so
     * items with equal display names keep main-before-user order.
     */
    fun searchContentsByDisplayNameIncludingDeprecated(pattern: String): List<VLAssetContent> {
        return if (pattern.isEmpty()) { listOf() } else {
            val resultFromSound = mainAssetProvider.searchContentsByDisplayNameIncludingDeprecated(pattern)
            val resultFromUser = userAssetProvider.searchContentsByDisplayNameIncludingDeprecated(pattern)
            (resultFromSound + resultFromUser).sortedBy { content -> content.commonAttr.displayName }
        }
    }

    /**
     * Tag search uses the main provider only, so user audio never appears in tag results.
     */
    fun searchContentsByTagList(tagList: List<String>): List<VLAssetContent> = mainAssetProvider.searchContentsByTagList(tagList)

    fun searchContentsByTagListIncludingDeprecated(tagList: List<String>): List<VLAssetContent> = mainAssetProvider.searchContentsByTagListIncludingDeprecated(tagList)

}
