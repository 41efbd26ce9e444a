/*
 * Decides whether the key frame guide should still appear automatically, using a show count kept
 * in private shared preferences. Callers check isNeedKeyFrameGuide and record each showing with
 * addKeyFrameGuideCount. After two recorded showings the check returns false.
 */
package com.selvatix.vimo.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvatix.vimo.VimoApplication;

public class KeyFrameGuideManager {
	public static String KEYFRAME_GUIDE_PREF = "keyframe_guide_pref";
	public static String KEYFRAME_GUIDE_KEY_SHOW = "keyframe_guide_show";

	public static int KEYFRAME_GUIDE_AUTO_SHOW_COUNT = 2;

	/**
	 * A missing key counts as zero showings, so the first check after install returns true.
	 */
	public static boolean isNeedKeyFrameGuide() {
		SharedPreferences pref = VimoApplication.getAppContext().getSharedPreferences(KEYFRAME_GUIDE_PREF, Context.MODE_PRIVATE);
		if(pref.contains(KEYFRAME_GUIDE_KEY_SHOW)) {
			int showCount = pref.getInt(KEYFRAME_GUIDE_KEY_SHOW, 0);
			if(showCount >= KEYFRAME_GUIDE_AUTO_SHOW_COUNT) {
				return false;
			}
			return true;
		} else {
			return true;
		}
	}

	public static void addKeyFrameGuideCount() {
		SharedPreferences pref = VimoApplication.getAppContext().getSharedPreferences(KEYFRAME_GUIDE_PREF, Context.MODE_PRIVATE);
		int showCount = 0;
		if(pref.contains(KEYFRAME_GUIDE_KEY_SHOW)) {
			showCount = pref.getInt(KEYFRAME_GUIDE_KEY_SHOW, 0);
		}
		// The count stops at the limit, so calls after two showings write nothing. For example, 0
		// becomes 1, then 2, and stays there. commit writes synchronously.
		if(showCount < KEYFRAME_GUIDE_AUTO_SHOW_COUNT) {
			showCount = showCount + 1;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(KEYFRAME_GUIDE_KEY_SHOW, showCount);
			editor.commit();
		}
	}
}
