/*
 * Represents a text-like decoration on the editor timeline as a label showing its display name.
 * configure runs the base setup and then checks the type string. updateInfo, after the base
 * refresh, copies the decoration's display name into the name view, which the matching binding
 * class must have filled first.
 */
package com.selvatix.vimo.editor.deco.Timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.selvatix.vimo.R;
import com.syletia.vimomodule.deco.DecoData;

public class DecoDurationText extends DecoDurationBase {

    @BindView(R.id.tv_name) protected TextView mTvName;

    public DecoDurationText(Context context) {
        super(context);
    }

    public DecoDurationText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoDurationText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DecoDurationText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void configure(DecoData decoData, int start_time, int total) {
        super.configure(decoData, start_time, total);

        // Relies on the base call having set mDecoData; "text", "label" and "caption" pass
        // silently, and any other type is only logged without stopping configuration.
        switch (mDecoData.type()) {
            case "text":
                break;

            case "label":
                break;

            case "caption":
                break;

            default:
                Log.d("dev", "DecoDurationText - wrong type - " + mDecoData.type());
                break;
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.deco_duration_text;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void updateInfo() {
        super.updateInfo();

        // No cast is needed here, since the display name comes straight from DecoData.
        mTvName.setText(mDecoData.getDisplayName());
    }
}
