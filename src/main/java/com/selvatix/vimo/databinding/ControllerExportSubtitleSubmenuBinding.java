/*
 * Gives typed access to the views of the export subtitle submenu layout,
 * R.layout.controller_export_subtitle_submenu, so callers need not look each one up. The inflate
 * overloads build the view tree and pass its root to bind. bind finds fifteen descendants by ID
 * and hands them, with the root, to the private constructor. bind either returns a binding with
 * every field set or throws, so a caller never receives a partly filled one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

/**
 * Every field is final and set once, so a binding stays tied to the one view tree it was built
 * from; inflating again yields a new binding.
 */
public final class ControllerExportSubtitleSubmenuBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the given root to ConstraintLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout captionItem;

  @NonNull
  public final ImageView ivBulletExportItem;

  @NonNull
  public final ImageView ivCaptionItem;

  @NonNull
  public final ImageView ivLabelItem;

  @NonNull
  public final ImageView ivTextItem;

  @NonNull
  public final ConstraintLayout labelItem;

  @NonNull
  public final ScrollView svOptionArea;

  @NonNull
  public final ConstraintLayout textItem;

  @NonNull
  public final TextView tvCaptionItem;

  @NonNull
  public final TextView tvExportDescription;

  @NonNull
  public final TextView tvLabelItem;

  @NonNull
  public final TextView tvTextItem;

  @NonNull
  public final TextView tvTitleExportItem;

  @NonNull
  public final LinearLayout viewExportItemDetail;

  @NonNull
  public final ConstraintLayout viewExportItemOption;

  private ControllerExportSubtitleSubmenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout captionItem, @NonNull ImageView ivBulletExportItem,
      @NonNull ImageView ivCaptionItem, @NonNull ImageView ivLabelItem,
      @NonNull ImageView ivTextItem, @NonNull ConstraintLayout labelItem,
      @NonNull ScrollView svOptionArea, @NonNull ConstraintLayout textItem,
      @NonNull TextView tvCaptionItem, @NonNull TextView tvExportDescription,
      @NonNull TextView tvLabelItem, @NonNull TextView tvTextItem,
      @NonNull TextView tvTitleExportItem, @NonNull LinearLayout viewExportItemDetail,
      @NonNull ConstraintLayout viewExportItemOption) {
    this.rootView = rootView;
    this.captionItem = captionItem;
    this.ivBulletExportItem = ivBulletExportItem;
    this.ivCaptionItem = ivCaptionItem;
    this.ivLabelItem = ivLabelItem;
    this.ivTextItem = ivTextItem;
    this.labelItem = labelItem;
    this.svOptionArea = svOptionArea;
    this.textItem = textItem;
    this.tvCaptionItem = tvCaptionItem;
    this.tvExportDescription = tvExportDescription;
    this.tvLabelItem = tvLabelItem;
    this.tvTextItem = tvTextItem;
    this.tvTitleExportItem = tvTitleExportItem;
    this.viewExportItemDetail = viewExportItemDetail;
    this.viewExportItemOption = viewExportItemOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerExportSubtitleSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerExportSubtitleSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is done
    // below instead of by the inflater. With attachToParent true, parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.controller_export_subtitle_submenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerExportSubtitleSubmenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // failed; the return inside the block is reached only when all fifteen lookups succeed.
    // Lookups stop at the first miss, so when several views are absent only the first in this
    // order is reported.
    missingId: {
      id = R.id.caption_item;
      ConstraintLayout captionItem = ViewBindings.findChildViewById(rootView, id);
      if (captionItem == null) {
        break missingId;
      }

      id = R.id.iv_bullet_export_item;
      ImageView ivBulletExportItem = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletExportItem == null) {
        break missingId;
      }

      id = R.id.iv_caption_item;
      ImageView ivCaptionItem = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptionItem == null) {
        break missingId;
      }

      id = R.id.iv_label_item;
      ImageView ivLabelItem = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelItem == null) {
        break missingId;
      }

      id = R.id.iv_text_item;
      ImageView ivTextItem = ViewBindings.findChildViewById(rootView, id);
      if (ivTextItem == null) {
        break missingId;
      }

      id = R.id.label_item;
      ConstraintLayout labelItem = ViewBindings.findChildViewById(rootView, id);
      if (labelItem == null) {
        break missingId;
      }

      id = R.id.sv_option_area;
      ScrollView svOptionArea = ViewBindings.findChildViewById(rootView, id);
      if (svOptionArea == null) {
        break missingId;
      }

      id = R.id.text_item;
      ConstraintLayout textItem = ViewBindings.findChildViewById(rootView, id);
      if (textItem == null) {
        break missingId;
      }

      id = R.id.tv_caption_item;
      TextView tvCaptionItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionItem == null) {
        break missingId;
      }

      id = R.id.tv_export_description;
      TextView tvExportDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDescription == null) {
        break missingId;
      }

      id = R.id.tv_label_item;
      TextView tvLabelItem = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelItem == null) {
        break missingId;
      }

      id = R.id.tv_text_item;
      TextView tvTextItem = ViewBindings.findChildViewById(rootView, id);
      if (tvTextItem == null) {
        break missingId;
      }

      id = R.id.tv_title_export_item;
      TextView tvTitleExportItem = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleExportItem == null) {
        break missingId;
      }

      id = R.id.view_export_item_detail;
      LinearLayout viewExportItemDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewExportItemDetail == null) {
        break missingId;
      }

      id = R.id.view_export_item_option;
      ConstraintLayout viewExportItemOption = ViewBindings.findChildViewById(rootView, id);
      if (viewExportItemOption == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new ControllerExportSubtitleSubmenuBinding((ConstraintLayout) rootView, captionItem,
          ivBulletExportItem, ivCaptionItem, ivLabelItem, ivTextItem, labelItem, svOptionArea,
          textItem, tvCaptionItem, tvExportDescription, tvLabelItem, tvTextItem, tvTitleExportItem,
          viewExportItemDetail, viewExportItemOption);
    }
    // Example: if iv_caption_item is absent, id holds R.id.iv_caption_item and getResourceName
    // returns a package:type/entry string, com.selvatix.vimo:id/iv_caption_item, which ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
