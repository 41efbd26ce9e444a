/*
 * Gives typed access to the child views of the controller_common_deco_add layout, whose root is a
 * ConstraintLayout. inflate builds the layout, optionally adds it to a parent and hands the root
 * to bind, and bind can also be called on a tree that already exists. bind resolves every required
 * child by id once and passes them to the private constructor, so the references never change
 * afterwards. If any child is absent it throws instead of returning a partial binding.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;

public final class ControllerCommonDecoAddBinding implements ViewBinding {
  /**
   * Private so callers reach it through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout and spares them a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLTryCancelDone menuFinish;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final ViewPager2 vpPages;

  @NonNull
  public final RecyclerView rvPackageList;

  @NonNull
  public final RecyclerView rvSectionedContent;

  private ControllerCommonDecoAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLTryCancelDone menuFinish, @NonNull RecyclerView rvTabs,
      @NonNull ViewPager2 vpPages, @NonNull RecyclerView rvPackageList, @NonNull RecyclerView rvSectionedContent) {
    this.rootView = rootView;
    this.menuFinish = menuFinish;
    this.rvTabs = rvTabs;
    this.vpPages = vpPages;
    this.rvPackageList = rvPackageList;
    this.rvSectionedContent = rvSectionedContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonDecoAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes get no LayoutParams, so whoever adds the
    // view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonDecoAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so those attributes become LayoutParams of the parent's type.
    // Attaching happens separately, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.controller_common_deco_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonDecoAddBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.menu_finish;
      VLTryCancelDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.rv_tabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.vp_pages;
      ViewPager2 vpPages = ViewBindings.findChildViewById(rootView, id);
      if (vpPages == null) {
        break missingId;
      }

      id = R.id.rv_package_list;
      RecyclerView rvPackageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPackageList == null) {
        break missingId;
      }

      id = R.id.rv_sectioned_content;
      RecyclerView rvSectionedContent = ViewBindings.findChildViewById(rootView, id);
      if (rvSectionedContent == null) {
        break missingId;
      }

      // Lookups run in field order, so only the first absent id is reported. A view with the right
      // id but another type fails with ClassCastException at its assignment, and a root that is
      // not a ConstraintLayout fails at this cast.
      return new ControllerCommonDecoAddBinding((ConstraintLayout) rootView, menuFinish, rvTabs,
          vpPages, rvPackageList, rvSectionedContent);
    }
    // getResourceName gives the full package:id/entry form, so the message names the view instead
    // of its raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
