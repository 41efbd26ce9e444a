/*
 * Binds the controller_font_select2 layout, exposing its ConstraintLayout root, two RecyclerViews,
 * a TextView, a plain View and a VLApplyAllDone view as final fields. Inflation always runs
 * through bind, which checks the five children in a fixed order and throws on the first one it
 * cannot find, so callers never see a partly filled binding.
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
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;

public final class ControllerFontSelect2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View areaCopyright;

  /**
   * Declared with the app's own VLApplyAllDone type; the view under menu_finish must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RecyclerView recyclerBasicFontList;

  @NonNull
  public final RecyclerView recyclerCustomList;

  @NonNull
  public final TextView tvLicense;

  private ControllerFontSelect2Binding(@NonNull ConstraintLayout rootView,
      @NonNull View areaCopyright, @NonNull VLApplyAllDone menuFinish,
      @NonNull RecyclerView recyclerBasicFontList, @NonNull RecyclerView recyclerCustomList,
      @NonNull TextView tvLicense) {
    this.rootView = rootView;
    this.areaCopyright = areaCopyright;
    this.menuFinish = menuFinish;
    this.recyclerBasicFontList = recyclerBasicFontList;
    this.recyclerCustomList = recyclerCustomList;
    this.tvLicense = tvLicense;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFontSelect2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFontSelect2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_font_select2, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFontSelect2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null. For example, if both
    // recycler_custom_list and tv_license are absent, id holds recycler_custom_list when the block
    // is left, and that name is reported.
    missingId: {
      id = R.id.area_copyright;
      View areaCopyright = ViewBindings.findChildViewById(rootView, id);
      if (areaCopyright == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      // findChildViewById is generic, so the target type comes from this declaration and is
      // checked only when the result is assigned.
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.recycler_basic_font_list;
      RecyclerView recyclerBasicFontList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBasicFontList == null) {
        break missingId;
      }

      id = R.id.recycler_custom_list;
      RecyclerView recyclerCustomList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCustomList == null) {
        break missingId;
      }

      id = R.id.tv_license;
      TextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      return new ControllerFontSelect2Binding((ConstraintLayout) rootView, areaCopyright,
          menuFinish, recyclerBasicFontList, recyclerCustomList, tvLicense);
    }
    // The message reads "Missing required view with ID: " followed by the resource name in
    // package:id/name form, for example ending in id/tv_license.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
