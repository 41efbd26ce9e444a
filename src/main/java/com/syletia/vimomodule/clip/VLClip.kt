/*
 * Holds one clip of a project, adding a background, start/end transitions and a first thumbnail to
 * the shared clip base. Clips are built through the companion factories, either blank or from a
 * source info, and each starts with a black background. The copy, replace and restore overrides
 * each call the base first and then carry over only this class's parts, returning early when the
 * other data is not a VLClip. The JSON archive writes the end transition and background under
 * fixed keys, and unarchiving reads them back, falling back to black when no background is stored.
 * The paid checks map the background's fill to a support type that the business model then judges.
 */
package com.syletia.vimomodule.clip

import android.graphics.Bitmap
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.clip.transition.TransitionData
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.overlays.clip.VLClipBase
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_manager.ColorManager2
import com.syletia.vimomodule.utils.BGInfo
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.DpConverter
import org.json.JSONObject
import java.io.File

class VLClip : VLClipBase() {

    companion object {
        const val kCLIP_TRANSITION = "transition"
        const val kCLIP_BG_INFO = "bgInfo"

        private val clipDefaultBgColor = ColorInfo.BLACK()


        fun createBlankClip(): VLClip {
            val vlClip = VLClip()
            vlClip.initBlank()
            return vlClip
        }

        fun createFromSourceInfo(clipType: String, sourceInfo: DecoSourceInfo, projectContext: ProjectContext? = null): VLClip {
            val vlClip = VLClip()
            vlClip.initFromSourceInfo(clipType, sourceInfo, projectContext)
            return vlClip
        }

        private const val FILTER_DEFAULT_STRENGTH = 0.6
    }


    var clipIndex: Int = 0

    var firstThumbnail: Bitmap? = null


    init {
        // OverlayDecoData keeps the background (and the ui time range); a clip's starts black.
        bgInfo = BGInfo(clipDefaultBgColor)
    }

    var noTransitionTimeRange: CMTimeRange = CMTimeRange.kZeroRange()

    // blur 키프레임 중 0 보다 큰 값이 있는지 확인
    private fun containsClipBlur(): Boolean {
        // A missing "blur" sequence or an empty key-frame list means no blur, so the loop only
        // returns true when some frame's value is above zero.
        val keyFrameList = keyFrameContainer.getSequenceRef("blur")?.keyFrameList ?: return false
        for (frame in keyFrameList) {
            if (KeyFrameWrapperSingleFloat(frame).value > 0f) {
                return true
            }
        }
        return false
    }

    private fun isClipBlurAllowed(): Boolean {
        return VLBusinessModel.isAllFeaturesAvailable() || !containsClipBlur()
    }

    // 복제를 위해서 초기화하는 함수, init 를 사용하지 않도록 한다
    override fun newInstance(): DecoData = VLClip()

    /**
     * The cast throws ClassCastException if the base copy returns anything other than a VLClip.
     */
    override fun copy(resourcePolicy: ResourcePolicy?): VLClip = super.copy(resourcePolicy) as VLClip

    override fun copySharableResourcesFrom(other: DecoData) {
        super.copySharableResourcesFrom(other)
        // When other is not a VLClip the thumbnail becomes null rather than keeping the old one.
        firstThumbnail = (other as? VLClip)?.firstThumbnail
    }

    override fun copyVisualPropertyFrom(decoData: DecoData, displayTime: CMTime) {
        super.copyVisualPropertyFrom(decoData, displayTime)
        if (decoData !is VLClip) {
            return
        }
        bgInfo = decoData.bgInfo
    }

    // 필터 강도의 기본값 적용
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        val keyFrameSet = super.defaultKeyFrameSet()
        // The safe call leaves the set unchanged when it has no intensity key frame; otherwise the
        // filter intensity starts at 0.6.
        keyFrameSet.intensity?.value = FILTER_DEFAULT_STRENGTH.toFloat()
        return keyFrameSet
    }

    override fun archiveIntoJsonObject(archiveData: JSONObject) {
        super.archiveIntoJsonObject(archiveData)

        val transitionData = endTransition.archiveToJsonObject()
        archiveData.put(kCLIP_TRANSITION, transitionData)

        val bgData = bgInfo.archiveToJsonObject()
        archiveData.put(kCLIP_BG_INFO, bgData)
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // getJSONObject throws JSONException when the transition key is missing, so archived clips
        // must always carry it, while the background below is optional.
        endTransition = TransitionData.unarchiveFromJsonObject(jsonObject.getJSONObject(kCLIP_TRANSITION))

        val data = if (jsonObject.has(kCLIP_BG_INFO)) {
            BGInfo(jsonObject.getJSONObject(kCLIP_BG_INFO))

        } else {
            BGInfo(clipDefaultBgColor)
        }
        bgInfo = data
    }

    val thumbnailSize: CGSize
        get() {
            // Height is a fixed 60dp in pixels and width follows the source aspect ratio,
            // truncated; for example, 180px tall at ratio 16/9 gives 180 × 1.777… = 320 wide.
            val refHeight = DpConverter.dpToPx(60)
            val aspectRatio = orgAspectRatio()
            val refWidth = (refHeight * aspectRatio).toInt()

            return CGSize(refWidth, refHeight)
        }

    override fun info(): String {
        val result = StringBuilder()
        result.append("Type: ").append(clipType).append("\n")
        // A failure while inspecting the source file is only printed, so the format line is
        // skipped and the rest of the text is still built.
        try {
            val file = File(sourcePath2)
            if (file.exists()) {
                result.append("Format: ").append(file.extension).append("\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        result.append("Source Size: ").append(orgSize.width).append("x").append(orgSize.height).append("\n")
        result.append("Applied Size: ").append(appliedSize.width).append("x").append(appliedSize.height).append("\n")

        if (isVideo || isGIF) {
            // GIFs report their own original duration; the range line then lists the source
            // range's start and its duration, both in seconds.
            val duration = if (isVideo) orgDuration else gifOrgDuration
            result.append("Duration: ").append(duration.seconds).append("s\n")
            result.append("Range: ").append(sourceTimeRange.start.seconds).append("s - ")
                .append(sourceTimeRange.duration.seconds).append("s\n")
        }

        if (isVideo && !isSourceAppInternal()) {
            result.append(MediaUtil.getVideoAdditionalInfo(sourcePath2))
        }

        return result.toString()
    }

    val isBgOptionAllowed: Boolean
        get() {
            // 스톡 & 비지니스 로직 체크
            val fillInfo = bgInfo.fillInfo
            // A self background always counts as "paid"; a gradient missing from ColorManager2 is
            // recorded as an exception and treated as "free", while a pattern name with no item
            // throws NullPointerException through the !!.
            val bgTypeAlias = if (bgInfo.isSelf) {
                "paid"
            } else if (fillInfo.isGradient) {
                val identifier = fillInfo.gradientInfo!!.identifier
                val gradientItem = ColorManager2.getGradientItemWithName(identifier)
                if (gradientItem == null) {
                    FBCrash.recordException(Exception("VLLO Exception: no such gradient $identifier"))
                }
                gradientItem?.supportType ?: "free"
            } else if (fillInfo.isPattern) {
                val patternItem = ColorManager2.getPatternItemWithName(fillInfo.patternName)!!
                patternItem.supportType
            } else {
                "free"
            }


            return VLBusinessModel.isNotPaidTypeOrAllFeaturesAvailable(bgTypeAlias)
        }

    override val paidItemsInfo: DecoData.PaidItemsInfo get() {
        val itemsInfo = super.paidItemsInfo

        // This replaces whatever the base set for the source: the pair is set only for a paid,
        // app-internal source and is null otherwise.
        itemsInfo.paidSourceInfo = (if (isSourcePaid && isSourceAppInternal()) "app_internal" to "media_stock" else null)

        return itemsInfo
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        if (decoData !is VLClip) {
            return
        }
        startTransition = decoData.startTransition.copy()
        endTransition = decoData.endTransition.copy()

        // A blank clip does not take over a self or gallery-image background and gets the default
        // fill color instead; any other background is taken as is.
        val customBgInfo = if (isBlank && (decoData.bgInfo.isSelf || decoData.bgInfo.isImageFromGallery)) {
            BGInfo(BGInfo.DEFAULT_FILL_COLOR)
        } else {
            decoData.bgInfo
        }
        bgInfo = customBgInfo
    }

    override fun restorePaidFeaturesFrom(decoData: DecoData) {
        super.restorePaidFeaturesFrom(decoData)
        if (decoData !is VLClip) {
            return
        }

        // Only the end transition and background are restored here, on top of what the base
        // restores.
        endTransition = decoData.endTransition.copy()
        bgInfo = decoData.bgInfo
    }

}
