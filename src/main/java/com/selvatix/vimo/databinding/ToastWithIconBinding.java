/*
 * Wraps the toast_with_icon layout: a LinearLayout root holding an ImageView and a TextView.
 * inflate builds the view tree, optionally adds it to a parent, and passes it to bind. bind looks
 * up each child by id in a fixed order and builds the holder only when every one is found;
 * otherwise it throws an exception that names the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ToastWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerNetworkCheck;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastMsg;

  private ToastWithIconBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerNetworkCheck, @NonNull ImageView toastIcon,
      @NonNull TextView toastMsg) {
    this.rootView = rootView;
    this.containerNetworkCheck = containerNetworkCheck;
    this.toastIcon = toastIcon;
    this.toastMsg = toastMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a parent give layout params without adding the view;
    // when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.toast_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastWithIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this block skips the return and lands on the throw, with id still holding the
    // lookup that failed.
    missingId: {
      // containerNetworkCheck is the root itself, so it and getRoot return the same LinearLayout.
      LinearLayout containerNetworkCheck = (LinearLayout) rootView;

      id = R.id.toast_icon;
      // findChildViewById searches the views below rootView and yields null when none has this id;
      // the message text is then built from the id.
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_msg;
      TextView toastMsg = ViewBindings.findChildViewById(rootView, id);
      if (toastMsg == null) {
        break missingId;
      }

      return new ToastWithIconBinding((LinearLayout) rootView, containerNetworkCheck, toastIcon,
          toastMsg);
    }
    // Example: if toast_icon is found but toast_msg is not, id holds R.id.toast_msg, and
    // getResourceName turns it into its package:type/entry name, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
