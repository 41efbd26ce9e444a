/*
 * Binds a TextStyleOutlineControl's color list and radius ruler into its fields and sends clicks
 * on the add-color button to onBtnAddColor. Unbind, allowed once, clears the fields and removes
 * that listener.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.UIColorItemListView;

public class TextStyleOutlineControl_ViewBinding implements Unbinder {
  private TextStyleOutlineControl target;

  /**
   * The add-color button has no field in the control, so this reference is the only way unbind can
   * reach it to detach the listener.
   */
  private View viewBtnAddColor;

  /**
   * The control serves as its own source view, so all ids resolve within it.
   */
  public TextStyleOutlineControl_ViewBinding(TextStyleOutlineControl target) {
    this(target, target);
  }

  public TextStyleOutlineControl_ViewBinding(final TextStyleOutlineControl target, View source) {
    this.target = target;

    View view;
    target.mColorItemList = Utils.findRequiredViewAsType(source, R.id.view_color_list, "field 'mColorItemList'", UIColorItemListView.class);
    target.mRulerRadius = Utils.findRequiredViewAsType(source, R.id.ruler_radius, "field 'mRulerRadius'", RulerView.class);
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
    TextStyleOutlineControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorItemList = null;
    target.mRulerRadius = null;

    viewBtnAddColor.setOnClickListener(null);
    viewBtnAddColor = null;
  }
}
