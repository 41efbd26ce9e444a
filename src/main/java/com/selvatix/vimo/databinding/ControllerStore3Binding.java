/*
 * Binds the store screen layout to typed view references, so callers reach its back button,
 * purchase-all button, item list, restore text, waiting overlay and indicator without repeated
 * lookups. Callers either use inflate, which builds the layout and then calls bind, or call bind
 * on a view tree that is already inflated. Both routes end with every field filled or with an
 * exception. The binding holds no other state, and its fields point into the same view tree that
 * getRoot returns.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerStore3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnPurchaseAll;

  /**
   * Same object as rootView: bind takes it from the root itself rather than looking it up, so it
   * can never be the missing view.
   */
  @NonNull
  public final FrameLayout flMainContainer;

  @NonNull
  public final LinearLayout llEverythingContainer;

  @NonNull
  public final RecyclerView rvStoreItems;

  @NonNull
  public final TextView tvPurchaseAllInfo;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final FrameLayout viewGroupWaiting;

  @NonNull
  public final SWFView viewIndicator;

  private ControllerStore3Binding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnPurchaseAll, @NonNull FrameLayout flMainContainer,
      @NonNull LinearLayout llEverythingContainer, @NonNull RecyclerView rvStoreItems,
      @NonNull TextView tvPurchaseAllInfo, @NonNull TextView tvRestore,
      @NonNull FrameLayout viewGroupWaiting, @NonNull SWFView viewIndicator) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPurchaseAll = btnPurchaseAll;
    this.flMainContainer = flMainContainer;
    this.llEverythingContainer = llEverythingContainer;
    this.rvStoreItems = rvStoreItems;
    this.tvPurchaseAllInfo = tvPurchaseAllInfo;
    this.tvRestore = tvRestore;
    this.viewGroupWaiting = viewGroupWaiting;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerStore3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerStore3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. attachToRoot stays false
    // and the view is added just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_store3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerStore3Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource id.
    int id;
    // Lookups run in field order and stop at the first absent view, so id holds that view's id
    // when control leaves the block. With btn_back present but btn_purchase_all absent, the
    // message names btn_purchase_all.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_purchase_all;
      Button btnPurchaseAll = rootView.findViewById(id);
      if (btnPurchaseAll == null) {
        break missingId;
      }

      // The layout's top view must itself be a FrameLayout; otherwise this cast throws
      // ClassCastException before any later lookup runs.
      FrameLayout flMainContainer = (FrameLayout) rootView;

      id = R.id.ll_everything_container;
      LinearLayout llEverythingContainer = rootView.findViewById(id);
      if (llEverythingContainer == null) {
        break missingId;
      }

      id = R.id.rv_store_items;
      RecyclerView rvStoreItems = rootView.findViewById(id);
      if (rvStoreItems == null) {
        break missingId;
      }

      id = R.id.tv_purchase_all_info;
      TextView tvPurchaseAllInfo = rootView.findViewById(id);
      if (tvPurchaseAllInfo == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = rootView.findViewById(id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.view_group_waiting;
      FrameLayout viewGroupWaiting = rootView.findViewById(id);
      if (viewGroupWaiting == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      // findViewById is generic, so the declared type sets the cast. A view with this id but of
      // another class fails with ClassCastException instead of taking the missing-view path.
      SWFView viewIndicator = rootView.findViewById(id);
      if (viewIndicator == null) {
        break missingId;
      }

      return new ControllerStore3Binding((FrameLayout) rootView, btnBack, btnPurchaseAll,
          flMainContainer, llEverythingContainer, rvStoreItems, tvPurchaseAllInfo, tvRestore,
          viewGroupWaiting, viewIndicator);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
