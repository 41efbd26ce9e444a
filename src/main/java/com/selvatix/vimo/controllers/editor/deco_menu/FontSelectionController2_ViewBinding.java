/*
 * Binds the controller's add-on container and its two recycler views to the controller layout, and
 * routes clicks on the Done button to onBtnDone; unbind clears those fields and the listener. A
 * missing or mistyped view makes the constructor throw, and a second unbind throws because target
 * is already null.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class FontSelectionController2_ViewBinding implements Unbinder {
  private FontSelectionController2 target;

  /**
   * Holds the Done button only so unbind can detach its listener.
   */
  private View view7f070085;

  @UiThread
  public FontSelectionController2_ViewBinding(final FontSelectionController2 target, View source) {
    this.target = target;

    View view;
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mRvMainFontList = Utils.findRequiredViewAsType(source, R.id.recycler_main_font_list, "field 'mRvMainFontList'", RecyclerView.class);
    target.mRvRecentBookmark = Utils.findRequiredViewAsType(source, R.id.recycler_recent_bookmark_list, "field 'mRvRecentBookmark'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    FontSelectionController2 target = this.target;
    // Stops a repeated unbind from running after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mRvMainFontList = null;
    target.mRvRecentBookmark = null;

    view7f070085.setOnClickListener(null);
    view7f070085 = null;
  }
}
