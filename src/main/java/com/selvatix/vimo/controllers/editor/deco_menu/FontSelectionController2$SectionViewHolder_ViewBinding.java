/*
 * Binds a SectionViewHolder's four fields to views in the section header layout and clears them
 * again in unbind; no click handlers are attached. Each lookup throws if the id is missing or the
 * view is not of the stated type.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class FontSelectionController2$SectionViewHolder_ViewBinding implements Unbinder {
  private FontSelectionController2.SectionViewHolder target;

  @UiThread
  public FontSelectionController2$SectionViewHolder_ViewBinding(
      FontSelectionController2.SectionViewHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'mTvTitle'", TextView.class);
    target.mContainerBtnLicense = Utils.findRequiredViewAsType(source, R.id.container_btn_license, "field 'mContainerBtnLicense'", ViewGroup.class);
    target.mTvLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'mTvLicense'", TextView.class);
    target.mIBtnLock = Utils.findRequiredViewAsType(source, R.id.ibtn_lock, "field 'mIBtnLock'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FontSelectionController2.SectionViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mContainerBtnLicense = null;
    target.mTvLicense = null;
    target.mIBtnLock = null;
  }
}
