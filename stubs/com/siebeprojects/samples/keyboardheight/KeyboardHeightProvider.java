// Stand-in for the KeyboardHeightProvider of the published "keyboardheight" sample (com.siebeprojects.samples; not served by a registry).
package com.siebeprojects.samples.keyboardheight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard's height: the part of the activity's window that the visible frame
 * no longer covers. start() begins watching the window's layout, close() stops.
 */
public class KeyboardHeightProvider {
    private final Activity activity;
    private KeyboardHeightObserver observer;
    private int lastHeight = -1;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::handleLayout;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void start() {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void close() {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        observer = null;
    }

    private void handleLayout() {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = Math.max(0, root.getHeight() - visible.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
