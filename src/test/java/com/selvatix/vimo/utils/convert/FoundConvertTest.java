/*
 * Checks how the point converter changes a key frame and how the rect converter fits and fills a
 * size into a rect, each with worked sizes.
 */
package com.selvatix.vimo.utils.convert;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.data.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older converters as their callers use them: key frames on a canvas resize, and rect fitting. */
@RunWith(RobolectricTestRunner.class)
public class FoundConvertTest {
    @Test
    public void keyFrameFollowsTheCanvasAlongTheOldLongerSide() {
        KeyFrame landscape = KeyFrame.create(0, new Point(100, 50), 0f, 1f);
        // In landscape the widths set the factor: 1920 / 1024 = 1.875, so (100, 50) becomes
        // (187.5, 93.75), stored as (187, 93), and scale 1 becomes 1.875.
        landscape.convert(PointConverter.create(new Size(1024, 576), new Size(1920, 1080)));
        assertEquals(new Point(187, 93), landscape.point);
        assertEquals(1.875f, landscape.scale, 1e-6f);

        // Portrait takes the heights: 1000 -> 500 halves everything, whatever the widths do.
        KeyFrame portrait = KeyFrame.create(0, new Point(300, 400), 0f, 2f);
        portrait.convert(PointConverter.create(new Size(600, 1000), new Size(500, 500)));
        assertEquals(new Point(150, 200), portrait.point);
        assertEquals(1f, portrait.scale, 1e-6f);
    }

    @Test
    public void fitAndFillAreCentredInTheRect() {
        // Fit keeps the whole size inside the rect. A square in 1080 x 800 becomes 800 x 800 with
        // (1080 - 800) / 2 = 140 on each side, and 1600 x 1200 in a 1080 square becomes 1080 x 810
        // offset by 135.
        assertEquals(new Rect(140, 0, 940, 800), RectConverter.aspectFit(new Rect(0, 0, 1080, 800), new Size(1080, 1080)));
        assertEquals(new Rect(0, 135, 1080, 945), RectConverter.aspectFit(new Rect(0, 0, 1080, 1080), new Size(1600, 1200)));
        // Fill covers the whole rect: 1600 x 1200 scaled to height 1080 is 1440 wide, so (1080 -
        // 1440) / 2 = -180 spills past each side.
        assertEquals(new Rect(-180, 0, 1260, 1080), RectConverter.aspectFill(new Rect(0, 0, 1080, 1080), new Size(1600, 1200)));
        // The result is offset by the rect's own origin: a 100 x 100 square centred in a 100 x 200
        // rect that starts at y 20 begins at 20 + 50 = 70.
        assertEquals(new Rect(10, 70, 110, 170), RectConverter.aspectFit(new Rect(10, 20, 110, 220), new Size(50, 50)));
    }
}
