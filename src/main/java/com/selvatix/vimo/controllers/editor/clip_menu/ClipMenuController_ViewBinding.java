/*
 * Connects a ClipMenuController to its inflated layout. The constructor looks up each required
 * view under source, stores most of them in the controller's fields, and attaches debounced click
 * listeners that forward to the controller's handlers. Each clickable view is also kept in a
 * private field of this binding so that unbind can later detach its listener. The constructor must
 * complete before unbind runs, and unbind may run only once, because a second call finds target
 * already cleared and throws.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

/**
 * Implements Unbinder. Its only state is the target controller plus one reference for each view
 * that got a listener, sixteen in all. Each of those references exists only so unbind can remove
 * that view's listener.
 */
public class ClipMenuController_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as proof that it has already
   * run.
   */
  private ClipMenuController target;

  private View view7f0700a8;

  private View view7f0700a9;

  private View view7f070098;

  private View view7f0700f8;

  private View view7f0700c5;

  private View view7f0700f4;

  private View view7f07006b;

  private View view7f0700e0;

  private View view7f070087;

  private View view7f0700e6;

  private View view7f070070;

  private View view7f070083;

  private View view7f070093;

  private View view7f070094;

  private View view7f070085;

  private View view7f0700a1;

  /**
   * source is the root the ids are searched under. findRequiredView throws IllegalStateException
   * quoting the field or method text if an id is absent, and castView throws if a view is not the
   * declared type, so a layout mismatch fails at binding rather than at click time. target is
   * final because every anonymous listener below captures it.
   */
  public ClipMenuController_ViewBinding(final ClipMenuController target, View source) {
    this.target = target;

    View view;
    // This view only gets stored, with no listener, so it has no matching view field and unbind
    // just nulls it on the controller.
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
    view = Utils.findRequiredView(source, R.id.btn_move_to_left, "field 'mBtnMoveToLeft' and method 'onBtnMove'");
    target.mBtnMoveToLeft = Utils.castView(view, R.id.btn_move_to_left, "field 'mBtnMoveToLeft'", ViewGroup.class);
    view7f0700a8 = view;
    // Butter Knife's debouncing listener ignores further clicks, across all such listeners, until
    // the main thread re-enables them, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both move buttons share onBtnMove and pass the raw View, so the handler must tell left
        // from right by the view it receives.
        target.onBtnMove(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_move_to_right, "field 'mBtnMoveToRight' and method 'onBtnMove'");
    target.mBtnMoveToRight = Utils.castView(view, R.id.btn_move_to_right, "field 'mBtnMoveToRight'", ViewGroup.class);
    view7f0700a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMove(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
    target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", VLImageTextButton2.class);
    view7f070098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The from-now and to-now buttons each have their own handler, and neither handler takes
        // an argument.
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
    target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", VLImageTextButton2.class);
    view7f0700f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToNow();
      }
    });
    // The menu items from here to the filter button all go to onBtnMenuItem. Each passes itself
    // cast to VLImageTextButton2, so that handler must branch on the button it receives. castParam
    // throws if the clicked view is not that type.
    view = Utils.findRequiredView(source, R.id.btn_resize, "field 'mBtnResize' and method 'onBtnMenuItem'");
    target.mBtnResize = Utils.castView(view, R.id.btn_resize, "field 'mBtnResize'", VLImageTextButton2.class);
    view7f0700c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The string and index arguments only feed castParam's error message, naming parameter 0
        // of doClick and parameter 0 of onBtnMenuItem.
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_timerange, "field 'mBtnTimeRange' and method 'onBtnMenuItem'");
    target.mBtnTimeRange = Utils.castView(view, R.id.btn_timerange, "field 'mBtnTimeRange'", VLImageTextButton2.class);
    view7f0700f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'mBtnAudio' and method 'onBtnMenuItem'");
    target.mBtnAudio = Utils.castView(view, R.id.btn_audio, "field 'mBtnAudio'", VLImageTextButton2.class);
    view7f07006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_speed, "field 'mBtnSpeed' and method 'onBtnMenuItem'");
    target.mBtnSpeed = Utils.castView(view, R.id.btn_speed, "field 'mBtnSpeed'", VLImageTextButton2.class);
    view7f0700e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mBtnDuplicate' and method 'onBtnMenuItem'");
    target.mBtnDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mBtnDuplicate'", VLImageTextButton2.class);
    view7f070087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_split, "field 'mBtnSplit' and method 'onBtnMenuItem'");
    target.mBtnSplit = Utils.castView(view, R.id.btn_split, "field 'mBtnSplit'", VLImageTextButton2.class);
    view7f0700e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bg_option, "field 'mBtnBgOption' and method 'onBtnMenuItem'");
    target.mBtnBgOption = Utils.castView(view, R.id.btn_bg_option, "field 'mBtnBgOption'", VLImageTextButton2.class);
    view7f070070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnMenuItem'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", VLImageTextButton2.class);
    view7f070083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter_adjust, "field 'mBtnAdjust' and method 'onBtnMenuItem'");
    target.mBtnAdjust = Utils.castView(view, R.id.btn_filter_adjust, "field 'mBtnAdjust'", VLImageTextButton2.class);
    view7f070093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter_fx, "field 'mBtnFilter' and method 'onBtnMenuItem'");
    target.mBtnFilter = Utils.castView(view, R.id.btn_filter_fx, "field 'mBtnFilter'", VLImageTextButton2.class);
    view7f070094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuItem(Utils.<VLImageTextButton2>castParam(p0, "doClick", 0, "onBtnMenuItem", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    // The done button is cast to Button, not VLImageTextButton2, and its handler takes no
    // argument.
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // btn_info is bound for its click only. The description names just the method, no controller
    // field receives the view, and view7f0700a1 is its sole reference.
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onBtnInfo'");
    view7f0700a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInfo();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the nulling below still reaches the
    // controller.
    ClipMenuController target = this.target;
    // A second unbind finds target null and throws, so the controller's fields and the listeners
    // are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set on the controller, so the controller no longer
    // holds references to these views after unbinding.
    target.mViewTopSpace = null;
    target.mBtnMoveToLeft = null;
    target.mBtnMoveToRight = null;
    target.mFromNowBtn = null;
    target.mUntilNowBtn = null;
    target.mBtnResize = null;
    target.mBtnTimeRange = null;
    target.mBtnAudio = null;
    target.mBtnSpeed = null;
    target.mBtnDuplicate = null;
    target.mBtnSplit = null;
    target.mBtnBgOption = null;
    target.mBtnDelete = null;
    target.mBtnAdjust = null;
    target.mBtnFilter = null;
    target.mBtnDone = null;

    // Setting each listener to null detaches the anonymous listener, which captured target, from
    // its view; the binding's own reference is then dropped too. These calls need the constructor
    // to have finished, since a null view field here would throw NullPointerException.
    view7f0700a8.setOnClickListener(null);
    view7f0700a8 = null;
    view7f0700a9.setOnClickListener(null);
    view7f0700a9 = null;
    view7f070098.setOnClickListener(null);
    view7f070098 = null;
    view7f0700f8.setOnClickListener(null);
    view7f0700f8 = null;
    view7f0700c5.setOnClickListener(null);
    view7f0700c5 = null;
    view7f0700f4.setOnClickListener(null);
    view7f0700f4 = null;
    view7f07006b.setOnClickListener(null);
    view7f07006b = null;
    view7f0700e0.setOnClickListener(null);
    view7f0700e0 = null;
    view7f070087.setOnClickListener(null);
    view7f070087 = null;
    view7f0700e6.setOnClickListener(null);
    view7f0700e6 = null;
    view7f070070.setOnClickListener(null);
    view7f070070 = null;
    view7f070083.setOnClickListener(null);
    view7f070083 = null;
    view7f070093.setOnClickListener(null);
    view7f070093 = null;
    view7f070094.setOnClickListener(null);
    view7f070094 = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f0700a1.setOnClickListener(null);
    view7f0700a1 = null;
  }
}
