/*
 * Binds the controller_album_v2 layout, rooted at a ConstraintLayout, to a holder of thirteen
 * child views: buttons, containers, two RecyclerViews and a TextView. A caller gets an instance
 * either from inflate, which builds the tree and then calls bind, or from bind on an existing
 * tree. bind looks up each view by id in declaration order and throws on the first one absent. The
 * root is never attached unless the caller asks for it.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerAlbumV2Binding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns that type to callers without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btn0 to btn3 are looked up from btn_0 to btn_3 in index order. A missing one stops binding
   * before the higher-numbered ones are searched.
   */
  @NonNull
  public final TextView btn0;

  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final LinearLayout containerBottomMenu;

  @NonNull
  public final LinearLayout containerBtnSelectAlbum;

  @NonNull
  public final ConstraintLayout containerTopMenu;

  @NonNull
  public final ConstraintLayout llTypeBtnContainer;

  @NonNull
  public final RecyclerView recyclerItems;

  @NonNull
  public final RecyclerView recyclerSelectedList;

  @NonNull
  public final TextView tvCurrentAlbum;

  /**
   * Only bind calls this, after every lookup has succeeded, so every public field is non-null. The
   * fields are final and keep their views even if those views are later removed from the tree.
   */
  private ControllerAlbumV2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView btn0,
      @NonNull TextView btn1, @NonNull TextView btn2, @NonNull TextView btn3,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnDone,
      @NonNull LinearLayout containerBottomMenu, @NonNull LinearLayout containerBtnSelectAlbum,
      @NonNull ConstraintLayout containerTopMenu, @NonNull ConstraintLayout llTypeBtnContainer,
      @NonNull RecyclerView recyclerItems, @NonNull RecyclerView recyclerSelectedList,
      @NonNull TextView tvCurrentAlbum) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.containerBottomMenu = containerBottomMenu;
    this.containerBtnSelectAlbum = containerBtnSelectAlbum;
    this.containerTopMenu = containerTopMenu;
    this.llTypeBtnContainer = llTypeBtnContainer;
    this.recyclerItems = recyclerItems;
    this.recyclerSelectedList = recyclerSelectedList;
    this.tvCurrentAlbum = tvCurrentAlbum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAlbumV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes cannot be checked against a parent.
    // The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAlbumV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets layout params come from parent without adding the
    // view. That stays under the attachToParent flag below.
    View root = inflater.inflate(R.layout.controller_album_v2, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAlbumV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    // Each lookup is a search of the whole subtree. The order matches the constructor's parameter
    // order, so the first missing view reported is the earliest one in that list.
    missingId: {
      id = R.id.btn_0;
      TextView btn0 = rootView.findViewById(id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      TextView btn1 = rootView.findViewById(id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      TextView btn2 = rootView.findViewById(id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      TextView btn3 = rootView.findViewById(id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_bottom_menu;
      LinearLayout containerBottomMenu = rootView.findViewById(id);
      if (containerBottomMenu == null) {
        break missingId;
      }

      id = R.id.container_btn_select_album;
      LinearLayout containerBtnSelectAlbum = rootView.findViewById(id);
      if (containerBtnSelectAlbum == null) {
        break missingId;
      }

      id = R.id.container_top_menu;
      ConstraintLayout containerTopMenu = rootView.findViewById(id);
      if (containerTopMenu == null) {
        break missingId;
      }

      id = R.id.ll_type_btn_container;
      ConstraintLayout llTypeBtnContainer = rootView.findViewById(id);
      if (llTypeBtnContainer == null) {
        break missingId;
      }

      id = R.id.recycler_items;
      RecyclerView recyclerItems = rootView.findViewById(id);
      if (recyclerItems == null) {
        break missingId;
      }

      id = R.id.recycler_selected_list;
      RecyclerView recyclerSelectedList = rootView.findViewById(id);
      if (recyclerSelectedList == null) {
        break missingId;
      }

      id = R.id.tv_current_album;
      TextView tvCurrentAlbum = rootView.findViewById(id);
      if (tvCurrentAlbum == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root fails with
      // ClassCastException.
      return new ControllerAlbumV2Binding((ConstraintLayout) rootView, btn0, btn1, btn2, btn3,
          btnBack, btnDone, containerBottomMenu, containerBtnSelectAlbum, containerTopMenu,
          llTypeBtnContainer, recyclerItems, recyclerSelectedList, tvCurrentAlbum);
    }
    // Example: if the first nine lookups succeed and ll_type_btn_container is missing, id holds
    // R.id.ll_type_btn_container. The message names that view and the two RecyclerViews are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
