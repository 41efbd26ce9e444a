/*
 * Binds a caption section header holder to its row view by filling the lock icon and title fields
 * from required ids. unbind clears both fields and throws if it is called a second time.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoCaptionAddController$SectionViewHolder_ViewBinding implements Unbinder {
  private DecoCaptionAddController.SectionViewHolder target;

  public DecoCaptionAddController$SectionViewHolder_ViewBinding(
      DecoCaptionAddController.SectionViewHolder target, View source) {
    this.target = target;

    target.mIvLock = Utils.findRequiredView(source, R.id.iv_lock, "field 'mIvLock'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_section_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DecoCaptionAddController.SectionViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLock = null;
    target.mTvTitle = null;
  }
}
