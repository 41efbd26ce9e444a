/*
 * Plays a looping SWF animation, read from the app's assets, inside the keyframe_guide_view
 * layout. During init the keyframe_guide.swf asset is fed to the SWFView that getUIReferences
 * found, repeat is switched on and playback starts. If the asset cannot be read, the IOException
 * is printed and construction carries on.
 */
package com.selvatix.vimo.srt;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.DRFrameLayout;

import java.io.IOException;
import java.io.InputStream;

public class KeyFrameGuideView extends DRFrameLayout {
    protected SWFView mSwfView;

    public KeyFrameGuideView(@NonNull Context context) {
        super(context);
    }

    public KeyFrameGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyFrameGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyFrameGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        // mSwfView is assigned only in getUIReferences, so that lookup must have happened by now
        // or the calls below throw.
        try {
            InputStream inputStream = context.getAssets().open("keyframe_guide.swf");
            mSwfView.initWithInputStream(inputStream, null);
            inputStream.close();
            // Repeat is set before start so the very first run already loops.
            mSwfView.getSwfController().setRepeat(true);
            mSwfView.getSwfController().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.keyframe_guide_view;
    }

    @Override
    protected void getUIReferences() {
        mSwfView = (SWFView) findViewById(R.id.swf_guide);
    }

    @Override
    protected void addEvent() {

    }

}
