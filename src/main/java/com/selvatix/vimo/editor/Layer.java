/*
 * Represents one actor as a row in the layer container. The row holds an ActorDurationView child,
 * passes colour and offset through to it, and turns a tap into an edit-menu notification.
 * initialize wires the duration view to the timeline and builds an ActorData from the actor's
 * representation flagged as a thumbnail. It then installs the touch listener. A tap scrolls the
 * container to the tapped time; once the scroll completes, it posts the touch position shifted by
 * the scroll distance, a clip menu mask and the layer index.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;

import java.util.ArrayList;

public class Layer extends FrameLayout
{
    /**
     * Notification names announcing a change in the layers' z-order.
     */
    public static final String LayerZOrderWillChange = "LayerZOrderWillChange";
    public static final String LayerZOrderDidChange = "LayerZOrderDidChange";

    /**
     * Row height in pixels, read once from the dimension resource through the application context
     * when the class loads, and truncated to int.
     */
    public static final int LayerHeight = (int) VimoApplication.getAppContext().getResources().getDimension(R.dimen.layer_height);

    public Actor actor;
    public LayerContainer layerContainer;

    public ActorDurationView actorDurationView;

    /**
     * This layer's position among the container's rows; it is sent with the edit notification.
     */
    protected int index;

    /**
     * Pixel position of time zero within the row; a tap's local x is reduced by it before being
     * converted to time.
     */
    protected int offset;

    protected Color color;

    public boolean dragging;

    public int yPos;

    public void initialize(Context context, Actor actor, final Timeline timeline)
    {
        this.actor = actor;

        actorDurationView = new ActorDurationView(context);

        // The duration view is attached first, then given the timeline and this layer.
        this.addView(actorDurationView);
        actorDurationView.timeline = timeline;
        actorDurationView.setLayer(this);

        NSDictionary actorDataRepr = actor.actorData.representation();
        actorDataRepr.put("thumbnail", true);

        // The new ActorData has its key frame sets removed and its duration set to one loop
        // starting at zero.
        ActorData actorData = ActorData.create(actorDataRepr);
        actorData.frameList.removeAllKeyFrameSets();
        actorData.setDuration(new DRMediaTimeRange(0, actorData.getOneLoopDuration()));

        this.setOnTouchListener(new OnTouchListener() {
            private boolean moved;
            private int downX, downY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int x = (int) motionEvent.getRawX();
                final int y = (int) motionEvent.getRawY();

                switch ( motionEvent.getAction() & MotionEvent.ACTION_MASK ) {
                    case MotionEvent.ACTION_DOWN: {
                        moved = false;
                        downX = x;
                        downY = y;
                    } break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (!moved) {
                            // A tap's local x minus offset gives the tapped time. With offset 40,
                            // a tap at x 140 converts 100 pixels to time.
                            int px = (int)motionEvent.getX();
                            final long gotoTime = TimeConverter.PixelToTime(px - offset);
                            // The pixel distance between the current time and the tapped time is
                            // measured before scrolling and added to the raw x in the payload.
                            final int diff = TimeConverter.TimeToPixel(timeline.getCurrentTime() - gotoTime);

                            LayerContainer.getInstance().gotoTime(gotoTime, new LayerContainer.ScrollCallback() {
                                @Override
                                public void LayerConatinerScrollComplete() {
                                    // The mask holds both ClipLeft and ClipRight for every row
                                    // tap.
                                    int menu = LayerEditActivity.ClipLeft;

                                    menu |= LayerEditActivity.ClipRight;
                                    if ( menu != LayerEditActivity.ExpandRight && menu != LayerEditActivity.ExpandLeft ) {
                                        ArrayList<Integer> params = new ArrayList<>(3);
                                        params.add(x + diff);
                                        params.add(y);
                                        params.add(menu);
                                        params.add(index);
                                        ObservingService.postNotification(Layer.this.getContext(), "LayerEditLaunch", params);
                                    }
                                }
                            });
                        }
                    } break;
                    case MotionEvent.ACTION_MOVE: {
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                            moved = true;
                        }
                    } break;
                    // ACTION_OUTSIDE is treated as movement, so a later ACTION_UP is not taken as
                    // a tap.
                    case MotionEvent.ACTION_OUTSIDE:
                        moved = true;
                        break;
                }

                // Consuming every event keeps the rest of the gesture coming to this row.
                return true;
            }
        });
    }

    /**
     * The colour reaches both the duration view and the actor's tint, so the row and the actor
     * match.
     */
    public void setColor(Color color)
    {
        this.color = color;
        actorDurationView.setColor(color);
        actor.setTintColor(color);
    }

    /**
     * The duration view gets the same offset, so its drawing uses the origin that tap conversion
     * here uses.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
        this.actorDurationView.setOffset(offset);
    }

    /**
     * The only constructor; all wiring happens in initialize.
     */
    public Layer(Context context, Actor actor, Timeline timeline) {
        super(context);
        initialize(context, actor, timeline);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void release()
    {

    }

    public void setScrollOffset(int scrollOffset) {

    }
}
