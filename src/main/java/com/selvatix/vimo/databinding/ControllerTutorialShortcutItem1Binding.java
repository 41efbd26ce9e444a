/*
 * Binds the controller_tutorial_shortcut_item1 layout to typed final fields: three Guidelines,
 * three ImageViews and two TextViews under a ConstraintLayout root. The inflate overloads inflate
 * this layout and pass the root to bind, which looks up all eight children by id in a fixed order.
 * A binding is returned only if every lookup succeeds; otherwise a NullPointerException names the
 * first id not found.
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

public final class ControllerTutorialShortcutItem1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Guideline fields are bound like any other view, so a layout without guide_left,
   * guide_middle or guide_right fails in bind, although Guidelines are invisible ConstraintLayout
   * helpers.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideMiddle;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView itemIv1;

  @NonNull
  public final ImageView itemIv2;

  @NonNull
  public final ImageView itemIv3;

  @NonNull
  public final TextView itemTv1;

  @NonNull
  public final TextView itemTv2;

  private ControllerTutorialShortcutItem1Binding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideMiddle, @NonNull Guideline guideRight,
      @NonNull ImageView itemIv1, @NonNull ImageView itemIv2, @NonNull ImageView itemIv3,
      @NonNull TextView itemTv1, @NonNull TextView itemTv2) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideMiddle = guideMiddle;
    this.guideRight = guideRight;
    this.itemIv1 = itemIv1;
    this.itemIv2 = itemIv2;
    this.itemIv3 = itemIv3;
    this.itemTv1 = itemTv1;
    this.itemTv2 = itemTv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ControllerTutorialShortcutItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialShortcutItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters for the root; the inflater never
    // attaches it here.
    View root = inflater.inflate(R.layout.controller_tutorial_shortcut_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialShortcutItem1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is guide_left, guide_middle, guide_right, item_iv1, item_iv2, item_iv3, item_tv1,
    // item_tv2; if only item_iv3 is missing, five lookups succeed, the sixth breaks with id equal
    // to R.id.item_iv3, and the two TextViews are not searched.
    missingId: {
      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_middle;
      Guideline guideMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guideMiddle == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.item_iv1;
      ImageView itemIv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv1 == null) {
        break missingId;
      }

      id = R.id.item_iv2;
      ImageView itemIv2 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv2 == null) {
        break missingId;
      }

      id = R.id.item_iv3;
      ImageView itemIv3 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv3 == null) {
        break missingId;
      }

      id = R.id.item_tv1;
      TextView itemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv1 == null) {
        break missingId;
      }

      id = R.id.item_tv2;
      TextView itemTv2 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv2 == null) {
        break missingId;
      }

      // The constructor takes the eight views in the same order as the lookups; the cast assumes a
      // ConstraintLayout root.
      return new ControllerTutorialShortcutItem1Binding((ConstraintLayout) rootView, guideLeft,
          guideMiddle, guideRight, itemIv1, itemIv2, itemIv3, itemTv1, itemTv2);
    }
    // Only a break reaches here, so id is set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
