/*
 * Connects an IconHDialogController to its layout. The constructor binds the icon, the title and
 * description text views, and a separator ViewGroup. It also binds two buttons, each given a click
 * listener that calls onBtnFirst or onBtnSecond. unbind runs once to clear all six fields and
 * remove both listeners.
 */
package com.selvatix.vimo.controllers.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class IconHDialogController_ViewBinding implements Unbinder {
  private IconHDialogController target;

  private View btnFirstView;
  private View btnSecondView;

  public IconHDialogController_ViewBinding(final IconHDialogController target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    // One local holds each button in turn. The button is copied into its own field before
    // reassignment, because unbind needs both views later.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_first, "field 'mBtnFirst' and method 'onBtnFirst'");
    // castView checks that the view found under btn_first is a Button. If it is not, binding fails
    // here.
    target.mBtnFirst = Utils.castView(view, R.id.btn_first, "field 'mBtnFirst'", Button.class);
    btnFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFirst();
      }
    });
    // The separator is typed as a ViewGroup, so a plain View under that id would fail this lookup.
    target.mSeparator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'mSeparator'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_second, "field 'mBtnSecond' and method 'onBtnSecond'");
    target.mBtnSecond = Utils.castView(view, R.id.btn_second, "field 'mBtnSecond'", Button.class);
    btnSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSecond();
      }
    });
  }

  @Override
  public void unbind() {
    IconHDialogController target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mBtnFirst = null;
    target.mSeparator = null;
    target.mBtnSecond = null;

    // Each button holds an anonymous listener that references the controller. Clearing it here,
    // along with the held view, stops the controller from being kept alive.
    btnFirstView.setOnClickListener(null);
    btnFirstView = null;
    btnSecondView.setOnClickListener(null);
    btnSecondView = null;
  }
}
