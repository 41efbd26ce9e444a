/*
 * Binds the store screen's layout to a StoreController3, filling its container, item list,
 * purchase-all button parts, remove-ads button and waiting overlay. Four clickable views forward
 * their clicks to controller handlers. Two of them are also stored on the controller, while back
 * and restore are only listened to. The binding tracks all four so unbind can detach their
 * listeners after nulling the controller's eight view fields.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public final class StoreController3_ViewBinding implements Unbinder {
  private StoreController3 target;

  /**
   * Only clickable views are tracked here. The plain display views are reached through the
   * controller's fields alone.
   */
  private View btnPurchaseAllView;
  private View btnRemoveAdsView;
  private View btnBackView;
  private View btnRestoreView;

  public StoreController3_ViewBinding(StoreController3 target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or is not the requested type, failing
    // construction early.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'rootView'", FrameLayout.class);
    target.rvStoreItems = Utils.findRequiredViewAsType(source, R.id.rv_store_items, "field 'rvStoreItems'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_purchase_all, "field 'btnPurchaseAll' and method 'onBtnPurchaseAll'");
    // The purchase-all control is cast to FrameLayout, not a button. Its background image and
    // price text are separate children bound just below.
    target.btnPurchaseAll = Utils.castView(view, R.id.btn_purchase_all, "field 'btnPurchaseAll'", FrameLayout.class);
    btnPurchaseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPurchaseAll();
      }
    });
    target.ivPurchaseAllBackground = Utils.findRequiredViewAsType(source, R.id.iv_purchase_all_background, "field 'ivPurchaseAllBackground'", ImageView.class);
    target.tvPurchaseAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_purchase_all_price, "field 'tvPurchaseAllPrice'", TextView.class);
    // Remove-ads is both stored as a Button and wired to onBtnRemoveAds through the same found
    // view.
    view = Utils.findRequiredView(source, R.id.btn_remove_ads, "field 'btnRemoveAds' and method 'onBtnRemoveAds'");
    target.btnRemoveAds = Utils.castView(view, R.id.btn_remove_ads, "field 'btnRemoveAds'", Button.class);
    btnRemoveAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRemoveAds();
      }
    });
    // The waiting group and its SWFView indicator are display-only, so no listener reference is
    // kept for them.
    target.viewWaiting = Utils.findRequiredViewAsType(source, R.id.view_group_waiting, "field 'viewWaiting'", ViewGroup.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'indicator'", SWFView.class);
    // Back and restore are looked up by id only for their clicks. The controller gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onBtnRestore'");
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRestore();
      }
    });
  }

  @Override
  public void unbind() {
    StoreController3 target = this.target;
    // If unbind already ran, target is null and a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight controller view fields are nulled, covering both the display-only and the
    // clickable ones.
    target.rootView = null;
    target.rvStoreItems = null;
    target.btnPurchaseAll = null;
    target.ivPurchaseAllBackground = null;
    target.tvPurchaseAllPrice = null;
    target.btnRemoveAds = null;
    target.viewWaiting = null;
    target.indicator = null;

    // Listeners are removed from the binding's own references, because the controller's
    // btnPurchaseAll and btnRemoveAds were nulled above.
    btnPurchaseAllView.setOnClickListener(null);
    btnPurchaseAllView = null;
    btnRemoveAdsView.setOnClickListener(null);
    btnRemoveAdsView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;
  }
}
