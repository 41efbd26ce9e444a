/*
 * Binds and releases the SWF view of a sticker timeline item, layered on top of the base binding.
 */
package com.selvatix.vimo.editor.deco.Timeline;

import android.view.View;

import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class DecoDurationSticker_ViewBinding extends DecoDurationBase_ViewBinding {
  private DecoDurationSticker target;

  public DecoDurationSticker_ViewBinding(DecoDurationSticker target) {
    this(target, target);
  }

  /**
   * Base fields bind first; the lookup throws if view_swf_sticker is missing or is not an SWFView.
   */
  public DecoDurationSticker_ViewBinding(DecoDurationSticker target, View source) {
    super(target, source);

    this.target = target;

    target.mSwfView = Utils.findRequiredViewAsType(source, R.id.view_swf_sticker, "field 'mSwfView'", SWFView.class);
  }

  @Override
  public void unbind() {
    DecoDurationSticker target = this.target;
    // A second unbind throws; this field is cleared before the base fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwfView = null;

    super.unbind();
  }
}
