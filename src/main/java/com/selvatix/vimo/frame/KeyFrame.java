/*
 * Holds one key frame, made of a frame number, a point, rotation, scale and alpha, and converts it
 * to and from a plist dictionary. The point is stored as an "{x,y}" string under the keys below.
 * convert applies a PointConverter in place.
 */
package com.selvatix.vimo.frame;

import android.graphics.Point;

import com.selvatix.vimo.utils.convert.PointConverter;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class KeyFrame {
    public static final String KeyFrameKey_Frame = "frame";
    public static final String KeyFrameKey_Point = "point";
    public static final String KeyFrameKey_Rotate = "rotate";
    public static final String KeyFrameKey_Scale = "scale";
    public static final String KeyFrameKey_Alpha = "alpha";

    public long frame;
    public Point point;
    public float rotate;
    public float scale;
    public float alpha;

    /**
     * The given Point is stored, not copied, so the caller and the key frame share it.
     */
    public static KeyFrame create(long _frame, Point _point, float _rotate, float _scale, float _alpha) {
        KeyFrame keyFrame = new KeyFrame();

        keyFrame.frame = _frame;
        keyFrame.point = _point;

        keyFrame.rotate = _rotate;
        keyFrame.scale = _scale;

        keyFrame.alpha = _alpha;

        return keyFrame;
    }

    /**
     * Alpha defaults to 1.
     */
    public static KeyFrame create(long _frame, Point _point, float _rotate, float _scale) {
        return KeyFrame.create(_frame, _point, _rotate, _scale, 1);
    }

    /**
     * Only the point and scale change; the frame number stays, so the order within a set is kept.
     */
    public void convert(final PointConverter converter) {
        this.point = converter.converPoint(this.point);
        this.scale *= converter.getScale();
    }

    /**
     * Expects all five keys. Example: "{12, 34}" has its braces and spaces stripped to "12,34" and
     * is split into Point(12, 34); coordinates that are not integers make parseInt throw.
     */
    public static KeyFrame create(NSDictionary representation) {
        KeyFrame keyFrame = new KeyFrame();

        // Read with intValue, so the frame number passes through the int range before widening to
        // long.
        keyFrame.frame = ((NSNumber)representation.get(KeyFrameKey_Frame)).intValue();
        keyFrame.rotate = ((NSNumber)representation.get(KeyFrameKey_Rotate)).floatValue();
        keyFrame.scale = ((NSNumber)representation.get(KeyFrameKey_Scale)).floatValue();
        keyFrame.alpha = ((NSNumber)representation.get(KeyFrameKey_Alpha)).floatValue();

        String rawPoint = representation.get(KeyFrameKey_Point).toString();
        rawPoint = rawPoint.replaceAll("[{} ]", "");

        String[] temp = rawPoint.split(",");
        keyFrame.point = new Point(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));

        return keyFrame;
    }

    public NSDictionary representation() {
        NSDictionary representation = new NSDictionary();

        representation.put(KeyFrameKey_Frame, new NSNumber(this.frame));
        representation.put(KeyFrameKey_Point, new NSString("{" + this.point.x  + "," + this.point.y + "}"));
        representation.put(KeyFrameKey_Rotate, new NSNumber(this.rotate));
        representation.put(KeyFrameKey_Scale, new NSNumber(this.scale));
        representation.put(KeyFrameKey_Alpha, new NSNumber(this.alpha));

        return representation;
    }

    @Override
    public String toString() {
        String debugString = "KeyFrame - Frame : " + this.frame + " Point : " + this.point.x + "x" + this.point.y + "Rotate : " + this.rotate + "Scale : " + this.scale + "Alpah : " + this.alpha;

        return debugString;
    }
}
