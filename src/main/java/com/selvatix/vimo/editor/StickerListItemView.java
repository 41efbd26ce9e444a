/*
 * Displays one sticker as an SWF animation inside a list cell. setSwf looks up optional label info
 * from StoreStickerManager, records the color index, and passes everything to setInfoWithSwfView.
 * That method destroys any controller already on the SWFView and builds a new one through
 * SwfHelper. It can add a color override, then attaches the controller and either plays it or
 * holds it on frame 1. reclaimResource destroys the SWFView so the owner can release it.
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

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.swf_extended.ExtendedSWFController;
import com.selvatix.vimo.swf_extended.SwfHelper;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;

@SuppressWarnings("unused")
public class StickerListItemView extends FrameLayout {

    protected Context mContext = null;
    /**
     * The color override reads this each time it replaces a color; the value is not captured when
     * the override is built.
     */
    protected int mColorIndex;
    protected SWFView mItemView;

    public interface Callback {
        void OnItemClick(int off, SWFView swfView);
    }

    protected Callback mCallback = null;

    public int index;

    public StickerListItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StickerListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerListItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public StickerListItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.stickerlist_itemview, this);

        // Looked up once here; setSwf and reclaimResource reuse this reference.
        mItemView = (SWFView)findViewById(R.id.item_view);

    }

    public void setSwf(NSDictionary info, boolean isLabel, boolean needFgColor, int colorIndex, boolean startAni) {
        StoreStickerManager smgr = StoreStickerManager.sharedManager();

        NSDictionary labelInfo = null;

        // Stored before the controller is built, so the override below uses the index passed in
        // this call.
        mColorIndex = colorIndex;

        if (isLabel) {
            labelInfo = smgr.getStickerLabelInfo(info);
        }

        setInfoWithSwfView(mItemView, info, labelInfo, needFgColor, colorIndex, startAni);
    }

    protected void setInfoWithSwfView(SWFView swfView, NSDictionary info, NSDictionary labelInfo, boolean needFgColor, int colorIndex, boolean startAni) {
        if (swfView != null) {
            // Only a view that already holds a controller is destroyed, so the first setSwf call
            // on a fresh cell skips this step.
            if (swfView.getSwfController() != null) {
                swfView.destroy();
            }
        }

        ExtendedSWFController swfc = SwfHelper.createSwfController(info, null, true, null, labelInfo);
        swfc.setTextContent(getResources().getString(R.string.default_label_text));

        if(needFgColor) {
            // Replace the RGB of every color with the selected foreground color, keeping the source alpha.
            swfc.setColorOverride(new ColorOverride() {
                @Override
                public Color replacedColor(Color src) {
                    // mColorIndex must be a valid index into ColorManager.fgColors.
                    int color1 = ColorManager.fgColors[mColorIndex];

                    // Unpacks RGB from a packed int: 0x3366CC gives 0x33, 0x66 and 0xCC, that is
                    // 51, 102 and 204; the top byte of color1 is ignored.
                    int c1 = (color1 & 0xFF0000) >> 16;
                    int c2 = (color1 & 0xFF00) >> 8;
                    int c3 = (color1 & 0xFF);

                    return new Color(c1, c2, c3, src.getAlpha());
                }
            });
        }

        swfView.setSwfController(swfc);

        if(startAni) {
            swfc.start();
        } else {
            // Without animation the controller is moved to frame 1, so a still frame is shown.
            swfc.gotoFrame(1);
        }
    }

    public void setCallback(Callback callback) { mCallback = callback; }

    public void reclaimResource() {
        if(mItemView == null) {
            return;
        }

        mItemView.destroy();
    }

}
