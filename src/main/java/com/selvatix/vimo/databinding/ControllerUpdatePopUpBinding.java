/*
 * Binds the controller_update_pop_up layout: a close button, an image, three text views, a
 * YouTubePlayerView inside a video area, and a goToYoutube layout. bind checks nine required ids
 * in a fixed order and stops at the first one missing. Three other ids are looked up without a
 * check and may come back null. The resulting fields are read directly by callers, with getRoot
 * returning the ConstraintLayout that contains them.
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

import com.selvatix.vimo.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class ControllerUpdatePopUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @Nullable
  public final View contentArea;

  @NonNull
  public final ConstraintLayout goToYoutube;

  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView ivUpdateImage;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvNoticeMessage;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final ConstraintLayout videoArea;

  @NonNull
  public final ImageView youtubeIcon;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private ControllerUpdatePopUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @Nullable View contentArea, @NonNull ConstraintLayout goToYoutube,
      @Nullable Guideline guidelineLeft, @Nullable Guideline guidelineRight,
      @NonNull ImageView ivUpdateImage, @NonNull TextView tvDesc,
      @NonNull TextView tvNoticeMessage, @NonNull TextView tvSubtitle,
      @NonNull ConstraintLayout videoArea, @NonNull ImageView youtubeIcon,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.contentArea = contentArea;
    this.goToYoutube = goToYoutube;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ivUpdateImage = ivUpdateImage;
    this.tvDesc = tvDesc;
    this.tvNoticeMessage = tvNoticeMessage;
    this.tvSubtitle = tvSubtitle;
    this.videoArea = videoArea;
    this.youtubeIcon = youtubeIcon;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerUpdatePopUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerUpdatePopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, and attachment happens afterwards through addView,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_update_pop_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerUpdatePopUpBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The close button is the first required check, so a layout missing every view reports
      // btn_close.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      View contentArea = ViewBindings.findChildViewById(rootView, R.id.content_area);

      // The optional lookup above passes its id directly and leaves id untouched, so the exception
      // can never name content_area or either guideline.
      id = R.id.go_to_youtube;
      ConstraintLayout goToYoutube = ViewBindings.findChildViewById(rootView, id);
      if (goToYoutube == null) {
        break missingId;
      }

      // Optional views: may be absent in some layout variants.
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);

      // No break follows this lookup, so a null guideline is kept and the binding is still built.
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);

      id = R.id.iv_update_image;
      ImageView ivUpdateImage = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateImage == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_notice_message;
      TextView tvNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeMessage == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.video_area;
      ConstraintLayout videoArea = ViewBindings.findChildViewById(rootView, id);
      if (videoArea == null) {
        break missingId;
      }

      id = R.id.youtube_icon;
      ImageView youtubeIcon = ViewBindings.findChildViewById(rootView, id);
      if (youtubeIcon == null) {
        break missingId;
      }

      id = R.id.youtube_player_view;
      // bind only finds this player view and stores the reference; it does no setup on it.
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so any other root type throws a
      // ClassCastException at this point.
      return new ControllerUpdatePopUpBinding((ConstraintLayout) rootView, btnClose, contentArea,
          goToYoutube, guidelineLeft, guidelineRight, ivUpdateImage, tvDesc, tvNoticeMessage,
          tvSubtitle, videoArea, youtubeIcon, youtubePlayerView);
    }
    // The id here always belongs to a required view, because only required steps assign it before
    // breaking out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
