/*
 * Binds the rv_cell_reward_item_section layout to typed fields for a ConstraintLayout row with a
 * title, a dividing line, a LinearLayout at btn_watch_ad and a text label at tv_button. inflate
 * loads the layout and hands the root to bind. bind looks up four ids in a fixed order and returns
 * the holder only if all are present; otherwise it throws NullPointerException naming the first
 * absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellRewardItemSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view at btn_watch_ad must be a LinearLayout or a subclass; a
   * different type fails at the lookup with ClassCastException.
   */
  @NonNull
  public final LinearLayout btnWatchAd;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final TextView tvTitle;

  private RvCellRewardItemSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnWatchAd, @NonNull View dividingLine, @NonNull TextView tvButton,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnWatchAd = btnWatchAd;
    this.dividingLine = dividingLine;
    this.tvButton = tvButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellRewardItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellRewardItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.rv_cell_reward_item_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellRewardItemSectionBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btn_watch_ad, dividing_line, tv_button, tv_title, and only the first
    // missing one is reported: with both dividing_line and tv_title absent, the message names
    // dividing_line.
    missingId: {
      id = R.id.btn_watch_ad;
      LinearLayout btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.tv_button;
      TextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RvCellRewardItemSectionBinding((ConstraintLayout) rootView, btnWatchAd,
          dividingLine, tvButton, tvTitle);
    }
    // id still holds the value from the failed lookup, since every break happens right after id is
    // set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
