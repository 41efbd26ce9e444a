/*
 * Looks up three child views of a color cell by resource id and stores them in the cell's fields.
 * unbind clears those fields again, so each binder is used only once.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIColorCell_ViewBinding implements Unbinder {
  private UIColorCell target;

  public UIColorCell_ViewBinding(UIColorCell target) {
    // Uses the cell itself as the root to search, so the cell must be a view that holds these ids.
    this(target, target);
  }

  public UIColorCell_ViewBinding(UIColorCell target, View source) {
    this.target = target;

    target.mViewColor = Utils.findRequiredView(source, R.id.view_color, "field 'mViewColor'");
    target.mViewImage = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'mViewImage'", ImageView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    UIColorCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewColor = null;
    target.mViewImage = null;
    target.mTvDesc = null;
  }
}
