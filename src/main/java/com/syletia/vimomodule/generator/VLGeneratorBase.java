package com.syletia.vimomodule.generator;

/**
 * A job that writes one output (video, GIF, subtitle file) in the background and reports to its
 * listener. The three end flags start false; the subclass sets the one that ends it.
 */
public abstract class VLGeneratorBase {

    public interface Listener {
        void onProgress(VLGeneratorBase generator, float progress);

        void onComplete(VLGeneratorBase generator, boolean success);

        void onError(VLGeneratorBase generator, String message);
    }

    private Listener mListener = null;
    private volatile boolean mCanceled = false;
    private boolean mComplete = false;
    private boolean mError = false;

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setCanceled(boolean canceled) {
        mCanceled = canceled;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public void setComplete(boolean complete) {
        mComplete = complete;
    }

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        mError = error;
    }

    /** Starts the job; the outcome arrives through the listener. */
    public abstract boolean start();

    public abstract void cancel();
}
