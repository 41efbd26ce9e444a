/*
 * An SWFView used as a button whose playback is driven through the controller returned by
 * getSwfController. Each control method does nothing while that controller is null. swfPlay also
 * makes the view visible and sets isShow, which no method here ever clears.
 */
package com.selvatix.vimo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class IntroSWFButton extends SWFView {

    /**
     * Set to true by swfPlay and left true after swfStop or swfPause.
     */
    public boolean isShow = false;

    public IntroSWFButton(Context context) {
        super(context);
    }

    public IntroSWFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroSWFButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntroSWFButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntroSWFButton(Context context, SWFController swfController) {
        super(context, swfController);
    }

    public IntroSWFButton(Context context, InputStream swfFile) throws DataFormatException, IOException {
        super(context, swfFile);
    }

    public void swfPlay() {
        isShow = true;
        setVisibility(VISIBLE);
        if (getSwfController() != null) {
            getSwfController().start();
        }
    }

    public void swfStop() {
        if (getSwfController() != null) {
            getSwfController().stop();
        }
    }

    public void swfPause() {
        if (getSwfController() != null) {
            getSwfController().pause();
        }
    }

    public void swfResume() {
        if (getSwfController() != null) {
            getSwfController().resume();
        }
    }

    /**
     * Acts only when the current frame number equals the frame count, then jumps to frame 50 and
     * resumes, so playback continues from that frame; on any other frame, or with no controller,
     * nothing happens.
     */
    public void playBubbly() {
        if (getSwfController() != null && getSwfController().getCurrentFrameNo() == getSwfController().getFrameCount()) {
            getSwfController().gotoFrame(50);
            getSwfController().resume();

        }
    }
}
