/*
 * Gives each clip a default frame by passing its original size and a target rect to
 * RectUtil.rectAspectFill. The target rect sits at the origin and is renderWidth wide and 1.0
 * high. The same rect is also passed to setKenBurnRect.
 */
package com.syletia.vimomodule.composer;

import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.RectUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class VimoClipRectComposer {

    public static void composeDefaultRects(CopyOnWriteArrayList<VisualClip> clipArray, float renderWidth) {

        for (VisualClip clip : clipArray) {
            CGSize clipSize = clip.getOrgSize();
            CGRect targetRect = CGRect.New(0.0f, 0.0f, renderWidth, 1.0f);

            CGRect clipRect = RectUtil.rectAspectFill(targetRect, clipSize);

            clip.setRect(clipRect);
            clip.setKenBurnRect(clipRect);
        }
    }
}
