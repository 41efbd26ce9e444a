/*
 * Connects ShareController to its inflated layout. The constructor looks up each required view,
 * casts it into the controller's field, and attaches a debouncing click listener that calls the
 * matching handler. The seven clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears the controller's view fields and those stored views. It may run only
 * once, because a second call throws IllegalStateException.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRTextView;

public class ShareController_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null means the bindings are already cleared.
   */
  private ShareController target;

  /**
   * Each of these seven fields keeps a clickable view only so unbind can remove its listener.
   */
  private View view2131165663;

  private View view2131165665;

  private View view2131165662;

  private View view2131165661;

  private View view2131165304;

  private View view2131165269;

  private View view2131165664;

  @UiThread
  public ShareController_ViewBinding(final ShareController target, View source) {
    this.target = target;

    View view;
    target.mVideoSaveTv = Utils.findRequiredViewAsType(source, R.id.tv_video_saved, "field 'mVideoSaveTv'", DRTextView.class);
    // A view that is both a field and a click target is looked up once and cast. The same View is
    // then stored for unbind.
    view = Utils.findRequiredView(source, R.id.target_instagram, "field 'mInstagramContainer' and method 'onBtnInstagram'");
    target.mInstagramContainer = Utils.castView(view, R.id.target_instagram, "field 'mInstagramContainer'", ViewGroup.class);
    view2131165663 = view;
    // The debouncing listener ignores a second click that arrives before the first has been reset,
    // so a fast double tap starts only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInstagram();
      }
    });
    target.mInstagramLine = Utils.findRequiredViewAsType(source, R.id.sep_instagram, "field 'mInstagramLine'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.target_youtube, "field 'mYoutubeContainer' and method 'onBtnYouTube'");
    target.mYoutubeContainer = Utils.castView(view, R.id.target_youtube, "field 'mYoutubeContainer'", ViewGroup.class);
    view2131165665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnYouTube();
      }
    });
    target.mYoutubeLine = Utils.findRequiredViewAsType(source, R.id.sep_youtube, "field 'mYoutubeLine'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.target_facebook, "field 'mFacebookContainer' and method 'onBtnFacebook'");
    target.mFacebookContainer = Utils.castView(view, R.id.target_facebook, "field 'mFacebookContainer'", ViewGroup.class);
    view2131165662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFacebook();
      }
    });
    target.mFacebookLine = Utils.findRequiredViewAsType(source, R.id.sep_facebook, "field 'mFacebookLine'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.target_email, "field 'mEmailContainer' and method 'onBtnEmail'");
    target.mEmailContainer = Utils.castView(view, R.id.target_email, "field 'mEmailContainer'", ViewGroup.class);
    view2131165661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEmail();
      }
    });
    target.mEmailLine = Utils.findRequiredViewAsType(source, R.id.sep_email, "field 'mEmailLine'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_preview, "field 'mBtnPreview' and method 'onBtnPreview'");
    target.mBtnPreview = Utils.castView(view, R.id.btn_preview, "field 'mBtnPreview'", ImageButton.class);
    view2131165304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPreview();
      }
    });
    target.mIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.container_indicator, "field 'mIndicatorContainer'", ViewGroup.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.swf_indicator, "field 'mIndicator'", SWFView.class);
    // btn_cancel and target_others have no field in ShareController. They are looked up only so
    // their click handlers can be attached.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnGoBack'");
    view2131165269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnGoBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.target_others, "method 'onBtnOthers'");
    view2131165664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOthers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first, which makes a second unbind see null and
    // throw.
    ShareController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoSaveTv = null;
    target.mInstagramContainer = null;
    target.mInstagramLine = null;
    target.mYoutubeContainer = null;
    target.mYoutubeLine = null;
    target.mFacebookContainer = null;
    target.mFacebookLine = null;
    target.mEmailContainer = null;
    target.mEmailLine = null;
    target.mBtnPreview = null;
    target.mIndicatorContainer = null;
    target.mIndicator = null;

    // Detaching each listener removes the view's reference to the anonymous listener, which in
    // turn holds the controller.
    view2131165663.setOnClickListener(null);
    view2131165663 = null;
    view2131165665.setOnClickListener(null);
    view2131165665 = null;
    view2131165662.setOnClickListener(null);
    view2131165662 = null;
    view2131165661.setOnClickListener(null);
    view2131165661 = null;
    view2131165304.setOnClickListener(null);
    view2131165304 = null;
    view2131165269.setOnClickListener(null);
    view2131165269 = null;
    view2131165664.setOnClickListener(null);
    view2131165664 = null;
  }
}
