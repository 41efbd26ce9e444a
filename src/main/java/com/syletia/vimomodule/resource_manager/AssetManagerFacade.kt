/*
 * Gives one object for reading asset metadata stored as plist dictionaries. setup adds seven
 * managers to a shared list in a fixed order and then calls setup on each one. assetInfoForName
 * searches those managers in the same order and returns the first match, so setup must run before
 * any name lookup can succeed. Most other methods read one key from an asset dictionary, or from
 * its nested "Caption" or "Label" sub-dictionary, and return null, false, 0 or a fixed default
 * when something is missing. The rest forward to AssetCommonAccess, AssetCacheManager or one
 * specific manager.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.flagstone.transform.Movie
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.CGUtil
import java.util.LinkedList

object AssetManagerFacade {

    /**
     * Holds the registered managers. Only setup fills it, and the order it gives is the search
     * order that assetInfoForName uses.
     */
    private val gAssetManagers: MutableList<AssetManagerBase> = LinkedList()

    private fun _________________initialization_________________() {}

    /**
     * 각 자원 관리자를 등록하고 초기화한다.
     */
    @Synchronized
    fun setup() {
        // Registration order decides priority. If two managers both know a name, the one added
        // earlier here answers assetInfoForName.
        gAssetManagers.add(AssetStickerManager)
        gAssetManagers.add(AssetLabelManager)
        gAssetManagers.add(AssetTemplateManager)
        gAssetManagers.add(AssetTransitionManager)
        gAssetManagers.add(AssetCaptionManager)
        gAssetManagers.add(AssetFilterManager)
        gAssetManagers.add(AssetTextManager)

        // Runs only after all seven are in the list, and calls each manager's setup in the same
        // order they were added.
        for (aGAssetManager in gAssetManagers) {
            aGAssetManager.setup()
        }
    }

    private fun ________________sticker_access_interface_______________() {}

    /**
     * Sticker
     */
    @JvmStatic
    fun Sticker_getTagList(): Array<String> {
        return AssetStickerManager.stickerTags()
    }

    @JvmStatic
    fun Sticker_getTagDisplayName(tag: String): String {
        return AssetStickerManager.getTagDisplayName(tag)
    }

    @JvmStatic
    fun Sticker_getStickerForTag(tag: String?): List<NSDictionary> {
        // The !! turns a null result from the sticker manager into a NullPointerException, so
        // callers always get a non-null list or an exception.
        return AssetStickerManager.stickersForTag(tag)!!
    }

    private fun ________________label_access_interface_______________() {}

    /**
     * Label
     */
    @JvmStatic
    fun Label_getList(): List<NSDictionary?> {
        // As with stickers, a null list from the label manager throws here instead of reaching the
        // caller.
        return AssetLabelManager.getAssetList()!!
    }

    private fun ________________asset_finder_interface_______________() {}

    @JvmStatic
    fun assetInfoForName(name: String): NSDictionary? {

        //
        // 이름에 해당하는 assetInfo 알아오기
        //
        for (assetManager in gAssetManagers) {
            // 해당 타입 클래스 정보 확인
            val assetInfo: NSDictionary? = assetManager.assetInfoForName(name)
            // The first non-null answer wins and ends the search. An empty list, as before setup,
            // falls through to the null below.
            if (assetInfo != null) {
                return assetInfo
            }
        }

        // nothing
        return null
    }


/**
 * TODO ****************************************** 공통적으로 사용되는 자원을 제어하는 인터페이스 ************************************************
 */

    private fun ________________asset_common_interface_______________() {}

    @JvmStatic
    fun getAssetFilePath(assetInfo: NSDictionary?): String {
        // How a null assetInfo or a missing path is handled is up to AssetCommonAccess.
        return AssetCommonAccess.getFilePath(assetInfo)
    }

    fun getAssetName(assetInfo: NSDictionary?): String? {
        return if (assetInfo != null) {
            // A missing "Name" key gives null through the safe call, the same as a null
            // dictionary.
            assetInfo.objectForKey("Name")?.toString()
        } else {
            null
        }
    }

    fun getAssetPackageName(assetInfo: NSDictionary?): String? {
        return if (assetInfo != null) {
            assetInfo.objectForKey("PackName")?.toString()
        } else {
            null
        }
    }

    @JvmStatic
    fun getAssetSupportType(assetInfo: NSDictionary?): String? {
        return AssetCommonAccess.getSupportType(assetInfo)
    }

    @JvmStatic
    fun getAssetType(assetInfo: NSDictionary?): String? {
        return if (assetInfo != null) {
            assetInfo.objectForKey("Type")?.toString()
        } else {
            null
        }
    }

    fun getAssetThumbPath(assetInfo: NSDictionary?): String? {
        // The containsKey check is what makes an asset without "thumb_path" return null instead of
        // reaching toString.
        return if (assetInfo != null && assetInfo.containsKey("thumb_path")) {
            assetInfo.objectForKey("thumb_path").toString()
        } else {
            null
        }
    }

    @JvmStatic
    fun getAssetDownloadURL(assetInfo: NSDictionary?): String? {
        return AssetCommonAccess.getDownloadURL(assetInfo)
    }

    fun getAssetDisplayName(assetInfo: NSDictionary?): String? {
        return AssetCommonAccess.getDisplayName(assetInfo)
    }

    fun getAssetIsSingleColor(assetInfo: NSDictionary?): Boolean {
        return if (assetInfo != null && assetInfo.containsKey("SingleColor")) {
            // When the key is present, its value is cast straight to NSNumber, so a non-numeric
            // "SingleColor" value throws ClassCastException. Only a null dictionary or a missing
            // key gives false.
            val isSingleColor = assetInfo.get("SingleColor") as NSNumber
            isSingleColor.boolValue()
        } else {
            false
        }
    }

    /**
     * TODO ****************************************** Asset_Template 관련 인터페이스 ************************************************
     */
    private fun ________________asset_template_interface_______________() {}

    private fun ________________template_access_interface_______________() {}

    fun Template_getList(): NSArray {
        // The !! throws if the template manager has no list loaded.
        return AssetTemplateManager.templateList!!
    }

    fun Template_getAtIndex(templateIndex: Int): NSDictionary? {
        // Handling of an out-of-range index is left to AssetTemplateManager.
        return AssetTemplateManager.getTemplateAtIndex(templateIndex)
    }

    fun getTemplatePosition(templateInfo: NSDictionary?): String? {
        return if (templateInfo != null) {
            // Reads the same "Position" key as getGraphicTransitionPosition, with the same null
            // results.
            templateInfo.objectForKey("Position")?.toString()
        } else {
            null
        }
    }

    /**
     * TODO ****************************************** Asset_Transition 관련 인터페이스 ************************************************
     */
    private fun ________________asset_transition_interface_______________() {}

    private fun ________________graphic_transition_access_interface_______________() {}

    fun getAssetDuration(assetInfo: NSDictionary?): Float {
        return if (assetInfo == null) {
            0.0f
        } else if (assetInfo.containsKey("Duration")) {
            // A missing "Duration" key and a null dictionary both give 0.0, so callers can't tell
            // them apart from a real zero duration.
            val duration = assetInfo.get("Duration") as NSNumber
            duration.floatValue()
        } else 0.0f
    }

    fun getAssetLoopFrame(assetInfo: NSDictionary?): Int {
        val loopFrame = assetInfo?.objectForKey("LoopFrame") as NSNumber?
        return if (loopFrame != null) {
            // Returns one more than the stored value: a "LoopFrame" of 3 gives 4. A missing key or
            // null dictionary gives 1, and a non-numeric value fails the NSNumber? cast.
            1 + loopFrame.intValue()
        } else {
            1
        }
    }

    fun getGraphicTransitionPosition(transitionInfo: NSDictionary?): String? {
        return if (transitionInfo != null) {
            transitionInfo.objectForKey("Position")?.toString()
        } else {
            null
        }
    }

    /**
     * TODO ****************************************** 다운로드가 가능한 자원을 제어하는 인터페이스 ************************************************
     */

    @JvmStatic
    fun setAssetAvailable(assetInfo: NSDictionary?, available: Boolean) {
        // Forwards to AssetCommonAccess, which decides how the flag is stored on the dictionary.
        AssetCommonAccess.setAvailable(assetInfo, available)
    }

    fun isAssetAvailable(assetInfo: NSDictionary?): Boolean {
        return AssetCommonAccess.isAvailable(assetInfo)
    }

    /**
     * TODO ****************************************** 인디케이터/로고 영상 관련 인터페이스 ************************************************
     */

    @JvmStatic
    val indicatorMovie: Movie
        get() = AssetCacheManager.getMovieForAssetPath("indicator/indicator_switching.swf")


    /**
     * The getter asks AssetCacheManager on every access. Any reuse of an already-loaded movie
     * depends on that manager.
     */
    val logoMovie: Movie
        get() = AssetCacheManager.getMovieForAssetPath("indicator/vllo_logo.swf")

    /**
     * TODO ****************************************** 감성 자막 관련 인터페이스 ************************************************
     */

    private fun ________________asset_caption_interface_______________() {}

    fun getCaptionSubInfo(assetInfo: NSDictionary?): NSDictionary? {
        return if (assetInfo != null && assetInfo.containsKey("Caption")) {
            // Returns the nested "Caption" dictionary that every getCaption* reader below looks
            // inside. A value that isn't a dictionary fails this cast.
            assetInfo.get("Caption") as NSDictionary?
        } else {
            null
        }
    }

    fun getCaptionNameFont(assetInfo: NSDictionary?): String? {
        // Each caption reader fetches the sub-dictionary again, so the readers have no order and
        // share no state.
        val captionInfo = getCaptionSubInfo(assetInfo)
        return if (captionInfo != null) {
            captionInfo["NameFontName"]?.toString()
        } else {
            null
        }
    }

    fun getCaptionNameColor(assetInfo: NSDictionary?): NSDictionary? {
        val captionInfo = getCaptionSubInfo(assetInfo)
        return if (captionInfo != null) {
            // The colour is returned as the raw plist dictionary without converting it.
            captionInfo["NameTextColor"] as NSDictionary?
        } else {
            null
        }
    }

    fun getCaptionNameActionFrameSet(assetInfo: NSDictionary?): NSArray? {
        val captionInfo = getCaptionSubInfo(assetInfo)
        return if (captionInfo != null) {
            captionInfo["NameTextActionFrame"] as NSArray?
        } else {
            null
        }
    }

    fun getCaptionSupportsName(assetInfo: NSDictionary?): Boolean {
        val captionInfo = getCaptionSubInfo(assetInfo)
        val supportsName: NSNumber?
        if (captionInfo != null) {
            // Gives false when there is no caption, no "SupportsName" key, or a stored false
            // value.
            supportsName = captionInfo["SupportsName"] as NSNumber?
            return supportsName != null && supportsName.boolValue()
        }
        return false
    }

    fun getCaptionNameText(assetInfo: NSDictionary?): String? {
        val captionInfo = getCaptionSubInfo(assetInfo)
        return if (captionInfo != null) {
            captionInfo["NameText"]?.toString()
        } else {
            null
        }
    }

    fun getCaptionNameRegionSize(assetInfo: NSDictionary?): CGSize? {
        val captionInfo = getCaptionSubInfo(assetInfo)
        return if (captionInfo != null) {
            val regionSize = captionInfo["NameRegionSize"] as NSArray?
            if (regionSize != null) {
                // Converting the array to a size is done by CGUtil. A missing "NameRegionSize"
                // gives null.
                CGUtil.sizeFromNSArray(regionSize)
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getCaptionNameMaxFontSize(assetInfo: NSDictionary?): Int {
        val captionInfo = getCaptionSubInfo(assetInfo)
        val fontSize = if (captionInfo != null) {
            captionInfo["NameFontSize"] as NSNumber?
        } else {
            null
        }
        // Defaults to 256 when there is no caption or no "NameFontSize" value. A stored 48 gives
        // 48, and a stored 48.7 gives 48 through intValue.
        return fontSize?.intValue() ?: 256
    }

    fun getCaptionTextMaxFontSize(assetInfo: NSDictionary?): Int {
        val captionInfo = getCaptionSubInfo(assetInfo)
        val fontSize = if (captionInfo != null) {
            captionInfo["TextFontSize"] as NSNumber?
        } else {
            null
        }
        // Works like getCaptionNameMaxFontSize but reads "TextFontSize", with the same 256
        // default.
        return fontSize?.intValue() ?: 256
    }

    /**
     * TODO ****************************************** 로고/워터마크 관련 인터페이스 ************************************************
     */

    val watermarkMovie: Movie
        get() = AssetCacheManager.getMovieForAssetPath(getAssetFilePath(watermarkInfo))

    /**
     * Looks the asset up by name on every access. It is null before setup or when no manager knows
     * "watermark_1", and watermarkMovie passes that possibly-null value on to getAssetFilePath.
     */
    val watermarkInfo: NSDictionary?
        get() = assetInfoForName("watermark_1")

    /**
     * TODO ****************************************** 라벨 관련 인터페이스 ************************************************
     */

    private fun ________________asset_label_interface_______________() {}

    fun getLabelSubInfo(assetInfo: NSDictionary?): NSDictionary? {
        return if (assetInfo != null && assetInfo.containsKey("Label")) {
            // Returns the nested "Label" dictionary that the label readers below look inside, the
            // same way the caption readers use "Caption".
            assetInfo.objectForKey("Label") as NSDictionary?
        } else {
            null
        }
    }

    @JvmStatic
    fun getLabelFontName(assetInfo: NSDictionary?): String? {
        val labelInfo = getLabelSubInfo(assetInfo)
        return if (labelInfo != null) {
            labelInfo["FontName"]?.toString()
        } else {
            null
        }
    }

    @JvmStatic
    fun getLabelMasked(assetInfo: NSDictionary?): Boolean {
        val labelInfo = getLabelSubInfo(assetInfo)
        val masked: NSNumber?
        if (labelInfo != null) {
            // Gives false unless the label dictionary exists and its "Masked" value is true.
            masked = labelInfo["Masked"] as NSNumber?
            return masked != null && masked.boolValue()
        }
        return false
    }

    @JvmStatic
    fun getLabelTextColor(assetInfo: NSDictionary?): NSDictionary? {
        val labelInfo = getLabelSubInfo(assetInfo)
        return if (labelInfo != null) {
            labelInfo["TextColor"] as NSDictionary?
        } else {
            null
        }
    }

    @JvmStatic
    fun getLabelTextRegionSize(assetInfo: NSDictionary?): CGSize? {
        val labelInfo = getLabelSubInfo(assetInfo)
        if (labelInfo != null) {
            val textRegionSize = labelInfo["TextRegionSize"] as NSArray?
            if (textRegionSize != null) {
                // Returns a size only when both the label dictionary and its "TextRegionSize"
                // array exist. Otherwise the method returns null.
                return CGUtil.sizeFromNSArray(textRegionSize)
            }
        }
        return null
    }

    @JvmStatic
    fun getLabelActionFrameSet(assetInfo: NSDictionary?): NSArray? {
        val labelInfo = getLabelSubInfo(assetInfo)
        return if (labelInfo != null) {
            // The frames returned here are the dictionaries that the getActionFrame* readers below
            // read.
            labelInfo["TextActionFrame"] as NSArray?
        } else {
            null
        }
    }

    /**
     * TODO ****************************************** 스티커 관련 인터페이스 ************************************************
     */

    private fun ________________asset_keyframe_interface_______________() {}

    fun getAssetAnimations(assetInfo: NSDictionary?): NSArray? {
        return if (assetInfo != null) {
            // A missing Animation key gives null, as does a null assetInfo.
            assetInfo.objectForKey("Animation") as NSArray?
        } else {
            null
        }
    }

    @JvmStatic
    fun getActionFrameNo(actionFrame: NSDictionary?): Int {
        return if (actionFrame == null) {
            0
        } else if (actionFrame.containsKey("time")) {
            // "time" is checked before "frame". Seconds become a frame number at 24 per second,
            // cut toward zero: 1.5 s gives 36, and 0.99 s gives 23.
            val time = CMTimeUtil.arrayToTime(actionFrame["time"] as NSArray?)
            (time.seconds.toDouble() * 24).toInt()
        } else if (actionFrame.containsKey("frame")) {
            val frame = actionFrame.get("frame") as NSNumber
            // Used only when there is no "time" key. The stored number is returned as is, and a
            // frame with neither key gives 0.
            frame.intValue()
        } else 0
    }

    fun getActionFrameTime(actionFrame: NSDictionary?): CMTime? {
        return if (actionFrame == null) {
            null
        } else if (actionFrame.containsKey("time")) {
            // Only "time" is read here, so a frame that has only a "frame" number gives null.
            CMTimeUtil.arrayToTime(actionFrame["time"] as NSArray?)
        } else null
    }

    @JvmStatic
    fun getActionFramePoint(actionFrame: NSDictionary?): CGPoint? {
        return if (actionFrame != null) {
            // A missing "point" key passes null on to CGUtil.pointFromNSArray, which decides the
            // result.
            val point = actionFrame["point"] as NSArray?
            CGUtil.pointFromNSArray(point)
        } else {
            null
        }
    }

    @JvmStatic
    fun getActionFrameWidth(actionFrame: NSDictionary?): Float {
        return if (actionFrame != null) {
            // The default of 1.0 is used only for a null frame. In a non-null frame, a missing
            // "width" fails the cast to the non-null NSNumber type and throws.
            val width = actionFrame.get("width") as NSNumber
            width.floatValue()
        } else 1.0f
    }

    fun getActionFrameAspectRatio(actionFrame: NSDictionary?): Float {
        return if (actionFrame != null) {
            // Like width, a missing "aspectRatio" in a non-null frame throws; only a null frame
            // gives 1.0.
            val aspectRatio = actionFrame.get("aspectRatio") as NSNumber
            aspectRatio.floatValue()
        } else 1.0f
    }

    @JvmStatic
    fun getActionFrameAlpha(actionFrame: NSDictionary?): Float {
        return if (actionFrame != null) {
            // Alpha follows the same pattern: 1.0 for a null frame, and an exception when a
            // non-null frame has no "alpha".
            val alpha = actionFrame.get("alpha") as NSNumber
            alpha.floatValue()
        } else 1.0f
    }

    @JvmStatic
    fun getActionFrameRotate(actionFrame: NSDictionary?): Float {
        return if (actionFrame != null) {
            // A null frame gives no rotation (0.0), while a non-null frame must contain "rotate"
            // or the cast throws.
            val rotate = actionFrame.get("rotate") as NSNumber
            rotate.floatValue()
        } else 0.0f
    }

    /**
     * TODO ****************************************** 자막팩 관련 인터페이스 ************************************************
     */

    private fun ________________caption_access_interface_______________() {}

    fun Caption_getPackNameList(): List<String> {
        return AssetCaptionManager.getPackNameList()
    }

    fun Caption_getPackSupportType(name: String): String? {
        // Uses the first asset of the pack (index 0) as the source of the whole pack's support
        // type. If the pack has no such asset, the method returns null.
        val assetInfo = Caption_getAssetInfo(name, 0)
        return if (assetInfo != null) {
            getAssetSupportType(assetInfo)
        } else {
            null
        }
    }

    fun Caption_getPackDisplayName(name: String): String? {
        // Display names come from AssetCaptionManager, not from the asset dictionaries.
        return AssetCaptionManager.getPackDisplayName(name)
    }

    fun Caption_getAssetList(packName: String): NSArray? {
        return AssetCaptionManager.getAssetList(packName)
    }

    fun Caption_getAssetInfo(packName: String, assetIndex: Int): NSDictionary? {
        // Pack lookup and index bounds are handled by AssetCaptionManager.
        return AssetCaptionManager.getAssetInfo(packName, assetIndex)
    }

    private fun ________________asset_common_resource_interface_______________() {}

    fun getAssetLicenseType(assetInfo: NSDictionary?): String? {
        // Forwards to AssetCommonAccess, as do the download and deprecation checks below.
        return AssetCommonAccess.getLicenseType(assetInfo)
    }

    fun assetNeedDownload(assetInfo: NSDictionary?): Boolean {
        // Whether the asset still needs downloading is decided entirely by
        // AssetCommonAccess.needDownload.
        return AssetCommonAccess.needDownload(assetInfo)
    }

    fun assetIsDeprecated(assetInfo: NSDictionary?): Boolean {
        // A null assetInfo is passed through, so its handling is up to AssetCommonAccess.
        return AssetCommonAccess.isDeprecated(assetInfo)
    }
}
