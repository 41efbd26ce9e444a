/*
 * Holds project-wide defaults for aspect ratio, background color, transition type and duration,
 * photo duration and a Ken Burns flag. The no-argument constructor reads them from a plist in the
 * app's files directory, or falls back to built-in values when no readable file exists.
 * representation() and applyRepresentation() convert between the fields and an NSDictionary under
 * the key constants. makeToDefault() saves the current values to that plist so later no-argument
 * constructions load them, and resetToDefault() deletes it. VimoModuleInfo.context must be set
 * before any of these three run, because the plist path is built from it.
 */
package com.syletia.vimomodule.project;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

import java.io.File;
import java.io.IOException;

public class ProjectDefaultProperty {

    private static final String LOG_TAG = "ProjectDefaultProperty";

    /**
     * representation() writes these keys and applyRepresentation() reads them, so renaming one
     * stops already saved plists from matching it.
     */
    public static final String ProjectDefaultPropertyKey_AspectRatio = "AspectRatio";
    public static final String ProjectDefaultPropertyKey_BGColor = "BGColor";
    public static final String ProjectDefaultPropertyKey_TransitionType = "TransitionType";
    public static final String ProjectDefaultPropertyKey_TransitionDuration = "TransitionDuration";
    public static final String ProjectDefaultPropertyKey_PhotoDuration = "PhotoDuration";
    public static final String ProjectDefaultPropertyKey_PhotoKenBurnEnable = "PhotoKenBurnEnable";

    public static final int ASPECT_RATIO_NONE = -1;
    /**
     * Codes stored in mAspectRatioType; the built-in default is AspectRatio_Wide.
     */
    public static final int AspectRatio_Square = 0;
    public static final int AspectRatio_Wide = 1;
    public static final int AspectRatio_Portrait = 2;
    public static final int AspectRatio_Original = 3;

    private static final String USER_DEFAULT_PLIST = "UserDefaultProperty.plist";

    public int mAspectRatioType;
    public ColorInfo mBgColor2;
    public String mTransitionType;
    public CMTime mTransitionDuration;
    public CMTime mPhotoDuration;
    public boolean mPhotoKenBurnEnable = false;

    /**
     * Any exception from parsing, including a ClassCastException when the root is not a
     * dictionary, is caught and leaves aDic null, so a bad file yields the built-in defaults
     * instead of failing construction.
     */
    public ProjectDefaultProperty() {
        File plistFile = new File(userDefaultPropertyPath());
        NSDictionary aDic = null;
        if (plistFile.exists()) {
            try {
                aDic = (NSDictionary) PropertyListParser.parse(plistFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyRepresentation(aDic);
    }

    /**
     * Passing null gives the built-in defaults, as in applyRepresentation.
     */
    public ProjectDefaultProperty(NSDictionary aDic) {
        applyRepresentation(aDic);
    }

    /**
     * Calls copy() on the color and both times instead of sharing those references; the other
     * fields are primitives or strings.
     */
    public ProjectDefaultProperty(@NonNull ProjectDefaultProperty other) {
        mAspectRatioType = other.mAspectRatioType;
        mBgColor2 = other.mBgColor2.copy();
        mTransitionType = other.mTransitionType;
        mTransitionDuration = other.mTransitionDuration.copy();
        mPhotoDuration = other.mPhotoDuration.copy();
        mPhotoKenBurnEnable = other.mPhotoKenBurnEnable;
    }

    private void init() {
    }

    /**
     * Rebuilt on every call from the context's files directory, so every save, load and delete
     * uses the same file.
     */
    private String userDefaultPropertyPath() {
        String path = VimoModuleInfo.context.getFilesDir().getPath() +
                File.separator + USER_DEFAULT_PLIST;

        return path;
    }

    /**
     * Overwrites the plist as XML with the current values; an IOException is logged and swallowed,
     * so the caller cannot tell whether the save succeeded.
     */
    public void makeToDefault() {
        NSDictionary aDic = representation();
        File plistFile = new File(userDefaultPropertyPath());
        try {
            PropertyListParser.saveAsXML(aDic,plistFile);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"Error save = " + e.toString());
        }
    }

    /**
     * Deleting the file first means later no-argument constructions also fall back to the built-in
     * values, not just this instance.
     */
    public void resetToDefault() {
        String path = userDefaultPropertyPath();
        FileUtil.removeFilePath(path);

        applyRepresentation(null);
    }

    /**
     * With a dictionary, each key is cast to the type representation() writes: NSArray for the
     * durations, NSNumber for the ratio and the flag, NSDictionary for the color. A null
     * dictionary selects the built-in values instead.
     */
    protected void applyRepresentation(NSDictionary aDic) {
        if (aDic != null) {
            NSArray aTransitionDurationRep =
                    (NSArray) aDic.get(ProjectDefaultPropertyKey_TransitionDuration);
            NSArray aPhotoDurationRep =
                    (NSArray) aDic.get(ProjectDefaultPropertyKey_PhotoDuration);

            NSNumber aspectRatioNumber =
                    (NSNumber) aDic.get(ProjectDefaultPropertyKey_AspectRatio);
            mAspectRatioType = aspectRatioNumber.intValue();

            // The second ColorInfo is passed as a fallback alongside the stored dictionary.
            mBgColor2 = new ColorInfo((NSDictionary) aDic.get(ProjectDefaultPropertyKey_BGColor), new ColorInfo(-1));
            // Stored as a string by representation(), so toString() recovers it.
            mTransitionType = (aDic.get(ProjectDefaultPropertyKey_TransitionType)).toString();

            mTransitionDuration = CMTimeUtil.arrayToTime(aTransitionDurationRep);
            mPhotoDuration = CMTimeUtil.arrayToTime(aPhotoDurationRep);

            NSNumber kenBurn =
                    (NSNumber) aDic.get(ProjectDefaultPropertyKey_PhotoKenBurnEnable);
            mPhotoKenBurnEnable = kenBurn.boolValue();
        } else {
            // Built-in values: wide ratio, no transition, 1.5 and 5.0 second durations at a
            // timescale of 1000000000, Ken Burns off.
            mAspectRatioType = AspectRatio_Wide;
            mBgColor2 = new ColorInfo(-1);
            mTransitionType = "Transition_None";
            mTransitionDuration = CMTime.NewWithSeconds(1.5f, 1000000000L);
            mPhotoDuration = CMTime.NewWithSeconds(5.0f, 1000000000L);
            mPhotoKenBurnEnable = false;
        }
    }

    /**
     * The inverse of applyRepresentation: it uses the same keys and formats, so saving and then
     * loading returns the same values.
     */
    public NSDictionary representation() {
        NSDictionary aDic = new NSDictionary();

        aDic.put(ProjectDefaultPropertyKey_AspectRatio, mAspectRatioType);
        aDic.put(ProjectDefaultPropertyKey_BGColor, mBgColor2.archiveToNSDictionary());
        aDic.put(ProjectDefaultPropertyKey_TransitionType, mTransitionType);

        aDic.put(ProjectDefaultPropertyKey_TransitionDuration, CMTimeUtil.timeToArray(mTransitionDuration));

        aDic.put(ProjectDefaultPropertyKey_PhotoDuration, CMTimeUtil.timeToArray(mPhotoDuration));
        aDic.put(ProjectDefaultPropertyKey_PhotoKenBurnEnable, mPhotoKenBurnEnable);

        return aDic;
    }
}
