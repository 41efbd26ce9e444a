/*
 * Binds the controller_deco_add_audio_sub_license layout by looking up three required children,
 * ivClose, tvLicenseDesc and tvLicenseTitle, under a ConstraintLayout root. Both inflate overloads
 * lead into bind, so every binding made here has passed the same lookups. The one-argument
 * overload inflates with no parent and does not attach.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubLicenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvLicenseDesc;

  @NonNull
  public final TextView tvLicenseTitle;

  private ControllerDecoAddAudioSubLicenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvLicenseDesc,
      @NonNull TextView tvLicenseTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvLicenseDesc = tvLicenseDesc;
    this.tvLicenseTitle = tvLicenseTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubLicenseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubLicenseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubLicenseBinding bind(@NonNull View rootView) {
    // id always holds the last id searched, so after a break it names the first missing view. The
    // lookups run in the order below and stop at the first null.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_license_desc;
      TextView tvLicenseDesc = (TextView) rootView.findViewById(id);
      if (tvLicenseDesc == null) {
        break missingId;
      }

      id = R.id.tv_license_title;
      TextView tvLicenseTitle = (TextView) rootView.findViewById(id);
      if (tvLicenseTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view. The cast of rootView assumes the layout
      // root is a ConstraintLayout.
      return new ControllerDecoAddAudioSubLicenseBinding((ConstraintLayout) rootView, ivClose,
          tvLicenseDesc, tvLicenseTitle);
    }
    // Reached only through break missingId; the absent id is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
