/*
 * Serves transition properties read from the asset TransitionPropertyList.plist, whose root maps
 * transition IDs to property dictionaries. setup stores the Context and parses the plist into
 * mInfoTable, logging an error if that fails. getTransitionInfo then copies one ID's six
 * properties into a new TransitionInfo, whose getters expose them. The manager is a lazily created
 * singleton, and setup must succeed before getTransitionInfo is called, because that method
 * dereferences mInfoTable.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;

public class TransitionInfoManager {
    private static final String LOG_TAG = "TransitionInfoManager";


    ///----------------------------------------------------------------------------------------------------------------
    // Transition ID list
    ///----------------------------------------------------------------------------------------------------------------
    public static final String TRANSITION_NONE              = "Transition_None";
    /**
     * These IDs are keys of the plist root; getTransitionInfo returns null for an ID the plist
     * lacks.
     */
    public static final String TRANSITION_FADE              = "Transition_Fade";
    public static final String TRANSITION_DISSOLVE          = "Transition_Dissolve";
    public static final String TRANSITION_SLIDE_TO_LEFT     = "Transition_SlideToLeft";
    public static final String TRANSITION_SLIDE_TO_RIGHT    = "Transition_SlideToRight";
    public static final String TRANSITION_SLIDE_UP          = "Transition_SlideUp";
    public static final String TRANSITION_SLIDE_DOWN        = "Transition_SlideDown";
    public static final String TRANSITION_WIPE_TO_LEFT      = "Transition_WipeToLeft";
    public static final String TRANSITION_WIPE_TO_RIGHT     = "Transition_WipeToRight";
    public static final String TRANSITION_WIPE_UP           = "Transition_WipeUp";
    public static final String TRANSITION_WIPE_DOWN         = "Transition_WipeDown";


    ///----------------------------------------------------------------------------------------------------------------
    // Transition property list file name
    ///----------------------------------------------------------------------------------------------------------------
    private static final String INFO_PLIST_FILE = "TransitionPropertyList.plist";


    ///----------------------------------------------------------------------------------------------------------------
    // Keys for transition info key
    ///----------------------------------------------------------------------------------------------------------------
    public static final String INFO_KEY_DEFAULT_DURATION    = "DefaultDuration";
    public static final String INFO_KEY_ACTION_TYPE         = "ActionType";
    /**
     * Keys must match the plist spelling exactly, including the lowercase first letters of
     * requireClipOverlap and hasSound.
     */
    public static final String INFO_KEY_REQUIRE_CLIP_OVERLAP= "requireClipOverlap";
    public static final String INFO_KEY_BEFORE_RATIO        = "BeforeRatio";
    public static final String INFO_KEY_HAS_SOUND           = "hasSound";
    public static final String INFO_KEY_SOUND_FX_ID         = "SoundFXID";


    ///----------------------------------------------------------------------------------------------------------------
    // Action type
    ///----------------------------------------------------------------------------------------------------------------
    public static final String ACTION_TYPE_CODE             = "Code";
    /**
     * mActionType is compared against these two values; any other string makes both isActionType
     * methods return false.
     */
    public static final String ACTION_TYPE_RESOURCE         = "Resource";


    private static TransitionInfoManager gInstance = null;

    /**
     * Created on the first call without locking; setup must still be called before use.
     */
    public static TransitionInfoManager shared() {
        if (gInstance == null) {
            gInstance = new TransitionInfoManager();
        }
        return gInstance;
    }

    ///----------------------------------------------------------------------------------------------------------------
    // Member variables for context and transition info dictionary
    ///----------------------------------------------------------------------------------------------------------------
    private Context mContext = null;

    /**
     * Stays null until a parse succeeds.
     */
    private NSDictionary mInfoTable = null;


    ///----------------------------------------------------------------------------------------------------------------
    // Setup
    ///----------------------------------------------------------------------------------------------------------------
    public void setup(Context ctx) {
        // Get context
        mContext = ctx;

        // Load info table
        if (loadInfoTable() == false) {
            // A failure is only logged. If the table was never parsed, later getTransitionInfo
            // calls throw NullPointerException.
            Log.e(LOG_TAG, "Cannot load Transition information table " + INFO_PLIST_FILE);
        }
    }

    public TransitionInfo getTransitionInfo(String transitionID) {
        // A null result means the ID is not in the plist, which leads to the null return below.
        NSDictionary infoDict = (NSDictionary) mInfoTable.get(transitionID);
        if (infoDict != null) {
            // TransitionInfo is an inner class, so it is created through this manager instance.
            TransitionInfo info = new TransitionInfo();
            info.mType = transitionID;
            // Every key must be present with the expected type: a missing key throws
            // NullPointerException and a wrong type throws ClassCastException. As a result, the
            // TransitionInfo field defaults are always overwritten on this path.
            info.mDefaultDuration   = ((NSNumber)infoDict.get(INFO_KEY_DEFAULT_DURATION)).floatValue();
            info.mActionType        = infoDict.get(INFO_KEY_ACTION_TYPE).toString();
            info.mRequireClipOverlap= ((NSNumber)infoDict.get(INFO_KEY_REQUIRE_CLIP_OVERLAP)).boolValue();
            info.mBeforeRatio       = ((NSNumber)infoDict.get(INFO_KEY_BEFORE_RATIO)).floatValue();
            info.mHasSound          = ((NSNumber)infoDict.get(INFO_KEY_HAS_SOUND)).boolValue();
            // toString on a plist string yields its text, so a SoundFXID stored as a number would
            // still become a string here.
            info.mSoundFXID         = infoDict.get(INFO_KEY_SOUND_FX_ID).toString();
            return info;
        }
        else {
            return null;
        }
    }



    ///----------------------------------------------------------------------------------------------------------------
    // Transition info table loading method
    ///----------------------------------------------------------------------------------------------------------------
    private boolean loadInfoTable() {
        // True only when parsing and closing both succeed. If close throws after a successful
        // parse, mInfoTable is set but false is returned.
        boolean result = false;
        try {
            // Read & parse plist file to transition info table
            InputStream input = mContext.getAssets().open(INFO_PLIST_FILE);
            // The cast assumes the plist root is a dictionary; any other root throws
            // ClassCastException, which is caught below.
            mInfoTable = (NSDictionary) PropertyListParser.parse(input);
            input.close();
            result = true;
        }
        catch (Exception e) {
            // Every failure, including a missing asset, is printed and reported only through the
            // false result.
            e.printStackTrace();
        }
        return result;
    }

    ///----------------------------------------------------------------------------------------------------------------
    // Transition information object
    ///----------------------------------------------------------------------------------------------------------------
    public class TransitionInfo {
        // Set in getTransitionInfo()
        public String mType             = "Unknown";

        // Transition properties from property list file
        public float mDefaultDuration   = 2.0f;                 // Default duration
        public String mActionType       = ACTION_TYPE_CODE;     // Code or Resource
        public boolean mRequireClipOverlap = true;              // determine if Transition require two clip overlapped
        /**
         * Copied from the plist with no range check.
         */
        public float mBeforeRatio       = 0.5f;                 // determine how much previous clip can continue after overlap
        public boolean mHasSound        = false;                // Does transition have sound
        public String mSoundFXID        = "None";               // SoundFX ID

        // Get each property
        public String getType() {
            return mType;
        }
        public float defaultDuration() {
            return mDefaultDuration;
        }
        public boolean isActionTypeCode() {
            // After getTransitionInfo, mActionType comes from toString and so is never null, which
            // lets equals be called on it directly.
            return mActionType.equals(ACTION_TYPE_CODE);
        }
        public boolean isActionTypeResource() {
            return mActionType.equals(ACTION_TYPE_RESOURCE);
        }
        public boolean requireClipOverlap() {
            return mRequireClipOverlap;
        }
        public float beforeRatio() {
            return mBeforeRatio;
        }
        public boolean hasSound() {
            return mHasSound;
        }
        public String soundFXID() {
            return mSoundFXID;
        }
    }
}
