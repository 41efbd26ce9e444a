/*
 * Exposes one static entry point to the decoration assets. setup fills gAssetManagers with each
 * manager's singleton and runs its setup; assetInfoForName then asks the managers in that order
 * and returns the first match. Most getters read fields from the returned plist dictionaries,
 * including keyframes and the nested label and caption dictionaries, and fall back to a default or
 * null when the dictionary is null. The category accessors at the end delegate straight to the
 * matching manager's singleton, and the indicator, logo and watermark movies come from the shared
 * asset cache by file path.
 */
package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.flagstone.transform.Movie;
import com.syletia.vimomodule.resource_manager.AssetCacheManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

import java.util.LinkedList;
import java.util.List;

import static com.syletia.vimomodule.resourceManager.DecoCommonDefs.*;

public class DecoManagerFacade {
    /**
     * The order of this list is the lookup priority used by assetInfoForName.
     */
    private static List<DecoManagerBase> gAssetManagers = new LinkedList<DecoManagerBase>();

    ////////////////////////////////////////////////////////////////////////////////
    // initialization

    public static synchronized void setup()
    {
        // Must run before any lookup by name, because gAssetManagers starts empty. Each call
        // appends the managers again rather than replacing them, then runs every manager's setup.
        gAssetManagers.add(DecoStickerManager.shared());
        gAssetManagers.add(DecoLabelManager.shared());
        gAssetManagers.add(DecoTemplateManager.shared());
        gAssetManagers.add(DecoTransitionManager.shared());
        gAssetManagers.add(DecoCaptionManager.shared());
        gAssetManagers.add(AssetFilterManager.shared());
        gAssetManagers.add(AssetTextManager.shared());

        // call setup for all asset managers
        for (DecoManagerBase manager : gAssetManagers) {
            // Each manager loads its own assets here. DecoLabelManager, for example, reads its
            // plist and fills its name map.
            manager.setup();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset finder interface

    public static NSDictionary assetInfoForName(String assetName) {
        // Returns the first match in registration order, so if a sticker and a label share a name,
        // the sticker's dictionary wins. A null name, or a name no manager knows, gives null.
        if (assetName == null) return null;

        for (DecoManagerBase manager : gAssetManagers)
        {
            NSDictionary assetInfo = manager.assetInfoForName(assetName);

            if (assetInfo != null)
            {
                return assetInfo;
            }

        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset common resource interface

    public static boolean isAssetAvailable(NSDictionary assetInfo) {
        // Availability and several other common fields are read through AssetCommonAccess; these
        // wrappers only delegate.
        return AssetCommonAccess.isAvailable(assetInfo);
    }

    public static void setAssetAvailable( NSDictionary assetInfo, boolean available ){
        AssetCommonAccess.setAvailable(assetInfo, available);
    }

    public static String getAssetName( NSDictionary assetInfo )
    {
        if (assetInfo == null) return null;

        // Only a null dictionary is guarded; the Name entry is assumed present.
        String name = assetInfo.objectForKey(ASSET_COMMON_NAME).toString();
        return name;
    }

    /**
     * Same pattern as getAssetName: a null dictionary gives null, and the Type entry is assumed
     * present.
     */
    public static String getAssetType( NSDictionary assetInfo )
    {
        if (assetInfo == null) return null;

        String type = assetInfo.objectForKey(ASSET_COMMON_TYPE).toString();
        return type;
    }

    public static String getAssetPackageName( NSDictionary assetInfo )
    {
        if (assetInfo == null) return null;

        return assetInfo.objectForKey(ASSET_COMMON_PACKAGE_NAME).toString();
    }

    public static String getAssetDisplayName( NSDictionary assetInfo )
    {
        return AssetCommonAccess.getDisplayName(assetInfo);
    }

    public static float getAssetDuration( NSDictionary assetInfo )
    {
        if (assetInfo == null) return 0.0f;

        // When present, Duration must be stored as a number. An absent entry or a null dictionary
        // gives 0.
        if (assetInfo.containsKey(ASSET_COMMON_DURATION) == true)
        {
            NSNumber durationValue = (NSNumber)assetInfo.get(ASSET_COMMON_DURATION);
            return durationValue.floatValue();
        }

        return 0.0f;
    }

    public static int getAssetLoopFrame( NSDictionary assetInfo )
    {
        if (assetInfo == null) return 1;

        NSNumber loopFrameValue = (NSNumber)assetInfo.objectForKey(ASSET_COMMON_LOOP_FRAME);
        // Adds one to the stored value, so LoopFrame 23 gives 24. An absent entry or a null
        // dictionary gives 1.
        return (loopFrameValue != null) ? (1 + loopFrameValue.intValue()) : 1;
    }

    public static String getAssetThumbPath( NSDictionary assetInfo )
    {
        if (assetInfo == null) return null;

        // Returns null instead of reading when thumb_path is absent.
        if (assetInfo.containsKey(ASSET_THUMB_PATH) == true)
        {
            String thumbPath = assetInfo.objectForKey(ASSET_THUMB_PATH).toString();
            return thumbPath;
        }

        return null;
    }

    public static boolean getAssetIsSingleColor( NSDictionary assetInfo )
    {
        if (assetInfo == null) return false;

        // When present, SingleColor must be a number; an absent entry gives false.
        if (assetInfo.containsKey(ASSET_COMMON_SINGLE_COLOR))
        {
            NSNumber isSingle = (NSNumber)assetInfo.get(ASSET_COMMON_SINGLE_COLOR);
            return isSingle.boolValue();
        }

        return false;
    }

    public static NSArray getAssetAnimations( NSDictionary assetInfo )
    {
        NSArray animationInfo = null;

        if (assetInfo != null)
        {
            animationInfo = (NSArray)assetInfo.objectForKey(ASSET_COMMON_ANIMATION);
        }

        return animationInfo;
    }

    public static String getAssetLicenseType( NSDictionary assetInfo )
    {
        return AssetCommonAccess.getLicenseType(assetInfo);
    }

    public static String getAssetDownloadURL( NSDictionary assetInfo )
    {
        return AssetCommonAccess.getDownloadURL(assetInfo);
    }

    public static String getAssetSupportType( NSDictionary assetInfo )
    {
        return AssetCommonAccess.getSupportType(assetInfo);
    }

    public static String getAssetFilePath( NSDictionary assetInfo )
    {
        return AssetCommonAccess.getFilePath(assetInfo);
    }

    public static boolean assetIsDeprecated( NSDictionary assetInfo )
    {
        return AssetCommonAccess.isDeprecated(assetInfo);
    }

    public static boolean assetNeedDownload( NSDictionary assetInfo )
    {
        return AssetCommonAccess.needDownload(assetInfo);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset keyframe interface

    public static CMTime getActionFrameTime( NSDictionary keyframeInfo )
    {
        // Converts the time array with CMTimeUtil.arrayToTime. Unlike getActionFrameNo, it ignores
        // a frame entry and returns null when there is no time.
        if (keyframeInfo == null) { return null; }

        if (keyframeInfo.containsKey(ASSET_KEYFRAME_TIME))
        {
            NSArray array = (NSArray)keyframeInfo.get(ASSET_KEYFRAME_TIME);
            CMTime actionTime = CMTimeUtil.arrayToTime(array);
            return actionTime;
        }

        return null;
    }

    public static int getActionFrameNo( NSDictionary keyframeInfo )
    {
        if (keyframeInfo == null) return 0;

        // A time entry takes precedence over a frame entry. The cast truncates toward zero, so 1.5
        // s gives frame 36 and 0.99 s gives 23 (23.76 truncated).
        if (keyframeInfo.containsKey(ASSET_KEYFRAME_TIME))
        {
            NSArray timeInfo = (NSArray)keyframeInfo.get(ASSET_KEYFRAME_TIME);
            CMTime actionTime = CMTimeUtil.arrayToTime(timeInfo);
            // seconds to frames at 24 fps
            int actionFrameNo = (int)(actionTime.getSeconds() * 24.0);
            return actionFrameNo;
        }

        // Used only when there is no time entry; the frame number is returned as stored, with no
        // conversion.
        if (keyframeInfo.containsKey(ASSET_KEYFRAME_FRAME))
        {
            NSNumber frameNo = (NSNumber)keyframeInfo.get(ASSET_KEYFRAME_FRAME);
            int actionFrameNo = frameNo.intValue();
            return actionFrameNo;
        }

        return 0;
    }

    public static CGPoint getActionFramePoint( NSDictionary keyframeInfo )
    {
        // Only a null dictionary is guarded; the point entry is passed to CGUtil.pointFromNSArray
        // as found.
        if (keyframeInfo == null) { return null; }

        NSArray pointInfo = (NSArray)keyframeInfo.get(ASSET_KEYFRAME_POINT);
        CGPoint point = CGUtil.pointFromNSArray(pointInfo);
        return point;
    }

    public static float getActionFrameWidth( NSDictionary keyframeInfo )
    {
        // A null dictionary gives identity values here and in the next three getters: width,
        // aspect ratio and alpha 1, rotation 0. A dictionary that lacks the key gets no default.
        if (keyframeInfo == null) { return 1.0f; }

        NSNumber width = (NSNumber)keyframeInfo.get(ASSET_KEYFRAME_WIDTH);
        return width.floatValue();
    }

    public static float getActionFrameAspectRatio( NSDictionary keyframeInfo )
    {
        if (keyframeInfo == null) { return 1.0f; }

        NSNumber aspectRatio = (NSNumber)keyframeInfo.get(ASSET_KEYFRAME_ASPECT_RATIO);
        return aspectRatio.floatValue();
    }

    public static float getActionFrameRotate( NSDictionary keyframeInfo )
    {
        if (keyframeInfo == null) { return 0.0f; }

        NSNumber rotate = (NSNumber)keyframeInfo.get(ASSET_KEYFRAME_ROTATE);
        return rotate.floatValue();
    }

    public static float getActionFrameAlpha( NSDictionary keyframeInfo )
    {
        if (keyframeInfo == null) { return 1.0f; }

        NSNumber alpha = (NSNumber)keyframeInfo.get(ASSET_KEYFRAME_ALPHA);
        return alpha.floatValue();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset template interface

    public static String getTemplatePosition( NSDictionary assetInfo )
    {
        // The entry is assumed present, and it shares the key Position with the transition
        // position below.
        if (assetInfo == null) return null;

        String position = assetInfo.objectForKey(ASSET_TEMPLATE_POSITION).toString();
        return position;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset transition interface

    public static String getGraphicTransitionPosition( NSDictionary assetInfo )
    {
        if (assetInfo == null) return null;

        String position = assetInfo.objectForKey(ASSET_TRANSITION_POSITION).toString();
        return position;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset label interface

    public static NSDictionary getLabelSubInfo(NSDictionary assetInfo)
    {
        // Label fields live in this nested dictionary, which DecoLabelManager replaced at load
        // with the output of ProjectCompat.convertLabelInfoV515. The getters below return false or
        // null when either the asset or this sub-dictionary is missing.
        if (assetInfo == null || assetInfo.containsKey(ASSET_LABEL_LABEL) == false) return null;

        NSDictionary labelInfo = (NSDictionary)assetInfo.get(ASSET_LABEL_LABEL);
        return labelInfo;
    }

    public static boolean getLabelMasked( NSDictionary assetInfo )
    {
        boolean isMasked = false;

        NSDictionary labelInfo = getLabelSubInfo(assetInfo);

        if (labelInfo != null)
        {
            // A missing Masked entry keeps the default false.
            NSNumber isMaskedNumber = (NSNumber)labelInfo.get(ASSET_LABEL_MASKED);

            if (isMaskedNumber != null)
            {
                isMasked = isMaskedNumber.boolValue();
            }
        }

        return isMasked;
    }

    public static NSDictionary getLabelTextColor( NSDictionary assetInfo )
    {
        NSDictionary colorInfo = null;

        NSDictionary labelInfo = getLabelSubInfo(assetInfo);

        if (labelInfo != null)
        {
            colorInfo = (NSDictionary)labelInfo.get(ASSET_LABEL_TEXT_COLOR);
        }

        return colorInfo;
    }

    public static String getLabelFontName( NSDictionary assetInfo )
    {
        String fontName = null;

        NSDictionary labelInfo = getLabelSubInfo(assetInfo);

        if (labelInfo != null)
        {
            NSObject fontNameObject = labelInfo.get(ASSET_LABEL_FONT_NAME);

            if (fontNameObject != null)
            {
                fontName = fontNameObject.toString();
            }
        }

        return fontName;
    }

    public static CGSize getLabelTextRegionSize( NSDictionary assetInfo )
    {
        CGSize size = null;

        NSDictionary labelInfo = getLabelSubInfo(assetInfo);

        if (labelInfo != null)
        {
            // TextRegionSize is stored as an array and converted by CGUtil.sizeFromNSArray; an
            // absent entry gives null.
            NSArray sizeArray = (NSArray)labelInfo.get(ASSET_LABEL_TEXT_REGION_SIZE);

            if (sizeArray != null)
            {
                size = CGUtil.sizeFromNSArray(sizeArray);
            }
        }

        return size;
    }

    public static NSArray getLabelActionFrameSet( NSDictionary assetInfo )
    {
        NSArray actionFrameSet = null;

        NSDictionary labelInfo = getLabelSubInfo(assetInfo);

        if (labelInfo != null)
        {
            actionFrameSet = (NSArray)labelInfo.get(ASSET_LABEL_TEXT_ACTION_FRAME);
        }

        return actionFrameSet;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // asset caption interface

    public static NSDictionary getCaptionSubInfo(NSDictionary assetInfo)
    {
        // Every caption getter below starts here. Each falls back to false, null or
        // ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT when this nested dictionary or its own key is
        // missing.
        if (assetInfo != null && assetInfo.containsKey(ASSET_CAPTION_CAPTION))
        {
            NSDictionary captionInfo = (NSDictionary)assetInfo.get(ASSET_CAPTION_CAPTION);
            return captionInfo;
        }

        return null;
    }

    public static boolean getCaptionSupportsName( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSNumber supportsName = (captionInfo != null) ?
                (NSNumber)captionInfo.get(ASSET_CAPTION_SUPPORTS_NAME) : null;
        return (supportsName != null) ? supportsName.boolValue() : false;
    }

    public static String getCaptionNameText( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSObject stuff = (captionInfo != null) ?
                captionInfo.get(ASSET_CAPTION_NAME_TEXT) : null;
        return (stuff != null) ? stuff.toString() : null;
    }

    public static int getCaptionNameMaxFontSize( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSNumber maxFontSize = (captionInfo != null) ?
                (NSNumber)captionInfo.get(ASSET_CAPTION_NAME_MAX_FONT_SIZE) : null;
        // For example, a caption without NameFontSize gets 256.
        return (maxFontSize != null) ? maxFontSize.intValue() : ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT;
    }

    public static CGSize getCaptionNameRegionSize( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSArray regionSize = (captionInfo != null) ?
                (NSArray)captionInfo.get(ASSET_CAPTION_NAME_REGION_SIZE) : null;
        return (regionSize != null) ? CGUtil.sizeFromNSArray(regionSize) : null;
    }

    public static NSArray getCaptionNameActionFrameSet( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSArray actionFrameSet = (captionInfo != null) ?
                (NSArray)captionInfo.get(ASSET_CAPTION_NAME_TEXT_ACTION_FRAME) : null;
        return actionFrameSet;
    }

    public static NSDictionary getCaptionNameColor( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSDictionary textColor = (captionInfo != null) ?
                (NSDictionary)captionInfo.get(ASSET_CAPTION_NAME_TEXT_COLOR) : null;
        return textColor;
    }

    public static String getCaptionNameFont( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSObject stuff = (captionInfo != null) ?
                captionInfo.get(ASSET_CAPTION_NAME_FONT_NAME) : null;
        return (stuff != null) ? stuff.toString() : null;
    }

    public static int getCaptionTextMaxFontSize( NSDictionary assetInfo )
    {
        NSDictionary captionInfo = getCaptionSubInfo(assetInfo);
        NSNumber maxFontSize = (captionInfo != null) ?
                (NSNumber)captionInfo.get(ASSET_CAPTION_TEXT_MAX_FONT_SIZE) : null;
        return (maxFontSize != null) ? maxFontSize.intValue() : ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // miscellaneous access interface

    public static NSDictionary getWatermarkInfo()
    {
        // Searches every registered manager for the fixed watermark name, so it returns null
        // before setup.
        return assetInfoForName(ASSET_WATERMARK_NAME);
    }

    public static Movie getIndicatorMovie()
    {
        // The indicator and logo come from fixed paths through the shared AssetCacheManager, with
        // no asset dictionary involved.
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(COMMON_INDICATOR_FILEPATH);
    }

    public static Movie getLogoMovie()
    {
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(COMMON_LOGO_FILEPATH);
    }

    public static Movie getWatermarkMovie()
    {
        // Resolves the watermark's dictionary by name first, then hands its file path to the
        // cache.
        String watermarkFilePath = getAssetFilePath(getWatermarkInfo());
        return AssetCacheManager.INSTANCE.getMovieForAssetPath(watermarkFilePath);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // sticker access interface

    public static String[] Sticker_getTagList() {
        // The category accessors below bypass gAssetManagers and call each manager's singleton
        // directly, so each sees whatever that singleton has loaded so far.
        return DecoStickerManager.shared().stickerTags();
    }

    public static String Sticker_getTagDisplayName( String tag ) {
        return DecoStickerManager.shared().getTagDisplayName(tag);
    }

    public static List<NSDictionary> Sticker_getStickerForTag( String tag ) {
        return DecoStickerManager.shared().stickersForTag(tag);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // label access interface

    public static List<NSDictionary> Label_getList() {
        // Lists non-deprecated labels only; deprecated ones are still found by name through
        // assetInfoForName.
        return  DecoLabelManager.shared().getAssetList();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // template access interface

    public static NSArray Template_getList() {
        return DecoTemplateManager.shared().getTemplateList();
    }

    public static NSDictionary Template_getAtIndex( int index ) {
        return DecoTemplateManager.shared().getTemplateAtIndex(index);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // caption access interface

    public static List<String> Caption_getPackNameList() {
        return DecoCaptionManager.shared().getPackNameList();
    }

    public static String Caption_getPackDisplayName( String packName ) {
        return DecoCaptionManager.shared().getPackDisplayName(packName);
    }

    public static String Caption_getPackSupportType( String packName ) {
        // A pack's support type is taken from its first asset, at index 0; if that asset is not
        // found, the result is null.
        NSDictionary assetInfo = Caption_getAssetInfo(packName, 0);
        return (assetInfo != null) ? getAssetSupportType(assetInfo).toString() : null;
    }

    public static NSArray Caption_getAssetList( String packName ) {
        return DecoCaptionManager.shared().getAssetList(packName);
    }

    public static NSDictionary Caption_getAssetInfo( String packName, int index ) {
        return DecoCaptionManager.shared().getAssetInfo(packName, index);
    }
}
