/*
 * Gives typed access to the child views of the controller_common_deco_select_horiz_embed layout,
 * which are three RecyclerView lists and a help TextView under a ConstraintLayout root. Both
 * inflate variants end in bind, which can also be used on an existing tree. bind fills the final
 * fields in one pass and throws, naming the first required view it cannot find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerCommonDecoSelectHorizEmbedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSectionedContent;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final TextView tvBookmarkHelp;

  @NonNull
  public final RecyclerView rvPackageList;

  private ControllerCommonDecoSelectHorizEmbedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSectionedContent, @NonNull RecyclerView rvTabs,
      @NonNull TextView tvBookmarkHelp, @NonNull RecyclerView rvPackageList) {
    this.rootView = rootView;
    this.rvSectionedContent = rvSectionedContent;
    this.rvTabs = rvTabs;
    this.tvBookmarkHelp = tvBookmarkHelp;
    this.rvPackageList = rvPackageList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonDecoSelectHorizEmbedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so layout params must come from whoever adds the
    // view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonDecoSelectHorizEmbedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent while passing false lets it create matching LayoutParams
    // without adding the view twice. The addView below is the only attachment, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.controller_common_deco_select_horiz_embed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonDecoSelectHorizEmbedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The sectioned list is checked first here, so if several ids are absent the exception names
      // rv_sectioned_content before the others.
      id = R.id.rv_sectioned_content;
      RecyclerView rvSectionedContent = ViewBindings.findChildViewById(rootView, id);
      if (rvSectionedContent == null) {
        break missingId;
      }

      id = R.id.rv_tabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_help;
      TextView tvBookmarkHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkHelp == null) {
        break missingId;
      }

      id = R.id.rv_package_list;
      RecyclerView rvPackageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPackageList == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another ViewGroup type throws
      // ClassCastException here even after every child was found.
      return new ControllerCommonDecoSelectHorizEmbedBinding((ConstraintLayout) rootView,
          rvSectionedContent, rvTabs, tvBookmarkHelp, rvPackageList);
    }
    // id still holds the lookup that failed, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
