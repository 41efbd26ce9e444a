/*
 * Extends the platform MediaController so an optional listener hears about show, hide and back-key
 * releases. For show and hide the base behaviour runs first and the listener is called afterwards.
 * For the back key the listener is called before the base class handles the event. With no
 * listener set, it behaves like the plain controller.
 */
package com.selvatix.vimo.video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MediaController;

public class VideoMediaController extends MediaController {
	private String TAG = "VideoMediaController";

    /**
     * Null means no callbacks; it can be replaced at any time with setShowHideListener.
     */
    private OnShowHideListener showHideListener = null;

    public VideoMediaController(Context context) {
        super(context);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setShowHideListener(OnShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    @Override
    public void show() {
        super.show();
        if (showHideListener != null)
            this.showHideListener.onShow();
    }

    @Override
    public void hide() {
        super.hide();
        if (showHideListener != null)
            this.showHideListener.onHide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

    	// Fires on key-up only, so one press calls onBackPress once. The event
    	// still goes to super afterwards.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (showHideListener != null)
                this.showHideListener.onBackPress();
    	}
    	return super.dispatchKeyEvent(event);
    }

    /**
     * onShow and onHide fire after the base show or hide has run.
     */
    public interface OnShowHideListener {
        void onShow();
        void onHide();

        public void onBackPress();
    }
}
