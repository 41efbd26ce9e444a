package com.selvatix.vimo;

import android.app.Activity;
import android.content.Context;

import com.syletia.vimomodule.VimoModuleInfo;

import java.util.ArrayList;

/**
 * What the older Activity screens read from their application: the app context and the screens
 * they track. The program's Application is VLLOApplication (it sets VimoModuleInfo's context);
 * this class holds only the static members those screens call.
 *
 * The main menu is held apart from the stack: finishAllActivities() closes the stacked screens and
 * leaves the main menu, so the app returns to it. removeMainActivity() closes the main menu itself,
 * before a fresh one is started.
 */
public class VimoApplication {

    private static final ArrayList<Activity> sActivityStack = new ArrayList<>();
    private static Activity sMainActivity;

    public static Context getAppContext() {
        return VimoModuleInfo.getAppContext();
    }

    /**
     * The name is the label the screen gives for itself; the stack keeps the activity.
     */
    public static void pushActivity(Activity activity, String name) {
        sActivityStack.add(activity);
    }

    /**
     * Takes the last pushed activity off the stack and hands it back, or null when none is left.
     */
    public static Activity popActivity() {
        if (sActivityStack.isEmpty())
            return null;
        return sActivityStack.remove(sActivityStack.size() - 1);
    }

    public static void finishAllActivities() {
        for (Activity activity : sActivityStack) {
            activity.finish();
        }
        sActivityStack.clear();
    }

    /**
     * Forgets the stacked screens without finishing them (the caller finishes itself).
     */
    public static void resetBackStack() {
        sActivityStack.clear();
    }

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }

    public static void removeMainActivity() {
        if (sMainActivity != null) {
            sMainActivity.finish();
            sMainActivity = null;
        }
    }
}
