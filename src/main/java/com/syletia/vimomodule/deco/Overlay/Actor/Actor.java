/*
 * Displays an SWF animation as an overlay decoration. Setting deco data removes any previous
 * SWFView, builds a new one inside mDecoView and points the data's SWFController at it, then
 * update() turns mCurrentTime into an SWF frame number. Frame requests from every Actor go through
 * one static DispatchQueue. Each instance keeps only its latest requested frame, so a burst of
 * update() calls ends in one gotoFrame per new value. play() and stop() start and stop the
 * controller and track mIsPlaying.
 */
package com.syletia.vimomodule.deco.Overlay.Actor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.thread.DispatchQueue;
import com.syletia.vimoutil.time.CMTime;

public class Actor extends OverlayDeco {
    /**
     * Returned by getDecoScale().
     */
    public static final float DECO_ACTOR_SCALE = 0.7f;

    public SWFView actorView;
    protected boolean mIsPlaying = false;

    public Actor(Context context) {
        super(context);
        // Starts at zero so an update() before any time is set still has a defined time to map to
        // a frame.
        mCurrentTime = CMTime.kCMTimeZero();
    }

    public ActorData getActorData() {
        return (ActorData) getDecoData();
    }

    public void release() {
        removeFromSuperview();
    }

    @Override
    public void setDecoData(OverlayDecoData aDecoData) {
        // Detaches and hides the old SWFView so the container never holds two actor views at once.
        if (actorView != null) {
            ((ViewGroup) actorView.getParent()).removeView(actorView);
            actorView.setVisibility(View.GONE);
            actorView = null;
        }

        super.setDecoData(aDecoData);

        // With null data the actor is left with no SWFView at all.
        if (aDecoData == null)
            return;

        createActorView();
        update();
    }

    public void createActorView() {
        actorView = new SWFView(VimoModuleInfo.context);
        mDecoView.addView(actorView);
        mDecoView.setVisibility(View.VISIBLE);

        // Binds the controller to the new view so its frames are drawn there.
        getActorData().swfController.setTargetView(actorView);
    }

    @Override
    public float getDecoScale() {
        return DECO_ACTOR_SCALE;
    }

    @Override
    public void invalidate() {
        final SWFController swfController = getActorData().swfController;

        // Without a controller there is nothing to tint.
        if (swfController == null) return;

        // The override is set only when the tint converts to an SWF colour. Every replaced colour
        // then becomes the base ColorOverride's result for that tint, whatever colorToReplace is.
        // Otherwise the override is cleared.
        if (getActorData().getTintColor2() != null) {
            Color color = getActorData().getTintColor2().swfColor();
            if (color != null) {
                swfController.setColorOverride(new ColorOverride() {
                    @Override
                    public Color replacedColor(Color colorToReplace) {
                        return super.replacedColor(color);
                    }
                });
            } else {
                swfController.setColorOverride(null); // reset to original color.
            }
        } else {
            swfController.setColorOverride(null); // reset to original color.
        }
    }

    @Override
    public void update() {
        super.update();

        // nothing to do while hidden
        if (mView.getVisibility() != View.VISIBLE) {
            return;
        }

        // swfFrame gives a 1-based frame number, looped past the end.
        enqueueUpdateFrame(getActorData().swfFrame(mCurrentTime));
    }

    // SWF Renderer를 하나만 사용하기 내부에서 한번 dispatch해준다.
    private static final DispatchQueue gDrawQueue = new DispatchQueue("ActorDrawQueue", null);
    /**
     * Holds -1 once taken by dequeueUpdateFrame, which tells later queued runs to do nothing.
     */
    private int mNextFrameNo;
    protected boolean mReplay;

    /**
     * Synchronized with dequeueUpdateFrame because this write runs on the caller's thread and the
     * read runs on the draw queue.
     */
    private synchronized void enqueueUpdateFrame(int frameNo) {
        mNextFrameNo = frameNo;
        // A runnable is posted on every call, but only the first one to run after a write sees the
        // frame number. The rest read -1 and return.
        gDrawQueue.postRunnable(this::updateSWFFrame);
    }

    private synchronized int dequeueUpdateFrame() {
        int retValue = mNextFrameNo;
        mNextFrameNo = -1;
        return retValue;
    }

    private void updateSWFFrame() {
        // Runs later on the draw queue, by which time the data or its controller may be gone.
        if ((getActorData() == null) || (getActorData().swfController == null)) return;

        int frameNo = dequeueUpdateFrame();

        if (frameNo < 0) return;

        // Re-targets at draw time, so the frame lands on whichever SWFView is current when the
        // queue runs.
        getActorData().swfController.setTargetView(actorView);
        getActorData().swfController.gotoFrame(frameNo);
    }

    @Override
    public void play() {
        // A repeated play() call does nothing.
        if (mIsPlaying) {
            return;
        }

        mIsPlaying = true;

        // The flag is set even when nothing can start, so a later play() still returns early.
        if ((actorView != null) && (getActorData().swfController != null)) {
            getActorData().swfController.start();
            showAnimation();
        }
    }

    @Override
    public void stop() {
        mIsPlaying = false;

        if ((actorView != null) && (getActorData().swfController != null)) {
            getActorData().swfController.stop();
        }
    }

    public void setReplay(boolean aReplay) {
        mReplay = aReplay;
    }
}
