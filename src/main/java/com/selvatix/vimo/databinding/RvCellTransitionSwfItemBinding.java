/*
 * Gives typed access to the rv_cell_transition_swf_item layout: a ConstraintLayout root, ten
 * required children and an SWFView from the com.syletia.swfinterface package. The inflate
 * overloads build the tree and delegate to bind. bind finds each child by id in a fixed order and
 * passes them all to the private constructor. Any missing child makes bind throw a
 * NullPointerException naming the first one not found, so fields are never null.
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
import com.syletia.swfinterface.SWFView;

public final class RvCellTransitionSwfItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vBorderSelectedItem;

  @NonNull
  public final LinearLayout vBorderSelectedItemWithFamily;

  @NonNull
  public final View vFamily1;

  @NonNull
  public final View vFamily2;

  @NonNull
  public final View vFamily3;

  @NonNull
  public final SWFView viewSwf;

  /**
   * Private, so instances exist only after bind has found all ten children.
   */
  private RvCellTransitionSwfItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivLock, @NonNull TextView tvName, @NonNull View vBorderSelectedItem,
      @NonNull LinearLayout vBorderSelectedItemWithFamily, @NonNull View vFamily1,
      @NonNull View vFamily2, @NonNull View vFamily3, @NonNull SWFView viewSwf) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivBookmark = ivBookmark;
    this.ivLock = ivLock;
    this.tvName = tvName;
    this.vBorderSelectedItem = vBorderSelectedItem;
    this.vBorderSelectedItemWithFamily = vBorderSelectedItemWithFamily;
    this.vFamily1 = vFamily1;
    this.vFamily2 = vFamily2;
    this.vFamily3 = vFamily3;
    this.viewSwf = viewSwf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellTransitionSwfItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: layout params from the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTransitionSwfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself is returned; the parent, if any, only
    // builds its layout params.
    View root = inflater.inflate(R.layout.rv_cell_transition_swf_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTransitionSwfItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check lands after this block with id still set to the failed lookup.
    missingId: {
      id = R.id.cl_content_container;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item_with_family;
      // The lookup result is cast to LinearLayout on assignment, so this id must belong to a
      // LinearLayout.
      LinearLayout vBorderSelectedItemWithFamily = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItemWithFamily == null) {
        break missingId;
      }

      id = R.id.v_family1;
      View vFamily1 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily1 == null) {
        break missingId;
      }

      id = R.id.v_family2;
      View vFamily2 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily2 == null) {
        break missingId;
      }

      id = R.id.v_family3;
      View vFamily3 = ViewBindings.findChildViewById(rootView, id);
      if (vFamily3 == null) {
        break missingId;
      }

      // Checked last: when several views are absent, view_swf is reported only if every earlier
      // lookup succeeded.
      id = R.id.view_swf;
      SWFView viewSwf = ViewBindings.findChildViewById(rootView, id);
      if (viewSwf == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a ConstraintLayout.
      return new RvCellTransitionSwfItemBinding((ConstraintLayout) rootView, clContentContainer,
          ivBookmark, ivLock, tvName, vBorderSelectedItem, vBorderSelectedItemWithFamily, vFamily1,
          vFamily2, vFamily3, viewSwf);
    }
    // Converts the failed numeric id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
