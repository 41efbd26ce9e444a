/*
 * Abstract base for clip submenu controllers that holds the VisualClip being edited.
 * switchVisualClip replaces it and getVisualClip returns it, which is null until one is set.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvatix.vimo.BaseController;
import com.syletia.vimomodule.clip.VisualClip;

public abstract class ClipSubmenuBaseController extends BaseController {
    protected VisualClip mVisualClip = null;

    public ClipSubmenuBaseController() {}

    public ClipSubmenuBaseController(@Nullable Bundle args) {
        super(args);
    }

    public void switchVisualClip(VisualClip visualClip) {
        mVisualClip = visualClip;
    }

    public VisualClip getVisualClip() { return mVisualClip; }
}
