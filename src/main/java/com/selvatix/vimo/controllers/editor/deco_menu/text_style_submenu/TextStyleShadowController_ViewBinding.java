/*
 * Binds the shadow editor layout to a TextStyleShadowController. The constructor finds two
 * containers, an angle control, an offset label, a radius ruler, a color list and four buttons
 * under the source view. It stores all of these except the add-color button in controller fields
 * and routes each button's clicks to a controller method. Each lookup throws if the id is absent
 * or the view has the wrong type. Unbind may run once, and it undoes both the field assignments
 * and the four click listeners.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.UIColorItemListView;

public class TextStyleShadowController_ViewBinding implements Unbinder {
  private TextStyleShadowController target;

  /**
   * These four references let unbind remove the listeners; the add-color one is the only handle on
   * that button.
   */
  private View viewBtnShadowAngle;

  private View viewBtnShadowRadius;

  private View viewBtnShadowColor;

  private View viewBtnAddColor;

  /**
   * Only a two-argument form exists, so the caller must supply the root view that holds the shadow
   * layout. Ids such as view_color_list and btn_add_color are searched under that root only.
   */
  public TextStyleShadowController_ViewBinding(final TextStyleShadowController target,
                                               View source) {
    this.target = target;

    View view;
    target.mContainerAngleControl = Utils.findRequiredViewAsType(source, R.id.container_angle_control, "field 'mContainerAngleControl'", ViewGroup.class);
    // The view at view_angle_control must be a TextStyleAngleControl, or the lookup throws.
    target.mAngleControl = Utils.findRequiredViewAsType(source, R.id.view_angle_control, "field 'mAngleControl'", TextStyleAngleControl.class);
    target.mTvOffset = Utils.findRequiredViewAsType(source, R.id.tv_offset, "field 'mTvOffset'", TextView.class);
    target.mRulerRadius = Utils.findRequiredViewAsType(source, R.id.ruler_shadow_radius, "field 'mRulerRadius'", RulerView.class);
    target.mContainerColorPicker = Utils.findRequiredViewAsType(source, R.id.container_color_picker, "field 'mContainerColorPicker'", ViewGroup.class);
    target.mColorItemList = Utils.findRequiredViewAsType(source, R.id.view_color_list, "field 'mColorItemList'", UIColorItemListView.class);
    view = Utils.findRequiredView(source, R.id.btn_shadow_angle, "field 'mBtnAngle' and method 'onBtnAngle'");
    target.mBtnAngle = Utils.castView(view, R.id.btn_shadow_angle, "field 'mBtnAngle'", VLImageTextButton2.class);
    viewBtnShadowAngle = view;
    // Debounced like the other buttons: a click that lands while an earlier debounced click is
    // still in progress is ignored, so onBtnAngle fires once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAngle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shadow_radius, "field 'mBtnRadius' and method 'onBtnRadius'");
    target.mBtnRadius = Utils.castView(view, R.id.btn_shadow_radius, "field 'mBtnRadius'", VLImageTextButton2.class);
    viewBtnShadowRadius = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadius();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shadow_color, "field 'mBtnColor' and method 'onBtnColor'");
    target.mBtnColor = Utils.castView(view, R.id.btn_shadow_color, "field 'mBtnColor'", VLImageTextButton2.class);
    viewBtnShadowColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_color, "method 'onBtnAddColor'");
    viewBtnAddColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddColor();
      }
    });
  }

  @Override
  public void unbind() {
    TextStyleShadowController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call hit the check above and throw rather than run
    // twice.
    this.target = null;

    target.mContainerAngleControl = null;
    target.mAngleControl = null;
    target.mTvOffset = null;
    target.mRulerRadius = null;
    target.mContainerColorPicker = null;
    target.mColorItemList = null;
    target.mBtnAngle = null;
    target.mBtnRadius = null;
    target.mBtnColor = null;

    // The listeners hold the final target captured in the constructor, so clearing them releases
    // the controller from these views.
    viewBtnShadowAngle.setOnClickListener(null);
    viewBtnShadowAngle = null;
    viewBtnShadowRadius.setOnClickListener(null);
    viewBtnShadowRadius = null;
    viewBtnShadowColor.setOnClickListener(null);
    viewBtnShadowColor = null;
    viewBtnAddColor.setOnClickListener(null);
    viewBtnAddColor = null;
  }
}
