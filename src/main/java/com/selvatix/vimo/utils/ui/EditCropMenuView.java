/*
 * A two-button overlay whose buttons pass clicks to one optional listener and whose look depends
 * on a mode. Every constructor inflates the layout into the view itself and then calls
 * setMode(MODE_NORMAL), so both buttons start visible with the clip icons. setMode switches to a
 * single visible button with an expand icon for MODE_LEFT or MODE_RIGHT. The listener is read when
 * a click happens, so it can be set or replaced at any time after construction.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selvatix.vimo.R;

public class EditCropMenuView extends FrameLayout {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;

    protected Context mContext = null;
    protected LayoutInflater mInflater = null;

    protected ImageButton mBtnLeft;
    protected ImageButton mBtnRight;

    /**
     * Holds the last value passed to setMode; it is stored even when it matches none of the three
     * modes.
     */
    protected int mMode;

    public EditCropMenuView(Context context) {
        super(context);
        init(context);
    }

    public EditCropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditCropMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public EditCropMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Must finish before setMode runs, because setMode uses the two buttons found here; if the
     * inflated layout lacks either id, findViewById returns null and the setOnClickListener call
     * that follows throws.
     */
    protected void init(Context context) {

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.edit_crop_menu_view, this, true);

        mBtnLeft = (ImageButton) findViewById(R.id.edit_crop_menu_left);
        mBtnRight = (ImageButton) findViewById(R.id.edit_crop_menu_right);

        // The listener field is checked on every click, so clicks that arrive before
        // setOnItemClickListener, or after it was given null, are ignored.
        mBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLeftClick();
                }
            }
        });
        mBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onRightClick();
                }
            }
        });

        setMode(MODE_NORMAL);
    }

    /**
     * An unknown mode is stored but leaves the buttons as they were. MODE_LEFT and MODE_RIGHT
     * change only the icon of the button they keep, so the hidden button keeps its old icon until
     * MODE_NORMAL resets both.
     */
    public void setMode(int mode) {

        mMode = mode;

        switch (mode) {
            case MODE_NORMAL:
                mBtnLeft.setVisibility(VISIBLE);
                mBtnRight.setVisibility(VISIBLE);
                mBtnLeft.setImageDrawable(getResources().getDrawable(R.drawable.edit_layer_clip_left));
                mBtnRight.setImageDrawable(getResources().getDrawable(R.drawable.edit_layer_clip_right));
                break;
            case MODE_LEFT:
                mBtnLeft.setVisibility(VISIBLE);
                mBtnRight.setVisibility(GONE);
                mBtnLeft.setImageDrawable(getResources().getDrawable(R.drawable.edit_layer_expand_left));
                break;
            case MODE_RIGHT:
                mBtnLeft.setVisibility(GONE);
                mBtnRight.setVisibility(VISIBLE);
                mBtnRight.setImageDrawable(getResources().getDrawable(R.drawable.edit_layer_expand_right));
                break;
        }
    }

    public interface OnItemClickListener {
        void onLeftClick();
        void onRightClick();
    }

    /**
     * Null until set; only one listener is held, and setting a new one replaces the old one.
     */
    protected OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
