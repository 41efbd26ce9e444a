/*
 * Inflates the animation picker layout and keeps references to its track menu container with three
 * track buttons, the finish menu, the duration ruler, the animation list, a placeholder and a top
 * spacer. inflate always routes through bind, which resolves every id once, throws on the first
 * absent one, and passes the views to the private constructor in the order of its parameter list.
 * Callers then use the public final fields directly and getRoot for the ConstraintLayout root.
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
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerCommonSelectAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerTrackMenu;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final RulerView rulerAnimationDuration;

  @NonNull
  public final RecyclerView rvAnimation;

  /**
   * tvBtnTrack0, tvBtnTrack1 and tvBtnTrack2 are three separate views with their own ids; bind
   * checks them in index order.
   */
  @NonNull
  public final VLIconButtonWithTitle tvBtnTrack0;

  @NonNull
  public final VLIconButtonWithTitle tvBtnTrack1;

  @NonNull
  public final VLIconButtonWithTitle tvBtnTrack2;

  @NonNull
  public final View viewTopSpace;

  private ControllerCommonSelectAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerTrackMenu, @NonNull VLApplyAllDone menuFinish,
      @NonNull View placeHolder, @NonNull RulerView rulerAnimationDuration,
      @NonNull RecyclerView rvAnimation, @NonNull VLIconButtonWithTitle tvBtnTrack0,
      @NonNull VLIconButtonWithTitle tvBtnTrack1, @NonNull VLIconButtonWithTitle tvBtnTrack2,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.containerTrackMenu = containerTrackMenu;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.rulerAnimationDuration = rulerAnimationDuration;
    this.rvAnimation = rvAnimation;
    this.tvBtnTrack0 = tvBtnTrack0;
    this.tvBtnTrack1 = tvBtnTrack1;
    this.tvBtnTrack2 = tvBtnTrack2;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns an unattached binding with no parent layout params, the same as the three-argument
   * form with null and false.
   */
  @NonNull
  public static ControllerCommonSelectAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonSelectAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from the
    // parent without adding it; the optional addView below does the attaching and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.controller_common_select_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonSelectAnimationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.container_track_menu;
      ConstraintLayout containerTrackMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerTrackMenu == null) {
        break missingId;
      }

      // menu_finish must resolve to a VLApplyAllDone here, while in the multi-select layout the
      // same id is a VLTryCancelDone. findChildViewById's result is cast to the declared local
      // type, so a view of the wrong class throws ClassCastException before the null check.
      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.ruler_animation_duration;
      RulerView rulerAnimationDuration = ViewBindings.findChildViewById(rootView, id);
      if (rulerAnimationDuration == null) {
        break missingId;
      }

      id = R.id.rv_animation;
      RecyclerView rvAnimation = ViewBindings.findChildViewById(rootView, id);
      if (rvAnimation == null) {
        break missingId;
      }

      id = R.id.tv_btn_track0;
      VLIconButtonWithTitle tvBtnTrack0 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTrack0 == null) {
        break missingId;
      }

      id = R.id.tv_btn_track1;
      VLIconButtonWithTitle tvBtnTrack1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTrack1 == null) {
        break missingId;
      }

      id = R.id.tv_btn_track2;
      VLIconButtonWithTitle tvBtnTrack2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTrack2 == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      return new ControllerCommonSelectAnimationBinding((ConstraintLayout) rootView,
          containerTrackMenu, menuFinish, placeHolder, rulerAnimationDuration, rvAnimation,
          tvBtnTrack0, tvBtnTrack1, tvBtnTrack2, viewTopSpace);
    }
    // Reached only through a break, so id is the first unresolved id in the order above;
    // getResourceName gives its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
