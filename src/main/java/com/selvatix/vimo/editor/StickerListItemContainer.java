/*
 * Shows one row of up to four animated sticker previews from a plist array, with an optional
 * category header. `setSwf` maps a row number to four consecutive list positions, clears all
 * slots, then loads each slot that has an entry through `loadSwfView` and `setInfoWithSwfView`.
 * That chain builds a controller, optionally recolors it with a palette color, and either plays it
 * or shows a still frame. Taps report the category and absolute list index through `Callback`.
 * `pause`, `resume` and `clean` act on all four slots together.
 */
package com.selvatix.vimo.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.swf_extended.ExtendedSWFController;
import com.selvatix.vimo.swf_extended.SwfHelper;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;

public class StickerListItemContainer extends FrameLayout
{
    protected Context mContext;

    protected SWFView mSwfItem1;
    protected SWFView mSwfItem2;
    protected SWFView mSwfItem3;
    protected SWFView mSwfItem4;
    
    protected LinearLayout mHearderContainer;
    protected ImageView mMarkIv;
    protected TextView mNameTv;
    
    /**
     * `mCategoryIdx` and `mFirstIndex` are set by `setSwf` and read by the click listeners, so
     * clicks report whatever row was bound most recently.
     */
    protected int mCategoryIdx;
    protected int mFirstIndex;
    protected int mColorIndex;
    
    public StickerListItemContainer(@NonNull Context context) 
    {
        super(context);
        init(context);
    }

    public StickerListItemContainer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public StickerListItemContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public StickerListItemContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context)
    {
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_list_item_container, this, true);

        getUIReferences();
        addEvent();
    }

    protected void getUIReferences()
    {
        mSwfItem1 = (SWFView)findViewById(R.id.item1);
        mSwfItem2 = (SWFView)findViewById(R.id.item2);
        mSwfItem3 = (SWFView)findViewById(R.id.item3);
        mSwfItem4 = (SWFView)findViewById(R.id.item4);
        mHearderContainer = (LinearLayout)findViewById(R.id.hearder_container);
        mNameTv = (TextView)findViewById(R.id.name_text);
        mMarkIv = (ImageView)findViewById(R.id.inapp_mark_iv);
    }
    
    /**
     * Each slot reports an absolute index into the item list, `mFirstIndex` plus its offset of 0
     * to 3, rather than its position within the row.
     */
    protected void addEvent()
    {
        mSwfItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnItemSelected(mCategoryIdx, mFirstIndex, mSwfItem1);
                }
            }
        });

        mSwfItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnItemSelected(mCategoryIdx, mFirstIndex+1, mSwfItem2);
                }
            }
        });

        mSwfItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnItemSelected(mCategoryIdx, mFirstIndex+2, mSwfItem3);
                }
            }
        });

        mSwfItem4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnItemSelected(mCategoryIdx, mFirstIndex+3, mSwfItem4);
                }
            }
        });

    }
    
    /**
     * Any existing controller is destroyed before the replacement is created, so a recycled row
     * does not keep the old one attached to the view.
     */
    protected void setInfoWithSwfView(SWFView swfView, NSDictionary stickerInfo, NSDictionary labelInfo, boolean needColor, final int colorIndex, boolean animation)
    {
        if (swfView != null && swfView.getSwfController() != null) {
            swfView.destroy();
        }
        
        ExtendedSWFController swfController = SwfHelper.createSwfController(stickerInfo, null, true, null, labelInfo);
        
        // Default title
        swfController.setTextContent(getResources().getString(R.string.default_label_text));
        
        // if logo rgb override
        if (needColor) {
            // When color is needed, every source color is replaced by fgColors[colorIndex], keeping
            // the source alpha.
            ColorOverride colorOverride = new ColorOverride() {
                @Override
                public Color replacedColor(Color src) {
                    // The packed 0xRRGGBB value is split into channels by masking and shifting.
                    // For example, 0x12ABCD gives r=0x12, g=0xAB, b=0xCD. `colorIndex` is captured
                    // when the override is created, so later changes to `mColorIndex` do not
                    // affect it.
                    int rgb = ColorManager.fgColors[colorIndex];
                    return new Color((rgb&0x00ff0000)>>16, (rgb&0x0000ff00)>>8, (rgb&0x000000ff), src.getAlpha());
                }
            };
            
            swfController.setColorOverride(colorOverride);
        }
        
        // The controller is attached to the view before being started or positioned.
        swfView.setSwfController(swfController);
        swfController.setInterval(60);

        // Without animation the controller is moved to frame 1 rather than started, so a static
        // preview is shown.
        if (animation) {
            swfController.start();
        }
        else {
            swfController.gotoFrame(1);
        }
    }
    
    /**
     * `INVISIBLE` rather than `GONE` keeps the slot's space, so the remaining previews stay in
     * their columns when a row is only partly filled.
     */
    protected void hideItem(SWFView swfView)
    {
        swfView.setVisibility(View.INVISIBLE);
        
        if (swfView.getSwfController() != null) {
            swfView.destroy();
        }
    }

    // play/pause
    protected void pause()
    {
        if (mSwfItem1 != null && mSwfItem1.getSwfController() != null) {
            mSwfItem1.getSwfController().pause();
        }
        if (mSwfItem2 != null && mSwfItem2.getSwfController() != null) {
            mSwfItem2.getSwfController().pause();
        }
        if (mSwfItem3 != null && mSwfItem3.getSwfController() != null) {
            mSwfItem3.getSwfController().pause();
        }
        if (mSwfItem4 != null && mSwfItem4.getSwfController() != null) {
            mSwfItem4.getSwfController().pause();
        }
    }
    
    protected void resume()
    {
        if (mSwfItem1 != null && mSwfItem1.getSwfController() != null) {
            mSwfItem1.getSwfController().resume();
        }
        if (mSwfItem2 != null && mSwfItem2.getSwfController() != null) {
            mSwfItem2.getSwfController().resume();
        }
        if (mSwfItem3 != null && mSwfItem3.getSwfController() != null) {
            mSwfItem3.getSwfController().resume();
        }
        if (mSwfItem4 != null && mSwfItem4.getSwfController() != null) {
            mSwfItem4.getSwfController().resume();
        }
    }
    
    /**
     * Label info is looked up only when `isLabel` is true; otherwise null is passed on. The caller
     * must keep `index` below `itemList.count()`, which `setSwf` checks before calling.
     */
    protected void loadSwfView(SWFView swfView, int index, NSArray itemList, boolean isLabel, boolean needColor, int colorIndex, boolean animation)
    {
        StoreStickerManager stickerManager = StoreStickerManager.sharedManager();
        
        NSDictionary stickerInfo = null;
        NSDictionary labelInfo = null;
        
        stickerInfo = (NSDictionary)itemList.objectAtIndex(index);
        if (isLabel) {
            labelInfo = stickerManager.getStickerLabelInfo(stickerInfo);
        }
        
        setInfoWithSwfView(swfView, stickerInfo, labelInfo, needColor, colorIndex, animation);
        
        swfView.setVisibility(View.VISIBLE);
    }
    
    /**
     * `index` is a row number, and each row covers four list entries. For example, `index` 2 gives
     * `mFirstIndex` 8 and positions 8 to 11. With a list of 10 items, only slots 1 and 2 load
     * (items 8 and 9), and slots 3 and 4 stay hidden.
     */
    public void setSwf(int categoryIdx, int index, NSArray itemList, boolean isLabel, boolean needColor, int colorIndex, boolean animation)
    {
        mCategoryIdx = categoryIdx;
        mFirstIndex = index*4;
        mColorIndex = colorIndex;
        
        // All four slots are cleared first so that nothing from a previously bound row survives in
        // slots this row does not fill.
        hideItem(mSwfItem1);
        hideItem(mSwfItem2);
        hideItem(mSwfItem3);
        hideItem(mSwfItem4);
        
        if (itemList.count() > mFirstIndex) {
            loadSwfView(mSwfItem1, mFirstIndex, itemList, isLabel, needColor, colorIndex, animation);
        }
        if (itemList.count() > mFirstIndex+1) {
            loadSwfView(mSwfItem2, mFirstIndex+1, itemList, isLabel, needColor, colorIndex, animation);
        }
        if (itemList.count() > mFirstIndex+2) {
            loadSwfView(mSwfItem3, mFirstIndex+2, itemList, isLabel, needColor, colorIndex, animation);
        }
        if (itemList.count() > mFirstIndex+3) {
            loadSwfView(mSwfItem4, mFirstIndex+3, itemList, isLabel, needColor, colorIndex, animation);
        }
    }

    /**
     * `name` is a string resource id, because it is passed to `TextView.setText(int)`. A row
     * counts as free when `price` is null, whatever `supportType` says, or when `supportType` is
     * exactly "Free". Free rows get a black background and no mark.
     */
    public void showHearder(int name, String price, String supportType)
    {
        boolean isFree = false;
        
        mNameTv.setText(name);

        if (price == null) {
            isFree = true;
        }
        else if (supportType.compareTo("Free") == 0) {
            isFree = true;
        }
        
        if (isFree) {
            mHearderContainer.setBackgroundColor(0xff000000);
            mMarkIv.setVisibility(View.INVISIBLE);
        }
        else {
            mHearderContainer.setBackgroundColor(ColorManager.Vimo_Color);
            mMarkIv.setVisibility(View.VISIBLE);
            
            // Paid rows show a mark that depends on `supportType`. "Review" and "Instagram" get
            // their own images, and any other value falls back to the lock image.
            if (supportType.compareTo("Review") == 0) {
                mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_deco_review));
            }
            else if (supportType.compareTo("Instagram") == 0) {
                mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_deco_instagram));
            }
            else {
                mMarkIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_deco_lock));
            }
        }
        
        mHearderContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * `GONE` removes the header's space entirely, unlike the `INVISIBLE` used for empty sticker
     * slots.
     */
    public void hideHearder()
    {
        mHearderContainer.setVisibility(View.GONE);
    }
    
    /**
     * Hides all four slots and destroys their controllers, leaving the row blank until `setSwf` is
     * called again.
     */
    public void clean()
    {
        hideItem(mSwfItem1);
        hideItem(mSwfItem2);
        hideItem(mSwfItem3);
        hideItem(mSwfItem4);
    }
    
    // call back
    public interface Callback {
        void OnItemSelected(int category, int index, SWFView selectedSwfView);
    }
    protected Callback mCallback = null;
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}
