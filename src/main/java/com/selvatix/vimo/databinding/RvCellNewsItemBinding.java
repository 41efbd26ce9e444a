/*
 * Binds the rv_cell_news_item layout, a single news entry with two images, a title and a
 * description, to typed fields. inflate creates the view tree and passes it to bind, which finds
 * all four children by ID in a fixed order and throws on the first one absent. The three-argument
 * inflate lets a caller supply a parent for layout parameters without attaching the view to it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellNewsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNew;

  @NonNull
  public final ImageView ivNewsItem;

  @NonNull
  public final TextView tvNewsDesc;

  @NonNull
  public final TextView tvNewsTitle;

  private RvCellNewsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNew,
      @NonNull ImageView ivNewsItem, @NonNull TextView tvNewsDesc,
      @NonNull TextView tvNewsTitle) {
    this.rootView = rootView;
    this.ivNew = ivNew;
    this.ivNewsItem = ivNewsItem;
    this.tvNewsDesc = tvNewsDesc;
    this.tvNewsTitle = tvNewsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the view is added by hand below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_cell_news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellNewsItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Lookups run in the order ivNew, ivNewsItem, tvNewsDesc, tvNewsTitle, so if both images are
    // missing the exception names only iv_new.
    missingId: {
      id = R.id.iv_new;
      ImageView ivNew = ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.iv_news_item;
      ImageView ivNewsItem = ViewBindings.findChildViewById(rootView, id);
      if (ivNewsItem == null) {
        break missingId;
      }

      id = R.id.tv_news_desc;
      TextView tvNewsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsDesc == null) {
        break missingId;
      }

      id = R.id.tv_news_title;
      TextView tvNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new RvCellNewsItemBinding((ConstraintLayout) rootView, ivNew, ivNewsItem, tvNewsDesc,
          tvNewsTitle);
    }
    // getResourceName turns the int ID into its full resource name for the message, and the
    // exception type is NullPointerException whichever view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
