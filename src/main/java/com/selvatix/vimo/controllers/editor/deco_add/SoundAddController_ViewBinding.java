/*
 * Wires a SoundAddController to its layout. The constructor looks up the sound recycler view, two
 * library buttons, and the lock, done and cancel buttons, and fills the controller's fields. Each
 * button gets a debouncing listener that calls a controller handler. unbind reverses this once: it
 * nulls the fields, then detaches and drops each listener, and a second call throws
 * IllegalStateException.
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

public class SoundAddController_ViewBinding implements Unbinder {
  /**
   * Holds the controller until unbind. A null value marks bindings that are already cleared.
   */
  private SoundAddController target;

  private View vimoLibButtonView;

  private View myLibButtonView;

  private View lockButtonView;

  private View doneButtonView;

  private View cancelButtonView;

  public SoundAddController_ViewBinding(final SoundAddController target, View source) {
    this.target = target;

    View view;
    // The list is looked up under R.id.recycler_sound, not recycler_view, so this controller's
    // layout must use that ID.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_sound, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_vimo_lib, "field 'mVimoLibraryBtn' and method 'onBtnVimoLib'");
    target.mVimoLibraryBtn = Utils.castView(view, R.id.btn_vimo_lib, "field 'mVimoLibraryBtn'", VLImageTextButton2.class);
    vimoLibButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnVimoLib();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_lib, "field 'mMyMusicBtn' and method 'onBtnMyLib'");
    target.mMyMusicBtn = Utils.castView(view, R.id.btn_my_lib, "field 'mMyMusicBtn'", VLImageTextButton2.class);
    myLibButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMyLib();
      }
    });
    // The lock button's click runs onBtnDone, the same handler as the done button, so both buttons
    // take the controller down one path.
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnDone'");
    target.mBtnLock = view;
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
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
    // The cancel button gets only a listener and no field, so the binding's own reference is
    // needed to detach it later.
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
    SoundAddController target = this.target;
    // Reading target into a local and clearing the field first makes any later unbind call throw
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mVimoLibraryBtn = null;
    target.mMyMusicBtn = null;
    target.mBtnLock = null;
    target.mBtnDone = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into a released controller.
    vimoLibButtonView.setOnClickListener(null);
    vimoLibButtonView = null;
    myLibButtonView.setOnClickListener(null);
    myLibButtonView = null;
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
