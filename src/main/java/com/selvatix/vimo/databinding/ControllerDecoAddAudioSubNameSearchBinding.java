/*
 * Binds the controller_deco_add_audio_sub_name_search layout. It holds a nested ConstraintLayout,
 * a Conductor ChangeHandlerFrameLayout, an EditText, an ImageView and a TextView as final fields
 * beside the ConstraintLayout root. inflate builds the tree and defers to bind, which resolves the
 * children in declaration order and either constructs the binding or throws naming the first id it
 * could not find. The root is kept apart from the nested layout and is reachable only through
 * getRoot.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubNameSearchBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerSearch;

  /**
   * Conductor's FrameLayout subclass for hosting controllers. The binding only stores the
   * reference and attaches nothing to it.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerSearchResult;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClearInput;

  @NonNull
  public final TextView tvCancel;

  private ControllerDecoAddAudioSubNameSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerSearch,
      @NonNull ChangeHandlerFrameLayout containerSearchResult, @NonNull EditText etSearch,
      @NonNull ImageView ivClearInput, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.containerSearch = containerSearch;
    this.containerSearchResult = containerSearchResult;
    this.etSearch = etSearch;
    this.ivClearInput = ivClearInput;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubNameSearchBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubNameSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only provides layout params.
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_name_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubNameSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.container_search;
      // The lookup skips the root itself, so container_search must belong to a descendant even
      // though it has the same class as the root.
      ConstraintLayout containerSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }

      id = R.id.container_search_result;
      ChangeHandlerFrameLayout containerSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (containerSearchResult == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_input;
      ImageView ivClearInput = ViewBindings.findChildViewById(rootView, id);
      if (ivClearInput == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. The cast requires the layout's top element
      // to be a ConstraintLayout.
      return new ControllerDecoAddAudioSubNameSearchBinding((ConstraintLayout) rootView,
          containerSearch, containerSearchResult, etSearch, ivClearInput, tvCancel);
    }
    // id still holds the first lookup that came back null, and its resource name becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
