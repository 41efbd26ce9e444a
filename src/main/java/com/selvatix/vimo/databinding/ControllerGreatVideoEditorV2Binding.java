/*
 * Wraps the editor screen's inflated layout in one object whose public final fields point at its
 * named child views, so code that drives the screen reads views from fields instead of searching
 * the tree each time. Control runs from either inflate overload through LayoutInflater into bind,
 * which looks up every required id under the root in a fixed order and hands the results to the
 * private constructor. If any required view is absent, bind throws NullPointerException naming
 * that id, so a partly built binding is never returned. The object holds view references only and
 * changes nothing after construction; guidePreviewUpper is the one field allowed to be null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.misc.DecoAddButtonListView;
import com.selvatix.vimo.controllers.editor.misc.DecoWaveVisibilityControl;
import com.selvatix.vimo.controllers.editor.misc.TimeGaugeLayer;
import com.selvatix.vimo.controllers.editor.misc.WaveformLayer;
import com.selvatix.vimo.utils.ui.VLColorRibbonTextButton;
import com.selvatix.vimo.utils.ui.VLHScrollView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;
import com.selvatix.vimo.utils.ui.VLWaitingView;

/**
 * Every field is final and set once by the private constructor, so bind is the only path that
 * yields an instance, and each instance keeps references into exactly one inflated view tree for
 * as long as it stays reachable.
 */
public final class ControllerGreatVideoEditorV2Binding implements ViewBinding {
  /**
   * Same object as mainContainer: bind passes the root view cast to ConstraintLayout for both
   * arguments, so getRoot() and mainContainer return one instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five bottom menu entries share the VLColorRibbonTextButton type, while the other buttons
   * mix ImageButton, ImageView and one ConstraintLayout, so which methods a caller can use without
   * a cast differs by field.
   */
  @NonNull
  public final VLColorRibbonTextButton btnBottomAudio;

  @NonNull
  public final VLColorRibbonTextButton btnBottomFilter;

  @NonNull
  public final VLColorRibbonTextButton btnBottomPip;

  @NonNull
  public final VLColorRibbonTextButton btnBottomSticker;

  @NonNull
  public final VLColorRibbonTextButton btnBottomText;

  /**
   * Declared as VLIconButtonWithTitle, unlike btnClipAddShrink below, which is a plain
   * ImageButton; the two are distinct views found under different ids.
   */
  @NonNull
  public final VLIconButtonWithTitle btnClipAdd;

  @NonNull
  public final ImageButton btnClipAddShrink;

  @NonNull
  public final ImageButton btnClipStoryboard;

  @NonNull
  public final ImageButton btnDecoVisibility;

  @NonNull
  public final ImageButton btnEmptyAdd;

  @NonNull
  public final ImageButton btnFullScreen;

  @NonNull
  public final ImageButton btnGrid;

  @NonNull
  public final ImageButton btnMagnet;

  /**
   * An ImageView rather than an ImageButton, as is btnPrevClip; both still accept click listeners
   * through View.
   */
  @NonNull
  public final ImageView btnNextClip;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageView btnPrevClip;

  @NonNull
  public final ImageButton btnRedo;

  @NonNull
  public final ImageButton btnTopBack;

  /**
   * Despite the btn prefix this is a ConstraintLayout; ivExport and tvExport are separate fields
   * looked up by their own ids, not reached through this container.
   */
  @NonNull
  public final ConstraintLayout btnTopExport;

  @NonNull
  public final ImageView btnTopSettings;

  @NonNull
  public final ImageButton btnTopTutorial;

  @NonNull
  public final ImageButton btnUndo;

  @NonNull
  public final LinearLayout containerBottomMenu;

  @NonNull
  public final ImageView containerBtnForward;

  @NonNull
  public final ImageView containerBtnRewind;

  /**
   * ChangeHandlerFrameLayout is Conductor's container type, so each field of this type can serve
   * as the host view for a router whose controllers swap views inside it; seven fields here use
   * it.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerClipMenu;

  @NonNull
  public final ChangeHandlerFrameLayout containerClipTimeline;

  @NonNull
  public final ConstraintLayout containerControlArea;

  /**
   * Field types mirror the tags in the layout, so LinearLayoutCompat here and LinearLayout for
   * containerBottomMenu are not interchangeable: changing a tag in the layout without changing the
   * type here makes bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final LinearLayoutCompat containerCurTime;

  @NonNull
  public final ChangeHandlerFrameLayout containerDecoAdd;

  @NonNull
  public final ChangeHandlerFrameLayout containerDecoMenu;

  @NonNull
  public final ChangeHandlerFrameLayout containerDecoTimeline;

  @NonNull
  public final LinearLayout containerEditLayerOptions;

  @NonNull
  public final ChangeHandlerFrameLayout containerEditorSub;

  /**
   * Typed only as View, so only base View methods such as visibility and alpha are reachable
   * without a cast; containerPrevBtnDim is the same.
   */
  @NonNull
  public final View containerNextBtnDim;

  @NonNull
  public final View containerPrevBtnDim;

  @NonNull
  public final ConstraintLayout containerPreviewOverlayMenu;

  @NonNull
  public final LinearLayoutCompat containerProjectInfo;

  @NonNull
  public final ConstraintLayout containerTimePanel;

  @NonNull
  public final FrameLayout containerTimeline;

  @NonNull
  public final ConstraintLayout containerTopMenu;

  @NonNull
  public final ChangeHandlerFrameLayout containerVideo;

  @NonNull
  public final DecoAddButtonListView decoAddListView;

  @NonNull
  public final DecoWaveVisibilityControl editDecoWaveVisibilityControl;

  /**
   * Required, unlike guidePreviewUpper below: a layout without guide_center makes bind throw.
   */
  @NonNull
  public final Guideline guideCenter;

  /**
   * The only nullable field. bind stores whatever the lookup returns, so callers must null-check
   * before use or the first dereference throws.
   */
  @Nullable
  public final Guideline guidePreviewUpper;

  @NonNull
  public final ImageView ivExport;

  /**
   * Not looked up by id; bind casts the root itself into this field, so it is identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final View placeholderTimelineShortcuts;

  /**
   * VLHScrollView, TimeGaugeLayer, WaveformLayer and timelineContentView are each found by their
   * own id anywhere under the root, so the binding records nothing about how they nest inside one
   * another.
   */
  @NonNull
  public final VLHScrollView scrollviewTimeline;

  @NonNull
  public final TimeGaugeLayer timeGaugeLayer;

  @NonNull
  public final FrameLayout timelineContentView;

  /**
   * The TextView fields are found by id only; nothing in this class writes text to them.
   */
  @NonNull
  public final TextView tvCurFrame;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvProjectAspect;

  @NonNull
  public final TextView tvProjectName;

  @NonNull
  public final VLWaitingView viewWaiting;

  @NonNull
  public final WaveformLayer waveformLayer;

  private ControllerGreatVideoEditorV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull VLColorRibbonTextButton btnBottomAudio,
      @NonNull VLColorRibbonTextButton btnBottomFilter,
      @NonNull VLColorRibbonTextButton btnBottomPip,
      @NonNull VLColorRibbonTextButton btnBottomSticker,
      @NonNull VLColorRibbonTextButton btnBottomText, @NonNull VLIconButtonWithTitle btnClipAdd,
      @NonNull ImageButton btnClipAddShrink, @NonNull ImageButton btnClipStoryboard,
      @NonNull ImageButton btnDecoVisibility, @NonNull ImageButton btnEmptyAdd,
      @NonNull ImageButton btnFullScreen, @NonNull ImageButton btnGrid,
      @NonNull ImageButton btnMagnet, @NonNull ImageView btnNextClip, @NonNull ImageButton btnPlay,
      @NonNull ImageView btnPrevClip, @NonNull ImageButton btnRedo, @NonNull ImageButton btnTopBack,
      @NonNull ConstraintLayout btnTopExport, @NonNull ImageView btnTopSettings,
      @NonNull ImageButton btnTopTutorial, @NonNull ImageButton btnUndo,
      @NonNull LinearLayout containerBottomMenu, @NonNull ImageView containerBtnForward,
      @NonNull ImageView containerBtnRewind,
      @NonNull ChangeHandlerFrameLayout containerClipMenu,
      @NonNull ChangeHandlerFrameLayout containerClipTimeline,
      @NonNull ConstraintLayout containerControlArea,
      @NonNull LinearLayoutCompat containerCurTime,
      @NonNull ChangeHandlerFrameLayout containerDecoAdd,
      @NonNull ChangeHandlerFrameLayout containerDecoMenu,
      @NonNull ChangeHandlerFrameLayout containerDecoTimeline,
      @NonNull LinearLayout containerEditLayerOptions,
      @NonNull ChangeHandlerFrameLayout containerEditorSub, @NonNull View containerNextBtnDim,
      @NonNull View containerPrevBtnDim, @NonNull ConstraintLayout containerPreviewOverlayMenu,
      @NonNull LinearLayoutCompat containerProjectInfo,
      @NonNull ConstraintLayout containerTimePanel, @NonNull FrameLayout containerTimeline,
      @NonNull ConstraintLayout containerTopMenu,
      @NonNull ChangeHandlerFrameLayout containerVideo,
      @NonNull DecoAddButtonListView decoAddListView,
      @NonNull DecoWaveVisibilityControl editDecoWaveVisibilityControl,
      @NonNull Guideline guideCenter, @Nullable Guideline guidePreviewUpper,
      @NonNull ImageView ivExport, @NonNull ConstraintLayout mainContainer,
      @NonNull View placeholderTimelineShortcuts, @NonNull VLHScrollView scrollviewTimeline,
      @NonNull TimeGaugeLayer timeGaugeLayer, @NonNull FrameLayout timelineContentView,
      @NonNull TextView tvCurFrame, @NonNull TextView tvCurTime, @NonNull TextView tvDuration,
      @NonNull TextView tvExport, @NonNull TextView tvProjectAspect, @NonNull TextView tvProjectName,
      @NonNull VLWaitingView viewWaiting, @NonNull WaveformLayer waveformLayer) {
    // No copying or validation happens here; each field receives the exact reference passed in.
    this.rootView = rootView;
    this.btnBottomAudio = btnBottomAudio;
    this.btnBottomFilter = btnBottomFilter;
    this.btnBottomPip = btnBottomPip;
    this.btnBottomSticker = btnBottomSticker;
    this.btnBottomText = btnBottomText;
    this.btnClipAdd = btnClipAdd;
    this.btnClipAddShrink = btnClipAddShrink;
    this.btnClipStoryboard = btnClipStoryboard;
    this.btnDecoVisibility = btnDecoVisibility;
    this.btnEmptyAdd = btnEmptyAdd;
    this.btnFullScreen = btnFullScreen;
    this.btnGrid = btnGrid;
    this.btnMagnet = btnMagnet;
    this.btnNextClip = btnNextClip;
    this.btnPlay = btnPlay;
    this.btnPrevClip = btnPrevClip;
    this.btnRedo = btnRedo;
    this.btnTopBack = btnTopBack;
    this.btnTopExport = btnTopExport;
    this.btnTopSettings = btnTopSettings;
    this.btnTopTutorial = btnTopTutorial;
    this.btnUndo = btnUndo;
    this.containerBottomMenu = containerBottomMenu;
    this.containerBtnForward = containerBtnForward;
    this.containerBtnRewind = containerBtnRewind;
    this.containerClipMenu = containerClipMenu;
    this.containerClipTimeline = containerClipTimeline;
    this.containerControlArea = containerControlArea;
    this.containerCurTime = containerCurTime;
    this.containerDecoAdd = containerDecoAdd;
    this.containerDecoMenu = containerDecoMenu;
    this.containerDecoTimeline = containerDecoTimeline;
    this.containerEditLayerOptions = containerEditLayerOptions;
    this.containerEditorSub = containerEditorSub;
    this.containerNextBtnDim = containerNextBtnDim;
    this.containerPrevBtnDim = containerPrevBtnDim;
    this.containerPreviewOverlayMenu = containerPreviewOverlayMenu;
    this.containerProjectInfo = containerProjectInfo;
    this.containerTimePanel = containerTimePanel;
    this.containerTimeline = containerTimeline;
    this.containerTopMenu = containerTopMenu;
    this.containerVideo = containerVideo;
    this.decoAddListView = decoAddListView;
    this.editDecoWaveVisibilityControl = editDecoWaveVisibilityControl;
    this.guideCenter = guideCenter;
    this.guidePreviewUpper = guidePreviewUpper;
    this.ivExport = ivExport;
    this.mainContainer = mainContainer;
    this.placeholderTimelineShortcuts = placeholderTimelineShortcuts;
    this.scrollviewTimeline = scrollviewTimeline;
    this.timeGaugeLayer = timeGaugeLayer;
    this.timelineContentView = timelineContentView;
    this.tvCurFrame = tvCurFrame;
    this.tvCurTime = tvCurTime;
    this.tvDuration = tvDuration;
    this.tvExport = tvExport;
    this.tvProjectAspect = tvProjectAspect;
    this.tvProjectName = tvProjectName;
    this.viewWaiting = viewWaiting;
    this.waveformLayer = waveformLayer;
  }

  /**
   * Returns the root handed to bind, which is the view a caller adds to a container or finds
   * already attached.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater cannot build parent-specific layout params for the
   * root and the caller must add it to a container itself.
   */
  @NonNull
  public static ControllerGreatVideoEditorV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with parent null and attachToParent false, so this path
    // never reaches parent.addView.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the code calls parent.addView
   * directly and a null parent throws NullPointerException there.
   */
  @NonNull
  public static ControllerGreatVideoEditorV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attaching is requested: with true,
    // LayoutInflater would return the parent instead of the inflated view, and bind needs the
    // inflated root. Passing parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.controller_great_video_editor_v2, parent, false);
    // Adding happens before bind, so if bind then throws for a missing view, the root has already
    // been attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs every lookup; inflate adds nothing beyond creating and optionally attaching
    // the root.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, as long as it is a ConstraintLayout holding all
   * required ids. A ViewGroup root of another type that contains every id up to iv_export fails
   * with ClassCastException at the mainContainer cast, not with the missing-view exception.
   */
  @NonNull
  public static ControllerGreatVideoEditorV2Binding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block with its id recorded.
    int id;
    // Each required lookup writes its id into id before searching, so when a null result breaks
    // out, id already holds the id that failed and the code after the block can name it.
    missingId: {
      id = R.id.btn_bottom_audio;
      // findChildViewById is generic and searches only beneath rootView, not rootView itself; the
      // result is cast to the declared type on assignment, so a view with this id but an unrelated
      // class throws ClassCastException here instead of yielding null.
      VLColorRibbonTextButton btnBottomAudio = ViewBindings.findChildViewById(rootView, id);
      // Lookups run top to bottom and stop at the first null. If both btn_grid and btn_play were
      // absent, btn_grid is checked first, the break fires there, and only btn_grid appears in the
      // message.
      if (btnBottomAudio == null) {
        break missingId;
      }

      id = R.id.btn_bottom_filter;
      VLColorRibbonTextButton btnBottomFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomFilter == null) {
        break missingId;
      }

      id = R.id.btn_bottom_pip;
      VLColorRibbonTextButton btnBottomPip = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomPip == null) {
        break missingId;
      }

      id = R.id.btn_bottom_sticker;
      VLColorRibbonTextButton btnBottomSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomSticker == null) {
        break missingId;
      }

      id = R.id.btn_bottom_text;
      VLColorRibbonTextButton btnBottomText = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomText == null) {
        break missingId;
      }

      id = R.id.btn_clip_add;
      VLIconButtonWithTitle btnClipAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnClipAdd == null) {
        break missingId;
      }

      id = R.id.btn_clip_add_shrink;
      ImageButton btnClipAddShrink = ViewBindings.findChildViewById(rootView, id);
      if (btnClipAddShrink == null) {
        break missingId;
      }

      id = R.id.btn_clip_storyboard;
      ImageButton btnClipStoryboard = ViewBindings.findChildViewById(rootView, id);
      if (btnClipStoryboard == null) {
        break missingId;
      }

      id = R.id.btn_deco_visibility;
      ImageButton btnDecoVisibility = ViewBindings.findChildViewById(rootView, id);
      if (btnDecoVisibility == null) {
        break missingId;
      }

      id = R.id.btn_empty_add;
      ImageButton btnEmptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAdd == null) {
        break missingId;
      }

      id = R.id.btn_full_screen;
      ImageButton btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btn_grid;
      ImageButton btnGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnGrid == null) {
        break missingId;
      }

      id = R.id.btn_magnet;
      ImageButton btnMagnet = ViewBindings.findChildViewById(rootView, id);
      if (btnMagnet == null) {
        break missingId;
      }

      id = R.id.btn_next_clip;
      ImageView btnNextClip = ViewBindings.findChildViewById(rootView, id);
      if (btnNextClip == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_prev_clip;
      ImageView btnPrevClip = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevClip == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageButton btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_top_back;
      ImageButton btnTopBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTopBack == null) {
        break missingId;
      }

      // If btn_top_export, iv_export and tv_export were all missing, this is the id reported,
      // because it comes first in the lookup order.
      id = R.id.btn_top_export;
      ConstraintLayout btnTopExport = ViewBindings.findChildViewById(rootView, id);
      if (btnTopExport == null) {
        break missingId;
      }

      id = R.id.btn_top_settings;
      ImageView btnTopSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnTopSettings == null) {
        break missingId;
      }

      id = R.id.btn_top_tutorial;
      ImageButton btnTopTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTopTutorial == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.container_bottom_menu;
      LinearLayout containerBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomMenu == null) {
        break missingId;
      }

      id = R.id.container_btn_forward;
      ImageView containerBtnForward = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnForward == null) {
        break missingId;
      }

      id = R.id.container_btn_rewind;
      ImageView containerBtnRewind = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnRewind == null) {
        break missingId;
      }

      // Each ChangeHandlerFrameLayout lookup below is required; a layout without one of these
      // containers fails bind as a whole instead of leaving that field null.
      id = R.id.container_clip_menu;
      ChangeHandlerFrameLayout containerClipMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerClipMenu == null) {
        break missingId;
      }

      id = R.id.container_clip_timeline;
      ChangeHandlerFrameLayout containerClipTimeline = ViewBindings.findChildViewById(rootView, id);
      if (containerClipTimeline == null) {
        break missingId;
      }

      id = R.id.container_control_area;
      ConstraintLayout containerControlArea = ViewBindings.findChildViewById(rootView, id);
      if (containerControlArea == null) {
        break missingId;
      }

      id = R.id.container_cur_time;
      LinearLayoutCompat containerCurTime = ViewBindings.findChildViewById(rootView, id);
      if (containerCurTime == null) {
        break missingId;
      }

      id = R.id.container_deco_add;
      ChangeHandlerFrameLayout containerDecoAdd = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoAdd == null) {
        break missingId;
      }

      id = R.id.container_deco_menu;
      ChangeHandlerFrameLayout containerDecoMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoMenu == null) {
        break missingId;
      }

      id = R.id.container_deco_timeline;
      ChangeHandlerFrameLayout containerDecoTimeline = ViewBindings.findChildViewById(rootView, id);
      if (containerDecoTimeline == null) {
        break missingId;
      }

      id = R.id.container_edit_layer_options;
      LinearLayout containerEditLayerOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerEditLayerOptions == null) {
        break missingId;
      }

      id = R.id.container_editor_sub;
      ChangeHandlerFrameLayout containerEditorSub = ViewBindings.findChildViewById(rootView, id);
      if (containerEditorSub == null) {
        break missingId;
      }

      id = R.id.container_next_btn_dim;
      View containerNextBtnDim = ViewBindings.findChildViewById(rootView, id);
      if (containerNextBtnDim == null) {
        break missingId;
      }

      id = R.id.container_prev_btn_dim;
      View containerPrevBtnDim = ViewBindings.findChildViewById(rootView, id);
      if (containerPrevBtnDim == null) {
        break missingId;
      }

      id = R.id.container_preview_overlay_menu;
      ConstraintLayout containerPreviewOverlayMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerPreviewOverlayMenu == null) {
        break missingId;
      }

      id = R.id.container_project_info;
      LinearLayoutCompat containerProjectInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectInfo == null) {
        break missingId;
      }

      id = R.id.container_time_panel;
      ConstraintLayout containerTimePanel = ViewBindings.findChildViewById(rootView, id);
      if (containerTimePanel == null) {
        break missingId;
      }

      id = R.id.container_timeline;
      FrameLayout containerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (containerTimeline == null) {
        break missingId;
      }

      id = R.id.container_top_menu;
      ConstraintLayout containerTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerTopMenu == null) {
        break missingId;
      }

      id = R.id.container_video;
      ChangeHandlerFrameLayout containerVideo = ViewBindings.findChildViewById(rootView, id);
      if (containerVideo == null) {
        break missingId;
      }

      id = R.id.deco_add_list_view;
      DecoAddButtonListView decoAddListView = ViewBindings.findChildViewById(rootView, id);
      if (decoAddListView == null) {
        break missingId;
      }

      id = R.id.edit_deco_wave_visibility_control;
      DecoWaveVisibilityControl editDecoWaveVisibilityControl = ViewBindings.findChildViewById(rootView, id);
      if (editDecoWaveVisibilityControl == null) {
        break missingId;
      }

      // Guideline is a View subclass, so it is found the same way as visible views even though it
      // draws nothing.
      id = R.id.guide_center;
      Guideline guideCenter = ViewBindings.findChildViewById(rootView, id);
      if (guideCenter == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      Guideline guidePreviewUpper = ViewBindings.findChildViewById(rootView, R.id.guide_preview_upper);

      // The optional lookup above passed its id straight to findChildViewById without assigning
      // id, so id still holds guide_center until this line replaces it; a missing iv_export
      // therefore reports iv_export.
      id = R.id.iv_export;
      ImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      // The root is not searched for, because findChildViewById skips rootView itself, so the
      // root's own field comes from a direct cast. A ViewGroup root of another type that got this
      // far throws ClassCastException here.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.placeholder_timeline_shortcuts;
      View placeholderTimelineShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (placeholderTimelineShortcuts == null) {
        break missingId;
      }

      id = R.id.scrollview_timeline;
      VLHScrollView scrollviewTimeline = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewTimeline == null) {
        break missingId;
      }

      id = R.id.time_gauge_layer;
      TimeGaugeLayer timeGaugeLayer = ViewBindings.findChildViewById(rootView, id);
      if (timeGaugeLayer == null) {
        break missingId;
      }

      id = R.id.timeline_content_view;
      FrameLayout timelineContentView = ViewBindings.findChildViewById(rootView, id);
      if (timelineContentView == null) {
        break missingId;
      }

      id = R.id.tv_cur_frame;
      TextView tvCurFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvCurFrame == null) {
        break missingId;
      }

      id = R.id.tv_cur_time;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_export;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tv_project_aspect;
      TextView tvProjectAspect = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectAspect == null) {
        break missingId;
      }

      id = R.id.tv_project_name;
      TextView tvProjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectName == null) {
        break missingId;
      }

      id = R.id.view_waiting;
      VLWaitingView viewWaiting = ViewBindings.findChildViewById(rootView, id);
      if (viewWaiting == null) {
        break missingId;
      }

      // Last required lookup; once it passes, every required local is non-null and only
      // guidePreviewUpper can still be null.
      id = R.id.waveform_layer;
      WaveformLayer waveformLayer = ViewBindings.findChildViewById(rootView, id);
      if (waveformLayer == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument and is the same reference as
      // mainContainer. This return is the only way out of the block without a break, so the code
      // after the block runs only on failure.
      return new ControllerGreatVideoEditorV2Binding((ConstraintLayout) rootView, btnBottomAudio,
          btnBottomFilter, btnBottomPip, btnBottomSticker, btnBottomText, btnClipAdd,
          btnClipAddShrink, btnClipStoryboard, btnDecoVisibility, btnEmptyAdd, btnFullScreen,
          btnGrid, btnMagnet, btnNextClip, btnPlay, btnPrevClip, btnRedo, btnTopBack,
          btnTopExport, btnTopSettings, btnTopTutorial, btnUndo, containerBottomMenu,
          containerBtnForward, containerBtnRewind, containerClipMenu, containerClipTimeline,
          containerControlArea, containerCurTime, containerDecoAdd, containerDecoMenu,
          containerDecoTimeline, containerEditLayerOptions, containerEditorSub,
          containerNextBtnDim, containerPrevBtnDim, containerPreviewOverlayMenu,
          containerProjectInfo, containerTimePanel, containerTimeline, containerTopMenu,
          containerVideo, decoAddListView, editDecoWaveVisibilityControl, guideCenter,
          guidePreviewUpper, ivExport, mainContainer, placeholderTimelineShortcuts,
          scrollviewTimeline, timeGaugeLayer, timelineContentView, tvCurFrame, tvCurTime,
          tvDuration, tvExport, tvProjectAspect, tvProjectName, viewWaiting, waveformLayer);
    }
    // This is reached only through a break. getResourceName gives the full "package:type/entry"
    // form, so a missing btn_grid is reported as "com.selvatix.vimo:id/btn_grid". The exception
    // type is NullPointerException, not an inflation error, so callers catching inflation failures
    // won't catch this one.
    String missingId = rootView.getResources().getResourceName(id);
    // The local missingId shares its name with the block label, which Java allows because labels
    // and variables live in separate namespaces; concat appends the full resource name to the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
