// Stand-in for the KeyboardHeightObserver of the published "keyboardheight" sample (com.siebeprojects.samples; not served by a registry).
package com.siebeprojects.samples.keyboardheight;

public interface KeyboardHeightObserver {
    /**
     * @param height      the keyboard height in pixels (0 when it is hidden)
     * @param orientation the Configuration.ORIENTATION_* of the screen
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
