/*
 * Binds the sticker list view's item and tag lists, tag menu container, tag hide button and icon
 * from inside its own view tree, and forwards tag hide button clicks to onBtnTagHide. Unbind
 * clears these fields and the listener once; a second call throws.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class DecoStickerListView_ViewBinding implements Unbinder {
  private DecoStickerListView target;

  private View tagHideBtnView;

  public DecoStickerListView_ViewBinding(DecoStickerListView target) {
    // The view passes itself as both target and root, so lookups search only its own view tree and
    // must run after its children are inflated or added.
    this(target, target);
  }

  public DecoStickerListView_ViewBinding(final DecoStickerListView target, View source) {
    this.target = target;

    View view;
    target.mRvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'mRvItems'", RecyclerView.class);
    target.mRvTags = Utils.findRequiredViewAsType(source, R.id.tag_recyclerView, "field 'mRvTags'", RecyclerView.class);
    target.mTagContainer = Utils.findRequiredViewAsType(source, R.id.tag_menu_container, "field 'mTagContainer'", ViewGroup.class);
    // The button is looked up once as a plain View so the same instance serves the field, the
    // saved tagHideBtnView and the listener.
    view = Utils.findRequiredView(source, R.id.tag_hide_btn, "field 'mTagHideBtn' and method 'onBtnTagHide'");
    target.mTagHideBtn = Utils.castView(view, R.id.tag_hide_btn, "field 'mTagHideBtn'", Button.class);
    tagHideBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTagHide();
      }
    });
    target.mTagHideIcon = Utils.findRequiredViewAsType(source, R.id.tag_hide_icon, "field 'mTagHideIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DecoStickerListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvItems = null;
    target.mRvTags = null;
    target.mTagContainer = null;
    target.mTagHideBtn = null;
    target.mTagHideIcon = null;

    tagHideBtnView.setOnClickListener(null);
    tagHideBtnView = null;
  }
}
