/*
 * Wires a DecoTextAddController to its inflated layout and later undoes that wiring. The
 * constructor finds the recycler view and five buttons by ID, writes four of the buttons and the
 * list into the controller's fields, and gives each button a debouncing click listener that calls
 * the matching controller handler. The binding keeps its own reference to every clicked view so
 * that unbind can detach the listeners. unbind can run only once, because it clears target first
 * and throws if target is already null.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class DecoTextAddController_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it as the guard against a second call.
   */
  private DecoTextAddController target;

  private View recentsButtonView;

  private View templatesButtonView;

  private View lockButtonView;

  private View doneButtonView;

  private View cancelButtonView;

  public DecoTextAddController_ViewBinding(final DecoTextAddController target, View source) {
    this.target = target;

    View view;
    // Butter Knife's Utils throws an IllegalStateException that includes the quoted description
    // when the ID is missing from the source view, so the layout must contain every ID listed
    // here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_recents, "field 'mBtnRecents' and method 'onBtnRecents'");
    target.mBtnRecents = Utils.castView(view, R.id.btn_recents, "field 'mBtnRecents'", VLImageTextButton2.class);
    recentsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecents();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_templates, "field 'mBtnTemplates' and method 'onBtnTemplates'");
    target.mBtnTemplates = Utils.castView(view, R.id.btn_templates, "field 'mBtnTemplates'", VLImageTextButton2.class);
    templatesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTemplates();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    // The lock button is stored as a plain View with no cast, so any view type in the layout works
    // for this ID.
    target.mBtnLock = view;
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // The cancel button has no controller field, so cancelButtonView is the only reference unbind
    // has for removing its listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DecoTextAddController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so a repeated unbind fails at the check
    // above instead of touching views that are already released.
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnRecents = null;
    target.mBtnTemplates = null;
    target.mBtnLock = null;
    target.mBtnDone = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the controller reachable.
    recentsButtonView.setOnClickListener(null);
    recentsButtonView = null;
    templatesButtonView.setOnClickListener(null);
    templatesButtonView = null;
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
