/*
 * Fills the store controller's bound fields and wires its three click handlers from the inflated
 * layout, then undoes both on unbind. Back and restore are bound only to methods, so their views
 * are kept in fields just so unbind can remove their listeners. Clicks pass through debouncing
 * listeners that forward to onBtnPurchaseAllFeature, onBtnBack and onBtnRestore.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class StoreController_ViewBinding implements Unbinder {
  private StoreController target;

  private View btnAllFeatureView;
  private View btnBackView;
  private View btnRestoreView;

  @UiThread
  public StoreController_ViewBinding(final StoreController target, View source) {
    this.target = target;

    View view;
    target.mVideoViewSample = Utils.findRequiredViewAsType(source, R.id.video_view_sample, "field 'mVideoViewSample'", VideoView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_all_feature, "field 'mBtnAllFeatures' and method 'onBtnPurchaseAllFeature'");
    target.mBtnAllFeatures = Utils.castView(view, R.id.btn_all_feature, "field 'mBtnAllFeatures'", Button.class);
    btnAllFeatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPurchaseAllFeature();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewWaiting = Utils.findRequiredViewAsType(source, R.id.view_group_waiting, "field 'mViewWaiting'", ViewGroup.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mIndicator'", SWFView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onBtnRestore'");
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRestore(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreController target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoViewSample = null;
    target.mBtnAllFeatures = null;
    target.mRecyclerView = null;
    target.mViewWaiting = null;
    target.mIndicator = null;

    // Clearing the listeners stops the views from holding the controller through the anonymous
    // listeners that call target.
    btnAllFeatureView.setOnClickListener(null);
    btnAllFeatureView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;
  }
}
