/*
 * Gives typed access to the ten child views of the rv_cell_media_stock_item layout. Among them are
 * a TextureView, an SWFView from the com.syletia.swfinterface library and a nested
 * ConstraintLayout. The inflate overloads build the tree from the layout and pass its root to
 * bind, and bind can also take a view inflated elsewhere. bind looks each child up by id in a
 * fixed order and builds an instance, through the private constructor, only once all ten are
 * found, so every public field is non-null. The root itself must be a ConstraintLayout.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class RvCellMediaStockItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  @NonNull
  public final SWFView downloadIndicator;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivPremium;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final TextView tvDuration;

  /**
   * Found by id among the root's children, so it is a nested ConstraintLayout, not the root.
   */
  @NonNull
  public final ConstraintLayout videoContainer;

  @NonNull
  public final TextureView videoContent;

  private RvCellMediaStockItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull SWFView downloadIndicator, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivDownload, @NonNull ImageView ivPremium, @NonNull ImageView ivPreview,
      @NonNull ImageView thumbnailView, @NonNull TextView tvDuration,
      @NonNull ConstraintLayout videoContainer, @NonNull TextureView videoContent) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.downloadIndicator = downloadIndicator;
    this.ivBookmark = ivBookmark;
    this.ivDownload = ivDownload;
    this.ivPremium = ivPremium;
    this.ivPreview = ivPreview;
    this.thumbnailView = thumbnailView;
    this.tvDuration = tvDuration;
    this.videoContainer = videoContainer;
    this.videoContent = videoContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMediaStockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMediaStockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root pick up layout params for that
    // parent. When attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.rv_cell_media_stock_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMediaStockItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a missing view breaks out of this block, id still
    // holds that view's id. With both iv_bookmark and iv_preview absent, only iv_bookmark is
    // reported, since lookups stop at the first failure.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.download_indicator;
      SWFView downloadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (downloadIndicator == null) {
        break missingId;
      }

      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_premium;
      ImageView ivPremium = ViewBindings.findChildViewById(rootView, id);
      if (ivPremium == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.video_container;
      ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_content;
      TextureView videoContent = ViewBindings.findChildViewById(rootView, id);
      if (videoContent == null) {
        break missingId;
      }

      // The root is cast, not looked up, and throws ClassCastException if it is not a
      // ConstraintLayout.
      return new RvCellMediaStockItemBinding((ConstraintLayout) rootView, dimView,
          downloadIndicator, ivBookmark, ivDownload, ivPremium, ivPreview, thumbnailView,
          tvDuration, videoContainer, videoContent);
    }
    // Converts the missing int id into its package:type/entry resource name so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
