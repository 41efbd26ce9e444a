package com.selvatix.vimo.utils.convert;

import android.graphics.PointF;
import android.view.View;

import com.syletia.vimoutil.util.CGPoint;

/**
 * The older app form of com.syletia.vimoutil.util.CoordConverter, on PointF: converts inPt in
 * view0's coordinates to outPt in view1's. False (outPt untouched) when the views are not in one
 * window.
 */
public class CoordConverter {
    public static boolean convertCoordinate(View view0, View view1, PointF inPt, PointF outPt) {
        if (inPt == null || outPt == null) {
            return false;
        }
        CGPoint out = new CGPoint(outPt.x, outPt.y);
        boolean done = com.syletia.vimoutil.util.CoordConverter.convertCoordinate(view0, view1, new CGPoint(inPt.x, inPt.y), out);
        if (done) {
            outPt.set(out.x, out.y);
        }
        return done;
    }
}
