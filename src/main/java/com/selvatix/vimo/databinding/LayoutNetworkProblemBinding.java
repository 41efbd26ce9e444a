/*
 * Wraps layout_network_problem and gives typed access to a retry button, a send-mail button and a
 * description text. Both inflate overloads end in bind, which resolves btn_retry, btn_send_mail
 * and network_problem_desc in that order. It throws a NullPointerException naming the first one
 * missing, so no instance is built with a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class LayoutNetworkProblemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btn_retry is the same ID that LayoutGooglePlayProblemBinding uses. Each bind searches only the
   * tree it is given, so with separate trees the two bindings never pick up each other's button.
   */
  @NonNull
  public final Button btnRetry;

  @NonNull
  public final Button btnSendMail;

  @NonNull
  public final TextView networkProblemDesc;

  private LayoutNetworkProblemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRetry,
      @NonNull Button btnSendMail, @NonNull TextView networkProblemDesc) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnSendMail = btnSendMail;
    this.networkProblemDesc = networkProblemDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means the layout root, not the parent, comes back and is passed to
    // bind; a true attachToParent then attaches it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_network_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkProblemBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks here with id still set, skipping the constructor; e.g. a
    // missing btn_send_mail is reported before network_problem_desc is ever searched.
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_send_mail;
      Button btnSendMail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMail == null) {
        break missingId;
      }

      id = R.id.network_problem_desc;
      TextView networkProblemDesc = ViewBindings.findChildViewById(rootView, id);
      if (networkProblemDesc == null) {
        break missingId;
      }

      return new LayoutNetworkProblemBinding((ConstraintLayout) rootView, btnRetry, btnSendMail,
          networkProblemDesc);
    }
    // Converts the failing ID into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
