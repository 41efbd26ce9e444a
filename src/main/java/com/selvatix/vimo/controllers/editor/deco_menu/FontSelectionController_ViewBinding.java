/*
 * Connects FontSelectionController to its inflated layout. The constructor looks up the add-on
 * container and both list views by id and wires the done button, through a debouncing listener, to
 * onBtnDone. unbind reverses this by clearing the fields and the click listener, and it may run
 * only once.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class FontSelectionController_ViewBinding implements Unbinder {
  private FontSelectionController target;

  /**
   * Kept so that unbind can remove the click listener from the done button.
   */
  private View view2131165274;

  @UiThread
  public FontSelectionController_ViewBinding(final FontSelectionController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, so these fields
    // are non-null after binding.
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mFontListView = Utils.findRequiredViewAsType(source, R.id.listview_fonts, "field 'mFontListView'", ListView.class);
    target.mRecentListView = Utils.findRequiredViewAsType(source, R.id.listview_recent_fonts, "field 'mRecentListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSelectionController target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mFontListView = null;
    target.mRecentListView = null;

    view2131165274.setOnClickListener(null);
    view2131165274 = null;
  }
}
