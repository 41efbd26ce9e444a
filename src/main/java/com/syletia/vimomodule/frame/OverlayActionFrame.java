/*
 * Keyframe for an overlay's placement: position, rotation, scale and opacity at one time. It is
 * built either from explicit values or from a plist dictionary, and representation() writes it
 * back under the four keys. Between two neighbouring overlay keyframes it is filled by easing each
 * property, with the point going through a separate point interpolation. copy() rebuilds the frame
 * through initWithTime.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGUtil;
import com.syletia.vimoutil.util.NSString;

public class OverlayActionFrame extends ActionFrame {

    public static final String ActorActionFrameKey_Point = "point";
    public static final String ActorActionFrameKey_Rotate = "rotate";
    public static final String ActorActionFrameKey_Scale = "scale";
    public static final String ActorActionFrameKey_Alpha = "alpha";

    public CGPoint point;
    public float rotate;
    public float scale;
    public float alpha;

    public static OverlayActionFrame initWithTime(CMTime cmTime, CGPoint cgPoint, float rotate, float scale, float alpha)
    {
        // The time goes through copy() and the point through a new CGPoint built from the given
        // one, rather than storing the caller's references. The base value is always 1.0f.
        OverlayActionFrame newFrame = new OverlayActionFrame(cmTime.copy(), 1.0f);
        newFrame.point = new CGPoint(cgPoint);
        newFrame.rotate = rotate;
        newFrame.scale = scale;
        newFrame.alpha = alpha;
        return newFrame;
    }

    public static OverlayActionFrame initWithRepresentation(NSDictionary save)
    {
        OverlayActionFrame newFrame = new OverlayActionFrame(save);
        return newFrame;
    }

    public OverlayActionFrame(CMTime cmTime, float value) {
        super(cmTime, value);
    }

    public OverlayActionFrame() {
    }

    public OverlayActionFrame(NSDictionary save)
    {
        super(save);
        point = CGUtil.pointFromNSArray((NSArray)save.get(ActorActionFrameKey_Point));
        // NSDictionary.get returns null for a missing key, so a save lacking scale, rotate or
        // alpha throws at floatValue().
        scale = ((NSNumber)save.get(ActorActionFrameKey_Scale)).floatValue();
        rotate = ((NSNumber)save.get(ActorActionFrameKey_Rotate)).floatValue();
        alpha = ((NSNumber)save.get(ActorActionFrameKey_Alpha)).floatValue();
    }

    public void interpolationBeforeActionFrame(ActionFrame prevFrame, ActionFrame nextFrame, CMTime cmTime, int method)
    {
        super.interpolationBeforeActionFrame(prevFrame, nextFrame, cmTime, method);

        OverlayActionFrame prev = (OverlayActionFrame)prevFrame;
        OverlayActionFrame next = (OverlayActionFrame)nextFrame;

        // Same timing as the other frame types: t is the seconds since prevFrame, and td is the
        // gap between the two neighbours.
        float t = CMTime.Sub(cmTime, prevFrame.mTime).getSeconds();
        float td = CMTime.Sub(nextFrame.mTime, prevFrame.mTime).getSeconds();

        this.scale = CGInterpolation.easeInterpolation(method, prev.scale, next.scale, t, td);
        this.rotate = CGInterpolation.easeInterpolation(method, prev.rotate, next.rotate, t, td);
        // Position eases through pointInterpolation, while scale, rotate and alpha go through
        // scalar easeInterpolation.
        this.point = CGInterpolation.pointInterpolation(method, prev.point, next.point, t, td);
        this.alpha = CGInterpolation.easeInterpolation(method, prev.alpha, next.alpha, t, td );
    }

    public NSDictionary representation()
    {
        NSDictionary save = super.representation();
        save.put(ActorActionFrameKey_Point, CGUtil.pointToNSArray(point));
        // These three floats are stored as plist numbers, which the NSDictionary constructor reads
        // back with floatValue().
        save.put(ActorActionFrameKey_Rotate, rotate);
        save.put(ActorActionFrameKey_Scale, scale);
        save.put(ActorActionFrameKey_Alpha, alpha);
        return save;
    }

    public ActionFrame copy()
    {
        // Copying goes through initWithTime, so the copy gets base value 1.0f whatever this
        // frame's value is.
        return initWithTime(mTime, point, rotate, scale, alpha);
    }

    public String getType()
    {
        return "overlay";
    }

    public int frame()
    {
        // Converts the time to a 24-per-second timescale and returns its value as an int frame
        // number. For example, 2.5 s gives 60.
        return (int)CMTime.CMTimeConvertScale(mTime, 24, CMTime.kCMTimeRoundingMethod_Default).value;
    }

    public String description()
    {
        return String.format("Point : %s, Rotate : %f, Scale : %f, Alpha : %f",NSString.NSStringFromCGPoint(point), rotate, scale, alpha);
    }
}
