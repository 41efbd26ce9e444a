package com.selvatix.vimo.utils.convert;

import android.graphics.Point;

import com.selvatix.vimo.utils.data.Size;

/**
 * Carries points from one canvas size to another by the factor VimoAssetManager.setSize scales the
 * asset rects with: the new size over the old along the old size's longer side (height when square).
 */
public class PointConverter {
    private final float scale;

    private PointConverter(float scale) {
        this.scale = scale;
    }

    public static PointConverter create(Size fromSize, Size toSize) {
        if (fromSize.width > fromSize.height) {
            return new PointConverter((float) toSize.width / (float) fromSize.width);
        }
        return new PointConverter((float) toSize.height / (float) fromSize.height);
    }

    public Point converPoint(Point point) {
        return new Point((int) (point.x * scale), (int) (point.y * scale));
    }

    public float getScale() {
        return scale;
    }
}
