/*
 * Binds the controller_main_gl_test layout, a ConstraintLayout root with twelve TextureView
 * children held in the fields texView1 through texView12. bind resolves the twelve ids one at a
 * time and constructs the binding only once all of them are found, so a partly bound object is
 * never created. The lookups run in the order 1, 10, 11, 12, then 2 through 9. The constructor's
 * parameters follow the same order, and that order decides which id an error reports.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerMainGlTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextureView texView1;

  @NonNull
  public final TextureView texView10;

  @NonNull
  public final TextureView texView11;

  @NonNull
  public final TextureView texView12;

  @NonNull
  public final TextureView texView2;

  @NonNull
  public final TextureView texView3;

  @NonNull
  public final TextureView texView4;

  @NonNull
  public final TextureView texView5;

  @NonNull
  public final TextureView texView6;

  @NonNull
  public final TextureView texView7;

  @NonNull
  public final TextureView texView8;

  @NonNull
  public final TextureView texView9;

  /**
   * Parameters follow the same 1, 10, 11, 12, 2 to 9 order as bind. Passing the views in numeric
   * order would assign them to the wrong fields without any type error, since all of them share
   * the TextureView type.
   */
  private ControllerMainGlTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextureView texView1, @NonNull TextureView texView10, @NonNull TextureView texView11,
      @NonNull TextureView texView12, @NonNull TextureView texView2,
      @NonNull TextureView texView3, @NonNull TextureView texView4, @NonNull TextureView texView5,
      @NonNull TextureView texView6, @NonNull TextureView texView7, @NonNull TextureView texView8,
      @NonNull TextureView texView9) {
    this.rootView = rootView;
    this.texView1 = texView1;
    this.texView10 = texView10;
    this.texView11 = texView11;
    this.texView12 = texView12;
    this.texView2 = texView2;
    this.texView3 = texView3;
    this.texView4 = texView4;
    this.texView5 = texView5;
    this.texView6 = texView6;
    this.texView7 = texView7;
    this.texView8 = texView8;
    this.texView9 = texView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainGlTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainGlTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view equal to the layout root, which bind expects. When
    // attachToParent is true the root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.controller_main_gl_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainGlTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, if any.
    int id;
    // Every lookup writes id before searching, so on break the variable holds exactly the id that
    // failed, and the message below names it.
    missingId: {
      id = R.id.tex_view1;
      TextureView texView1 = ViewBindings.findChildViewById(rootView, id);
      if (texView1 == null) {
        break missingId;
      }

      // Checked second: if tex_view10 and tex_view3 are both absent, the search stops here and the
      // exception names tex_view10, never tex_view3.
      id = R.id.tex_view10;
      TextureView texView10 = ViewBindings.findChildViewById(rootView, id);
      if (texView10 == null) {
        break missingId;
      }

      id = R.id.tex_view11;
      TextureView texView11 = ViewBindings.findChildViewById(rootView, id);
      if (texView11 == null) {
        break missingId;
      }

      id = R.id.tex_view12;
      TextureView texView12 = ViewBindings.findChildViewById(rootView, id);
      if (texView12 == null) {
        break missingId;
      }

      id = R.id.tex_view2;
      TextureView texView2 = ViewBindings.findChildViewById(rootView, id);
      if (texView2 == null) {
        break missingId;
      }

      id = R.id.tex_view3;
      TextureView texView3 = ViewBindings.findChildViewById(rootView, id);
      if (texView3 == null) {
        break missingId;
      }

      id = R.id.tex_view4;
      TextureView texView4 = ViewBindings.findChildViewById(rootView, id);
      if (texView4 == null) {
        break missingId;
      }

      id = R.id.tex_view5;
      TextureView texView5 = ViewBindings.findChildViewById(rootView, id);
      if (texView5 == null) {
        break missingId;
      }

      id = R.id.tex_view6;
      TextureView texView6 = ViewBindings.findChildViewById(rootView, id);
      if (texView6 == null) {
        break missingId;
      }

      id = R.id.tex_view7;
      TextureView texView7 = ViewBindings.findChildViewById(rootView, id);
      if (texView7 == null) {
        break missingId;
      }

      id = R.id.tex_view8;
      TextureView texView8 = ViewBindings.findChildViewById(rootView, id);
      if (texView8 == null) {
        break missingId;
      }

      id = R.id.tex_view9;
      TextureView texView9 = ViewBindings.findChildViewById(rootView, id);
      if (texView9 == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast to ConstraintLayout throws
      // ClassCastException if the root view is of another type.
      return new ControllerMainGlTestBinding((ConstraintLayout) rootView, texView1, texView10,
          texView11, texView12, texView2, texView3, texView4, texView5, texView6, texView7, texView8,
          texView9);
    }
    // getResourceName turns the failing int id into a name such as com.selvatix.vimo:id/tex_view10
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
