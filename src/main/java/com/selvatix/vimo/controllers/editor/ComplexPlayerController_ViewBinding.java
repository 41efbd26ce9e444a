/*
 * Connects the player controller's one content container to its view by id, and clears it in
 * unbind(), which throws if called a second time.
 */
package com.selvatix.vimo.controllers.editor;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class ComplexPlayerController_ViewBinding implements Unbinder {
  private ComplexPlayerController target;

  public ComplexPlayerController_ViewBinding(ComplexPlayerController target, View source) {
    this.target = target;

    // Throws during binding if the layout lacks view_content or it is not a FrameLayout.
    target.mViewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'mViewContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ComplexPlayerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewContent = null;
  }
}
