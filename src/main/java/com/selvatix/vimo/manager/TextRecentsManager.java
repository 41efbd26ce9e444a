/*
 * Holds one process-wide list of recent text decos. shared() creates it lazily under the class
 * lock, and count and getTextItem read the list by position.
 */
package com.selvatix.vimo.manager;

import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently used text decos, most recent first, offered by the text add screen.
 */
public class TextRecentsManager {
    private static TextRecentsManager gInstance = null;

    private final List<TextDecoData> mItems = new ArrayList<>();

    public static synchronized TextRecentsManager shared() {
        if (gInstance == null) {
            gInstance = new TextRecentsManager();
        }
        return gInstance;
    }

    public int count() {
        return mItems.size();
    }

    /**
     * The index must be in 0 until count(); otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public TextDecoData getTextItem(int index) {
        return mItems.get(index);
    }
}
