/*
 * Holds typed references to the twelve children of the controller_paid_item_display layout, six of
 * them Guidelines, under a ConstraintLayout root. The inflate overloads inflate the layout and may
 * attach it, then delegate to bind, which resolves every child by id in a fixed order. The
 * instance is built only after all twelve lookups succeed, so every public field is non-null.
 * Otherwise bind throws with the resource name of the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerPaidItemDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so callers get no widget-specific methods for this child.
   */
  @NonNull
  public final View backgroundArea;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnGoToStore;

  /**
   * The six Guideline fields are required like any visible widget, so removing one from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft10;

  @NonNull
  public final Guideline guidelineLeft3;

  @NonNull
  public final Guideline guidelineRight90;

  @NonNull
  public final Guideline guidelineRight97;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final TextView pageDesc;

  @NonNull
  public final TextView paidFeatureExportDesc;

  @NonNull
  public final RecyclerView paidItemContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ControllerPaidItemDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundArea, @NonNull ImageButton btnCancel, @NonNull Button btnGoToStore,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineLeft10,
      @NonNull Guideline guidelineLeft3, @NonNull Guideline guidelineRight90,
      @NonNull Guideline guidelineRight97, @NonNull Guideline guidelineTop,
      @NonNull TextView pageDesc, @NonNull TextView paidFeatureExportDesc,
      @NonNull RecyclerView paidItemContainer) {
    this.rootView = rootView;
    this.backgroundArea = backgroundArea;
    this.btnCancel = btnCancel;
    this.btnGoToStore = btnGoToStore;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft10 = guidelineLeft10;
    this.guidelineLeft3 = guidelineLeft3;
    this.guidelineRight90 = guidelineRight90;
    this.guidelineRight97 = guidelineRight97;
    this.guidelineTop = guidelineTop;
    this.pageDesc = pageDesc;
    this.paidFeatureExportDesc = paidFeatureExportDesc;
    this.paidItemContainer = paidItemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerPaidItemDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerPaidItemDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true LayoutInflater would return the parent; attaching
    // is done through addView so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.controller_paid_item_display, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerPaidItemDisplayBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id set.
    int id;
    // Lookups run in a fixed order. A layout lacking guideline_top passes the first eight checks
    // and breaks at the ninth, with id equal to R.id.guideline_top, and the three later children
    // are never looked up.
    missingId: {
      id = R.id.background_area;
      View backgroundArea = ViewBindings.findChildViewById(rootView, id);
      if (backgroundArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_go_to_store;
      Button btnGoToStore = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToStore == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_left_10;
      Guideline guidelineLeft10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft10 == null) {
        break missingId;
      }

      id = R.id.guideline_left_3;
      Guideline guidelineLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft3 == null) {
        break missingId;
      }

      id = R.id.guideline_right_90;
      Guideline guidelineRight90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight90 == null) {
        break missingId;
      }

      id = R.id.guideline_right_97;
      Guideline guidelineRight97 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight97 == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.page_desc;
      TextView pageDesc = ViewBindings.findChildViewById(rootView, id);
      if (pageDesc == null) {
        break missingId;
      }

      id = R.id.paid_feature_export_desc;
      TextView paidFeatureExportDesc = ViewBindings.findChildViewById(rootView, id);
      if (paidFeatureExportDesc == null) {
        break missingId;
      }

      id = R.id.paid_item_container;
      RecyclerView paidItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (paidItemContainer == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root; any other root type raises ClassCastException
      // here, not the missing-view error.
      return new ControllerPaidItemDisplayBinding((ConstraintLayout) rootView, backgroundArea,
          btnCancel, btnGoToStore, guidelineBottom, guidelineLeft10, guidelineLeft3,
          guidelineRight90, guidelineRight97, guidelineTop, pageDesc, paidFeatureExportDesc,
          paidItemContainer);
    }
    // Reached only after a break. The numeric id is turned back into its full resource name so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child never yields a partial binding; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
