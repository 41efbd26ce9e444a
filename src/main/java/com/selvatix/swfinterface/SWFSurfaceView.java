/*
 * Renders an SWFController's output onto this view's surface. Every constructor ends in
 * initSurface, which takes an id from a static counter and registers this view as its own
 * SurfaceHolder callback. Because of that registration, surfaceCreated and surfaceDestroyed toggle
 * the ready flag. setSwfController swaps the controller: it stops and detaches the old one, then
 * makes the new one target this view. postRefresh schedules onDraw, which locks the holder's
 * canvas and has the controller draw into it.
 */
package com.selvatix.swfinterface;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class SWFSurfaceView extends SurfaceView implements SurfaceHolder.Callback, SWFViewInterface {
    private static final String LOG_TAG = SWFSurfaceView.class.getSimpleName();

    /**
     * Shared by all instances: each initSurface call takes the current value and then increments
     * it, so the first view created gets 0 and the second gets 1.
     */
    static private int SwfViewIdSeed = 0;
    private int swf_view_id = 0;
    protected SWFController swfController = null;

    /**
     * True only between surfaceCreated and surfaceDestroyed; isReady reports it.
     */
    protected boolean ready = false;

    public SWFSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    @Override
    public void initWithSWFController(SWFController swf) {
        this.setSwfController(swf);
    }

    @Override
    public void initWithInputStream(InputStream inputStream) {
        try {
            // If either exception is thrown, the stack trace is printed and any controller already
            // attached stays in place.
            this.setSwfController(new SWFController(inputStream, null));
        } catch (DataFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SWFSurfaceView(Context context, SWFController swf) {
        // Chaining to this(context) runs initSurface before the controller is attached.
        this(context);
        this.initWithSWFController(swf);
    }

    public SWFSurfaceView(Context context, InputStream inputStream) {
        this(context);
        this.initWithInputStream(inputStream);
    }

    @Override
    public SWFController getSwfController() {
        return this.swfController;
    }

    @Override
    public void setSwfController(SWFController swf) {
        // The previous controller is stopped and its target view cleared before the swap, so only
        // the current controller has this view as its target.
        if (this.swfController != null) {
            this.swfController.stop();
            this.swfController.setTargetView(null);
        }

        this.swfController = swf;

        // Null is accepted; the view is then left without a controller and onDraw returns
        // immediately.
        if (this.swfController != null) {
            this.swfController.setTargetView(this);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void postRefresh() {
        // postInvalidate may be called from any thread and schedules onDraw on the UI thread.
        this.postInvalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // do this action when Surface created
        setWillNotDraw(false);
        // SurfaceView normally skips onDraw; clearing willNotDraw in the line above is what lets
        // postRefresh lead to a frame once the surface exists.
        ready = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        ready = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.swfController == null)
            return;

        SurfaceHolder holder = this.getHolder();

        if (holder != null) {
            // The canvas passed to onDraw is not used; drawing goes into the surface's own canvas,
            // which must be unlocked and posted for the frame to appear.
            Canvas _canvas = holder.lockCanvas();
            this.swfController.draw(_canvas, 0);
            holder.unlockCanvasAndPost(_canvas);
        }
    }



    /*****************************
     * Surface Specification
     *****************************/

    public SWFSurfaceView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public SWFSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    protected void initSurface() {
        // Registering the callback here is what ties the ready flag to the surface lifecycle.
        swf_view_id = SwfViewIdSeed++;
        this.getHolder().addCallback(this);
    }

    /*****************************
     * for Debugging
     *****************************/

    public String debugID = "";

    @Override
    public String getDebugID() {
        return debugID;
    }

    @Override
    public void setDebugID(String id) {
        debugID = id;
    }

    @Override
    public void printAll() {
        if (swfController != null) {
            swfController.printAll();
        }
    }

    @Override
    public String toString() {
        return "SWFView : " + getDebugID();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SWFSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This four-argument super constructor exists only from API 21, which is why the TargetApi
        // annotation is present.
        super(context, attrs, defStyleAttr, defStyleRes);

        initSurface();
    }

}
