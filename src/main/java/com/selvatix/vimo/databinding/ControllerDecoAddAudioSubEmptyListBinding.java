/*
 * Binds the controller_deco_add_audio_sub_empty_list layout, rooted at a ConstraintLayout, to a
 * holder of two TextViews. inflate creates the tree, attaches it to a parent only on request, and
 * passes it to bind. bind requires both views to exist and reports the first one missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubEmptyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvHelpMessage;

  @NonNull
  public final TextView tvNoticeMessage;

  private ControllerDecoAddAudioSubEmptyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvHelpMessage, @NonNull TextView tvNoticeMessage) {
    this.rootView = rootView;
    this.tvHelpMessage = tvHelpMessage;
    this.tvNoticeMessage = tvNoticeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only supplies layout params. Adding the view to parent is left to the flag
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubEmptyListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.tv_help_message;
      TextView tvHelpMessage = rootView.findViewById(id);
      if (tvHelpMessage == null) {
        break missingId;
      }

      id = R.id.tv_notice_message;
      TextView tvNoticeMessage = rootView.findViewById(id);
      if (tvNoticeMessage == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException is thrown.
      return new ControllerDecoAddAudioSubEmptyListBinding((ConstraintLayout) rootView,
          tvHelpMessage, tvNoticeMessage);
    }
    // Example: if tv_help_message is found but tv_notice_message is not, id holds
    // R.id.tv_notice_message and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
