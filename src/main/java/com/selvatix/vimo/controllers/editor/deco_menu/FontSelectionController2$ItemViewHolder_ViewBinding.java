/*
 * Binds an ItemViewHolder's fields to views in its item layout and routes three click targets to
 * the holder's download, bookmark and select handlers, then undoes all of it in unbind. The
 * constructor looks up every view under the given source and throws if a required id is missing or
 * has the wrong type. The three clicked views are kept in fields so unbind can detach their
 * listeners. unbind works once; a second call finds target null and throws.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class FontSelectionController2$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which also marks the binding as cleared.
   */
  private FontSelectionController2.ItemViewHolder target;

  /**
   * Kept only so unbind can remove the download listener; the next two fields do the same for the
   * bookmark button and the main container.
   */
  private View view7f07018d;

  private View view7f07018c;

  private View view7f07014b;

  @UiThread
  public FontSelectionController2$ItemViewHolder_ViewBinding(
      final FontSelectionController2.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mIvFontName = Utils.findRequiredViewAsType(source, R.id.iv_font_name, "field 'mIvFontName'", ImageView.class);
    target.mTvFontName = Utils.findRequiredViewAsType(source, R.id.tv_font_name, "field 'mTvFontName'", TextView.class);
    // The description names both the field and the method, so a lookup failure message points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.ibtn_download, "field 'mIBtnDownload' and method 'onBtnDownload'");
    target.mIBtnDownload = Utils.castView(view, R.id.ibtn_download, "field 'mIBtnDownload'", ImageButton.class);
    view7f07018d = view;
    // Each click calls straight into the holder, which acts on the FontInfo from its latest
    // configure call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_bookmark, "field 'mIBtnBookmark' and method 'onBtnBookmark'");
    target.mIBtnBookmark = Utils.castView(view, R.id.ibtn_bookmark, "field 'mIBtnBookmark'", ImageButton.class);
    view7f07018c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBookmark();
      }
    });
    target.mContainerProgress = Utils.findRequiredViewAsType(source, R.id.container_progress, "field 'mContainerProgress'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    // The holder has no field for container_main; only its click is bound, so the view is stored
    // just for unbind.
    view = Utils.findRequiredView(source, R.id.container_main, "method 'onBtnSelect'");
    view7f07014b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelect();
      }
    });
  }

  @Override
  public void unbind() {
    FontSelectionController2.ItemViewHolder target = this.target;
    // A repeated unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFontName = null;
    target.mTvFontName = null;
    target.mIBtnDownload = null;
    target.mIBtnBookmark = null;
    target.mContainerProgress = null;
    target.mProgressBar = null;
    target.mTvProgress = null;

    // Removing the listeners stops these views from holding listeners that reference the old
    // target.
    view7f07018d.setOnClickListener(null);
    view7f07018d = null;
    view7f07018c.setOnClickListener(null);
    view7f07018c = null;
    view7f07014b.setOnClickListener(null);
    view7f07014b = null;
  }
}
