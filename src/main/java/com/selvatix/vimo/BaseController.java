/*
 * Abstract Conductor controller base. Subclasses supply a layout id; onCreateView inflates it,
 * binds ButterKnife fields and calls the onViewBound hook. Each instance also holds a string-keyed
 * tag map, a Handler and an interaction flag. The lock methods clear that flag and report whether
 * the caller took the lock; the timed variant posts a re-enable on the handler. onDestroyView
 * clears pending handler work and re-enables interaction before unbinding, and onDestroy drops the
 * map and the handler.
 */
package com.selvatix.vimo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.Controller;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseController extends Controller {
    public static final long DEFAULT_INTERACTION_LOCK_DURATION = 100; //ms
    private boolean mTouchEnabled = true;
    private boolean mIsInteractive = true;
    private Map<String, Object> mTagMap = null;

    private Unbinder mUnbinder = null;
    private Handler mHandler;

    public BaseController() {
        super();
        mTagMap = new HashMap<String, Object>();
        // A Handler made with no arguments uses the looper of the constructing thread, so delayed
        // unlocks run on that thread.
        mHandler = new Handler();
    }

    public BaseController(@Nullable Bundle args) {
        super(args);
        mTagMap = new HashMap<String, Object>();
        mHandler = new Handler();
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedViewState) {
        View view = inflater.inflate(layoutResID(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        onViewBound(view);

        return view;
    }

    protected void onViewBound(View view) {}
    @LayoutRes protected abstract int layoutResID();

    @Override
    protected void onDestroyView(@NonNull View view) {
        if (mHandler != null) {
            // Dropping pending callbacks cancels any timed unlock; the next step then re-enables
            // interaction directly, so a newly created view does not start out locked.
            mHandler.removeCallbacksAndMessages(null);
        }

        enableInteraction(true);

        // mUnbinder is set in onCreateView, so this relies on that call having happened for this
        // view.
        mUnbinder.unbind();
        mUnbinder = null;

        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mTagMap = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    public boolean isViewDestroyed() {
        // The view counts as destroyed if any one of these holds: the controller is destroyed or
        // being destroyed, it has no view, or it has no activity.
        boolean _isDestroyed = isDestroyed() || isBeingDestroyed() || getView() == null || getActivity() == null;
        return _isDestroyed;
    }

    public void setTag(String key, Object value) {
        // A null key is ignored here, and getTag returns null for it.
        if (key == null)
            return;

        // Passing a null value removes the key, so getTag then returns null for it.
        if (value != null) {
            mTagMap.put(key, value);
        } else {
            mTagMap.remove(key);
        }
    }

    public Object getTag(String key) {
        if (key == null)
            return null;

        return mTagMap.get(key);
    }

    public boolean isInteractionEnabled() {
        return mIsInteractive;
    }

    public void enableInteraction(boolean enable) {
        mIsInteractive = enable;
    }

    /**
     * Returns true only when interaction was enabled and this call disabled it. For example, with
     * two quick taps the first call gets true and the second gets false until unlockInteraction
     * runs.
     */
    public boolean lockInteraction() {
        synchronized (this) {
            if (isInteractionEnabled()) {
                enableInteraction(false);
            } else {
                enableInteraction(false);
                return false;
            }
        }

        return true;
    }

    public boolean lockInteractionForDuration(long duration) {
        synchronized (this) {
            // Same test as lockInteraction, but a successful lock also schedules re-enabling. For
            // example, a duration of 100 unlocks about 100 ms later, unless onDestroyView removes
            // the callback first.
            if (isInteractionEnabled()) {
                enableInteraction(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableInteraction(true);
                    }
                }, duration);
            } else {
                enableInteraction(false);
                return false;
            }
        }

        return true;
    }

    public void unlockInteraction() {
        synchronized (this) {
            enableInteraction(true);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void update() {}
}
