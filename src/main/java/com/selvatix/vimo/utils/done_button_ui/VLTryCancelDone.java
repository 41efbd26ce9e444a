/*
 * A bar whose three buttons forward taps to one Listener: Done to onDone, Cancel to onCancel and
 * the lock menu's button to onTry. The listener is looked up at tap time, so it can be set or
 * replaced after construction, and a null listener makes taps do nothing. setLocked swaps which of
 * Done and the lock menu is visible.
 */
package com.selvatix.vimo.utils.done_button_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.databinding.CommonTryCancelDoneType1Binding;
import com.selvatix.vimo.utils.ui.VLFrameLayout;

/**
 * Cancel and Done bar. While locked, Done is replaced by the lock menu, whose tap reports onTry.
 */
public class VLTryCancelDone extends VLFrameLayout {
    /**
     * Every callback has an empty default; a listener overrides only what it needs.
     */
    public interface Listener {
        default void onCancel() {}
        default void onTry() {}
        default void onDone() {}
    }

    private CommonTryCancelDoneType1Binding binder;
    private Listener listener;
    private boolean locked = false;

    public VLTryCancelDone(Context context) {
        super(context);
        customInit();
    }

    public VLTryCancelDone(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInit();
    }

    public VLTryCancelDone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customInit();
    }

    @Override
    protected ViewBinding connectViewBinding(LayoutInflater inflater) {
        binder = CommonTryCancelDoneType1Binding.inflate(inflater, this);
        return binder;
    }

    private void customInit() {
        // Without a binder no button is wired, and taps reach no listener.
        if (binder == null) return;
        binder.btnDone.setOnClickListener(v -> { if (listener != null) listener.onDone(); });
        binder.btnCancel.setOnClickListener(v -> { if (listener != null) listener.onCancel(); });
        binder.btnLock.setOnClickListener(v -> { if (listener != null) listener.onTry(); });
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        // The flag is stored before the binder check, so isLocked reports it even when no view
        // changed.
        this.locked = locked;
        if (binder == null) return;
        // Exactly one of the lock menu and Done is visible at a time.
        binder.containerLockMenu.setVisibility(locked ? View.VISIBLE : View.GONE);
        binder.btnDone.setVisibility(locked ? View.GONE : View.VISIBLE);
    }
}
