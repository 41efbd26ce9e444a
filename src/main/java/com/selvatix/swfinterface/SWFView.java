/*
 * Shows an SWFController's current frame in a View. The view holds at most one controller and
 * links itself as that controller's target view. The controller then asks for redraws through
 * postRefresh, which calls postInvalidate, so the request can come from any thread. onDraw passes
 * the view's own width and height, so the frame is fitted to this view. Replacing the controller
 * stops the old one, which sends it back to frame 1, and unlinks it before the new one is linked.
 */
package com.selvatix.swfinterface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * A plain View that shows its SWFController's current frame (the controller's placeholder shape).
 */
public class SWFView extends View implements SWFViewInterface {
    protected SWFController swfController = null;
    private String debugID = "";

    public SWFView(Context context) {
        super(context);
    }

    public SWFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SWFView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SWFView(Context context, SWFController swf) {
        this(context);
        initWithSWFController(swf);
    }

    public SWFView(Context context, InputStream inputStream) throws DataFormatException, IOException {
        this(context);
        // A null delegate means the controller reports its playback to no one until setDelegate
        // gives it one.
        setSwfController(new SWFController(inputStream, null));
    }

    @Override
    public void initWithSWFController(SWFController swf) {
        setSwfController(swf);
    }

    /** On a read failure the stack trace is printed and the current controller stays. */
    @Override
    public void initWithInputStream(InputStream inputStream) {
        initWithInputStream(inputStream, null);
    }

    public void initWithInputStream(InputStream inputStream, SWFControllerDelegate delegate) {
        try {
            // The constructor throws before setSwfController runs, so a stream that fails to
            // decode never replaces the current controller.
            setSwfController(new SWFController(inputStream, delegate));
        } catch (DataFormatException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SWFController getSwfController() {
        return swfController;
    }

    /** The previous controller is stopped and detached. */
    @Override
    public void setSwfController(SWFController swf) {
        if (swfController != null) {
            swfController.stop();
            // Unlinking keeps the old controller's later refresh calls from invalidating this
            // view.
            swfController.setTargetView(null);
        }
        swfController = swf;
        if (swfController != null) {
            // swfController is assigned first, so setTargetView finds this view already holding it
            // and does not call back into setSwfController.
            swfController.setTargetView(this);
        }
        postRefresh();
    }

    public void destroy() {
        if (swfController != null) {
            // destroy pauses the controller and drops its view and delegate, so no more ticks
            // reach this view.
            swfController.destroy();
            swfController = null;
        }
    }

    @Override
    public boolean isReady() {
        // Ready means only that a controller is attached; it need not be playing.
        return swfController != null;
    }

    @Override
    public void postRefresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (swfController != null) {
            // A window's canvas is the window's size: the frame is fitted to this view.
            swfController.draw(canvas, getWidth(), getHeight());
        }
    }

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
}
