/*
 * Exposes fourteen views of the layout_in_app_premium tree: a billing button, a premium block with
 * an icon and two texts, and monthly, weekly and yearly subscription groups, each a
 * ConstraintLayout with its own icon and text. Inflation routes through bind, which looks up the
 * fourteen IDs one by one in a fixed order and aborts with a NullPointerException on the first one
 * that is absent. The fields are final and set once in the private constructor, so code holding an
 * instance can use any of them without null checks.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class LayoutInAppPremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed AppCompatButton: if the view with billing_btn is found but is of another type, the
   * assignment in bind throws ClassCastException instead of reaching the null check.
   */
  @NonNull
  public final AppCompatButton billingBtn;

  @NonNull
  public final ConstraintLayout inAppPremium;

  @NonNull
  public final ImageView inAppPremiumIcon;

  @NonNull
  public final TextView premiumSubText;

  @NonNull
  public final TextView premiumText;

  /**
   * Each subscription period has a container, an icon and a text, following the same subs<Period>,
   * subs<Period>Icon, subs<Period>Text naming, so code that treats the periods alike can select
   * fields by period.
   */
  @NonNull
  public final ConstraintLayout subsMonthly;

  @NonNull
  public final ImageView subsMonthlyIcon;

  @NonNull
  public final TextView subsMonthlyText;

  @NonNull
  public final ConstraintLayout subsWeekly;

  @NonNull
  public final ImageView subsWeeklyIcon;

  @NonNull
  public final TextView subsWeeklyText;

  @NonNull
  public final ConstraintLayout subsYearly;

  @NonNull
  public final ImageView subsYearlyIcon;

  @NonNull
  public final TextView subsYearlyText;

  /**
   * Parameters come in the same order as the lookups in bind and the assignments below. Swapping
   * two arguments of the same type, such as two TextViews, would still compile but would bind the
   * wrong views.
   */
  private LayoutInAppPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton billingBtn, @NonNull ConstraintLayout inAppPremium,
      @NonNull ImageView inAppPremiumIcon, @NonNull TextView premiumSubText,
      @NonNull TextView premiumText, @NonNull ConstraintLayout subsMonthly,
      @NonNull ImageView subsMonthlyIcon, @NonNull TextView subsMonthlyText,
      @NonNull ConstraintLayout subsWeekly, @NonNull ImageView subsWeeklyIcon,
      @NonNull TextView subsWeeklyText, @NonNull ConstraintLayout subsYearly,
      @NonNull ImageView subsYearlyIcon, @NonNull TextView subsYearlyText) {
    this.rootView = rootView;
    this.billingBtn = billingBtn;
    this.inAppPremium = inAppPremium;
    this.inAppPremiumIcon = inAppPremiumIcon;
    this.premiumSubText = premiumSubText;
    this.premiumText = premiumText;
    this.subsMonthly = subsMonthly;
    this.subsMonthlyIcon = subsMonthlyIcon;
    this.subsMonthlyText = subsMonthlyText;
    this.subsWeekly = subsWeekly;
    this.subsWeeklyIcon = subsWeeklyIcon;
    this.subsWeeklyText = subsWeeklyText;
    this.subsYearly = subsYearly;
    this.subsYearlyIcon = subsYearlyIcon;
    this.subsYearlyText = subsYearlyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInAppPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInAppPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView makes the root, not the parent, the view that
    // reaches bind; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_in_app_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInAppPremiumBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, once a break happens, it still holds the ID that
    // failed.
    int id;
    // With fourteen lookups, the check order decides what is reported. If subs_weekly and
    // subs_yearly_text are both missing, only subs_weekly is named, because the block exits at the
    // ninth lookup and never reaches the fourteenth.
    missingId: {
      id = R.id.billing_btn;
      AppCompatButton billingBtn = ViewBindings.findChildViewById(rootView, id);
      if (billingBtn == null) {
        break missingId;
      }

      id = R.id.in_app_premium;
      ConstraintLayout inAppPremium = ViewBindings.findChildViewById(rootView, id);
      if (inAppPremium == null) {
        break missingId;
      }

      id = R.id.in_app_premium_icon;
      ImageView inAppPremiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (inAppPremiumIcon == null) {
        break missingId;
      }

      id = R.id.premium_sub_text;
      TextView premiumSubText = ViewBindings.findChildViewById(rootView, id);
      if (premiumSubText == null) {
        break missingId;
      }

      id = R.id.premium_text;
      TextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.subs_monthly;
      ConstraintLayout subsMonthly = ViewBindings.findChildViewById(rootView, id);
      if (subsMonthly == null) {
        break missingId;
      }

      id = R.id.subs_monthly_icon;
      ImageView subsMonthlyIcon = ViewBindings.findChildViewById(rootView, id);
      if (subsMonthlyIcon == null) {
        break missingId;
      }

      id = R.id.subs_monthly_text;
      TextView subsMonthlyText = ViewBindings.findChildViewById(rootView, id);
      if (subsMonthlyText == null) {
        break missingId;
      }

      id = R.id.subs_weekly;
      ConstraintLayout subsWeekly = ViewBindings.findChildViewById(rootView, id);
      if (subsWeekly == null) {
        break missingId;
      }

      id = R.id.subs_weekly_icon;
      ImageView subsWeeklyIcon = ViewBindings.findChildViewById(rootView, id);
      if (subsWeeklyIcon == null) {
        break missingId;
      }

      id = R.id.subs_weekly_text;
      TextView subsWeeklyText = ViewBindings.findChildViewById(rootView, id);
      if (subsWeeklyText == null) {
        break missingId;
      }

      id = R.id.subs_yearly;
      ConstraintLayout subsYearly = ViewBindings.findChildViewById(rootView, id);
      if (subsYearly == null) {
        break missingId;
      }

      id = R.id.subs_yearly_icon;
      ImageView subsYearlyIcon = ViewBindings.findChildViewById(rootView, id);
      if (subsYearlyIcon == null) {
        break missingId;
      }

      id = R.id.subs_yearly_text;
      TextView subsYearlyText = ViewBindings.findChildViewById(rootView, id);
      if (subsYearlyText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of any other type throws
      // ClassCastException even after all fourteen lookups have succeeded.
      return new LayoutInAppPremiumBinding((ConstraintLayout) rootView, billingBtn, inAppPremium,
          inAppPremiumIcon, premiumSubText, premiumText, subsMonthly, subsMonthlyIcon,
          subsMonthlyText, subsWeekly, subsWeeklyIcon, subsWeeklyText, subsYearly, subsYearlyIcon,
          subsYearlyText);
    }
    // The message carries the full resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
