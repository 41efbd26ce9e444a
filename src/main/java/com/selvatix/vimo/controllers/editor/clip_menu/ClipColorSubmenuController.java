/*
 * Runs a submenu in which a palette edits one color and reports it to a delegate. The color starts
 * from the clip passed to the constructor, or white. It is pushed into the palette on each attach
 * and replaced by every palette callback, which also forwards a copy to the delegate. Done saves
 * the color to ColorHistoryManager and then calls onFinish.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.base.TimedControllerBase;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.utils.color_picker.IColorPicker;
import com.selvatix.vimo.utils.color_picker.IColorPickerDelegate;
import com.selvatix.vimo.utils.color_picker.UIColorPickerPalette;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.utils.ColorInfo;

public class ClipColorSubmenuController extends TimedControllerBase implements IClipSubmenuController
{
    public interface Delegate {
        void ClipColorPopupView_onChangeColor(ClipColorSubmenuController popupView, ColorInfo color);
        /**
         * Both callbacks pass the calling controller first, so one delegate can serve several
         * submenus.
         */
        void ClipColorPopupView_onFinish(ClipColorSubmenuController popupView);
    }

    @BindView(R.id.color_picker_palette) protected UIColorPickerPalette mColorPickerPalette;

    private Delegate mDelegate;
    protected VisualClip mVisualClip;

    private ColorInfo mColor;

    public ClipColorSubmenuController(VisualClip clip, Delegate delegate){
        super();

        mVisualClip = clip;
        mDelegate = delegate;
        mColor = (mVisualClip != null) ? mVisualClip.getBgColor().copy() : ColorInfo.WHITE();
    }

    /**
     * This constructor sets no delegate or clip, so palette changes only update mColor and done
     * saves history without notifying anyone.
     */
    public ClipColorSubmenuController(Bundle args) {
        super(args);
        mColor = ColorInfo.WHITE();
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        mColorPickerPalette.enableOpacity(false);

        addEvent();
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        // This runs on every attach, so a reattached view shows the last chosen color rather than
        // the clip's original one.
        mColorPickerPalette.setDefaultColor(ColorInfo.WHITE());
        mColorPickerPalette.setColor(mColor);
    }

    @Override
    protected void onDestroyView(View view) {
        // The anonymous palette listener holds this controller, so it is removed before the view
        // is torn down.
        mColorPickerPalette.setDelegate(null);

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mVisualClip = null;

        super.onDestroy();
    }

    private void addEvent() {
        // Inside the anonymous class, `this` would be the listener, so the controller is captured
        // here.
        final ClipColorSubmenuController me = this;
        mColorPickerPalette.setDelegate(new IColorPickerDelegate() {
            @Override
            public void onColorChanging(IColorPicker colorPickerView, ColorInfo color) {
                mColor = color.copy();
                if(mDelegate != null)  mDelegate.ClipColorPopupView_onChangeColor(me, mColor.copy());
            }

            @Override
            public void onColorChanged(IColorPicker colorPickerView, ColorInfo color) {
                mColor = color.copy();
                if(mDelegate != null)  mDelegate.ClipColorPopupView_onChangeColor(me, mColor.copy());
            }
        });
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone(){
        // History is written only on done, not on each drag callback.
        ColorHistoryManager.shared().setColor(mColor.copy());

        if(mDelegate != null) { mDelegate.ClipColorPopupView_onFinish(this); }
    }

    @Override
    public void setVisualClip(VisualClip clip){
        mVisualClip = clip;
    }

    @Override
    public VisualClip getVisualClip() {
        return this.mVisualClip;
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_clip_submenu_color;
    }
}
