/*
 * Holds shared string constants for the decoration asset system: category names, keys for reading
 * asset and pack dictionaries loaded from plists, keyframe field names, license and support-type
 * values, and a few fixed asset paths. Several constants share one string value and so address the
 * same dictionary entry.
 */
package com.syletia.vimomodule.resourceManager;

public class DecoCommonDefs {
    public static final String ASSET_BASE_PATH = "actor/swf";

    /**
     * Category names. CATEGORY_LABELS has the same value as DecoLabelManager.CATEGORY_LABEL, which
     * that manager uses as the top folder of each label's file path.
     */
    public static final String CATEGORY_TEMPLATES = "template";
    public static final String CATEGORY_TRANSITIONS = "transition";
    public static final String CATEGORY_STICKERS = "sticker";
    public static final String CATEGORY_LABELS = "label";
    public static final String CATEGORY_CAPTIONS = "caption";
    public static final String CATEGORY_TEXT = "text";
    public static final String CATEGORY_SOUND_BGM = "sound_bgm";
    public static final String CATEGORY_SOUND_FX = "sound_fx";
    public static final String CATEGORY_SOUND_RECORD = "sound_record";

    public static final String CATEGORY_FILTER_FX = "filter_fx";
    public static final String CATEGORY_FILTER_ADJUST = "filter_adjust";

    public static final String CATEGORY_PIP_VIDEO = "pip_video";
    public static final String CATEGORY_PIP_IMAGE = "pip_image";
    public static final String CATEGORY_PIP_GIF = "pip_gif";

    /**
     * Keys read from each asset's own dictionary. DecoManagerFacade looks values up with them, so
     * each string must match the plist key exactly, including case.
     */
    public static final String ASSET_COMMON_SINGLE_COLOR = "SingleColor";
    public static final String ASSET_COMMON_ANIMATION = "Animation";
    public static final String ASSET_COMMON_DISPLAY_NAME = "DisplayName";
    public static final String ASSET_COMMON_FILE_NAME = "FileName";
    public static final String ASSET_COMMON_LICENSE_TYPE = "LicenseType";
    public static final String ASSET_COMMON_NEED_DOWNLOAD = "NeedDownload";
    public static final String ASSET_COMMON_AVAILABLE = "Available";
    /**
     * DecoManagerFacade.getAssetLoopFrame returns one more than the value stored under this key.
     */
    public static final String ASSET_COMMON_LOOP_FRAME = "LoopFrame";
    public static final String ASSET_COMMON_NAME = "Name";
    public static final String ASSET_COMMON_TYPE = "Type";
    public static final String ASSET_COMMON_DOWNLOAD_URL = "DownloadURL";
    public static final String ASSET_COMMON_EXTRA_DOWNLOAD_URL = "ExtraDownloadURL";
    public static final String ASSET_COMMON_PACKAGE_NAME = "PackName";
    public static final String ASSET_COMMON_DEPRECATED = "Deprecated";
    public static final String ASSET_COMMON_TAG = "Tag";
    public static final String ASSET_COMMON_DEFAULT_DURATION = "DefaultDuration";
    public static final String ASSET_COMMON_DURATION = "Duration";
    /**
     * DecoLabelManager writes this entry into each label's dictionary at load. It builds the value
     * as label/<pack name in lower case>/<Name>.swf.
     */
    public static final String ASSET_COMMON_FILE_PATH = "file_path";
    public static final String ASSET_COMMON_ARTIST = "Artist";
    public static final String ASSET_COMMON_REFERENCE = "Reference";
    public static final String ASSET_COMMON_SUPPORT_TYPE = "SupportType";

    /**
     * Keyframe keys. DecoManagerFacade.getActionFrameNo prefers time, converted at 24 frames per
     * second, over frame, and returns 0 when neither is present.
     */
    public static final String ASSET_KEYFRAME_FRAME = "frame";
    public static final String ASSET_KEYFRAME_TIME = "time";
    public static final String ASSET_KEYFRAME_POINT = "point";
    public static final String ASSET_KEYFRAME_WIDTH = "width";
    public static final String ASSET_KEYFRAME_ASPECT_RATIO = "aspectRatio";
    public static final String ASSET_KEYFRAME_ROTATE = "rotate";
    public static final String ASSET_KEYFRAME_ALPHA = "alpha";

    /**
     * The template and transition position keys share the string Position, so either constant
     * reads the same entry. ASSET_SOUND_DURATION and ASSET_COMMON_DURATION also share a string, as
     * do ASSET_COMMON_PACKAGE_NAME and PACK_COMMON_NAME.
     */
    public static final String ASSET_TEMPLATE_POSITION = "Position";
    public static final String ASSET_TRANSITION_POSITION = "Position";
    /**
     * Label keys are looked up in the nested dictionary stored under Label, not in the asset
     * dictionary itself; see DecoManagerFacade.getLabelSubInfo.
     */
    public static final String ASSET_LABEL_LABEL = "Label";
    public static final String ASSET_LABEL_MASKED = "Masked";
    public static final String ASSET_LABEL_TEXT_ACTION_FRAME = "TextActionFrame";
    public static final String ASSET_LABEL_TEXT_COLOR = "TextColor";
    public static final String ASSET_LABEL_TEXT_REGION_SIZE = "TextRegionSize";
    public static final String ASSET_LABEL_FONT_NAME = "FontName";
    public static final String ASSET_CAPTION_PACK_TITLE = "Title";
    public static final String ASSET_CAPTION_PACK_ITEMS = "CaptionList";
    /**
     * The caption keys after Caption are looked up in the nested dictionary stored under that key.
     */
    public static final String ASSET_CAPTION_CAPTION = "Caption";
    public static final String ASSET_CAPTION_SUPPORTS_NAME = "SupportsName";
    public static final String ASSET_CAPTION_NAME_TEXT = "NameText";
    public static final String ASSET_CAPTION_NAME_MAX_FONT_SIZE = "NameFontSize";
    public static final String ASSET_CAPTION_NAME_REGION_SIZE = "NameRegionSize";
    public static final String ASSET_CAPTION_NAME_TEXT_ACTION_FRAME = "NameTextActionFrame";
    public static final String ASSET_CAPTION_NAME_TEXT_COLOR = "NameTextColor";
    public static final String ASSET_CAPTION_NAME_FONT_NAME = "NameFontName";
    public static final String ASSET_CAPTION_TEXT_MAX_FONT_SIZE = "TextFontSize";
    /**
     * Fallback returned by the caption font-size getters when NameFontSize or TextFontSize, or the
     * whole Caption dictionary, is absent.
     */
    public static final int ASSET_CAPTION_MAX_FONT_SIZE_DEFAULT = 256;

    public static final String ASSET_SOUND_DURATION = "Duration";
    public static final String ASSET_SOUND_PATH = "SoundPath";
    /**
     * The two possible values of the SoundSource entry.
     */
    public static final String ASSET_SOUND_SOURCE_EXTERNAL = "EXTERNAL";
    public static final String ASSET_SOUND_SOURCE_INTERNAL = "INTERNAL";
    public static final String ASSET_SOUND_SOURCE = "SoundSource";

    /**
     * Asset name that DecoManagerFacade.getWatermarkInfo searches for across all registered
     * managers.
     */
    public static final String ASSET_WATERMARK_NAME = "watermark_1";
    public static final String ASSET_THUMB_PATH = "thumb_path";

    public static final String PACK_COMMON_NAME = "PackName";
    public static final String PACK_COMMON_DISPLAY_NAME = "DisplayName";
    public static final String PACK_COMMON_ASSET_LIST = "AssetList";
    public static final String PACK_COMMON_DOWNLOAD_URL = "DownloadURL";
    public static final String PACK_COMMON_NEED_DOWNLOAD = "NeedDownload";
    public static final String PACK_COMMON_SUPPORT_TYPE = "SupportType";
    public static final String PACK_COMMON_LICENSE_TYPE = "SupportType";
    public static final String PACK_COMMON_DEPRECATED = "Deprecated";

    public static final String LICENSE_TYPE_CO = "CO";
    public static final String LICENSE_TYPE_BY = "BY";
    public static final String LICENSE_TYPE_NC = "NC";
    public static final String ASSET_SUPPORT_TYPE_FREE = "Free";
    public static final String ASSET_SUPPORT_TYPE_PAID = "Paid";
    public static final String ASSET_SUPPORT_TYPE_REVIEW = "Review";
    public static final String ASSET_SUPPORT_TYPE_INSTAGRAM = "Instagram";

    /**
     * Fixed paths that DecoManagerFacade.getLogoMovie and getIndicatorMovie load through the asset
     * cache, without any asset dictionary.
     */
    public static final String COMMON_LOGO_FILEPATH = "indicator/vllo_logo.swf";
    public static final String COMMON_INDICATOR_FILEPATH = "indicator/indicator_switching.swf";

}
