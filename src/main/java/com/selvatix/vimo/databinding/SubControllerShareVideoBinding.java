/*
 * Binds the share-video layout: a ConstraintLayout root with a text button, a LinearLayout
 * container, a middle guideline, a saved-state image, six share-target images and three text
 * views. The inflate overloads build the tree and pass it to bind, and callers with an existing
 * tree can call bind directly. bind resolves all thirteen children by id and returns an instance
 * only when each is present; otherwise it throws naming the first absent id. The public final
 * fields are then read by whatever code drives the screen.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class SubControllerShareVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView; since Button extends TextView, either kind of element at this id satisfies
   * the lookup.
   */
  @NonNull
  public final TextView btnCheckExportedFile;

  /**
   * Only the container itself is bound; bind finds each target icon by its own id wherever it sits
   * below the root, independent of this container.
   */
  @NonNull
  public final LinearLayout containerTarget;

  @NonNull
  public final Guideline guideMiddle;

  @NonNull
  public final ImageView ivVideoSaved;

  /**
   * Each of the six target images is required; removing any from the layout makes bind throw
   * instead of leaving a null field.
   */
  @NonNull
  public final ImageView targetClipboard;

  @NonNull
  public final ImageView targetEmail;

  @NonNull
  public final ImageView targetFacebook;

  @NonNull
  public final ImageView targetInstagram;

  @NonNull
  public final ImageView targetOthers;

  @NonNull
  public final ImageView targetYoutube;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvVideoSaved;

  @NonNull
  public final TextView tvVideoSavedMessage;

  /**
   * Private and unchecked; bind is the only caller and passes views it has already verified as
   * non-null.
   */
  private SubControllerShareVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCheckExportedFile, @NonNull LinearLayout containerTarget,
      @NonNull Guideline guideMiddle, @NonNull ImageView ivVideoSaved,
      @NonNull ImageView targetClipboard, @NonNull ImageView targetEmail,
      @NonNull ImageView targetFacebook, @NonNull ImageView targetInstagram,
      @NonNull ImageView targetOthers, @NonNull ImageView targetYoutube, @NonNull TextView tvShare,
      @NonNull TextView tvVideoSaved, @NonNull TextView tvVideoSavedMessage) {
    this.rootView = rootView;
    this.btnCheckExportedFile = btnCheckExportedFile;
    this.containerTarget = containerTarget;
    this.guideMiddle = guideMiddle;
    this.ivVideoSaved = ivVideoSaved;
    this.targetClipboard = targetClipboard;
    this.targetEmail = targetEmail;
    this.targetFacebook = targetFacebook;
    this.targetInstagram = targetInstagram;
    this.targetOthers = targetOthers;
    this.targetYoutube = targetYoutube;
    this.tvShare = tvShare;
    this.tvVideoSaved = tvVideoSaved;
    this.tvVideoSavedMessage = tvVideoSavedMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubControllerShareVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no layout params until the caller adds getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubControllerShareVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; parent only supplies
    // layout params. With attachToParent true, addView attaches it, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.sub_controller_share_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubControllerShareVideoBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a failed lookup can be reported by name.
    int id;
    // Lookups follow field order and stop at the first null. If target_facebook is absent, the
    // four lookups before it and the two target lookups before it succeed, target_instagram onward
    // never runs, and the message names target_facebook.
    missingId: {
      id = R.id.btn_check_exported_file;
      TextView btnCheckExportedFile = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckExportedFile == null) {
        break missingId;
      }

      id = R.id.container_target;
      LinearLayout containerTarget = ViewBindings.findChildViewById(rootView, id);
      if (containerTarget == null) {
        break missingId;
      }

      id = R.id.guide_middle;
      Guideline guideMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guideMiddle == null) {
        break missingId;
      }

      id = R.id.iv_video_saved;
      ImageView ivVideoSaved = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSaved == null) {
        break missingId;
      }

      id = R.id.target_clipboard;
      ImageView targetClipboard = ViewBindings.findChildViewById(rootView, id);
      if (targetClipboard == null) {
        break missingId;
      }

      id = R.id.target_email;
      ImageView targetEmail = ViewBindings.findChildViewById(rootView, id);
      if (targetEmail == null) {
        break missingId;
      }

      id = R.id.target_facebook;
      ImageView targetFacebook = ViewBindings.findChildViewById(rootView, id);
      if (targetFacebook == null) {
        break missingId;
      }

      id = R.id.target_instagram;
      ImageView targetInstagram = ViewBindings.findChildViewById(rootView, id);
      if (targetInstagram == null) {
        break missingId;
      }

      id = R.id.target_others;
      ImageView targetOthers = ViewBindings.findChildViewById(rootView, id);
      if (targetOthers == null) {
        break missingId;
      }

      id = R.id.target_youtube;
      ImageView targetYoutube = ViewBindings.findChildViewById(rootView, id);
      if (targetYoutube == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_video_saved;
      TextView tvVideoSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSaved == null) {
        break missingId;
      }

      id = R.id.tv_video_saved_message;
      TextView tvVideoSavedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSavedMessage == null) {
        break missingId;
      }

      // Casting requires a ConstraintLayout root; another root class fails here with
      // ClassCastException even though every child was found.
      return new SubControllerShareVideoBinding((ConstraintLayout) rootView, btnCheckExportedFile,
          containerTarget, guideMiddle, ivVideoSaved, targetClipboard, targetEmail, targetFacebook,
          targetInstagram, targetOthers, targetYoutube, tvShare, tvVideoSaved, tvVideoSavedMessage);
    }
    // The full resource name of the last id tried goes into the message, so the failure identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
