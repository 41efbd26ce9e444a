/*
 * Wraps the controller_reward_item_display layout and exposes its eleven children as typed,
 * non-null fields under a ConstraintLayout root. inflate builds the view tree and hands it to
 * bind. bind can also be called on an existing tree. It looks up each child by ID in a fixed order
 * and throws a NullPointerException that names the first one it cannot find. An instance holds
 * only references into that one tree, so the fields are valid for as long as that tree is.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerRewardItemDisplayBinding implements ViewBinding {
  /**
   * Returned through getRoot. It is the same view object that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundArea;

  @NonNull
  public final ImageButton btnCancel;

  /**
   * The guidelines are bound like any other child, so removing one from the layout makes bind fail
   * for the whole screen.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft10;

  @NonNull
  public final Guideline guidelineLeft3;

  @NonNull
  public final Guideline guidelineRight90;

  @NonNull
  public final Guideline guidelineRight97;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final TextView pageDesc;

  @NonNull
  public final TextView rewardFeatureExportDesc;

  /**
   * bind sets no adapter or layout manager on this RecyclerView. The caller supplies both.
   */
  @NonNull
  public final RecyclerView rewardItemContainer;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ControllerRewardItemDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundArea, @NonNull ImageButton btnCancel,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineLeft10,
      @NonNull Guideline guidelineLeft3, @NonNull Guideline guidelineRight90,
      @NonNull Guideline guidelineRight97, @NonNull Guideline guidelineTop,
      @NonNull TextView pageDesc, @NonNull TextView rewardFeatureExportDesc,
      @NonNull RecyclerView rewardItemContainer) {
    this.rootView = rootView;
    this.backgroundArea = backgroundArea;
    this.btnCancel = btnCancel;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft10 = guidelineLeft10;
    this.guidelineLeft3 = guidelineLeft3;
    this.guidelineRight90 = guidelineRight90;
    this.guidelineRight97 = guidelineRight97;
    this.guidelineTop = guidelineTop;
    this.pageDesc = pageDesc;
    this.rewardFeatureExportDesc = rewardFeatureExportDesc;
    this.rewardItemContainer = rewardItemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater builds no layout params for the root, so the root's layout_
   * attributes from XML are not applied here.
   */
  @NonNull
  public static ControllerRewardItemDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerRewardItemDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. The parent is passed only so the root gets layout params built
    // for that parent type, and attaching is done separately below.
    View root = inflater.inflate(R.layout.controller_reward_item_display, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a lookup fails the root is already added to parent.
    return bind(root);
  }

  @NonNull
  public static ControllerRewardItemDisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    // The labeled block lets any lookup jump straight to the error path while id still holds the
    // failing ID. The block ends in return, so control falls through to the error path only by a
    // break.
    missingId: {
      id = R.id.background_area;
      View backgroundArea = ViewBindings.findChildViewById(rootView, id);
      if (backgroundArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      // findChildViewById returns null when no descendant has this ID. The assignment also casts
      // to ImageButton, so a view of another class here throws ClassCastException rather than
      // taking this path.
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_left_10;
      Guideline guidelineLeft10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft10 == null) {
        break missingId;
      }

      id = R.id.guideline_left_3;
      Guideline guidelineLeft3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft3 == null) {
        break missingId;
      }

      id = R.id.guideline_right_90;
      Guideline guidelineRight90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight90 == null) {
        break missingId;
      }

      id = R.id.guideline_right_97;
      Guideline guidelineRight97 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight97 == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.page_desc;
      TextView pageDesc = ViewBindings.findChildViewById(rootView, id);
      if (pageDesc == null) {
        break missingId;
      }

      id = R.id.reward_feature_export_desc;
      TextView rewardFeatureExportDesc = ViewBindings.findChildViewById(rootView, id);
      if (rewardFeatureExportDesc == null) {
        break missingId;
      }

      id = R.id.reward_item_container;
      // Last lookup; getting past it means all eleven children were found.
      RecyclerView rewardItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardItemContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout, even when every child is present.
      return new ControllerRewardItemDisplayBinding((ConstraintLayout) rootView, backgroundArea,
          btnCancel, guidelineBottom, guidelineLeft10, guidelineLeft3, guidelineRight90,
          guidelineRight97, guidelineTop, pageDesc, rewardFeatureExportDesc, rewardItemContainer);
    }
    // Reached only through a break. For example, if background_area exists but btn_cancel does
    // not, id is R.id.btn_cancel and the message ends with a name of the form
    // package:id/btn_cancel. The guidelines and the other views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
