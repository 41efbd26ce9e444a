/*
 * Submenu that places a caption deco at the top, center or bottom. The owner passes a top spacer
 * height, the deco data, the caption and a DecoSubmenuInterface. Each position tap moves the
 * caption, highlights only the chosen button and reports the change through the delegate, while
 * done or back asks the delegate to finish. References are dropped in onDestroy, and every use of
 * the caption and the delegate is null-checked.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.BaseController;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDeco;

public class DecoCaptionSubmenuController extends BaseController {
    @BindView(R.id.view_top_space) ViewGroup mViewTopSpace;
    @BindView(R.id.btn_pos_top) VLImageTextButton2 mTopBtn;
    @BindView(R.id.btn_pos_center) VLImageTextButton2 mCenterBtn;
    @BindView(R.id.btn_pos_bottom) VLImageTextButton2 mBottomBtn;

    private int mTopSpace   = 0;
    private DecoData mDecoData = null;
    private CaptionDeco mCaptionDeco = null;

    private DecoSubmenuInterface mDelegate = null;

    public DecoCaptionSubmenuController(int topSpace, DecoData decoData, CaptionDeco deco, DecoSubmenuInterface _delegate) {
        mTopSpace = topSpace;
        mDecoData = decoData;
        mCaptionDeco = deco;

        mDelegate = _delegate;
    }

    /**
     * Built this way, mTopSpace stays 0 and the caption, data and delegate stay null, so a tap
     * changes nothing but button focus.
     */
    public DecoCaptionSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    public void update() {

    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // No button is focused when the view is bound; a highlight appears only after a tap.
        mTopBtn.setFocus(false);
        mCenterBtn.setFocus(false);
        mBottomBtn.setFocus(false);

        // The spacer's height is set to mTopSpace in pixels, as given to the constructor.
        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        if (mCaptionDeco != null) {
            mCaptionDeco.setListener(null);
        }
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mCaptionDeco = null;
        mDecoData = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed: if the base class did not handle it, the delegate is asked to
        // finish and true is still returned.
        if(super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.DecoPopup_onFinish();
        }

        return true;
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null) {
            mDelegate.DecoPopup_onFinish();
        }
    }

    /**
     *  "btn_pos_top", "btn_pos_center", "btn_pos_bottom"
     */
    @OnClick({R.id.btn_pos_top, R.id.btn_pos_center, R.id.btn_pos_bottom})
    protected void onBtnPosTop(VLImageTextButton2 sender) {
        // All three lose focus first so that, after the match below, only the tapped button is
        // highlighted; a sender matching none leaves all three unfocused.
        mTopBtn.setFocus(false);
        mCenterBtn.setFocus(false);
        mBottomBtn.setFocus(false);

        // caption position: 0 = top, 1 = center, 2 = bottom
        if (sender.equals(mTopBtn)) {
            if (mCaptionDeco != null) mCaptionDeco.setPosition(0);
            mTopBtn.setFocus(true);

        } else if (sender.equals(mCenterBtn)) {
            if (mCaptionDeco != null) mCaptionDeco.setPosition(1);
            mCenterBtn.setFocus(true);

        } else if (sender.equals(mBottomBtn)) {
            if (mCaptionDeco != null) mCaptionDeco.setPosition(2);
            mBottomBtn.setFocus(true);
        }

        // This runs even when the caption is null or the sender matched no button. For a center
        // tap, the caption gets position 1, only the center button is focused, and then mDecoData
        // is reported.
        if (mDelegate != null) {
            mDelegate.DecoPopup_didChangeDecoData(mDecoData);
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_caption;
    }
}
