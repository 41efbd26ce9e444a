/*
 * Finds the template list view's RecyclerView inside its own view tree and stores it in
 * mRecyclerView; unbind nulls that field and throws IllegalStateException if run twice.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class DecoTemplateListView_ViewBinding implements Unbinder {
  private DecoTemplateListView target;

  public DecoTemplateListView_ViewBinding(DecoTemplateListView target) {
    this(target, target);
  }

  public DecoTemplateListView_ViewBinding(DecoTemplateListView target, View source) {
    this.target = target;

    // Fails with IllegalStateException when recycle_view is absent or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DecoTemplateListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
