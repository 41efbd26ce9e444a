/*
 * Binds the controller_common_deco_add_audio_v2 layout. bind resolves seventeen required children
 * of the root ConstraintLayout by id and stores them in final fields. One of them,
 * layout_watch_ad, is wrapped in its own LayoutWatchAdBinding instead of kept as a raw view.
 * inflate builds the tree and hands it to bind, which either returns a complete binding or throws
 * naming the first id it could not find, so callers never see null fields. Five fields hold
 * Conductor ChangeHandlerFrameLayout containers, which this binding only locates and does not
 * configure.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;
import android.widget.ImageView;
import androidx.constraintlayout.widget.Guideline;

public final class ControllerCommonDecoAddAudioV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnBookmark;

  @NonNull
  public final VLIconButtonWithTitle btnFile;

  @NonNull
  public final VLIconButtonWithTitle btnRecents;

  @NonNull
  public final VLIconButtonWithTitle btnSearch;

  @NonNull
  public final VLIconButtonWithTitle btnVlloLibrary;

  @NonNull
  public final ConstraintLayout clContainerBottomMenu;

  @NonNull
  public final ChangeHandlerFrameLayout containerAudioPlayer;

  @NonNull
  public final ChangeHandlerFrameLayout containerContentList;

  @NonNull
  public final ChangeHandlerFrameLayout containerNameSearch;

  @NonNull
  public final LinearLayout containerSubMenus;

  @NonNull
  public final ChangeHandlerFrameLayout containerTagSearch;

  /**
   * Holds the nested binding built from the layout_watch_ad view, so that layout's children are
   * reached through this object rather than through a View field.
   */
  @NonNull
  public final LayoutWatchAdBinding layoutWatchAd;

  @NonNull
  public final VLTryCancelDone menuFinish;

  @NonNull
  public final ChangeHandlerFrameLayout containerEmptyList;

  @NonNull
  public final ImageView iconFolding;

  @NonNull
  public final Guideline topSpaceGuide;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, with bind as its only caller. bind passes the nested binding here rather than the
   * view it was built from.
   */
  private ControllerCommonDecoAddAudioV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnBookmark, @NonNull VLIconButtonWithTitle btnFile,
      @NonNull VLIconButtonWithTitle btnRecents, @NonNull VLIconButtonWithTitle btnSearch,
      @NonNull VLIconButtonWithTitle btnVlloLibrary, @NonNull ConstraintLayout clContainerBottomMenu,
      @NonNull ChangeHandlerFrameLayout containerAudioPlayer,
      @NonNull ChangeHandlerFrameLayout containerContentList,
      @NonNull ChangeHandlerFrameLayout containerNameSearch,
      @NonNull LinearLayout containerSubMenus,
      @NonNull ChangeHandlerFrameLayout containerTagSearch, @NonNull LayoutWatchAdBinding layoutWatchAd,
      @NonNull VLTryCancelDone menuFinish, @NonNull ChangeHandlerFrameLayout containerEmptyList, @NonNull ImageView iconFolding, @NonNull Guideline topSpaceGuide, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnBookmark = btnBookmark;
    this.btnFile = btnFile;
    this.btnRecents = btnRecents;
    this.btnSearch = btnSearch;
    this.btnVlloLibrary = btnVlloLibrary;
    this.clContainerBottomMenu = clContainerBottomMenu;
    this.containerAudioPlayer = containerAudioPlayer;
    this.containerContentList = containerContentList;
    this.containerNameSearch = containerNameSearch;
    this.containerSubMenus = containerSubMenus;
    this.containerTagSearch = containerTagSearch;
    this.layoutWatchAd = layoutWatchAd;
    this.menuFinish = menuFinish;
    this.containerEmptyList = containerEmptyList;
    this.iconFolding = iconFolding;
    this.topSpaceGuide = topSpaceGuide;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonDecoAddAudioV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Since attach is false, the inflater uses parent only to build the root's LayoutParams. When
   * attachToParent is true, the root is then added with addView, which needs a non-null parent and
   * runs before bind can fail.
   */
  @NonNull
  public static ControllerCommonDecoAddAudioV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_common_deco_add_audio_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the final cast. Each child must also match its local's
   * declared type, including the Guideline for top_space_guide, or the implicit cast at that
   * assignment throws ClassCastException.
   */
  @NonNull
  public static ControllerCommonDecoAddAudioV2Binding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set, and that id is reported.
    int id;
    // Order affects only which id is reported. If both container_tag_search and menu_finish are
    // absent, the break happens at container_tag_search and that id is named, while menu_finish is
    // never searched.
    missingId: {
      id = R.id.btn_bookmark;
      VLIconButtonWithTitle btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btn_file;
      VLIconButtonWithTitle btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btn_recents;
      VLIconButtonWithTitle btnRecents = ViewBindings.findChildViewById(rootView, id);
      if (btnRecents == null) {
        break missingId;
      }

      id = R.id.btn_search;
      VLIconButtonWithTitle btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_vllo_library;
      VLIconButtonWithTitle btnVlloLibrary = ViewBindings.findChildViewById(rootView, id);
      if (btnVlloLibrary == null) {
        break missingId;
      }

      id = R.id.cl_container_bottom_menu;
      ConstraintLayout clContainerBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (clContainerBottomMenu == null) {
        break missingId;
      }

      id = R.id.container_audio_player;
      ChangeHandlerFrameLayout containerAudioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (containerAudioPlayer == null) {
        break missingId;
      }

      id = R.id.container_content_list;
      ChangeHandlerFrameLayout containerContentList = ViewBindings.findChildViewById(rootView, id);
      if (containerContentList == null) {
        break missingId;
      }

      id = R.id.container_name_search;
      ChangeHandlerFrameLayout containerNameSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerNameSearch == null) {
        break missingId;
      }

      id = R.id.container_sub_menus;
      LinearLayout containerSubMenus = ViewBindings.findChildViewById(rootView, id);
      if (containerSubMenus == null) {
        break missingId;
      }

      id = R.id.container_tag_search;
      ChangeHandlerFrameLayout containerTagSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerTagSearch == null) {
        break missingId;
      }

      id = R.id.layout_watch_ad;
      // Looked up as a plain View because only its presence is checked here. Its typed contents
      // come from the nested bind below.
      View layoutWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutWatchAd == null) {
        break missingId;
      }
      // Runs before the remaining five lookups. Any exception thrown inside
      // LayoutWatchAdBinding.bind leaves this method directly, not through the missingId break, so
      // this method's own message is never produced for that failure.
      LayoutWatchAdBinding binding_layoutWatchAd = LayoutWatchAdBinding.bind(layoutWatchAd);

      id = R.id.menu_finish;
      VLTryCancelDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.container_empty_list;
      ChangeHandlerFrameLayout containerEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (containerEmptyList == null) {
        break missingId;
      }

      id = R.id.icon_folding;
      ImageView iconFolding = ViewBindings.findChildViewById(rootView, id);
      if (iconFolding == null) {
        break missingId;
      }

      id = R.id.top_space_guide;
      // A Guideline is a View subclass from the ConstraintLayout library, so it is found and
      // null-checked like any other child.
      Guideline topSpaceGuide = ViewBindings.findChildViewById(rootView, id);
      if (topSpaceGuide == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Arguments are matched by position. The five VLIconButtonWithTitle values and five
      // ChangeHandlerFrameLayout values share types, so swapping two of them compiles yet binds
      // the wrong child. binding_layoutWatchAd, not the raw layoutWatchAd view, fills the
      // LayoutWatchAdBinding slot.
      return new ControllerCommonDecoAddAudioV2Binding((ConstraintLayout) rootView, btnBookmark,
          btnFile, btnRecents, btnSearch, btnVlloLibrary, clContainerBottomMenu,
          containerAudioPlayer, containerContentList, containerNameSearch, containerSubMenus,
          containerTagSearch, binding_layoutWatchAd, menuFinish, containerEmptyList, iconFolding, topSpaceGuide, viewTopSpace);
    }
    // id always holds the lookup that broke, because each id is assigned just before its lookup
    // and the break follows that lookup's null check immediately.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
