/*
 * Binds the share-subtitle layout: a ConstraintLayout root holding four button groups, four icons,
 * a middle guideline, a share-area view, three text views and a Conductor ChangeHandlerFrameLayout
 * container. Callers either inflate the layout through one of the two inflate methods or hand an
 * already inflated tree to bind. Both paths end in bind, which resolves all fourteen children by
 * id and returns an instance only if every one is present, otherwise it throws. The fields are
 * final and public, so holders read the views straight from them.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class SubControllerShareSubtitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The buttons are typed as ConstraintLayout, so the layout must use that class at these ids or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout btnCopyToClipboard;

  @NonNull
  public final ConstraintLayout btnMoreOtherApps;

  @NonNull
  public final ConstraintLayout btnSaveToFile;

  @NonNull
  public final ConstraintLayout btnSendToMail;

  /**
   * A Guideline only positions constraints and draws nothing; holding it lets code move it through
   * its guide setters at run time.
   */
  @NonNull
  public final Guideline guideMiddle;

  @NonNull
  public final ImageView icClipboard;

  @NonNull
  public final ImageView icMoreOtherApps;

  @NonNull
  public final ImageView icSaveFile;

  @NonNull
  public final ImageView icSendToMail;

  /**
   * Typed as Conductor's ChangeHandlerFrameLayout, so the element at loading_controller must be
   * that class or a subclass.
   */
  @NonNull
  public final ChangeHandlerFrameLayout loadingController;

  /**
   * Declared as plain View, so any view class at share_buttons_area satisfies the lookup.
   */
  @NonNull
  public final View shareButtonsArea;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvVideoSaved;

  @NonNull
  public final TextView tvVideoSavedMessage;

  /**
   * Takes views bind has already resolved and checks nothing itself; being private, no other path
   * can build a binding with missing views.
   */
  private SubControllerShareSubtitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnCopyToClipboard, @NonNull ConstraintLayout btnMoreOtherApps,
      @NonNull ConstraintLayout btnSaveToFile, @NonNull ConstraintLayout btnSendToMail,
      @NonNull Guideline guideMiddle, @NonNull ImageView icClipboard,
      @NonNull ImageView icMoreOtherApps, @NonNull ImageView icSaveFile,
      @NonNull ImageView icSendToMail, @NonNull ChangeHandlerFrameLayout loadingController,
      @NonNull View shareButtonsArea, @NonNull TextView tvShare, @NonNull TextView tvVideoSaved,
      @NonNull TextView tvVideoSavedMessage) {
    this.rootView = rootView;
    this.btnCopyToClipboard = btnCopyToClipboard;
    this.btnMoreOtherApps = btnMoreOtherApps;
    this.btnSaveToFile = btnSaveToFile;
    this.btnSendToMail = btnSendToMail;
    this.guideMiddle = guideMiddle;
    this.icClipboard = icClipboard;
    this.icMoreOtherApps = icMoreOtherApps;
    this.icSaveFile = icSaveFile;
    this.icSendToMail = icSendToMail;
    this.loadingController = loadingController;
    this.shareButtonsArea = shareButtonsArea;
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
  public static SubControllerShareSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params, and the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubControllerShareSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, while
    // parent still supplies layout params. Attachment happens afterwards through addView;
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.sub_controller_share_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubControllerShareSubtitleBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a failed lookup can be reported by name.
    int id;
    // Lookups run in field order, and the first null leaves the labeled block with id still set.
    // For example, if guide_middle is missing, the four btn_* lookups succeed, the ic_* lookups
    // never run, and guide_middle is reported.
    missingId: {
      id = R.id.btn_copy_to_clipboard;
      ConstraintLayout btnCopyToClipboard = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyToClipboard == null) {
        break missingId;
      }

      id = R.id.btn_more_other_apps;
      ConstraintLayout btnMoreOtherApps = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreOtherApps == null) {
        break missingId;
      }

      id = R.id.btn_save_to_file;
      ConstraintLayout btnSaveToFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToFile == null) {
        break missingId;
      }

      id = R.id.btn_send_to_mail;
      ConstraintLayout btnSendToMail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendToMail == null) {
        break missingId;
      }

      id = R.id.guide_middle;
      Guideline guideMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guideMiddle == null) {
        break missingId;
      }

      id = R.id.ic_clipboard;
      ImageView icClipboard = ViewBindings.findChildViewById(rootView, id);
      if (icClipboard == null) {
        break missingId;
      }

      id = R.id.ic_more_other_apps;
      ImageView icMoreOtherApps = ViewBindings.findChildViewById(rootView, id);
      if (icMoreOtherApps == null) {
        break missingId;
      }

      id = R.id.ic_save_file;
      ImageView icSaveFile = ViewBindings.findChildViewById(rootView, id);
      if (icSaveFile == null) {
        break missingId;
      }

      id = R.id.ic_send_to_mail;
      ImageView icSendToMail = ViewBindings.findChildViewById(rootView, id);
      if (icSendToMail == null) {
        break missingId;
      }

      id = R.id.loading_controller;
      ChangeHandlerFrameLayout loadingController = ViewBindings.findChildViewById(rootView, id);
      if (loadingController == null) {
        break missingId;
      }

      id = R.id.share_buttons_area;
      View shareButtonsArea = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonsArea == null) {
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

      // The root must be a ConstraintLayout; any other root fails with ClassCastException here,
      // after all children were found.
      return new SubControllerShareSubtitleBinding((ConstraintLayout) rootView, btnCopyToClipboard,
          btnMoreOtherApps, btnSaveToFile, btnSendToMail, guideMiddle, icClipboard, icMoreOtherApps,
          icSaveFile, icSendToMail, loadingController, shareButtonsArea, tvShare, tvVideoSaved,
          tvVideoSavedMessage);
    }
    // getResourceName yields the full package:type/entry name, which the exception message carries
    // so a mismatched layout points at the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
