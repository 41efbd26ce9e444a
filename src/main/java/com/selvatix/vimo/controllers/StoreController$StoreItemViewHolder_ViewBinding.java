/*
 * Binds the four views of one store row from the inflated row view into the holder's fields, then
 * clears them on unbind. Each lookup fails at once if the id is missing from the row layout or is
 * not of the expected view class, and the quoted text names the field in that error. The
 * constructor must run first; unbind works only once, because it nulls the target and a second
 * call throws.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class StoreController$StoreItemViewHolder_ViewBinding implements Unbinder {
  private StoreController.StoreItemViewHolder target;

  @UiThread
  public StoreController$StoreItemViewHolder_ViewBinding(StoreController.StoreItemViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvProductName'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mBtnPurchase = Utils.findRequiredViewAsType(source, R.id.btn_purchase, "field 'mBtnPurchase'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreController.StoreItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvProductName = null;
    target.mTvDesc = null;
    target.mBtnPurchase = null;
  }
}
