/*
 * Binds the views of the second share-controller layout to typed fields. These are the back, home
 * and preview buttons, a saved-video icon and label, a prompt text, four share-target images in a
 * container, and a middle guideline. bind looks up each required child in a fixed order and stops
 * at the first one that is absent, throwing with its resource name. The two dummy views are looked
 * up last and may come back null. Both inflate methods create the layout and then defer to bind,
 * so every binding passes the same checks however it was obtained.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerShareV2Binding implements ViewBinding {
  /**
   * The same ConstraintLayout that bind received; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final ImageButton btnPreview;

  @NonNull
  public final ConstraintLayout containerTarget;

  /**
   * Unlike the dummy views, this guideline is required, so bind fails if the layout lacks it.
   */
  @NonNull
  public final Guideline guideMiddle;

  @NonNull
  public final ImageView ivVideoSaved;

  @NonNull
  public final ImageView targetFacebook;

  @NonNull
  public final ImageView targetInstagram;

  @NonNull
  public final ImageView targetOthers;

  @NonNull
  public final ImageView targetYoutube;

  @NonNull
  public final TextView tvShareToWhere;

  @NonNull
  public final TextView tvVideoSaved;

  /**
   * Null when the layout has no view with this ID; check before use.
   */
  @Nullable
  public final View viewLeftDummy;

  /**
   * Null under the same condition as viewLeftDummy.
   */
  @Nullable
  public final View viewRightDummy;

  /**
   * Private, so a binding exists only once bind has found every required view.
   */
  private ControllerShareV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnHome, @NonNull ImageButton btnPreview,
      @NonNull ConstraintLayout containerTarget, @NonNull Guideline guideMiddle,
      @NonNull ImageView ivVideoSaved, @NonNull ImageView targetFacebook,
      @NonNull ImageView targetInstagram, @NonNull ImageView targetOthers,
      @NonNull ImageView targetYoutube, @NonNull TextView tvShareToWhere,
      @NonNull TextView tvVideoSaved, @Nullable View viewLeftDummy, @Nullable View viewRightDummy) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnHome = btnHome;
    this.btnPreview = btnPreview;
    this.containerTarget = containerTarget;
    this.guideMiddle = guideMiddle;
    this.ivVideoSaved = ivVideoSaved;
    this.targetFacebook = targetFacebook;
    this.targetInstagram = targetInstagram;
    this.targetOthers = targetOthers;
    this.targetYoutube = targetYoutube;
    this.tvShareToWhere = tvShareToWhere;
    this.tvVideoSaved = tvVideoSaved;
    this.viewLeftDummy = viewLeftDummy;
    this.viewRightDummy = viewRightDummy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerShareV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerShareV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the new root rather than the parent,
    // while passing parent still lets the root's layout attributes be resolved against it.
    View root = inflater.inflate(R.layout.controller_share_v2, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerShareV2Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Any break below lands after this block with id set to the ID that just failed. Example: if
    // target_instagram is missing, id is R.id.target_instagram and the message names it, even
    // though target_facebook and the earlier views were found.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_home;
      ImageView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_preview;
      ImageButton btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.container_target;
      ConstraintLayout containerTarget = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_share_to_where;
      TextView tvShareToWhere = ViewBindings.findChildViewById(rootView, id);
      if (tvShareToWhere == null) {
        break missingId;
      }

      id = R.id.tv_video_saved;
      TextView tvVideoSaved = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSaved == null) {
        break missingId;
      }

      // The dummy views are optional and may be null.
      View viewLeftDummy = ViewBindings.findChildViewById(rootView, R.id.view_left_dummy);

      // Because these lookups come after every required check and do not set id, they cannot
      // change which ID a failure reports; id is left as R.id.tv_video_saved.
      View viewRightDummy = ViewBindings.findChildViewById(rootView, R.id.view_right_dummy);

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ControllerShareV2Binding((ConstraintLayout) rootView, btnBack, btnHome, btnPreview,
          containerTarget, guideMiddle, ivVideoSaved, targetFacebook, targetInstagram, targetOthers,
          targetYoutube, tvShareToWhere, tvVideoSaved, viewLeftDummy, viewRightDummy);
    }
    // The message is built only on this failure path, from the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
