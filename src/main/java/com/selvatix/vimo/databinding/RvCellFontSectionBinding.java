/*
 * Binds one inflated rv_cell_font_section layout to typed fields: six children found by ID plus
 * flSectionContainer, which is the root ConstraintLayout itself. inflate creates the tree and
 * delegates to bind. bind checks each child in a fixed order, jumps to a single error path on the
 * first one missing, and otherwise calls the private constructor. Because of this, each public
 * field of a returned binding refers to a real view, and flSectionContainer and getRoot() return
 * the same object.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellFontSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerBtnLicense;

  /**
   * Not looked up by ID: it holds the root view itself, so it is identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout flSectionContainer;

  @NonNull
  public final ImageButton ibntAddUserFont;

  @NonNull
  public final ImageButton ibtnLock;

  @NonNull
  public final ImageView ivSectionFolding;

  @NonNull
  public final Button tvButton;

  @NonNull
  public final TextView tvLicense;

  @NonNull
  public final TextView tvSectionTitle;

  private RvCellFontSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerBtnLicense, @NonNull ConstraintLayout flSectionContainer,
      @NonNull ImageButton ibntAddUserFont, @NonNull ImageButton ibtnLock,
      @NonNull ImageView ivSectionFolding, @NonNull Button tvButton, @NonNull TextView tvLicense,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.containerBtnLicense = containerBtnLicense;
    this.flSectionContainer = flSectionContainer;
    this.ibntAddUserFont = ibntAddUserFont;
    this.ibtnLock = ibtnLock;
    this.ivSectionFolding = ivSectionFolding;
    this.tvButton = tvButton;
    this.tvLicense = tvLicense;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellFontSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellFontSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching, if requested, happens on the next
    // lines.
    View root = inflater.inflate(R.layout.rv_cell_font_section, parent, false);
    // Needs a non-null parent when true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellFontSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if this and later views are all missing, the exception names this one.
      id = R.id.container_btn_license;
      LinearLayout containerBtnLicense = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnLicense == null) {
        break missingId;
      }

      // The cast comes after the first lookup. A root that is not a ConstraintLayout therefore
      // passes or fails the container_btn_license check first, and only then throws
      // ClassCastException.
      ConstraintLayout flSectionContainer = (ConstraintLayout) rootView;

      id = R.id.ibnt_add_user_font;
      ImageButton ibntAddUserFont = ViewBindings.findChildViewById(rootView, id);
      if (ibntAddUserFont == null) {
        break missingId;
      }

      id = R.id.ibtn_lock;
      ImageButton ibtnLock = ViewBindings.findChildViewById(rootView, id);
      if (ibtnLock == null) {
        break missingId;
      }

      id = R.id.iv_section_folding;
      ImageView ivSectionFolding = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionFolding == null) {
        break missingId;
      }

      id = R.id.tv_button;
      // The found view is assigned to a Button, so a view of another class under this ID makes the
      // assignment throw ClassCastException rather than take the missing-ID path.
      Button tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tv_license;
      TextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      return new RvCellFontSectionBinding((ConstraintLayout) rootView, containerBtnLicense,
          flSectionContainer, ibntAddUserFont, ibtnLock, ivSectionFolding, tvButton, tvLicense,
          tvSectionTitle);
    }
    // Converts the remembered ID to its resource name for the message, for example
    // com.selvatix.vimo:id/tv_license.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
