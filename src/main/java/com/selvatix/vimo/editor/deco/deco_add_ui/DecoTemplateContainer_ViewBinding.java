/*
 * Binds the template container's control container, opacity ruler and nested template list view,
 * and routes clicks on the cancel template view to onBtnCancel. Unbind nulls the three fields,
 * detaches the click listener, and throws if called again.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class DecoTemplateContainer_ViewBinding implements Unbinder {
  private DecoTemplateContainer target;

  private View btnCancelTemplateView;

  public DecoTemplateContainer_ViewBinding(DecoTemplateContainer target) {
    // Uses the container itself as the root view, so every id must be found in its own view tree,
    // or construction throws.
    this(target, target);
  }

  public DecoTemplateContainer_ViewBinding(final DecoTemplateContainer target, View source) {
    this.target = target;

    View view;
    target.mCtrContainer = Utils.findRequiredViewAsType(source, R.id.ctr_container, "field 'mCtrContainer'", ViewGroup.class);
    target.mRulerOpacity = Utils.findRequiredViewAsType(source, R.id.ruler_opacity, "field 'mRulerOpacity'", RulerView.class);
    // The nested template list is fetched as a DecoTemplateListView; a view with that id but
    // another type makes the lookup throw.
    target.mTemplateListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mTemplateListView'", DecoTemplateListView.class);
    // The cancel view has no field; btnCancelTemplateView keeps it only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel_template, "method 'onBtnCancel'");
    btnCancelTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DecoTemplateContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCtrContainer = null;
    target.mRulerOpacity = null;
    target.mTemplateListView = null;

    btnCancelTemplateView.setOnClickListener(null);
    btnCancelTemplateView = null;
  }
}
