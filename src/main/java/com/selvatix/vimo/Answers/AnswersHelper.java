/*
 * Logs custom Answers events: a "ContentView" event naming the screen that is shown, and an
 * "ActionTracking" event naming the screen a step starts from and its goal. The constants hold the
 * screen names meant for these attributes.
 */
package com.selvatix.vimo.Answers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Analytics wrapper over Answers: names the screens and logs which screen is shown, which screen
 * leads to which, and where a finished video is shared.
 */
public class AnswersHelper {
    /**
     * Each value is sent exactly as written, so changing one makes later events report under a new
     * name.
     */
    public static final String INTRO = "Intro";
    public static final String ALBUM = "Album";
    public static final String PHOTO_ALBUM = "PhotoAlbum";
    public static final String PHOTO_CAMERA = "PhotoCamera";
    public static final String PHOTO_EDIT = "PhotoEdit";
    public static final String PHOTO_MOTION = "PhotoMotion";
    public static final String VIDEO_ALBUM = "VideoAlbum";
    public static final String VIDEO_CAMERA = "VideoCamera";
    public static final String VIDEO_EDIT = "VideoEdit";
    public static final String GREAT_VIDEO = "GreatVideo";
    public static final String PROJECT = "Project";
    public static final String PROJECT_SETTING = "ProjectSetting";
    public static final String TEXT_ADD = "TextAdd";
    public static final String CAPTION = "Caption";
    public static final String SOUND = "Sound";
    public static final String SRT_EDIT = "SrtEdit";
    public static final String EXPORT = "Export";
    public static final String SHARE = "Share";
    public static final String STORE = "Store";
    public static final String SETTING = "Setting";

    /**
     * Each call sends one event. The name is not checked against the constants, so any string is
     * logged.
     */
    public static void currentContentView(String contentName) {
        Answers.getInstance().logCustom(new CustomEvent("ContentView")
                .putCustomAttribute("name", contentName));
    }

    /**
     * from and goal travel as two attributes of one event, so each pair of screens can be counted
     * together.
     */
    public static void vimoActionTrackingForGoal(String from, String goal) {
        Answers.getInstance().logCustom(new CustomEvent("ActionTracking")
                .putCustomAttribute("from", from)
                .putCustomAttribute("goal", goal));
    }
}
