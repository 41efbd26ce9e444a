/*
 * Binds the controller_update_news layout into typed fields for a screen with a ViewPager2, an
 * indicator row and a cancel button. inflate creates the tree and defers to bind, which resolves
 * each required view by ID and throws if one is missing, while three other views are looked up but
 * allowed to be null. Fields marked Nullable must be null-checked by callers before use, since
 * bind succeeds without them.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;

public final class ControllerUpdateNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ConstraintLayout containerUpdateNews;

  /**
   * Null when the inflated layout has no content_area view; bind still returns normally in that
   * case.
   */
  @Nullable
  public final View contentArea;

  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  @NonNull
  public final LinearLayout llNewsIndicatorContainer;

  @NonNull
  public final ViewPager2 vpUpdateNews;

  private ControllerUpdateNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCancel, @NonNull ConstraintLayout containerUpdateNews,
      @Nullable View contentArea, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight, @NonNull LinearLayout llNewsIndicatorContainer,
      @NonNull ViewPager2 vpUpdateNews) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.containerUpdateNews = containerUpdateNews;
    this.contentArea = contentArea;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.llNewsIndicatorContainer = llNewsIndicatorContainer;
    this.vpUpdateNews = vpUpdateNews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerUpdateNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerUpdateNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters, and addView below attaches when asked,
    // so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.controller_update_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerUpdateNewsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The container is the root view itself, not a child lookup, so containerUpdateNews and
      // getRoot return the same object, and the cast throws ClassCastException if the root is not
      // a ConstraintLayout.
      ConstraintLayout containerUpdateNews = (ConstraintLayout) rootView;

      // These views are optional and may be absent from some layout variants.
      View contentArea = ViewBindings.findChildViewById(rootView, R.id.content_area);

      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);

      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);

      // Required lookups resume here; only btnCancel and the two views below can trigger the
      // missing-view exception, checked in that order.
      id = R.id.ll_news_indicator_container;
      LinearLayout llNewsIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNewsIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.vp_update_news;
      ViewPager2 vpUpdateNews = ViewBindings.findChildViewById(rootView, id);
      if (vpUpdateNews == null) {
        break missingId;
      }

      return new ControllerUpdateNewsBinding((ConstraintLayout) rootView, btnCancel,
          containerUpdateNews, contentArea, guidelineLeft, guidelineRight, llNewsIndicatorContainer,
          vpUpdateNews);
    }
    // For example, if btnCancel and the indicator row are found but vp_update_news is not, id
    // still holds R.id.vp_update_news and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
