/*
 * Binds the controller_icon_hdialog layout, whose root is a FrameLayout rather than a
 * ConstraintLayout. It exposes an ImageButton, two Buttons, a LinearLayout, an ImageView, a
 * FrameLayout and two TextViews. Both inflate overloads funnel into bind, which looks up the eight
 * children in order and throws a NullPointerException naming the first missing ID. On success it
 * builds an instance holding these final references.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerIconHdialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnFirst;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final LinearLayout containerIconHdialog;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Declared as a FrameLayout, so the separator view in the layout must be a FrameLayout or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ControllerIconHdialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnFirst, @NonNull Button btnSecond,
      @NonNull LinearLayout containerIconHdialog, @NonNull ImageView ivIcon,
      @NonNull FrameLayout separator, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFirst = btnFirst;
    this.btnSecond = btnSecond;
    this.containerIconHdialog = containerIconHdialog;
    this.ivIcon = ivIcon;
    this.separator = separator;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerIconHdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerIconHdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is passed only for layout params. Attaching is done by addView below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_icon_hdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerIconHdialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any null lookup, control leaves this block with id naming that view. For example, if only
    // tv_desc is missing, the first six lookups succeed, tv_title is never searched, and the
    // message names tv_desc.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_first;
      Button btnFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst == null) {
        break missingId;
      }

      id = R.id.btn_second;
      Button btnSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.container_icon_hdialog;
      LinearLayout containerIconHdialog = ViewBindings.findChildViewById(rootView, id);
      if (containerIconHdialog == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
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

      // The cast to FrameLayout matches this layout's root; passing a root of another type throws
      // ClassCastException after all eight lookups succeed.
      return new ControllerIconHdialogBinding((FrameLayout) rootView, btnClose, btnFirst, btnSecond,
          containerIconHdialog, ivIcon, separator, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here rather than returning null, so bind never yields a
    // binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
