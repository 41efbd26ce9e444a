/*
 * Connects the recycle bin controller's list, edit menu container and six buttons to views found
 * under a supplied root, and routes each button's clicks to a matching handler on the controller.
 * The constructor does all lookups and listener setup in one pass. Unbind reverses it by nulling
 * the controller's fields and detaching each listener. The private View fields keep the clicked
 * views so unbind can still reach them after the controller's references are cleared, and unbind
 * may run only once, after construction.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class ProjectRecycleBinController_ViewBinding implements Unbinder {
  private ProjectRecycleBinController target;

  /**
   * Kept alongside target.btnBack so the listener can be removed in unbind even though the target
   * field is nulled before that step.
   */
  private View btnBackView;

  private View btnEditView;

  private View btnEditDoneView;

  private View btnSelectAllView;

  private View btnRestoreView;

  private View btnDeleteView;

  public ProjectRecycleBinController_ViewBinding(final ProjectRecycleBinController target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing under source, and the
    // quoted text names the field in that message; castView likewise fails when the view is not
    // the declared type.
    target.rvDeletedProjectList = Utils.findRequiredViewAsType(source, R.id.rv_deleted_project_list, "field 'rvDeletedProjectList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBack'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable, posted to the main
    // thread, runs, so a quick double tap normally reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onBtnEdit'");
    target.btnEdit = Utils.castView(view, R.id.btn_edit, "field 'btnEdit'", Button.class);
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_done, "field 'btnEditDone' and method 'onBtnEditDone'");
    target.btnEditDone = Utils.castView(view, R.id.btn_edit_done, "field 'btnEditDone'", Button.class);
    btnEditDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEditDone();
      }
    });
    target.containerEditMenu = Utils.findRequiredViewAsType(source, R.id.container_edit_menu, "field 'containerEditMenu'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll' and method 'onBtnSelectAll'");
    target.btnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'btnSelectAll'", Button.class);
    btnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore, "field 'btnRestore' and method 'onBtnDuplicate'");
    target.btnRestore = Utils.castView(view, R.id.btn_restore, "field 'btnRestore'", Button.class);
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDuplicate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onBtnDelete'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDelete();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectRecycleBinController target = this.target;
    // A null target means unbind already ran; calling it twice throws rather than touching
    // listeners that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDeletedProjectList = null;
    target.btnBack = null;
    target.btnEdit = null;
    target.btnEditDone = null;
    target.containerEditMenu = null;
    target.btnSelectAll = null;
    target.btnRestore = null;
    target.btnDelete = null;

    // Listeners are removed through the saved views, not the target fields, which are already null
    // here; this drops the anonymous listeners that hold a reference to the controller.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnEditDoneView.setOnClickListener(null);
    btnEditDoneView = null;
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
