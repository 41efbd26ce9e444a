/*
 * Holds typed references to the fifteen child views of the controller_tutorial_license layout: one
 * Guideline, six ImageViews and eight TextViews under a ConstraintLayout root. The inflate
 * overloads create the layout and pass its root to bind. bind looks up each view by id, in
 * alphabetical order of the id names, and builds the binding through the private constructor only
 * when all fifteen are present. Otherwise it throws a NullPointerException that names the first id
 * it could not find. Every field is final and set once, so the binding keeps the views it found
 * and never looks them up again.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialLicenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline only positions other views inside a ConstraintLayout and draws nothing, but bind
   * still requires it, so a layout without guide_middle makes bind throw.
   */
  @NonNull
  public final Guideline guideMiddle;

  /**
   * Each field matches one id looked up in bind by its camel-cased name; for example,
   * licence_soundEffect_text gives licenceSoundEffectText.
   */
  @NonNull
  public final TextView licenceBgmText;

  @NonNull
  public final TextView licenceCaptionText;

  @NonNull
  public final TextView licenceMotionText;

  @NonNull
  public final TextView licenceSoundEffectText;

  @NonNull
  public final TextView licenceTemplateText;

  @NonNull
  public final ImageView licenseBgm;

  @NonNull
  public final ImageView licenseCaption;

  @NonNull
  public final TextView licenseDesc;

  @NonNull
  public final ImageView licenseFont;

  @NonNull
  public final TextView licenseFontText;

  @NonNull
  public final ImageView licenseMotion;

  @NonNull
  public final ImageView licenseSoundEffect;

  @NonNull
  public final ImageView licenseTemplate;

  @NonNull
  public final TextView licenseTitle;

  /**
   * The arguments come in the same order as the lookups in bind; several share a type, so swapping
   * two TextView or ImageView arguments would compile but store views under the wrong fields.
   */
  private ControllerTutorialLicenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideMiddle, @NonNull TextView licenceBgmText,
      @NonNull TextView licenceCaptionText, @NonNull TextView licenceMotionText,
      @NonNull TextView licenceSoundEffectText, @NonNull TextView licenceTemplateText,
      @NonNull ImageView licenseBgm, @NonNull ImageView licenseCaption,
      @NonNull TextView licenseDesc, @NonNull ImageView licenseFont,
      @NonNull TextView licenseFontText, @NonNull ImageView licenseMotion,
      @NonNull ImageView licenseSoundEffect, @NonNull ImageView licenseTemplate,
      @NonNull TextView licenseTitle) {
    this.rootView = rootView;
    this.guideMiddle = guideMiddle;
    this.licenceBgmText = licenceBgmText;
    this.licenceCaptionText = licenceCaptionText;
    this.licenceMotionText = licenceMotionText;
    this.licenceSoundEffectText = licenceSoundEffectText;
    this.licenceTemplateText = licenceTemplateText;
    this.licenseBgm = licenseBgm;
    this.licenseCaption = licenseCaption;
    this.licenseDesc = licenseDesc;
    this.licenseFont = licenseFont;
    this.licenseFontText = licenseFontText;
    this.licenseMotion = licenseMotion;
    this.licenseSoundEffect = licenseSoundEffect;
    this.licenseTemplate = licenseTemplate;
    this.licenseTitle = licenseTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container-based layout params, and the caller must add it to
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in this call; when attachToParent is true the root is added below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_tutorial_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialLicenseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // Any null lookup breaks out of this labeled block to the throw after it; the return is
    // reached only when all fifteen views are found.
    missingId: {
      id = R.id.guide_middle;
      Guideline guideMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guideMiddle == null) {
        break missingId;
      }

      id = R.id.licence_bgm_text;
      TextView licenceBgmText = ViewBindings.findChildViewById(rootView, id);
      if (licenceBgmText == null) {
        break missingId;
      }

      id = R.id.licence_caption_text;
      TextView licenceCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (licenceCaptionText == null) {
        break missingId;
      }

      id = R.id.licence_motion_text;
      TextView licenceMotionText = ViewBindings.findChildViewById(rootView, id);
      if (licenceMotionText == null) {
        break missingId;
      }

      id = R.id.licence_soundEffect_text;
      TextView licenceSoundEffectText = ViewBindings.findChildViewById(rootView, id);
      if (licenceSoundEffectText == null) {
        break missingId;
      }

      id = R.id.licence_template_text;
      TextView licenceTemplateText = ViewBindings.findChildViewById(rootView, id);
      if (licenceTemplateText == null) {
        break missingId;
      }

      // The licence_ ids come before the license_ ids because c sorts before s; this order decides
      // only which absent view is reported first.
      id = R.id.license_bgm;
      ImageView licenseBgm = ViewBindings.findChildViewById(rootView, id);
      if (licenseBgm == null) {
        break missingId;
      }

      id = R.id.license_caption;
      ImageView licenseCaption = ViewBindings.findChildViewById(rootView, id);
      if (licenseCaption == null) {
        break missingId;
      }

      id = R.id.license_desc;
      TextView licenseDesc = ViewBindings.findChildViewById(rootView, id);
      if (licenseDesc == null) {
        break missingId;
      }

      id = R.id.license_font;
      ImageView licenseFont = ViewBindings.findChildViewById(rootView, id);
      if (licenseFont == null) {
        break missingId;
      }

      id = R.id.license_font_text;
      TextView licenseFontText = ViewBindings.findChildViewById(rootView, id);
      if (licenseFontText == null) {
        break missingId;
      }

      id = R.id.license_motion;
      ImageView licenseMotion = ViewBindings.findChildViewById(rootView, id);
      if (licenseMotion == null) {
        break missingId;
      }

      id = R.id.license_soundEffect;
      ImageView licenseSoundEffect = ViewBindings.findChildViewById(rootView, id);
      if (licenseSoundEffect == null) {
        break missingId;
      }

      id = R.id.license_template;
      ImageView licenseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (licenseTemplate == null) {
        break missingId;
      }

      id = R.id.license_title;
      TextView licenseTitle = ViewBindings.findChildViewById(rootView, id);
      if (licenseTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type raises ClassCastException
      // instead of the missing-view error.
      return new ControllerTutorialLicenseBinding((ConstraintLayout) rootView, guideMiddle,
          licenceBgmText, licenceCaptionText, licenceMotionText, licenceSoundEffectText,
          licenceTemplateText, licenseBgm, licenseCaption, licenseDesc, licenseFont,
          licenseFontText, licenseMotion, licenseSoundEffect, licenseTemplate, licenseTitle);
    }
    // For example, if guide_middle and licence_bgm_text are found but licence_caption_text is not,
    // id still holds R.id.licence_caption_text here, and the message ends with its full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
