/*
 * Binds the settings screen to a SettingsController: one text view becomes a controller field, and
 * ten clickable items each forward their click to a matching controller method. The binding keeps
 * its own reference to every clickable view, because the controller holds no field for them.
 * unbind reverses this by nulling the text field and removing every listener, and it may run only
 * once per binding.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class SettingsController_ViewBinding implements Unbinder {
  private SettingsController target;

  /**
   * These ten references are the binding's only handle on the clickable items, so unbind depends
   * on each being set in the constructor.
   */
  private View btnBackView;
  private View itemStoreView;
  private View itemRestoreView;
  private View itemReviewView;
  private View itemVisitFacebookView;
  private View itemVisitInstagramView;
  private View itemVisitYouTubeView;
  private View itemSendEmailView;
  private View itemPrivacyView;
  private View itemExitView;

  public SettingsController_ViewBinding(SettingsController target, View source) {
    this.target = target;

    // The version text is the only view stored on the controller. Every other lookup below is used
    // purely to attach a click handler.
    target.mTextAppVersionInfo = Utils.findRequiredViewAsType(source, R.id.text_app_version_code, "field 'mTextAppVersionInfo'", TextView.class);
    // One local is reused for each lookup. Its value is copied into a dedicated field before the
    // next lookup overwrites it.
    View view;
    // A missing id throws at bind time. The message names the handler, such as onBtnBack, that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed through, so the handler receives the item that was tapped.
        target.onBtnBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_store, "method 'onItemStore'");
    itemStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemStore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_restore, "method 'onItemRestore'");
    itemRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemRestore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_review, "method 'onItemReview'");
    itemReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemReview(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_visit_facebook, "method 'onItemVisitFacebook'");
    itemVisitFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemVisitFacebook(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_visit_insta, "method 'onItemVisitInstagram'");
    itemVisitInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemVisitInstagram(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_visit_youtube, "method 'onItemVisitYouTube'");
    itemVisitYouTubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most handlers here, onItemVisitYouTube takes no argument, so the clicked view is
        // not forwarded.
        target.onItemVisitYouTube();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_send_email, "method 'onItemSendMail'");
    itemSendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemSendMail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_item_privacy, "method 'onItemPrivacyPolicy'");
    itemPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onItemPrivacyPolicy is also called without the view, matching its no-argument signature.
        target.onItemPrivacyPolicy();
      }
    });
    // The exit item is bound last. Order does not matter for correctness, but each lookup must
    // succeed or construction aborts.
    view = Utils.findRequiredView(source, R.id.view_item_exit, "method 'onItemAppQuit'");
    itemExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemAppQuit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsController target = this.target;
    // A null target means unbind already ran. Throwing here stops the listener fields, already
    // null, from being dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only this field belongs to the controller. All remaining cleanup is on views the binding
    // itself holds.
    target.mTextAppVersionInfo = null;

    // Removing each listener drops the anonymous class's captured controller, so the views no
    // longer keep it alive.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    itemStoreView.setOnClickListener(null);
    itemStoreView = null;
    itemRestoreView.setOnClickListener(null);
    itemRestoreView = null;
    itemReviewView.setOnClickListener(null);
    itemReviewView = null;
    itemVisitFacebookView.setOnClickListener(null);
    itemVisitFacebookView = null;
    itemVisitInstagramView.setOnClickListener(null);
    itemVisitInstagramView = null;
    itemVisitYouTubeView.setOnClickListener(null);
    itemVisitYouTubeView = null;
    itemSendEmailView.setOnClickListener(null);
    itemSendEmailView = null;
    itemPrivacyView.setOnClickListener(null);
    itemPrivacyView = null;
    itemExitView.setOnClickListener(null);
    itemExitView = null;
  }
}
