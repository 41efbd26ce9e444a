/*
 * Compares getLongTime values with rhs and lhs swapped, so larger times sort earlier.
 */
package com.selvatix.vimo.utils.data;

import com.selvatix.vimo.utils.ui.AlbumVideoItem;

import java.util.Comparator;

/**
 * Orders album videos newest first.
 */
public class TimeCompare implements Comparator<AlbumVideoItem> {
    @Override
    public int compare(AlbumVideoItem lhs, AlbumVideoItem rhs) {
        // Uses Long.compare rather than subtraction, so there is no overflow.
        return Long.compare(rhs.getLongTime(), lhs.getLongTime());
    }
}
