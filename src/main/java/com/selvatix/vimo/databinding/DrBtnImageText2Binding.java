/*
 * Holds typed references to a small button layout: a LinearLayout root with three ImageViews
 * (background, icon and mark icon) and a title TextView. inflate builds the tree and passes it to
 * bind. bind looks up the four views in order and either returns the holder or throws, naming the
 * first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class DrBtnImageText2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMarkIcon;

  @NonNull
  public final TextView tvTitle;

  private DrBtnImageText2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivIcon, @NonNull ImageView ivMarkIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.ivMarkIcon = ivMarkIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrBtnImageText2Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrBtnImageText2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so the root is added to a parent at most once. A
    // non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.dr_btn_image_text2, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrBtnImageText2Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Lookups run iv_bg, iv_icon, iv_mark_icon, then tv_title. Example: if only iv_mark_icon is
    // absent, id holds R.id.iv_mark_icon at the break and tv_title is never searched.
    missingId: {
      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_mark_icon;
      ImageView ivMarkIcon = rootView.findViewById(id);
      if (ivMarkIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. A root of another type fails here with
      // ClassCastException.
      return new DrBtnImageText2Binding((LinearLayout) rootView, ivBg, ivIcon, ivMarkIcon, tvTitle);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
