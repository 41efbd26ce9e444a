/*
 * Wraps the update-banner cell layout so callers get its ConstraintLayout root and six child views
 * as typed, final fields instead of repeated lookups. Both inflate overloads funnel into bind,
 * which resolves every child by id and either returns a fully populated instance or throws, so no
 * field is ever left null. After construction an instance holds only references into the inflated
 * view tree and never changes them.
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

public final class RvCellUpdateBannerBinding implements ViewBinding {
  /**
   * Root of the cell; bind casts the view it receives to ConstraintLayout, so the layout's top
   * element must be that class or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerBadges;

  @NonNull
  public final ImageView bannerBgImage;

  @NonNull
  public final ConstraintLayout bannerContent;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final TextView bannerSubtitle;

  @NonNull
  public final TextView bannerTitle;

  /**
   * Private, so instances come only from bind, and only after every required view was found.
   */
  private RvCellUpdateBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerBadges, @NonNull ImageView bannerBgImage,
      @NonNull ConstraintLayout bannerContent, @NonNull ImageView bannerImage,
      @NonNull TextView bannerSubtitle, @NonNull TextView bannerTitle) {
    this.rootView = rootView;
    this.bannerBadges = bannerBadges;
    this.bannerBgImage = bannerBgImage;
    this.bannerContent = bannerContent;
    this.bannerImage = bannerImage;
    this.bannerSubtitle = bannerSubtitle;
    this.bannerTitle = bannerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellUpdateBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellUpdateBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the new root rather than the
    // parent, which bind needs. Passing parent still gives the root layout params from that
    // container. Calling with attachToParent true and a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.rv_cell_update_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellUpdateBannerBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a failed lookup can be reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one id is reported; if
    // banner_content and banner_image are both absent, the message names banner_content.
    missingId: {
      id = R.id.banner_badges;
      LinearLayout bannerBadges = ViewBindings.findChildViewById(rootView, id);
      if (bannerBadges == null) {
        break missingId;
      }

      id = R.id.banner_bg_image;
      ImageView bannerBgImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerBgImage == null) {
        break missingId;
      }

      id = R.id.banner_content;
      ConstraintLayout bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      id = R.id.banner_image;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_subtitle;
      TextView bannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerSubtitle == null) {
        break missingId;
      }

      id = R.id.banner_title;
      TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerTitle == null) {
        break missingId;
      }

      return new RvCellUpdateBannerBinding((ConstraintLayout) rootView, bannerBadges, bannerBgImage,
          bannerContent, bannerImage, bannerSubtitle, bannerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
