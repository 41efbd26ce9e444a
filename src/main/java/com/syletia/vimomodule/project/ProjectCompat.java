/*
 * Migrates saved video projects on disk to the version 10 layout: one project list file plus a
 * property-list description inside each project's folder, all under a project folder in the app's
 * files directory. The single instance from shared() must get setup() first, which keeps the
 * Context and loads the actor and BGM rename tables that the V0 conversion reads.
 * checkAndConvertProjectManagerInfo finds the list's version by probing files, rebuilds a V6 list
 * from the project folders when none loads, and then wraps that list as V10.
 * checkAndConvertProjectInfo finds one project's version and runs every step up to 10 in order by
 * switch fall-through. The V0-to-V6 step is done here, turning V0 assets, actors, template and BGM
 * into V6 visual clips and overlay and sound decos, with times as CMTime arrays and most positions
 * as fractions of the project size; ProjectCompat6_7 through ProjectCompat9_10 do the later steps.
 */
package com.syletia.vimomodule.project;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.selvatix.swfinterface.SWFController;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimoutil.DRMediaTimeRange;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeRangeUtil;
import com.syletia.vimoutil.time.CMTimeUtil;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.CGUtil;
import com.syletia.vimoutil.util.PlistUtil;
import com.syletia.vimoutil.util.RectUtil;
import com.syletia.vimoutil.util.Size;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProjectCompat {
    final private static String LOG_TAG = "ProjectCompat";
    final private static boolean DEBUG_ON = false;

    /**
     * The one instance handed out by shared(); null until the first call.
     */
    private static ProjectCompat gInstance = null;

    /**
     * Context kept by setup(); used to open app assets (the remap tables and SWF files). Path
     * building uses VimoModuleInfo.context instead.
     */
    private Context mContext = null;
    /**
     * Pack-name table taken from the PackName entry of the actor remap plist; read by
     * remapPackNameV0ToV6.
     */
    private NSDictionary mRemapPackName = null;
    /**
     * Maps V0 actor asset names to V6 names. It stays null when the actor table fails to load, and
     * remapAssetNameV0ToV6 reads it directly, so converting a V0 project that has stickers or
     * labels needs setup to have loaded it.
     */
    private NSDictionary mRemapAssetName = null;
    /**
     * Whole BGM remap plist, keyed by V0 file name; also read directly, so a V0 project with BGM
     * needs it loaded.
     */
    private NSDictionary mRemapBGMName = null;

    //----------------------------Public Interfaces------------------------------------------------------------
    public static ProjectCompat shared() {
        // Created lazily on the first call; later calls get the same object, so the tables loaded
        // by setup are shared by every caller.
        if (gInstance == null) {
            gInstance = new ProjectCompat();
        }

        return gInstance;
    }

    /**
     * Must run before any conversion. It stores ctx and then loads both remap tables; a load
     * failure is only printed, and the matching table is left as it was (null on first setup).
     */
    public void setup(Context ctx) {
        mContext = ctx;

        loadActorRemapTableV0ToV6();
        loadBGMRemapTableV0ToV6();
    }

    /**
     * Returns true only when a V10 list has just been written. A list that already reports 10, or
     * any other number, takes the default branch and returns false without writing anything.
     */
    public boolean checkAndConvertProjectManagerInfo() {
        int projectListVersion = checkProjectManagerVersion();

        boolean bSucceed;
        switch (projectListVersion) {
            // Version 0 means no list file parsed, so the V6 list is first rebuilt from the
            // project folders.
            case 0:
                bSucceed = recoverProjectListV6();
                if (!bSucceed) {
                    return false;
                }
            // Case 0 has no break, so after a successful rebuild control falls into this case, and
            // both paths go on to the V6-to-V10 step below.
            case 6:
                break;
            default:
                return false;
        }

        //V6 to V10
        bSucceed = convertProjectManagerV6ToV10();
        return bSucceed;
    }

    /**
     * Runs every step from the project's current version up to 10 by fall-through: no case has a
     * break. Version 7, for example, runs 7→8, then 8→9, then 9→10, and reaches case 10, which
     * returns true. The first step that fails returns false, and the later steps do not run.
     * Versions other than 0 and 6–10 return false.
     */
    public boolean checkAndConvertProjectInfo(String projectName) {
        int projectVersion = checkProjectVersion(projectName);

        boolean bSucceed;
        switch (projectVersion) {
            // The V0 step writes project.plist with version 6, which the following steps take as
            // their input.
            case 0: //V0 to V6
                bSucceed = convertProjectV0ToV6(projectName);
                if (!bSucceed) {
                    return false;
                }
            case 6: //V6 to V7
                bSucceed = ProjectCompat6_7.convertProjectV6ToV7(projectName);
                if (!bSucceed) {
                    return false;
                }
            case 7: //V7 to V8
                bSucceed = ProjectCompat7_8.convertProjectV7ToV8(projectName);
                if (!bSucceed) {
                    return false;
                }
            case 8: //V8 to V9
                bSucceed = ProjectCompat8_9.convertProjectV8ToV9(projectName);
                if (!bSucceed) {
                    return false;
                }
            case 9: //V9 to V10
                bSucceed = ProjectCompat9_10.convertProjectV9ToV10(projectName);
                if (!bSucceed) {
                    return false;
                }
            case 10: //V10
                return true;
            default:
                return false;
        }
    }

    /**
     * Rewrites a caption dictionary in place and returns the same object. NameRegionSize, stored
     * as a brace string such as "{320, 48}", becomes a size array, and the point string in each
     * NameTextActionFrame entry becomes a point array. Keys that are missing are left alone; null
     * in gives null out.
     */
    public NSDictionary convertCaptionInfoV515(NSDictionary captionInfo) {
        if (captionInfo == null) {
            return null;
        }

        if (captionInfo.containsKey("NameRegionSize")) {
            PointF sizePoint = parsePointFFromString(captionInfo.get("NameRegionSize").toString());
            captionInfo.put("NameRegionSize", CGUtil.sizeToNSArray(CGSize.CGSizeMake(sizePoint.x, sizePoint.y)));
        }

        if (captionInfo.containsKey("NameTextActionFrame")) {
            captionInfo.put("NameTextActionFrame", convertActionFrameV515((NSArray) captionInfo.get("NameTextActionFrame")));
        }

        return captionInfo;
    }

    /**
     * Builds a new V6 label dictionary from a V0 label-info dictionary. The font name and masked
     * flag are copied, the "{w, h}" LabelSize string becomes a size array, and every key frame is
     * rebuilt by convertLabelInfoKeyFrameSetV0ToV6. All four V0 keys are read without a check, so
     * each must be present.
     */
    public NSDictionary convertLabelInfo(NSDictionary labelInfo) {
        String fontName = labelInfo.get(LABEL_INFO_KEY_FONT_NAME_V0).toString();
        PointF labelSizePoint = parsePointFFromString(labelInfo.get(LABEL_INFO_KEY_LABEL_SIZE_V0).toString());
        NSNumber masked = (NSNumber) labelInfo.get(LABEL_INFO_KEY_MASKED_V0);
        NSArray keyFrameSet = (NSArray) labelInfo.get(LABEL_INFO_KEY_FRAME_SET_V0);

        NSDictionary newLabelInfo = new NSDictionary();
        CGSize labelSize = CGSize.CGSizeMake(labelSizePoint.x, labelSizePoint.y);
        NSArray newKeyFrameSet = convertLabelInfoKeyFrameSetV0ToV6(keyFrameSet);

        newLabelInfo.put(DECO_LABEL_KEY_FONT_NAME_V6, fontName);
        newLabelInfo.put(DECO_LABEL_KEY_TEXT_REGION_SIZE_V6, CGUtil.sizeToNSArray(labelSize));
        newLabelInfo.put(DECO_LABEL_KEY_MASKED_V6, masked);
        newLabelInfo.put(DECO_LABEL_KEY_TEXT_ACTION_FRAME_V6, newKeyFrameSet);

        return newLabelInfo;
    }

    /**
     * In-place counterpart of convertCaptionInfoV515 for labels. TextRegionSize must hold a brace
     * string that parses, and the TextActionFrame array, if present, has its point strings turned
     * into arrays. Returns the same dictionary.
     */
    public NSDictionary convertLabelInfoV515(NSDictionary labelInfo) {
        if (labelInfo == null) {
            return null;
        }

        PointF sizePoint = parsePointFFromString(labelInfo.get(DECO_LABEL_KEY_TEXT_REGION_SIZE_V6).toString());
        labelInfo.put(DECO_LABEL_KEY_TEXT_REGION_SIZE_V6, CGUtil.sizeToNSArray(CGSize.CGSizeMake(sizePoint.x, sizePoint.y)));
        labelInfo.put(DECO_LABEL_KEY_TEXT_ACTION_FRAME_V6, convertActionFrameV515((NSArray) labelInfo.get(DECO_LABEL_KEY_TEXT_ACTION_FRAME_V6)));

        return labelInfo;
    }

    /**
     * Builds the list entry for one project: name, type string, duration in seconds, thumbnail
     * path and last modification time in milliseconds. Returns null for versions 1–5, or when no
     * description file loads.
     */
    protected NSDictionary getProjectSummary(String projectName) {
        int projectVersion = checkProjectVersion(projectName);
        // Projects at version 6 and above share the V6 file names, so later versions are
        // summarised the same way.
        if (projectVersion >= 6) {
            String inputPath = projectFilePathV6(projectName, PROJECT_INFORMATION_V6);
            String inputPath2 = projectFilePathV6(projectName, PROJECT_INFORMATION_V6_BACKUP);
            // project.plist is tried first, and project_backup.plist only when it does not parse.
            // inputPath is switched along with it, so the modification time comes from the file
            // that actually loaded.
            NSDictionary projectData = (NSDictionary) loadPlist(inputPath);
            if (projectData == null) {
                projectData = (NSDictionary) loadPlist(inputPath2);
                inputPath = inputPath2;
            }
            if (projectData != null) {
                long lastModificationTime = (new File(inputPath)).lastModified();
                NSArray durationFloat = (NSArray) projectData.objectForKey(PROJECT_INFO_KEY_DURATION_V6);
                // V6 stores the duration as a CMTime array; getSeconds turns it into the plain
                // seconds number kept in the summary.
                CMTime projectDuration = CMTimeUtil.arrayToTime(durationFloat);

                NSDictionary projectSummary = new NSDictionary();

                // The V6 type is already a string such as "motion_photo", so it is copied as it
                // is.
                String projectType = projectData.get(PROJECT_INFO_KEY_TYPE_V6).toString();
                String tmpPath = projectFilePathV6(projectName, PROJECT_THUMBNAIL_V6);

                projectSummary.put(PROJECT_SUMMARY_KEY_NAME_V6, projectName);
                projectSummary.put(PROJECT_SUMMARY_KEY_TYPE_V6, projectType);
                projectSummary.put(PROJECT_SUMMARY_KEY_DURATION_V6, projectDuration.getSeconds());
                projectSummary.put(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6, tmpPath);
                projectSummary.put(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6, lastModificationTime);

                return projectSummary;
            }
        }
        else if (projectVersion == 0) {
            // V0 projects keep their description in infomation.plist in the same project folder,
            // since the V0 and V6 roots are the same.
            String inputPath = projectFilePathV0(projectName, PROJECT_INFORMATION_V0);
            // Read before parsing. If the file is missing, File.lastModified gives 0, but
            // loadPlist then also fails and the method returns null.
            long lastModificationTime = (new File(inputPath)).lastModified();
            NSDictionary projectData = (NSDictionary) loadPlist(inputPath);
            if (projectData != null) {
                // The V0 duration is a whole number of milliseconds, and the type is a number
                // rather than a string.
                long projectDurationMillisec = ((NSNumber) projectData.get(PROJECT_INFO_KEY_DURATION_V0)).longValue();
                int projectTypeInt = ((NSNumber) projectData.get(PROJECT_INFO_KEY_TYPE_V0)).intValue();
                // Only the V0 motion-photo type (0) maps to "motion_photo"; photo slide, video and
                // SRT projects all become "great_video".
                String projectType = (projectTypeInt == PROJECT_TYPE_MOTION_PHOTO_V0) ? PROJECT_TYPE_MOTION_PHOTO_V6 : PROJECT_TYPE_GREAT_VIDEO_V6;

                NSDictionary projectSummary = new NSDictionary();

                String tmpPath = projectFilePathV0(projectName, PROJECT_THUMBNAIL_V0);

                projectSummary.put(PROJECT_SUMMARY_KEY_NAME_V6, projectName);
                projectSummary.put(PROJECT_SUMMARY_KEY_TYPE_V6, projectType);
                // Divided to seconds, so 4500 ms is stored as 4.5, the same unit the V6 branch
                // stores.
                projectSummary.put(PROJECT_SUMMARY_KEY_DURATION_V6, projectDurationMillisec / 1000.0f);
                projectSummary.put(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6, tmpPath);
                projectSummary.put(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6, lastModificationTime);

                return projectSummary;
            }
        }

        return null;
    }

    //----------------------------Private Interfaces-----------------------------------------------------------
    private static void ________________________V0_to_V6___________________________() {}

    /**
     * Converts a pixel Rect into units of the project height, so the canvas is aspectRatio wide
     * and 1 high. Example: a 1920x1080 project and the rect (480, 0, 1440, 1080) give origin
     * (0.444, 0) and size (0.889, 1). vimoAssetToVisualClip compares the result with a canvas
     * built the same way.
     */
    private CGRect clipRectV0ToV6(Rect v0Rect, Size projectSize) {
        float scaleF = (float) projectSize.height;

        CGRect newCGRect = new CGRect();

        newCGRect.origin.x = (float) v0Rect.left / scaleF;
        newCGRect.origin.y = (float) v0Rect.top / scaleF;
        newCGRect.size.width = (float) (v0Rect.right - v0Rect.left) / scaleF;
        newCGRect.size.height = (float) (v0Rect.bottom - v0Rect.top) / scaleF;

        return newCGRect;
    }

    /**
     * For each action frame in the array, replaces the point brace string with a point array. The
     * frames are changed in place and the same array is returned. Every frame must have a point
     * whose text parses as two numbers.
     */
    private NSArray convertActionFrameV515(NSArray textActionFrameArray) {
        if (textActionFrameArray == null) {
            return null;
        }

        for (int i=0; i<textActionFrameArray.count(); i++) {
            NSDictionary actionFrame = (NSDictionary) textActionFrameArray.objectAtIndex(i);
            NSObject pointObj = actionFrame.get(ACTION_FRAME_KEY_POINT_V6);

            PointF pointF =  parsePointFFromString(pointObj.toString());
            CGPoint point2 = CGPoint.CGPointMake(pointF.x, pointF.y);
            NSArray point2Arr = CGUtil.pointToNSArray(point2);

            actionFrame.put(ACTION_FRAME_KEY_POINT_V6, point2Arr);
        }

        return textActionFrameArray;
    }

    /**
     * Returns a new array of the same length that holds each V0 key frame converted, in order; the
     * input array is not changed.
     */
    private NSArray convertLabelInfoKeyFrameSetV0ToV6(NSArray keyFrameSet) {
        NSArray newKeyFrameSet = new NSArray(keyFrameSet.count());
        for (int i=0; i<keyFrameSet.count(); i++) {
            NSDictionary keyFrame = (NSDictionary) keyFrameSet.objectAtIndex(i);
            newKeyFrameSet.setValue(i, convertLabelInfoKeyFrameV0ToV6(keyFrame));
        }

        return newKeyFrameSet;
    }


    /**
     * Unlike actionFrameV0ToV6, this keeps the point in its original units and copies the scale
     * unchanged; only the frame number is turned into a time. Example: frame 36 at 24 frames per
     * second gives 1.5 s, stored at a timescale of 1e9. The frame number is also kept under the V6
     * frame key.
     */
    private NSDictionary convertLabelInfoKeyFrameV0ToV6(NSDictionary keyFrame) {
        NSNumber alpha = (NSNumber) keyFrame.get(FRAME_KEY_ALPHA_V0);
        long frameNo = ((NSNumber) keyFrame.get(FRAME_KEY_FRAMENO_V0)).longValue();
        NSObject pointObjV0 = keyFrame.get(FRAME_KEY_POINT_V0);
        NSNumber scale = (NSNumber) keyFrame.get(FRAME_KEY_SCALE_V0);
        NSNumber rotation = (NSNumber) keyFrame.get(FRAME_KEY_ROTATE_V0);

        NSDictionary newKeyFrame = new NSDictionary();
        CMTime time = CMTime.NewWithSeconds(frameNo / SWF_FPS_V0, CMTIME_TIMESCALE_V6);
        PointF point = parsePointFFromString(pointObjV0.toString());
        CGPoint point2 = CGPoint.CGPointMake(point.x, point.y);

        newKeyFrame.put(ACTION_FRAME_KEY_TYPE_V6, "overlay");
        newKeyFrame.put(ACTION_FRAME_KEY_TIME_V6, CMTimeUtil.timeToArray(time));
        newKeyFrame.put(ACTION_FRAME_KEY_FRAMENO_V6, frameNo);
        newKeyFrame.put(ACTION_FRAME_KEY_VALUE_V6, 1.0f);
        newKeyFrame.put(ACTION_FRAME_KEY_POINT_V6, CGUtil.pointToNSArray(point2));
        newKeyFrame.put(ACTION_FRAME_KEY_ROTATE_V6, rotation);
        newKeyFrame.put(ACTION_FRAME_KEY_SCALE_V6, scale);
        newKeyFrame.put(ACTION_FRAME_KEY_ALPHA_V6, alpha);

        return newKeyFrame;
    }

    /**
     * Looks up the remapped actor name through DecoManagerFacade, opens that SWF from app assets,
     * and returns the stage width and height read by SWFController. Any exception, such as a
     * missing asset, is printed and returns null, which actionFrameV0ToV6 takes to mean the V0
     * scale is kept.
     */
    private CGSize getSWFSizeV6(String actorName) {
        NSDictionary assetInfo = DecoManagerFacade.assetInfoForName(actorName);
        String assetPath = DecoManagerFacade.getAssetFilePath(assetInfo);

        try {
            AssetManager mgr = mContext.getAssets();
            InputStream is = mgr.open(assetPath);
            SWFController controller = new SWFController(is, null);
            is.close();

            int width = controller.getFrameWidth();
            int height = controller.getFrameHeight();

            return CGSize.CGSizeMake((float) width, (float) height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a V0 project's infomation.plist and writes an equivalent V6 project.plist into the
     * same folder. Returns false only when the V0 file is missing or does not parse. The new file
     * carries version 6, so checkProjectVersion reports 6 afterwards. The V0 file is left in
     * place.
     */
    private boolean convertProjectV0ToV6(String projectName) {
        String inputPath = projectFilePathV0(projectName, PROJECT_INFORMATION_V0);

        // Load project & resource file
        NSDictionary projectData = loadProjectFile(inputPath);
        // A missing or unreadable V0 description stops the conversion before anything is written.
        if (projectData == null) {
            return false;
        }

        // Parsing
        int projectType = ((NSNumber) projectData.get(PROJECT_INFO_KEY_TYPE_V0)).intValue();
        // All V0 durations and time ranges in this method are in milliseconds and go through
        // millisecondToCMTimeV6.
        long duration = ((NSNumber) projectData.get(PROJECT_INFO_KEY_DURATION_V0)).longValue();
        NSDictionary assetList = (NSDictionary) projectData.get(PROJECT_INFO_KEY_VIMO_ASSET_LIST_V0);
        boolean original = ((NSNumber) assetList.get(ASSET_MANAGER_KEY_ORIGINAL_V0)).boolValue();
        // The size is stored as text and read by Size.parseSize. The aspect ratio below is width
        // over height: 1920x1080 gives 1.778.
        Size projectSize = Size.parseSize(assetList.get(ASSET_MANAGER_KEY_SIZE_V0).toString());
        int bgColor = ((NSNumber) assetList.get(ASSET_MANAGER_KEY_BGCOLOR_V0)).intValue();
        float projectAspectRatio = (float) projectSize.width / (float) projectSize.height;

        NSArray vimoAssetList = (NSArray) assetList.get(ASSET_MANAGER_KEY_VIMO_ASSET_LIST_V0);
        NSArray sceneAssetList = (NSArray) assetList.get(ASSET_MANAGER_KEY_SCENE_ASSET_LIST_V0);
        NSArray actorDataList = (NSArray) assetList.get(ASSET_MANAGER_KEY_ACTOR_DATA_LIST_V0);

        // Only photo-slide and SRT projects get dissolve transitions, both as the project default
        // and on every clip.
        boolean bFadeInOut = (projectType == PROJECT_TYPE_PHOTO_SLIDE_V0 || projectType == PROJECT_TYPE_SRT_V0);

        // BGM settings are optional. A missing start or duration becomes 0, a missing audio-mix
        // flag becomes false, and a missing volume becomes 100 percent.
        boolean bBGM = assetList.containsKey(ASSET_MANAGER_KEY_BGM_NAME_V0);
        String bgmFileName = bBGM ? assetList.get(ASSET_MANAGER_KEY_BGM_NAME_V0).toString() : null;
        long bgmStart = assetList.containsKey(ASSET_MANAGER_KEY_BGM_START_V0) ? ((NSNumber) assetList.get(ASSET_MANAGER_KEY_BGM_START_V0)).longValue() : 0;
        long bgmDuration = assetList.containsKey(ASSET_MANAGER_KEY_BGM_DURATION_V0) ? ((NSNumber) assetList.get(ASSET_MANAGER_KEY_BGM_DURATION_V0)).longValue() : 0;
        boolean bAudioMix = assetList.containsKey(ASSET_MANAGER_KEY_BGM_AUDIOMIX_V0) ? ((NSNumber) assetList.get(ASSET_MANAGER_KEY_BGM_AUDIOMIX_V0)).boolValue() : false;
        int volume = assetList.containsKey(ASSET_MANAGER_KEY_BGM_VOLUME_V0) ? ((NSNumber) assetList.get(ASSET_MANAGER_KEY_BGM_VOLUME_V0)).intValue() : 100;

        // The template entry is optional; when present it becomes one extra overlay deco that
        // spans the whole project.
        NSDictionary template = assetList.containsKey(ASSET_MANAGER_KEY_TEMPLATE_V0) ? (NSDictionary) assetList.get(ASSET_MANAGER_KEY_TEMPLATE_V0) : null;

        // Create project dictionary
        NSDictionary newProjectData = new NSDictionary();

        // Same mapping as getProjectSummary, so the list entry and the converted project agree on
        // the type.
        String newProjectType = projectType == PROJECT_TYPE_MOTION_PHOTO_V0 ? PROJECT_TYPE_MOTION_PHOTO_V6 : PROJECT_TYPE_GREAT_VIDEO_V6;
        CMTime durationTime = millisecondToCMTimeV6(duration);
        // checkProjectVersion reads this number back.
        newProjectData.put(PROJECT_INFO_KEY_VERSION_V6, 6);
        newProjectData.put(PROJECT_INFO_KEY_TYPE_V6, newProjectType);
        newProjectData.put(PROJECT_INFO_KEY_DURATION_V6, CMTimeUtil.timeToArray(durationTime));
        newProjectData.put(PROJECT_INFO_KEY_ASPECT_RATIO_V6, projectAspectRatio);

        //Property
        NSDictionary property = new NSDictionary();
        // The default transition follows the same photo-slide and SRT rule as the clips.
        String transitionStr = bFadeInOut ? TRANSITION_TYPE_DISSOLVE_V6 : TRANSITION_TYPE_NONE_V6;
        // The V0 defaults of 600 ms and 3000 ms become 0.6 s and 3 s. Ken Burns starts disabled.
        CMTime transitionDuration = millisecondToCMTimeV6(DEFAULT_TRANSITION_DURATION_V0);
        CMTime photoDuration = millisecondToCMTimeV6(DEFAULT_PHOTO_DURATION_V0);
        boolean bKenburn = false;
        int aspectRatioIndex;
        // Square (index 0) only when the V0 project was not flagged original and its ratio is
        // within 0.05 of 1. A 1080x1040 project (ratio 1.038) counts as square; 1920x1080 gets
        // original (index 3).
        if (original == false && Math.abs(projectAspectRatio - 1.0) < 0.05) {
            aspectRatioIndex = PROJECT_DEFAULT_ASPECT_RATIO_SQUARE_V6;
        } else {
            aspectRatioIndex = PROJECT_DEFAULT_ASPECT_RATIO_ORIGINAL_V6;
        }
        property.put(PROJECT_DEFAULT_KEY_ASPECT_RATIO_V6, aspectRatioIndex);
        property.put(PROJECT_DEFAULT_KEY_BGCOLOR_V6, bgColor);
        property.put(PROJECT_DEFAULT_KEY_TRANSITION_TYPE_V6, transitionStr);
        property.put(PROJECT_DEFAULT_KEY_TRANSITION_DURATION_V6, CMTimeUtil.timeToArray(transitionDuration));
        property.put(PROJECT_DEFAULT_KEY_PHOTO_DURATION_V6, CMTimeUtil.timeToArray(photoDuration));
        property.put(PROJECT_DEFAULT_KEY_PHOTO_KENBURN_ENABLE_V6, bKenburn);

        newProjectData.put(PROJECT_INFO_KEY_DEFAULT_PROPERTY_V6, property);

        //visual clip
        if (projectType == PROJECT_TYPE_SRT_V0) {
            // SRT project: scene clips, with the gaps before them filled from the first vimo asset
            List<NSDictionary> clipList = new LinkedList<NSDictionary>();

            // In SRT projects the first vimo asset is where every filler clip takes its footage
            // from; the list needs at least one entry.
            NSDictionary asset = (NSDictionary) vimoAssetList.objectAtIndex(0);
            DRMediaTimeRange timeRange = new DRMediaTimeRange(asset.get(ASSET_KEY_TIMERANGE_V0).toString());

            // currentTime marks, in project milliseconds, how far the clip list reaches; it starts
            // at 0.
            long currentTime = 0;
            // Clips are muted only when there is BGM and audio mix is off.
            boolean bMuted = bBGM && !bAudioMix;
            // Scene assets are taken in list order, and each one can be preceded by a filler clip.
            for (int i = 0; i < sceneAssetList.count(); i++) {
                NSDictionary asset2 = (NSDictionary) sceneAssetList.objectAtIndex(i);
                DRMediaTimeRange timeRange2 = new DRMediaTimeRange(asset2.get(ASSET_KEY_TIMERANGE_V0).toString());

                //clip
                NSDictionary clip = vimoAssetToVisualClip(asset2, projectSize, bMuted, bFadeInOut);

                //frame
                if (currentTime < timeRange2.start) {
                    // The filler is a clip built from the first asset, with its source range cut
                    // to start at that asset's start plus currentTime and to last until the
                    // scene's start. Example: an asset start of 1000 ms, currentTime 0 and a scene
                    // at 2000 ms give a filler that reads source 1000–3000 ms.
                    NSDictionary frameClip = vimoAssetToVisualClip(asset, projectSize, bMuted, bFadeInOut);
                    // Only the source range is replaced; the other keys keep the values built from
                    // the whole asset.
                    CMTime frameStartTime = millisecondToCMTimeV6(timeRange.start + currentTime);
                    CMTime frameDuration = millisecondToCMTimeV6(timeRange2.start - currentTime);
                    CMTimeRange frameTimeRange = CMTimeRange.Make(frameStartTime, frameDuration);
                    frameClip.put(VISUAL_CLIP_KEY_SOURCE_TIMERANGE_V6, CMTimeRangeUtil.timeRangeToArray(frameTimeRange));
                    clipList.add(frameClip);

                    // currentTime moves to the scene's start, not to its end.
                    currentTime = timeRange2.start;
                }

                // The scene clip is added after its filler, so the list order follows the
                // timeline.
                clipList.add(clip);
            }

            // A trailing filler runs up to the first asset's duration. Continuing the example with
            // a duration of 10000 ms, currentTime 2000 gives a filler that reads 8000 ms from
            // source 3000 ms. No filler is added once currentTime has reached the duration.
            if (currentTime < timeRange.duration) {
                NSDictionary frameClip = vimoAssetToVisualClip(asset, projectSize, bMuted, bFadeInOut);
                CMTime frameStartTime = millisecondToCMTimeV6(timeRange.start + currentTime);
                CMTime frameDuration = millisecondToCMTimeV6(timeRange.duration - currentTime);
                CMTimeRange frameTimeRange = CMTimeRange.Make(frameStartTime, frameDuration);
                frameClip.put(VISUAL_CLIP_KEY_SOURCE_TIMERANGE_V6, CMTimeRangeUtil.timeRangeToArray(frameTimeRange));
                clipList.add(frameClip);
            }

            //visual clip list
            newProjectData.put(PROJECT_INFO_KEY_VISUAL_CLIP_LIST_V6, PlistUtil.listToNSArray(clipList));

        } else {
            // Other project types map each vimo asset to one visual clip, in list order.
            List<NSDictionary> clipList = new ArrayList<NSDictionary>(vimoAssetList.count());

            // Same muting rule as in the SRT branch.
            boolean bMuted = bBGM && !bAudioMix;
            for (int i = 0; i < vimoAssetList.count(); i++) {
                NSDictionary asset = (NSDictionary) vimoAssetList.objectAtIndex(i);
                NSDictionary clip = vimoAssetToVisualClip(asset, projectSize, bMuted, bFadeInOut);
                clipList.add(clip);
            }

            //visual clip list
            newProjectData.put(PROJECT_INFO_KEY_VISUAL_CLIP_LIST_V6, PlistUtil.listToNSArray(clipList));
        }

        // Each V0 actor becomes one overlay deco, in the same order; the template, if any, is
        // appended after them.
        List<NSDictionary> decoList = new ArrayList<NSDictionary>(actorDataList.count());
        for (int i = 0; i < actorDataList.count(); i++) {
            NSDictionary actorData = (NSDictionary) actorDataList.objectAtIndex(i);

            // Type, frame list, duration, animation and tint are read for every actor, so each
            // must be present whatever the actor's kind.
            String type = actorData.get(ACTOR_KEY_TYPE_V0).toString();
            NSArray frameList = (NSArray) actorData.get(ACTOR_KEY_FRAME_LIST_V0);
            DRMediaTimeRange timeRange = new DRMediaTimeRange(actorData.get(ACTOR_KEY_DURATION_V0).toString());
            NSArray animation = (NSArray) actorData.get(ACTOR_KEY_ANIMATION_V0);
            NSArray tint = (NSArray) actorData.get(ACTOR_KEY_TINT_COLOR_V0);

            List<NSDictionary> actionFrameList = new LinkedList<NSDictionary>();

            NSDictionary newDecoData = new NSDictionary();
            // The tint becomes an opaque int color (alpha 255) built from the red, green and blue
            // entries of the V0 Color array.
            int tintColor = CGUtil.makeIntColor(255, ((NSNumber) tint.objectAtIndex(0)).intValue(), ((NSNumber) tint.objectAtIndex(1)).intValue(), ((NSNumber) tint.objectAtIndex(2)).intValue());

            // v0 actor type to v6 actor type
            newDecoData.put(DECO_KEY_IDENTIFIER_V6, "deco_actor");

            // Matched by substring, and "ColorStickerActorData" also contains "StickerActorData",
            // so both sticker kinds become Actor. Labels and SRT captions are checked next. Any
            // other V0 type gets "Deco", which none of the type blocks below handle, so such a
            // deco keeps only the common keys.
            if (type.contains(ACTOR_TYPE_COLOR_STICKER_V0) || type.contains(ACTOR_TYPE_STICKER_V0)) {
                newDecoData.put(DECO_KEY_TYPE_V6, DECO_TYPE_ACTOR_V6);
            } else if (type.contains(ACTOR_TYPE_LABEL_V0)) {
                newDecoData.put(DECO_KEY_TYPE_V6, DECO_TYPE_ACTOR_LABEL_V6);
            } else if (type.contains(ACTOR_TYPE_SRT_V0)) {
                newDecoData.put(DECO_KEY_TYPE_V6, DECO_TYPE_ACTOR_CAPTION_V6);
            } else {
                newDecoData.put(DECO_KEY_TYPE_V6, "Deco");
            }

            // The V0 Duration text holds a start and a length in milliseconds; both become CMTime
            // values.
            newDecoData.put(DECO_KEY_TIME_RANGE_V6, CMTimeRangeUtil.timeRangeToArray(CMTimeRange.Make(millisecondToCMTimeV6(timeRange.start),
                    millisecondToCMTimeV6(timeRange.duration))));

            // Only the first two animation entries are changed, each to a 0/1 flag: [2, 0] becomes
            // [1, 0]. The array must have at least two entries.
            float[] animationFloat = CGUtil.floatsFromNSArray(animation);
            animationFloat[0] = animationFloat[0] == 0.f ? 0.f : 1.f;
            animationFloat[1] = animationFloat[1] == 0.f ? 0.f : 1.f;
            newDecoData.put(DECO_KEY_ANIMATION_V6, CGUtil.floatsToNSArray(animationFloat));
            newDecoData.put(DECO_KEY_MULTI_ACTION_FRAME_V6, true);
            newDecoData.put(DECO_KEY_LAYER_ID_V6, "unknown");

            // values shared by actor, actor label and actor caption
            String actorType = newDecoData.get(DECO_KEY_TYPE_V6).toString();

            // YFlip is copied for stickers, labels and captions alike.
            if (actorType.equals(DECO_TYPE_ACTOR_V6) || actorType.equals(DECO_TYPE_ACTOR_LABEL_V6) || actorType.equals(DECO_TYPE_ACTOR_CAPTION_V6)) {

                newDecoData.put(DECO_OVERLAY_KEY_YFLIP_V6, (NSNumber) actorData.get(ACTOR_STICKER_KEY_YFLIP_V0));

                // color stickers get no tint color
                if (!type.contains(ACTOR_TYPE_COLOR_STICKER_V0)) {
                    // Every kind in this block except color stickers gets the tint from the V0
                    // color; captions replace it further down.
                    newDecoData.put(DECO_OVERLAY_KEY_TINT_COLOR_V6, tintColor);
                }

            }


            // Stickers and labels both use an SWF asset. The name goes through the remap table,
            // and the SWF size of the remapped asset is what the scale conversion uses.
            if (actorType.equals(DECO_TYPE_ACTOR_V6) || actorType.equals(DECO_TYPE_ACTOR_LABEL_V6)) {
                String actorName = actorData.get(ACTOR_STICKER_KEY_NAME_V0).toString();
                String assetPath = actorData.get(ACTOR_STICKER_KEY_ASSET_PATH_V0).toString();
                NSNumber loopFrame = (NSNumber) actorData.get(ACTOR_STICKER_KEY_LOOP_FRAME_V0);

                // Names that are not in the table are kept unchanged; the asset path is copied as
                // it was.
                String newActorName = remapAssetNameV0ToV6(actorName);

                newDecoData.put(DECO_ACTOR_KEY_NAME_V6, newActorName);
                newDecoData.put(DECO_ACTOR_KEY_LOOP_FRAME_V6, loopFrame);
                newDecoData.put(DECO_ACTOR_KEY_ASSET_PATH_V6, assetPath);


                //Action frame
                CGSize swfSize = getSWFSizeV6(newActorName);

                // Convert action frame list
                for (int k = 0; k < frameList.count(); k++) {
                    // V0 frame lists are nested groups, which are flattened in order into one list
                    // before conversion.
                    NSArray frameGroup = (NSArray) frameList.objectAtIndex(k);

                    for (int j = 0; j < frameGroup.count(); j++) {
                        actionFrameList.add((NSDictionary) frameGroup.objectAtIndex(j));
                    }
                }

                // Each flattened frame is converted on its own, and the output keeps the same
                // order and count.
                List<NSDictionary> newActionFrameList = new ArrayList<NSDictionary>(actionFrameList.size());
                for (int k = 0; k < actionFrameList.size(); k++) {
                    // The point becomes a project fraction and the scale is rescaled against
                    // swfSize, or copied when that is null.
                    NSDictionary newActionFrame = actionFrameV0ToV6(actionFrameList.get(k), swfSize, projectSize);
                    newActionFrameList.add(newActionFrame);
                }

                // frame list
                newDecoData.put(DECO_KEY_ACTION_FRAME_CONTAINER_V6, PlistUtil.listToNSArray(newActionFrameList));
            }

            // Labels also carry text and font, each written only when V0 has it, plus the masked
            // flag and the label size parsed from the LabelInfo brace string, so LabelInfo itself
            // must be present.
            if (actorType.equals(DECO_TYPE_ACTOR_LABEL_V6)) {
                NSDictionary labelInfo = (NSDictionary) actorData.get(ACTOR_LABEL_KEY_LABEL_INFO_V0);
                String text = actorData.containsKey(ACTOR_LABEL_KEY_TEXT_V0) ? actorData.get(ACTOR_LABEL_KEY_TEXT_V0).toString() : null;
                String fontName = actorData.containsKey(ACTOR_LABEL_KEY_FONT_NAME_V0) ? actorData.get(ACTOR_LABEL_KEY_FONT_NAME_V0).toString() : null;
                PointF labelSizePoint = parsePointFFromString(labelInfo.get(LABEL_INFO_KEY_LABEL_SIZE_V0).toString());
                NSNumber masked = (NSNumber) labelInfo.get(LABEL_INFO_KEY_MASKED_V0);
                CGSize labelSize = CGSize.CGSizeMake(labelSizePoint.x, labelSizePoint.y);

                if (text != null) {
                    newDecoData.put(DECO_LABEL_KEY_TEXT_V6, text);
                }

                if (fontName != null) {
                    newDecoData.put(DECO_LABEL_KEY_FONT_NAME_V6, fontName);
                }

                newDecoData.put(DECO_LABEL_KEY_MASKED_V6, masked);

                newDecoData.put(DECO_LABEL_KEY_TEXT_REGION_SIZE_V6, CGUtil.sizeToNSArray(labelSize));

            }

            // Captions are placed from a pixel offset and size. Dividing by the project width and
            // height turns them into canvas fractions, and the center is the offset plus half the
            // size.
            if (actorType.equals(DECO_TYPE_ACTOR_CAPTION_V6)) {
                String text = actorData.containsKey(ACTOR_SRT_KEY_TEXT_V0) ? actorData.get(ACTOR_SRT_KEY_TEXT_V0).toString() : null;
                String fontName = actorData.containsKey(ACTOR_SRT_KEY_FONT_NAME_V0) ? actorData.get(ACTOR_SRT_KEY_FONT_NAME_V0).toString() : null;
                NSNumber textColor = (NSNumber) actorData.get(ACTOR_SRT_KEY_TEXT_COLOR_V0);
                NSNumber srtBgColor = (NSNumber) actorData.get(ACTOR_SRT_KEY_BGCOLOR_V0);
                int offX = ((NSNumber) actorData.get(ACTOR_SRT_KEY_OFFSET_X_V0)).intValue();
                int offY = ((NSNumber) actorData.get(ACTOR_SRT_KEY_OFFSET_Y_V0)).intValue();
                int sizeW = ((NSNumber) actorData.get(ACTOR_SRT_KEY_STAGE_WIDTH_V0)).intValue();
                int sizeH = ((NSNumber) actorData.get(ACTOR_SRT_KEY_STAGE_HEIGHT_V0)).intValue();
                int rotate = ((NSNumber) actorData.get(ACTOR_SRT_KEY_ROTATION_V0)).intValue();

                // Example: a 1920x1080 project with offset (192, 864) and size 960x108 gives size
                // (0.5, 0.1) and center (0.35, 0.85).
                CGSize srtSize = CGSize.CGSizeMake((float) sizeW / projectSize.width, (float) sizeH / projectSize.height);
                CGPoint srtCenter = CGPoint.CGPointMake((float) offX / projectSize.width + srtSize.width / 2.0f, (float) offY / projectSize.height + srtSize.height / 2.0f);
                // Degrees to radians: 90 becomes about 1.5708.
                float rad = (float) (rotate * Math.PI) / 180.0f;

                if (text != null) {
                    newDecoData.put(DECO_CAPTION_KEY_TEXT_V6, text);
                }

                if (fontName != null) {
                    newDecoData.put(DECO_CAPTION_KEY_FONT_NAME_V6, fontName);
                }

                newDecoData.put(DECO_CAPTION_KEY_SIZE_V6, CGUtil.sizeToNSArray(srtSize));
                // The caption's text color goes into the tint key and replaces the tint written
                // above from the V0 color.
                newDecoData.put(DECO_OVERLAY_KEY_TINT_COLOR_V6, textColor);
                newDecoData.put(DECO_CAPTION_KEY_BGCOLOR_V6, srtBgColor);

                // single action frame placing the caption
                NSArray newActionFrameList = new NSArray(1);
                // A caption gets exactly one action frame, at time zero and full opacity, centered
                // on srtCenter.
                NSDictionary newActionFrame = new NSDictionary();
                newActionFrame.put(ACTION_FRAME_KEY_FRAMENO_V6, 0);
                newActionFrame.put(ACTION_FRAME_KEY_TIME_V6, CMTimeUtil.timeToArray(CMTime.kCMTimeZero()));
                newActionFrame.put(ACTION_FRAME_KEY_TYPE_V6, "overlay");
                newActionFrame.put(ACTION_FRAME_KEY_VALUE_V6, 1.0f);
                newActionFrame.put(ACTION_FRAME_KEY_POINT_V6, CGUtil.pointToNSArray(srtCenter));
                newActionFrame.put(ACTION_FRAME_KEY_ROTATE_V6, rad);
                newActionFrame.put(ACTION_FRAME_KEY_SCALE_V6, srtSize.width); //srtSize.width가 scale이 됨
                newActionFrame.put(ACTION_FRAME_KEY_ALPHA_V6, 1.0f);

                newActionFrameList.setValue(0, newActionFrame);

                // This single-frame list is stored in the same container key that stickers and
                // labels use for their converted frames.
                newDecoData.put(DECO_KEY_ACTION_FRAME_CONTAINER_V6, newActionFrameList);

            }

            // Every actor is added, including the ones typed "Deco".
            decoList.add(newDecoData);
        }

        // The template uses its Name, Position and LoopFrame entries, which must all be present.
        if (template != null) {
            String templateName = template.get(ACTOR_STICKER_KEY_NAME_V0).toString();
            String position = template.get(ACTOR_TEMPLATE_KEY_POSITION_V0).toString();
            NSNumber loopFrame = (NSNumber) template.get(ACTOR_STICKER_KEY_LOOP_FRAME_V0);

            NSDictionary details = new NSDictionary();

            // Runs from 0 to the project duration, so the template covers the whole timeline.
            CMTimeRange templateDuration = CMTimeRange.MakeFromTo(CMTime.kCMTimeZero(), durationTime);

            NSArray newActionFrameList = new NSArray(1);
            NSDictionary newActionFrame = new NSDictionary();
            // Centered on the canvas at (0.5, 0.5), with rotation 0 and scale 1.
            CGPoint point = CGPoint.CGPointMake(0.5f, 0.5f);

            details.put(DECO_KEY_IDENTIFIER_V6, "template");
            details.put(DECO_KEY_TYPE_V6, DECO_TYPE_ACTOR_TEMPLATE_V6);
            details.put(DECO_KEY_ANIMATION_V6, CGUtil.intsToNSArray(new int[]{0, 0}));
            details.put(DECO_KEY_TIME_RANGE_V6, CMTimeRangeUtil.timeRangeToArray(templateDuration));
            details.put(DECO_KEY_MULTI_ACTION_FRAME_V6, false);
            details.put(DECO_KEY_LAYER_ID_V6, "unused");
            details.put(DECO_OVERLAY_KEY_YFLIP_V6, false);
            details.put(DECO_ACTOR_KEY_NAME_V6, templateName);
            details.put(DECO_ACTOR_KEY_LOOP_FRAME_V6, loopFrame);

            newActionFrame.put(ACTION_FRAME_KEY_TIME_V6, CMTimeUtil.timeToArray(CMTime.kCMTimeZero()));
            newActionFrame.put(ACTION_FRAME_KEY_TYPE_V6, "overlay");
            newActionFrame.put(ACTION_FRAME_KEY_VALUE_V6, 1.0f);
            newActionFrame.put(ACTION_FRAME_KEY_POINT_V6, CGUtil.pointToNSArray(point));
            newActionFrame.put(ACTION_FRAME_KEY_ROTATE_V6, 0.f);
            newActionFrame.put(ACTION_FRAME_KEY_SCALE_V6, 1.0f);
            newActionFrame.put(ACTION_FRAME_KEY_ALPHA_V6, 1.0f);

            newActionFrameList.setValue(0, newActionFrame);

            details.put(DECO_KEY_ACTION_FRAME_CONTAINER_V6, newActionFrameList);
            // The V0 Position string is carried over unchanged.
            details.put(DECO_TEMPLATE_KEY_POSITION_V6, position);
            decoList.add(details);
        }

        // decoList
        newProjectData.put(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6, PlistUtil.listToNSArray(decoList));

        //Sound Deco data list
        if (bgmFileName != null) {
            //remap name
            String[] names = bgmFileName.split("/");
            // Only the last path segment is looked up: "music/track01.mp3" gives "track01.mp3".
            // Names that are not in the BGM table are kept.
            String filename = names[names.length - 1];
            String newFilename = remapBGMNameV0ToV6(filename);

            // The BGM becomes a single sound deco with a single action frame.
            NSArray newDecoList = new NSArray(1);
            NSDictionary newDecoData = new NSDictionary();

            CMTime d;
            d = millisecondToCMTimeV6(bgmDuration);
            // The deco's range starts at 0 and lasts bgmDuration, which is 0 when V0 had none;
            // bgmStart becomes the offset into the sound file.
            CMTimeRange bgmdur = CMTimeRange.Make(CMTime.kCMTimeZero(), d);
            CMTime start = millisecondToCMTimeV6(bgmStart);

            NSArray newActionFrameList = new NSArray(1);
            NSDictionary newAF = new NSDictionary();

            newDecoData.put(DECO_KEY_IDENTIFIER_V6, "sound");
            newDecoData.put(DECO_KEY_TYPE_V6, DECO_TYPE_SOUND_BGM_V6);
            newDecoData.put(DECO_KEY_TIME_RANGE_V6, CMTimeRangeUtil.timeRangeToArray(bgmdur));
            newDecoData.put(DECO_KEY_ANIMATION_V6, CGUtil.intsToNSArray(new int[]{0, 0}));
            newDecoData.put(DECO_KEY_MULTI_ACTION_FRAME_V6, false);
            newDecoData.put(DECO_KEY_LAYER_ID_V6, "unused");

            //only one
            newAF.put(ACTION_FRAME_KEY_TIME_V6, CMTimeUtil.timeToArray(CMTime.kCMTimeZero()));
            newAF.put(ACTION_FRAME_KEY_TYPE_V6, "default");
            // The volume in percent becomes a 0–1 value on the action frame: 80 gives 0.8.
            newAF.put(ACTION_FRAME_KEY_VALUE_V6, ((float) volume / 100.0f));

            newActionFrameList.setValue(0, newAF);
            newDecoData.put(DECO_KEY_ACTION_FRAME_CONTAINER_V6, newActionFrameList);


            // The remapped file name serves as both the sound ID and the file name.
            newDecoData.put(DECO_SOUND_KEY_ID_V6, newFilename);
            newDecoData.put(DECO_SOUND_KEY_FILENAME_V6, newFilename);
            newDecoData.put(DECO_SOUND_KEY_START_OFFSET_TIME_V6, CMTimeUtil.timeToArray(start));

            newDecoList.setValue(0, newDecoData);
            newProjectData.put(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6, newDecoList);
        } else {
            // With no BGM an empty sound list is still written, so the key always exists.
            NSArray newDecoList = new NSArray();

            newProjectData.put(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6, newDecoList);
        }

        // Filter
        NSArray filterDecoList = new NSArray();
        // V0 has no filters, so the filter list is always empty.
        newProjectData.put(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6, filterDecoList);

        // Save
        String savePath = projectFilePathV6(projectName, PROJECT_INFORMATION_V6);
        // Written only to project.plist; no project_backup.plist is made at this step.
        FileUtil.writeNSObjectToFile(newProjectData, savePath);

        return true;
    }

    /**
     * Converts one sticker or label key frame. The point goes from project pixels to fractions, so
     * (960, 540) in a 1920x1080 project becomes (0.5, 0.5); the frame number becomes seconds at 24
     * fps; rotation and alpha are copied.
     */
    private NSDictionary actionFrameV0ToV6(NSDictionary actionFrame, CGSize swfSize, Size projectSize) {
        long frameNo = ((NSNumber) actionFrame.get(FRAME_KEY_FRAMENO_V0)).longValue();
        PointF point = parsePointFFromString(actionFrame.get(FRAME_KEY_POINT_V0).toString());
        float rotation = ((NSNumber) actionFrame.get(FRAME_KEY_ROTATE_V0)).floatValue();
        float scale = ((NSNumber) actionFrame.get(FRAME_KEY_SCALE_V0)).floatValue();
        float alpha = ((NSNumber) actionFrame.get(FRAME_KEY_ALPHA_V0)).floatValue();

        NSDictionary newActionFrame = new NSDictionary();
        CGPoint newPoint = CGPoint.CGPointMake(point.x / projectSize.width, point.y / projectSize.height);
        // A V0 scale is relative to the SWF's own width. V6 stores the sticker width as a fraction
        // of project width. Example: SWF width 200, scale 1.5, project width 1920 gives 0.15625.
        // Without a SWF size (asset missing or unreadable) the scale is copied unchanged, as label
        // key frames copy theirs.
        float newScale = swfSize != null ? swfSize.width * scale / projectSize.width : scale;
        // Frame 12 becomes 0.5 s. The division is done in float because SWF_FPS_V0 is a float.
        CMTime time = CMTime.NewWithSeconds(frameNo / SWF_FPS_V0, CMTIME_TIMESCALE_V6);

        newActionFrame.put(ACTION_FRAME_KEY_TYPE_V6, "overlay");
        newActionFrame.put(ACTION_FRAME_KEY_TIME_V6, CMTimeUtil.timeToArray(time));
        newActionFrame.put(ACTION_FRAME_KEY_VALUE_V6, 1.0f);
        newActionFrame.put(ACTION_FRAME_KEY_POINT_V6, CGUtil.pointToNSArray(newPoint));
        newActionFrame.put(ACTION_FRAME_KEY_ROTATE_V6, rotation);
        newActionFrame.put(ACTION_FRAME_KEY_SCALE_V6, newScale);
        newActionFrame.put(ACTION_FRAME_KEY_ALPHA_V6, alpha);

        return newActionFrame;
    }

    /**
     * Builds one V6 visual clip from a V0 asset. The class name picks the type: photo and video
     * clips keep their source path, scene assets become blank clips without one, and any other
     * class becomes "unknown". Speed and volume are 1, and audio fades, Ken Burns and reverse are
     * all off.
     */
    private NSDictionary vimoAssetToVisualClip(NSDictionary asset, Size projectSize, boolean bMuted, boolean bFadeInOut) {
        String assetClass = asset.get(ASSET_KEY_CLASS_V0).toString();
        DRMediaTimeRange timeRange = new DRMediaTimeRange(asset.get(ASSET_KEY_TIMERANGE_V0).toString());
        // The path is optional in V0 and is written only for photo and video clips.
        String path = asset.containsKey(ASSET_KEY_PATH_V0) ? asset.get(ASSET_KEY_PATH_V0).toString() : null;
        String v0Rect = asset.get(ASSET_KEY_RECT_V0).toString();
        int bgColor = ((NSNumber) asset.get(ASSET_KEY_BGCOLOR_V0)).intValue();

        NSDictionary clip = new NSDictionary();
        clip.put(DECO_KEY_IDENTIFIER_V6, "visual_clip");
        String type;
        // Matched by substring on the V0 class name, photo first, then video, then scene.
        if (assetClass.contains(ASSET_CLASS_PHOTO)) {
            clip.put(VISUAL_CLIP_KEY_SOURCE_PATH_V6, path);
            type = VISUAL_CLIP_TYPE_PHOTO_V6;
        } else if (assetClass.contains(ASSET_CLASS_VIDEO)) {
            clip.put(VISUAL_CLIP_KEY_SOURCE_PATH_V6, path);
            type = VISUAL_CLIP_TYPE_VIDEO_V6;
        } else if (assetClass.contains(ASSET_CLASS_SCENE)) {
            type = VISUAL_CLIP_TYPE_BLANK_V6;
        } else {
            type = "unknown";
        }
        clip.put(VISUAL_CLIP_KEY_TYPE_V6, type);
        // The clip's duration is the asset's full millisecond length.
        clip.put(VISUAL_CLIP_KEY_DURATION_V6, CMTimeUtil.timeToArray(millisecondToCMTimeV6(timeRange.duration)));
        clip.put(VISUAL_CLIP_KEY_SPEED_V6, 1.0f);
        clip.put(VISUAL_CLIP_KEY_VOLUME_V6, 1.0f);
        // bMuted is decided once per project by the caller.
        clip.put(VISUAL_CLIP_KEY_MUTE_V6, bMuted);
        clip.put(VISUAL_CLIP_KEY_AUDIOFADE_V6, CGUtil.boolsToNSArray(new boolean[]{false, false}));
        // The source range starts at the asset's start and lasts its full duration; SRT fillers
        // overwrite this key afterwards.
        clip.put(VISUAL_CLIP_KEY_SOURCE_TIMERANGE_V6, CMTimeRangeUtil.timeRangeToArray(CMTimeRange.Make(millisecondToCMTimeV6(timeRange.start), millisecondToCMTimeV6(timeRange.duration))));

        // The V0 rect text is read by Rect.unflattenFromString, which expects four integers for
        // left, top, right and bottom; the result is in project-height units.
        CGRect cgRect = clipRectV0ToV6(Rect.unflattenFromString(v0Rect), projectSize);
        clip.put(VISUAL_CLIP_KEY_RECT_V6, CGUtil.rectToNSArray(cgRect));

        float projectAspectRatio = (float) projectSize.width / (float) projectSize.height;
        // r1 is RectUtil's aspect-fill of the whole canvas (aspectRatio wide, 1 high) against the
        // clip rect's size.
        CGRect r1 = RectUtil.rectAspectFill(CGRect.New(0.f, 0.f, projectAspectRatio, 1.f), CGSize.CGSizeMake(cgRect.size.width, cgRect.size.height));
        CGPoint r1c = CGPoint.CGPointMake(r1.size.width / 2 + r1.origin.x, r1.size.height / 2 + r1.origin.y);
        CGPoint r2c = CGPoint.CGPointMake(cgRect.size.width / 2 + cgRect.origin.x, cgRect.size.height / 2 + cgRect.origin.y);
        // translate is the offset between the centers: x is the clip rect's center minus r1's, and
        // y is r1's minus the clip rect's, so the y direction is reversed.
        CGPoint translate = CGPoint.CGPointMake(r2c.x - r1c.x, r1c.y - r2c.y);

        clip.put(VISUAL_CLIP_KEY_TRANSLATE_V6, CGUtil.pointToNSArray(translate));

        // identity matrices stored as float arrays
        Matrix m1 = new Matrix();
        float[] matrixValue1 = new float[9];
        // A new Matrix is the identity, so both stored matrices are [1,0,0, 0,1,0, 0,0,1]: no flip
        // and no rotation.
        m1.getValues(matrixValue1);
        clip.put(VISUAL_CLIP_KEY_FLIP_MATRIX_V6, CGUtil.floatsToNSArray(matrixValue1));

        Matrix m2 = new Matrix();
        float[] matrixValue2 = new float[9];
        m2.getValues(matrixValue2);
        clip.put(VISUAL_CLIP_KEY_FLIP_ROTATION_V6, CGUtil.floatsToNSArray(matrixValue2));

        clip.put(VISUAL_CLIP_KEY_KENBURN_V6, false);
        clip.put(VISUAL_CLIP_KEY_REVERSE_VIDEO_V6, false);

        String transType = bFadeInOut ? TRANSITION_TYPE_DISSOLVE_V6 : TRANSITION_TYPE_NONE_V6;
        // Dissolve clips get the 600 ms default as 0.6 s; other clips get a zero-length None
        // transition.
        CMTime duration = CMTime.NewWithSeconds(bFadeInOut ? (float) DEFAULT_TRANSITION_DURATION_V0 / 1000.f : 0, CMTIME_TIMESCALE_V6);

        // Transition
        NSDictionary transition = new NSDictionary();
        transition.put(TRANSITION_KEY_TYPE_V6, transType);
        transition.put(TRANSITION_KEY_DURATION_V6, CMTimeUtil.timeToArray(duration));
        clip.put(VISUAL_CLIP_KEY_TRANSITION_V6, transition);

        // Each clip keeps its own V0 background color; the project-wide color goes into the
        // default property.
        clip.put(VISUAL_CLIP_KEY_BGCOLOR_V6, bgColor);

        return clip;
    }

    /**
     * Opens compat/RemapActorV6.plist from app assets, and its PackName and Name sub-dictionaries
     * become the two actor tables. Returns false on any read or parse error, and the fields are
     * then left as they were.
     */
    private boolean loadActorRemapTableV0ToV6() {
        try {
            String tableName = ProjectCompat.REMAP_ACTOR_PLIST_V6;
            AssetManager mgr = mContext.getAssets();
            InputStream is = mgr.open(tableName);
            NSDictionary table = (NSDictionary) PropertyListParser.parse(is);
            is.close();

            mRemapPackName = (NSDictionary) table.get(REMAP_KEY_PACKNAME_V6);
            mRemapAssetName = (NSDictionary) table.get(REMAP_KEY_ASSET_NAME_V6);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The whole BGM plist is the table: its keys are V0 file names and its values are V6 names.
     */
    private boolean loadBGMRemapTableV0ToV6() {
        try {
            String tableName = ProjectCompat.REMAP_BGM_PLIST_V6;
            AssetManager mgr = mContext.getAssets();
            InputStream is = mgr.open(tableName);
            mRemapBGMName = (NSDictionary) PropertyListParser.parse(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Each remap returns the table's value when the key is present, and the name unchanged
     * otherwise.
     */
    private String remapPackNameV0ToV6(String oldPackName) {
        return mRemapPackName.containsKey(oldPackName) ? mRemapPackName.get(oldPackName).toString() : oldPackName;
    }

    private String remapAssetNameV0ToV6(String oldAssetName) {
        return mRemapAssetName.containsKey(oldAssetName) ? mRemapAssetName.get(oldAssetName).toString() : oldAssetName;
    }

    private String remapBGMNameV0ToV6(String oldBGMName) {
        return mRemapBGMName.containsKey(oldBGMName) ? mRemapBGMName.get(oldBGMName).toString() : oldBGMName;
    }

    /**
     * Milliseconds to a CMTime at timescale 1e9: 600 gives 0.6 s. The value passes through float
     * seconds on the way.
     */
    private CMTime millisecondToCMTimeV6(long millisec) {
        return CMTime.NewWithSeconds(millisec / 1000.f, CMTIME_TIMESCALE_V6);
    }

    /**
     * Parses brace strings such as "{12.5, 30}": braces and spaces are stripped, then the text is
     * split at commas, giving (12.5, 30). Extra numbers are ignored; fewer than two numbers, or
     * text that is not numeric, throws.
     */
    private PointF parsePointFFromString(String pointStr) {
        String[] numbers = pointStr.replaceAll("[{} ]", "").split(",");
        return new PointF(Float.parseFloat(numbers[0]), Float.parseFloat(numbers[1]));
    }

    /**
     * Returns null instead of throwing on a missing or malformed file, which is what lets callers
     * fall back to backup files.
     */
    private NSObject loadPlist(String path) {
        try {
            return PropertyListParser.parse(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like loadPlist, but checks first that the file exists and returns the result as a
     * dictionary.
     */
    private NSDictionary loadProjectFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        NSDictionary projectData = null;
        try {
            projectData = (NSDictionary) PropertyListParser.parse(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return projectData;
    }

    /**
     * V0 asset class names, matched by substring in vimoAssetToVisualClip.
     */
    private static final String ASSET_CLASS_VIDEO = "VimoVideoAsset";
    private static final String ASSET_CLASS_PHOTO = "VimoPhotoAsset";
    private static final String ASSET_CLASS_SCENE = "VimoSceneAsset";

    /**
     * V0 project type numbers; 0 is motion photo (see PROJECT_TYPE_MOTION_PHOTO_V0).
     */
    private static final int PROJECT_TYPE_PHOTO_SLIDE_V0 = 1;
    private static final int PROJECT_TYPE_VIDEO_V0 = 2;
    private static final int PROJECT_TYPE_SRT_V0 = 3;

    /**
     * V0 defaults, in milliseconds.
     */
    private static final long DEFAULT_TRANSITION_DURATION_V0 = 600;
    private static final long DEFAULT_PHOTO_DURATION_V0 = 3000;

    /**
     * V0 frame numbers count SWF frames at this rate.
     */
    private static final float SWF_FPS_V0 = 24.f;
    /**
     * V6 CMTime values use 1,000,000,000 units per second.
     */
    private static final long CMTIME_TIMESCALE_V6 = 1000000000;
    private static final float DEFAULT_TRANSITION_DURATION_V6 = 1.5f;
    private static final float DEFAULT_PHOTO_DURATION_V6 = 4.5f;

    /**
     * Paths inside the app's assets, opened through AssetManager.
     */
    private static final String REMAP_ACTOR_PLIST_V6 = "compat/RemapActorV6.plist";
    private static final String REMAP_BGM_PLIST_V6 = "compat/remapBGMV6.plist";

    private static final String REMAP_KEY_PACKNAME_V6 = "PackName";
    private static final String REMAP_KEY_ASSET_NAME_V6 = "Name";

    private static final String ASSET_KEY_CLASS_V0 = "class";

    private static final String ASSET_KEY_PATH_V0 = "path";
    private static final String ASSET_KEY_RECT_V0 = "rect";
    private static final String ASSET_KEY_TIMERANGE_V0 = "timeRange";
    private static final String ASSET_KEY_FADE_IN_DURATION_V0 = "fadein_time";
    private static final String ASSET_KEY_FADE_IN_V0 = "fadein";
    private static final String ASSET_KEY_FADE_OUT_DURATION_V0 = "fadeout_time";
    private static final String ASSET_KEY_FADE_OUT_V0 = "fadeout";
    private static final String ASSET_KEY_BGCOLOR_V0 = "bgcolor";

    private static final String LABEL_INFO_KEY_LABEL_SIZE_V0 = "LabelSize";
    private static final String LABEL_INFO_KEY_MASKED_V0 = "Masked";
    private static final String LABEL_INFO_KEY_FRAME_SET_V0 = "KeyFrameSet";
    private static final String LABEL_INFO_KEY_FONT_NAME_V0 = "FontName";

    private static final String ASSET_MANAGER_KEY_VIMO_ASSET_LIST_V0 = "VimoAssetList";
    private static final String ASSET_MANAGER_KEY_SCENE_ASSET_LIST_V0 = "SceneAssetList";
    private static final String ASSET_MANAGER_KEY_ACTOR_DATA_LIST_V0 = "ActorDataList";
    private static final String ASSET_MANAGER_KEY_BGCOLOR_V0 = "bgColor";
    private static final String ASSET_MANAGER_KEY_ORIGINAL_V0 = "original";
    private static final String ASSET_MANAGER_KEY_SIZE_V0 = "size";
    private static final String ASSET_MANAGER_KEY_BGM_NAME_V0 = "BGMName";
    private static final String ASSET_MANAGER_KEY_BGM_START_V0 = "BGMStart";
    private static final String ASSET_MANAGER_KEY_BGM_DURATION_V0 = "BGMDuration";
    private static final String ASSET_MANAGER_KEY_BGM_VOLUME_V0 = "BGMVolume";
    private static final String ASSET_MANAGER_KEY_BGM_AUDIOMIX_V0 = "BGMAudioMix";
    private static final String ASSET_MANAGER_KEY_TEMPLATE_V0 = "Template";

    /**
     * Key, in the V0 information dictionary, of the nested dictionary that holds the asset, actor,
     * BGM and template entries.
     */
    private static final String PROJECT_INFO_KEY_VIMO_ASSET_LIST_V0 = "vimoassetlist.plist";
    private static final String PROJECT_INFO_KEY_TYPE_V0 = "projecttype";
    private static final String PROJECT_INFO_KEY_DURATION_V0 = "duration";
    private static final String PROJECT_THUMBNAIL_V0 = "thumbnail.jpg";
    private static final String PROJECT_INFORMATION_V0 = "infomation.plist";

    private static final int PROJECT_TYPE_MOTION_PHOTO_V0 = 0;
    private static final String PROJECT_TYPE_MOTION_PHOTO_V6 = "motion_photo";
    private static final String PROJECT_TYPE_GREAT_VIDEO_V6 = "great_video";

    private static final String FRAME_KEY_FRAMENO_V0 = "frame";
    private static final String FRAME_KEY_POINT_V0 = "point";
    private static final String FRAME_KEY_ROTATE_V0 = "rotate";
    private static final String FRAME_KEY_SCALE_V0 = "scale";
    private static final String FRAME_KEY_ALPHA_V0 = "alpha";

    private static final String VISUAL_CLIP_TYPE_PHOTO_V6 = "photo";
    private static final String VISUAL_CLIP_TYPE_VIDEO_V6 = "video";
    private static final String VISUAL_CLIP_TYPE_BLANK_V6 = "blank";

    private static final String VISUAL_CLIP_KEY_TYPE_V6 = "type";
    private static final String VISUAL_CLIP_KEY_DURATION_V6 = "duration";
    private static final String VISUAL_CLIP_KEY_SPEED_V6 = "speed";
    private static final String VISUAL_CLIP_KEY_SOURCE_PATH_V6 = "sourcepath";
    private static final String VISUAL_CLIP_KEY_VOLUME_V6 = "volume";
    private static final String VISUAL_CLIP_KEY_MUTE_V6 = "mute";
    private static final String VISUAL_CLIP_KEY_AUDIOFADE_V6 = "audiofade";
    private static final String VISUAL_CLIP_KEY_KENBURN_V6 = "kenburn";
    private static final String VISUAL_CLIP_KEY_SOURCE_TIMERANGE_V6 = "timeRange";
    private static final String VISUAL_CLIP_KEY_RECT_V6 = "rect";
    private static final String VISUAL_CLIP_KEY_TRANSLATE_V6 = "translate";
    private static final String VISUAL_CLIP_KEY_FLIP_MATRIX_V6 = "flipMatrix";
    private static final String VISUAL_CLIP_KEY_FLIP_ROTATION_V6 = "rotationMatrix";
    private static final String VISUAL_CLIP_KEY_REVERSE_VIDEO_V6 = "reverseVideo";
    private static final String VISUAL_CLIP_KEY_TRANSITION_V6 = "transition";
    private static final String VISUAL_CLIP_KEY_BGCOLOR_V6 = "bgcolor";

    private static final String VISUAL_CLIP_KEY_IDENTIFIER_V6 = "Identifier";
    private static final String VISUAL_CLIP_KEY_LOCAL_IDENTIFIER_V6 = "localidentifier";
    private static final String VISUAL_CLIP_KEY_GLROTATION_V6 = "glrotation";
    private static final String VISUAL_CLIP_KEY_IS_VIDEO_V6 = "isvideo";
    private static final String VISUAL_CLIP_KEY_ORG_DURATION_V6 = "orgduration";
    private static final String VISUAL_CLIP_KEY_KENBURN_RECT_V6 = "kenburnrect";
    private static final String VISUAL_CLIP_KEY_FLIP_V_V6 = "flipv";
    private static final String VISUAL_CLIP_KEY_FLIP_H_V6 = "fliph";
    private static final String VISUAL_CLIP_KEY_REVERSE_VIDEO_PATH_V6 = "reverseVideoPath";

    private static final String TRANSITION_KEY_TYPE_V6 = "Type";
    private static final String TRANSITION_KEY_DURATION_V6 = "Duration";

    private static final String TRANSITION_TYPE_DISSOLVE_V6 = "Transition_Dissolve";
    private static final String TRANSITION_TYPE_NONE_V6 = "Transition_None";

    private static final String DECO_ACTOR_KEY_ASSET_PATH_V6 = "AssetPath";
    private static final String DECO_ACTOR_KEY_NAME_V6 = "Name";
    private static final String DECO_ACTOR_KEY_PACK_NAME_V6 = "PackName";
    private static final String DECO_ACTOR_KEY_THEME_V6 = "Theme";
    private static final String DECO_ACTOR_KEY_SUPPORT_TYPE_V6 = "SupportType";
    private static final String DECO_ACTOR_KEY_TAG_V6 = "Tag";
    private static final String DECO_ACTOR_KEY_EMOTION_V6 = "Emotion";
    private static final String DECO_ACTOR_KEY_LOOP_FRAME_V6 = "LoopFrame";

    private static final String ACTION_FRAME_KEY_TYPE_V6 = "type";
    private static final String ACTION_FRAME_KEY_TIME_V6 = "time";
    private static final String ACTION_FRAME_KEY_VALUE_V6 = "value";
    private static final String ACTION_FRAME_KEY_FRAMENO_V6 = "frame";
    private static final String ACTION_FRAME_KEY_POINT_V6 = "point";
    private static final String ACTION_FRAME_KEY_ROTATE_V6 = "rotate";
    private static final String ACTION_FRAME_KEY_SCALE_V6 = "scale";
    private static final String ACTION_FRAME_KEY_ALPHA_V6 = "alpha";

    private static final String ACTION_FRAME_TYPE_OVERLAY_V6 = "overlay";
    private static final String ACTION_FRAME_TYPE_DEFAULT_V6 = "default";

    private static final String DECO_KEY_IDENTIFIER_V6 = "Identifier";
    private static final String DECO_KEY_TYPE_V6 = "Type";
    private static final String DECO_KEY_TIME_RANGE_V6 = "TimeRange";
    private static final String DECO_KEY_ANIMATION_V6 = "Animation";
    private static final String DECO_KEY_MULTI_ACTION_FRAME_V6 = "MultiActionFrame";
    private static final String DECO_KEY_ACTION_FRAME_CONTAINER_V6 = "ActionFrameContainer";
    private static final String DECO_KEY_LAYER_ID_V6 = "LayerID";

    // not key case
    private static final String DECO_TYPE_ACTOR_V6 = "Actor";
    private static final String DECO_TYPE_ACTOR_LABEL_V6 = "ActorLabel";
    private static final String DECO_TYPE_ACTOR_CAPTION_V6 = "ActorCaption";
    private static final String DECO_TYPE_ACTOR_TEMPLATE_V6 = "ActorTemplate";

    private static final String DECO_OVERLAY_KEY_TINT_COLOR_V6 = "TintColor";
    private static final String DECO_OVERLAY_KEY_YFLIP_V6 = "YFlip";

    private static final String ACTOR_KEY_TYPE_V0 = "Type";
    private static final String ACTOR_KEY_FRAME_LIST_V0 = "FrameList";
    private static final String ACTOR_KEY_DURATION_V0 = "Duration";
    private static final String ACTOR_KEY_ANIMATION_V0 = "Animation";
    private static final String ACTOR_KEY_TWEEN_V0 = "tween";
    private static final String ACTOR_KEY_TINT_COLOR_V0 = "Color";

    private static final String DECO_SOUND_KEY_ID_V6 = "SoundID";
    private static final String DECO_SOUND_KEY_FILENAME_V6 = "SoundFileName";
    private static final String DECO_SOUND_KEY_START_OFFSET_TIME_V6 = "SoundStartOffsetTime";
    private static final String DECO_SOUND_KEY_DURATION_V6 = "SoundDuration";

    private static final int DECO_ANIMATION_TYPE_NORMAL_V6 = 0;
    private static final int DECO_ANIMATION_TYPE_FADE_V6 = 1;
    private static final int DECO_ANIMATION_TYPE_SCALE_V6 = 2;

    private static final String DECO_TYPE_SOUND_BGM_V6 = "SoundBGM";

    private static final String DECO_TEMPLATE_KEY_POSITION_V6 = "Position";

    private static final String DECO_LABEL_KEY_TEXT_V6 = "Text";
    private static final String DECO_LABEL_KEY_FONT_NAME_V6 = "FontName";
    private static final String DECO_LABEL_KEY_TEXT_REGION_SIZE_V6 = "TextRegionSize";
    private static final String DECO_LABEL_KEY_MASKED_V6 = "Masked";
    private static final String DECO_LABEL_KEY_TEXT_ACTION_FRAME_V6 = "TextActionFrame";

    private static final String DECO_CAPTION_KEY_TEXT_V6 = "Text";
    private static final String DECO_CAPTION_KEY_FONT_NAME_V6 = "FontName";
    private static final String DECO_CAPTION_KEY_BGCOLOR_V6 = "BgColor";
    private static final String DECO_CAPTION_KEY_SIZE_V6 = "Size";

    private static final String ACTOR_LABEL_KEY_LABEL_INFO_V0 = "LabelInfo";
    private static final String ACTOR_LABEL_KEY_TEXT_V0 = "Text";
    private static final String ACTOR_LABEL_KEY_FONT_NAME_V0 = "FontName";

    private static final String ACTOR_SCENE_KEY_STAGE_WIDTH_V0 = "MentStageW";
    private static final String ACTOR_SCENE_KEY_STAGE_HEIGHT_V0 = "MentStageH";
    private static final String ACTOR_SCENE_KEY_LABEL_INFO_V0 = "MentInfo";
    private static final String ACTOR_SCENE_KEY_TEXT_V0 = "MentText";
    private static final String ACTOR_SCENE_KEY_FONT_NAME_V0 = "MentFontName";

    private static final String ACTOR_SRT_KEY_TEXT_V0 = "SrtText";
    private static final String ACTOR_SRT_KEY_FONT_NAME_V0 = "SrtFontName";
    private static final String ACTOR_SRT_KEY_OFFSET_X_V0 = "SrtOffX";
    private static final String ACTOR_SRT_KEY_OFFSET_Y_V0 = "SrtOffY";
    private static final String ACTOR_SRT_KEY_STAGE_WIDTH_V0 = "SrtSizeW";
    private static final String ACTOR_SRT_KEY_STAGE_HEIGHT_V0 = "SrtSizeH";
    private static final String ACTOR_SRT_KEY_TEXT_COLOR_V0 = "SrtTextColor";
    private static final String ACTOR_SRT_KEY_BGCOLOR_V0 = "SrtBgColor";
    private static final String ACTOR_SRT_KEY_ROTATION_V0 = "SrtRotation";

    private static final String ACTOR_TYPE_COLOR_STICKER_V0 = "ColorStickerActorData";
    private static final String ACTOR_TYPE_STICKER_V0 = "StickerActorData";
    private static final String ACTOR_TYPE_LABEL_V0 = "LabelActorData";
    private static final String ACTOR_TYPE_SRT_V0 = "SrtActorData";
    private static final String ACTOR_TYPE_SCENE_V0 = "SceneActorData";

    private static final String ACTOR_STICKER_KEY_NAME_V0 = "Name";
    private static final String ACTOR_STICKER_KEY_ASSET_PATH_V0 = "AssetPath";
    private static final String ACTOR_STICKER_KEY_LOOP_FRAME_V0 = "LoopFrame";
    private static final String ACTOR_STICKER_KEY_YFLIP_V0 = "YFlip";

    private static final String ACTOR_TEMPLATE_KEY_POSITION_V0 = "Position";

    private static final String PROJECT_INFORMATION_V6 = "project.plist";
    private static final String PROJECT_INFORMATION_V6_BACKUP = "project_backup.plist";
    private static final String PROJECT_THUMBNAIL_V6 = "thumbnail.jpg";

    private static final String PROJECT_INFO_KEY_VISUAL_CLIP_LIST_V6 = "visual_clip_data_list";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6 = "overlay_deco_data_list";
    private static final String PROJECT_INFO_KEY_SOUND_DECO_LIST_V6 = "sound_deco_data_list";
    private static final String PROJECT_INFO_KEY_FILTER_DECO_LIST_V6 = "filter_deco_data_list";

    private static final String PROJECT_INFO_KEY_VERSION_V6 = "version";
    private static final String PROJECT_INFO_KEY_TYPE_V6 = "type";
    private static final String PROJECT_INFO_KEY_DURATION_V6 = "Duration";
    private static final String PROJECT_INFO_KEY_ASPECT_RATIO_V6 = "AspectRatio";
    private static final String PROJECT_INFO_KEY_DEFAULT_PROPERTY_V6 = "Property";

    private static final String PROJECT_DEFAULT_KEY_ASPECT_RATIO_V6 = "AspectRatio";
    private static final String PROJECT_DEFAULT_KEY_BGCOLOR_V6 = "BGColor";
    private static final String PROJECT_DEFAULT_KEY_TRANSITION_TYPE_V6 = "TransitionType";
    private static final String PROJECT_DEFAULT_KEY_TRANSITION_DURATION_V6 = "TransitionDuration";
    private static final String PROJECT_DEFAULT_KEY_PHOTO_DURATION_V6 = "PhotoDuration";
    private static final String PROJECT_DEFAULT_KEY_PHOTO_KENBURN_ENABLE_V6 = "PhotoKenBurnEnable";

    /**
     * Index stored as the V6 default aspect ratio; the V0 conversion writes only square (0) or
     * original (3).
     */
    private static final int PROJECT_DEFAULT_ASPECT_RATIO_SQUARE_V6 = 0;
    private static final int PROJECT_DEFAULT_ASPECT_RATIO_WIDE_V6 = 1;
    private static final int PROJECT_DEFAULT_ASPECT_RATIO_PORTRAIT_V6 = 2;
    private static final int PROJECT_DEFAULT_ASPECT_RATIO_ORIGINAL_V6 = 3;
    private static final int PROJECT_DEFAULT_ASPECT_RATIO_NONE_V6 = -1;

    //----------------------------project path 조립-------------------------------------------------------------
    private static void ________________________path_construction_______________________() {}

    private String projectRootPathV0() {
        return projectRootPath();
    }

    private String projectPathV0(String projectName) {
        return projectRootPathV0() + File.separator + projectName;
    }

    private String projectFilePathV0(String projectName, String fileName) {
        return projectPathV0(projectName) + File.separator + fileName;
    }

    private String projectRootPathV6() {
        return projectRootPath();
    }

    private String projectPathV6(String projectName) {
        return projectRootPathV6() + File.separator + projectName;
    }

    private String projectFilePathV6(String projectName, String fileName) {
        return projectPathV6(projectName) + File.separator + fileName;
    }

    /**
     * Root for all project data, under the files directory of VimoModuleInfo.context rather than
     * mContext.
     */
    private String projectRootPath() {
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + "project";
    }

    //----------------------------project manager V6-----------------------------------------------------
    private static final String PROJECT_LIST_FILE_V6 = "projectlist.plist";
    /**
     * The V6 list is a plain array of summaries, and projectlist2.plist is its backup.
     */
    public static final String PROJECT_LIST_FILE_BACKUP_V6 = "projectlist2.plist";
    public static final String PROJECT_SUMMARY_KEY_NAME_V6 = "Name";
    public static final String PROJECT_SUMMARY_KEY_DISPLAY_NAME_V6 = "display_name";
    public static final String PROJECT_SUMMARY_KEY_TYPE_V6 = "Type";
    public static final String PROJECT_SUMMARY_KEY_DURATION_V6 = "Duration";
    public static final String PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6 = "ThumbnailPath";
    public static final String PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6 = "LastModificationTime";

    //----------------------------project manager V10-----------------------------------------------------
    private static final String PROJECT_LIST_PATH_V10 = "projectListV10.plist";
    /**
     * The V10 list is a dictionary that holds a version number and the summary array, with its own
     * backup file.
     */
    private static final String PROJECT_LIST_PATH_BACKUP_V10 = "projectListV10_backup.plist";
    private static final String kPROJECT_LIST_VERSION_V10 = "version";
    private static final String kPROJECT_LIST_ITEMS_V10 = "projectList";
    private static final String kPROJECT_SUMMARY_EDIT_COUNT_V10 = "editCount";

    /**
     * Probes in this order: V10 list, V10 backup, V6 list, V6 backup; the first file that parses
     * decides. A V10 file reports its stored version number and a V6 file always counts as 6. When
     * none parses, the result is 0, which makes the caller rebuild the list.
     */
    private int checkProjectManagerVersion() {
        String path_v10 = projectRootPathV6() + File.separator + PROJECT_LIST_PATH_V10;
        String backup_v10 = projectRootPathV6() + File.separator + PROJECT_LIST_PATH_BACKUP_V10;
        if (FileUtil.checkFileExists(path_v10)) {
            NSDictionary projectListInfo = (NSDictionary) loadPlist(path_v10);
            if (projectListInfo != null) {
                return ((NSNumber) projectListInfo.get(kPROJECT_LIST_VERSION_V10)).intValue();
            }
        }

        if (FileUtil.checkFileExists(backup_v10)) {
            NSDictionary projectListInfo = (NSDictionary) loadPlist(backup_v10);
            if (projectListInfo != null) {
                // A backup that parses is copied over its primary first, so later reads find the
                // primary again.
                FileUtil.copyFile(backup_v10, path_v10);
                return ((NSNumber) projectListInfo.get(kPROJECT_LIST_VERSION_V10)).intValue();
            }
        }

        String path_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_V6;
        String path2_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_BACKUP_V6;
        if (FileUtil.checkFileExists(path_v6)) {
            NSArray projectListArray = (NSArray) loadPlist(path_v6);
            if (projectListArray != null) {
                // A V6 list has no version field; finding the array is enough to count it as 6.
                return 6;
            }
        }

        if (FileUtil.checkFileExists(path2_v6)) {
            NSArray projectListArray = (NSArray) loadPlist(path2_v6);
            if (projectListArray != null) {
                // Same repair as for V10: the good backup replaces the primary.
                FileUtil.copyFile(path2_v6, path_v6);
                return 6;
            }
        }

        return 0;
    }

    /**
     * Rebuilds the V6 list by scanning project folders. A folder counts when it holds
     * infomation.plist or project.plist, and those files' modification times order the list newest
     * first. Summaries come from getProjectSummary, and folders whose summary is null are dropped.
     * Writes both the list and its backup, and always returns true.
     */
    private boolean recoverProjectListV6() {
        List<String> projectNameList = new LinkedList<String>();
        List<Long> lastModList = new LinkedList<Long>();

        File rootDir = new File(projectRootPathV0());
        if (!rootDir.exists()) {
            // The root is created when missing, so a first run writes an empty list.
            rootDir.mkdir();
        }

        File[] directoryContents = rootDir.listFiles();
        for (int i = 0; i < directoryContents.length; i++) {
            // Only directories are projects; loose files in the root, such as the list files
            // themselves, are skipped.
            if (directoryContents[i].isDirectory()) {
                String projectName = directoryContents[i].getName();
                String infoFilePath = projectFilePathV0(projectName, PROJECT_INFORMATION_V0);
                // Because the roots are the same, this is the V6 project.plist path.
                String infoFilePath2 = projectFilePathV0(projectName, PROJECT_INFORMATION_V6);
                if (FileUtil.checkFileExists(infoFilePath) || FileUtil.checkFileExists(infoFilePath2)) {
                    // The V0 file's time is used when both files exist.
                    if (!FileUtil.checkFileExists(infoFilePath)) {
                        infoFilePath = infoFilePath2;
                    }

                    File infoFile = new File(infoFilePath);
                    long lastModificationTime = infoFile.lastModified();

                    //삽입 인덱스 찾기
                    int index;
                    // Insertion into descending order: the loop skips entries at least as new, so
                    // ties go after existing ones. Example: with times [300, 200], 250 stops at
                    // index 1, giving [300, 250, 200], while 200 goes to index 2.
                    for (index = 0; index < lastModList.size(); index++) {
                        if (lastModificationTime <= lastModList.get(index)) {
                            continue;
                        }

                        break;
                    }
                    // Names and times are inserted at the same index so the two lists stay
                    // parallel.
                    projectNameList.add(index, projectName);
                    lastModList.add(index, lastModificationTime);
                }
            }
        }

        // Wrap projects
        List<NSDictionary> projectData = new ArrayList<NSDictionary>(projectNameList.size());
        // Summaries are built in sorted order, so the saved list keeps newest first.
        for (int i = 0; i < projectNameList.size(); i++) {
            String projectName = projectNameList.get(i);

            // Get project summary
            NSDictionary summary = getProjectSummary(projectName);
            if (summary != null) {
                projectData.add(summary);
            }
        }

        //save
        String path_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_V6;
        String path2_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_BACKUP_V6;

        NSArray projectListArray = PlistUtil.listToNSArray(projectData);

        // The primary and the backup get the same array, so either one can restore the other
        // later.
        FileUtil.writeNSObjectToFile(projectListArray, path_v6);
        FileUtil.writeNSObjectToFile(projectListArray, path2_v6);

        return true;
    }

    /**
     * Reads the V6 list, falling back to its backup, adds editCount 2 to every summary in place,
     * and writes a dictionary with version 10 and that array to both the V10 list and its backup.
     * Returns false only when neither V6 file parses. The V6 files are left untouched.
     */
    private boolean convertProjectManagerV6ToV10() {
        String path_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_V6;
        String path2_v6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_BACKUP_V6;
        String path_v10 = projectRootPathV6() + File.separator + PROJECT_LIST_PATH_V10;
        String path2_v10 = projectRootPathV6() + File.separator + PROJECT_LIST_PATH_BACKUP_V10;

        NSArray projectListArray = (NSArray) loadPlist(path_v6);
        if (projectListArray == null) {
            projectListArray = (NSArray) loadPlist(path2_v6);
        }

        if (projectListArray == null) {
            return false;
        }

        //v10 add key editCount
        for (int i = 0; i < projectListArray.count(); i++) {
            NSDictionary projectInfo = (NSDictionary) projectListArray.objectAtIndex(i);
            // Null entries in the array are skipped.
            if (projectInfo != null) {
                projectInfo.put(kPROJECT_SUMMARY_EDIT_COUNT_V10, 2);
            }
        }

        NSDictionary projectListInfo = new NSDictionary();

        // checkProjectManagerVersion reads this number on the next run, and the value 10 sends the
        // caller's switch to its default branch.
        projectListInfo.put(kPROJECT_LIST_VERSION_V10, 10);
        projectListInfo.put(kPROJECT_LIST_ITEMS_V10, projectListArray);

        FileUtil.writeNSObjectToFile(projectListInfo, path_v10);
        FileUtil.writeNSObjectToFile(projectListInfo, path2_v10);

        return true;
    }

    //----------------------------project version-------------------------------------------------------------
    private int checkProjectVersion(String projectName) {
        // Returns the number under "version" in project.plist, falling back to
        // project_backup.plist when the main file does not parse. V0 projects have no
        // project.plist and get 0.
        String infoFilePath_v6 = projectFilePathV6(projectName, PROJECT_INFORMATION_V6);

        // Version stored in project.plist, or in its backup when it does not load (V6 and later)
        int version_v6 = 0;
        File infoFile_v6 = new File(infoFilePath_v6);
        if (infoFile_v6.exists()) {
            try {
                NSDictionary projectInfo = (NSDictionary) loadPlist(infoFilePath_v6);
                if (projectInfo == null) {
                    // Unlike loadPlist, this parse throws on failure. It is caught below, so a
                    // project whose main and backup files both fail also reports 0.
                    projectInfo = (NSDictionary) PropertyListParser.parse(new File(projectFilePathV6(projectName, PROJECT_INFORMATION_V6_BACKUP)));
                }

                // A missing version key also ends in the catch, with the result 0.
                NSNumber versionNum = (NSNumber) projectInfo.objectForKey(PROJECT_INFO_KEY_VERSION_V6);
                version_v6 = versionNum.intValue();

                return version_v6;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Otherwise V0
        return 0;
    }
}
