/*
 * Implements ButterKnife's Unbinder for OverlayDecoView: the constructor finds the content
 * container, the border and the seven control buttons by id inside the source view and stores them
 * in the target's fields. Only the container is cast, to FrameLayout; the others are kept as plain
 * View. unbind nulls every one of those fields and throws if called again after the bindings are
 * cleared.
 */
package com.syletia.vimomodule.deco.overlays;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class OverlayDecoView_ViewBinding implements Unbinder {
  private OverlayDecoView target;

  public OverlayDecoView_ViewBinding(OverlayDecoView target) {
    this(target, target);
  }

  public OverlayDecoView_ViewBinding(OverlayDecoView target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing from the source view, so the layout has to
    // contain every one of these ids.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
