/*
 * Wraps an ActorData together with a view, a tint and a Timeline, and picks the concrete actor
 * subclass that matches the data's class. Construction copies the data's tint and subscribes
 * through ObservingService to the timeline-time notification. After that, update runs whenever the
 * assigned timeline reports a time change. In this class update and release do nothing and
 * snapKeyFrame returns null.
 */
package com.selvatix.vimo.actor;

import android.content.Context;

import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.timeline.Timeline;
import com.flagstone.transform.datatype.Color;

import java.util.Observable;
import java.util.Observer;

public class Actor {

    public boolean touched = false;
    public boolean foreverShow = false;

    public ActorView actorView;
    public ActorData actorData;

    protected Color tintColor;

    public Timeline getTimeline() {
        return timeline;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    protected Timeline timeline;

    public Actor(Context context, ActorData actorData) {
        super();

        initializeWithActorData(context, actorData);
    }

    /**
     * Dispatches on the runtime class of actorData, and the first matching branch wins; returns
     * null when no branch matches.
     */
    public static Actor create(Context context, ActorData actorData) {
        Actor actor = null;

        if (actorData instanceof ColorStickerActorData)
            actor = new ColorStickerActor(context, actorData);
        else if (actorData instanceof LabelActorData)
           actor = new LabelActor(context, actorData);
        else if (actorData instanceof SrtActorData)
            actor = new SrtActor(context, actorData);
        else if (actorData instanceof SceneActorData)
            actor = new SceneActor(context, actorData);
        else if (actorData instanceof StickerActorData)
            actor = new StickerActor(context, actorData);

        return actor;
    }
        
    public void initializeWithActorData(Context context, ActorData actorData) {
        this.actorData = actorData;
        this.tintColor = actorData.getTintColor();

        Observer observer = new Observer() {
            public void update(Observable observable, Object data) {
                // Compares the notification's data with this actor's timeline by reference, so
                // only that timeline triggers update. While no timeline is set, a notification
                // whose data is null also matches.
                if (timeline == data) {
                    Actor.this.update();
                }
            }
        };

        ObservingService.addObserver(context, "TimelineChangeCurrentTimeNotification", observer);
    }

    public void update() {
        // nothing
    }

    public void release() {
        //nothing
    }

    public KeyFrame snapKeyFrame() {
        return null;
    }

    public void setKeyFrame(KeyFrame keyFrame) {
        this.actorData.frameList.setKeyFrame(keyFrame, false);
    }

    public Color getTintColor() {
        return this.tintColor;
    }

    /**
     * Keeps the actor's copy and the data's copy of the tint in step, then calls update so the
     * change takes effect on the actor.
     */
    public void setTintColor(Color tintColor) {
        this.tintColor = tintColor;
        this.actorData.setTintColor(tintColor);

        this.update();
    }
}
