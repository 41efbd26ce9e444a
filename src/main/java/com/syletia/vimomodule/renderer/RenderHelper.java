/*
 * Prepares a TextureDrawOption for drawing one VisualClip at a given time. setupTextureDrawInfo
 * copies the clip's size, rotation, flip and position and resets the transition fields.
 * applyTransitionAnimation then checks whether the time falls inside the clip's start or end
 * transition window. If it does, computeTransitionParams sets alpha, a slide offset or a mask
 * rect. Setup must run before applyTransitionAnimation for each frame, because the transition code
 * only sets fields and never clears them, so a reused drawInfo would otherwise keep the previous
 * frame's state.
 */
package com.syletia.vimomodule.renderer;

import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.VisualClipTransition;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGRect;

public class RenderHelper {

    /**
     * Resets alpha to 1, both offsets to zero and both animation flags to false; maskRect is left
     * as it was.
     */
    public static void setupTextureDrawInfo(TextureDrawOption drawInfo, VisualClip clip,
                                            ColorInfo bgColor2) {
        drawInfo.imageSize = clip.getRect().size;
        drawInfo.mRotation = clip.getRotation();
        drawInfo.mFlip = clip.getFlip();
        drawInfo.mPosition = clip.getTranslate();
        drawInfo.orgSize = clip.mOrgSize;
        drawInfo.bgColor2 = bgColor2;
        drawInfo.alpha = 1.0f;
        drawInfo.adjustAnimation = false;
        drawInfo.animationOffset.x = 0.0f;
        drawInfo.animationOffset.y = 0.0f;
        drawInfo.maskAnimation = false;
    }

    /**
     * The start window begins at the clip's display start and lasts durationInAfterClip(). The end
     * window is the last durationInBeforeClip() of the display range. For example, start 10s,
     * duration 6s and a 1.5s end transition give a window from 14.5s to 16s. If both windows
     * contain the time, the end call runs second and overwrites any field both set, such as alpha.
     */
    public static void applyTransitionAnimation(CMTime currentTime, TextureDrawOption drawInfo,
                                                VisualClip clip, final CGRect defaultRect) {
        VisualClipTransition startTransition = clip.getStartTransition();
        VisualClipTransition endTransition = clip.getEndTransition();

        if (startTransition != null) {
            CMTimeRange startTimeRange = CMTimeRange.Make(clip.mDisplayTimeRange.start, startTransition.durationInAfterClip());
            if (startTimeRange.containsTime(currentTime)) {
                computeTransitionParams(drawInfo, startTransition.getType(), currentTime, startTimeRange, defaultRect, true);
            }
        }

        if (endTransition != null) {
            CMTime duration = endTransition.durationInBeforeClip();
            CMTimeRange endTimeRange = CMTimeRange.Make(CMTime.Sub(CMTime.Add(clip.mDisplayTimeRange.start, clip.mDisplayTimeRange.duration), duration), duration);
            if (endTimeRange.containsTime(currentTime)) {
                computeTransitionParams(drawInfo, endTransition.getType(), currentTime, endTimeRange, defaultRect, false);
            }
        }
    }

    /**
     * t is the seconds elapsed since the window start and duration is the window length. For a
     * start transition the type string is first mapped to a code; an unknown string leaves -1 and
     * changes nothing. For an end transition only Transition_Fade has any effect.
     */
    private static void computeTransitionParams(TextureDrawOption drawInfo, String type,
                                                CMTime currentTime, CMTimeRange currTimeRange,
                                                CGRect defaultRect, boolean isStart) {
        float t = CMTime.Sub(currentTime, currTimeRange.start).getSeconds();
        float duration = currTimeRange.duration.getSeconds();

        int transitionType = -1;
        if ( isStart ) {
            switch (type) {
                case "Transition_Fade":
                    transitionType = 0;
                    break;
                case "Transition_Dissolve":
                    transitionType = 1;
                    break;
                case "Transition_SlideToLeft":
                    transitionType = 2;
                    break;
                case "Transition_SlideToRight":
                    transitionType = 3;
                    break;
                case "Transition_SlideUp":
                    transitionType = 4;
                    break;
                case "Transition_SlideDown":
                    transitionType = 5;
                    break;
                case "Transition_WipeToLeft":
                    transitionType = 6;
                    break;
                case "Transition_WipeToRight":
                    transitionType = 7;
                    break;
                case "Transition_WipeUp":
                    transitionType = 8;
                    break;
                case "Transition_WipeDown":
                    transitionType = 9;
                    break;
            }

            switch (transitionType) {
                case 0: {
                    // Alpha eases from 0 at the window start to 1 at its end, so the clip fades
                    // in.
                    float alpha = CGInterpolation.easeInterpolation(
                            0, 0.0f, 1.0f,
                            t, duration);
                    drawInfo.alpha = alpha;
                    break;
                }
                case 1: {
                    // Dissolve sets alpha exactly as Fade does.
                    float alpha = CGInterpolation.easeInterpolation(
                            0, 0.0f, 1.0f,
                            t, duration);
                    drawInfo.alpha = alpha;
                    break;
                }
                case 2: {
                    // The slide starts at x = width and interpolates to defaultRect. The x
                    // distance is divided by the rect's height: with origin 0 and 1920x1080, the
                    // offset goes from about 1.78 to 0.
                    CGRect newRect = CGRect.New(defaultRect.size.width, defaultRect.origin.y,
                            defaultRect.size.width, defaultRect.size.height);

                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    float offsetxf = (newPosition.origin.x - defaultRect.origin.x) / defaultRect.size.height;
                    drawInfo.adjustAnimation = true;
                    drawInfo.animationOffset.x = offsetxf;
                    break;
                }
                case 3: {
                    // Mirror of the previous case: the slide starts at x = -width, so the offset
                    // runs from negative to 0.
                    CGRect newRect = CGRect.New(-defaultRect.size.width, defaultRect.origin.y,
                            defaultRect.size.width, defaultRect.size.height);

                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    float offsetxf = (newPosition.origin.x - defaultRect.origin.x) / defaultRect.size.height;
                    drawInfo.adjustAnimation = true;
                    drawInfo.animationOffset.x = offsetxf;
                    break;
                }
                case 4: {
                    // The slide starts at y = -height. With origin 0, the offset normalised by
                    // height runs from -1 to 0.
                    CGRect newRect = CGRect.New(defaultRect.origin.x, -defaultRect.size.height,
                            defaultRect.size.width, defaultRect.size.height);

                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    float offsetyf = (newPosition.origin.y - defaultRect.origin.y) / defaultRect.size.height;
                    drawInfo.adjustAnimation = true;
                    drawInfo.animationOffset.y = offsetyf;
                    break;
                }
                case 5: {
                    // Mirror of the previous case: the slide starts at y = height, so the offset
                    // runs from 1 to 0.
                    CGRect newRect = CGRect.New(defaultRect.origin.x, defaultRect.size.height,
                            defaultRect.size.width, defaultRect.size.height);

                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    float offsetyf = (newPosition.origin.y - defaultRect.origin.y) / defaultRect.size.height;
                    drawInfo.adjustAnimation = true;
                    drawInfo.animationOffset.y = offsetyf;
                    break;
                }
                case 6: {
                    // The mask starts with zero width at x = width and grows to defaultRect. x is
                    // truncated to a whole value and the width is recomputed so the right edge
                    // stays at the rect's width. For example, an interpolated x of 960.7 on width
                    // 1920 becomes x 960 and width 960.
                    CGRect newRect = CGRect.New(defaultRect.size.width, defaultRect.origin.y, 0.0f, defaultRect.size.height);
                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    newPosition.origin.x = (float) ((int) newPosition.origin.x);
                    newPosition.size.width = Math.round(defaultRect.size.width - newPosition.origin.x);

                    drawInfo.maskAnimation = true;
                    drawInfo.maskRect = newPosition;
                    break;
                }
                case 7: {
                    // The mask starts with zero width at the rect's origin and widens to the full
                    // rect, without rounding.
                    CGRect newRect = CGRect.New(defaultRect.origin.x, defaultRect.origin.y, 0.0f, defaultRect.size.height);
                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    drawInfo.maskAnimation = true;
                    drawInfo.maskRect = newPosition;
                    break;
                }
                case 8: {
                    // The mask starts with zero height at the origin and grows to the full rect
                    // height.
                    CGRect newRect = CGRect.New(defaultRect.origin.x, defaultRect.origin.y,
                            defaultRect.size.width, 0.0f);
                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    drawInfo.maskAnimation = true;
                    drawInfo.maskRect = newPosition;
                    break;
                }
                case 9: {
                    // The mask starts with zero height at y = height. y is truncated and the
                    // height is set to round(height - y), which keeps the bottom edge at the
                    // rect's height.
                    CGRect newRect = CGRect.New(defaultRect.origin.x, defaultRect.size.height,
                            defaultRect.size.width, 0.0f);
                    CGRect newPosition = CGInterpolation.rectInterpolation(
                            0, newRect,
                            defaultRect, t, duration);

                    newPosition.origin.y = (float) ((int) newPosition.origin.y);
                    newPosition.size.height = Math.round(defaultRect.size.height - newPosition.origin.y);

                    drawInfo.maskAnimation = true;
                    drawInfo.maskRect = newPosition;
                    break;
                }
            }
        } else {
            switch (type) {
                case "Transition_Fade": {
                    float alpha = CGInterpolation.easeInterpolation(
                            0, 0.0f, 1.0f,
                            t, duration);
                    // The eased value is inverted, so alpha falls from 1 to 0 across the end
                    // window.
                    drawInfo.alpha = 1.0f - alpha;
                    break;
                }
            }
        }
    }
}
