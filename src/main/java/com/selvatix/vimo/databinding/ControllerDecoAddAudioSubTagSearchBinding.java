/*
 * Binds the controller_deco_add_audio_sub_tag_search layout: an ImageButton, a nested
 * ConstraintLayout, a Conductor ChangeHandlerFrameLayout, two RecyclerViews and two TextViews
 * under a ConstraintLayout root. inflate builds the tree and passes its root to bind. bind
 * resolves all seven children in declaration order, and any missing one aborts construction with
 * an exception naming that id. A returned binding therefore has every field non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubTagSearchBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * containerRecommendedTag and containerSearchResult are bound side by side. The binding sets no
   * visibility on either, so choosing which one is shown is left to the caller.
   */
  @NonNull
  public final ConstraintLayout containerRecommendedTag;

  @NonNull
  public final ChangeHandlerFrameLayout containerSearchResult;

  /**
   * Neither RecyclerView gets an adapter or layout manager here, so the caller must set both
   * before any items appear.
   */
  @NonNull
  public final RecyclerView rvCurrentTags;

  @NonNull
  public final RecyclerView rvRecommendedTags;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvTitle;

  private ControllerDecoAddAudioSubTagSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ConstraintLayout containerRecommendedTag,
      @NonNull ChangeHandlerFrameLayout containerSearchResult,
      @NonNull RecyclerView rvCurrentTags, @NonNull RecyclerView rvRecommendedTags,
      @NonNull TextView tvRecommendTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerRecommendedTag = containerRecommendedTag;
    this.containerSearchResult = containerSearchResult;
    this.rvCurrentTags = rvCurrentTags;
    this.rvRecommendedTags = rvRecommendedTags;
    this.tvRecommendTitle = tvRecommendTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubTagSearchBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params come from no container and the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubTagSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the view returned is this layout's root. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_tag_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubTagSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // R.id.btn_back is also used by other layouts, but the lookup is scoped to this rootView,
      // and here the view must be an ImageButton or the cast fails.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.container_recommended_tag;
      ConstraintLayout containerRecommendedTag = ViewBindings.findChildViewById(rootView, id);
      if (containerRecommendedTag == null) {
        break missingId;
      }

      id = R.id.container_search_result;
      ChangeHandlerFrameLayout containerSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (containerSearchResult == null) {
        break missingId;
      }

      id = R.id.rv_current_tags;
      RecyclerView rvCurrentTags = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrentTags == null) {
        break missingId;
      }

      id = R.id.rv_recommended_tags;
      RecyclerView rvRecommendedTags = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommendedTags == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a ConstraintLayout for this
      // cast.
      return new ControllerDecoAddAudioSubTagSearchBinding((ConstraintLayout) rootView, btnBack,
          containerRecommendedTag, containerSearchResult, rvCurrentTags, rvRecommendedTags,
          tvRecommendTitle, tvTitle);
    }
    // id still holds the lookup that failed, turned here into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
