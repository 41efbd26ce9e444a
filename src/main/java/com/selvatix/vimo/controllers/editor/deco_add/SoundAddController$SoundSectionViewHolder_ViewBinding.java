/*
 * Binds the four header views of a sound pack section to the section holder's fields, finding each
 * one in the inflated header by id, and releases them again in unbind. It does for the section
 * layout what the row binding does for item rows.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class SoundAddController$SoundSectionViewHolder_ViewBinding implements Unbinder {
  private SoundAddController.SoundSectionViewHolder target;

  /**
   * A header layout missing any of these ids, or holding a view of another type, makes the lookup
   * fail, and the error names the quoted field.
   */
  public SoundAddController$SoundSectionViewHolder_ViewBinding(
      SoundAddController.SoundSectionViewHolder target, View source) {
    this.target = target;

    target.mPackName = Utils.findRequiredViewAsType(source, R.id.tv_pack_name, "field 'mPackName'", TextView.class);
    target.mBtnLicense = Utils.findRequiredViewAsType(source, R.id.btn_license, "field 'mBtnLicense'", ViewGroup.class);
    target.mTVLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'mTVLicense'", TextView.class);
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.lock_container, "field 'mLockContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SoundAddController.SoundSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later unbind call throws.
    this.target = null;

    target.mPackName = null;
    target.mBtnLicense = null;
    target.mTVLicense = null;
    target.mLockContainer = null;
  }
}
