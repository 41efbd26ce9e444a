/*
 * Binds the controller_tutorial_shortcut_item2 layout to typed final fields: two Guidelines, two
 * ImageViews and two TextViews, itemMulti5 and itemTv1, under a ConstraintLayout root. The inflate
 * overloads feed the inflated root to bind, which checks the six children by id and builds the
 * binding only when all are present.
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

public final class ControllerTutorialShortcutItem2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike ControllerTutorialShortcutItem1Binding, there is no guide_middle field, so bind neither
   * requires nor looks for a view with that id.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView itemIv1;

  @NonNull
  public final ImageView itemIv2;

  @NonNull
  public final TextView itemMulti5;

  @NonNull
  public final TextView itemTv1;

  private ControllerTutorialShortcutItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull ImageView itemIv1,
      @NonNull ImageView itemIv2, @NonNull TextView itemMulti5, @NonNull TextView itemTv1) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.itemIv1 = itemIv1;
    this.itemIv2 = itemIv2;
    this.itemMulti5 = itemMulti5;
    this.itemTv1 = itemTv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static ControllerTutorialShortcutItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialShortcutItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's own root; addView below attaches it when
    // asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_tutorial_shortcut_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialShortcutItem2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A layout lacking item_multi_5 passes the first four lookups, breaks with id equal to
    // R.id.item_multi_5, and never searches item_tv1.
    missingId: {
      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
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

      id = R.id.item_multi_5;
      TextView itemMulti5 = ViewBindings.findChildViewById(rootView, id);
      if (itemMulti5 == null) {
        break missingId;
      }

      id = R.id.item_tv1;
      TextView itemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv1 == null) {
        break missingId;
      }

      // The views are passed in lookup order; the cast needs the layout's root to be a
      // ConstraintLayout.
      return new ControllerTutorialShortcutItem2Binding((ConstraintLayout) rootView, guideLeft,
          guideRight, itemIv1, itemIv2, itemMulti5, itemTv1);
    }
    // Reached only by a break; getResourceName turns id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
