/*
 * Wraps the controller_media_stock_item_list layout, a ConstraintLayout root holding a
 * RecyclerView and a ViewPager2, in typed fields. Both inflate overloads end in bind, and so does
 * a caller that already has an inflated view. bind looks up each child by id and throws if either
 * is absent, so a returned binding always has both fields set.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;

public final class ControllerMediaStockItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final ViewPager2 vpPages;

  private ControllerMediaStockItemListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvTab, @NonNull ViewPager2 vpPages) {
    this.rootView = rootView;
    this.rvTab = rvTab;
    this.vpPages = vpPages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMediaStockItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMediaStockItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false even when a parent is given, so the return value stays the
    // layout root that bind needs while the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.controller_media_stock_item_list, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here; the
      // one-argument inflate passes false, so null is fine there.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMediaStockItemListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id set.
    int id;
    // If rv_tab is absent, the block exits after the first lookup and vp_pages is never searched.
    missingId: {
      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.vp_pages;
      ViewPager2 vpPages = ViewBindings.findChildViewById(rootView, id);
      if (vpPages == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ControllerMediaStockItemListBinding((ConstraintLayout) rootView, rvTab, vpPages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
