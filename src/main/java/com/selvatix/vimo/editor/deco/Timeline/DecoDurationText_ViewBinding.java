/*
 * Binds and releases the name TextView of a text timeline item, layered on top of the base
 * binding.
 */
package com.selvatix.vimo.editor.deco.Timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoDurationText_ViewBinding extends DecoDurationBase_ViewBinding {
  private DecoDurationText target;

  public DecoDurationText_ViewBinding(DecoDurationText target) {
    this(target, target);
  }

  /**
   * Base fields bind first; the lookup throws if tv_name is missing or is not a TextView.
   */
  public DecoDurationText_ViewBinding(DecoDurationText target, View source) {
    super(target, source);

    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    DecoDurationText target = this.target;
    // A second unbind throws; this field is cleared before the base fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;

    super.unbind();
  }
}
