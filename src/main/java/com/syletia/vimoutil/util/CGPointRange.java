/*
 * Describes an axis-aligned rectangle of points by a start corner and a length, with a flag that
 * turns it into a range containing every point. Factory methods build normal, default and infinite
 * ranges. Both containment checks return true on the infinite flag before comparing any
 * coordinates.
 */
package com.syletia.vimoutil.util;

public class CGPointRange {
    public CGPoint start = CGPoint.CGPointZero();
    public CGPoint length = CGPoint.CGPointZero();
    public int flag = 0;

    private static final int Infinite_Value = -9999999;
    public static final int Flag_Normal = 0;
    public static final int Flag_Infinite = -1;

    /**
     * Only Flag_Infinite counts; any other flag value is treated as a normal range.
     */
    public boolean isInfinite() {
        return flag == Flag_Infinite;
    }

    public static boolean CGPointRangeContainsPoint(CGPointRange range, CGPoint point) {
        if (range.isInfinite()) return true;

        // Both bounds are inclusive. With start (0,0) and length (10,5), the point (10,5) is
        // inside but (10.1,0) is not. A negative length puts the max below start, so no point
        // passes.
        boolean xConatins = (point.x >= range.start.x) && (point.x <= range.getMaxX());
        boolean yConatins = (point.y >= range.start.y) && (point.y <= range.getMaxY());

        return xConatins && yConatins;
    }

    public static CGPointRange CGPointRangeMake(CGPoint start, CGPoint length) {
        CGPointRange range = new CGPointRange();
        range.start = start;
        range.length = length;
        range.flag = Flag_Normal;

        return range;
    }

    public static CGPointRange kCGPointRangeZero() {
        return new CGPointRange();
    }

    public static CGPointRange kCGPointRangeInfinite() {
        CGPointRange range = new CGPointRange();
        // These coordinates are never read for containment, because the flag check returns first.
        range.start = CGPoint.CGPointMake(Infinite_Value, Infinite_Value);
        range.length = CGPoint.CGPointMake(Infinite_Value, Infinite_Value);
        range.flag = Flag_Infinite;

        return range;
    }

    public float getMaxX() {
        return (start.x + length.x);
    }

    public float getMaxY() {
        return (start.y + length.y);
    }

    /**
     * Same test as CGPointRangeContainsPoint, computed inline from start and length.
     */
    public boolean contains(CGPoint pt) {
        if (isInfinite()) return true;

        boolean xConatis = (pt.x >= start.x) && (pt.x <= start.x + length.x);
        boolean yConatis = (pt.y >= start.y) && (pt.y <= start.y + length.y);

        return xConatis && yConatis;
    }
}
