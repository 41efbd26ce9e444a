/*
 * Submenu that adjusts a deco's font size with a ruler. The owner's SizeDelegate supplies the
 * maximum and current size for the item chosen by an ItemSelectionProvider, and the ruler is reset
 * to them on each attach. While the user drags, every value is sent back through the delegate for
 * that item. Done and back ask the DecoSubmenuInterface to finish.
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
import com.selvatix.vimo.editor.common.item_selection.ItemSelectionProvider;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public class DecoFontSizeSubmenuController extends BaseController {
    @BindView(R.id.view_top_space) ViewGroup mViewTopSpace;
    @BindView(R.id.container_addon) ViewGroup mContainerAddOn;
    @BindView(R.id.ruler_size) RulerView mRulerSize;

    private int mTopSpace   = 0;
    private ItemSelectionProvider mItemSelector = null;
    private SizeDelegate mSizeDelegate = null;
    private DecoSubmenuInterface mDelegate = null;

    public DecoFontSizeSubmenuController(int topSpace, ItemSelectionProvider itemSelector, SizeDelegate sizeDelegate, DecoSubmenuInterface _delegate) {
        mTopSpace = topSpace;

        mItemSelector = itemSelector;
        mSizeDelegate = sizeDelegate;

        mDelegate = _delegate;
    }

    /**
     * With this constructor the selector and both delegates stay null, so the ruler is never
     * configured and drags are ignored.
     */
    public DecoFontSizeSubmenuController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    public void update() {

    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        addEvent();

        mViewTopSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopSpace));
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Runs on every attach, so the ruler shows the delegate's current size for the current
        // item each time the menu reappears.
        updateSettings();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        if (mItemSelector != null) {
            mItemSelector.setDelegate(null);
        }
        // The ruler is destroyed with the view, and addEvent sets a new delegate on the next bound
        // view.
        mRulerSize.destroy();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mSizeDelegate = null;
        mItemSelector = null;

        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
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

    //==============================================================================================
    // private methods
    //==============================================================================================
    private void addEvent() {
        // Inside the anonymous delegate, this refers to the delegate, so the controller is
        // captured as me to pass to FontSize_updateFontSize.
        final DecoFontSizeSubmenuController me = this;

        mRulerSize.setDelegate(new RulerView.Delegate() {
            @Override
            public void Ruler_willChangeValue(RulerView ruler) {

            }

            @Override
            public void Ruler_isChangingValue(RulerView ruler, float value) {
                // mSizeDelegate is read on each event, so once onDestroy nulls it, drags are no
                // longer forwarded. Only in-progress values are sent; the will-change and
                // did-change callbacks do nothing.
                if (mSizeDelegate != null) {
                    mSizeDelegate.FontSize_updateFontSize(me, getCurrentItem(), value);
                }
            }

            @Override
            public void Ruler_didChangeValue(RulerView ruler, float value) {

            }
        });
    }

    public void setAddOnView(View addOnView) {
        // Before the view is bound the container is null and the call does nothing; otherwise any
        // earlier add-on is removed. addView throws if addOnView already has a parent.
        if (mContainerAddOn != null) {
            mContainerAddOn.removeAllViews();
            mContainerAddOn.addView(addOnView);
        }
    }

    public void updateSettings() {
        if (mSizeDelegate != null) {
            float maxFontSize     = mSizeDelegate.FontSize_getMaxFontSize(this,     getCurrentItem());
            float currentFontSize = mSizeDelegate.FontSize_getCurrentFontSize(this, getCurrentItem());

            mRulerSize.beginUpdate();
            // The ruler spans 1 to the delegate's maximum: with a maximum of 72 and a current size
            // of 24, it opens at 24 within 1 to 72.
            mRulerSize.setValueRange(1f, maxFontSize, -1f, 1f);
            mRulerSize.setCurrentValue(currentFontSize);
            mRulerSize.commitUpdate();
        }
    }

    private int getCurrentItem() {
        // Without a selector this returns -1, and that index is what the SizeDelegate receives.
        return (mItemSelector == null) ? -1 : mItemSelector.getCurrentItemIndex();
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_deco_submenu_fontsize;
    }

    /**
     * Each call passes the controller and the current item index, which is -1 when no selector was
     * given.
     */
    public interface SizeDelegate {

        float FontSize_getMaxFontSize(DecoFontSizeSubmenuController fontSizeCtl, final int ctlIndex);
        float FontSize_getCurrentFontSize(DecoFontSizeSubmenuController fontSizeCtl, final int ctlIndex);

        void FontSize_updateFontSize(DecoFontSizeSubmenuController fontSizeCtl, final int ctlIndex, float value);
    }
}
