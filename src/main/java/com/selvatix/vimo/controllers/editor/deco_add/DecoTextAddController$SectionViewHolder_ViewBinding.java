/*
 * Binds the section header views of DecoTextAddController.SectionViewHolder to that holder's
 * fields from a root view, and clears them again on unbind; each binding can be unbound only once.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoTextAddController$SectionViewHolder_ViewBinding implements Unbinder {
  private DecoTextAddController.SectionViewHolder target;

  public DecoTextAddController$SectionViewHolder_ViewBinding(
      DecoTextAddController.SectionViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when no view with this id exists under source, naming the field in
    // the message.
    target.mIvLock = Utils.findRequiredView(source, R.id.iv_lock, "field 'mIvLock'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DecoTextAddController.SectionViewHolder target = this.target;
    // A second unbind fails here because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLock = null;
    target.mTvTitle = null;
  }
}
