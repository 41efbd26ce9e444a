/*
 * Binds the controller_dialog layout, whose ConstraintLayout root is also exposed as
 * containerPopup, together with a close button, a button container, an icon and two text views.
 * bind checks the five child ids in turn and constructs the binding only when all are found. Both
 * inflate paths end in bind.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout btnsContainer;

  /**
   * Refers to the same ConstraintLayout as rootView rather than to a separate child.
   */
  @NonNull
  public final ConstraintLayout containerPopup;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ControllerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull LinearLayout btnsContainer,
      @NonNull ConstraintLayout containerPopup, @NonNull ImageView ivIcon,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnsContainer = btnsContainer;
    this.containerPopup = containerPopup;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but never attached by the inflater, so root is
    // always the dialog's own ConstraintLayout.
    View root = inflater.inflate(R.layout.controller_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checks run in field order, so if btn_close and tv_title are both missing the exception
      // reports btn_close.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btns_container;
      LinearLayout btnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnsContainer == null) {
        break missingId;
      }

      // containerPopup needs no lookup because it is the root. This cast sits between lookups, so
      // a wrong root type fails here only after btn_close and btns_container were found.
      ConstraintLayout containerPopup = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ControllerDialogBinding((ConstraintLayout) rootView, btnClose, btnsContainer,
          containerPopup, ivIcon, tvDesc, tvTitle);
    }
    // id still holds the last lookup tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
