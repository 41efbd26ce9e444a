/*
 * Wires a DecoMenuController to its layout. The constructor looks up each container and button in
 * the given source view by resource id and stores most of them in the controller's fields. For
 * each button it attaches a debounced click listener that calls the matching onBtn handler on the
 * controller. Every view that gets a listener is also kept in a private field here so that unbind
 * can detach it. unbind may run once, after construction; it nulls the controller's view fields,
 * removes the listeners and forgets the views, so neither side keeps the other reachable.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class DecoMenuController_ViewBinding implements Unbinder {
  /**
   * The controller whose fields are filled and whose handlers are called; unbind sets it to null,
   * and that null is how a second unbind call is detected.
   */
  private DecoMenuController target;

  /**
   * Each of these fields holds a view that received a click listener, so unbind can reset that
   * listener; they are set only in the constructor and are null after unbind.
   */
  private View splitButtonView;
  private View fromNowButtonView;
  private View toNowButtonView;
  private View addActionFrameButtonView;
  private View deleteActionFrameButtonView;
  private View opacityButtonView;
  private View volumeButtonView;
  private View adjustmentButtonView;
  private View myFilterButtonView;
  private View editTextButtonView;
  private View selectFontButtonView;
  private View textStyleButtonView;
  private View transformButtonView;
  private View templateButtonView;
  private View tintColorButtonView;
  private View textColorButtonView;
  private View bgColorButtonView;
  private View timeRangeButtonView;
  private View animationButtonView;
  private View orderButtonView;
  private View yFlipButtonView;
  private View duplicateButtonView;
  private View selectFilterButtonView;
  private View deleteButtonView;
  private View mosaicSettingsButtonView;
  private View doneButtonView;
  private View lockButtonView;
  /**
   * Cancel and the action-frame switch have no matching controller field, so these two fields are
   * the only references this class keeps to them.
   */
  private View cancelButtonView;
  private View actionFrameSwitchButtonView;

  /**
   * Every view is looked up before the constructor returns, so a layout that lacks one of the ids,
   * or has a view of another type than the field expects, throws IllegalStateException here rather
   * than leaving a null field for later. The quoted description is used only in that message. A
   * failure partway leaves the earlier controller fields set and the earlier listeners attached.
   */
  public DecoMenuController_ViewBinding(final DecoMenuController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does lookup and cast in one call and is used for views that need only
    // a field and no click handler.
    target.mContainerSpace = Utils.findRequiredViewAsType(source, R.id.container_space, "field 'mContainerSpace'", FrameLayout.class);
    // The switch container is typed only as ViewGroup, so any container works there, while the
    // switch inside must be a ToggleButton or the cast throws.
    target.mContainerActionFrameSwitch = Utils.findRequiredViewAsType(source, R.id.container_action_frame_switch, "field 'mContainerActionFrameSwitch'", ViewGroup.class);
    target.mSwitchActionFrame = Utils.findRequiredViewAsType(source, R.id.switch_actionframe, "field 'mSwitchActionFrame'", ToggleButton.class);
    // For views with both a field and a handler, the view is found once with findRequiredView and
    // then cast with castView, so one lookup serves the field, the saved reference for unbind and
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_split, "field 'mBtnSplit' and method 'onBtnSplit'");
    target.mBtnSplit = Utils.castView(view, R.id.btn_split, "field 'mBtnSplit'", VLImageTextButton2.class);
    splitButtonView = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until a post to
    // the main thread re-enables it; in ButterKnife that flag is shared by all such listeners, so
    // a fast double tap, or taps on two bound buttons in the same frame, reach the controller only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener calls the final target captured by the constructor, not this.target, so it
        // would keep calling the controller after unbind if unbind did not remove it.
        target.onBtnSplit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mBtnFromNow' and method 'onBtnFromNow'");
    target.mBtnFromNow = Utils.castView(view, R.id.btn_from_now, "field 'mBtnFromNow'", VLImageTextButton2.class);
    fromNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mBtnToNow' and method 'onBtnToNow'");
    target.mBtnToNow = Utils.castView(view, R.id.btn_to_now, "field 'mBtnToNow'", VLImageTextButton2.class);
    toNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToNow();
      }
    });
    // This container only fills a field and gets no listener, so there is no saved view for it and
    // unbind only nulls the field.
    target.mContainerActionFrameControl = Utils.findRequiredViewAsType(source, R.id.container_action_frame_control, "field 'mContainerActionFrameControl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_actionframe, "field 'mBtnAddActionFrame' and method 'onBtnAddActionFrame'");
    // The add and delete action-frame buttons are ImageButton, unlike the VLImageTextButton2
    // buttons around them. Changing the widget in the layout means changing the field type too, or
    // the cast fails.
    target.mBtnAddActionFrame = Utils.castView(view, R.id.btn_add_actionframe, "field 'mBtnAddActionFrame'", ImageButton.class);
    addActionFrameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddActionFrame();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_actionframe, "field 'mBtnDeleteActionFrame' and method 'onBtnDeleteActionFrame'");
    target.mBtnDeleteActionFrame = Utils.castView(view, R.id.btn_delete_actionframe, "field 'mBtnDeleteActionFrame'", ImageButton.class);
    deleteActionFrameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDeleteActionFrame();
      }
    });
    // From here to the mosaic settings button each block repeats the same find, cast, store and
    // listen steps for a VLImageTextButton2. Adding a button means a layout id, a controller field
    // and handler, a saved-view field here, and the matching two lines in unbind.
    view = Utils.findRequiredView(source, R.id.btn_opacity, "field 'mBtnOpacity' and method 'onBtnOpacity'");
    target.mBtnOpacity = Utils.castView(view, R.id.btn_opacity, "field 'mBtnOpacity'", VLImageTextButton2.class);
    opacityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOpacity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume, "field 'mBtnVolume' and method 'onBtnVolume'");
    target.mBtnVolume = Utils.castView(view, R.id.btn_volume, "field 'mBtnVolume'", VLImageTextButton2.class);
    volumeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnVolume();
      }
    });
    // The field is mBtnAdjust while the handler is onBtnAdjustment; both names appear in the
    // description so an error message points at the right member.
    view = Utils.findRequiredView(source, R.id.btn_adjustment, "field 'mBtnAdjust' and method 'onBtnAdjustment'");
    target.mBtnAdjust = Utils.castView(view, R.id.btn_adjustment, "field 'mBtnAdjust'", VLImageTextButton2.class);
    adjustmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAdjustment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_filter, "field 'mBtnMyFilter' and method 'onBtnMyFilter'");
    target.mBtnMyFilter = Utils.castView(view, R.id.btn_my_filter, "field 'mBtnMyFilter'", VLImageTextButton2.class);
    myFilterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMyFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_text, "field 'mBtnEditText' and method 'onBtnEditText'");
    target.mBtnEditText = Utils.castView(view, R.id.btn_edit_text, "field 'mBtnEditText'", VLImageTextButton2.class);
    editTextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnEditText();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_font, "field 'mBtnSelectFont' and method 'onBtnSelectFont'");
    target.mBtnSelectFont = Utils.castView(view, R.id.btn_select_font, "field 'mBtnSelectFont'", VLImageTextButton2.class);
    selectFontButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectFont();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text_style, "field 'mBtnTextStyle' and method 'onBtnTextStyle'");
    target.mBtnTextStyle = Utils.castView(view, R.id.btn_text_style, "field 'mBtnTextStyle'", VLImageTextButton2.class);
    textStyleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTextStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_transform, "field 'mTransformButton' and method 'onBtnTransform'");
    target.mTransformButton = Utils.castView(view, R.id.btn_transform, "field 'mTransformButton'", VLImageTextButton2.class);
    transformButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTransform();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_template, "field 'mBtnSelectTemplate' and method 'onBtnTemplate'");
    target.mBtnSelectTemplate = Utils.castView(view, R.id.btn_template, "field 'mBtnSelectTemplate'", VLImageTextButton2.class);
    templateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTemplate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tint_color, "field 'mBtnTintColor' and method 'onBtnTintColor'");
    target.mBtnTintColor = Utils.castView(view, R.id.btn_tint_color, "field 'mBtnTintColor'", VLImageTextButton2.class);
    tintColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTintColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_text_color, "field 'mBtnTextColor' and method 'onBtnTextColor'");
    target.mBtnTextColor = Utils.castView(view, R.id.btn_text_color, "field 'mBtnTextColor'", VLImageTextButton2.class);
    textColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTextColor();
      }
    });
    // The background color button fills mBtnTextBg but calls onBtnBgColor.
    view = Utils.findRequiredView(source, R.id.btn_bg_color, "field 'mBtnTextBg' and method 'onBtnBgColor'");
    target.mBtnTextBg = Utils.castView(view, R.id.btn_bg_color, "field 'mBtnTextBg'", VLImageTextButton2.class);
    bgColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBgColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_timerange, "field 'mBtnTimeRange' and method 'onBtnTimeRange'");
    target.mBtnTimeRange = Utils.castView(view, R.id.btn_timerange, "field 'mBtnTimeRange'", VLImageTextButton2.class);
    timeRangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTimeRange();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_animation, "field 'mBtnAnimation' and method 'onBtnAnimation'");
    target.mBtnAnimation = Utils.castView(view, R.id.btn_animation, "field 'mBtnAnimation'", VLImageTextButton2.class);
    animationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAnimation();
      }
    });
    // The order button fills mBtnZOrder and calls onBtnOrder.
    view = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnZOrder' and method 'onBtnOrder'");
    target.mBtnZOrder = Utils.castView(view, R.id.btn_order, "field 'mBtnZOrder'", VLImageTextButton2.class);
    orderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yflip, "field 'mBtnYFlip' and method 'onBtnYFlip'");
    target.mBtnYFlip = Utils.castView(view, R.id.btn_yflip, "field 'mBtnYFlip'", VLImageTextButton2.class);
    yFlipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnYFlip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mBtnDuplicate' and method 'onBtnDuplicate'");
    target.mBtnDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mBtnDuplicate'", VLImageTextButton2.class);
    duplicateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDuplicate();
      }
    });
    // The filter button fills mBtnSelectFilter but calls onBtnFilter, not a handler named after
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_select_filter, "field 'mBtnSelectFilter' and method 'onBtnFilter'");
    target.mBtnSelectFilter = Utils.castView(view, R.id.btn_select_filter, "field 'mBtnSelectFilter'", VLImageTextButton2.class);
    selectFilterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnDelete'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", VLImageTextButton2.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mosaic_settings, "field 'mBtnMosaicSettings' and method 'onBtnMosaicSettings'");
    target.mBtnMosaicSettings = Utils.castView(view, R.id.btn_mosaic_settings, "field 'mBtnMosaicSettings'", VLImageTextButton2.class);
    mosaicSettingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMosaicSettings();
      }
    });
    // The lock menu container only fills a field, like the other containers.
    target.mDecoLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mDecoLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    // Done must be a Button or a subclass, not a VLImageTextButton2.
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
    // The lock view is assigned without a cast, so any widget type at btn_lock is accepted.
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    target.mBtnLock = view;
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLock();
      }
    });
    // Cancel is looked up only to attach onBtnCancel; the description names only the method
    // because the controller gets no field for it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
    // This view is separate from the ToggleButton stored in mSwitchActionFrame; it only forwards
    // clicks to onBtnActionFrameSwitch.
    view = Utils.findRequiredView(source, R.id.btn_action_frame_switch, "method 'onBtnActionFrameSwitch'");
    actionFrameSwitchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnActionFrameSwitch();
      }
    });
  }

  @Override
  public void unbind() {
    DecoMenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The controller's view fields are cleared so it no longer holds the views; controller code
    // that reads these fields after unbind gets null.
    target.mContainerSpace = null;
    target.mContainerActionFrameSwitch = null;
    target.mSwitchActionFrame = null;
    target.mBtnSplit = null;
    target.mBtnFromNow = null;
    target.mBtnToNow = null;
    target.mContainerActionFrameControl = null;
    target.mBtnAddActionFrame = null;
    target.mBtnDeleteActionFrame = null;
    target.mBtnOpacity = null;
    target.mBtnVolume = null;
    target.mBtnAdjust = null;
    target.mBtnMyFilter = null;
    target.mBtnEditText = null;
    target.mBtnSelectFont = null;
    target.mBtnTextStyle = null;
    target.mTransformButton = null;
    target.mBtnSelectTemplate = null;
    target.mBtnTintColor = null;
    target.mBtnTextColor = null;
    target.mBtnTextBg = null;
    target.mBtnTimeRange = null;
    target.mBtnAnimation = null;
    target.mBtnZOrder = null;
    target.mBtnYFlip = null;
    target.mBtnDuplicate = null;
    target.mBtnSelectFilter = null;
    target.mBtnDelete = null;
    target.mBtnMosaicSettings = null;
    target.mDecoLockContainer = null;
    target.mBtnDone = null;
    target.mBtnLock = null;

    // Listeners are removed before the saved views are dropped because each listener holds the
    // controller; a view that outlived this binding would otherwise keep the controller reachable
    // and still call its handlers.
    splitButtonView.setOnClickListener(null);
    splitButtonView = null;
    fromNowButtonView.setOnClickListener(null);
    fromNowButtonView = null;
    toNowButtonView.setOnClickListener(null);
    toNowButtonView = null;
    addActionFrameButtonView.setOnClickListener(null);
    addActionFrameButtonView = null;
    deleteActionFrameButtonView.setOnClickListener(null);
    deleteActionFrameButtonView = null;
    opacityButtonView.setOnClickListener(null);
    opacityButtonView = null;
    volumeButtonView.setOnClickListener(null);
    volumeButtonView = null;
    adjustmentButtonView.setOnClickListener(null);
    adjustmentButtonView = null;
    myFilterButtonView.setOnClickListener(null);
    myFilterButtonView = null;
    editTextButtonView.setOnClickListener(null);
    editTextButtonView = null;
    selectFontButtonView.setOnClickListener(null);
    selectFontButtonView = null;
    textStyleButtonView.setOnClickListener(null);
    textStyleButtonView = null;
    transformButtonView.setOnClickListener(null);
    transformButtonView = null;
    templateButtonView.setOnClickListener(null);
    templateButtonView = null;
    tintColorButtonView.setOnClickListener(null);
    tintColorButtonView = null;
    textColorButtonView.setOnClickListener(null);
    textColorButtonView = null;
    bgColorButtonView.setOnClickListener(null);
    bgColorButtonView = null;
    timeRangeButtonView.setOnClickListener(null);
    timeRangeButtonView = null;
    animationButtonView.setOnClickListener(null);
    animationButtonView = null;
    orderButtonView.setOnClickListener(null);
    orderButtonView = null;
    yFlipButtonView.setOnClickListener(null);
    yFlipButtonView = null;
    duplicateButtonView.setOnClickListener(null);
    duplicateButtonView = null;
    selectFilterButtonView.setOnClickListener(null);
    selectFilterButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    mosaicSettingsButtonView.setOnClickListener(null);
    mosaicSettingsButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    // Cancel and the action-frame switch are cleared the same way, even though the controller
    // never had fields for them.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    actionFrameSwitchButtonView.setOnClickListener(null);
    actionFrameSwitchButtonView = null;
  }
}
