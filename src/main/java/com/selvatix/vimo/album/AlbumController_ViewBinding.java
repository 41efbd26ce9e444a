/*
 * Binds an AlbumController to its inflated layout with ButterKnife. The constructor looks up each
 * required view under source, stores the typed ones in the controller's fields and attaches click
 * handlers that call the controller's methods. The views that carry listeners are also kept here
 * so unbind() can detach them. unbind() may be called only once; afterwards the controller's view
 * fields are null and no bound view calls back into it.
 */
package com.selvatix.vimo.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class AlbumController_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as cleared; unbind() relies on this.
   */
  private AlbumController target;

  private View btnDoneView;

  private View btnType0View;

  private View btnType1View;

  private View btnType2View;

  private View btnType3View;

  /**
   * The back and album-selector views have no controller field, so these references are the only
   * way unbind() can reach them to remove their listeners.
   */
  private View btnBackView;

  private View btnSelectAlbumView;

  public AlbumController_ViewBinding(final AlbumController target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent from source, and the quoted text names
    // the field or method in that error. A layout missing any of these views therefore fails at
    // bind time.
    target.mTvCurrentAlbum = Utils.findRequiredViewAsType(source, R.id.tv_current_album, "field 'mTvCurrentAlbum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnGo'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    btnDoneView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a double tap
    // does not run onBtnGo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnGo();
      }
    });
    target.mRecyclerThumbnails = Utils.findRequiredViewAsType(source, R.id.recycler_items, "field 'mRecyclerThumbnails'", RecyclerView.class);
    target.mContainerBottomMenu = Utils.findRequiredViewAsType(source, R.id.container_bottom_menu, "field 'mContainerBottomMenu'", ViewGroup.class);
    target.mRecyclerSelectedList = Utils.findRequiredViewAsType(source, R.id.recycler_selected_list, "field 'mRecyclerSelectedList'", RecyclerView.class);
    target.mTypeBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_type_btn_container, "field 'mTypeBtnContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_0, "field 'mBtnType0' and method 'onBtnType'");
    target.mBtnType0 = Utils.castView(view, R.id.btn_0, "field 'mBtnType0'", TextView.class);
    btnType0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four type buttons share onBtnType. The clicked view is cast to TextView and passed
        // in, so the controller can tell which of mBtnType0 to mBtnType3 was pressed.
        target.onBtnType(Utils.castParam(p0, "doClick", 0, "onBtnType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_1, "field 'mBtnType1' and method 'onBtnType'");
    target.mBtnType1 = Utils.castView(view, R.id.btn_1, "field 'mBtnType1'", TextView.class);
    btnType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnType(Utils.castParam(p0, "doClick", 0, "onBtnType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "field 'mBtnType2' and method 'onBtnType'");
    target.mBtnType2 = Utils.castView(view, R.id.btn_2, "field 'mBtnType2'", TextView.class);
    btnType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnType(Utils.castParam(p0, "doClick", 0, "onBtnType", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "field 'mBtnType3' and method 'onBtnType'");
    target.mBtnType3 = Utils.castView(view, R.id.btn_3, "field 'mBtnType3'", TextView.class);
    btnType3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnType(Utils.castParam(p0, "doClick", 0, "onBtnType", 0, TextView.class));
      }
    });
    // Only a click handler is bound here, so the view is found but never cast.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnCancel'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_btn_select_album, "method 'onBtnSelectAlbum'");
    btnSelectAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAlbum();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumController target = this.target;
    // target is cleared before the fields are reset, so a second unbind() fails here instead of
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCurrentAlbum = null;
    target.mBtnDone = null;
    target.mRecyclerThumbnails = null;
    target.mContainerBottomMenu = null;
    target.mRecyclerSelectedList = null;
    target.mTypeBtnContainer = null;
    target.mBtnType0 = null;
    target.mBtnType1 = null;
    target.mBtnType2 = null;
    target.mBtnType3 = null;

    // Detaching each listener stops a view that is still on screen from calling into the unbound
    // controller.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnType0View.setOnClickListener(null);
    btnType0View = null;
    btnType1View.setOnClickListener(null);
    btnType1View = null;
    btnType2View.setOnClickListener(null);
    btnType2View = null;
    btnType3View.setOnClickListener(null);
    btnType3View = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSelectAlbumView.setOnClickListener(null);
    btnSelectAlbumView = null;
  }
}
