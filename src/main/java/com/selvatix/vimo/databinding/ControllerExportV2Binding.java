/*
 * Gives typed access to the views of the export screen layout, R.layout.controller_export_v2, as
 * twenty-seven public fields. The fields mix ConstraintLayout rows, plain View fields, a Conductor
 * ChangeHandlerFrameLayout and an SWFView. inflate builds the tree and passes its root to bind.
 * bind looks up each descendant by ID in a fixed order and calls the private constructor only when
 * all are present. Any absent view ends bind with a NullPointerException naming the first missing
 * ID, so a returned binding always has every field set. getRoot hands back the root the binding
 * was built from.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

/**
 * All fields are final and assigned once, so one binding belongs to exactly one inflated tree; a
 * new inflate or bind call is needed for another tree.
 */
public final class ControllerExportV2Binding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ConstraintLayout btnExport;

  @NonNull
  public final ConstraintLayout btnExportWithAds;

  @NonNull
  public final ConstraintLayout btnFormatGif;

  @NonNull
  public final ConstraintLayout btnFormatSubtitle;

  @NonNull
  public final ConstraintLayout btnFormatVideo;

  @NonNull
  public final ConstraintLayout btnPremium;

  @NonNull
  public final FrameLayout containerWait;

  /**
   * Typed as plain View, like the three focus views and topMenuArea, so only View methods such as
   * visibility and listeners are available on them without a cast.
   */
  @NonNull
  public final View exportBtnArea;

  @NonNull
  public final View focusFormatGif;

  @NonNull
  public final View focusFormatSubtitle;

  @NonNull
  public final View focusFormatVideo;

  @NonNull
  public final LinearLayout formatArea;

  @NonNull
  public final ImageView ivExportIcon;

  @NonNull
  public final ImageView ivExportIcon2;

  @NonNull
  public final ImageView ivPremiumIcon;

  @NonNull
  public final ImageView ivSubtitlePremium;

  /**
   * A Conductor container view that a Router can host controllers in; this binding only exposes it
   * and attaches nothing to it.
   */
  @NonNull
  public final ChangeHandlerFrameLayout submenuController;

  @NonNull
  public final View topMenuArea;

  @NonNull
  public final TextView tvExportDesc;

  @NonNull
  public final TextView tvExportTitle;

  @NonNull
  public final TextView tvExportTitle2;

  @NonNull
  public final TextView tvFormatGif;

  @NonNull
  public final TextView tvFormatSubtitle;

  @NonNull
  public final TextView tvFormatVideo;

  @NonNull
  public final TextView tvPremiumTitle;

  /**
   * Typed as SWFView, so the layout element with this ID must be that class or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final SWFView viewIndicator;

  private ControllerExportV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ConstraintLayout btnExport, @NonNull ConstraintLayout btnExportWithAds,
      @NonNull ConstraintLayout btnFormatGif, @NonNull ConstraintLayout btnFormatSubtitle,
      @NonNull ConstraintLayout btnFormatVideo, @NonNull ConstraintLayout btnPremium,
      @NonNull FrameLayout containerWait, @NonNull View exportBtnArea, @NonNull View focusFormatGif,
      @NonNull View focusFormatSubtitle, @NonNull View focusFormatVideo,
      @NonNull LinearLayout formatArea, @NonNull ImageView ivExportIcon,
      @NonNull ImageView ivExportIcon2, @NonNull ImageView ivPremiumIcon,
      @NonNull ImageView ivSubtitlePremium, @NonNull ChangeHandlerFrameLayout submenuController,
      @NonNull View topMenuArea, @NonNull TextView tvExportDesc, @NonNull TextView tvExportTitle,
      @NonNull TextView tvExportTitle2, @NonNull TextView tvFormatGif,
      @NonNull TextView tvFormatSubtitle, @NonNull TextView tvFormatVideo,
      @NonNull TextView tvPremiumTitle, @NonNull SWFView viewIndicator) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExport = btnExport;
    this.btnExportWithAds = btnExportWithAds;
    this.btnFormatGif = btnFormatGif;
    this.btnFormatSubtitle = btnFormatSubtitle;
    this.btnFormatVideo = btnFormatVideo;
    this.btnPremium = btnPremium;
    this.containerWait = containerWait;
    this.exportBtnArea = exportBtnArea;
    this.focusFormatGif = focusFormatGif;
    this.focusFormatSubtitle = focusFormatSubtitle;
    this.focusFormatVideo = focusFormatVideo;
    this.formatArea = formatArea;
    this.ivExportIcon = ivExportIcon;
    this.ivExportIcon2 = ivExportIcon2;
    this.ivPremiumIcon = ivPremiumIcon;
    this.ivSubtitlePremium = ivSubtitlePremium;
    this.submenuController = submenuController;
    this.topMenuArea = topMenuArea;
    this.tvExportDesc = tvExportDesc;
    this.tvExportTitle = tvExportTitle;
    this.tvExportTitle2 = tvExportTitle2;
    this.tvFormatGif = tvFormatGif;
    this.tvFormatSubtitle = tvFormatSubtitle;
    this.tvFormatVideo = tvFormatVideo;
    this.tvPremiumTitle = tvPremiumTitle;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerExportV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no layout params, so a caller that
    // adds the root to a container later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerExportV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; the inflater is told not to
    // attach, and the add is done below. When attachToParent is true the parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.controller_export_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerExportV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every search, so when a check breaks out of this block, id still
    // names the view that was not found. The return at the end of the block runs only if every
    // check passes. Any break skips all later lookups and drops straight to the throw below.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById is generic, so the target type comes from this declaration. A view with
      // the right ID but another class fails with ClassCastException here, not through the
      // missing-view path.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_export;
      ConstraintLayout btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_export_with_ads;
      ConstraintLayout btnExportWithAds = ViewBindings.findChildViewById(rootView, id);
      if (btnExportWithAds == null) {
        break missingId;
      }

      id = R.id.btn_format_gif;
      ConstraintLayout btnFormatGif = ViewBindings.findChildViewById(rootView, id);
      if (btnFormatGif == null) {
        break missingId;
      }

      id = R.id.btn_format_subtitle;
      ConstraintLayout btnFormatSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnFormatSubtitle == null) {
        break missingId;
      }

      id = R.id.btn_format_video;
      ConstraintLayout btnFormatVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnFormatVideo == null) {
        break missingId;
      }

      id = R.id.btn_premium;
      ConstraintLayout btnPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnPremium == null) {
        break missingId;
      }

      id = R.id.container_wait;
      FrameLayout containerWait = ViewBindings.findChildViewById(rootView, id);
      if (containerWait == null) {
        break missingId;
      }

      id = R.id.export_btn_area;
      View exportBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (exportBtnArea == null) {
        break missingId;
      }

      id = R.id.focus_format_gif;
      View focusFormatGif = ViewBindings.findChildViewById(rootView, id);
      if (focusFormatGif == null) {
        break missingId;
      }

      id = R.id.focus_format_subtitle;
      View focusFormatSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (focusFormatSubtitle == null) {
        break missingId;
      }

      id = R.id.focus_format_video;
      View focusFormatVideo = ViewBindings.findChildViewById(rootView, id);
      if (focusFormatVideo == null) {
        break missingId;
      }

      id = R.id.format_area;
      LinearLayout formatArea = ViewBindings.findChildViewById(rootView, id);
      if (formatArea == null) {
        break missingId;
      }

      id = R.id.iv_export_icon;
      ImageView ivExportIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExportIcon == null) {
        break missingId;
      }

      id = R.id.iv_export_icon2;
      ImageView ivExportIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivExportIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_premium_icon;
      ImageView ivPremiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPremiumIcon == null) {
        break missingId;
      }

      id = R.id.iv_subtitle_premium;
      ImageView ivSubtitlePremium = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtitlePremium == null) {
        break missingId;
      }

      // The same rule applies to the library types: the element with this ID must be a
      // ChangeHandlerFrameLayout or a subclass, or the assignment throws.
      id = R.id.submenu_controller;
      ChangeHandlerFrameLayout submenuController = ViewBindings.findChildViewById(rootView, id);
      if (submenuController == null) {
        break missingId;
      }

      id = R.id.top_menu_area;
      View topMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.tv_export_desc;
      TextView tvExportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDesc == null) {
        break missingId;
      }

      id = R.id.tv_export_title;
      TextView tvExportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExportTitle == null) {
        break missingId;
      }

      id = R.id.tv_export_title2;
      TextView tvExportTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvExportTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_format_gif;
      TextView tvFormatGif = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatGif == null) {
        break missingId;
      }

      id = R.id.tv_format_subtitle;
      TextView tvFormatSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_format_video;
      TextView tvFormatVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatVideo == null) {
        break missingId;
      }

      id = R.id.tv_premium_title;
      TextView tvPremiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTitle == null) {
        break missingId;
      }

      // Last check: only when this lookup succeeds does control fall through to the return; the
      // order of checks decides just which ID is named when more than one is missing.
      id = R.id.view_indicator;
      SWFView viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a ConstraintLayout, even
      // when all children were found.
      return new ControllerExportV2Binding((ConstraintLayout) rootView, btnBack, btnExport,
          btnExportWithAds, btnFormatGif, btnFormatSubtitle, btnFormatVideo, btnPremium,
          containerWait, exportBtnArea, focusFormatGif, focusFormatSubtitle, focusFormatVideo,
          formatArea, ivExportIcon, ivExportIcon2, ivPremiumIcon, ivSubtitlePremium,
          submenuController, topMenuArea, tvExportDesc, tvExportTitle, tvExportTitle2, tvFormatGif,
          tvFormatSubtitle, tvFormatVideo, tvPremiumTitle, viewIndicator);
    }
    // Example: if btn_export_with_ads is missing while btn_back and btn_export exist, the first
    // two checks pass and the third breaks with id set to R.id.btn_export_with_ads.
    // getResourceName then gives com.selvatix.vimo:id/btn_export_with_ads for the message, and
    // views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
