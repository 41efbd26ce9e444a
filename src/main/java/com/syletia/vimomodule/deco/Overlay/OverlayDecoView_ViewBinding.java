package com.syletia.vimomodule.deco.Overlay;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

/**
 * Sets each bound field of an OverlayDecoView to the view with the matching id in a source view.
 * unbind() sets them all back to null. The single-argument constructor searches the target's own
 * hierarchy. Lookups run once, in the constructor, and a binding can be unbound only once.
 */
public class OverlayDecoView_ViewBinding implements Unbinder {
  private OverlayDecoView target;

  public OverlayDecoView_ViewBinding(OverlayDecoView target) {
    // Uses the target itself as the source, so ids are found inside the deco view's own inflated
    // layout.
    this(target, target);
  }

  public OverlayDecoView_ViewBinding(OverlayDecoView target, View source) {
    this.target = target;

    // ButterKnife's findRequired calls throw if the id is missing from the source. The quoted
    // field name appears in that error message.
    target.mContainerDeco = Utils.findRequiredViewAsType(source, R.id.container_deco_content, "field 'mContainerDeco'", FrameLayout.class);
    target.mViewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'mViewBorder'");
    target.mBtnDelete = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    target.mBtnRotate = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mBtnRotate'");
    target.mBtnResizeAspect = Utils.findRequiredView(source, R.id.btn_resize_aspect, "field 'mBtnResizeAspect'");
    target.mBtnResizeUp = Utils.findRequiredView(source, R.id.btn_resize_up, "field 'mBtnResizeUp'");
    target.mBtnResizeDown = Utils.findRequiredView(source, R.id.btn_resize_down, "field 'mBtnResizeDown'");
    target.mBtnResizeLeft = Utils.findRequiredView(source, R.id.btn_resize_left, "field 'mBtnResizeLeft'");
    target.mBtnResizeRight = Utils.findRequiredView(source, R.id.btn_resize_right, "field 'mBtnResizeRight'");
  }

  @Override
  public void unbind() {
    OverlayDecoView target = this.target;
    // A second unbind() call fails here, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target reference first, so the binding holds nothing once the fields below are
    // nulled.
    this.target = null;

    target.mContainerDeco = null;
    target.mViewBorder = null;
    target.mBtnDelete = null;
    target.mBtnRotate = null;
    target.mBtnResizeAspect = null;
    target.mBtnResizeUp = null;
    target.mBtnResizeDown = null;
    target.mBtnResizeLeft = null;
    target.mBtnResizeRight = null;
  }
}
