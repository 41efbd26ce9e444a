/*
 * Binds the deco_selection_page_for_overlay layout: a ConstraintLayout root holding a RecyclerView
 * and an included watch-ad layout. Both inflate overloads end in bind. bind looks up each child by
 * ID in a fixed order and stops at the first one that is missing, throwing with that view's
 * resource name. A returned binding therefore has every public field non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class DecoSelectionPageForOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final LayoutWatchAdBinding layoutWatchAd;

  private DecoSelectionPageForOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contentRecyclerView, @NonNull LayoutWatchAdBinding layoutWatchAd) {
    this.rootView = rootView;
    this.contentRecyclerView = contentRecyclerView;
    this.layoutWatchAd = layoutWatchAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DecoSelectionPageForOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoSelectionPageForOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent provide layout params without attaching. Attaching is then done
    // explicitly, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.deco_selection_page_for_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoSelectionPageForOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID just
    // searched, so the code after the block reports exactly that view. Reaching the return skips
    // the throw.
    missingId: {
      id = R.id.content_recycler_view;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.layout_watch_ad;
      View layoutWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutWatchAd == null) {
        break missingId;
      }
      // The found view is passed to LayoutWatchAdBinding.bind, so layoutWatchAd holds a nested
      // binding rather than the raw view.
      LayoutWatchAdBinding binding_layoutWatchAd = LayoutWatchAdBinding.bind(layoutWatchAd);

      return new DecoSelectionPageForOverlayBinding((ConstraintLayout) rootView, contentRecyclerView,
          binding_layoutWatchAd);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, if
    // layout_watch_ad is absent, the message ends in id/layout_watch_ad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
