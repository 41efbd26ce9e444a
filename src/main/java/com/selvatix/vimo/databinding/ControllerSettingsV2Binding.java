/*
 * Binds the controller_settings_v2 layout: a ConstraintLayout root with fifteen required children.
 * They are four ImageView buttons, six LinearLayout rows, three TextViews and two plain Views. An
 * instance comes from inflate or bind. bind checks each ID in a fixed order and stops at the first
 * missing one, so a single absent view fails the whole binding with a NullPointerException. The
 * fields reference views in that one tree and hold no other state.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerSettingsV2Binding implements ViewBinding {
  /**
   * Same view object that was passed to bind, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFacebook;

  @NonNull
  public final ImageView btnInstagram;

  @NonNull
  public final ImageView btnYoutube;

  @NonNull
  public final View followUsArea;

  /**
   * The rows are bound as whole LinearLayout containers. Views inside them that have no lookup in
   * bind get no field here.
   */
  @NonNull
  public final LinearLayout itemExit;

  @NonNull
  public final LinearLayout itemHelp;

  @NonNull
  public final LinearLayout itemPrivacy;

  @NonNull
  public final LinearLayout itemReview;

  @NonNull
  public final LinearLayout itemTutorial;

  @NonNull
  public final LinearLayout itemVlloPremium;

  /**
   * bind sets no text on any TextView. The content shown comes from the layout or from whatever
   * the caller writes into it.
   */
  @NonNull
  public final TextView textAppVersionCode;

  @NonNull
  public final View topArea;

  @NonNull
  public final TextView topTitleView;

  @NonNull
  public final TextView tvFollowUs;

  /**
   * Private, so every instance comes from bind with all sixteen arguments already checked or cast.
   */
  private ControllerSettingsV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnFacebook, @NonNull ImageView btnInstagram,
      @NonNull ImageView btnYoutube, @NonNull View followUsArea, @NonNull LinearLayout itemExit,
      @NonNull LinearLayout itemHelp, @NonNull LinearLayout itemPrivacy,
      @NonNull LinearLayout itemReview, @NonNull LinearLayout itemTutorial,
      @NonNull LinearLayout itemVlloPremium, @NonNull TextView textAppVersionCode,
      @NonNull View topArea, @NonNull TextView topTitleView, @NonNull TextView tvFollowUs) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFacebook = btnFacebook;
    this.btnInstagram = btnInstagram;
    this.btnYoutube = btnYoutube;
    this.followUsArea = followUsArea;
    this.itemExit = itemExit;
    this.itemHelp = itemHelp;
    this.itemPrivacy = itemPrivacy;
    this.itemReview = itemReview;
    this.itemTutorial = itemTutorial;
    this.itemVlloPremium = itemVlloPremium;
    this.textAppVersionCode = textAppVersionCode;
    this.topArea = topArea;
    this.topTitleView = topTitleView;
    this.tvFollowUs = tvFollowUs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching. The root then gets no layout params from its XML until
   * the caller adds it somewhere.
   */
  @NonNull
  public static ControllerSettingsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSettingsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. Attaching, when asked for, happens through addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_settings_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws while the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static ControllerSettingsV2Binding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    // A break from any lookup leaves id holding that lookup's ID for the error message below.
    missingId: {
      // The lookup order matches the field order, so the reported ID is the first absent one in
      // that order.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      ImageView btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btn_instagram;
      ImageView btnInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnInstagram == null) {
        break missingId;
      }

      id = R.id.btn_youtube;
      ImageView btnYoutube = ViewBindings.findChildViewById(rootView, id);
      if (btnYoutube == null) {
        break missingId;
      }

      id = R.id.follow_us_area;
      View followUsArea = ViewBindings.findChildViewById(rootView, id);
      if (followUsArea == null) {
        break missingId;
      }

      // The six rows are checked in the same fixed sequence. If both item_help and item_review are
      // missing, only item_help is reported.
      id = R.id.item_exit;
      LinearLayout itemExit = ViewBindings.findChildViewById(rootView, id);
      if (itemExit == null) {
        break missingId;
      }

      id = R.id.item_help;
      LinearLayout itemHelp = ViewBindings.findChildViewById(rootView, id);
      if (itemHelp == null) {
        break missingId;
      }

      id = R.id.item_privacy;
      LinearLayout itemPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacy == null) {
        break missingId;
      }

      id = R.id.item_review;
      LinearLayout itemReview = ViewBindings.findChildViewById(rootView, id);
      if (itemReview == null) {
        break missingId;
      }

      id = R.id.item_tutorial;
      LinearLayout itemTutorial = ViewBindings.findChildViewById(rootView, id);
      if (itemTutorial == null) {
        break missingId;
      }

      id = R.id.item_vllo_premium;
      LinearLayout itemVlloPremium = ViewBindings.findChildViewById(rootView, id);
      if (itemVlloPremium == null) {
        break missingId;
      }

      id = R.id.text_app_version_code;
      TextView textAppVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (textAppVersionCode == null) {
        break missingId;
      }

      id = R.id.top_area;
      View topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      // This ID is spelled in camelCase, unlike the others. The R.id constant and the reported
      // resource name keep that spelling, and renaming it in the layout means changing this
      // reference too.
      id = R.id.topTitleView;
      TextView topTitleView = ViewBindings.findChildViewById(rootView, id);
      if (topTitleView == null) {
        break missingId;
      }

      id = R.id.tv_follow_us;
      TextView tvFollowUs = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUs == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout, even when
      // all fifteen children were found.
      return new ControllerSettingsV2Binding((ConstraintLayout) rootView, btnBack, btnFacebook,
          btnInstagram, btnYoutube, followUsArea, itemExit, itemHelp, itemPrivacy, itemReview,
          itemTutorial, itemVlloPremium, textAppVersionCode, topArea, topTitleView, tvFollowUs);
    }
    // Reached only by a break. For example, if only tv_follow_us is missing, every earlier lookup
    // succeeds and the message ends with a name of the form package:id/tv_follow_us.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
