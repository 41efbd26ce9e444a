/*
 * Wraps the layout_google_play_problem view tree and exposes its login button, its retry button
 * and its description text as final fields. Inflation goes through bind, which finds btn_login,
 * btn_retry and google_play_problem_desc in that order. On the first missing view it throws a
 * NullPointerException carrying that ID's resource name instead of returning a partial binding.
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

public final class LayoutGooglePlayProblemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final TextView googlePlayProblemDesc;

  private LayoutGooglePlayProblemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLogin, @NonNull Button btnRetry, @NonNull TextView googlePlayProblemDesc) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRetry = btnRetry;
    this.googlePlayProblemDesc = googlePlayProblemDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGooglePlayProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGooglePlayProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the value passed to bind is
    // the layout root and not the parent. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_google_play_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGooglePlayProblemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only path to the exception below; reaching the return
    // means all three views were found.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.google_play_problem_desc;
      TextView googlePlayProblemDesc = ViewBindings.findChildViewById(rootView, id);
      if (googlePlayProblemDesc == null) {
        break missingId;
      }

      return new LayoutGooglePlayProblemBinding((ConstraintLayout) rootView, btnLogin, btnRetry,
          googlePlayProblemDesc);
    }
    // Resolves the numeric ID left in id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
