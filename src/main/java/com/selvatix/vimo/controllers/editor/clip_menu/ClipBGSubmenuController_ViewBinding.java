/*
 * Connects the background submenu's views by id and attaches click listeners that forward to its
 * handlers. Twelve controller fields are filled: the top spacer, the blur container and strength
 * ruler, the color list container and list view, the color, gradient, pattern and blur buttons,
 * apply-all, the lock container and done. Ten views get debounced click listeners; lock, cancel,
 * blur reset and show more have listeners but no field. Every lookup is required, so a missing id
 * or wrong view type throws while binding. unbind() nulls the fields, detaches every listener and
 * may run only once.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.UIColorItemListView;

public final class ClipBGSubmenuController_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind(); null marks a binding that is already cleared.
   */
  private ClipBGSubmenuController target;

  /**
   * Each clickable view is kept here, including those without a controller field, so unbind() can
   * detach its listener.
   */
  private View colorBtnView;
  private View gradientBtnView;
  private View patternBtnView;
  private View blurBtnView;
  private View applyAllBtnView;
  private View doneBtnView;
  private View lockBtnView;
  private View cancelBtnView;
  private View blurResetBtnView;
  private View showMoreBtnView;

  public ClipBGSubmenuController_ViewBinding(final ClipBGSubmenuController target, View source) {
    this.target = target;

    // The first five lookups are plain fields with no listener.
    target.viewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'viewTopSpace'", ViewGroup.class);
    target.containerBlurMenu = Utils.findRequiredViewAsType(source, R.id.container_blur, "field 'containerBlurMenu'", ViewGroup.class);
    target.rulerBlurStrength = Utils.findRequiredViewAsType(source, R.id.ruler_blur_strength, "field 'rulerBlurStrength'", RulerView.class);
    target.containerItemListMenu = Utils.findRequiredViewAsType(source, R.id.container_color_list, "field 'containerItemListMenu'", ViewGroup.class);
    target.viewColorItemList = Utils.findRequiredViewAsType(source, R.id.view_color_item_list, "field 'viewColorItemList'", UIColorItemListView.class);
    View view;
    // For each button the same looked-up view fills the field, is remembered for unbind() and gets
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_color, "field 'btnColor' and method 'onBtnColor'");
    target.btnColor = Utils.castView(view, R.id.btn_color, "field 'btnColor'", VLImageTextButton2.class);
    colorBtnView = view;
    // The debouncing listener drops a click that arrives while another is still being dispatched,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gradient, "field 'btnGradient' and method 'onBtnGradient'");
    target.btnGradient = Utils.castView(view, R.id.btn_gradient, "field 'btnGradient'", VLImageTextButton2.class);
    gradientBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnGradient();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pattern, "field 'btnPattern' and method 'onBtnPattern'");
    target.btnPattern = Utils.castView(view, R.id.btn_pattern, "field 'btnPattern'", VLImageTextButton2.class);
    patternBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPattern();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_blur, "field 'btnBlur' and method 'onBtnBlur'");
    target.btnBlur = Utils.castView(view, R.id.btn_blur, "field 'btnBlur'", VLImageTextButton2.class);
    blurBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBlur();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply_all, "field 'btnApplyAll' and method 'onBtnApplyAll'");
    // Apply-all is typed as a ViewGroup, not a button, so the layout may use any container here;
    // the whole container takes the click.
    target.btnApplyAll = Utils.castView(view, R.id.btn_apply_all, "field 'btnApplyAll'", ViewGroup.class);
    applyAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnApplyAll();
      }
    });
    // The lock container is only a field; its click is handled by the separate btn_lock view
    // below.
    target.lockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'lockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onBtnDone'");
    // Done must be a Button in the layout, unlike the image-text buttons above.
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // These four views are bound only to their handler methods; the controller holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnLock'");
    lockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_blur_reset, "method 'onBtnBlurReset'");
    blurResetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBlurReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_more, "method 'onBtnShowMore'");
    showMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShowMore();
      }
    });
  }

  @Override
  public void unbind() {
    ClipBGSubmenuController target = this.target;
    // A second call throws, since this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners, and all twelve must match those filled by the
    // constructor.
    target.viewTopSpace = null;
    target.containerBlurMenu = null;
    target.rulerBlurStrength = null;
    target.containerItemListMenu = null;
    target.viewColorItemList = null;
    target.btnColor = null;
    target.btnGradient = null;
    target.btnPattern = null;
    target.btnBlur = null;
    target.btnApplyAll = null;
    target.lockContainer = null;
    target.btnDone = null;

    // Each listener is removed before its reference is dropped, so none of the ten views keeps
    // calling into the controller.
    colorBtnView.setOnClickListener(null);
    colorBtnView = null;
    gradientBtnView.setOnClickListener(null);
    gradientBtnView = null;
    patternBtnView.setOnClickListener(null);
    patternBtnView = null;
    blurBtnView.setOnClickListener(null);
    blurBtnView = null;
    applyAllBtnView.setOnClickListener(null);
    applyAllBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    lockBtnView.setOnClickListener(null);
    lockBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    blurResetBtnView.setOnClickListener(null);
    blurResetBtnView = null;
    showMoreBtnView.setOnClickListener(null);
    showMoreBtnView = null;
  }
}
