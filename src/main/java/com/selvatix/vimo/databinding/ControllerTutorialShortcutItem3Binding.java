/*
 * Inflates or wraps the controller_tutorial_shortcut_item3 layout and keeps typed references to
 * its two guidelines, four image views and one text view, all of them required. Both inflate
 * overloads end in bind, which looks up each id beneath the root in a fixed order. It either
 * builds the binding or throws, naming the first id it could not find. Callers then read the
 * public final fields and use getRoot to place the whole tree.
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

/**
 * Instances are created only through bind, so every public field of a returned object is non-null.
 */
public final class ControllerTutorialShortcutItem3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView itemIv1;

  @NonNull
  public final ImageView itemIv3;

  @NonNull
  public final ImageView itemIv4;

  @NonNull
  public final ImageView itemIv5;

  @NonNull
  public final TextView itemTv1;

  private ControllerTutorialShortcutItem3Binding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull ImageView itemIv1,
      @NonNull ImageView itemIv3, @NonNull ImageView itemIv4, @NonNull ImageView itemIv5,
      @NonNull TextView itemTv1) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.itemIv1 = itemIv1;
    this.itemIv3 = itemIv3;
    this.itemIv4 = itemIv4;
    this.itemIv5 = itemIv5;
    this.itemTv1 = itemTv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialShortcutItem3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // container until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialShortcutItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // always done separately by addView, so attachToParent true with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.controller_tutorial_shortcut_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialShortcutItem3Binding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // Each step stores its id before testing the result, so the message names the first missing
      // view in this order; for example, if guide_left is found but guide_right is not, the
      // message ends with the resource name of guide_right.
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

      id = R.id.item_iv3;
      ImageView itemIv3 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv3 == null) {
        break missingId;
      }

      id = R.id.item_iv4;
      ImageView itemIv4 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv4 == null) {
        break missingId;
      }

      id = R.id.item_iv5;
      ImageView itemIv5 = ViewBindings.findChildViewById(rootView, id);
      if (itemIv5 == null) {
        break missingId;
      }

      id = R.id.item_tv1;
      TextView itemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (itemTv1 == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root fails here with a
      // ClassCastException even when every child was found.
      return new ControllerTutorialShortcutItem3Binding((ConstraintLayout) rootView, guideLeft,
          guideRight, itemIv1, itemIv3, itemIv4, itemIv5, itemTv1);
    }
    // getResourceName turns the integer id into its package:type/entry form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
