/*
 * Models one clip of a timeline (a video, photo, GIF or blank) and holds its source media facts,
 * trimmed source range, speed, audio settings, geometry, end transition and look settings such as
 * filter, adjustment and background. A clip is built either from a file path, which probes the
 * media for size and duration, or from a property-list dictionary through applyRepresentation.
 * representation() writes those same keys back out, so copy() clones a clip by a round trip
 * through that dictionary. Time conversions map between the clip's source range and its display
 * range on the global timeline using mSpeed, and getAudioGain shapes the volume over the display
 * range. The paid-item checks combine filter, adjustment, background and transition status with
 * ownership of one in-app product, and removePaidItems resets whatever fails them.
 */
package com.syletia.vimomodule.clip;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.selvatix.vimo.album.AlbumManager;
import com.selvatix.vimo.album.AlbumMediaItem;
import com.selvatix.vimo.inapp.IAPProduct;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.gifndk.GifDecoder;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.base_definitions.VimoModuleConfig;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.AssetFilterManager;
import com.syletia.vimomodule.resourceManager.ColorManager2;
import com.syletia.vimomodule.utils.BGInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeRangeUtil;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;

import java.util.UUID;

public class VisualClip {

    private static final ColorInfo VisualClip_DefaultBgColor2 = ColorInfo.Companion.BLACK();
    public static final float VisualClip_DefaultBlankSize = 128;
    /**
     * Margin of 0.01 second at a nanosecond timescale, used by the WithMargin getters to pull the
     * clip's start later and its end earlier by that amount.
     */
    public static final CMTime CHECK_MIN_MARGIN = CMTime.NewWithSeconds(0.01f, 1000 * 1000 * 1000);

    /**
     * Values of mType. Every is...() test compares mType against one of these, so any other value
     * makes all four tests false, and loadResourceInfo then handles the clip like a blank.
     */
    public static final String VisualClipType_Video = "video";
    public static final String VisualClipType_Photo = "photo";
    public static final String VisualClipType_Blank = "blank";
    public static final String VisualClipType_GIF = "gif";

    /**
     * Keys of the property-list dictionary, read by applyRepresentation and written by
     * representation(); both sides must agree on each key for a saved clip to load again.
     */
    public static final String kVISUAL_CLIP_ID = "Identifier";
    public static final String kVISUAL_CLIP_TYPE = "type";
    public static final String kVISUAL_CLIP_SRC_PATH = "sourcepath";
    public static final String kVISUAL_CLIP_SRC_TIME_RANGE = "timeRange";
    public static final String kVISUAL_CLIP_SPEED = "speed";
    public static final String kVISUAL_CLIP_VOLUME = "volume";
    public static final String kVISUAL_CLIP_MUTE = "mute";
    public static final String kVISUAL_CLIP_TRANSITION = "transition";
    public static final String kVISUAL_CLIP_KENBURNS = "kenburn";
    public static final String kVISUAL_CLIP_KENBURNS_RECT = "kenburnrect";
    public static final String kVISUAL_CLIP_TRANSFORM = "transform";
    public static final String kVISUAL_CLIP_REVERSE = "reverseVideo";
    public static final String kVISUAL_CLIP_REVERSE_PATH = "reverseVideoPath";
    public static final String kVISUAL_CLIP_RECT = "rect";
    public static final String kVISUAL_CLIP_FLIP_MATRIX = "flipMatrix";
    public static final String kVISUAL_CLIP_ROTATION_MATRIX = "rotationMatrix";
    public static final String kVISUAL_CLIP_TRANSLATE = "translate";
    public static final String kVISUAL_CLIP_ADJUST = "adjustment";
    public static final String kVISUAL_CLIP_ORG_SIZE = "org_size";
    public static final String kVISUAL_CLIP_ORG_DURATION = "org_duration";
    public static final String kVISUAL_CLIP_CROP_RECT = "cropRect";
    public static final String kVISUAL_CLIP_AUDIO_FADE = "audiofade";
    public static final String kVISUAL_CLIP_BG_INFO = "bgInfo";
    public static final String kVISUAL_CLIP_DURATION = "duration";
    public static final String kVISUAL_CLIP_FILTER_NAME = "filterName";
    public static final String kVISUAL_CLIP_FILTER_STRENGTH = "filterStrength";
    public static final String kVISUAL_CLIP_ASSET_ID = "asset_id";

    public UUID mIdentifier;

    public String mType = null;
    /**
     * -1 means no library asset. applyRepresentation forces it for blank clips and only looks an
     * asset up when the value is above zero.
     */
    private long mAssetID = -1;

    /**
     * Result of loading media info. It is false when a non-blank source file is missing or could
     * not be probed, and in that case mOrgSize may stay null.
     */
    private boolean mAvailable;
    public String mSourcePath;
    /**
     * Set only for video clips built from a path, and carried over by copy(); the dictionary path
     * neither reads nor writes it.
     */
    public String mVideoPath;
    public String mProjectPath;

    public float mSpeed;
    public AudioSettings mAudioSettings;
    public CMTime mOrgDuration;
    /**
     * Trimmed range inside the source media, in source time, and the basis of getDuration;
     * setSourceTimeRange keeps it starting at zero for photos and blanks.
     */
    private CMTimeRange mSourceTimeRange;
    /**
     * Where the clip sits on the global timeline, read by getAudioGain, containsDisplayTime and
     * both time conversions; within this class it only ever gets the zero range from init.
     */
    public CMTimeRange mDisplayTimeRange;
    public CGSize mOrgSize;

    public boolean mKenBurn = false;
    public CGRect mKenBurnRect;
    private VisualClipTransition mStartTransition;
    private VisualClipTransition mEndTransition;
    /**
     * Stays null until assigned from outside; the getClip...Time getters return zero in that case.
     */
    public CMTimeRange mClipTimeRange;
    public CMTimeRange mNoTransitionTimeRange;
    public int mClipIndex;

    private boolean mReverseVideo;
    private String mReverseVideoPath;

    /**
     * Owned geometry. getTransform and setTransform copy it, while the single-part getters and
     * setters hand out and store the live objects.
     */
    private Transform mTransform;

    public BGInfo mBgInfo;

    /**
     * Defaults to the rectangle at 0,0 with size 1 by 1, both in init and when the dictionary
     * lacks cropRect.
     */
    public CGRect mCropRect;

    public FrameAdjust mAdjust;

    public String mFilterName;
    public float mFilterStrength;

    /**
     * Not serialized; copy() shares the same bitmap with the clone.
     */
    public Bitmap mFirstThumbnail;

    /**
     * init runs first so every field has a default even on an early return. Blank clips skip the
     * file check. When a non-blank file is missing, the clip stays unavailable with a null source
     * path and null mOrgSize. The transform rect is set to the full original size at origin zero
     * only after the info loads.
     */
    public VisualClip(long a_asset_id, String aFilePath, String aType) {
        init();

        mAssetID = a_asset_id;
        mType = aType;

        if (!isBlank()) {
            boolean bExist = FileUtil.checkFileExists(aFilePath);
            if (!bExist) {
                mAvailable = false;
                return;
            }
        }
        mSourcePath = aFilePath;

        if (mType.equals(VisualClipType_Video)) {
            mVideoPath = mSourcePath;
        }

        mAvailable = loadResourceInfo();
        if (!mAvailable)
            return;

        mTransform.mRect = new CGRect(CGPoint.CGPointZero(), mOrgSize);
    }

    /**
     * Starts from the defaults set by init and overlays every stored setting. The stored
     * identifier is not read, so the clip gets a new random UUID.
     */
    public VisualClip(NSDictionary representation) {
        init();

        applyRepresentation(representation);
    }

    /**
     * Sets every field to its default. Both constructors call it first, because later steps write
     * into mAudioSettings and mTransform and need those objects to exist.
     */
    private void init() {
        mIdentifier = UUID.randomUUID();
        mAssetID = -1;

        mSpeed = 1;
        mAudioSettings = new AudioSettings();

        mOrgDuration = CMTime.kCMTimeZero();
        mSourcePath = null;
        mSourceTimeRange = CMTimeRange.kCMTimeRangeZero();

        mKenBurn = false;
        mKenBurnRect = CGRect.CGRectZero();

        mStartTransition = VisualClipTransition.createTransitionNone();
        mEndTransition = VisualClipTransition.createTransitionNone();

        mReverseVideo = false;
        mReverseVideoPath = null;

        mBgInfo = new BGInfo(VisualClip_DefaultBgColor2);

        mCropRect = CGRect.New(0, 0, 1, 1);

        mTransform = new Transform();
        mDisplayTimeRange = CMTimeRange.kCMTimeRangeZero();

        mAdjust = new FrameAdjust();
        mFilterName = "";
        mFilterStrength = 1;

        mFirstThumbnail = null;
    }

    /**
     * Photos have no playable length: the duration is zero and the range is the config's
     * PhotoBlankSourceRange. Returns false and leaves the fields untouched when the probe gives
     * null or unavailable info.
     */
    private boolean loadPhotoInfoFromPath(String a_path) {
        MediaUtil.MediaInfo mediaInfo = MediaUtil.getPhotoInfo(a_path);
        if (mediaInfo == null || mediaInfo.mAvailable == false) {
            return false;
        }

        mOrgSize = mediaInfo.mSize;
        mOrgDuration = CMTime.kCMTimeZero();
        mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
        return true;
    }

    private boolean loadVideoInfoFromPath(String a_path) {
        MediaUtil.MediaInfo mediaInfo = MediaUtil.getVideoInfo(a_path);
        if (mediaInfo == null || mediaInfo.mAvailable == false) {
            return false;
        }

        mOrgSize = mediaInfo.mSize;
        // Duration seconds become a CMTime at timescale 1,000,000, so 12.5 s becomes the value
        // 12,500,000; the untrimmed range then runs from 0 to the full duration.
        mOrgDuration = CMTime.NewWithSeconds(mediaInfo.mDuration, 1000000L);
        mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mOrgDuration);

        return true;
    }

    /**
     * The decoder's duration is divided by 1000 to turn milliseconds into seconds, so 2400 becomes
     * 2.4 s. Any exception returns false. The decoder is closed after the try whether loading
     * succeeded or not, provided it was constructed.
     */
    private boolean loadGIFInfoFromPath(String a_path) {
        boolean ret = true;
        GifDecoder gifDecoder = null;

        try {
            gifDecoder = new GifDecoder();
            gifDecoder.vlLoad(a_path, 15, 100);

            mOrgSize = CGSize.CGSizeMake((float) gifDecoder.getWidth(), (float) gifDecoder.getHeight());
            mOrgDuration = CMTime.NewWithSeconds(gifDecoder.getDuration() / 1000.0f);
            mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mOrgDuration);

            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        if (gifDecoder != null) {
            gifDecoder.vlClose();
        }

        return ret;
    }

    /**
     * Used by the path constructor. Blank clips, and any unknown type, get a 128 by 128 size and
     * the config range, and keep the zero duration set by init.
     */
    private boolean loadResourceInfo() {
        boolean ret;

        if (isVideo()) {
            ret = loadVideoInfoFromPath(mSourcePath);
        } else if (isPhoto()) {
            ret = loadPhotoInfoFromPath(mSourcePath);
        } else if (isGIF()) {
            ret = loadGIFInfoFromPath(mSourcePath);
        } else {
            mOrgSize = CGSize.CGSizeMake(VisualClip_DefaultBlankSize, VisualClip_DefaultBlankSize);

            mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
            ret = true;
        }

        return ret;
    }

    /**
     * Prefers the saved org_size and org_duration over reopening the media; video and GIF need
     * both keys, photos only the size. Non-blank types still require the file to exist and return
     * false otherwise, even when saved values are present.
     */
    private boolean loadResourceInfo(NSDictionary representation) {
        boolean ret;

        if (isVideo()) {
            boolean bExist = FileUtil.checkFileExists(mSourcePath);
            if (!bExist) return false;

            if (representation.containsKey(kVISUAL_CLIP_ORG_DURATION) && representation.containsKey(kVISUAL_CLIP_ORG_SIZE)) {
                mOrgSize = CGUtil.sizeFromNSArray((NSArray) representation.get(kVISUAL_CLIP_ORG_SIZE));
                mOrgDuration = CMTimeUtil.arrayToTime((NSArray) representation.get(kVISUAL_CLIP_ORG_DURATION));
                mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mOrgDuration);
                ret = true;
            } else {
                ret = loadVideoInfoFromPath(mSourcePath);
            }
        } else if (isPhoto()) {
            boolean bExist = FileUtil.checkFileExists(mSourcePath);
            if (!bExist) return false;

            if (!representation.containsKey(kVISUAL_CLIP_ORG_SIZE)) {
                ret = loadPhotoInfoFromPath(mSourcePath);
            } else {
                mOrgSize = CGUtil.sizeFromNSArray((NSArray) representation.get(kVISUAL_CLIP_ORG_SIZE));
                mOrgDuration = CMTime.kCMTimeZero();
                mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
                ret = true;
            }
        } else if (isGIF()) {
            boolean bExist = FileUtil.checkFileExists(mSourcePath);
            if (!bExist) return false;

            if (representation.containsKey(kVISUAL_CLIP_ORG_DURATION) && representation.containsKey(kVISUAL_CLIP_ORG_SIZE)) {
                mOrgSize = CGUtil.sizeFromNSArray((NSArray) representation.get(kVISUAL_CLIP_ORG_SIZE));
                mOrgDuration = CMTimeUtil.arrayToTime((NSArray) representation.get(kVISUAL_CLIP_ORG_DURATION));
                mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), mOrgDuration);
                ret = true;
            } else {
                ret = loadGIFInfoFromPath(mSourcePath);
            }
        } else {
            mOrgSize = CGSize.CGSizeMake(VisualClip_DefaultBlankSize, VisualClip_DefaultBlankSize);
            mOrgDuration = CMTime.kCMTimeZero();
            mSourceTimeRange = VimoModuleConfig.PhotoBlankSourceRange;
            ret = true;
        }

        return ret;
    }

    protected void applyRepresentation(NSDictionary representation) {
        // The type must be read first, because every is...() test and every loadResourceInfo
        // branch depends on it.
        mType = representation.get(kVISUAL_CLIP_TYPE).toString();

        if (representation.containsKey(kVISUAL_CLIP_SRC_PATH)) {
            mSourcePath = representation.get(kVISUAL_CLIP_SRC_PATH).toString();
        } else {
            mSourcePath = null;
        }

        // Blank clips never keep an asset ID, even if one was stored.
        if (!mType.equals(VisualClipType_Blank) && representation.containsKey(kVISUAL_CLIP_ASSET_ID)) {
            mAssetID = ((NSNumber)representation.get(kVISUAL_CLIP_ASSET_ID)).longValue();
        } else {
            mAssetID = -1;
        }

        // When the stored path is absent or the file is gone, a positive asset ID is resolved
        // through the media library. A failed lookup leaves the path null, and availability is
        // then decided by loadResourceInfo.
        if (mSourcePath == null || !FileUtil.checkFileExists(mSourcePath)) {
            // Try to find file in asset library
            if (mAssetID > 0) {
                AlbumMediaItem mediaItem = AlbumManager.findMediaItemByID(VimoModuleInfo.context, mAssetID);
                if (mediaItem != null) {
                    mSourcePath = mediaItem.path;
                } else {
                    mSourcePath = null;
                }
            }
        }

        mAvailable = loadResourceInfo(representation);

        // The stored range replaces the one loadResourceInfo set, so the trim survives a reload;
        // the probe or the saved keys still supply the size and full duration.
        mSourceTimeRange = CMTimeRangeUtil.arrayToTimeRange((NSArray)representation.get(kVISUAL_CLIP_SRC_TIME_RANGE));

        // For photo and blank clips, a stored duration takes precedence and yields a range of that
        // length starting at zero.
        if (mType.equals(VisualClipType_Photo) || mType.equals(VisualClipType_Blank)) {
            if (representation.containsKey(kVISUAL_CLIP_DURATION)) {
                CMTime aDuration = CMTimeUtil.arrayToTime((NSArray)representation.get(kVISUAL_CLIP_DURATION));
                mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), aDuration);
            }
        }

        // speed, volume, mute, audiofade, kenburn, transition, reverseVideo, rect, translate and
        // both matrices are read without presence checks, so the dictionary must contain them.
        mSpeed = ((NSNumber)representation.get(kVISUAL_CLIP_SPEED)).floatValue();
        mAudioSettings.mVolume = ((NSNumber)representation.get(kVISUAL_CLIP_VOLUME)).floatValue();
        mAudioSettings.mMute = ((NSNumber)representation.get(kVISUAL_CLIP_MUTE)).boolValue();

        // Index 0 holds the fade-in flag and index 1 the fade-out flag, as representation() writes
        // them.
        boolean[] fades = CGUtil.boolsFromNSArray((NSArray) representation.get(kVISUAL_CLIP_AUDIO_FADE));
        mAudioSettings.mAudioFadeIn = fades[0];
        mAudioSettings.mAudioFadeOut = fades[1];

        mKenBurn = ((NSNumber)representation.get(kVISUAL_CLIP_KENBURNS)).boolValue();
        if (mKenBurn) {
            mKenBurnRect = CGUtil.rectFromNSArray((NSArray)representation.get(kVISUAL_CLIP_KENBURNS_RECT));
        }

        // Only the end transition is stored; the start transition stays at the none transition
        // from init.
        mEndTransition = VisualClipTransition.createWithRepresentation((NSDictionary) representation.get(kVISUAL_CLIP_TRANSITION));

        mReverseVideo = ((NSNumber)representation.get(kVISUAL_CLIP_REVERSE)).boolValue();
        if (mReverseVideo) {
            if (representation.containsKey(kVISUAL_CLIP_REVERSE_PATH)) {
                mReverseVideoPath = representation.get(kVISUAL_CLIP_REVERSE_PATH).toString();
            }
        }

        mTransform.mRect = CGUtil.rectFromNSArray((NSArray)representation.get(kVISUAL_CLIP_RECT));

        mTransform.mTranslate = CGUtil.pointFromNSArray((NSArray)representation.get(kVISUAL_CLIP_TRANSLATE));

        // Each matrix is rebuilt from nine floats in Android Matrix value order, matching what
        // getValues produces in representation().
        float[] matrixValues = CGUtil.floatsFromNSArray((NSArray) representation.get(kVISUAL_CLIP_FLIP_MATRIX));
        mTransform.mFlip = new Matrix();
        mTransform.mFlip.setValues(matrixValues);

        matrixValues = CGUtil.floatsFromNSArray((NSArray) representation.get(kVISUAL_CLIP_ROTATION_MATRIX));
        mTransform.mRotation = new Matrix();
        mTransform.mRotation.setValues(matrixValues);

        if (representation.containsKey(kVISUAL_CLIP_CROP_RECT)) {
            mCropRect = CGUtil.rectFromNSArray((NSArray) representation.get(kVISUAL_CLIP_CROP_RECT));
        } else {
            mCropRect = CGRect.New(0, 0, 1, 1);
        }

        if (representation.containsKey(kVISUAL_CLIP_ADJUST)) {
            mAdjust = new FrameAdjust((NSDictionary)representation.get(kVISUAL_CLIP_ADJUST));
        } else {
            mAdjust = new FrameAdjust();
        }

        if (representation.containsKey(kVISUAL_CLIP_FILTER_NAME)) {
            mFilterName = representation.get(kVISUAL_CLIP_FILTER_NAME).toString();
        } else {
            mFilterName = "";
        }

        if (representation.containsKey(kVISUAL_CLIP_FILTER_STRENGTH)) {
            mFilterStrength = ((NSNumber)representation.get(kVISUAL_CLIP_FILTER_STRENGTH)).floatValue();
        } else {
            mFilterStrength = 1;
        }

        // Without bgInfo, the black default background set by init remains.
        if (representation.containsKey(kVISUAL_CLIP_BG_INFO)) {
            mBgInfo = new BGInfo((NSDictionary) representation.get(kVISUAL_CLIP_BG_INFO));
        }
    }

    public boolean available() {
        return mAvailable;
    }

    /**
     * Photos and blanks count as still images; videos and GIFs count as movie clips.
     */
    public boolean isStillImage() {
        return !isMovieClip();
    }

    public boolean hasSourceFile() {
        return  (isVideo() || isPhoto() || isGIF());
    }

    public boolean hasThumbnailImage() {
        return (isPhoto() || isGIF());
    }

    public boolean isBlank() {
        return mType.equals(VisualClipType_Blank);
    }

    public boolean isVideo() {
        return mType.equals(VisualClipType_Video);
    }

    public boolean isGIF() {
        return mType.equals(VisualClipType_GIF);
    }

    public boolean isPhoto() {
        return mType.equals(VisualClipType_Photo);
    }

    public boolean isMovieClip() {
        return (isVideo() || isGIF());
    }

    public CMTime getDuration() {
        return mSourceTimeRange.duration;
    }

    public CMTimeRange getSourceTimeRange() {
        return mSourceTimeRange;
    }

    /**
     * Gain is zero when muted or when the time lies outside the display range. Fades last 2.5 s
     * but are capped at half the display duration, so fade-in and fade-out never overlap. A 4 s
     * clip starting at 10 s gets 2 s fades, so at 11 s the fade-in ratio is computed with 1 of 2 s
     * elapsed. Where both fades apply the smaller ratio wins, and the chosen ratio scales mVolume.
     */
    public float getAudioGain(CMTime global_clip_time) {
        float gain = 0.0f;

        boolean is_valid_range = (!mAudioSettings.mMute && mDisplayTimeRange.containsTime(global_clip_time));
        if (is_valid_range) {
            if (!mAudioSettings.mAudioFadeIn && !mAudioSettings.mAudioFadeOut) {
                gain = mAudioSettings.mVolume;
            } else {
                float time = global_clip_time.getSeconds();
                float fadeDuration = 2.5f;

                double durationTime = mDisplayTimeRange.duration.getSeconds() / 2.0f;
                if (durationTime < fadeDuration) {
                    fadeDuration = (float) durationTime;
                }

                float ratio = 1.0f;
                float start_time = mDisplayTimeRange.start.getSeconds();
                if (mAudioSettings.mAudioFadeIn && time < start_time + fadeDuration) {
                    // Ratio goes from 0 to 1 over fadeDuration, measured from the display start.
                    ratio = CGInterpolation.INSTANCE.interpolate(0, 0, 0f, 1f, time-start_time, fadeDuration);
                }

                float end_time = mDisplayTimeRange.getEnd().getSeconds();
                if (mAudioSettings.mAudioFadeOut && end_time - fadeDuration < time) {
                    // Ratio goes from 1 to 0 over the last fadeDuration before the display end.
                    float tmp_ratio = CGInterpolation.INSTANCE.interpolate(0, 0, 1f, 0f, time-(end_time - fadeDuration), fadeDuration);
                    if (tmp_ratio < ratio) {
                        ratio = tmp_ratio;
                    }
                }

                gain = ratio * mAudioSettings.mVolume;
            }
        }

        return gain;
    }

    /**
     * Maps a source-media time to global time: take the offset from the source start, divide it by
     * speed, and add the display start. With source start 5 s, display start 20 s and speed 2,
     * source time 9 s gives 4 s, then 2 s, then 22 s.
     */
    public CMTime toGlobalTime(CMTime aComParentTime) {
        float speed = mSpeed;
        CMTime locTime = CMTime.Sub(aComParentTime, mSourceTimeRange.start);
        CMTime locScaledTime = CMTime.MulByFloat64(locTime, 1/speed);
        return CMTime.Add(mDisplayTimeRange.start, locScaledTime);
    }

    /**
     * Inverse of toGlobalTime. With the same values, 22 s is 2 s after the display start, which is
     * 4 s of source, giving 9 s.
     */
    public CMTime toSrcTime(CMTime aComParentTime) {
        float speed = mSpeed;
        CMTime locTime = CMTime.Sub(aComParentTime, mDisplayTimeRange.start);
        CMTime locScaledTime = CMTime.MulByFloat64(locTime, speed);
        return CMTime.Add(locScaledTime, mSourceTimeRange.start);
    }

    /**
     * Movie clips keep a copy of the given start and duration. Still clips keep only its duration
     * from zero, so a photo given start 3 s and length 4 s gets 0 to 4 s.
     */
    public void setSourceTimeRange(CMTimeRange sourceTimeRange) {

        if (isMovieClip()) {
            mSourceTimeRange = sourceTimeRange.copy();
        } else {
            mSourceTimeRange = CMTimeRange.Make(CMTime.kCMTimeZero(), sourceTimeRange.duration);
        }
    }

    public boolean canContainAudio() {
        return isVideo();
    }

    /**
     * Display length after speed: a 6 s trimmed range at speed 2 gives 3 s.
     */
    public CMTime getSpeedScaledDuration() {
        float scale = 1 / mSpeed;
        CMTime scaledDuration = CMTime.MulByFloat64(getDuration(), scale);
        return scaledDuration;
    }

    /**
     * Rescales the duration by a_speed relative to mSpeed. For 6 s at speed 2, a_speed 1 gives 3
     * s, matching the other overload, and a_speed 4 gives 12 s.
     */
    public CMTime getSpeedScaledDuration(float a_speed) {
        float scale = a_speed / mSpeed;
        CMTime scaledDuration = CMTime.MulByFloat64(getDuration(), scale);
        return scaledDuration;
    }

    public CMTime getClipStartTime() {
        return mClipTimeRange != null ? mClipTimeRange.start : CMTime.kCMTimeZero();
    }
    /**
     * Start moved 0.01 s later, or zero when no clip range is set.
     */
    public CMTime getClipStartTimeWithMargin() {
        return mClipTimeRange != null ? CMTime.Add(mClipTimeRange.start, CHECK_MIN_MARGIN) : CMTime.kCMTimeZero();
    }
    public CMTime getClipEndTime() {
        return mClipTimeRange != null ? mClipTimeRange.getEnd() : CMTime.kCMTimeZero();
    }
    /**
     * End moved 0.01 s earlier, or zero when no clip range is set.
     */
    public CMTime getClipEndTimeWithMargin() {
        return mClipTimeRange != null ? CMTime.Sub(mClipTimeRange.getEnd(), CHECK_MIN_MARGIN) : CMTime.kCMTimeZero();
    }

    public boolean containsDisplayTime(CMTime global_time) {
        return mDisplayTimeRange.containsTime(global_time);
    }

    public CGSize getOrgSize() {
        return mOrgSize;
    }

    /**
     * Full untrimmed media length for videos and GIFs; zero for still clips whatever mOrgDuration
     * holds.
     */
    public CMTime fullDuration() {
        return (isMovieClip()) ? mOrgDuration : CMTime.kCMTimeZero();
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public void setReverseVideo(boolean reverse) {
        if (mReverseVideo == reverse) return;

        mReverseVideo = reverse;
    }

    /**
     * Stores the given matrix object itself, so later changes the caller makes to it show up in
     * this clip.
     */
    public void setFlip(Matrix aMatrix) {
        mTransform.mFlip = aMatrix;
    }

    public void setRotation(Matrix aMatrix) {
        mTransform.mRotation = aMatrix;
    }

    public void setTransform(Transform aTransform) {
        mTransform = aTransform.copy();
    }

    /**
     * Returns a copy, unlike getRect, getRotation, getFlip and getTranslate, which return the live
     * objects.
     */
    public Transform getTransform() {
        return mTransform.copy();
    }

    public void setRect(CGRect aRect) {
        mTransform.mRect = aRect;
    }

    public void setTranslate(CGPoint aTrans) {
        mTransform.mTranslate = aTrans;
    }

    public CGRect getRect() {
        return mTransform.mRect;
    }

    public Matrix getRotation() {
        return mTransform.mRotation;
    }

    public Matrix getFlip() {
        return mTransform.mFlip;
    }

    public CGPoint getTranslate() {
        return mTransform.mTranslate;
    }

    public void setStartTransition(VisualClipTransition aTransition) {
        mStartTransition = aTransition;
    }

    public VisualClipTransition getStartTransition() {
        return mStartTransition;
    }

    public void setEndTransition(VisualClipTransition aTransition) {
        mEndTransition = aTransition;
    }

    public VisualClipTransition getEndTransition() {
        return mEndTransition;
    }

    /**
     * The range line prints the start and the duration, not the start and the end.
     */
    public String info() {
        String ret = "";
        ret += "Type: " + mType + "\n";
        ret += "Size: " + mOrgSize.width + "x" + mOrgSize.height + "\n";
        ret += "Duration: " + mOrgDuration.getSeconds() + "s" + "\n";
        if (mType.equals(VisualClipType_Video)) {
            ret += "Range: " + mSourceTimeRange.start.getSeconds() + "s - " + mSourceTimeRange.duration.getSeconds() + "s" + "\n";
        }
        if (mType.equals(VisualClipType_Video)|| mType.equals(VisualClipType_Photo)) {
            ret += "Path: " + mSourcePath + "\n";
        }

        return ret;
    }

    public long getAssetID() {
        return mAssetID;
    }

    /**
     * Writes every key applyRepresentation requires, plus the optional ones. The asset ID is
     * always written, -1 included, and sourcepath only when it is non-null. The identifier is
     * written but never read back.
     */
    public NSDictionary representation() {
        NSDictionary representation = new NSDictionary();

        representation.put(kVISUAL_CLIP_ID, mIdentifier.toString());
        representation.put(kVISUAL_CLIP_TYPE, mType);
        representation.put(kVISUAL_CLIP_ASSET_ID, mAssetID);
        if (mSourcePath != null) {
            representation.put(kVISUAL_CLIP_SRC_PATH, mSourcePath);
        }
        representation.put(kVISUAL_CLIP_SRC_TIME_RANGE, CMTimeRangeUtil.timeRangeToArray(mSourceTimeRange));
        representation.put(kVISUAL_CLIP_SPEED, mSpeed);
        representation.put(kVISUAL_CLIP_VOLUME, mAudioSettings.mVolume);
        representation.put(kVISUAL_CLIP_MUTE, mAudioSettings.mMute);
        boolean[] arrayValues = { mAudioSettings.mAudioFadeIn, mAudioSettings.mAudioFadeOut };
        representation.put(kVISUAL_CLIP_AUDIO_FADE, CGUtil.boolsToNSArray(arrayValues));
        representation.put(kVISUAL_CLIP_KENBURNS, mKenBurn);

        if (mKenBurn) {
            representation.put(kVISUAL_CLIP_KENBURNS_RECT, CGUtil.rectToNSArray(mKenBurnRect));
        }

        representation.put(kVISUAL_CLIP_TRANSITION, mEndTransition.representation());

        representation.put(kVISUAL_CLIP_REVERSE, mReverseVideo);
        if (mReverseVideo && mReverseVideoPath != null)
            representation.put(kVISUAL_CLIP_REVERSE_PATH, mReverseVideoPath);

        representation.put(kVISUAL_CLIP_RECT, CGUtil.rectToNSArray(mTransform.mRect));
        representation.put(kVISUAL_CLIP_TRANSLATE, CGUtil.pointToNSArray(mTransform.mTranslate));

        // One nine-float buffer serves both matrices, since getValues overwrites all nine entries.
        float[] matrixValues = new float[9];
        mTransform.mFlip.getValues(matrixValues);
        representation.put(kVISUAL_CLIP_FLIP_MATRIX, CGUtil.floatsToNSArray(matrixValues));

        mTransform.mRotation.getValues(matrixValues);
        representation.put(kVISUAL_CLIP_ROTATION_MATRIX, CGUtil.floatsToNSArray(matrixValues));

        representation.put(kVISUAL_CLIP_CROP_RECT, CGUtil.rectToNSArray(mCropRect));

        representation.put(kVISUAL_CLIP_ADJUST, mAdjust.archive());

        representation.put(kVISUAL_CLIP_FILTER_NAME, mFilterName != null ? mFilterName : "");
        representation.put(kVISUAL_CLIP_FILTER_STRENGTH, mFilterStrength);
        representation.put(kVISUAL_CLIP_BG_INFO, mBgInfo.representation());

        // Saved so the dictionary constructor can skip probing the media.
        if (mOrgSize != null)
            representation.put(kVISUAL_CLIP_ORG_SIZE, CGUtil.sizeToNSArray(mOrgSize));
        if (mOrgDuration != null)
            representation.put(kVISUAL_CLIP_ORG_DURATION, CMTimeUtil.timeToArray(mOrgDuration));

        return representation;
    }

    /**
     * Clones through the dictionary round trip, which reruns the file checks and the library
     * lookup and gives the clone a new UUID. Fields the dictionary does not carry, or that need
     * their own objects, are then set directly. The start transition is not carried over.
     */
    public VisualClip copy() {
        VisualClip aCopy = new VisualClip(representation());

        aCopy.mVideoPath = mVideoPath;
        aCopy.mOrgSize = mOrgSize != null ? mOrgSize.copy() : null;
        aCopy.mTransform.mRect = mTransform.mRect.copy();
        aCopy.mProjectPath = mProjectPath;
        aCopy.mFirstThumbnail = mFirstThumbnail; // can be shared

        return aCopy;
    }

    /**
     * Restores the editable settings (trim, speed, audio, end transition, background, transform,
     * crop, adjustment and filter) through each object's copy method. Type, paths, IDs, Ken Burns,
     * reverse and the start transition are left as they are.
     */
    public void restoreFrom(VisualClip aCopy) {
        mSourceTimeRange = aCopy.mSourceTimeRange.copy();
        mSpeed = aCopy.mSpeed;
        mAudioSettings = aCopy.mAudioSettings.copy();
        mEndTransition = aCopy.mEndTransition.copy();

        mBgInfo = aCopy.mBgInfo.copy();
        mTransform = aCopy.mTransform.copy();
        mCropRect = aCopy.mCropRect.copy();
        mAdjust = (FrameAdjust) aCopy.mAdjust.copy();

        mFilterName = aCopy.mFilterName;
        mFilterStrength = aCopy.mFilterStrength;
    }

    /**
     * Returns true as soon as any one of the four checks fails; removePaidItems clears them in the
     * same order.
     */
    public boolean containsPaidItems() {
        if (!isFilterAllowed()) return true;
        if (!isAdjustmentAllowed()) return true;
        if (!isBgOptionAllowed()) return true;
        if (!mEndTransition.isAvailable()) return true;

        return false;
    }

    /**
     * Filters the manager does not recognize are allowed. A recognized filter is allowed unless
     * its support type is "Paid", and owning the in-app product checked here allows any filter.
     */
    public boolean isFilterAllowed() {
        boolean isProPack = true;

        if (AssetFilterManager.shared().checkFilterName(mFilterName) == true) {
            // PRO-PACK filter
            isProPack = (AssetCommonAccess.getSupportType(AssetFilterManager.shared().assetInfoForName(mFilterName)).equals("Paid") == false);
            isProPack |= IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures") == true;
        }

        return isProPack;
    }

    /**
     * An identity adjustment is always allowed; any other adjustment requires the in-app product.
     */
    public boolean isAdjustmentAllowed() {
        boolean isProPack = true;

        if (mAdjust.isIdentity() == false) {
            // PRO-PACK filter
            isProPack = IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures") == true;
        }

        return isProPack;
    }

    /**
     * Blur is treated as paid. Gradient and pattern fills take the support type of their catalog
     * entry, looked up by identifier or by pattern name, and plain colors are free. Owning the
     * in-app product allows every option.
     */
    public boolean isBgOptionAllowed() {
        boolean isProPack = false;

        String supportType = "Free";

        if (mBgInfo.isBlur()) {
            // Blur background is pro-pack item
            supportType = "Paid";
        } else {
            ColorInfo colorInfo = mBgInfo.getFillInfo();
            if (colorInfo.isGradient()) {
                String gradientID = colorInfo.getGradientInfo().getIdentifier();
                supportType = ColorManager2.INSTANCE.getGradientItemWithName(gradientID).getSupportType();
            } else if (colorInfo.isPattern()) {
                supportType = ColorManager2.INSTANCE.getPatternItemWithName(colorInfo.getPatternName()).getSupportType();
            } else {
                supportType = "Free"; // Plain color is free
            }
        }

        isProPack = supportType.equals("Paid") == false;
        isProPack |= IAPProduct.shared().isProductAvailable("com.selvatix.vimo.allfeatures") == true;

        return isProPack;
    }

    /**
     * Resets each disallowed setting to the init defaults: no filter at strength 1, a reset
     * adjustment and a black background. A disallowed transition is turned, in place, into a none
     * transition of zero length rather than replaced.
     */
    public void removePaidItems() {
        if (!isFilterAllowed()) {
            mFilterName = "";
            mFilterStrength = 1;
        }
        if (!isAdjustmentAllowed()) {
            mAdjust.reset();
        }
        if (!isBgOptionAllowed()) {
            mBgInfo = new BGInfo(VisualClip_DefaultBgColor2);
        }
        if (mEndTransition.isAvailable() == false) {
            mEndTransition.setType("transition_none");
            mEndTransition.setDuration(CMTime.kCMTimeZero());
        }
    }


    /**
     * Clip geometry: the rect, the flip and rotation matrices, and a translation. A new Transform
     * starts with identity matrices and a zero translation.
     */
    public static class Transform {
        public CGRect mRect;
        public Matrix mFlip;
        public Matrix mRotation;
        public CGPoint mTranslate;

        public Transform() {
            mRect = new CGRect();
            mFlip = new Matrix();
            mRotation = new Matrix();
            mTranslate = CGPoint.CGPointZero();
        }

        /**
         * The rect and point go through their copy methods and the matrices through Matrix's copy
         * constructor, so the clone gets its own matrices.
         */
        public Transform copy() {
            Transform copy = new Transform();

            copy.mRect = mRect.copy();
            copy.mFlip = new Matrix(mFlip);
            copy.mRotation = new Matrix(mRotation);
            copy.mTranslate = mTranslate.copy();


            return copy;
        }
    }

    /**
     * Per-clip audio, read in full by getAudioGain; defaults are volume 1, unmuted and no fades.
     */
    public static class AudioSettings {
        public float mVolume = 1;
        public boolean mMute = false;
        public boolean mAudioFadeIn = false;
        public boolean mAudioFadeOut = false;

        public AudioSettings copy() {
            AudioSettings cp = new AudioSettings();

            cp.mVolume = mVolume;
            cp.mMute = mMute;
            cp.mAudioFadeIn = mAudioFadeIn;
            cp.mAudioFadeOut = mAudioFadeOut;

            return cp;
        }
    }
}
