/*
 * Binds the project-settings screen's views to fields on a ProjectSettingsController and routes
 * their clicks to its handler methods. The constructor looks up five clickable views and one list,
 * stores each on the controller, and keeps its own reference to every clickable view so that
 * unbind can later detach its listener. Construction and unbind form a single-use pair: after
 * unbind, a second call fails and the controller's view fields are null again.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class ProjectSettingsController_ViewBinding implements Unbinder {
  private ProjectSettingsController target;

  /**
   * Kept apart from the controller's typed fields so unbind can clear listeners even though it has
   * already nulled those fields.
   */
  private View btnResetView;
  private View btnDoneView;
  private View btnCancelView;
  private View btnBackView;
  private View containerBtnLockView;

  /**
   * The lookups throw if a required id is missing from source or has the wrong view type, so a
   * layout change fails here rather than at the first click.
   */
  public ProjectSettingsController_ViewBinding(ProjectSettingsController target, View source) {
    this.target = target;

    View btnReset;
    // The description string appears only in the lookup failure message, naming the field and
    // handler that needed this id.
    btnReset = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(btnReset, R.id.btn_reset, "field 'mBtnReset'", ImageButton.class);
    btnResetView = btnReset;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // rapid taps do not run onBtnReset twice.
    btnReset.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    View btnDone;
    btnDone = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(btnDone, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    btnDoneView = btnDone;
    btnDone.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    View btnCancel;
    btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onBtnCancel'");
    target.mBtnCancel = Utils.castView(btnCancel, R.id.btn_cancel, "field 'mBtnCancel'", ImageButton.class);
    btnCancelView = btnCancel;
    btnCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    View btnBack;
    // The back button has its own field but shares onBtnCancel with the cancel button, so both
    // dismiss the screen the same way.
    btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onBtnCancel'");
    target.mBtnBack = Utils.castView(btnBack, R.id.btn_back, "field 'mBtnBack'", ImageButton.class);
    btnBackView = btnBack;
    btnBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    View containerBtnLock;
    containerBtnLock = Utils.findRequiredView(source, R.id.container_btn_lock, "field 'mContainerBtnLock' and method 'onBtnUnLock'");
    // Cast to ViewGroup rather than a button because the lock control is a container whose whole
    // area takes the click.
    target.mContainerBtnLock = Utils.castView(containerBtnLock, R.id.container_btn_lock, "field 'mContainerBtnLock'", ViewGroup.class);
    containerBtnLockView = containerBtnLock;
    containerBtnLock.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUnLock();
      }
    });

    // The list takes no click handler, so no separate view reference is kept for unbind.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectSettingsController target = this.target;
    // target doubles as the "still bound" flag; nulling it first makes a repeated unbind throw
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnReset = null;
    target.mBtnDone = null;
    target.mBtnCancel = null;
    target.mBtnBack = null;
    target.mContainerBtnLock = null;
    target.mRecyclerView = null;

    // Each anonymous listener captures the controller, so removing it stops the view from keeping
    // the controller reachable after unbind.
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    containerBtnLockView.setOnClickListener(null);
    containerBtnLockView = null;
  }
}
