/*
 * Implements ButterKnife's Unbinder for VLImageTextButton2: the constructor looks up the four
 * child views by id and assigns them to the button's fields, and unbind sets those fields back to
 * null. The one-argument constructor uses the button itself as the view to search.
 */
package com.selvatix.vimo.utils.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class VLImageTextButton2_ViewBinding implements Unbinder {
  private VLImageTextButton2 target;

  public VLImageTextButton2_ViewBinding(VLImageTextButton2 target) {
    this(target, target);
  }

  public VLImageTextButton2_ViewBinding(VLImageTextButton2 target, View source) {
    this.target = target;

    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mIvMarkIcon = Utils.findRequiredViewAsType(source, R.id.iv_mark_icon, "field 'mIvMarkIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VLImageTextButton2 target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mIvIcon = null;
    target.mIvMarkIcon = null;
    target.mTvTitle = null;
  }
}
