package com.selvatix.vimo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.syletia.vimoutil.util.CGSize;

/**
 * The older top-level name the old activities call; the work is done by
 * {@link com.selvatix.vimo.utils.DarinUtil}.
 */
public class DarinUtil {

    public static void hideSystemUI(Activity activity) {
        com.selvatix.vimo.utils.DarinUtil.enterImmersiveMode(activity);
    }

    public static Point getDisplaySize(Context context) {
        CGSize size = com.selvatix.vimo.utils.DarinUtil.getDisplaySize(context);
        return new Point((int) size.width, (int) size.height);
    }
}
