package com.syletia.vimomodule.generator;

/**
 * Shared base for generators: it holds cancel, complete and error flags, all false at the start,
 * plus a listener that stays null until setListener. Subclasses supply start(), which returns a
 * boolean, and cancel().
 */
abstract public class VimoGeneratorBase {

    protected boolean mCancel = false;
    protected boolean mComplete = false;
    protected boolean mError = false;
    protected VimoGeneratorListener mListener = null;

    public boolean isComplete() {
        return mComplete;
    }

    public boolean isCanceled() {
        return mCancel;
    }

    public boolean isError() {
        return mError;
    }

    public void setListener(VimoGeneratorListener listener) {
        mListener = listener;
    }

    public VimoGeneratorBase() {

        mCancel = false;
        mComplete = false;
        mError = false;
        mListener = null;
    }

    public abstract boolean start();
    public abstract void cancel();
}
