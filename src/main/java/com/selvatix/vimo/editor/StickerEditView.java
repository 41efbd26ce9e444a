/*
 * Provides the sticker editing toolbar: a set of action buttons plus a horizontal strip of color
 * swatches. `init` inflates the layout into this view, caches the child views, wires click
 * listeners, and then builds the swatch adapter, in that order. Each button click and swatch
 * selection is forwarded to a single optional `Callback`. `mFocusIndex` is the shared state
 * between the adapter's `getView` and `selectedColorIndex`. That is how the highlighted swatch
 * stays correct for both visible and later-bound rows.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selvatix.vimo.R;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.utils.ui.HorizontalListView;

public class StickerEditView extends FrameLayout
{
    protected Context mContext;
    
    protected ImageButton mFlipBtn;
    protected ImageButton mRotationBtn;
    protected ImageButton mFrontBtn;
    protected ImageButton mSendToBackBtn;
    protected ImageButton mInputTextBtn;
    protected ImageButton mDeleteBtn;
    protected ImageButton mConfirmBtn;
    protected HorizontalListView mColorListView;
    protected BaseAdapter mColorAdapter;
    
    /**
     * Position in `ColorManager.fgColors` of the highlighted swatch. It starts at 0, so the first
     * color is highlighted until `showColorList` or a user selection changes it.
     */
    protected int mFocusIndex = 0;
    
    public StickerEditView(@NonNull Context context) 
    {
        super(context);
        init(context);
    }

    public StickerEditView(@NonNull Context context, @Nullable AttributeSet attrs) 
    {
        super(context, attrs);
        init(context);
    }

    public StickerEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public StickerEditView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    /**
     * The order matters. Inflation must come first so the lookups find the children, and `setup`
     * needs `mColorListView` to be resolved before it attaches the adapter.
     */
    protected void init(Context context)
    {
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing `this` with `attachToRoot` true makes the inflated views children of this
        // `FrameLayout`, which is what lets the `findViewById` calls in `getUIReferences` resolve
        // them.
        inflater.inflate(R.layout.sticker_edit_view, this, true);
        
        getUIReferences();
        addEvent();
        setup();
    }

    protected void getUIReferences()
    {
        mFlipBtn = (ImageButton)findViewById(R.id.flip_btn);
        mRotationBtn = (ImageButton)findViewById(R.id.rotation_btn);
        mFrontBtn = (ImageButton)findViewById(R.id.front_btn);
        mSendToBackBtn = (ImageButton)findViewById(R.id.send_back_btn);
        mInputTextBtn = (ImageButton)findViewById(R.id.input_text_btn);
        mDeleteBtn = (ImageButton)findViewById(R.id.delete_btn);
        mConfirmBtn = (ImageButton)findViewById(R.id.confirm_btn);
        mColorListView = (HorizontalListView)findViewById(R.id.color_list_view);
    }
    
    /**
     * Every listener checks `mCallback` at click time, so clicks made before `setCallback` are
     * silently dropped, and a later `setCallback` takes effect without re-registering anything.
     */
    protected void addEvent()
    {
        mFlipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnFlipClick();
                }
            }
        });
        
        mRotationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnRotationClick();
                }
            }
        });
        
        mFrontBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnFrontClick();
                }
            }
        });
        
        mSendToBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnSendToBackClick();
                }
            }
        });
        
        mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnDeleteClick();
                }
            }
        });
        
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });
        
        mInputTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.OnInputTextClick();
                }
            }
        });
    }
    
    /**
     * Only the swatches currently attached to the list are updated here. Swatches that are
     * off-screen pick up the highlight later when `getView` compares their position with
     * `mFocusIndex`.
     */
    protected void selectedColorIndex(int index)
    {
        mFocusIndex = index;
        
        for (int i = 0; i < mColorListView.getChildCount(); ++i) {
            View childView = mColorListView.getChildAt(i);
            
            if (childView instanceof ColorItemView) {
                ColorItemView itemView = (ColorItemView)childView;
                
                // Matching uses the `index` stored on the item, not the child's slot. With
                // recycling, child slot 0 may hold a position such as 5.
                itemView.setFocus((itemView.index == mFocusIndex));
            }
        }
    }
    
    protected void setup()
    {
        // create adapter
        mColorAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ColorManager.fgColors.length;
            }
            
            @Override
            public Object getItem(int position) {
                return null;
            }
            
            @Override
            public long getItemId(int position) {
                return 0;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                ColorItemView itemView = null;
                
                // A recycled `convertView` is reused. The cast relies on this list only ever
                // receiving views that this adapter created.
                if (convertView == null) {
                    itemView = new ColorItemView(mContext) ;
                }
                else {
                    itemView = (ColorItemView)convertView;
                }
                
                // The position is written back on every bind because a recycled view may
                // previously have shown a different color.
                itemView.index = position;
                itemView.setColor(ColorManager.fgColors[position]);
                itemView.setFocus((position == mFocusIndex));
                
                return itemView;
            }
        };
        
        // setting listview
        mColorListView.setAdapter(mColorAdapter);
        
        // set callback for selecting color
        mColorListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                selectedColorIndex(position);
                if (mCallback != null) {
                    mCallback.OnSelectedColor(ColorManager.fgColors[position]);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            
            }
        });
    }
    
    /**
     * The color is located by a linear search over `fgColors`. For example, with colors {A, B, C}
     * and `selectColor` B, index 1 becomes focused. A color not in the array leaves the previous
     * focus unchanged. Hiding uses `INVISIBLE`, so the strip keeps its layout space.
     */
    public void showColorList(boolean isShow, int selectColor)
    {
        if (isShow) {
            mColorListView.setVisibility(View.VISIBLE);
            
            for (int i = 0; i < ColorManager.fgColors.length; ++i) {
                if (selectColor == ColorManager.fgColors[i]) {
                    selectedColorIndex(i);
                    break;
                }
            }
        }
        else {
            mColorListView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Only makes the text-input button visible. Nothing in this view hides it again.
     */
    public void showInputTextMenu()
    {
        mInputTextBtn.setVisibility(View.VISIBLE);
    }
    
    // callback
    public interface Callback {
        void OnFlipClick();
        void OnRotationClick();
        void OnFrontClick();
        void OnSendToBackClick();
        void OnDeleteClick();
        void OnConfirmClick();
        void OnInputTextClick();
        
        void OnSelectedColor(int color);
    }
    /**
     * Stays null until `setCallback` is called, and every forwarding site guards against null.
     */
    protected Callback mCallback = null;
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
