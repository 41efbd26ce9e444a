/*
 * Binds a small layout holding the recent colors list to a typed RecyclerView field. inflate
 * builds the layout and calls bind. bind returns the binding once recycler_recent_colors is found,
 * and otherwise throws with that id's resource name.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class UiColorRecents2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerRecentColors;

  private UiColorRecents2Binding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerRecentColors) {
    this.rootView = rootView;
    this.recyclerRecentColors = recyclerRecentColors;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiColorRecents2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiColorRecents2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root takes layout params from parent. Attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ui_color_recents2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiColorRecents2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource id.
    int id;
    missingId: {
      id = R.id.recycler_recent_colors;
      // This is the only required view, so the exception path can only name
      // recycler_recent_colors.
      RecyclerView recyclerRecentColors = rootView.findViewById(id);
      if (recyclerRecentColors == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new UiColorRecents2Binding((FrameLayout) rootView, recyclerRecentColors);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
