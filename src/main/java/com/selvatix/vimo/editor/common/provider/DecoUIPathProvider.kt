/*
 * Builds breadcrumb labels, with segments joined by " > ", that show the user where a decoration's
 * setting or asset comes from. Both public entry points start with the category from
 * DecoCategoryProvider. One then appends a feature path chosen by a feature key; the other appends
 * a source path chosen by a source type. An empty suffix leaves the category alone. Feature and
 * source segments mix fixed localized titles with the display names of applied assets, which are
 * looked up by name, deprecated entries included, in the asset managers. Most of these lookups use
 * !!, so the named asset must exist.
 */
package com.selvatix.vimo.editor.common.provider

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.animation.VLAnimation
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.filter.VLAssetFilterManager
import com.syletia.vimomodule.resource_database.overlays.effects.VLAssetEffectManager
import com.syletia.vimomodule.resource_database.overlays.sticker.VLAssetStickerManager
import com.syletia.vimomodule.resource_database.overlays.sticker.frame.VLAssetFrameManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.VLAssetLabelManager
import com.syletia.vimomodule.resource_database.overlays.sticker.label.caption.VLAssetCaptionManager
import com.syletia.vimomodule.resource_database.overlays.sticker.template.VLAssetTemplateManager
import com.syletia.vimomodule.resource_database.transition.VLAssetTransitionManager

object DecoUIPathProvider {
    // Asset
    private fun getAssetContentName(decoData: DecoData, manager: VLAssetProviderBase): String {
        // Resolves the deco's sourceAssetName in the given manager, deprecated contents included;
        // the content must exist.
        val content = manager.contentByNameIncludingDeprecated(decoData.sourceAssetName)!!
        return content.localizedDisplayName
    }

    private fun getAssetPackageName(decoData: DecoData, manager: VLAssetProviderBase): String {
        val content = manager.contentByNameIncludingDeprecated(decoData.sourceAssetName)!!
        // The package is found through the content's packageName, so the label names the package
        // that holds the asset, not the asset itself.
        val vlap = manager.packageByName(content.packageName)!!
        return vlap.localizedDisplayName
    }

    // UI
    private fun getFeaturePath(context: Context, decoData: DecoData, feature: String): String {
        // The video or audio variant is chosen by comparing against the video key; for example,
        // "audioInAnimation" gives isVideo false and trackType "in". Keys that match no branch
        // fall through to the empty result.
        when (feature) {
            // Video.Animation
            "videoInAnimation", "audioInAnimation" ->
                return getFeaturePathOfAnimation(context, decoData, feature == "videoInAnimation", "in")
            "videoOutAnimation", "audioOutAnimation" ->
                return getFeaturePathOfAnimation(context, decoData, feature == "videoOutAnimation", "out")
            "videoOverallAnimation" ->
                return getFeaturePathOfAnimation(context, decoData, true, "overall")

            // Video.Color Adjust
            "colorAdjust" -> return getFeaturePathOfColorAdjust(context, decoData)

            // Video.Visual Effect
            "visualEffect" -> return getFeaturePathOfEffect(context, decoData)

            // Text
            "CharAttributesAtStyle" -> return getFeaturePathOfEachTextStyle(context, decoData)
            "CharAttributesAtFontScale" -> return getFeaturePathOfEachTextFontScale(context, decoData)

            // ClipBG
            "bgInfo" -> return getFeaturePathOfClipBG(context, decoData)

            // Filter
            "filterInfo" -> return getFeaturePathOfFilter(context, decoData)
            "blend" -> return getFeaturePathOfBlend(context, decoData)
        }

        // An empty path makes getFullPathForFeature return only the category name.
        return ""
    }


    private fun getFeaturePathOfAnimation(context: Context, decoData: DecoData, isVideo: Boolean, trackType: String): String {
        // Video tracks use the animation title and audio tracks use the fade title; for example,
        // "videoOutAnimation" gives "<animation> > <out> > <asset name>".
        val subNameResId = if (isVideo) R.string.common_animation else R.string.editor_common_fade
        var path = context.resources.getString(subNameResId)

        val trackTypeResId: Int
        // getFeaturePath passes only "in", "out" or "overall", so its calls always set one of the
        // three real IDs here.
        when (trackType) {
            "overall" -> trackTypeResId = R.string.pkg_overlay_animation_overall
            "in" -> trackTypeResId = R.string.pkg_overlay_animation_in
            "out" -> trackTypeResId = R.string.pkg_overlay_animation_out
            else -> trackTypeResId = -1
        }
        path += (" > " + context.resources.getString(trackTypeResId))

        val vlAnimation: VLAnimation?
        if (isVideo) {
            // The same trackType string selects the applied animation on the visual or the audio
            // side; it must be non-null for the name appended below.
            vlAnimation = decoData.getAppliedVisualAnimation(trackType)
        } else {
            vlAnimation = decoData.getAppliedAudioAnimation(trackType)
        }
        path += (" > " + vlAnimation!!.asset.localizedDisplayName)
        return path
    }


    private fun getFeaturePathOfEffect(context: Context, decoData: DecoData): String {
        val subTitle = context.resources.getString(R.string.common_special_effect)
        var path = subTitle
        // This feature resolves only for overlay decos; any other DecoData fails the cast.
        val decoEffect = decoData as OverlayDecoData
        // The effect is looked up by fxApplyInfo.name rather than by sourceAssetName.
        val content = VLAssetEffectManager.contentByNameIncludingDeprecated(decoEffect.fxApplyInfo.name)!!
        path += (" > " + content.localizedDisplayName)
        return path
    }

    /**
     * Colour adjustment yields a single segment with no asset name, and decoData is not read.
     */
    private fun getFeaturePathOfColorAdjust(context: Context, decoData: DecoData): String {
        val subTitle = context.resources.getString(R.string.common_filter_adjust)
        var path = subTitle
        return path
    }

    /**
     * The style and font-size paths differ only in their first title; both end in the same text
     * title, for example "<text format> > <text>".
     */
    private fun getFeaturePathOfEachTextStyle(context: Context, decoData: DecoData): String {
        val subTitle = context.resources.getString(R.string.editor_deco_text_format)
        var path = subTitle

        val typeTitle = context.resources.getString(R.string.store_item_text)
        path += " > $typeTitle"

        return path
    }

    private fun getFeaturePathOfEachTextFontScale(context: Context, decoData: DecoData): String {
        val subTitle = context.resources.getString(R.string.editor_deco_font_size)
        var path = subTitle

        val typeTitle = context.resources.getString(R.string.store_item_text)
        path += " > $typeTitle"

        return path
    }

    private fun getFeaturePathOfBlend(context: Context, decoData: DecoData): String {
        val blendTitle = context.resources.getString(R.string.common_blending)
        var path = blendTitle
        val decoOverlay = decoData as OverlayDecoData
        val vlBlendContent = VLAssetBlendManager.contentByNameIncludingDeprecated(decoOverlay.blendModeName)
        path += (" > " + vlBlendContent!!.localizedDisplayName)
        return path
    }

    /**
     * The result is always "<background> > <blur>", whatever the deco holds, because decoData is
     * not read.
     */
    private fun getFeaturePathOfClipBG(context: Context, decoData: DecoData): String {
        val bgTitle = context.resources.getString(R.string.common_background)
        var path = bgTitle
        val blurTitle = context.resources.getString(R.string.common_blur)
        path += " > $blurTitle"
        return path
    }

    private fun getFeaturePathOfFilter(context: Context, decoData: DecoData): String {
        val filterTitle = context.resources.getString(R.string.common_filter_fx)
        var path = filterTitle
        val decoOverlay = decoData as OverlayDecoData
        // A filter feature requires filterInfo to be set.
        val filterInfo = decoOverlay.filterInfo!!

        var items: String
        val myFilterName = filterInfo.myFilterName
        // A user filter name takes precedence, and if it no longer resolves, the deleted-filter
        // label is shown instead. The built-in branch below requires both filterName and its
        // content to exist.
        if (myFilterName != null) {
            val vlFilterContent = VLAssetFilterManager.contentByNameIncludingDeprecated(myFilterName)
            items = vlFilterContent?.localizedDisplayName ?: context.resources.getString(R.string.deleted_filter)
        } else {
            val vlFilterContent = VLAssetFilterManager.contentByNameIncludingDeprecated(filterInfo.filterName!!)!!
            items = vlFilterContent.localizedDisplayName
        }
        path += (" > " + items)
        return path
    }

    // Source
    private fun getSourcePath(context: Context, decoData: DecoData, sourceType: String): String {
        // Only "Name" depends on the deco; "audio_detach" and "media_stock" map to fixed labels,
        // and any other type gives "".
        when (sourceType) {
            "Name" -> return getSourcePathOfAsset(context, decoData)
            "audio_detach" -> return context.resources.getString(R.string.editor_clip_audio_detach)
            "media_stock" -> return context.resources.getString(R.string.common_vllo_stock)
        }

        return ""
    }

    private fun getSourcePathOfAsset(context: Context, decoData: DecoData): String {
        var sourcePath = ""
        // Types not listed here, such as "text", "image" or "sound_fx", leave sourcePath empty, so
        // the full path is the category alone.
        when (decoData.type()) {
            "transition" -> {
                val supPackage = getAssetPackageName(decoData, VLAssetTransitionManager)
                val subContent = getAssetContentName(decoData, VLAssetTransitionManager)
                // A transition content with an empty display name shows only its package, so no
                // trailing " > " appears.
                sourcePath = if (subContent.isEmpty()) {
                    supPackage
                } else {
                    supPackage + " > " + subContent
                }
            }

            "sticker" -> sourcePath = getAssetPackageName(decoData, VLAssetStickerManager)
            "frame" -> sourcePath = getAssetPackageName(decoData, VLAssetFrameManager)
            "template" -> sourcePath = getAssetPackageName(decoData, VLAssetTemplateManager)
            "label" -> sourcePath = getAssetPackageName(decoData, VLAssetLabelManager)
            "caption" -> sourcePath = getAssetPackageName(decoData, VLAssetCaptionManager)
            "sound_bgm", "effect", "filter_fx" -> sourcePath = decoData.displayName
            "filter_adjust" -> sourcePath = context.resources.getString(R.string.common_filter_adjust)
        }

        return sourcePath
    }

    /**
     * Example: for feature "blend" the result is "<category> > <blending title> > <blend name>",
     * where the category may already carry a clip or PIP suffix.
     */
    fun getFullPathForFeature(context: Context, decoData: DecoData, feature: String): String {
        val categoryName = DecoCategoryProvider.getCategoryName(context, decoData)
        val path = getFeaturePath(context, decoData, feature)

        return if (path.isEmpty()) categoryName else categoryName + " > " + path
    }

    /**
     * Sources are joined in the same way; for example, "audio_detach" gives "<category> >
     * <detached-audio label>".
     */
    fun getFullPathForSource(context: Context, decoData: DecoData, sourceType: String): String {
        val categoryName = DecoCategoryProvider.getCategoryName(context, decoData)
        val path = getSourcePath(context, decoData, sourceType)

        return if (path.isEmpty()) categoryName else categoryName + " > " + path
    }
}
