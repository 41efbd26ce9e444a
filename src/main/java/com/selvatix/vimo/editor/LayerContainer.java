/*
 * Keeps a horizontally scrolled strip of Layer views in step with a Timeline's current time,
 * driven by buttons, scroll gestures, animations and actor-duration drag notifications. Scroll
 * callbacks from the main scroll view move every layer and, while changeTimeline is set, write the
 * scroll position into the timeline as a time. The timeline's current-time notification does the
 * reverse, but only while changeTimeline is clear. After a duration handle is dragged, the view
 * animates back to the current time with noChangeTimelineFromUserUp set, so the scroll moves
 * redContainer with the content instead of changing the time.
 */
package com.selvatix.vimo.editor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LayerContainer extends FrameLayout implements VimoScrollViewListener {
    /**
     * Posted by vimoScrollViewWillScroll with this container as the payload.
     */
    public final static String LayerContainerBeginScroll    = "LayerContainerBeginScroll";

    public final static String LayerContainerAddNewLayer    = "LayerContainerAddNewLayer";
    /**
     * Posted by removeLayer with a null payload, after the remaining layers are rearranged.
     */
    public final static String LayerContainerRemoveLayer    = "LayerContainerRemoveLayer";

    // for top border view layout
    protected VimoHorizontalScrollView mainScrollView;
    protected ImageButton forwardButton;
    protected ImageButton backwardButton;
    protected FrameLayout centerBtmLine;

    // for red line layout
    protected LinearLayout redContainer;

    // for timeline layout
    protected VimoHorizontalScrollView timelineScrollView;

    // for border view layout
    protected FrameLayout borderView;

    // for layer container
    protected LinearLayout mainContainer;
    protected FrameLayout layerContainer;
    public TimelineView timelineView;
    protected FrameLayout leftEdgeView;
    protected FrameLayout rightEdgeView;

    protected ArrayList<Layer> layerList;

    protected VimoAssetManager vAssetManager;

    /**
     * True while the scroll position is being driven here (gesture, animation or drag); then
     * scrolling writes time into the timeline and timeline notifications are not applied back to
     * the scroll view.
     */
    protected boolean changeTimeline;
    /**
     * True during the scroll back after a duration drag; vimoScrollViewScrolling then shifts
     * redContainer by the scroll delta instead of setting the timeline's time.
     */
    protected boolean noChangeTimelineFromUserUp = false;

    /**
     * Only one pending callback is kept; each goto call replaces it, and animateListener calls and
     * clears it when an animation ends or is cancelled.
     */
    protected ScrollCallback scrollCallback;

    public interface ScrollCallback {
        public void LayerConatinerScrollComplete();
    }

    /**
     * Set by initialize and cleared by release, so it points at the most recently constructed
     * container.
     */
    protected static LayerContainer instance = null;

    public static LayerContainer getInstance() {
        return instance;
    }

    public LayerContainer(Context context) {
        super(context);
        initialize(context);
    }

    public LayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LayerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(21)
    public LayerContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Every constructor calls this; the layout must be inflated before the findViewById lookups
     * below, which all assume the ids exist in layer_container.
     */
    public void initialize(Context context) {
        instance = this;

        LayoutInflater.from(context).inflate(R.layout.layer_container, this, true);

        // Top Red Border
        mainScrollView       = (VimoHorizontalScrollView) findViewById(R.id.main_scrollview);

        redContainer         = (LinearLayout) findViewById(R.id.red_container);

        // Timeline
        timelineScrollView   = (VimoHorizontalScrollView) findViewById(R.id.timeline_scrollview);

        borderView           = (FrameLayout) findViewById(R.id.border);

        // Layer Area
        mainContainer        = (LinearLayout) findViewById(R.id.main_container);
        layerContainer       = (FrameLayout) findViewById(R.id.layers);
        timelineView         = (TimelineView) findViewById(R.id.timeline);

        leftEdgeView         = (FrameLayout) findViewById(R.id.left_edge);
        rightEdgeView        = (FrameLayout) findViewById(R.id.right_edge);

        forwardButton        = (ImageButton) findViewById(R.id.forward_button);
        backwardButton       = (ImageButton) findViewById(R.id.backward_button);
        centerBtmLine        = (FrameLayout) findViewById(R.id.center_line_btm);

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimeline = true;
                // Animates over 300 ms to the pixel position of the timeline's full duration;
                // changeTimeline is set first so the scroll steps during the animation are written
                // into the timeline as times.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", TimeConverter.TimeToPixel(timelineView.timeline.duration)).setDuration(300);
                objectAnimator.addListener(animateListener);
                objectAnimator.start();

                if (AppConfig.VimoOption_UserActionTracking) {
                    Answers.getInstance().logCustom(new CustomEvent("Edit Button")
                            .putCustomAttribute("Button", "Forward"));
                }
            }
        });

        backwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimeline = true;
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", 0).setDuration(300);
                objectAnimator.addListener(animateListener);
                objectAnimator.start();

                if (AppConfig.VimoOption_UserActionTracking) {
                    Answers.getInstance().logCustom(new CustomEvent("Edit Button")
                            .putCustomAttribute("Button", "Backward"));
                }
            }
        });

        // Both scroll views report to this container, but vimoScrollViewScrolling acts only on
        // mainScrollView.
        mainScrollView.listener = this;
        timelineScrollView.listener = this;

        layerList = new ArrayList<>();

        // While a duration handle starts changing, parents of both scroll views may not intercept
        // touches, so the drag is not taken over as a scroll.
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                changeTimeline = true;
                mainScrollView.requestDisallowInterceptTouchEvent(true);
                timelineScrollView.requestDisallowInterceptTouchEvent(true);
            }
        };
        ObservingService.addObserver(getContext(), "ActorDurationViewWillChange", observer);

        ObservingService.addObserver(getContext(), LayerEditActivity.LayerEditLaunch, new Observer() {
            @Override
            public void update(Observable observable, Object o) {

            }
        });

        ObservingService.addObserver(getContext(), "ActorDurationViewLeftChange", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                ActorDurationView view = (ActorDurationView)o;

                // Puts redContainer at the actor view's left edge in on-screen terms plus the bar
                // width; e.g. view x 500, scroll 200, bar width 10 gives 310.
                redContainer.setX(view.getX() - mainScrollView.getScrollX() + getResources().getDimension(R.dimen.actor_duration_bar_width));
                changeTimeline = true;
                mainScrollView.requestDisallowInterceptTouchEvent(true);
                timelineScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        ObservingService.addObserver(getContext(), "ActorDurationViewRightChange", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                ActorDurationView view = (ActorDurationView)o;

                // Puts redContainer at the actor view's right edge minus the bar width; e.g. view
                // x 500, scroll 200, width 120, bar width 10 gives 410.
                redContainer.setX(view.getX() - mainScrollView.getScrollX() + view.getLayoutParams().width - getResources().getDimension(R.dimen.actor_duration_bar_width));
                changeTimeline = true;
                mainScrollView.requestDisallowInterceptTouchEvent(true);
                timelineScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        ObservingService.addObserver(getContext(), "ActorDurationViewDidChange", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // noChangeTimelineFromUserUp is set before the animation starts; animateListener
                // then sets changeTimeline again, and the set flag makes the scroll move
                // redContainer rather than the time, until the callback clears the flag.
                changeTimeline = false;
                noChangeTimelineFromUserUp = true;
                LayerContainer.this.gotoTime(timelineView.timeline.getCurrentTime(), new ScrollCallback() {
                    @Override
                    public void LayerConatinerScrollComplete() {
                        noChangeTimelineFromUserUp = false;
                    }
                });

                // Gives touch interception back to the parents now that the drag has finished.
                mainScrollView.requestDisallowInterceptTouchEvent(false);
                timelineScrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        ObservingService.addObserver(getContext(), "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // Scroll-driven time changes are not applied back to the scroll view here, so the
                // two directions of syncing do not act at the same time.
                if (changeTimeline == false) {
                    Timeline timeline = (Timeline)o;

                    // Notifications from any other Timeline are ignored by reference comparison.
                    if (timeline == timelineView.timeline) {
                        int x = TimeConverter.TimeToPixel(timeline.getCurrentTime());
                        mainScrollView.setScrollX(x);

                        for (Layer layer : layerList) {
                            layer.setScrollOffset(x);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Each edge spacer takes half of borderView's width, and every layer is offset by that
        // amount; e.g. a border of 1080 px gives two 540 px edges. borderView's width is 0 until
        // it has been laid out.
        super.setLayoutParams(params);

        ViewGroup.LayoutParams paramLeft = leftEdgeView.getLayoutParams();
        paramLeft.width = borderView.getWidth() / 2;
        leftEdgeView.setLayoutParams(paramLeft);

        ViewGroup.LayoutParams paramRight = rightEdgeView.getLayoutParams();
        paramRight.width = borderView.getWidth() / 2;
        rightEdgeView.setLayoutParams(paramRight);

        for (Layer layer : layerList) {
            layer.setOffset(paramRight.width);
        }
    }

    /**
     * Same edge and offset computation as setLayoutParams, without changing this view's own
     * params; useful once borderView has its measured width.
     */
    public void updateUI() {
        ViewGroup.LayoutParams paramLeft = leftEdgeView.getLayoutParams();
        paramLeft.width = borderView.getWidth() / 2;
        leftEdgeView.setLayoutParams(paramLeft);

        ViewGroup.LayoutParams paramRight = rightEdgeView.getLayoutParams();
        paramRight.width = borderView.getWidth() / 2;
        rightEdgeView.setLayoutParams(paramRight);

        for (Layer layer : layerList) {
            layer.setOffset(paramRight.width);
        }
    }

    public void setAssetManager(VimoAssetManager assetManager) {
        vAssetManager = assetManager;
    }

    /**
     * Removes each layer view from the layer area and empties the list; the layers are not
     * released here.
     */
    public void cleanLayout() {
        for (Layer layer : layerList) {
            layerContainer.removeView(layer);
        }
        layerList.clear();
   }

    public void addLayer(Layer layer) {

        // Existing layers are cleared first, so right after this call the container holds exactly
        // this one layer.
        cleanLayout();

        layerList.add(layer);
        layerContainer.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Layer.LayerHeight));

        layer.setOffset(leftEdgeView.getLayoutParams().width);
        layer.setScrollOffset(mainScrollView.getScrollX());
        // Centres a layer of LayerHeight in a 70 dp band; e.g. a 210 px band and a 150 px layer
        // give y = 30.
        layer.setY((DpConverter.dpToPx(70) - Layer.LayerHeight) / 2);
        layer.layerContainer = this;

        arragementLayers(0);

        timelineScrollView.setScrollY(0);
    }

    public void showLayerContainer() {
        centerBtmLine.setVisibility(View.VISIBLE);
        layerContainer.setVisibility(View.VISIBLE);
    }

    public void hideLayerContainer() {
        layerContainer.setVisibility(View.GONE);
        centerBtmLine.setVisibility(View.INVISIBLE);

        cleanLayout();
    }

    public void removeLayer(Layer layer) {
        layerContainer.removeView(layer);
        layerList.remove(layer);

        arragementLayers(0);

        ObservingService.postNotification(getContext(), LayerContainerRemoveLayer, null);
    }

    /**
     * Removes only the first layer whose actor is the same object, compared by reference; nothing
     * happens if none matches.
     */
    public void removeActor(Actor actor) {
        for (int i = 0; i < layerList.size(); ++i) {
            if (layerList.get(i).actor == actor) {
                removeLayer(layerList.get(i));
                break;
            }
        }
    }

    public Layer getLayer(int index) {
        // Returns null for an index at or past the end; a negative index still throws from
        // ArrayList.get.
        return layerList.size() > index ? layerList.get(index) : null;
    }

    public int getLayerCount() {
        return layerList.size();
    }

    // Arrage / Rearrage Layers Order
    public void arragementLayers(long animationTime) {
        int index = 0;
        // Walks the list from last to first, giving each layer its list position; layers being
        // dragged keep their current offset, size and y, and the others are reset to the edge
        // offset and a width of border plus timeline.
        for (int i = layerList.size() - 1; i >= 0; --i, ++index) {
            Layer layer = layerList.get(i);

            layer.setIndex(i);

            if (layer.dragging == false) {
                layer.setOffset(leftEdgeView.getLayoutParams().width);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(borderView.getWidth() + timelineView.getWidth(), Layer.LayerHeight);
                layer.setLayoutParams(params);

                layer.setY((DpConverter.dpToPx(70) - Layer.LayerHeight) / 2);
            }
        }
    }

    public void gotoBegin(@Nullable final ScrollCallback callback) {
        // Unlike the forward button, changeTimeline is not set here; animateListener sets it when
        // the animation starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", 0).setDuration(300);
        objectAnimator.addListener(animateListener);
        objectAnimator.start();

        // The callback is stored after start(), which is in time because the 300 ms animation ends
        // later.
        this.scrollCallback = callback;
    }

    public void gotoEnd(@Nullable final ScrollCallback callback) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", TimeConverter.TimeToPixel(timelineView.timeline.duration)).setDuration(300);
        objectAnimator.addListener(animateListener);
        objectAnimator.start();

        this.scrollCallback = callback;
    }

    public void gotoTime(long time, @Nullable final ScrollCallback callback) {
        // Clamps the target into 0..duration; e.g. -500 becomes 0, and anything past the duration
        // becomes the duration.
        time = Math.max(0, time);
        time = Math.min(timelineView.timeline.duration, time);
        int x = TimeConverter.TimeToPixel(time);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mainScrollView, "scrollX", x).setDuration(300);
        objectAnimator.addListener(animateListener);
        objectAnimator.start();

        this.scrollCallback = callback;
    }

    /**
     * Shared by every scroll animation here: start enables writing scroll positions into the
     * timeline, and end or cancel turns that off and fires the pending callback once.
     */
    Animator.AnimatorListener animateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            changeTimeline = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            changeTimeline = false;
            if (scrollCallback != null) {
                scrollCallback.LayerConatinerScrollComplete();
            }
            scrollCallback = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            changeTimeline = false;
            if (scrollCallback != null) {
                scrollCallback.LayerConatinerScrollComplete();
            }
            scrollCallback = null;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Clears the static instance and releases each layer; the layers stay in the list and in the
     * view.
     */
    public void release() {
        instance = null;

        for (Layer layer : layerList) {
            layer.release();
        }
    }

    @Override
    public void vimoScrollViewWillScroll(View view) {
        // A user-started scroll announces itself, enables time writing and ends any post-drag
        // scroll-back mode.
        ObservingService.postNotification(getContext(), LayerContainerBeginScroll, this);
        changeTimeline = true;

        noChangeTimelineFromUserUp = false;
    }

    @Override
    public void vimoScrollViewScrolling(View view, int x, int y, int old_x, int old_y) {
        // Only the main scroll view moves the layers and drives the timeline; timelineScrollView
        // events pass through unused here.
        if (view == mainScrollView) {

            for (Layer layer : layerList) {
                layer.setScrollOffset(x);
            }

            if (changeTimeline) {
                if (noChangeTimelineFromUserUp) {
                    // Moves redContainer opposite to the scroll step so it stays over the same
                    // content; e.g. old 200, new 250 moves it 50 px left.
                    redContainer.setX(redContainer.getX() + (old_x - x));
                } else {
                    // Converts the new scroll X back to a time, the inverse of TimeToPixel used
                    // when following the timeline.
                    timelineView.timeline.setCurrentTime(TimeConverter.PixelToTime(x));
                }
            }
        }
    }

    @Override
    public void vimoScrollViewDidScroll(View view)  {
        // When scrolling stops, both flags are cleared, so timeline notifications move the scroll
        // view again.
        changeTimeline = false;

        noChangeTimelineFromUserUp = false;
    }
}
