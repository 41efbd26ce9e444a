/*
 * Drives a sticker deco backed by an SWF movie held in a sticker asset. After JSON load or source
 * setup, a temporary controller is built only to read the frame size, rate and count, and it is
 * destroyed at once. The long-lived controller is created lazily when swfController is read, and
 * only if the resource policy is loaded. Time-to-frame mapping turns display or local time into
 * 1-based frame numbers that loop back to loopFrame. Tint colour is pushed into the live
 * controller on set and on invalidate, and release destroys it.
 */
package com.syletia.vimomodule.deco.overlays.actor_swf

import com.flagstone.transform.Movie
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.helper.VLAssetActorFacade
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerContent
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

open class ActorData : OverlayDecoData() {

    /**
     * Created only in cacheDynamicResource, destroyed and cleared in releaseResourceInternal.
     */
    protected var swfControllerInternal: SWFController? = null

    /**
     * Placeholder values until collectSwfInfo reads the real ones from the movie.
     */
    private var swfFrameRate: Float = 24f

    private var swfFrameCount: Int = 0

    /**
     * Frame number after which playback wraps; 0 repeats the whole movie from frame 1.
     */
    var loopFrame: Int = 0

    var isSingleColor: Boolean = false
        protected set

    protected open fun collectSwfInfo(swf: SWFController) {
        // This size feeds orgAspectRatio and hence the initial layout.
        orgSize = CGSize(swf.frameWidth, swf.frameHeight)
        swfFrameRate = swf.frameRate
        swfFrameCount = swf.frameCount
    }

    // ---------------------------------------------------------------------------------------------

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)

        // The controller is not copied, so the copy builds its own on first use.
        val d: ActorData = other as? ActorData ?: return

        isSingleColor = d.isSingleColor
        loopFrame = d.loopFrame

        swfFrameCount = d.swfFrameCount
        swfFrameRate = d.swfFrameRate
    }

    // ---------------------------------------------------------------------------------------------

    override val keepThumbnail: Boolean = false

    fun displayTimeToSwfFrameNo(time: CMTime): Int {
        return localTimeToSwfFrameNo(globalToLocalTime(time))
    }

    val swfController: SWFController?
        get() {
            // Reading this may build the controller; it stays null if the policy is not loaded or
            // creation failed.
            cacheDynamicResource()
            return swfControllerInternal
        }

    override var tintColor: ColorInfo
        get() = super.tintColor
        set(value) {
            super.tintColor = value
            applyTintColor()
        }

    fun localTimeToSwfFrameNo(localTime: CMTime): Int {
        // Frames are 1-based. At speed 1 and 24 fps, 2.5 s gives frame 61. With 48 frames and
        // loopFrame 10, it wraps to 1 + 50 % 38 + 10 = 23. Playback restarts after loopFrame
        // rather than at frame 1.
        var frameNo: Long = (speed * localTime.seconds * swfFrameRate).toLong() + 1
        // With zero or one frame, such as before info is collected, the result is always 1.
        if (swfFrameCount > 1) {
            if (frameNo > swfFrameCount) {
                frameNo = 1 + (frameNo - loopFrame - 1) % (swfFrameCount - loopFrame) + loopFrame
            }
        } else {
            frameNo = 1
        }
        return frameNo.toInt()
    }

    fun applyTintColor() {
        // Does nothing before the controller exists; createSWFController applies the tint itself.
        swfControllerInternal?.tintColor = tintColor
    }

    fun swfFrameNoToDisplay(displayTime: CMTime): Int {
        return if (isPaused) {
            // While paused, the stored microsecond time is used directly as local time.
            localTimeToSwfFrameNo(CMTime.newWithMicroSeconds(pausedTimeUS))
        } else {
            displayTimeToSwfFrameNo(displayTime)
        }
    }

    // ---------------------------------------------------------------------------------------------

    override fun cacheDynamicResource() {
        super.cacheDynamicResource()
        // Built at most once; later calls reuse the existing controller.
        if (swfControllerInternal == null && isResourcePolicyLoaded()) {
            // The !! throws if no content is found for this type and asset name.
            val assetContent: VLAssetContent = VLAssetActorFacade.getContentIncludingDeprecated(
                type(),
                sourceAssetName
            )!!
            swfControllerInternal = createSWFController(assetContent)
        }
    }

    protected open fun createSWFController(asset: VLAssetContent): SWFController? {
        var swf: SWFController? = null

        // Any exception, such as a wrong asset type or missing data, is printed; if it occurs
        // before the build, null is returned.
        try {
            // content.
            val content: VLAssetStickerContent = asset as VLAssetStickerContent

            // 에셋 데이터로부터 Movie 생성.
            val assetName = sourceAssetName
            val contentData: ByteArray = content.getContentData()!!
            // Movie is fetched through the cache keyed by asset name.
            val movie: Movie = AssetCacheManager.getMovieForAssetName(assetName, contentData)

            // 컨트롤러 생성.
            swf = SWFController.Builder()
                .withMovie(movie)
                .withAssetName(assetName)
                .withDelegate(null)
                .build()

            // 색상 적용.
            if (swf != null) {
                swf.tintColor = tintColor
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (swf != null) {
                swf.destroy()
            }
        }

        return swf
    }

    override fun initFromSourceInfo(
        sourceInfo: DecoSourceInfo,
        asset: VLAssetContent?
    ) {
        super.initFromSourceInfo(sourceInfo, asset)

        // Loop and colour settings come from the asset only for source-asset decos.
        if (!isSourceAsset()) return

        (asset as? VLAssetStickerContent)?.let { stickerAsset ->
            loopFrame = stickerAsset.loopFrame
            isSingleColor = stickerAsset.isSingleColor
        }
    }

    override fun postInitAfterJson() {
        super.postInitAfterJson()
        // This class writes only LoopFrame to JSON, so the size, frame rate and frame count are
        // rebuilt from the asset.
        collectOrgResourceInfo()
    }

    override fun postInitAfterSourceInfo(
        sourceInfo: DecoSourceInfo,
        asset: VLAssetContent?
    ) {
        super.postInitAfterSourceInfo(sourceInfo, asset)
        if (isSourceAsset()) {
            // Passes the asset already at hand so no second lookup is needed.
            collectOrgResourceInfo(asset)
        }
    }

    override fun newInstance(): ActorData {
        return ActorData()
    }

    protected open fun infoType(): String {
        return "Sticker"
    }

    override fun info(): String {
        // Produces, for example, "Type: Sticker", "Name: a", "Display range: 1.0s - 3.0s " on
        // separate lines.
        var infoText: String = ""
        infoText += "Type: " + infoType() + "\n"
        infoText += "Name: " + sourceAssetName + "\n"
        infoText += "Display range: " + displayTimeRange.start.seconds + "s - " +
            displayTimeRange.endExclusive.seconds + "s \n"
        return infoText
    }

    override fun invalidate() {
        super.invalidate()
        applyTintColor()
    }

    override fun isScreenEditable(): Boolean {
        return true
    }

    // 임시 컨트롤러를 만들어 원본 정보를 취합한다.
    private fun collectOrgResourceInfo(assetContent: VLAssetContent? = null) {
        // Without an argument the asset is looked up, and the !! throws when none is found.
        val assetContent_: VLAssetContent = assetContent ?: VLAssetActorFacade.getContentIncludingDeprecated(
            type(),
            sourceAssetName
        )!!

        // A temporary controller separate from swfControllerInternal, destroyed once its values
        // are read.
        val swf = createSWFController(assetContent_)
        if (swf != null) {
            // 원본 정보 취합.
            collectSwfInfo(swf)

            // 해제.
            swf.destroy()
        }
    }

    // ---------------------------------------------------------------------------------------------

    override fun release() {
        // 리소스들 해제 처리.
        releaseResourceInternal()
        super.release()
    }

    private fun releaseResourceInternal() {
        swfControllerInternal?.destroy()
        swfControllerInternal = null
    }

    override fun type(): String {
        return "sticker"
    }

    fun isRepeatedFromFirstFrame(): Boolean {
        return loopFrame == 0
    }

    fun oneLoopDuration(): CMTime {
        // For example, 48 frames at 24 fps gives 2 seconds, and 0 frames gives 0.
        return CMTime.newWithSeconds(swfFrameCount.toDouble() / swfFrameRate.toDouble())
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)
        jsonObject.put(kActor_LoopFrame, loopFrame)
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)
        // A missing key means the movie loops from the first frame.
        loopFrame = JsonUtil.getInt(jsonObject, kActor_LoopFrame, 0)

        // isSingleColor is taken from the asset rather than JSON; the !! throws if the asset is
        // missing.
        val assetContent: VLAssetStickerContent = VLAssetActorFacade.getContentIncludingDeprecated(
            type(),
            sourceAssetName
        )!!
        isSingleColor = assetContent.isSingleColor
    }

    companion object {

        const val kActor_LoopFrame: String = "LoopFrame"
    }
}
