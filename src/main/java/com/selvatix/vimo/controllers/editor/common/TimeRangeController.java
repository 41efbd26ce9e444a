/*
 * Sub-menu controller for a time range, built on TimedControllerBase and laid out from
 * controller_submenu_timerange. After binding it gives the top-space group full width and a height
 * of mTopSpace pixels. Each time it is attached it calls the inherited update(). Click handlers
 * are tied to the from-start, from-now, to-now, to-end and done buttons through Butter Knife
 * annotations.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class TimeRangeController extends TimedControllerBase {
    @BindView(R.id.btn_from_now)
    public VLImageTextButton2 mFromNowBtn;
    @BindView(R.id.btn_to_now)
    public VLImageTextButton2 mUntilNowBtn;
    @BindView(R.id.view_top_space)
    public ViewGroup mViewTopSpace;

    /**
     * This is the height in pixels applied to mViewTopSpace in onViewBound. It starts at 0, so
     * unless it is changed before binding, the top space has zero height.
     */
    protected int mTopSpace = 0;

    /* constructors */
    public TimeRangeController() {
        super();
    }

    public TimeRangeController(Bundle args) {
        super(args);
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_submenu_timerange;
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // Replaces the group's layout params with LinearLayout params, with width matching the
        // parent and height mTopSpace; for example, 0 yields an empty strip.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // This runs after the base class's onAttach and repeats on every attach, not only the
        // first.
        update();
    }

    @Override
    protected void onReleaseUI(View view) {
        super.onReleaseUI(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* Button Event */
    @OnClick(R.id.btn_from_start)
    protected void onBtnFromStart() {

    }

    @OnClick(R.id.btn_from_now)
    protected void onBtnFromNow() {

    }

    @OnClick(R.id.btn_to_now)
    protected void onBtnToNow() {

    }

    @OnClick(R.id.btn_to_end)
    protected void onBtnToEnd() {

    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {

    }
}
