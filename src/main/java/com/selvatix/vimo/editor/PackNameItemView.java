/*
 * Inflates a name label into itself, lets callers set its text and base color, and then switches a
 * focus highlight on and off. setTextAndColor keeps the base color in mTextColor, so
 * setFocus(false) can restore it after setFocus(true) has painted ColorManager.Vimo_Color. Every
 * constructor ends in init, which inflates the layout before it looks up the TextView.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;

@SuppressWarnings("unused")
public class PackNameItemView extends FrameLayout {
    protected TextView mNameTv;
    public int index;

    protected Context mContext;
    /**
     * Base color restored when focus is cleared; it stays opaque white until setTextAndColor is
     * called.
     */
    protected int mTextColor = 0xFFFFFFFF;

    public PackNameItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public PackNameItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as root attaches the inflated views as children of this view, which is why
        // findViewById in getUIReferences can find name_tv straight afterwards.
        inflater.inflate(R.layout.pack_name_view, this);

        getUIReferences();

    }

    protected void getUIReferences() {
        mNameTv = (TextView)findViewById(R.id.name_tv);
    }

    public void setTextAndColor(int textID, int textColor) {
        mNameTv.setText(textID);
        mNameTv.setTextColor(textColor);
        mTextColor = textColor;
    }

    public void setFocus(boolean focus) {
        if(focus) {
            mNameTv.setTextColor(ColorManager.Vimo_Color);
        } else {
            mNameTv.setTextColor(mTextColor);
        }
    }
}
