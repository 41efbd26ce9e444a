/*
 * Displays one template image with a focus overlay, both found in an inflated layout, and lets
 * callers swap the image and show or hide the overlay.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.vimo.R;

public class UIMediaEditTemplateView extends FrameLayout {
    /**
     * Neither read nor written inside this class, so its meaning is set by callers.
     */
    public int index;

    protected ImageView mIvTemplate;
    protected FrameLayout mFlFocus;

    public UIMediaEditTemplateView(Context context){
        super(context);
        init(context);
    }

    public UIMediaEditTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UIMediaEditTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIMediaEditTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All constructors call this; both child views are looked up only after inflation attaches the
     * layout to this view, so the setters below depend on init having run.
     */
    protected void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.uimedia_edit_template_view, this);

        mIvTemplate = (ImageView)findViewById(R.id.template_iv);
        mFlFocus = (FrameLayout)findViewById(R.id.template_focus_fl);
    }

    public void setBitmapResource(int resourceID){
        mIvTemplate.setImageResource(resourceID);
    }

    public void setBitmap(Bitmap bitmap){
        mIvTemplate.setImageBitmap(bitmap);
    }

    /**
     * GONE, rather than INVISIBLE, takes the overlay out of layout as well as out of sight.
     */
    public void setFocus(boolean focus){
        if(focus == true)
            mFlFocus.setVisibility(VISIBLE);
        else
            mFlFocus.setVisibility(GONE);
    }
}
