/*
 * Binds the controller_deco_add_audio_sub_list layout by resolving a RecyclerView and two
 * TextViews below a ConstraintLayout root into final fields. Either inflate overload builds the
 * tree and passes its root to bind. bind looks the views up in field order and constructs the
 * instance only when all are present; otherwise it throws with the name of the first absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContents;

  @NonNull
  public final TextView tvHelpMessage;

  @NonNull
  public final TextView tvNoticeMessage;

  /**
   * Called only from bind, after each argument has been checked for null.
   */
  private ControllerDecoAddAudioSubListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContents, @NonNull TextView tvHelpMessage,
      @NonNull TextView tvNoticeMessage) {
    this.rootView = rootView;
    this.rvContents = rvContents;
    this.tvHelpMessage = tvHelpMessage;
    this.tvNoticeMessage = tvNoticeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params apply while the root
    // is attached explicitly below. Passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_contents;
      RecyclerView rvContents = ViewBindings.findChildViewById(rootView, id);
      if (rvContents == null) {
        break missingId;
      }

      id = R.id.tv_help_message;
      TextView tvHelpMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpMessage == null) {
        break missingId;
      }

      id = R.id.tv_notice_message;
      TextView tvNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeMessage == null) {
        break missingId;
      }

      // The cast means the layout's top element must be a ConstraintLayout.
      return new ControllerDecoAddAudioSubListBinding((ConstraintLayout) rootView, rvContents,
          tvHelpMessage, tvNoticeMessage);
    }
    // Reached only through a break, when id holds the first lookup that returned null.
    // getResourceName turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
