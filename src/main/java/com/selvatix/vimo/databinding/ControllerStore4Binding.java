/*
 * Holds typed references to the views of the controller_store4 layout, so callers can reach them
 * without repeated id lookups. A caller either calls inflate, which inflates the layout and passes
 * its root to bind, or calls bind directly on a root that is already inflated. bind looks up each
 * required child by id and wraps the four included layouts in their own binding objects. It throws
 * on the first child it cannot find, so an instance is only built when all the looked-up views
 * exist. All fields are final and set once in the private constructor.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The root must be a ConstraintLayout because bind casts it. getRoot returns that same view, and
 * the caller places it in a window or parent.
 */
public final class ControllerStore4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnConsume;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final TextView btnPolicy;

  @NonNull
  public final TextView btnRestore;

  @NonNull
  public final TextView btnTerms;

  /**
   * These fields hold bindings of included layouts rather than raw views. Each one is built by
   * that layout's own bind, run on the child found under the include id.
   */
  @NonNull
  public final LayoutGooglePlayProblemBinding layoutGooglePlayProblem;

  @NonNull
  public final LayoutInAppPremiumBinding layoutInAppPremium;

  @NonNull
  public final LayoutNetworkProblemBinding layoutNetworkProblem;

  @NonNull
  public final LayoutPurchasedDescriptionBinding layoutPurchased;

  @NonNull
  public final ConstraintLayout middleArea;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final View splitLine1;

  @NonNull
  public final View splitLine2;

  @NonNull
  public final View splitLine3;

  @NonNull
  public final TextView subsRenewalDesc;

  @NonNull
  public final VideoView videoContainer;

  @NonNull
  public final TextView vlloPremium;

  @NonNull
  public final TextView vlloPremiumDesc;

  @NonNull
  public final RecyclerView allFeatures;

  @NonNull
  public final Button consumeBtn;

  /**
   * Private, so every instance comes through bind after each argument has been checked. It only
   * stores the references and does no lookups of its own.
   */
  private ControllerStore4Binding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnConsume, @NonNull TextView btnHelp, @NonNull TextView btnPolicy,
      @NonNull TextView btnRestore, @NonNull TextView btnTerms,
      @NonNull LayoutGooglePlayProblemBinding layoutGooglePlayProblem,
      @NonNull LayoutInAppPremiumBinding layoutInAppPremium,
      @NonNull LayoutNetworkProblemBinding layoutNetworkProblem,
      @NonNull LayoutPurchasedDescriptionBinding layoutPurchased,
      @NonNull ConstraintLayout middleArea, @NonNull ProgressBar progressCircular,
      @NonNull View splitLine1, @NonNull View splitLine2, @NonNull View splitLine3,
      @NonNull TextView subsRenewalDesc, @NonNull VideoView videoContainer,
      @NonNull TextView vlloPremium, @NonNull TextView vlloPremiumDesc, @NonNull RecyclerView allFeatures, @NonNull Button consumeBtn) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConsume = btnConsume;
    this.btnHelp = btnHelp;
    this.btnPolicy = btnPolicy;
    this.btnRestore = btnRestore;
    this.btnTerms = btnTerms;
    this.layoutGooglePlayProblem = layoutGooglePlayProblem;
    this.layoutInAppPremium = layoutInAppPremium;
    this.layoutNetworkProblem = layoutNetworkProblem;
    this.layoutPurchased = layoutPurchased;
    this.middleArea = middleArea;
    this.progressCircular = progressCircular;
    this.splitLine1 = splitLine1;
    this.splitLine2 = splitLine2;
    this.splitLine3 = splitLine3;
    this.subsRenewalDesc = subsRenewalDesc;
    this.videoContainer = videoContainer;
    this.vlloPremium = vlloPremium;
    this.vlloPremiumDesc = vlloPremiumDesc;
    this.allFeatures = allFeatures;
    this.consumeBtn = consumeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached. The caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static ControllerStore4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerStore4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that LayoutInflater can build matching layout params. Attach is
    // always false here, so the root is added at most once, by the explicit addView below.
    View root = inflater.inflate(R.layout.controller_store4, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup runs on the new root whether or not it was attached, so both paths produce the same
    // binding.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent id. It throws ClassCastException if
   * rootView is not a ConstraintLayout, or if a child's class does not match the type of the local
   * it is assigned to.
   */
  @NonNull
  public static ControllerStore4Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    // id always holds the id currently being tried, so after a break it names the view that was
    // not found. For example, if btn_close and btn_consume resolve but btn_help does not, the
    // message names btn_help and the later ids are never checked.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_consume;
      Button btnConsume = ViewBindings.findChildViewById(rootView, id);
      if (btnConsume == null) {
        break missingId;
      }

      id = R.id.btn_help;
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_policy;
      TextView btnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_terms;
      TextView btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.layout_google_play_problem;
      // Each include is looked up as a plain View first, so a missing include takes the same break
      // path. Its nested binding is only built once its root is known to exist.
      View layoutGooglePlayProblem = ViewBindings.findChildViewById(rootView, id);
      if (layoutGooglePlayProblem == null) {
        break missingId;
      }
      LayoutGooglePlayProblemBinding binding_layoutGooglePlayProblem = LayoutGooglePlayProblemBinding.bind(layoutGooglePlayProblem);

      id = R.id.layout_in_app_premium;
      View layoutInAppPremium = ViewBindings.findChildViewById(rootView, id);
      if (layoutInAppPremium == null) {
        break missingId;
      }
      LayoutInAppPremiumBinding binding_layoutInAppPremium = LayoutInAppPremiumBinding.bind(layoutInAppPremium);

      id = R.id.layout_network_problem;
      View layoutNetworkProblem = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkProblem == null) {
        break missingId;
      }
      LayoutNetworkProblemBinding binding_layoutNetworkProblem = LayoutNetworkProblemBinding.bind(layoutNetworkProblem);

      id = R.id.layout_purchased;
      View layoutPurchased = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchased == null) {
        break missingId;
      }
      LayoutPurchasedDescriptionBinding binding_layoutPurchased = LayoutPurchasedDescriptionBinding.bind(layoutPurchased);

      id = R.id.middle_area;
      ConstraintLayout middleArea = ViewBindings.findChildViewById(rootView, id);
      if (middleArea == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.split_line_1;
      View splitLine1 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine1 == null) {
        break missingId;
      }

      id = R.id.split_line_2;
      View splitLine2 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine2 == null) {
        break missingId;
      }

      id = R.id.split_line_3;
      View splitLine3 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine3 == null) {
        break missingId;
      }

      id = R.id.subs_renewal_desc;
      TextView subsRenewalDesc = ViewBindings.findChildViewById(rootView, id);
      if (subsRenewalDesc == null) {
        break missingId;
      }

      id = R.id.video_container;
      VideoView videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.vllo_premium;
      TextView vlloPremium = ViewBindings.findChildViewById(rootView, id);
      if (vlloPremium == null) {
        break missingId;
      }

      id = R.id.vllo_premium_desc;
      TextView vlloPremiumDesc = ViewBindings.findChildViewById(rootView, id);
      if (vlloPremiumDesc == null) {
        break missingId;
      }

      id = R.id.all_features;
      RecyclerView allFeatures = ViewBindings.findChildViewById(rootView, id);
      if (allFeatures == null) {
        break missingId;
      }

      id = R.id.consume_btn;
      Button consumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (consumeBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order, since several neighbours share a type and a swap would still compile.
      return new ControllerStore4Binding((ConstraintLayout) rootView, btnClose, btnConsume,
          btnHelp, btnPolicy, btnRestore, btnTerms, binding_layoutGooglePlayProblem,
          binding_layoutInAppPremium, binding_layoutNetworkProblem, binding_layoutPurchased,
          middleArea, progressCircular, splitLine1, splitLine2, splitLine3, subsRenewalDesc,
          videoContainer, vlloPremium, vlloPremiumDesc, allFeatures, consumeBtn);
    }
    // getResourceName turns the int id into its full resource name for the message. This line is
    // reached only through a break, because the block otherwise returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
