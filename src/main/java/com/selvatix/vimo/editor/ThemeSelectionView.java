/*
 * Panel that lists the "template" sticker package as a grid of thumbnails, with an extra "no
 * theme" cell at position 0, plus a confirm button. One selection index is shared by the item
 * click handler, setThemeFocusName and the adapter's getView. The first two change it and call
 * updateFocusUI, which rebinds every cell so that the focus overlay follows the index. The
 * template list is fetched again from StoreStickerManager on every count, bind and name lookup.
 * Clicks are passed to the optional Callback, and touches on the panel itself are consumed.
 */
package com.selvatix.vimo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.selvatix.vimo.R;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.ui.DRFrameLayout;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.io.IOException;
import java.io.InputStream;

public class ThemeSelectionView extends DRFrameLayout {

    protected GridView mThemeGridView;
    protected ImageButton mConfirmBtn;
    protected BaseAdapter mAdapter;
    /**
     * May be null; both listeners check it before calling.
     */
    protected Callback mCallback = null;

    /**
     * 0 selects the "no theme" cell; a value n greater than 0 selects template n-1 in the package
     * array.
     */
    protected int mSelectedIndex = 0;

    public interface Callback {
        public void OnConfirmClick();
        public void OnItemSelected(int index);
    }

    public ThemeSelectionView(@NonNull Context context) {
        super(context);
    }

    public ThemeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);

        // createAdapter calls setAdapter on mThemeGridView, so the grid reference has to be set by
        // this point.
        createAdapter();

        // Returning true consumes every touch that reaches the panel's background, so it does not
        // fall through to the views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.theme_select_view;
    }

    @Override
    protected void getUIReferences() {
        mThemeGridView = (GridView)findViewById(R.id.theme_grid_view);
        mConfirmBtn = (ImageButton)findViewById(R.id.confirm_btn);
    }

    @Override
    protected void addEvent() {
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.OnConfirmClick();
                }
            }
        });

        mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                // Tapping the selected cell again deselects it: with mSelectedIndex 3, a tap on
                // position 3 gives 0. A tap on position 0 always leaves the index at 0.
                if(mSelectedIndex == position) {
                    mSelectedIndex = 0; //mark as no select
                } else {
                    mSelectedIndex = position;
                }

                if(mCallback != null) {
                    mCallback.OnItemSelected(mSelectedIndex);
                }
                // The callback receives the new index before the grid is redrawn.
                updateFocusUI();
            }
        });
    }

    protected void createAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                NSArray arrTemplate = StoreStickerManager.sharedManager().getPackageStickers(StoreStickerManager.sharedManager().getPackageInfo("template", 0));
                // One cell more than there are templates, for the "no theme" entry; for example, 5
                // templates give 6 cells.
                return arrTemplate.count() + 1;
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
            public View getView(int position, View convertView, ViewGroup parent) {
                NSArray arrTemplate = StoreStickerManager.sharedManager().getPackageStickers(StoreStickerManager.sharedManager().getPackageInfo("template", 0));
                ThemeItemView itemView;
                if(convertView == null) {
                    itemView = new ThemeItemView(mContext);
                } else {
                    itemView = (ThemeItemView)convertView;
                }

                // Square cells, with both sides equal to the grid width divided by the column
                // count; for example, a width of 1080 and 4 columns give 270 by 270.
                itemView.setLayoutParams(new AbsListView.LayoutParams(mThemeGridView.getWidth() / mThemeGridView.getNumColumns(), mThemeGridView.getWidth() / mThemeGridView.getNumColumns()));

                // position 0 is the "no theme" entry; templates start at 1
                if (position == 0) {
                    itemView.showNoTheme(true);
                    // Clears any thumbnail left in a recycled view.
                    itemView.setImage(null);
                } else {
                    itemView.showNoTheme(false);
                    // The cell at position p shows template p-1; for example, cell 1 shows the
                    // first template.
                    NSDictionary templateInfo = (NSDictionary)arrTemplate.objectAtIndex(position - 1);
                    String itemName = StoreStickerManager.sharedManager().getStickerAssetThumbPath(templateInfo);
                    InputStream is = null;
                    try {
                        is = mContext.getAssets().open(itemName);
                        Bitmap image = BitmapFactory.decodeStream(is);
                        itemView.setImage(image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closed in finally, so the stream is released whether or not opening or
                        // decoding succeeded.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                itemView.index = position;
                // Set on every bind, so recycled views drop any earlier focus.
                itemView.setFocus(position == mSelectedIndex);

                return itemView;
            }
        };

        mThemeGridView.setAdapter(mAdapter);
    }

    /**
     * Selects the template whose swf asset path equals focusName exactly. A null or empty name
     * selects "no theme". A match at array index 2 gives index 3, and when no entry matches, the
     * previous index is kept.
     */
    public void setThemeFocusName(String focusName) {
        if((focusName == null) || (focusName.length() == 0)) {
            mSelectedIndex = 0;
        } else {
            NSArray arrTemplate = StoreStickerManager.sharedManager().getPackageStickers(StoreStickerManager.sharedManager().getPackageInfo("template", 0));
            for(int i = 0; i < arrTemplate.count(); i++) {
                NSDictionary templateInfo = (NSDictionary)arrTemplate.objectAtIndex(i);
                String itemName = StoreStickerManager.sharedManager().getStickerAssetSwfPath(templateInfo);

                if(itemName.compareTo(focusName) == 0) {
                    mSelectedIndex = i + 1;
                    break;
                }
            }
        }
        updateFocusUI();
    }

    protected void updateFocusUI() {
        // Rebinding all cells makes getView reapply setFocus from mSelectedIndex.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passing null silences both events, because each listener checks for null.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
