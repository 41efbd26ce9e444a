package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerBgmCopyrightPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView rvBgmItems;

  private ControllerBgmCopyrightPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull RecyclerView rvBgmItems) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvBgmItems = rvBgmItems;
  }

  /**
   * Narrows ViewBinding's getRoot to LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBgmCopyrightPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBgmCopyrightPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater. When attachToParent is true, parent must be non-null,
    // since the view is added with addView below.
    View root = inflater.inflate(R.layout.controller_bgm_copyright_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBgmCopyrightPopupBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it naming the missing view. For example, if
    // btn_close is absent, the exception reports btn_close.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_bgm_items;
      RecyclerView rvBgmItems = ViewBindings.findChildViewById(rootView, id);
      if (rvBgmItems == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; a different root class throws ClassCastException
      // at this cast.
      return new ControllerBgmCopyrightPopupBinding((LinearLayout) rootView, btnClose, rvBgmItems);
    }
    // Converts the failing int ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
