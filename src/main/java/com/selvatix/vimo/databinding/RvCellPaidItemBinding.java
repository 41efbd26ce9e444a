/*
 * Gives typed access to seven child views of the rv_cell_paid_item layout, whose root must be a
 * CardView rather than the ConstraintLayout used by the other cell bindings here. The inflate
 * overloads build the tree from the layout and pass its root to bind. bind looks each child up by
 * id and creates the instance through the private constructor only once all seven are found.
 * getRoot returns the CardView itself.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellPaidItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * ivPremium and ivReward are typed as plain View, so callers get only View methods on them
   * without a cast.
   */
  @NonNull
  public final View ivPremium;

  @NonNull
  public final View ivReward;

  @NonNull
  public final TextView path;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final View thumbnailBackground;

  @NonNull
  public final ImageView thumbnailFull;

  @NonNull
  public final ImageView thumbnailMargin;

  private RvCellPaidItemBinding(@NonNull CardView rootView, @NonNull View ivPremium,
      @NonNull View ivReward, @NonNull TextView path, @NonNull TextView startTime,
      @NonNull View thumbnailBackground, @NonNull ImageView thumbnailFull,
      @NonNull ImageView thumbnailMargin) {
    this.rootView = rootView;
    this.ivPremium = ivPremium;
    this.ivReward = ivReward;
    this.path = path;
    this.startTime = startTime;
    this.thumbnailBackground = thumbnailBackground;
    this.thumbnailFull = thumbnailFull;
    this.thumbnailMargin = thumbnailMargin;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellPaidItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated with no container layout params and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellPaidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; when attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.rv_cell_paid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellPaidItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id first, so a break leaves id on the first absent view in the order
    // iv_premium, iv_reward, path, start_time, thumbnail_background, thumbnail_full,
    // thumbnail_margin.
    missingId: {
      id = R.id.iv_premium;
      View ivPremium = ViewBindings.findChildViewById(rootView, id);
      if (ivPremium == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      View ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.thumbnail_background;
      View thumbnailBackground = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailBackground == null) {
        break missingId;
      }

      id = R.id.thumbnail_full;
      ImageView thumbnailFull = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailFull == null) {
        break missingId;
      }

      id = R.id.thumbnail_margin;
      ImageView thumbnailMargin = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailMargin == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView, for example a ConstraintLayout.
      return new RvCellPaidItemBinding((CardView) rootView, ivPremium, ivReward, path, startTime,
          thumbnailBackground, thumbnailFull, thumbnailMargin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
