/*
 * Binds the views of the deco_add_component layout to typed fields, so callers can reach its outer
 * container and twenty icon-with-title buttons without doing their own lookups. Either inflate
 * overload builds the view tree and hands its root to bind. bind resolves every child by ID and
 * only then calls the private constructor, so a binding object exists only when all views were
 * found. The root itself also serves as containerMain, and each instance holds nothing but the
 * views it was built with.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

/**
 * Holds view references only, with no listeners or other state, so binding the same root twice
 * yields two objects pointing at the same views.
 */
public final class DecoAddComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final LinearLayoutCompat containerMain;

  @NonNull
  public final VLIconButtonWithTitle layer0;

  @NonNull
  public final VLIconButtonWithTitle layer1;

  @NonNull
  public final VLIconButtonWithTitle layer10;

  @NonNull
  public final VLIconButtonWithTitle layer11;

  @NonNull
  public final VLIconButtonWithTitle layer12;

  @NonNull
  public final VLIconButtonWithTitle layer13;

  @NonNull
  public final VLIconButtonWithTitle layer14;

  @NonNull
  public final VLIconButtonWithTitle layer15;

  @NonNull
  public final VLIconButtonWithTitle layer16;

  @NonNull
  public final VLIconButtonWithTitle layer17;

  @NonNull
  public final VLIconButtonWithTitle layer18;

  @NonNull
  public final VLIconButtonWithTitle layer19;

  @NonNull
  public final VLIconButtonWithTitle layer2;

  @NonNull
  public final VLIconButtonWithTitle layer3;

  @NonNull
  public final VLIconButtonWithTitle layer4;

  @NonNull
  public final VLIconButtonWithTitle layer5;

  @NonNull
  public final VLIconButtonWithTitle layer6;

  @NonNull
  public final VLIconButtonWithTitle layer7;

  @NonNull
  public final VLIconButtonWithTitle layer8;

  @NonNull
  public final VLIconButtonWithTitle layer9;

  /**
   * Arguments follow the lookup order in bind, where layer10 through layer19 sit between layer1
   * and layer2; all twenty buttons share one type, so swapping two of them here would still
   * compile.
   */
  private DecoAddComponentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat containerMain, @NonNull VLIconButtonWithTitle layer0,
      @NonNull VLIconButtonWithTitle layer1, @NonNull VLIconButtonWithTitle layer10,
      @NonNull VLIconButtonWithTitle layer11, @NonNull VLIconButtonWithTitle layer12,
      @NonNull VLIconButtonWithTitle layer13, @NonNull VLIconButtonWithTitle layer14,
      @NonNull VLIconButtonWithTitle layer15, @NonNull VLIconButtonWithTitle layer16,
      @NonNull VLIconButtonWithTitle layer17, @NonNull VLIconButtonWithTitle layer18,
      @NonNull VLIconButtonWithTitle layer19, @NonNull VLIconButtonWithTitle layer2,
      @NonNull VLIconButtonWithTitle layer3, @NonNull VLIconButtonWithTitle layer4,
      @NonNull VLIconButtonWithTitle layer5, @NonNull VLIconButtonWithTitle layer6,
      @NonNull VLIconButtonWithTitle layer7, @NonNull VLIconButtonWithTitle layer8,
      @NonNull VLIconButtonWithTitle layer9) {
    this.rootView = rootView;
    this.containerMain = containerMain;
    this.layer0 = layer0;
    this.layer1 = layer1;
    this.layer10 = layer10;
    this.layer11 = layer11;
    this.layer12 = layer12;
    this.layer13 = layer13;
    this.layer14 = layer14;
    this.layer15 = layer15;
    this.layer16 = layer16;
    this.layer17 = layer17;
    this.layer18 = layer18;
    this.layer19 = layer19;
    this.layer2 = layer2;
    this.layer3 = layer3;
    this.layer4 = layer4;
    this.layer5 = layer5;
    this.layer6 = layer6;
    this.layer7 = layer7;
    this.layer8 = layer8;
    this.layer9 = layer9;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root gets no layout params from a container and nothing is
   * attached.
   */
  @NonNull
  public static DecoAddComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoAddComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent,
    // which is what bind needs, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.deco_add_component, parent, false);
    // Attaching happens here only on request; if attachToParent is true and parent is null, the
    // addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoAddComponentBinding bind(@NonNull View rootView) {
    // id always holds the ID tried last, so when a lookup fails the code after the block can name
    // the exact missing view.
    int id;
    // A break out of this labeled block means a required view was absent; reaching the return at
    // its end is the only way to succeed.
    missingId: {
      // This cast throws ClassCastException when the root is not a LinearLayoutCompat, before any
      // child is looked up.
      LinearLayoutCompat containerMain = (LinearLayoutCompat) rootView;

      id = R.id.layer0;
      // findChildViewById searches the views under rootView and returns null when none has the ID;
      // a view of another type with this ID fails with ClassCastException at the assignment.
      VLIconButtonWithTitle layer0 = ViewBindings.findChildViewById(rootView, id);
      if (layer0 == null) {
        break missingId;
      }

      // Lookups run in name order, so layer10 through layer19 are checked before layer2; when
      // several are absent, only the first one in this order is reported.
      id = R.id.layer1;
      VLIconButtonWithTitle layer1 = ViewBindings.findChildViewById(rootView, id);
      if (layer1 == null) {
        break missingId;
      }

      id = R.id.layer10;
      VLIconButtonWithTitle layer10 = ViewBindings.findChildViewById(rootView, id);
      if (layer10 == null) {
        break missingId;
      }

      id = R.id.layer11;
      VLIconButtonWithTitle layer11 = ViewBindings.findChildViewById(rootView, id);
      if (layer11 == null) {
        break missingId;
      }

      id = R.id.layer12;
      VLIconButtonWithTitle layer12 = ViewBindings.findChildViewById(rootView, id);
      if (layer12 == null) {
        break missingId;
      }

      id = R.id.layer13;
      VLIconButtonWithTitle layer13 = ViewBindings.findChildViewById(rootView, id);
      if (layer13 == null) {
        break missingId;
      }

      id = R.id.layer14;
      VLIconButtonWithTitle layer14 = ViewBindings.findChildViewById(rootView, id);
      if (layer14 == null) {
        break missingId;
      }

      id = R.id.layer15;
      VLIconButtonWithTitle layer15 = ViewBindings.findChildViewById(rootView, id);
      if (layer15 == null) {
        break missingId;
      }

      id = R.id.layer16;
      VLIconButtonWithTitle layer16 = ViewBindings.findChildViewById(rootView, id);
      if (layer16 == null) {
        break missingId;
      }

      id = R.id.layer17;
      VLIconButtonWithTitle layer17 = ViewBindings.findChildViewById(rootView, id);
      if (layer17 == null) {
        break missingId;
      }

      id = R.id.layer18;
      VLIconButtonWithTitle layer18 = ViewBindings.findChildViewById(rootView, id);
      if (layer18 == null) {
        break missingId;
      }

      id = R.id.layer19;
      VLIconButtonWithTitle layer19 = ViewBindings.findChildViewById(rootView, id);
      if (layer19 == null) {
        break missingId;
      }

      id = R.id.layer2;
      VLIconButtonWithTitle layer2 = ViewBindings.findChildViewById(rootView, id);
      if (layer2 == null) {
        break missingId;
      }

      id = R.id.layer3;
      VLIconButtonWithTitle layer3 = ViewBindings.findChildViewById(rootView, id);
      if (layer3 == null) {
        break missingId;
      }

      id = R.id.layer4;
      VLIconButtonWithTitle layer4 = ViewBindings.findChildViewById(rootView, id);
      if (layer4 == null) {
        break missingId;
      }

      id = R.id.layer5;
      VLIconButtonWithTitle layer5 = ViewBindings.findChildViewById(rootView, id);
      if (layer5 == null) {
        break missingId;
      }

      id = R.id.layer6;
      VLIconButtonWithTitle layer6 = ViewBindings.findChildViewById(rootView, id);
      if (layer6 == null) {
        break missingId;
      }

      id = R.id.layer7;
      VLIconButtonWithTitle layer7 = ViewBindings.findChildViewById(rootView, id);
      if (layer7 == null) {
        break missingId;
      }

      id = R.id.layer8;
      VLIconButtonWithTitle layer8 = ViewBindings.findChildViewById(rootView, id);
      if (layer8 == null) {
        break missingId;
      }

      id = R.id.layer9;
      VLIconButtonWithTitle layer9 = ViewBindings.findChildViewById(rootView, id);
      if (layer9 == null) {
        break missingId;
      }

      // Reached only when all twenty buttons were found; rootView is passed twice, once as the
      // root and once as containerMain.
      return new DecoAddComponentBinding((LinearLayoutCompat) rootView, containerMain, layer0,
          layer1, layer10, layer11, layer12, layer13, layer14, layer15, layer16, layer17, layer18,
          layer19, layer2, layer3, layer4, layer5, layer6, layer7, layer8, layer9);
    }
    // getResourceName turns the failed ID into a package:type/name string for the message, for
    // example naming layer7 if that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
